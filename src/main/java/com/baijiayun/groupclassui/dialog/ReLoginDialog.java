/*
 * Offers to re-enter the room or go back after an error. setError or setErrorMessage must be
 * called before show, since onCreate applies them once. An LPError changes the buttons and texts
 * according to its code, and a non-empty message replaces the label. The listener receives reEnter
 * or back; neither button dismisses the dialog.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPError;

public class ReLoginDialog extends BaseDialog {
    /**
     * When false, the re-enter button is hidden whatever the error is.
     */
    private boolean isNeedReEnter = true;
    private String errorMessage = null;
    private OnReEnterRoomListener onReEnterRoomListener;
    private LPError lpError;

    public ReLoginDialog(@NonNull Context context) {
        super(context);
    }

    public ReLoginDialog(@NonNull Context context, boolean isNeedReEnter) {
        super(context);
        this.isNeedReEnter = isNeedReEnter;
    }

    public ReLoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ReLoginDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_reenteroom);

        TextView tvBack = findViewById(R.id.window_backward_btn);
        // With an error set, the back button takes the interactive_class_i_know text. Code -23
        // hides the re-enter button. Code -39 turns it into an enter-room button and shows a
        // conflict title and tip.
        if (lpError != null) {
            tvBack.setText(getContext().getString(R.string.interactive_class_i_know));
            if (lpError.getCode() == -23) {
                findViewById(R.id.window_reenter_btn).setVisibility(View.GONE);
            } else if (lpError.getCode() == -39) {
                ((TextView) findViewById(R.id.window_reenter_btn)).setText(getContext().getString(R.string.interactive_class_enter_room));
                ((TextView) findViewById(R.id.window_text_label)).setText(getContext().getString(R.string.interactive_class_login_conflict_tip));
                ((TextView) findViewById(R.id.window_text_title)).setText(getContext().getString(R.string.interactive_class_teacher_in));
                findViewById(R.id.window_text_title).setVisibility(View.VISIBLE);
            }
        }
        // Runs after the code-specific texts. A non-empty message, including the one setError
        // copies from the error, therefore overwrites the -39 tip label.
        if (!TextUtils.isEmpty(errorMessage)) {
            TextView tv = findViewById(R.id.window_text_label);
            tv.setText(errorMessage);
        }
        // Cleared once applied, so the message is used a single time.
        errorMessage = null;

        if (isNeedReEnter) {
            findViewById(R.id.window_reenter_btn).setOnClickListener(view -> {
                // revoke is false only for a -39 error. It is true when there is no error or the
                // error has any other code.
                if (onReEnterRoomListener != null)
                    onReEnterRoomListener.reEnter(lpError == null || lpError.getCode() != -39);
            });
        } else {
            findViewById(R.id.window_reenter_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.window_backward_btn).setOnClickListener(view -> {
            if (onReEnterRoomListener != null)
                onReEnterRoomListener.back();
        });
    }

    public void setError(LPError error) {
        // error must not be null. Its message replaces any earlier setErrorMessage value, and a
        // later setErrorMessage call overrides it.
        this.lpError = error;
        errorMessage = error.getMessage();
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOnReEnterRoomListener(OnReEnterRoomListener onReEnterRoomListener) {
        this.onReEnterRoomListener = onReEnterRoomListener;
    }

    public interface OnReEnterRoomListener {
        void reEnter(boolean revoke);

        void back();
    }
}
