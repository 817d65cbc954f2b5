/*
 * Shows a bottom-anchored sheet that lists strings, with a confirm button and an optional cancel
 * button. newInstance puts title, button text and the cancel flag into the arguments Bundle, while
 * the item list and the listener are plain fields set through the setters. onAttach may replace
 * the listener with the target fragment or the host. onCreateView looks up the views, and
 * initViewsAndEvents reads the arguments and binds the list and click handlers. onStop and onStart
 * toggle a flag so that a sheet coming back after being stopped does not replay its entry
 * animation.
 */
package cn.valrevia.hmbank.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valrevia.hmbank.base.dialog.BaseDialogFragment;
import cn.valrevia.hmbank.basic.R;
import cn.valrevia.hmbank.libs.utils.DensityUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MaterialActionSheetDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView mTvCommonConfirm;
    private TextView mTvCommonCancel;
    private List<String> mList;
    private OnSheetItemClickListener mListener;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    private boolean mIsShowLeftButton = false;
    /**
     * Set in onStop and cleared at the end of onStart. The first start uses
     * AnimationBottomToBottom, and a start that follows a stop uses AnimationNot.
     */
    private boolean isHide = false;

    public static MaterialActionSheetDialog newInstance(String title, String bottomContent) {
        return newInstance(title, bottomContent, false);
    }

    public static MaterialActionSheetDialog newInstance(String title, String bottomContent, boolean isShowLeftButton) {
        Bundle bundle = new Bundle();
        MaterialActionSheetDialog dialog = new MaterialActionSheetDialog();
        bundle.putString("title", title);
        bundle.putString("bottomContent", bottomContent);
        bundle.putBoolean("isShowLeftButton", isShowLeftButton);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener from setListener is overwritten here when the target fragment or the host
        // context implements the interface. The target fragment wins over the context.
        if (getTargetFragment() instanceof OnSheetItemClickListener) {
            mListener = (OnSheetItemClickListener) getTargetFragment();
        } else if (context instanceof OnSheetItemClickListener) {
            mListener = (OnSheetItemClickListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            //设置弹窗动画
            if (isHide) {
                dialog.getWindow().setWindowAnimations(R.style.AnimationNot);
            } else {
                dialog.getWindow().setWindowAnimations(R.style.AnimationBottomToBottom);
            }
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // Leaves 20 dp on each side: on a 1080 px screen at density 3, 1080 − 120 gives 960
            // px.
            lp.width = DensityUtils.getScreenWidth(mContext) - (int) DensityUtils.dpToPx(mContext, 40);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With bottom gravity, y lifts the sheet off the bottom edge, here by 60 px at density
            // 3.
            lp.y = (int) DensityUtils.dpToPx(mContext, 20);
            dialog.getWindow().setAttributes(lp);
        }
        isHide = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isHide = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (null != rootView) {
            // These lookups fill the fields that initViewsAndEvents and initView use.
            mRecyclerView = rootView.findViewById(R.id.recyclerView);
            mTvCommonConfirm = rootView.findViewById(R.id.tv_common_confirm);
            mTvCommonCancel = rootView.findViewById(R.id.tv_common_cancel);
        }
        return rootView;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.view_material_sheet;
    }

    @Override
    protected void initViewsAndEvents(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getString returns the default "" both when the key is missing and when a null
            // value was stored, so a null title shows as empty text.
            mDialogActionBar.setTitle(getArguments().getString("title", ""));
            mTvCommonConfirm.setText(getArguments().getString("bottomContent", ""));
            mIsShowLeftButton = getArguments().getBoolean("isShowLeftButton", false);
        }
        initView();
    }

    private void initView() {
        // The confirm button is shown even when bottomContent is empty or null.
        mTvCommonConfirm.setVisibility(View.VISIBLE);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = getAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setList(mList);
        // Forwards the sheet's own adapter, so the listener can fetch the tapped string by
        // position; without a listener a tap does nothing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mListener != null) {
                mListener.onItemClick(mAdapter, view, position);
            }
        });
        mTvCommonConfirm.setOnClickListener(this);
        // The action bar's close control is routed into onClick, which recognises it by the
        // iv_dialog_close id.
        mDialogActionBar.setCloseClickListener(this);
        // The cancel button gets visibility and a click handler only when the flag was passed to
        // newInstance; otherwise it keeps the layout's state.
        if (mIsShowLeftButton) {
            mTvCommonCancel.setVisibility(View.VISIBLE);
            mTvCommonCancel.setOnClickListener(this);
        }
    }

    private BaseQuickAdapter<String, BaseViewHolder> getAdapter() {
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_material_sheet_recycle_item) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_dialog_name, item);
                // Only the last row drops its divider and gets rounded bottom corners. With three
                // items, position 2 does, and positions 0 and 1 keep the divider.
                if (helper.getAdapterPosition() == mList.size() - 1) {
                    helper.setGone(R.id.view_dialog_line, true);
                    helper.setBackgroundResource(R.id.layout_item, R.drawable.public_dialog_bottom_corner_white_selector);
                } else {
                    helper.setGone(R.id.view_dialog_line, false);
                    helper.setBackgroundResource(R.id.layout_item, R.drawable.public_view_white_background_selector);
                }
            }
        };
    }


    /**
     * Works only once the dialog exists; before show() getDialog() is null and the value is not
     * stored for later.
     */
    public MaterialActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
        return this;
    }

    public MaterialActionSheetDialog setList(List<String> list) {
        this.mList = list;
        return this;
    }

    /**
     * Creates the list on first use; after setList, items are appended to the very list object the
     * caller passed in.
     */
    public MaterialActionSheetDialog addSheetItem(String strItem) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(strItem);
        return this;
    }

    public OnSheetItemClickListener getListener() {
        return mListener;
    }

    public MaterialActionSheetDialog setListener(OnSheetItemClickListener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Each button calls its callback and then dismisses. Both steps sit inside the listener check,
     * so with no listener these clicks leave the sheet open.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_dialog_close) {
            if (mListener != null) {
                mListener.onClose();
                dismiss();
            }
        } else if (viewId == R.id.tv_common_confirm) {
            if (mListener != null) {
                mListener.onConfirm();
                dismiss();
            }
        } else if (viewId == R.id.tv_common_cancel) {
            if (mListener != null) {
                mListener.onCancel();
                dismiss();
            }
        }
    }


    @Override
    protected boolean useBackgroundConner() {
        return false;
    }

    /**
     * Implementers must provide onItemClick and onConfirm; onCancel and onClose default to doing
     * nothing.
     */
    public interface OnSheetItemClickListener {

        /**
         * Item点击事件
         *
         * @param adapter  adapter
         * @param view     view
         * @param position position
         */
        void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

        /**
         * 确定事件
         */
        void onConfirm();

        /**
         * 取消事件
         */
        default void onCancel() {
        }

        /**
         * 关闭事件
         */
        default void onClose() {
        }
    }
}
