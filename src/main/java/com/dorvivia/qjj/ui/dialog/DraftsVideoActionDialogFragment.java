/*
 * Presents a bottom-anchored action sheet for a draft video with four rows: re-edit, copy,
 * generate video and delete. Each tap goes to onClick, which calls the matching listener method
 * and then dismisses, so every row closes the sheet even when no listener exists. The listener is
 * taken from setListener, or else from the host context or target fragment during onAttach.
 * onStart sizes the window to full width at the bottom, and onResume allows cancelling by back or
 * by an outside touch.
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
 * 功能：草稿箱视频操作弹窗
 */
public class DraftsVideoActionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private OnDraftsVideoActionClickListener mListener;

    public static DraftsVideoActionDialogFragment newInstance() {
        Bundle args = new Bundle();
        DraftsVideoActionDialogFragment fragment = new DraftsVideoActionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_drafts_video_action;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An explicitly set listener is kept across re-attach; only when none exists is the
        // context checked, then the target fragment.
        if (mListener != null) {
            return;
        }
        if (context instanceof OnDraftsVideoActionClickListener) {
            mListener = (OnDraftsVideoActionClickListener) context;
        } else {
            if (getTargetFragment() instanceof OnDraftsVideoActionClickListener) {
                mListener = (OnDraftsVideoActionClickListener) getTargetFragment();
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
        // Reapplied on every resume, so back and outside touches keep cancelling the sheet; a
        // cancel made this way calls no listener method.
        if (dialog != null && dialog.getWindow() != null) {
            //点击区域外消失
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.ll_re_edit).setOnClickListener(this);
        view.findViewById(R.id.ll_copy).setOnClickListener(this);
        view.findViewById(R.id.ll_generate_video).setOnClickListener(this);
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
        // Full width and wrap-content height, pinned to the bottom and centred horizontally;
        // reapplied on each onStart once the window exists.
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }


    /**
     * Overrides any current listener; when called before attach, it also stops onAttach from
     * looking one up.
     */
    public void setListener(OnDraftsVideoActionClickListener dialogClickListener) {
        mListener = dialogClickListener;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four wired rows fall to default and do nothing. Each matched row
        // notifies first and dismisses afterwards, so the listener runs while the sheet is still
        // showing.
        switch (v.getId()) {
            case R.id.ll_re_edit:
                if (mListener != null) {
                    mListener.onReEdit();
                }
                dismiss();
                break;
            case R.id.ll_copy:
                if (mListener != null) {
                    mListener.onCopy();
                }
                dismiss();
                break;
            case R.id.ll_generate_video:
                if (mListener != null) {
                    mListener.onGenerateVideo();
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
     * Implemented by the host activity, the target fragment or an object passed to setListener.
     * Each method is invoked from onClick just before the sheet dismisses.
     */
    public interface OnDraftsVideoActionClickListener {
        /**
         * 重新编辑
         */
        void onReEdit();

        /**
         * 复制
         */
        void onCopy();

        /**
         * 生成视频
         */
        void onGenerateVideo();

        /**
         * 删除
         */
        void onDelete();

    }
}
