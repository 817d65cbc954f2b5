/*
 * Registers a user with a phone number, an SMS code and a password entered twice, then logs
 * straight in with the same phone and password. Views are looked up with findViewById because data
 * binding is off, and QjjVM, created in initData, carries out every network call. A 60-second
 * CountingTimer counts down on the send-code button through onTick and onFinish, and onDestroy
 * detaches it. After a successful login the tokens go to UserManager, a LoginSuccessEvent is
 * posted on EventBus and the screen closes. The agreement link opens AgreementActivity only when a
 * cached config holds a service agreement.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.CountingTimer;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.Login;
import com.dorvivia.qjj.entity.Register;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.utils.UMengUtil;
import com.dorvivia.qjj.vm.QjjVM;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户注册
 */
@Title(name = "register_v_proposal")
public class RegisterActivity extends BaseActivity<ViewDataBinding> implements CountingTimer.Callback {

    /**
     * Set in initData; every click handler that sends a request depends on it being created by
     * then.
     */
    private QjjVM mQjjVM;
    private TextView mRegister;
    private CheckBox mCheckBox;
    private EditText mETSmsCode;
    private AppCompatImageView iv_clear;
    private TextView mSendSms;
    private EditText mETPhone;
    /**
     * Runs for 60 * 1000 = 60000 ms with 1000 ms steps, so the button shows roughly 60 one-second
     * countdown updates before onFinish re-enables it.
     */
    private final CountingTimer timer = new CountingTimer(60 * 1000, 1000);
    private EditText mETPwd, mETPwdConfirm;
    private ImageView mIvEye, mIvEyeConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding binding) {
        getBaseActionBar().setMoreGone();
        mETPhone = findViewById(R.id.et_phone);
        // Caps the phone field at 11 characters; longer pasted input is cut to its first 11.
        mETPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
        }});
        iv_clear = findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(v -> mETPhone.setText(""));

        mSendSms = findViewById(R.id.tv_send_sms_code);
        mETSmsCode = findViewById(R.id.et_sms_code);
        mETPwd = findViewById(R.id.et_password);
        mETPwdConfirm = findViewById(R.id.et_password_confirm);
        mCheckBox = findViewById(R.id.cb_checkbox);
        mSendSms.setOnClickListener(v -> sendSMSCode());

        mRegister = findViewById(R.id.tv_register);
        mRegister.setOnClickListener(v -> register());

        mIvEye = findViewById(R.id.iv_eye);
        mIvEye.setOnClickListener(v -> hideShowPwd());

        mIvEyeConfirm = findViewById(R.id.iv_eye_confirm);
        mIvEyeConfirm.setOnClickListener(v -> hideShowPwdConfirm());

        findViewById(R.id.tv_agreement_content).setOnClickListener(v -> toAgreement());
        // The callback is registered here and set back to null in onDestroy, so ticks reach this
        // screen only while it exists.
        timer.setCallback(this);
    }

    @Override
    public void initData(ViewDataBinding binding) {
        mQjjVM = observe(QjjVM.class);
    }

    //发送短信
    private void sendSMSCode() {
        // This check is on the untrimmed text, so a field of spaces passes, and the phone is sent
        // exactly as typed.
        if (TextUtils.isEmpty(mETPhone.getText().toString())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        // The button is disabled before the request is sent so that repeated taps cannot send
        // several codes; only the failure callback or the timer's onFinish enables it again.
        mSendSms.setEnabled(false);
        String phone = mETPhone.getText().toString();

        // On success the countdown starts and the button turns grey; on failure the error text is
        // shown and the button is restored at once.
        mQjjVM.sendSmsCode(phone, smsCode -> {
            timer.start();
            mSendSms.setBackgroundResource(R.drawable.disable_btn_bg);
        }, s -> {
            ToastUtils.show(s);
            mSendSms.setEnabled(true);
            mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
        });
    }

    private void register() {
        // The checks run in screen order and stop at the first failure, so only one hint toast is
        // shown per tap.
        if (TextUtils.isEmpty(mETPhone.getText().toString().trim())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        if (TextUtils.isEmpty(mETSmsCode.getText().toString().trim())) {
            ToastUtils.show(R.string.input_sms_code_please);
            return;
        }
        if (TextUtils.isEmpty(mETPwd.getText().toString().trim())) {
            ToastUtils.show(R.string.input_password_please);
            return;
        }
        // The confirm field is checked without trimming, and the comparison below uses untrimmed
        // text, yet trimmed passwords are sent; for example "abc " typed in both fields matches
        // and "abc" is submitted.
        if (TextUtils.isEmpty(mETPwdConfirm.getText().toString())) {
            ToastUtils.show(R.string.input_password_confirm_please);
            return;
        }
        if (!TextUtils.equals(mETPwd.getText().toString(), mETPwdConfirm.getText().toString())) {
            ToastUtils.show(R.string.password_not_same);
            return;
        }

        // The agreement box must be ticked before any request is sent; UMengUtil.setAgreePrivacy
        // is called only after every check has passed.
        if (!mCheckBox.isChecked()) {
            ToastUtils.show(R.string.check_agreement_please);
            return;
        }
        UMengUtil.setAgreePrivacy();

        // The request carries the trimmed code, phone and password.
        Register register = new Register();
        register.setCode(mETSmsCode.getText().toString().trim());
        register.setMobile(mETPhone.getText().toString().trim());
        register.setPassword(mETPwd.getText().toString().trim());

        mQjjVM.register(register, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A successful registration goes straight to login, which reads the same fields
                // again, so they must still hold the values that were just registered.
                login();
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showToast(s);
            }
        });


    }

    /**
     * Logs in with the trimmed phone and password from the form; the screen closes only when login
     * succeeds, and a failure shows its message and keeps the form open.
     */
    private void login() {
        Login login = new Login();
        login.setClientId("YOUR_CLIENT_ID");
        login.setClientSecret("YOUR_CLIENT_SECRET");
        login.setMobile(mETPhone.getText().toString().trim());
        login.setPassword(mETPwd.getText().toString().trim());
        mQjjVM.login(login, new Observer<TokenInfo>() {
            @Override
            public void onChanged(TokenInfo tokenInfo) {
                // Stores the token head, the access token and the refresh token together through
                // UserManager before the event is posted, so subscribers that react to the event
                // can use them.
                UserManager.putToken(tokenInfo.getTokenHead(), tokenInfo.getToken(), tokenInfo.getRefreshToken());
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showToast(s);
            }
        });
    }

    @Override
    public void onTick(int secondsRemaining) {
        // The timer can fire after the activity is torn down, so this returns without touching
        // views once the activity is destroyed.
        if (!AppUtils.assertNotDestroyed(this))
            return;
        // The remaining seconds fill the format argument of str_msg_remain_seconds, for example 59
        // on the first tick.
        mSendSms.setText(getString(R.string.str_msg_remain_seconds, secondsRemaining));
    }

    @Override
    public void onFinish() {
        if (!AppUtils.assertNotDestroyed(this))
            return;
        // Re-enables the button, sets its retry text and restores its normal background, matching
        // the state the failure branch of sendSMSCode sets.
        mSendSms.setEnabled(true);
        mSendSms.setText(getString(R.string.common_retry_send));
        mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
    }

    /**
     * Tracks whether the password is shown in plain text; it starts false, matching the field's
     * hidden state.
     */
    private boolean isShowPwd = false;

    private void hideShowPwd() {
        String pwd = mETPwd.getText().toString().trim();
        // An empty or spaces-only field leaves the flag and the icon unchanged, so toggling only
        // takes effect once there is text.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        isShowPwd = !isShowPwd;
        if (isShowPwd) {
            mETPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvEye.setImageResource(R.drawable.icon_eye_open);
        } else {
            mETPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvEye.setImageResource(R.drawable.icon_eye_close);
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        mETPwd.setSelection(mETPwd.length());
    }

    /**
     * Separate visibility flag for the confirm field, so each eye icon toggles its own field.
     */
    private boolean isShowPwdConfirm = false;

    private void hideShowPwdConfirm() {
        String pwd = mETPwdConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        isShowPwdConfirm = !isShowPwdConfirm;
        if (isShowPwdConfirm) {
            mETPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIvEyeConfirm.setImageResource(R.drawable.icon_eye_open);
        } else {
            mETPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvEyeConfirm.setImageResource(R.drawable.icon_eye_close);
        }
        mETPwdConfirm.setSelection(mETPwdConfirm.length());
    }

    private void toAgreement() {
        // Reads the base config JSON cached in SPManager; an empty cache, a parse that yields null
        // or an empty service agreement leaves the tap with no effect.
        String baseInfoStr = SPManager.getString("key_base_config_info", "");
        if (!TextUtils.isEmpty(baseInfoStr)) {
            BaseConfigResponse configResponse = FastJsonUtil.parseObject(baseInfoStr, BaseConfigResponse.class);
            if (null != configResponse && !TextUtils.isEmpty(configResponse.getServiceAgreement())) {
                Intent intent = new Intent(this, AgreementActivity.class);
                // The whole parsed config is handed to AgreementActivity instead of only the
                // agreement text.
                intent.putExtra(AgreementActivity.KEY_BASE_CONFIG, configResponse);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is cleared before cancel so no tick or finish callback can reach the
        // destroyed activity.
        timer.setCallback(null);
        timer.cancel();
    }

}
