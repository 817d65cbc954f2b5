/*
 * Builds and shows a one- or two-button prompt dialog through a fluent chain: make() takes the
 * host activity, the setters store title, message, button texts and listeners in fields, and show
 * or showAllowingStateLoss records the type and commits an add transaction. Nothing is drawn until
 * the fragment manager builds the view; initViewsAndEvents then reads those fields, applying type,
 * title and listeners before the texts. onAttach fills in button texts left empty, and
 * onActivityCreated sizes the dialog window from the activity's screen width. Setters take effect
 * only if called before the view is built, so chain them before show.
 */
package cn.valrevia.hmbank.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.valrevia.hmbank.libs.utils.DensityUtils;
import cn.valrevia.hmbank.ui.R;
import cn.valrevia.hmbank.ui.databinding.LayoutMessageBoxBinding;

/**
 * 消息提示框
 */
public class MessageBox extends VDDialogFragment<LayoutMessageBoxBinding> {

    /**
     * When true, initTitle hides the title and gives the message a fixed top margin instead.
     */
    private boolean isHideTitle = false;

    private String title;

    private String msg;

    /**
     * Used only when msg is null; a plain string set through setMessage(String) wins over this.
     */
    private SpannableString mSpannableMessage;

    private String okButtonMsg;

    private String cancelButtonMsg;

    /**
     * Both default listeners just dismiss the box; a replacement listener that should also close
     * it must dismiss the fragment it receives itself.
     */
    private OnClickListener mConfirmListener = fragment -> dismiss();

    private OnClickListener mCancelListener = fragment -> dismiss();

    /**
     * Null when the fragment manager recreated the box through the no-argument constructor.
     */
    private final FragmentActivity mActivity;
    /**
     * 消息提示框的类型
     */
    private int type;

    /**
     * 消息提示框类型常量， 默认单按钮
     */
    private static final int MESSAGE_SINGLE_CONFIRM = 0x0;

    /**
     * 消息提示框类型常量 - 双按钮
     */
    public static final int MESSAGE_DOUBLE_CONFIRM = 0x1;

    /**
     * Callers get instances from make(). The activity is kept for its fragment manager and its
     * screen width.
     */
    private MessageBox(FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * For the fragment manager alone, which recreates a showing box after a rotation or a process
     * restore. That box has lost its texts and listeners, so it closes (see closeWhenRestored).
     */
    public MessageBox() {
        this(null);
    }

    @Override
    protected boolean closeWhenRestored() {
        return true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Runs on attach, before the view is built, so a button text left null or set to an empty
        // string falls back to the shared confirm or cancel string; getString needs the fragment
        // attached, so this cannot happen in the setters.
        if (TextUtils.isEmpty(okButtonMsg)) {
            okButtonMsg = getString(R.string.common_confirm);
        }
        if (TextUtils.isEmpty(cancelButtonMsg)) {
            cancelButtonMsg = getString(R.string.common_cancel);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return cn.valrevia.hmbank.base.R.layout.layout_message_box;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {

        // initType hides the cancel button and divider first; the hidden cancel button still
        // receives its text below but is not shown.
        initType();
        initTitle();
        initListener();
        mBinding.tvConfirm.setText(okButtonMsg);
        mBinding.tvCancel.setText(cancelButtonMsg);
        // A plain message takes precedence, and only the spannable one gets LinkMovementMethod so
        // its clickable spans respond to taps.
        if (msg != null) {
            mBinding.tvMessage.setText(msg);
        } else if (mSpannableMessage != null) {
            mBinding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            mBinding.tvMessage.setText(mSpannableMessage);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is null when the fragment is not shown as a dialog, and then there is no
        // window to size.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // 隐藏背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is three quarters of the screen width, e.g. a 1080 px screen gives (int)(1080
            // * 0.75) = 810 px; height follows the content.
            p.width = (int) (DensityUtils.getScreenWidth(mActivity) * 0.75);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    /**
     * 初始化不同类型的消息提示框
     */
    private void initType() {
        // Single mode hides the cancel button and its divider and gives the confirm button the
        // bottom-corner selector background.
        if (type == MESSAGE_SINGLE_CONFIRM) {
            mBinding.tvCancel.setVisibility(View.GONE);
            mBinding.line.setVisibility(View.GONE);
            mBinding.tvConfirm.setBackgroundDrawable(ContextCompat.getDrawable(mContext, cn.valrevia.hmbank.base.R.drawable.public_dialog_bottom_corner_white_selector));
        } else if (type == MESSAGE_DOUBLE_CONFIRM) {
            mBinding.line.setVisibility(View.VISIBLE);
            mBinding.tvCancel.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        if (isHideTitle) {
            mBinding.tvTitle.setVisibility(View.GONE);
            // The margin changes only if tvMessage has margin-capable layout params; 22 dp is
            // converted to pixels with the activity's density.
            if (mBinding.tvMessage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBinding.tvMessage.getLayoutParams();
                lp.topMargin = (int) DensityUtils.dpToPx(mActivity, 22);
                mBinding.tvMessage.setLayoutParams(lp);
            }

        } else {
            mBinding.tvTitle.setVisibility(View.VISIBLE);
        }

        // A null title leaves the layout's own title text in place.
        if (title != null) {
            mBinding.tvTitle.setText(title);
        }
    }

    private void initListener() {
        // A listener set to null leaves that button with no click handler from this class, so
        // tapping it does not close the box.
        if (mConfirmListener != null) {
            mBinding.tvConfirm.setOnClickListener(v -> mConfirmListener.onClick(MessageBox.this));
        }
        if (mCancelListener != null) {
            mBinding.tvCancel.setOnClickListener(v -> mCancelListener.onClick(MessageBox.this));
        }
    }

    /**
     * 构建MessageBox
     *
     * @param activity activity
     * @return MessageBox
     */
    public static MessageBox make(FragmentActivity activity) {
        return new MessageBox(activity);
    }

    /**
     * 显示MessageBox, 默认显示单确定类型的消息提醒框
     *
     * @return MessageBox
     */
    public MessageBox show() {
        // Defaults to single-button mode.
        return show(MESSAGE_SINGLE_CONFIRM);
    }

    /**
     * 显示MessageBox
     *
     * @return MessageBox
     */
    public MessageBox show(int type) {
        // Both show variants commit allowing state loss, so showing after the activity saved its
        // state does not throw, but the box may then be dropped on restore.
        return showAllowingStateLoss(type);
    }

    /**
     * 显示MessageBox, 默认显示单确定类型的消息提醒框
     *
     * @return MessageBox
     */
    public MessageBox showAllowingStateLoss() {
        return showAllowingStateLoss(MESSAGE_SINGLE_CONFIRM);
    }

    /**
     * 显示MessageBox
     *
     * @return MessageBox
     */
    public MessageBox showAllowingStateLoss(int type) {
        // Stored before the add is committed because initType reads it only later, when the view
        // is created.
        this.type = type;
        try {
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            // Added with no container, so the dialog fragment shows as a dialog; it is tagged with
            // its simple class name, and several boxes can share that tag.
            transaction.add(this, this.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public MessageBox setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageBox setHideTitle(boolean isHideTitle) {
        this.isHideTitle = isHideTitle;
        return this;
    }

    public MessageBox setMessage(String message) {
        this.msg = message;
        return this;
    }

    /**
     * Overload is picked by static type; a bare null argument would be ambiguous between the two
     * setMessage methods.
     */
    public MessageBox setMessage(SpannableString msg) {
        this.mSpannableMessage = msg;
        return this;
    }

    public MessageBox setOkMessage(String msg) {
        okButtonMsg = msg;
        return this;
    }

    public MessageBox setCancelButtonMsg(String msg) {
        cancelButtonMsg = msg;
        return this;
    }

    /**
     * 添加确认按钮事件
     */
    public MessageBox setConfirmListener(OnClickListener clickListener) {
        this.mConfirmListener = clickListener;
        return this;
    }

    /**
     * 添加取消按钮事件
     */
    public MessageBox setCancelListener(OnClickListener clickListener) {
        this.mCancelListener = clickListener;
        return this;
    }
}
