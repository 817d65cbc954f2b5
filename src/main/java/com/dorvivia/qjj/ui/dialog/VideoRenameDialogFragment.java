/*
 * Shows a full-width rename dialog prefilled with the current name and, on confirm, reports the
 * trimmed new name to a listener. The old name travels in the arguments bundle from newInstance to
 * initViewsAndEvents. The listener comes from setListener if that was called before attach,
 * otherwise from the host activity or the target fragment in onAttach. onStart styles and sizes
 * the window, and onResume lets back and outside touches close the dialog.
 */
package com.dorvivia.qjj.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;

public class VideoRenameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText nameEdit;

    /**
     * Use this factory rather than the constructor: initViewsAndEvents reads "old_name" from the
     * arguments, and the system keeps arguments when it recreates a fragment, which it does not do
     * for plain fields.
     */
    public static VideoRenameDialogFragment newInstance(String oldName) {

        Bundle bundle = new Bundle();
        bundle.putString("old_name", oldName);

        VideoRenameDialogFragment fragment = new VideoRenameDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_mine_video_rename;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener already given through setListener is kept. The host activity is checked
        // before the target fragment, and if neither implements the interface mListener stays null
        // and confirm only dismisses.
        if (mListener != null) {
            return;
        }

        if (context instanceof OnRenameVideoConfirmClickListener) {
            this.mListener = (OnRenameVideoConfirmClickListener) context;
        } else if (getTargetFragment() instanceof OnRenameVideoConfirmClickListener) {
            this.mListener = (OnRenameVideoConfirmClickListener) getTargetFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        final String oldName = getArguments().getString("old_name");
        nameEdit = rootView.findViewById(R.id.et_new_name);
        nameEdit.setText(oldName);
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        initDialogLayoutParams();
    }

    private void initDialogLayoutParams() {
        // Returns early when there is no dialog window yet. Otherwise the window gets the
        // AnimationBottomToBottom style, full width, a height that fits the content and horizontal
        // centering.
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

    private OnRenameVideoConfirmClickListener mListener;

    public void setListener(OnRenameVideoConfirmClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRenameVideoConfirmClickListener {
        void onConfirm(String name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_confirm) {
            return;
        }
        // Surrounding spaces are trimmed, so input of only spaces counts as empty: a toast appears
        // and the dialog stays open. Otherwise the listener gets the trimmed text before the
        // dialog closes.
        String newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtils.show("请输入名称");
            return;
        }
        if (mListener != null) {
            mListener.onConfirm(newName);
        }

        dismiss();
    }
}
