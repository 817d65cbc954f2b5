/*
 * Login screen offering phone-and-password sign-in and a SHARE_MEDIA.WEIXIN authorization through
 * UMShareAPI, both gated on the agreement checkbox. It also links to register, reset password and
 * the service agreement. Every clickable view except the clear and back buttons reaches onClick,
 * which switches on the view id. A successful login stores the tokens in UserManager, posts
 * LoginSuccessEvent and finishes; QjjVM failures come back as strings shown in toasts. The
 * activity subscribes to LoginSuccessEvent itself, so the same event posted from anywhere else
 * also closes it.
 */
package com.dorvivia.qjj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.BaseActivity;
import cn.valrevia.hmbank.basic.user.UserManager;
import cn.valrevia.hmbank.libs.utils.SPManager;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.entity.BindMobile;
import com.dorvivia.qjj.entity.Login;
import com.dorvivia.qjj.entity.TokenInfo;
import com.dorvivia.qjj.event.LoginSuccessEvent;
import com.dorvivia.qjj.utils.UMengUtil;
import com.dorvivia.qjj.vm.QjjVM;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity<ViewDataBinding> implements View.OnClickListener {


    private EditText mETPhone;
    private EditText mETPwd;
    private CheckBox mCheckBox;
    private ImageView mIvEye;
    private AppCompatImageView mIVWXLogin;
    /**
     * Whether the password is currently shown as plain text; it starts hidden, and only
     * hideShowPwd flips it.
     */
    private boolean isShowPwd = false;
    private QjjVM mQjjVM;
    @Override
    public boolean useDataBinding() {
        return false;
    }


    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView(ViewDataBinding dataBinding) {
        mIVWXLogin = findViewById(R.id.iv_img_wx);
        mIVWXLogin.setOnClickListener(this);

        mETPhone = findViewById(R.id.et_phone);
        // Limits phone input to 11 characters.
        mETPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11) {}});
        findViewById(R.id.iv_clear).setOnClickListener(view -> mETPhone.setText(""));

        findViewById(R.id.tv_back).setOnClickListener(view -> finish());
        mETPwd = findViewById(R.id.et_password);
        mIvEye = findViewById(R.id.iv_eye);
        mIvEye.setOnClickListener(this);

        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register_now).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.tv_agree_agreement_content).setOnClickListener(this);
        mCheckBox = findViewById(R.id.cb_checkbox);

    }

    @Override
    public void initData(ViewDataBinding dataBinding) {
        mQjjVM = observe(QjjVM.class);
    }

    /**
     * The toggle does nothing while the trimmed password is empty, so the flag and the eye icon
     * change only when there is text.
     */
    private void hideShowPwd() {

        String pwd = mETPwd.getText().toString().trim();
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
        // 光标跟随到最后的位置
        mETPwd.setSelection(mETPwd.length());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_eye:
                hideShowPwd();
                break;
            case R.id.iv_img_wx:
                // The agreement checkbox must be ticked before third-party authorization starts,
                // the same rule that login() applies.
                if (!mCheckBox.isChecked()) {
                    ToastUtils.show(R.string.check_agreement_please);
                    return;
                }
                //记录用户同意隐私协议
                UMengUtil.setAgreePrivacy();
                // Agreement is recorded first and then read back; authorization goes ahead only if
                // UMengUtil reports it as agreed.
                if (!UMengUtil.hasAgreePrivacy()) {
                    return;
                }
                // onStart shows the loading indicator, and each of the three ending callbacks
                // hides it before acting.
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showLoading();
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                        hideLoading();
                        // Of the returned fields only openid is passed on, to weixinLogin; the
                        // others are only written to the log.
                        String uid = map.get("uid");
                        String name = map.get("name");
                        String sex = map.get("gender");
                        String iconurl = map.get("iconurl");
                        String openId = map.get("openid");
                        Log.e("wxauth" ,uid+"  "+name+"  "+sex+"  "+iconurl);
                        weixinLogin(openId);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        hideLoading();
                        // The failure toast appends the throwable's message to the fixed text.
                        ToastUtils.show("微信登录失败"+throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        hideLoading();
                        ToastUtils.show("微信登录取消");
                    }
                });
                break;
            case R.id.tv_agree_agreement_content:
                // The agreement comes from base-config JSON cached under key_base_config_info;
                // nothing opens when that cache is empty, fails to parse, or has no service
                // agreement text.
                String baseConfigInfo = SPManager.getString("key_base_config_info", "");
                if (!TextUtils.isEmpty(baseConfigInfo)) {
                    BaseConfigResponse baseConfigResponse = FastJsonUtil.parseObject(baseConfigInfo, BaseConfigResponse.class);
                    if (baseConfigResponse == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(baseConfigResponse.getServiceAgreement())) {
                        return;
                    }
                    Intent intentAgreement = new Intent(this, AgreementActivity.class);
                    intentAgreement.putExtra(AgreementActivity.KEY_BASE_CONFIG, baseConfigResponse);
                    startActivity(intentAgreement);
                }
                break;
            case R.id.tv_forget_password:
                Intent intentForget = new Intent(this, ResetPasswordActivity.class);
                startActivity(intentForget);
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register_now:
                Intent intentRegister = new Intent(this, RegisterActivity.class);
                startActivity(intentRegister);
                break;
        }
    }


    /**
     * A result of "0" opens BindMobileActivity carrying the openid. Any other result is parsed as
     * TokenInfo JSON, whose parts are stored through UserManager, and LoginSuccessEvent is posted.
     * Avatar and nickname are sent as empty strings.
     */
    private void weixinLogin(String openId) {
        BindMobile bindOpenId = new BindMobile();
        bindOpenId.setClientId("YOUR_CLIENT_ID");
        bindOpenId.setClientSecret("YOUR_CLIENT_SECRET");
        bindOpenId.setAvatar("");
        bindOpenId.setNickname("");
        bindOpenId.setOpenId(openId);
        mQjjVM.weiXinLogin(bindOpenId,  result -> {
            if (TextUtils.equals(result, "0")) {
                Intent intentBindMobile = new Intent(this, BindMobileActivity.class);
                intentBindMobile.putExtra("openid", openId);
                startActivity(intentBindMobile);
            } else {
                TokenInfo info = FastJsonUtil.parseObject(result,TokenInfo.class);
                UserManager.putToken(info.getTokenHead(), info.getToken(), info.getRefreshToken());
                EventBus.getDefault().post(new LoginSuccessEvent());
            }
            // Runs on both success branches, so this screen closes whether the user is sent on to
            // bind a mobile number or is logged in.
            finish();
        }, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                showToast(result);
            }
        });
    }

    /**
     * Checks run in order: phone, then password, then checkbox. The first one to fail shows its
     * toast and stops the login.
     */
    private void login() {
        // Emptiness is checked on the trimmed text that is sent.
        if (TextUtils.isEmpty(mETPhone.getText().toString().trim())) {
            ToastUtils.show(R.string.input_phone_please);
            return;
        }
        if (TextUtils.isEmpty(mETPwd.getText().toString().trim())) {
            ToastUtils.show(R.string.input_password_please);
            return;
        }
        if (!mCheckBox.isChecked()) {
            ToastUtils.show(R.string.check_agreement_please);
            return;
        }
        //记录用户同意隐私协议
        UMengUtil.setAgreePrivacy();
        // The request carries the same trimmed phone and password text that was checked above.
        Login login = new Login();
        login.setClientId("YOUR_CLIENT_ID");
        login.setClientSecret("YOUR_CLIENT_SECRET");
        login.setMobile(mETPhone.getText().toString().trim());
        login.setPassword(mETPwd.getText().toString().trim());
        mQjjVM.login(login, new Observer<TokenInfo>() {
            @Override
            public void onChanged(TokenInfo info) {
                // The token head, token and refresh token are stored before the event goes out, so
                // subscribers that react to it find the user logged in.
                UserManager.putToken(info.getTokenHead(), info.getToken(), info.getRefreshToken());
                EventBus.getDefault().post(new LoginSuccessEvent());
                finish();
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String result) {
                showToast(result);
            }
        });
    }

    /**
     * Delivered on the main thread, so finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        finish();
    }
}
