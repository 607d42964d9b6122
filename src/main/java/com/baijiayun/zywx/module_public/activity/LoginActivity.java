/*
 * Runs a phone login screen that accepts either an SMS code or a password, and also offers QQ and
 * WeChat authorization through JPushHelper. Click handlers check the phone field and pass the work
 * to LoginPresent. The presenter then calls back into the LoginController.LoginView methods here
 * to switch input mode, run the resend countdown, save the phone, open PasswordSettingsActivity or
 * finish. Third-party authorization results go through LoginHandler after a 500 ms delay and then
 * reach oauthLogin. A code-210 failure opens phone binding, and its result comes back through
 * onActivityResult. A finished login posts RxLoginBean events on RxBus, and every LoginActivity
 * subscribed to event 1002 closes.
 */
package com.baijiayun.zywx.module_public.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import cn.jiguang.share.android.model.AccessTokenInfo;

import com.baijiayun.basic.activity.MvpActivity;
import com.baijiayun.basic.bean.Result;
import com.baijiayun.basic.config.ShapeTypeConfig;
import com.baijiayun.basic.helper.JPushHelper;
import com.baijiayun.basic.interfaces.JShareLoginCall;
import com.baijiayun.basic.utils.PhoneUtils;
import com.baijiayun.basic.utils.SharedPrefsUtil;
import com.baijiayun.basic.utils.StatusBarUtil;
import com.baijiayun.logger.log.Logger;
import com.baijiayun.rxbus.RxBus;
import com.baijiayun.rxbus.taskBean.RxLoginBean;
import com.baijiayun.zywx.module_public.R;
import com.baijiayun.zywx.module_public.bean.LoginBean;
import com.baijiayun.zywx.module_public.mvp.contract.LoginController;
import com.baijiayun.zywx.module_public.mvp.presenter.LoginPresent;

import java.lang.ref.WeakReference;

public class LoginActivity extends MvpActivity<LoginPresent> implements LoginController.LoginView {

    private ImageView back;
    private EditText phoneNum;
    private EditText passWord;
    /**
     * Its enabled state follows the phone field's focus: it is disabled while the field has focus
     * and enabled otherwise.
     */
    private View mPhoneBottomView;
    private TextView mLoginTxt;
    private TextView mForgetPwdTxt;
    private TextView mLoginTypeChangeTxt;
    private LinearLayout mLoginQQLayout;
    private LinearLayout mLoginWXLayout;
    /*验证码*/
    private TextView mSendCodeTxt;
    /**
     * The icon is swapped between the code and password images by showCodeLoginView and
     * showPwdLoginView.
     */
    private ImageView mPwdImg;

    /**
     * Created on the first beginCountDown and reused for every later send, so only one tick chain
     * exists at a time.
     */
    private CountDownHandler mCountDownHandler;

    /**
     * Set from the "isAgainLogin" intent extra. When true, the phone field is prefilled and a
     * successful login posts RxLoginBean(99) instead of opening the main screen.
     */
    private boolean isAgainLogin = false;

    /**
     * Holds the activity only through a WeakReference, so a delayed QQ/WX message that arrives
     * after the screen is gone is dropped.
     */
    private Handler handler = new LoginHandler(this);
    /**
     * These keys are shared with PasswordSettingsActivity, both in the intents sent to it and in
     * the result read back in onActivityResult.
     */
    public static final String RES_OPEN_ID = "openid";
    public static final String RES_THIRD_TYPE = "thirtype";
    public static final String RES_TLE_PHONE = "phone";
    public static final String RES_TLE_CODE = "code";

    /**
     * Each value serves as a Message.what and, through String.valueOf, as the thirtype passed to
     * the presenter: "1" for WeChat and "2" for QQ.
     */
    public static final int WX_LOGIN = 1;
    public static final int QQ_LOGIN = 2;

    /**
     * Matches the phone-binding result in onActivityResult with the launch in oauthLoginFails.
     */
    private static final int REQ_BIND_PHONE = 0x21;

    @Override
    protected LoginPresent onCreatePresenter() {
        return new LoginPresent(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.public_activity_login);
        StatusBarUtil.setStatusBarColor(this);
        back = (ImageView) getViewById(R.id.iv_back);
        phoneNum = (EditText) getViewById(R.id.et_phonenum);
        passWord = (EditText) getViewById(R.id.et_password);
        mPhoneBottomView = getViewById(R.id.phone_bottom_view);
        mLoginTxt = (TextView) getViewById(R.id.login_txt);
        mForgetPwdTxt = (TextView) getViewById(R.id.forget_pwd_txt);
        mLoginTypeChangeTxt = (TextView) getViewById(R.id.login_type_change_txt);
        mLoginQQLayout = (LinearLayout) getViewById(R.id.login_qq_ll);
        mLoginWXLayout = (LinearLayout) getViewById(R.id.login_wx_ll);
        mSendCodeTxt = (TextView) getViewById(R.id.send_code_txt);
        mPwdImg = (ImageView) getViewById(R.id.pwd_img);
        mSendCodeTxt.setTextColor(getResources().getColorStateList(R.color.public_code_color));
        // The screen always opens in SMS-code mode.
        showCodeLoginView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxLoginBean subscription registered in registerListener so the bus no longer
        // calls back into a destroyed activity.
        RxBus.getInstanceBus().unSubscribe(this);
    }

    @Override
    protected void registerListener() {
        RxBus.getInstanceBus().registerRxBus(this, RxLoginBean.class, new Consumer<RxLoginBean>() {
            @Override
            public void accept(RxLoginBean rxLoginBean) throws Exception {
                // loginFinish posts 1002, so any instance that completes a login closes this
                // screen as well, including itself.
                if (rxLoginBean.getLoginType() == 1002) {
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLoginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In code mode the passWord field holds the SMS code, and it goes to
                // presenter.login unchanged as the pwd argument.
                String phone = phoneNum.getText().toString().trim();
                String pwd = passWord.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    showToastMsg("手机号或密码不能为空");
                } else if (!PhoneUtils.newInstance().isMobileNO(phone)) {
                    showToastMsg("手机号不正确");
                } else {
                    mPresenter.login(phone, pwd);
                }
            }
        });
        mLoginQQLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed either below on failure or by
                // LoginHandler once authorization succeeds.
                showLoadV();
                JPushHelper.getInstance().UserLoginByJShareLogin(ShapeTypeConfig.QQ, new JShareLoginCall() {
                    @Override
                    public void getJShareLogin(AccessTokenInfo info, boolean is, String error) {
                        if (is) {
                            Logger.d("授权的QQ" + info.getOpenid() + "-----");
                            Message msg = new Message();
                            msg.what = QQ_LOGIN;
                            msg.obj = info.getOpenid();
                            // The openid travels as msg.obj. LoginHandler turns msg.what into the
                            // third-party type string after the 500 ms delay.
                            handler.sendMessageDelayed(msg, 500);
                        } else {
                            closeLoadV();
                            showToastMsg(error);
                        }
                    }
                });
            }
        });
        mLoginWXLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadV();
                JPushHelper.getInstance().UserLoginByJShareLogin(ShapeTypeConfig.WX, new JShareLoginCall() {
                    @Override
                    public void getJShareLogin(AccessTokenInfo info, boolean is, String error) {
                        if (is) {
                            Message msg = new Message();
                            msg.what = WX_LOGIN;
                            msg.obj = info.getOpenid();
                            handler.sendMessageDelayed(msg, 500);
                        } else {
                            closeLoadV();
                            showToastMsg(error);
                        }
                    }
                });
            }
        });
        mLoginTypeChangeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeLoginType();
            }
        });
        phoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPhoneBottomView.setEnabled(!hasFocus);
            }
        });
        mSendCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone is checked here, because a code can be sent before anything is
                // typed into the second field.
                String phone = phoneNum.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToastMsg("手机号不能为空");
                } else if (!PhoneUtils.newInstance().isMobileNO(phone)) {
                    showToastMsg("手机号不正确");
                } else {
                    mPresenter.sendCode(phone);
                }

            }
        });
        mForgetPwdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.handleForgetClick();
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        isAgainLogin = getIntent().getBooleanExtra("isAgainLogin", false);
        if (isAgainLogin) {
            // Reads the number that savePhone stored under preference file "userLogin", key "tel".
            String beforeTel = SharedPrefsUtil.getValue(LoginActivity.this,
                    "userLogin", "tel", "");
            phoneNum.setText(beforeTel);
        }
    }

    @Override
    public void showToastMsg(String msg) {
        showLongToast(msg);
    }

    @Override
    public void showLoadV(String msg) {
        showLoadDiaLog(msg);
    }

    @Override
    public void closeLoadV() {
        hidLoadDiaLog();
    }

    @Override
    public void loginFinish(Result<LoginBean> result) {
        // A repeat login only notifies listeners with event 99. A first login navigates to the
        // "/main/mainlayout" route instead.
        if (isAgainLogin) {
            RxBus.getInstanceBus().post(new RxLoginBean(99));
        } else {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/mainlayout").navigation();
        }
        // Posted on both paths, closing every LoginActivity subscribed in registerListener before
        // this one finishes itself.
        RxBus.getInstanceBus().post(new RxLoginBean(1002));
        finish();
    }

    @Override
    public void oauthLoginSuccess(Result<LoginBean> result) {
        // A third-party success takes exactly the same completion path as a phone login.
        loginFinish(result);
    }

    @Override
    public void oauthLoginFails(String errmsg, int code, String openid, String thirtype) {
        // Only code 210 is handled. It opens PasswordSettingsActivity with type 1, the openid and
        // the third-party type, expecting a RESULT_OK reply under REQ_BIND_PHONE.
        if (code == 210) {
            Intent intent = new Intent(this, PasswordSettingsActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra(RES_OPEN_ID, openid);
            intent.putExtra("thirdtype", thirtype);
            startActivityForResult(intent, REQ_BIND_PHONE);
        }
    }

    @Override
    public void showPwdLoginView() {
        // Password mode hides the send-code button, masks the input and allows up to 20
        // characters. It clears the field so a typed code does not carry over.
        mSendCodeTxt.setVisibility(View.GONE);
        passWord.setHint(R.string.public_input_pwd);
        passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mLoginTypeChangeTxt.setText(getString(R.string.public_code_login));
        mForgetPwdTxt.setText(R.string.public_forgetpsd);
        passWord.setText("");
        mPwdImg.setImageResource(R.drawable.public_login_password);
    }

    @Override
    public void showCodeLoginView() {
        // Code mode uses a numeric keypad limited to 6 digits and again clears whatever was typed
        // before.
        mSendCodeTxt.setVisibility(View.VISIBLE);
        passWord.setHint(R.string.public_inputcode);
        passWord.setInputType(InputType.TYPE_CLASS_NUMBER);
        passWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mLoginTypeChangeTxt.setText(getString(R.string.public_pwd_login));
        passWord.setText("");
        mForgetPwdTxt.setText(R.string.public_login_tip);
        mPwdImg.setImageResource(R.drawable.public_login_code);
    }

    @Override
    public void updateLoginType(int newType) {

    }

    @Override
    public void beginCountDown() {
        // Disabled for the run. The handler re-enables it when the count ends, or endCountDown
        // does.
        mSendCodeTxt.setEnabled(false);
        // Later sends call restart, which only acts once the previous count has reached zero or
        // been cancelled, so a call mid-run does not start a second tick chain.
        if (mCountDownHandler == null) {
            mCountDownHandler = new CountDownHandler(60, mSendCodeTxt);
        } else {
            mCountDownHandler.restart();
        }
    }

    @Override
    public void endCountDown() {
        // The cancelled check skips a repeat cancel, but the button is re-enabled and its label
        // restored either way.
        if (mCountDownHandler != null && !mCountDownHandler.cancelled) {
            mCountDownHandler.cancel();
        }
        mSendCodeTxt.setEnabled(true);
        mSendCodeTxt.setText(getString(R.string.common_sendcode));
    }

    @Override
    public void jumpToPasswordPage(String code, String phone) {
        // Type 3 carries the verified code and phone to the password page; it is not started for a
        // result.
        Intent intent = new Intent(this, PasswordSettingsActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra(RES_TLE_CODE, code);
        intent.putExtra(RES_TLE_PHONE, phone);
        startActivity(intent);
    }

    @Override
    public void savePhone(String phone) {
        // Stored under "userLogin"/"tel", where processLogic reads it back on a repeat login.
        SharedPrefsUtil.putValue(LoginActivity.this,
                "userLogin", "tel", phone);
    }

    @Override
    public void startForgetActivity() {
        // Type 2 is sent with no other extras.
        Intent intent = new Intent(this, PasswordSettingsActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Counts down on message 11, one tick per second, writing the remaining seconds into a weakly
     * held TextView. The cancelled flag and remainingSeconds decide whether ticks continue and
     * whether restart may begin a new run.
     */
    private static class CountDownHandler extends Handler {
        private WeakReference<TextView> viewRef;
        private int totalSeconds;
        private int remainingSeconds;
        private boolean cancelled = false;

        /**
         * The first tick is sent immediately. With 60 it decrements to 59 and shows "59", and it
         * goes on down to "0". The tick after that finds 0, re-enables the view and restores the
         * send-code label.
         */
        public CountDownHandler(int totalSeconds, TextView targetView) {
            this.viewRef = new WeakReference<>(targetView);
            this.totalSeconds = totalSeconds;
            this.remainingSeconds = this.totalSeconds;
            sendEmptyMessage(11);
        }

        public void restart() {
            // restart is accepted only when the count is at or below zero. It sets total + 1, e.g.
            // 61, so the first tick shows "60".
            if (remainingSeconds <= 0) {
                cancelled = false;
                remainingSeconds = totalSeconds + 1;
                sendEmptyMessage(11);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message other than the countdown tick is ignored.
            if (msg.what != 11) {
                return;
            }
            TextView target = viewRef.get();
            // This is a post-decrement, so the test uses the old value. Reaching the else branch
            // leaves remainingSeconds at -1, which restart accepts.
            if (remainingSeconds-- > 0) {
                // A cancelled run neither updates the text nor schedules the next tick, so the
                // chain stops here.
                if (!cancelled) {
                    if (target != null) {
                        // The text is written only while the view is visible, but ticks keep
                        // counting either way.
                        if (target.getVisibility() == View.VISIBLE) {
                            target.setText(String.valueOf(remainingSeconds));
                        }
                    }
                    Logger.d("send message currentCount " + remainingSeconds);
                    sendEmptyMessageDelayed(11, 1000);
                }
            } else if (target != null) {
                target.setEnabled(true);
                target.setText(target.getContext().getString(R.string.common_sendcode));
            }
        }

        /**
         * Stops the run: the queued tick is dropped and the count reset, so restart can begin a
         * new run on the next send.
         */
        public void cancel() {
            cancelled = true;
            removeMessages(11);
            remainingSeconds = 0;
        }
    }

    private void oauthLogin(String thirtype, String openId) {
        mPresenter.oauthLogin(thirtype, openId);
    }


    /**
     * Receives the delayed QQ_LOGIN/WX_LOGIN messages posted after third-party authorization,
     * holding the activity only weakly.
     */
    public static class LoginHandler extends Handler {

        private final WeakReference<LoginActivity> activity;

        public LoginHandler(LoginActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == QQ_LOGIN || msg.what == WX_LOGIN) {
                LoginActivity mActivity = activity.get();
                if (mActivity != null) {
                    mActivity.closeLoadV();
                    // Closes the dialog opened by the click handler, then passes msg.what as the
                    // thirtype string and the openid from msg.obj.
                    mActivity.oauthLogin(String.valueOf(msg.what), msg.obj.toString());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the binding screen is used. The code, phone, openid and
        // third-party type from the result go to the four-argument presenter.oauthLogin.
        if (requestCode == REQ_BIND_PHONE && resultCode == Activity.RESULT_OK) {
            mPresenter.oauthLogin(data.getStringExtra(RES_TLE_CODE),
                                  data.getStringExtra(RES_TLE_PHONE),
                                  data.getStringExtra(LoginActivity.RES_OPEN_ID),
                                  data.getStringExtra(LoginActivity.RES_THIRD_TYPE));
        }
    }

    @Override
    public boolean useDefaultImmersive() {
        // Opting out of the base class's default immersive handling; initView sets the status bar
        // colour through StatusBarUtil.
        return false;
    }
}
