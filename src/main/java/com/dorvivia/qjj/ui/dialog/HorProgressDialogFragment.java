/*
 * Shows a horizontally centred dialog with a progress bar and a percentage label.
 * initViewsAndEvents binds the two views, and setProgress then updates both together, so
 * setProgress may be called only after the view has been created. onStart sizes the window, and a
 * listener can be given through setListener or found on the host context or target fragment in
 * onAttach.
 */
package com.dorvivia.qjj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.dorvivia.qjj.R;

public class HorProgressDialogFragment extends BaseDialogFragment {

    private OnDialogClickListener mListener;

    private ProgressBar progress_bar;
    private TextView tv_progress;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_progress;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same precedence as the other dialogs: the value from setListener wins, then the context,
        // then the target fragment.
        if (mListener != null) {
            return;
        }
        if (context instanceof OnDialogClickListener) {
            mListener = (OnDialogClickListener) context;
        } else {
            if (getTargetFragment() instanceof OnDialogClickListener) {
                mListener = (OnDialogClickListener) getTargetFragment();
            }
        }
    }
    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        progress_bar = view.findViewById(R.id.progress_bar);
        tv_progress = view.findViewById(R.id.tv_progress);
    }

    /**
     * Writes one value to both views. For example, 42 sets the bar to 42 and the label to "42%";
     * the label shows any passed number with the sign appended and does no clamping.
     */
    public void setProgress(int progress){
        progress_bar.setProgress(progress);
        tv_progress.setText(progress+"%");
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogLayoutParams();
    }

    private void initDialogLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // Subtracts 40dp from the screen width. For example, on a 1080-pixel screen where 40dp is
        // 120 pixels, the dialog is 960 pixels wide.
        lp.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 40.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Replaces any listener; set before attach, it keeps onAttach from looking one up.
     */
    public void setListener(OnDialogClickListener mListener) {
        this.mListener = mListener;
    }


    public interface OnDialogClickListener {
        /**
         * 关闭
         */
        void onClose();

        /**
         * 确定
         *
         * @param text
         */
        void onConfirm(String text,int colorValue);
    }
}
