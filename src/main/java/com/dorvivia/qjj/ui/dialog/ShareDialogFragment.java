/*
 * Presents a bottom share sheet with six share rows and a close icon, each routed to one listener
 * method. onClick notifies the listener when one exists and then always dismisses, so any tap
 * closes the sheet. The listener comes from setListener, or else from the host context or target
 * fragment during onAttach. onStart lays the window out at full width along the bottom edge.
 */
package com.dorvivia.qjj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;

import com.dorvivia.qjj.R;

/**
 * 功能：分享
 */
public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnShareDialogClickListener mListener;

    public static ShareDialogFragment newInstance() {
        Bundle args = new Bundle();
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_share;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener given through setListener is kept on re-attach; otherwise the host context is
        // tried first, then the target fragment.
        if (mListener != null) {
            return;
        }
        if (context instanceof OnShareDialogClickListener) {
            mListener = (OnShareDialogClickListener) context;
        } else {
            if (getTargetFragment() instanceof OnShareDialogClickListener) {
                mListener = (OnShareDialogClickListener) getTargetFragment();
            }
        }
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        // The close icon goes through the same onClick as the six share rows and is the only view
        // whose branch calls onClose.
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wx).setOnClickListener(this);
        view.findViewById(R.id.ll_share_pyq).setOnClickListener(this);
        view.findViewById(R.id.ll_share_wb).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
        view.findViewById(R.id.ll_share_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.ll_share_dd).setOnClickListener(this);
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
        // Pinned to the bottom edge and horizontally centred, full width with wrap-content height;
        // applied in onStart once the dialog window exists.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Overrides any current listener; called before attach, it also keeps onAttach from looking
     * one up.
     */
    public void setListener(OnShareDialogClickListener dialogClickListener) {
        mListener = dialogClickListener;
    }


    @Override
    public void onClick(View v) {
        // Each share id maps to exactly one listener method; unmatched ids hit default and neither
        // notify nor dismiss.
        switch (v.getId()) {
            case R.id.ll_share_wx:
                if (mListener != null) {
                    mListener.onShareWX();
                }
                dismiss();
                break;
            case R.id.ll_share_pyq:
                if (mListener != null) {
                    mListener.onSharePYQ();
                }
                dismiss();
                break;
            case R.id.ll_share_wb:
                if (mListener != null) {
                    mListener.onShareWB();
                }
                dismiss();
                break;
            case R.id.ll_share_qq:
                if (mListener != null) {
                    mListener.onShareQQ();
                }
                dismiss();
                break;
            case R.id.ll_share_qq_zone:
                if (mListener != null) {
                    mListener.onShareQQZone();
                }
                dismiss();
                break;
            case R.id.ll_share_dd:
                if (mListener != null) {
                    mListener.onShareDD();
                }
                dismiss();
                break;
            // Closing reports onClose before dismissing, so the listener can tell an explicit
            // close apart from a share choice.
            case R.id.iv_close:
                if (mListener != null) {
                    mListener.onClose();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Six methods cover the share rows, named after their targets as they stand, and onClose
     * covers the close icon. Each is called just before the sheet dismisses.
     */
    public interface OnShareDialogClickListener {
        /**
         * 微信
         */
        void onShareWX();
        /**
         * 朋友圈
         */
        void onSharePYQ();
        /**
         * 微博
         */
        void onShareWB();
        /**
         * QQ
         */
        void onShareQQ();
        /**
         * QQ空间
         */
        void onShareQQZone();
        /**
         * 钉钉
         */
        void onShareDD();

        /**
         * 关闭
         */
        void onClose();

    }
}
