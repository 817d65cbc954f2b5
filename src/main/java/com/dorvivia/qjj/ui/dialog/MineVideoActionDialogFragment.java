/*
 * Presents a bottom-anchored action sheet for a video with four rows: rename, edit, share and
 * delete. Each tap reaches onClick, which calls the matching listener method if a listener exists
 * and then always dismisses. The listener comes from setListener, or else from the host context or
 * target fragment during onAttach. onStart makes the window full width at the bottom, and onResume
 * enables cancelling by back or by an outside touch.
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
 * 功能：视频操作弹窗
 */
public class MineVideoActionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnMineVideoActionClickListener mListener;

    public static MineVideoActionDialogFragment newInstance() {
        Bundle args = new Bundle();
        MineVideoActionDialogFragment fragment = new MineVideoActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_mine_video_action;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener supplied earlier through setListener is never overwritten here; otherwise the
        // context is checked before the target fragment.
        if (mListener != null) {
            return;
        }
        if (context instanceof OnMineVideoActionClickListener) {
            mListener = (OnMineVideoActionClickListener) context;
        } else {
            if (getTargetFragment() instanceof OnMineVideoActionClickListener) {
                mListener = (OnMineVideoActionClickListener) getTargetFragment();
            }
        }
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        // Set on every resume; cancelling through back or an outside touch closes the sheet
        // without calling any listener method.
        if (dialog != null && dialog.getWindow() != null) {
            //点击区域外消失
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.ll_rename).setOnClickListener(this);
        view.findViewById(R.id.ll_edit).setOnClickListener(this);
        view.findViewById(R.id.ll_share).setOnClickListener(this);
        view.findViewById(R.id.ll_delete).setOnClickListener(this);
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
        // Bottom-aligned and horizontally centred, full width with wrap-content height; applied in
        // onStart because the window exists only by then.
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Replaces any current listener; called before attach, it also stops onAttach from looking one
     * up.
     */
    public void setListener(OnMineVideoActionClickListener dialogClickListener) {
        mListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the four wired rows are handled and any other id is ignored. The listener is called
        // before dismiss, so it runs while the sheet is still attached.
        switch (v.getId()) {
            case R.id.ll_rename:
                if (mListener != null) {
                    mListener.onRename();
                }
                dismiss();
                break;
            case R.id.ll_edit:
                if (mListener != null) {
                    mListener.onEdit();
                }
                dismiss();
                break;
            case R.id.ll_share:
                if (mListener != null) {
                    mListener.onShare();
                }
                dismiss();
                break;
            case R.id.ll_delete:
                if (mListener != null) {
                    mListener.onDelete();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each method corresponds to one row and fires just before the sheet dismisses; implementers
     * may be the host activity, the target fragment or an object given to setListener.
     */
    public interface OnMineVideoActionClickListener {
        /**
         * 重命名
         */
        void onRename();

        /**
         * 编辑
         */
        void onEdit();

        /**
         * 分享
         */
        void onShare();

        /**
         * 删除
         */
        void onDelete();

    }
}
