/*
 * Privacy-agreement dialog with three tappable texts. Disagreeing dismisses the dialog and exits
 * the app, while agreeing stores true under key_first_agree_privacy before dismissing. The
 * agreement text opens AgreementActivity with the cached base configuration. The window is styled
 * in onStart, once the dialog and its window exist.
 */
package com.dorvivia.qjj.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valrevia.common.utils.FastJsonUtil;
import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.libs.utils.SPManager;

import com.blankj.utilcode.util.AppUtils;
import com.dorvivia.qjj.R;
import com.dorvivia.qjj.entity.BaseConfigResponse;
import com.dorvivia.qjj.ui.activity.AgreementActivity;

public class AgreementDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static AgreementDialogFragment newInstance() {
        return new AgreementDialogFragment();
    }

    private TextView tv_agreement, tv_not_agree, tv_agree;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        tv_agreement = rootView.findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(this);
        tv_not_agree = rootView.findViewById(R.id.tv_not_agree);
        tv_not_agree.setOnClickListener(this);
        tv_agree = rootView.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogLayoutParams();
    }

    /**
     * Centers the dialog horizontally and makes it 80dp narrower than the screen; on a 1080px-wide
     * screen at density 3, 80dp is 240px, giving 840px. Returns quietly if there is no dialog or
     * window yet.
     */
    private void initDialogLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialogParams.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 80);
        dialog.getWindow().setAttributes(dialogParams);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_privacy_agreement;
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cases compare the clicked view's id; taps on other views fall through with no effect.
        switch (v.getId()) {
            case R.id.tv_not_agree:
                dismiss();
                AppUtils.exitApp();
                break;
            case R.id.tv_agreement:
                toAgreement();
                break;
            case R.id.tv_agree:
                // Only this branch writes the flag; disagreeing leaves it unchanged.
                SPManager.putBoolean("key_first_agree_privacy", true);
                dismiss();
                break;
        }
    }

    /**
     * Opens the agreement only when the base configuration is cached as JSON under
     * key_base_config_info and parses to an object with a non-empty service agreement. If the
     * cache is empty, parsing yields null, or the agreement text is empty, the tap does nothing.
     */
    private void toAgreement() {
        String baseConfigInfo = SPManager.getString("key_base_config_info", "");
        if (!TextUtils.isEmpty(baseConfigInfo)) {
            BaseConfigResponse config;
            config = FastJsonUtil.parseObject(baseConfigInfo, BaseConfigResponse.class);
            if (config != null && !TextUtils.isEmpty(config.getServiceAgreement())) {
                Intent intent = new Intent(mContext, AgreementActivity.class);
                intent.putExtra(AgreementActivity.KEY_BASE_CONFIG, config);
                startActivity(intent);
            }
        }
    }
}
