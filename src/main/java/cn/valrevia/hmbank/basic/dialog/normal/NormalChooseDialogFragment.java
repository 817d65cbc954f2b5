/*
 * Shows a titled dialog at the bottom of the screen that lists BaseItems for single selection.
 * newInstance packs the title, style and list into the arguments, and initViewsAndEvents reads
 * them back, sets the title and close button, and builds the list with NormalChooseDialogAdapter.
 * onStart then sizes and positions the window. Tapping a row marks it as the only selected item,
 * reports it to the listener and dismisses the dialog. The close button reports a cancel and
 * dismisses. The listener comes from setListener, or else from the host context or the target
 * fragment found at attach time.
 */
package cn.valrevia.hmbank.basic.dialog.normal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.basic.dialog.normal.listener.OnNormalDialogClickListener;
import cn.valrevia.hmbank.basic.enity.BaseItems;
import cn.valrevia.hmbank.config.router.RAction;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 普通的以select方式选择的Dialog，有title的Dialog
 */
public class NormalChooseDialogFragment<T extends BaseItems> extends BaseDialogFragment implements View.OnClickListener {
    private static final String ARG_DIALOG_TITLE_INFO = "TITLE_INFO";
    private static final String ARG_DIALOG_LIST_INFO = "LIST_INFO";
    private static final String ARG_DIALOG_STYLE_INFO = "STYLE_INFO";
    private String mTitle;
    private int mStyle;
    private List<T> mList;
    private NormalChooseDialogAdapter<T> mAdapter;
    private OnNormalDialogClickListener<T> mListener;

    public static <T extends BaseItems> NormalChooseDialogFragment<T> newInstance(String title, List<T> list) {
        return newInstance(title, RAction.STYLE_NORMAL, list);
    }

    /**
     * @param style 1为银行卡选择布局，其余为普通选择布局
     */
    public static <T extends BaseItems> NormalChooseDialogFragment<T> newInstance(String title, int style, List<T> list) {
        final Bundle args = new Bundle();
        final NormalChooseDialogFragment<T> fragment = new NormalChooseDialogFragment<>();
        args.putString(ARG_DIALOG_TITLE_INFO, title);
        args.putInt(ARG_DIALOG_STYLE_INFO, style);
        // The list must be Serializable, such as an ArrayList, or this cast throws
        // ClassCastException.
        args.putSerializable(ARG_DIALOG_LIST_INFO, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 可以通过setListener()设置接口回调
        if (mListener != null) {
            return;
        }
        // 如果没有设置接口回调，则由默认实现该接口的依附者通知接口回调
        if (context instanceof OnNormalDialogClickListener) {
            // Only the interface is checked here; the element type T cannot be, because generics
            // are erased at runtime.
            mListener = (OnNormalDialogClickListener<T>) context;
        } else {
            final Fragment fragment = getTargetFragment();
            if (fragment instanceof OnNormalDialogClickListener) {
                mListener = (OnNormalDialogClickListener<T>) fragment;
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_normal;
    }

    @Override
    protected void initViewsAndEvents(View rootView, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_DIALOG_TITLE_INFO);
            mStyle = getArguments().getInt(ARG_DIALOG_STYLE_INFO, RAction.STYLE_NORMAL);
            // mList stays null when the argument is missing or is not a List, and the height rule
            // in initDialogLayoutParams treats null as a short list.
            if (getArguments().getSerializable(ARG_DIALOG_LIST_INFO) instanceof List) {
                mList = (List<T>) getArguments().getSerializable(ARG_DIALOG_LIST_INFO);
            }
        }
        final RecyclerView recycle_view = rootView.findViewById(R.id.recycle_view);

        mDialogActionBar.setTitle(mTitle);
        mDialogActionBar.setCloseClickListener(this);

        initRecyclerView(recycle_view);
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the window attributes set afterwards replace its
        // default size and position.
        super.onStart();
        // 设置布局参数
        initDialogLayoutParams();
    }

    private void initRecyclerView(RecyclerView recycle_view) {
        recycle_view.setNestedScrollingEnabled(false);
        recycle_view.setHasFixedSize(true);
        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));

        // The row layout depends on mStyle, so the arguments must be read before this runs.
        mAdapter = new NormalChooseDialogAdapter<>(mStyle);
        // item点击事件
        setAdapterOnItemListener();
        recycle_view.setAdapter(mAdapter);
        // Click positions index straight into mList, so the adapter must hold the items in the
        // same order as mList.
        mAdapter.setList(mList);
    }

    private void initDialogLayoutParams() {
        final Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // 设置弹出动画
        dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);

        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The window spans the screen width minus 40 dp and, being centered horizontally, keeps 20
        // dp on each side.
        layoutParams.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 40);
        // 超过6个则固定高度
        if (mList != null && mList.size() > 6) {
            layoutParams.height = (int) DensityUtils.dpToPx(mContext, 404);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // With bottom gravity, y lifts the window 20 dp above the bottom edge of the screen.
        layoutParams.y = (int) DensityUtils.dpToPx(mContext, 20);
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void setAdapterOnItemListener() {
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Selection is single: every item is cleared first, then only the tapped position is
            // set, and setList redraws the rows with the new colors and icons.
            for (int index = 0; index < mList.size(); index++) {
                mList.get(index).setSelect(false);
            }
            mList.get(position).setSelect(true);
            mAdapter.setList(mList);
            // Without a listener the new selection is still shown, but the dialog stays open.
            if (mListener != null) {
                mListener.onDialogItemClick(mList.get(position));
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_dialog_close) {
            if (mListener != null) {
                mListener.onDialogCloseClick();
            }
            // The dialog is dismissed whether or not a listener exists, after any listener has
            // been told of the cancel.
            dismiss();
        }
    }

    public void setListener(OnNormalDialogClickListener<T> normalDialogClickListener) {
        mListener = normalDialogClickListener;
    }
}
