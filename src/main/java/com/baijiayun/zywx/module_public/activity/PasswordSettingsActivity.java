/*
 * One screen serves four flows: first-time password setting, password setting, phone binding and
 * password recovery. processLogic forwards the intent extras to the presenter's initPageType, and
 * the presenter then calls one of the show...View methods to choose which fields are visible.
 * Inputs are read trimmed and handed to the presenter, which reports problems through the toast
 * methods. The presenter also drives the verification-code countdown through beginCountDown and
 * endCountDown. The countdown runs on CountDownHandler, whose pending ticks are dropped in
 * finishWork and onDestroy.
 */
package com.baijiayun.zywx.module_public.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.utils.PhoneUtils;
import com.baijiayun.basic.widget.TopBarView;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.mvp.contract.PasswordSettingsContract;
import com.baijiayun.zywx.module_public.mvp.presenter.PasswordSettingsPresenter;

import java.lang.ref.WeakReference;

/**
 * function:设置密码或绑定手机activity
 * <p>
 */

public class PasswordSettingsActivity extends MvpActivity<PasswordSettingsContract.PasswordSettingsPresenter> implements PasswordSettingsContract.IPasswordSettingsView {
    private TopBarView mTopBarView;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPwdEdit;
    private TextView mSendCodeTxt;
    private View mPhoneBottomView;
    private LinearLayout mPhoneLayout;
    private TextView mPwdDescTxt;
    private EditText mPwdConfirmEdit;
    private TextView mSubmitTxt;
    /**
     * Null until the first beginCountDown, reused on later calls, and set back to null by
     * finishWork.
     */
    private CountDownHandler mCountDownHandler;
    /**
     * Intent extra keys read in processLogic; bindPhone writes phone, code and openid back under
     * the same keys, but writes the third-party type under the literal key "thirtype".
     */
    public static final String INTENT_EXTRA_TYPE = "type";
    public static final String INTENT_EXTRA_CODE = "code";
    public static final String INTENT_EXTRA_PHONE = "phone";
    public static final String INTENT_EXTRA_OPENID = "openid";
    public static final String INTENT_EXTRA_THIRD_TYPE = "thirdtype";

    @Override
    protected PasswordSettingsContract.PasswordSettingsPresenter onCreatePresenter() {
        return new PasswordSettingsPresenter(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_password_settings);
        mTopBarView = (TopBarView) getViewById(R.id.topbarview);
        mPhoneEdit = (EditText) getViewById(R.id.phone_edit);
        mCodeEdit = (EditText) getViewById(R.id.code_edit);
        mPwdEdit = (EditText) getViewById(R.id.pwd_edit);
        mSendCodeTxt = (TextView) getViewById(R.id.send_code_txt);
        mPhoneBottomView = getViewById(R.id.phone_bottom_view);
        mPhoneLayout = (LinearLayout) getViewById(R.id.phone_layout);
        mPwdConfirmEdit = (EditText) getViewById(R.id.pwd_confirm_edit);
        mSubmitTxt = (TextView) getViewById(R.id.submit_txt);
        mPwdDescTxt = (TextView) getViewById(R.id.pwd_desc_txt);
    }

    @Override
    protected void registerListener() {
        mPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The line under the phone field is disabled while the field has focus and enabled
                // otherwise.
                mPhoneBottomView.setEnabled(!hasFocus);
            }
        });
        mSubmitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four fields are read whatever the current mode hides, and the presenter
                // decides which of them matter.
                String phone = mPhoneEdit.getText().toString().trim();
                String code = mCodeEdit.getText().toString().trim();
                String password = mPwdEdit.getText().toString().trim();
                String confirmPwd = mPwdConfirmEdit.getText().toString().trim();
                mPresenter.handleSubmit(phone, code, password, confirmPwd);
            }
        });
        mSendCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneEdit.getText().toString().trim();
                // Empty input is checked before the mobile-number format, each with its own toast,
                // so only a well-formed number reaches the presenter.
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("手机号不能为空");
                } else if (!PhoneUtils.newInstance().isMobileNO(phone)) {
                    showToastMsg("手机号不正确");
                } else {
                    mPresenter.handleSendCode(phone);
                }
            }
        });
        mTopBarView.setListener(new TopBarView.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Action 2 goes through onBackPressed and action 3 closes the screen directly; any
                // other action does nothing.
                if (action == 2) {
                    onBackPressed();
                } else if (action == 3) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        // The type defaults to 0 when absent, and the string extras may be null and are passed
        // through unchanged.
        mPresenter.initPageType(getIntent().getIntExtra(INTENT_EXTRA_TYPE, 0),
                getIntent().getStringExtra(INTENT_EXTRA_CODE),
                getIntent().getStringExtra(INTENT_EXTRA_PHONE),
                getIntent().getStringExtra(INTENT_EXTRA_OPENID),
                getIntent().getStringExtra(INTENT_EXTRA_THIRD_TYPE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so that none reach the button after the screen is destroyed.
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Password with confirmation only: the phone row and code field are hidden, and the top bar's
     * right text becomes the skip label.
     */
    @Override
    public void showSetPwdViewFirst() {
        mPhoneLayout.setVisibility(View.GONE);
        mPhoneBottomView.setVisibility(View.GONE);
        mCodeEdit.setVisibility(View.GONE);
        mPwdEdit.setVisibility(View.VISIBLE);
        mPwdConfirmEdit.setVisibility(View.VISIBLE);
        mPwdEdit.setHint(getString(R.string.public_set_password));
        mSubmitTxt.setText(getString(R.string.common_submit));
        mTopBarView.getRightTextView().setText(R.string.common_skip);
        mTopBarView.getCenterTextView().setText(R.string.public_set_pwd);
    }

    /**
     * Phone, code and a single password field, with the confirmation field hidden.
     */
    @Override
    public void showSetPwdView() {
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneBottomView.setVisibility(View.VISIBLE);
        mCodeEdit.setVisibility(View.VISIBLE);
        mPwdEdit.setVisibility(View.VISIBLE);
        mPwdConfirmEdit.setVisibility(View.GONE);
        mPwdEdit.setHint(getString(R.string.public_set_password));
        mSubmitTxt.setText(getString(R.string.common_submit));
        // Only this mode makes mPwdDescTxt visible; the other modes leave its visibility as it
        // was.
        mPwdDescTxt.setVisibility(View.VISIBLE);
        mTopBarView.getCenterTextView().setText(R.string.public_set_pwd);
    }

    /**
     * Emptying and dropping the handler means a later beginCountDown would build a fresh one.
     */
    @Override
    public void finishWork() {
        if (mCountDownHandler != null) {
            mCountDownHandler.removeCallbacksAndMessages(null);
            mCountDownHandler = null;
        }
        finish();
    }

    /**
     * Phone and code only; both password fields are hidden.
     */
    @Override
    public void showBindPhoneView() {
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneBottomView.setVisibility(View.VISIBLE);
        mCodeEdit.setVisibility(View.VISIBLE);
        mPwdEdit.setVisibility(View.GONE);
        mPwdConfirmEdit.setVisibility(View.GONE);
        mSubmitTxt.setText(getString(R.string.common_confirm));
        mTopBarView.getCenterTextView().setText(R.string.public_bind_phone);
    }

    @Override
    public void showFindPwdView() {
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneBottomView.setVisibility(View.VISIBLE);
        mPwdEdit.setHint(getString(R.string.public_input_pwd));
        mCodeEdit.setVisibility(View.VISIBLE);
        mPwdEdit.setVisibility(View.VISIBLE);
        mPwdConfirmEdit.setVisibility(View.GONE);
        mTopBarView.getCenterTextView().setText(R.string.public_find_phone);
        mSubmitTxt.setText(getString(R.string.common_finish));
    }

    /**
     * The button is disabled at once; the first call builds a 60-second handler that ticks
     * immediately, and later calls restart it, which only takes effect once remainingCount has
     * reached 0 or below.
     */
    @Override
    public void beginCountDown() {
        mSendCodeTxt.setEnabled(false);
        if (mCountDownHandler == null) {
            mCountDownHandler = new CountDownHandler(60, mSendCodeTxt);
        } else {
            mCountDownHandler.restart();
        }
    }

    @Override
    public void endCountDown() {
        // cancel leaves remainingCount at 0, so a later restart is accepted; the button is
        // re-enabled and relabelled even when no handler exists.
        if (mCountDownHandler != null && !mCountDownHandler.cancelled) {
            mCountDownHandler.cancel();
        }
        mSendCodeTxt.setEnabled(true);
        mSendCodeTxt.setText(getString(R.string.common_sendcode));
    }

    @Override
    public void showPasswordEmptyToast() {
        showShortToast(getString(R.string.public_pwd_empty));
    }

    @Override
    public void showPasswordNotEqualsToast() {
        showShortToast(getString(R.string.public_pwd_not_equals_empty));
    }

    @Override
    public void showPasswordAndCodeEmptyToast() {
        showShortToast(getString(R.string.public_pwd_code_empty));
    }

    /**
     * The binding data is returned to the calling activity as a RESULT_OK result rather than
     * submitted here, and the screen then closes.
     */
    @Override
    public void bindPhone(String phone, String code, String openid, String thirdType) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_PHONE, phone);
        intent.putExtra(INTENT_EXTRA_CODE, code);
        intent.putExtra(INTENT_EXTRA_OPENID, openid);
        intent.putExtra("thirtype", thirdType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Updates the send-code button once a second through message 11, holding the button only
     * through a WeakReference so that queued delayed messages do not keep it reachable.
     */
    private static class CountDownHandler extends Handler {
        private int totalSeconds;
        private WeakReference<TextView> viewRef;
        /**
         * Decremented on each tick; it ends at -1 after a natural finish and at 0 after cancel,
         * and restart accepts both values.
         */
        private int remainingCount;
        /**
         * While set, a tick that still arrives decrements without rescheduling; only restart
         * clears it.
         */
        private boolean cancelled = false;

        public CountDownHandler(int seconds, TextView view) {
            viewRef = new WeakReference<TextView>(view);
            totalSeconds = seconds;
            remainingCount = totalSeconds;
            // The first tick is sent straight away, so with 60 the button shows 59 at once and 0
            // after 59 seconds, and the tick at about 60 seconds re-enables it.
            sendEmptyMessage(11);
        }

        public void restart() {
            // Does nothing while remainingCount is above 0.
            if (remainingCount <= 0) {
                cancelled = false;
                // Set to totalSeconds + 1 because each tick decrements before showing, so with 60
                // the first value shown is 60.
                remainingCount = totalSeconds + 1;
                sendEmptyMessage(11);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                TextView view = viewRef.get();
                // Post-decrement: the check uses the old value and the text shows the new one, so
                // a count of 1 shows 0 and the next tick falls into the reset branch.
                if (remainingCount-- > 0) {
                    if (!cancelled) {
                        // The text changes only while the button is visible, but ticks keep being
                        // scheduled either way.
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            view.setText(String.valueOf(remainingCount));
                        }
                        Logger.d("send message currentCount " + remainingCount);
                        sendEmptyMessageDelayed(11, 1000);
                    }
                } else if (view != null) {
                    // At zero the button is enabled again and its text reset.
                    view.setEnabled(true);
                    view.setText(view.getContext().getString(R.string.common_sendcode));
                }
            }
        }

        public void cancel() {
            cancelled = true;
            // Pending ticks are removed and the count is zeroed so that restart will accept the
            // next call.
            removeMessages(11);
            remainingCount = 0;
        }
    }

}
