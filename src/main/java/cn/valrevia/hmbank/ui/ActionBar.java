/*
 * A top title bar view that inflates a layout holding a title, a left back item, a right more item
 * and a top divider line, and adds it as a child. Setters change the text, icons and visibility of
 * those parts, and most of them return the bar so calls can be chained. When the bar is hosted in
 * an Activity, tapping the back item finishes that Activity unless a different back listener has
 * been set.
 */
package cn.valrevia.hmbank.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 顶部标题栏
 */

public class ActionBar extends FrameLayout implements View.OnClickListener {
    private final AppCompatTextView mTvTitle;
    private final AppCompatTextView mTvBack;
    private final AppCompatTextView mTvMore;
    private final View mTopLine;
    /**
     * Set only when the constructing context is an Activity; it stays null otherwise, and onClick
     * then does nothing.
     */
    private Activity mActivity;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No parent is passed to inflate, so the inflated root's own layout attributes are not
        // applied; addView then attaches it with this FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.action_bar, null);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvBack = view.findViewById(R.id.tv_back);
        mTvMore = view.findViewById(R.id.tv_more);
        mTopLine = view.findViewById(R.id.top_line);
        this.addView(view);
        // The default back behavior is wired only for an Activity context; a context that merely
        // wraps an Activity leaves the back item without a listener until setBackClickListener is
        // called.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            mTvBack.setOnClickListener(this);
        }
    }

    /**
     * 设置标题
     */
    public ActionBar setTitle(String title) {
        this.mTvTitle.setText(title);
        return this;
    }

    /**
     * 设置标题
     */
    public ActionBar setTitle(@StringRes int rid) {
        this.mTvTitle.setText(rid);
        return this;
    }

    /**
     * 设置返回的标题
     */
    public ActionBar setBackTitle(String title) {
        this.mTvBack.setText(title);
        return this;
    }

    /**
     * 设置返回的标题
     */
    public ActionBar setBackTitle(@StringRes int rid) {
        this.mTvBack.setText(rid);
        return this;
    }

    /**
     * 设置返回的左图标
     */
    public ActionBar setBackIcon(Drawable left) {
        // setCompoundDrawables draws the icon with its existing bounds, so the caller must set
        // them first; the resource overload below uses the intrinsic size instead.
        this.mTvBack.setCompoundDrawables(left, null, null, null);
        return this;
    }

    /**
     * 设置返回的左图标
     */
    public ActionBar setBackIcon(@DrawableRes int id, Resources.Theme theme) {
        this.mTvBack.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(id, theme), null, null, null);
        return this;
    }

    /**
     * 设置返回的点击事件
     */
    public void setBackClickListener(OnClickListener clickListener) {
        // Replaces the listener set in the constructor, so back no longer finishes the Activity
        // unless the new listener does so.
        this.mTvBack.setOnClickListener(clickListener);
    }

    /**
     * 设置更多的标题
     */
    public ActionBar setMoreTitle(String title) {
        this.mTvMore.setText(title);
        return this;
    }

    /**
     * 设置更多的标题
     */
    public ActionBar setMoreTitle(@StringRes int rid) {
        this.mTvMore.setText(rid);
        return this;
    }

    /**
     * 设置更多的右图标
     */
    public ActionBar setMoreIcon(Drawable right) {
        this.mTvMore.setCompoundDrawables(null, null, right, null);
        return this;
    }

    /**
     * 设置更多的右图标
     */
    public ActionBar setMoreIcon(@DrawableRes int id, Resources.Theme theme) {
        this.mTvMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(id, theme), null);
        return this;
    }

    /**
     * Unlike most setters, these two return nothing and cannot be chained.
     */
    public void setMoreGone() {
        this.mTvMore.setVisibility(GONE);
    }

    public void setMoreVisible() {
        this.mTvMore.setVisibility(VISIBLE);
    }

    /**
     * 设置隐藏或显示顶部的线
     */
    public ActionBar setHideTopLine(boolean isHide) {
        this.mTopLine.setVisibility(isHide ? GONE : VISIBLE);
        return this;
    }

    /**
     * 设置更多的点击事件
     */
    public void setMoreClickListener(OnClickListener clickListener) {
        this.mTvMore.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {
        // Only the back item is registered with this listener, and only it finishes the Activity.
        if (v.getId() == R.id.tv_back) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }
}
