/*
 * Confirms leaving the class. The text and buttons depend on the user type and the report flag.
 * Both are read only in onCreate, so setUserType and enableReport must be called before the first
 * show. The confirm button reports onExit and the report button reports onExitExp; neither
 * dismisses the dialog, and only the cancel button does.
 */
package com.baijiayun.groupclassui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.livecore.context.LPConstants;

/**
 * 文件描述：退出弹窗
 */
public class ExitDialog extends BaseDialog {
    private LPConstants.LPUserType userType;
    private OnExitListener onExitListener;
    /**
     * When true, a teacher sees the report version of the message and the extra report button.
     */
    private boolean enableReport = false;

    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    public void enableReport(boolean enable) {
        enableReport = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_exit);
        //消耗掉背景点击事件，不可点击cancel
        findViewById(R.id.window_exit_bg).setOnClickListener(view -> {
        });
        findViewById(R.id.window_exit_close_cancel).setOnClickListener(v -> dismiss());
        // Teachers get one of two labels depending on enableReport, with the report button shown
        // or hidden to match. Any other type, or no type set, gets the student label and leaves
        // the report button as the layout defines it.
        if (userType != null && userType == LPConstants.LPUserType.Teacher) {
            if (enableReport) {
                ((TextView) findViewById(R.id.window_exit_label)).setText(R.string.interactive_class_exit_teacher_exp);
                findViewById(R.id.window_exit_exp_btn).setVisibility(View.VISIBLE);
            } else {
                ((TextView) findViewById(R.id.window_exit_label)).setText(R.string.interactive_class_exit_teacher_non_exp);
                findViewById(R.id.window_exit_exp_btn).setVisibility(View.GONE);
            }
        } else {
            ((TextView) findViewById(R.id.window_exit_label)).setText(R.string.interactive_class_exit_student_label);
        }
        findViewById(R.id.window_exit_close_btn).setOnClickListener(v -> {
            if (onExitListener != null)
                onExitListener.onExit();
        });
        findViewById(R.id.window_exit_exp_btn).setOnClickListener(v -> {
            if (onExitListener != null)
                onExitListener.onExitExp();
        });

    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    public void setUserType(LPConstants.LPUserType userType) {
        this.userType = userType;
    }

    public interface OnExitListener {
        void onExit();

        void onExitExp();
    }

    @Override
    public void show() {
        super.show();
    }
}
