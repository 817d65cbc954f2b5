/*
 * Binds a phone number to the openid passed in the intent. The user requests an SMS code, a
 * 60-second CountingTimer locks the send button, and bind submits the phone, code and openid
 * through QjjVM.weiXinMobileLogin. A successful reply is parsed as a TokenInfo whose tokens go to
 * UserManager; a LoginSuccessEvent is then posted and the screen closes. The activity is the
 * timer's callback, and onDestroy detaches it.
 */
package com.dorvivia.qjj.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.AppUtils;
import cn.valrevia.hmbank.libs.utils.CountingTimer;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.BindMobile;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.vm.QjjVM;

import org.greenrobot.eventbus.EventBus;

@Title(name = "bind_mobile")
public class BindMobileActivity extends BaseActivity<ViewDataBinding> implements CountingTimer.Callback {

    private EditText mETPhone;
    private EditText mETSmsCode;
    private TextView mSendSms;
    private TextView mBind;
    private QjjVM mQjjVM;
    private String mOpenId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // Null when the extra is absent; it is sent as is in bind.
        mOpenId = getIntent().getStringExtra("openid");
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initView(ViewDataBinding viewDataBinding) {
        getBaseActionBar().setMoreGone();
        mETPhone = findViewById(R.id.et_phone);
        // Caps the number at 11 characters; the content itself is not checked here.
        mETPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {
        }});
        mSendSms = findViewById(R.id.tv_send_sms_code);
        mETSmsCode = findViewById(R.id.et_sms_code);
        mSendSms.setOnClickListener(view -> sendSMSCode());
        mBind = findViewById(R.id.tv_bind);
        mBind.setOnClickListener(view -> bind());
        // timer is a field initialised at construction, so it already exists when initView sets
        // this activity as its callback.
        timer.setCallback(this);
    }

    @Override
    public void initData(ViewDataBinding viewDataBinding) {
        mQjjVM = observe(QjjVM.class);
    }


    /**
     * 发送验证码
     */
    private void sendSMSCode() {
        // The check uses the untrimmed text, so the phone is sent exactly as typed.
        if (TextUtils.isEmpty(mETPhone.getText().toString())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        // Disabled before the request so repeated taps send only one. An error re-enables it at
        // once, while success keeps it disabled until the timer's onFinish.
        mSendSms.setEnabled(false);
        final String phone = mETPhone.getText().toString();
        mQjjVM.sendSmsCode(phone, response -> {
            timer.start();
            mSendSms.setBackgroundResource(R.drawable.disable_btn_bg);
        }, s -> {
            ToastUtils.show(s);
            mSendSms.setEnabled(true);
            mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
        });
    }


    private void bind() {
        // Emptiness is tested on the trimmed text that is sent, so input of only spaces counts as
        // empty.
        if (TextUtils.isEmpty(mETPhone.getText().toString().trim())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        if (TextUtils.isEmpty(mETSmsCode.getText().toString().trim())) {
            ToastUtils.show(R.string.input_sms_code_please);
            return;
        }
        final BindMobile bindMobile = new BindMobile();
        bindMobile.setCode(mETSmsCode.getText().toString().trim());
        bindMobile.setMobile(mETPhone.getText().toString().trim());
        bindMobile.setClientId("YOUR_CLIENT_ID");
        bindMobile.setClientSecret("YOUR_CLIENT_SECRET");
        // Avatar and nickname are sent as empty strings.
        bindMobile.setAvatar("");
        bindMobile.setNickname("");
        bindMobile.setOpenId(mOpenId);
        mQjjVM.weiXinMobileLogin(bindMobile, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        // The reply string is parsed as TokenInfo JSON. The token head, token and
                        // refresh token are stored before the event is posted and the screen
                        // closes.
                        final TokenInfo tokenInfo = FastJsonUtil.parseObject(s, TokenInfo.class);
                        UserManager.putToken(tokenInfo.getTokenHead(), tokenInfo.getToken(), tokenInfo.getRefreshToken());
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        finish();
                    }
                },
                new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        showToast(s);
                    }
                });
    }

    /**
     * Runs 60000 ms in 1000 ms steps. onTick shows the remaining count in the button text, and
     * onFinish restores the button for another send.
     */
    private final CountingTimer timer = new CountingTimer(60 * 1000L, 1000L);

    @Override
    public void onTick(int remain) {
        // Ticks and the finish call can arrive after the views are gone, so both return early once
        // the activity is destroyed.
        if (!AppUtils.assertNotDestroyed(this)) return;
        mSendSms.setText(getString(R.string.str_msg_remain_seconds, remain));
    }

    @Override
    public void onFinish() {
        if (!AppUtils.assertNotDestroyed(this)) return;
        mSendSms.setEnabled(true);
        mSendSms.setText(getString(R.string.common_retry_send));
        mSendSms.setBackgroundResource(R.drawable.normal_btn_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is cleared before cancelling, so no late tick or finish reaches this
        // activity.
        timer.setCallback(null);
        timer.cancel();
    }
}
