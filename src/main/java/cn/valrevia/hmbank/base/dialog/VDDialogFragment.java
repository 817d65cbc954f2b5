/*
 * Inflates a dialog fragment's content layout through data binding and keeps the binding in
 * mBinding for subclasses. Subclasses supply the layout id, and two hooks decide whether the
 * content is wrapped in a shared frame with an action bar and whether that frame keeps rounded
 * corners. Both hooks return false here, so by default the binding root is the whole view.
 */
package cn.valrevia.hmbank.base.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.valrevia.hmbank.base.R;

public abstract class VDDialogFragment<VD extends ViewDataBinding> extends BaseDialogFragment {

    /**
     * Null until onCreateView runs, and stays null when the layout id is 0.
     */
    protected VD mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        keepFontSize();
        // A layout id of 0 hands view creation to the base class.
        if (getContentViewLayoutID() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view;
        if (useActionBar()) {
            // The frame is returned as the view; the content binding is inflated into its content
            // container and attached at once, so mBinding's root is a child of the frame.
            view = inflater.inflate(R.layout.dialog_fragment_base, container, false);
            mDialogActionBar = view.findViewById(R.id.dialog_ActionBar);
            // Without corners the card becomes transparent and square, and the action bar's
            // background alone supplies rounded top corners.
            if (!useBackgroundConner()) {
                CardView cardView = view.findViewById(R.id.cardView);
                cardView.setCardBackgroundColor(Color.TRANSPARENT);
                cardView.setRadius(0);
                mDialogActionBar.setBackgroundResource(R.drawable.public_dialog_top_corner_white_normal);
            }
            mDialogActionBar.setCloseClickListener(v -> dismissAllowingStateLoss());
            mBinding = DataBindingUtil
                    .inflate(inflater, getContentViewLayoutID(), view.findViewById(R.id.content_container), true);
        } else {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            mBinding = DataBindingUtil.inflate(inflater, getContentViewLayoutID(), container, false);
            view = mBinding.getRoot();
        }
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected boolean useActionBar() {
        return false;
    }

    /**
     * 自定义弹窗背景，是否带有圆角
     */
    @Override
    protected boolean useBackgroundConner() {
        return false;
    }
}
