/*
 * Shows a dialog with one text field and a confirm button, plus an optional cancel button, and
 * hands the typed text to a callback. Callers take an instance from make(), chain setters that
 * only store fields, then call show() or show(type), which records the button mode and displays
 * the dialog through the base class. The stored fields are read when the fragment attaches and
 * builds its view: onAttach fills in default button texts, then initViewsAndEvents applies mode,
 * title, listeners, texts and hint. onActivityCreated then sizes the window.
 */
package cn.valrevia.hmbank.basic.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.valrevia.hmbank.base.dialog.VDDialogFragment;
import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.libs.utils.StringUtils;
import cn.valrevia.hmbank.ui.R;
import cn.valrevia.hmbank.ui.databinding.LayoutInputBoxBinding;

/**
 * 输入信息弹窗封装
 */
public class InputContentBox extends VDDialogFragment<LayoutInputBoxBinding> {

    /**
     * Mode values read by initType; the field type defaults to 0, so show() without an argument
     * gives the single-button layout.
     */
    public static final int MESSAGE_DOUBLE_CONFIRM = 1;
    private static final int MESSAGE_SINGLE_CONFIRM = 0;

    /**
     * Used for screen metrics and for showing; it is null when the fragment manager builds the
     * dialog through the public constructor.
     */
    private final FragmentActivity mActivity;

    /**
     * 标题
     */
    private String title;

    /**
     * hint
     */
    private String hintMsg;

    /**
     * ok按钮
     */
    private String okButtonMsg;

    /**
     * 设置取消按钮
     */
    private String cancelButtonMsg;

    /**
     * 取消或确定按钮监听
     */
    private OnInputConfirmListener mConfirmListener;
    /**
     * A null listener set through a setter leaves that button with no click handler at all, since
     * initListener skips null listeners.
     */
    private OnInputCancelListener mCancelListener;

    /**
     * 是否隐藏标题
     */
    private boolean isHideTitle = false;


    /**
     * 0 => 单按钮
     * 1 => 双按钮
     */
    private int type;

    /**
     * Callers get instances from make(). The default listeners just dismiss, so a caller that sets
     * no listener still gets a closing dialog.
     */
    private InputContentBox(FragmentActivity activity) {
        mConfirmListener = (inputBox, content) -> inputBox.dismiss();
        mCancelListener = (inputBox) -> inputBox.dismiss();
        mActivity = activity;
    }

    /**
     * For the fragment manager alone, which recreates a showing dialog after a rotation or a
     * process restore. That dialog has lost its texts and listeners, so it closes (see
     * closeWhenRestored).
     */
    public InputContentBox() {
        this(null);
    }

    @Override
    protected boolean closeWhenRestored() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // TextUtils.isEmpty treats null and "" alike, so an empty custom text is also replaced by
        // the common resource string.
        if (TextUtils.isEmpty(okButtonMsg)) {
            okButtonMsg = getString(R.string.common_confirm);
        }
        if (TextUtils.isEmpty(cancelButtonMsg)) {
            cancelButtonMsg = getString(R.string.common_cancel);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return cn.valrevia.hmbank.basic.R.layout.layout_input_box;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {

        initType();
        initTitle();
        initListener();

        // Both texts are non-empty here because onAttach filled any missing one before the view
        // was built.
        mBinding.tvConfirm.setText(okButtonMsg);
        mBinding.tvCancel.setText(cancelButtonMsg);
        //过滤特殊符号和表情
        StringUtils.setEditTextBanAllInputSpeChat(mBinding.etInputContent, 6);
        // With no hint set, whatever hint the layout defines stays.
        if (hintMsg != null) {
            mBinding.etInputContent.setHint(hintMsg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The cast truncates: on a 1080 px wide screen this gives 810 px, and on a 1081 px
            // screen 810.75 becomes 810.
            lp.width = (int) ((DensityUtils.getScreenWidth(mActivity) * 0.75));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * A type other than 0 or 1 matches neither branch, so button and divider visibility stay as
     * the layout defines them.
     */
    private void initType() {
        if (type == MESSAGE_SINGLE_CONFIRM) {
            mBinding.tvCancel.setVisibility(View.GONE);
            mBinding.line.setVisibility(View.GONE);
            // The confirm button is now the only button, so it takes the background with rounded
            // bottom corners.
            mBinding.tvConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, cn.valrevia.hmbank.basic.R.drawable.public_dialog_bottom_corner_white_selector));
        } else if (type == MESSAGE_DOUBLE_CONFIRM) {
            mBinding.line.setVisibility(View.VISIBLE);
            mBinding.tvCancel.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        if (isHideTitle) {
            mBinding.tvTitle.setVisibility(View.GONE);
            // The margin is changed only when the field's layout parameters support margins;
            // otherwise the field keeps its layout position.
            if (mBinding.etInputContent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mBinding.etInputContent.getLayoutParams());
                // Gives the field 22 dp of top space in place of the hidden title.
                layoutParams.topMargin = (int) DensityUtils.dpToPx(mActivity, 22);
                mBinding.etInputContent.setLayoutParams(layoutParams);
            }
        } else {
            mBinding.tvTitle.setVisibility(View.VISIBLE);
        }
        // The title text is applied even when the title is hidden, so a later visibility change
        // would show it.
        if (title != null) {
            mBinding.tvTitle.setText(title);
        }
    }

    private void initListener() {
        if (mConfirmListener != null) {
            // The text is read at click time, not when the dialog opens. A listener from
            // setConfirmListener replaces the default one that dismisses, so it must dismiss the
            // dialog itself if it should close.
            mBinding.tvConfirm.setOnClickListener(v -> {
                String inputContent = mBinding.etInputContent.getText().toString();
                mConfirmListener.onConfirmClick(this, inputContent);
            });
        }
        if (mCancelListener != null) {
            mBinding.tvCancel.setOnClickListener(v -> mCancelListener.onCancelClick(this));
        }
    }

    public static InputContentBox make(FragmentActivity activity) {
        return new InputContentBox(activity);
    }

    /**
     * 显示弹窗
     *
     * @return 弹窗
     */
    public InputContentBox show() {
        return show(MESSAGE_SINGLE_CONFIRM);
    }

    /**
     * 显示弹窗
     * 0 => 单按钮
     * 1 => 双按钮
     *
     * @return 弹窗
     */
    public InputContentBox show(int type) {
        this.type = type;
        // Calls the base class's show overload with the stored activity; the type must be set
        // first because initType reads it when the view is built.
        show(mActivity);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题文字
     * @return 弹窗
     */
    public InputContentBox setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置隐藏标题
     *
     * @param isHideTitle 是否隐藏标题
     * @return 弹窗
     */
    public InputContentBox setHideTitle(boolean isHideTitle) {
        this.isHideTitle = isHideTitle;
        return this;
    }

    /**
     * 设置 EditText hint 提示
     *
     * @param msg msg文字
     * @return 弹窗
     */
    public InputContentBox setMessage(String msg) {
        this.hintMsg = msg;
        return this;
    }

    /**
     * 设置确定按钮显示信息
     *
     * @param okMsg ok文字message
     * @return 弹窗
     */
    public InputContentBox setOkMessage(String okMsg) {
        this.okButtonMsg = okMsg;
        return this;
    }

    /**
     * 设置取消按钮消息
     *
     * @param cancelMsg 设置取消按钮
     * @return 弹窗
     */
    public InputContentBox setCancelButtonMsg(String cancelMsg) {
        this.cancelButtonMsg = cancelMsg;
        return this;
    }

    /**
     * 设置确定事件监听
     *
     * @param clickListener 确定事件
     * @return dialog
     */
    public InputContentBox setConfirmListener(OnInputConfirmListener clickListener) {
        this.mConfirmListener = clickListener;
        return this;
    }

    /**
     * 设置取消事件监听
     *
     * @param clickListener 取消监听
     * @return dialog
     */
    public InputContentBox setCancelListener(OnInputCancelListener clickListener) {
        this.mCancelListener = clickListener;
        return this;
    }

    public interface OnInputConfirmListener {
        void onConfirmClick(InputContentBox dialog, String content);
    }

    public interface OnInputCancelListener {
        void onCancelClick(InputContentBox dialog);
    }
}
