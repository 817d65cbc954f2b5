/*
 * Shows a non-cancellable dialog that sends an SMS code once its data is initialised and counts
 * down before a resend is allowed. It checks the code as soon as the VerifyCodeView reports full
 * input. The sms_type argument picks the protocol. TYPE_NEW_VERIFY routes the send and check
 * through SmsVM's verificationId/path calls, and any other value uses the phone-number calls.
 * Results go to a SmsCodeListener taken from setListener, the host Activity or the target
 * fragment. The CountingTimer, the resend button's enabled state and the tip text are shared by
 * the send, check and timer callbacks, and dismiss() tears them down.
 */
package cn.valrevia.hmbank.basic.sms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.base.dialog.VMDialogFragment;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.sms.SmsVM;
import cn.valrevia.hmbank.libs.utils.CountingTimer;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.libs.utils.NumberUtil;
import cn.valrevia.hmbank.ui.box.VerifyCodeView;

import java.util.logging.Logger;

/**
 * 验证码弹框
 */
public class SmsCodeDialog extends VMDialogFragment<ViewDataBinding> implements VerifyCodeView.InputCompleteListener, CountingTimer.Callback, View.OnClickListener {

    public static final String TYPE_SOCIAL_INSURANCE = "socialInsurance";
    /**
     * Only this exact sms_type selects the verificationId/path protocol. It is compared with
     * TextUtils.equals, so a null type falls to the phone-number protocol.
     */
    public static final String TYPE_NEW_VERIFY = "new_verify";
    protected final Logger mLogger = LoggerUtils.getLogger(SmsCodeDialog.class.getSimpleName());
    private static final String ARG_PHONE_NUMBER = "phone_number";
    private static final String ARG_SMS_TYPE = "sms_type";
    private static final String ARG_VERIFICATION_ID = "verification_id";
    private static final String ARG_PATH = "path";
    /**
     * Counts 60000 ms in steps of 1000 ms after each successful send. onTick updates the resend
     * label and onFinish re-enables it.
     */
    private final CountingTimer timer = new CountingTimer(60000, 1000);

    private VerifyCodeView mVerifyCodeView;
    private TextView mTvSendSmsCode;
    private ImageView mIvClose;
    private TextView mTvTips;
    private TextView mTvNotReceiveTip;
    private String mPhoneNo;
    private String mVerificationId;
    private String mType;
    private String mPath;
    private SmsVM mSmsVM;
    private SmsCodeListener listener;
    /**
     * Set when the hotline link is tapped and never reset in this class. Every later onStart
     * therefore uses no window animation, including the one on return from the dialer.
     */
    private boolean isGoCallPhone = false;

    /**
     * @param type 发送短信标记
     * @return dialog实例
     */
    public static SmsCodeDialog newInstance(String phoneNo, String type) {
        Bundle args = new Bundle();
        SmsCodeDialog dialog = new SmsCodeDialog();
        args.putString(ARG_PHONE_NUMBER, phoneNo);
        args.putString(ARG_SMS_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 新协议  传入参数 verificationId
     */
    public static SmsCodeDialog newInstance(String verificationId, String path, String type) {
        // Only the new-protocol arguments are stored here. type must be TYPE_NEW_VERIFY for
        // sendSMSCode and inputComplete to use verificationId and path.
        Bundle args = new Bundle();
        SmsCodeDialog dialog = new SmsCodeDialog();
        args.putString(ARG_VERIFICATION_ID, verificationId);
        args.putString(ARG_PATH, path);
        args.putString(ARG_SMS_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given through setListener before attachment wins. Otherwise the host Activity
        // is tried, then the target fragment. If neither implements SmsCodeListener, listener
        // stays null, and every caller checks for that.
        if (listener != null) {
            return;
        }
        if (context instanceof SmsCodeListener) {
            listener = (SmsCodeListener) context;
        } else if (getTargetFragment() instanceof SmsCodeListener) {
            listener = (SmsCodeListener) getTargetFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (dialog.getWindow() != null) {
            if (isGoCallPhone) {
                dialog.getWindow().setWindowAnimations(R.style.AnimationNot);
            } else {
                dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
            }
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.6f;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is 77% of the screen width, truncated: a 1080 px wide display gives 831 px
            // (831.6 cut down).
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.77);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null) {
            return;
        }
        // Re-applied on every resume so back presses and outside taps cannot close the dialog.
        // Within this class, only the close icon or a successful check dismisses it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_fragment_sms;
    }

    @Override
    public boolean useDataBinding() {
        return false;
    }

    @Override
    public void initViewsAndEvents(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mPhoneNo = getArguments().getString(ARG_PHONE_NUMBER);
            mVerificationId = getArguments().getString(ARG_VERIFICATION_ID);
            mType = getArguments().getString(ARG_SMS_TYPE);
            mPath = getArguments().getString(ARG_PATH);
        }
        mTvTips = view.findViewById(R.id.tv_sms_message_tip);
        mTvNotReceiveTip = view.findViewById(R.id.tv_not_receive_sms_code);
        mVerifyCodeView = view.findViewById(R.id.sms_verify_code_view);
        mTvSendSmsCode = view.findViewById(R.id.tv_send_sms_code);
        mIvClose = view.findViewById(R.id.iv_dialog_close);
        mTvTips.setText(getString(R.string.str_msg_sent_verify_code, NumberUtil.formatPhoneNoSpace(mPhoneNo)));
        setOnListener();
    }

    @Override
    public void initData() {
        // The view model must exist before sendSMSCode runs, because the first send and every
        // later resend call into mSmsVM.
        mSmsVM = observe(SmsVM.class);
        sendSMSCode();
    }

    private void setOnListener() {
        timer.setCallback(this);
        mVerifyCodeView.setInputCompleteListener(this);
        mIvClose.setOnClickListener(this);
        mTvSendSmsCode.setOnClickListener(this);
        mTvNotReceiveTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_dialog_close) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        } else if (id == R.id.tv_send_sms_code) {
            sendSMSCode();
        } else if (id == R.id.tv_not_receive_sms_code) {
            MessageBox.make(activity)
                    .setTitle(getString(R.string.str_not_receive_sms_code))
                    .setMessage(buildTips())
                    .setOkMessage(getString(R.string.common_i_know))
                    .show();
        }
    }

    private SpannableString buildTips() {
        String tip = getString(R.string.str_not_receive_sms_code_tip);
        int length = tip.length();
        // The last 12 characters of the tip become the clickable hotline. For a 40-character tip
        // the span covers indexes 28 to 40. The string must be at least 12 characters long, or
        // start goes negative and setSpan rejects it.
        int start = length - 12;
        SpannableString sp = new SpannableString(tip);
        ClickableSpan hotlineSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super drops ClickableSpan's default link colour and
                // underline, so only the O1 colour is applied.
                ds.setColor(ContextCompat.getColor(mContext, R.color.O1));
            }

            @Override
            public void onClick(@NonNull View widget) {
                isGoCallPhone = true;
                callPhone();
            }
        };
        sp.setSpan(hotlineSpan, start, length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /*  拨打客服电话 */
    private void callPhone() {
        // ACTION_DIAL only opens the dialer, prefilled with the number from the string resource,
        // so no call permission is needed. NEW_TASK lets mContext start it even when it is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mContext.getString(R.string.str_boz_customer_service_hotline)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 发送短信验证码
     */
    private void sendSMSCode() {
        invalidContent();
        // The resend button stays disabled until the send fails or the countdown's onFinish runs.
        // A successful send does not re-enable it.
        mTvSendSmsCode.setEnabled(false);
        mVerifyCodeView.onVerifyCodeNormal();
        //新协议
        if (TextUtils.equals(TYPE_NEW_VERIFY, mType)) {
            mSmsVM.sendNewVerificationCode(mVerificationId, mPath,
                    s -> {
                        // The countdown, the recoloured label and keyboard focus happen only after
                        // the server accepts the send.
                        timer.start();
                        mTvSendSmsCode.setTextColor(ContextCompat.getColor(activity, R.color.G3));
                        onShowKeyBoard();
                    },
                    s -> {
                        // On failure the button is re-enabled at once and the server message
                        // replaces the tip, in R1.
                        mTvSendSmsCode.setEnabled(true);
                        mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.R1));
                        mTvTips.setText(s);
                    });
        } else {
            mSmsVM.sendVerificationCodeRequest(mPhoneNo, mType, s -> {
                timer.start();
                mTvSendSmsCode.setTextColor(ContextCompat.getColor(activity, R.color.G3));
                onShowKeyBoard();
            }, s -> {
                mTvSendSmsCode.setEnabled(true);
                mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.R1));
                mTvTips.setText(s);
            });
        }
    }

    @Override
    public void invalidContent() {
        // Skipped once the fragment is no longer added, since getString and the colour lookup need
        // an attached fragment.
        if (!isAdded()) {
            return;
        }
        mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.G1));
        mTvTips.setText(getString(R.string.str_msg_sent_verify_code, NumberUtil.formatPhoneNoSpace(mPhoneNo)));
    }

    @Override
    public void inputComplete(String code) {
        if (!isAdded()) {
            return;
        }
        //新协议
        if (TextUtils.equals(TYPE_NEW_VERIFY, mType)) {
            mSmsVM.checkNewVerificationCode(mVerificationId,
                    code, mPath,
                    res -> {
                        // A completed request is not enough. The CommonFlowRes result flag decides
                        // success, and a false flag shows the response's own error message.
                        if (res.isResult()) {
                            mTvSendSmsCode.setEnabled(true);
                            mVerifyCodeView.onClearVerifyCode();
                            // Here the dialog is dismissed before the listener gets nextStep and
                            // the code. The older branch below calls the listener first and
                            // dismisses afterwards.
                            dismiss();
                            if (listener != null) {
                                listener.onVerifySuccess(res.getNextStep(), code);
                            }
                        } else {
                            mTvSendSmsCode.setEnabled(true);
                            mVerifyCodeView.onVerifyCodeError();
                            mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.R1));
                            mTvTips.setText(res.getErrorMessage());
                        }

                    },
                    s -> {
                        // Both check-failure paths re-enable the resend button even while the
                        // countdown runs, and mark the code view as wrong.
                        mTvSendSmsCode.setEnabled(true);
                        mVerifyCodeView.onVerifyCodeError();
                        mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.R1));
                        mTvTips.setText(s);
                    });
        } else {
            // The older protocol passes only the response data string on, through the one-argument
            // onVerifySuccess.
            mSmsVM.checkVerificationCode(mPhoneNo, mType, code, s -> {
                        mTvSendSmsCode.setEnabled(true);
                        mVerifyCodeView.onClearVerifyCode();
                        if (listener != null) {
                            listener.onVerifySuccess(s);
                        }
                        dismiss();
                    },
                    s -> {
                        mTvSendSmsCode.setEnabled(true);
                        mVerifyCodeView.onVerifyCodeError();
                        mTvTips.setTextColor(ContextCompat.getColor(activity, R.color.R1));
                        mTvTips.setText(s);
                    });
        }
    }

    @Override
    public void onTick(int remain) {
        // Timer callbacks can arrive after the fragment is removed, and this check keeps getString
        // from running while detached.
        if (!isAdded()) {
            return;
        }
        mTvSendSmsCode.setText(getString(R.string.str_msg_remain_seconds, remain));
    }

    @Override
    public void onFinish() {
        if (!isAdded()) {
            return;
        }
        // After the countdown, the button is usable again and relabelled for a retry.
        mTvSendSmsCode.setEnabled(true);
        mTvSendSmsCode.setText(getString(R.string.common_retry_send));
        mTvSendSmsCode.setTextColor(ContextCompat.getColor(activity, R.color.Y1));
    }


    private void onShowKeyBoard() {
        EditText editText = mVerifyCodeView.getEditText();
        // Focusability is turned on before requestFocus so the edit text can take focus and
        // receive the forced soft keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // 请求获得焦点
        editText.requestFocus();
        this.showKeyboard(editText);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which hideInput
            // does on dismiss.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = mVerifyCodeView.getEditText();
        // Returns quietly if there is no input service or no edit text.
        if (v == null || imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
    }

    public SmsCodeListener getListener() {
        return listener;
    }

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden first, while the edit text is still in the dialog window and its
        // token is valid.
        hideInput();
        // The callback is cleared before cancelling, so no late onTick or onFinish touches the
        // dismissed dialog. Nor does the answer to a request still pending, which is cancelled.
        timer.setCallback(null);
        timer.cancel();
        mSmsVM.cancel();
        super.dismiss();
    }

    /**
     * Only the one-argument onVerifySuccess must be implemented. The new-protocol success and
     * onClose default to doing nothing, and onClose fires only from the close icon.
     */
    public interface SmsCodeListener {
        /**
         * 短信验证成功
         */
        void onVerifySuccess(String result);

        /**
         * 新协议  验证成功
         */
        default void onVerifySuccess(String nextStep, String code) {
        }

        /**
         * 取消
         */
        default void onClose() {
        }
    }
}
