/*
 * Title bar for dialogs, built from R.layout.dialog_action_bar with a title, a close icon and a
 * back icon. Its setters return this so calls can be chained, while the two click-listener setters
 * return nothing. It keeps the context when it is an Activity and uses it when resolving the close
 * icon drawable.
 */
package cn.valrevia.hmbank.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.valrevia.hmbank.base.R;

public class DialogActionBar extends FrameLayout {
    private final AppCompatTextView mTvTitle;
    private final ImageView mIvClose;
    private final ImageView mIvBack;
    private Activity mActivity;

    public DialogActionBar(@NonNull Context context) {
        this(context, null);
    }

    public DialogActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated without a parent and then added, so the XML root's layout params are dropped
        // and the frame's defaults of match_parent in both directions apply.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_bar, null);

        // Title and close ids come from the ui module's R and the back id from this module's R.
        // All three must exist in the inflated layout, or the fields are null and the setters
        // throw.
        mTvTitle = view.findViewById(cn.valrevia.hmbank.ui.R.id.tv_dialog_title);
        mIvClose = view.findViewById(cn.valrevia.hmbank.ui.R.id.iv_dialog_close);
        mIvBack = view.findViewById(R.id.iv_dialog_back);

        addView(view);

        // mActivity stays null for any other context.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public DialogActionBar setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }
    public DialogActionBar setTitle(int rid) {
        mTvTitle.setText(rid);
        return this;
    }

    public DialogActionBar setCloseIcon(Drawable drawable) {
        mIvClose.setImageDrawable(drawable);
        return this;
    }
    public DialogActionBar setCloseIcon(int id) {
        // 非 Activity 上下文（如对话框）时使用视图自身的上下文
        mIvClose.setImageDrawable(ContextCompat.getDrawable(mActivity != null ? mActivity : getContext(), id));
        return this;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public DialogActionBar setCloseIconVisibility(int visibility) {
        mIvClose.setVisibility(visibility);
        return this;
    }
    /**
     * Returns void, so it cannot be chained like the other setters.
     */
    public void setCloseClickListener(OnClickListener clickListener) {
        mIvClose.setOnClickListener(clickListener);
    }

    public DialogActionBar setBackIconVisibility(int visibility) {
        mIvBack.setVisibility(visibility);
        return this;
    }
    public void setBackClickListener(OnClickListener clickListener) {
        mIvBack.setOnClickListener(clickListener);
    }

}
