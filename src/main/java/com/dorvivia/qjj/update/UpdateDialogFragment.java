/*
 * Dialog asking whether to update, with two buttons that each notify OnUpdateListener and then
 * dismiss. The listener comes from setListener, or else from the host context or target fragment
 * when the dialog attaches. The window is sized in onStart to the screen width minus 80dp, 350dp
 * tall, centered horizontally.
 */
package com.dorvivia.qjj.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.dorvivia.qjj.R;

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    private TextView tv_update, tv_not_update;
    private OnUpdateListener mListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener given through setListener takes precedence, so it must be set before the
        // dialog attaches. Because it lives only in a field, a recreated dialog falls back to the
        // host context or target fragment.
        if (mListener != null) return;
        if (context instanceof OnUpdateListener) {
            mListener = (OnUpdateListener) context;
        } else if (getTargetFragment() instanceof OnUpdateListener) {
            mListener = (OnUpdateListener) getTargetFragment();
        }
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        tv_not_update = rootView.findViewById(R.id.tv_not_update);
        tv_not_update.setOnClickListener(this);
        tv_update = rootView.findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogLayoutParams();
    }

    private void initDialogLayoutParams() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.gravity = Gravity.CENTER_HORIZONTAL;
        dialogParams.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 80);
        // Fixed 350dp height, for example 1050px at density 3.
        dialogParams.height = (int) DensityUtils.dpToPx(350);
        dialog.getWindow().setAttributes(dialogParams);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_update;
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    public void setListener(OnUpdateListener listener) {
        this.mListener = listener;
    }

    public interface OnUpdateListener {
        void onDoUpdate();

        void onNotUpdate();
    }

    @Override
    public void onClick(View v) {
        // The listener hears of the choice before the dialog dismisses; with no listener, either
        // button only closes the dialog.
        switch (v.getId()) {
            case R.id.tv_not_update:
                if (mListener != null) mListener.onNotUpdate();
                dismiss();
                break;
            case R.id.tv_update:
                if (mListener != null) mListener.onDoUpdate();
                dismiss();
                break;
        }
    }
}
