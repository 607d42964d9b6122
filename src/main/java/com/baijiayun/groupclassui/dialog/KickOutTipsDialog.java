/*
 * Serves two cases chosen by setDialogType before showing. KICK_OUT_CONFIRM asks whether to remove
 * a named user, and KICK_OUT_NOTIFY tells the current user they have been removed. onCreate reads
 * the type, name and listener once to decide which buttons are visible and what the label says. In
 * both cases the action button calls confirmKickOut and then dismisses the dialog.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;

/**
 * for t,to confirm t want kickout some user
 * for s, to notice he had been kickout
 *
 */

public class KickOutTipsDialog extends BaseDialog{

    public static final int KICK_OUT_CONFIRM = 1;
    public static final int KICK_OUT_NOTIFY = 2;


    /**
     * Starts at 0, which matches neither constant. An unset type leaves the layout's default
     * visibility and text and attaches no click handlers.
     */
    private int type;
    private String userName;
    private KickOutListener kickOutListener;
    private TextView tipsLabel;
    private Button closeBtn;
    private LinearLayout confirmLl;

    public KickOutTipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.window_kick_user_out);
        confirmLl = findViewById(R.id.confirm_btn_ll);
        closeBtn = findViewById(R.id.window_kicked_out_notify_btn);
        tipsLabel = findViewById(R.id.window_kick_out_label);

        if(type == KICK_OUT_CONFIRM) {
            confirmLl.setVisibility(View.VISIBLE);
            findViewById(R.id.window_kick_out_cancel).setOnClickListener((v) -> dismiss());
            findViewById(R.id.window_kick_out_btn).setOnClickListener((v) -> {
                if (kickOutListener != null){
                    kickOutListener.confirmKickOut();
                }
                dismiss();
            });
            // A null or empty name keeps the layout's default label instead of filling
            // kick_out_tips with the name.
            if(!TextUtils.isEmpty(userName)) {
                tipsLabel.setText(getContext().getResources().getString(R.string.kick_out_tips,userName));
            }
        } else if(type == KICK_OUT_NOTIFY){
            confirmLl.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener((v) -> {
                if (kickOutListener != null){
                    kickOutListener.confirmKickOut();
                }
                dismiss();
            });
            tipsLabel.setText(R.string.kicked_out_tips);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped when the dialog detaches, so a dialog shown again needs
        // setKickOutListener called again.
        this.kickOutListener = null;
    }

    public void setDialogType(int type) {
        this.type = type;
    }

    public void setKickOutListener(KickOutListener kickOutListener) {
        this.kickOutListener = kickOutListener;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public interface KickOutListener {
        void confirmKickOut();
    }
}
