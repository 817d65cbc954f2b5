/*
 * Resets a password from a phone number, an SMS code and a new password. Views are looked up with
 * findViewById because data binding is off, and QjjVM, created in initData, sends both the code
 * request and the reset request. A 60-second CountingTimer drives the send-code button's countdown
 * through onTick and onFinish. A successful reset shows a toast and closes the screen; a failure
 * shows the server message.
 */
package com.dorvivia.qjj.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.CountingTimer;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.Register;
import com.dorvivia.qjj.vm.QjjVM;

/**
 * 重置密码
 */
@Title(name = "reset_password")
public class ResetPasswordActivity extends BaseActivity<ViewDataBinding> implements CountingTimer.Callback {

    private QjjVM mQjjVM;
    private TextView mResetPwd;
    private EditText mETSmsCode;
    private TextView mSendSms;
    private EditText mETPhone;
    /**
     * 60 * 1000 = 60000 ms in 1000 ms steps gives roughly 60 one-second countdown updates before
     * the send button is enabled again.
     */
    private final CountingTimer timer = new CountingTimer(60 * 1000, 1000);
    private EditText mETPwd;
    private ImageView mIvEye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding binding) {
        getBaseActionBar().setMoreGone();
        mETPhone = findViewById(R.id.et_phone);
        // Limits the phone field to 11 characters.
        mETPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
        }});
        mSendSms = findViewById(R.id.tv_send_sms_code);
        mETSmsCode = findViewById(R.id.et_sms_code);
        mETPwd = findViewById(R.id.et_password);
        mSendSms.setOnClickListener(v -> sendSMSCode());

        mResetPwd = findViewById(R.id.tv_reset_password);
        mResetPwd.setOnClickListener(v -> resetPwd());
        mIvEye = findViewById(R.id.iv_eye);
        mIvEye.setOnClickListener(v -> hideShowPwd());
        // The timer reports to this activity until onDestroy clears the callback.
        timer.setCallback(this);
    }

    @Override
    public void initData(ViewDataBinding binding) {
        mQjjVM = observe(QjjVM.class);
    }

    private void sendSMSCode() {
        // Checked without trimming, so the phone is sent exactly as typed, spaces included.
        if (TextUtils.isEmpty(mETPhone.getText().toString())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes; the failure
        // callback or onFinish re-enables it.
        mSendSms.setEnabled(false);
        String phone = mETPhone.getText().toString();

        // Success starts the countdown and greys the button; failure shows the message and
        // restores the button immediately.
        mQjjVM.sendSmsCode(phone, smsCode -> {
            timer.start();
            mSendSms.setBackgroundResource(R.drawable.disable_btn_bg);
        }, s -> {
            ToastUtils.show(s);
            mSendSms.setEnabled(true);
            mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
        });
    }

    private void resetPwd() {
        // Checked on the trimmed text that is sent, so a field of spaces counts as empty.
        if (TextUtils.isEmpty(mETPhone.getText().toString().trim())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        if (TextUtils.isEmpty(mETSmsCode.getText().toString().trim())) {
            ToastUtils.show(R.string.input_sms_code_please);
            return;
        }
        // There is no confirm field and no agreement check on this screen, so three non-empty
        // fields are enough to submit.
        if (TextUtils.isEmpty(mETPwd.getText().toString().trim())) {
            ToastUtils.show(R.string.input_password_please);
            return;
        }
        // The Register entity is reused for the reset request, carrying the trimmed code, phone
        // and new password.
        Register register = new Register();
        register.setCode(mETSmsCode.getText().toString().trim());
        register.setMobile(mETPhone.getText().toString().trim());
        register.setPassword(mETPwd.getText().toString().trim());

        mQjjVM.resetPassword(register, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                ToastUtils.show(R.string.reset_password_success);
                // Closes the screen right after the success toast is shown.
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
        // Skips view updates when a tick arrives after the activity has been destroyed.
        if (!AppUtils.assertNotDestroyed(this))
            return;
        mSendSms.setText(getString(R.string.str_msg_remain_seconds, secondsRemaining));
    }

    @Override
    public void onFinish() {
        if (!AppUtils.assertNotDestroyed(this))
            return;
        // Restores the button to the same enabled state that the send failure branch sets.
        mSendSms.setEnabled(true);
        mSendSms.setText(getString(R.string.common_retry_send));
        mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is cleared before cancel so no late callback reaches the destroyed
        // activity.
        timer.setCallback(null);
        timer.cancel();
    }

    /**
     * Whether the password is currently shown in plain text; it starts false, matching the hidden
     * field.
     */
    private boolean isShowPwd = false;

    private void hideShowPwd() {
        String pwd = mETPwd.getText().toString().trim();
        // A spaces-only or empty password leaves the flag and the icon unchanged.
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
        // Puts the cursor back at the end of the text once the transformation method changes.
        mETPwd.setSelection(mETPwd.length());
    }

}
