/*
 * Renders one tab of UITabLayout from the state held in a UITabLayout.Tab. Instances come from
 * newInstance, which inflates the item layout, and onFinishInflate then caches the child views, so
 * bindTab and the update methods expect an inflated view. bindTab stores the tab and writes itself
 * back into tab.tabView, which is how the layout and the Tab's refresh and badge methods reach
 * this view. updateTabView redraws everything from the tab's fields, while updateRedPoint and
 * clearRedPoint change only the two badge views.
 */
package cn.valrevia.hmbank.ui.uiTabLayout.tablayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.valrevia.hmbank.ui.R;
import cn.valrevia.hmbank.ui.uiTabLayout.util.ViewUtils;

public class TabItemView extends ConstraintLayout {

    /**
     * Set only by bindTab; until then updateTabView does nothing and the two badge queries return
     * false.
     */
    private UITabLayout.Tab mTab;

    /**
     * Group holding the name, icon and badge views; it is shown in normal mode and hidden by the
     * image modes.
     */
    private Group mNormalView;
    private ImageView mMidImg;
    private ImageView mLargeImg;

    private TextView mTypeName;
    private ImageView mIcon;
    private View mRedPointView;
    private TextView mRedPointTextView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The cast requires the root of public_tablayout_item to be a TabItemView, and onFinishInflate
     * runs during that inflation, so the returned view already has its children cached.
     */
    public static TabItemView newInstance(ViewGroup parent) {
        return (TabItemView) ViewUtils.newInstance(parent, R.layout.public_tablayout_item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNormalView = findViewById(R.id.normal_layout);
        mMidImg = findViewById(R.id.mid_icon);
        mLargeImg = findViewById(R.id.large_icon);

        mTypeName = findViewById(R.id.name);
        mIcon = findViewById(R.id.icon);
        mRedPointView = findViewById(R.id.red_point);
        mRedPointTextView = findViewById(R.id.red_point_text);
    }

    public void bindTab(UITabLayout.Tab tab) {
        this.mTab = tab;
        // The back-reference lets UITabLayout.handleChange and the Tab's refresh and badge methods
        // redraw this view without looking it up.
        this.mTab.tabView = this;
        updateTabView();
    }

    /**
     * Chooses one of three modes in priority order: big image wins over mid image, which wins over
     * the normal icon-and-name layout. In each mode a resource id above zero is used directly, and
     * the tab's iconLoader is used only when that id is 0 or less.
     */
    public void updateTabView() {
        if (mTab == null) {
            return;
        }

        if (mTab.isBigImg) {
            mLargeImg.setVisibility(View.VISIBLE);
            mNormalView.setVisibility(View.GONE);
            mMidImg.setVisibility(View.GONE);
            mRedPointView.setVisibility(View.GONE);
            mRedPointTextView.setVisibility(View.GONE);
            if (mTab.defaultLargeImg > 0) {
                mLargeImg.setImageResource(mTab.defaultLargeImg);
            } else if (mTab.iconLoader != null) {
                mTab.iconLoader.loadIcon(mTab, mLargeImg, mTab.isSelected);
            }
        } else if (mTab.showMidImg) {

            // A mid-image tab shows its mid image only while selected; unselected, it falls back
            // to the normal layout with the default color and icon.
            if (mTab.isSelected) {
                mMidImg.setVisibility(View.VISIBLE);
                mNormalView.setVisibility(View.GONE);
                mRedPointView.setVisibility(View.GONE);
                mRedPointTextView.setVisibility(View.GONE);
                if (mTab.selectedMidImg > 0) {
                    mMidImg.setImageResource(mTab.selectedMidImg);
                } else if (mTab.iconLoader != null) {
                    mTab.iconLoader.loadIcon(mTab, mMidImg, true);
                }
            } else {
                mMidImg.setVisibility(View.GONE);
                mNormalView.setVisibility(View.VISIBLE);
                mRedPointView.setVisibility(showRedPoint() ? View.VISIBLE : View.GONE);
                mRedPointTextView.setText(String.valueOf(mTab.redPoint));
                mRedPointTextView.setVisibility(showRedPointText() ? View.VISIBLE : View.GONE);
                mTypeName.setText(mTab.typeName);
                // Colors are resource ids resolved through getResources(); when the id is not
                // positive the text keeps whatever color it already had.
                if (mTab.defaultTypeColor > 0) {
                    mTypeName.setTextColor(getResources().getColor(mTab.defaultTypeColor));
                }
                if (mTab.defaultIcon > 0) {
                    mIcon.setImageResource(mTab.defaultIcon);
                } else if (mTab.iconLoader != null) {
                    mTab.iconLoader.loadIcon(mTab, mIcon, false);
                }
            }
        } else {
            mLargeImg.setVisibility(View.GONE);
            mMidImg.setVisibility(View.GONE);
            mNormalView.setVisibility(View.VISIBLE);

            mRedPointTextView.setText(String.valueOf(mTab.redPoint));
            mRedPointTextView.setVisibility(showRedPointText() ? View.VISIBLE : View.GONE);
            mRedPointView.setVisibility(showRedPoint() ? View.VISIBLE : View.GONE);
            mTypeName.setText(mTab.typeName);
            if (mTab.isSelected) {
                if (mTab.selectedTypeColor > 0) {
                    mTypeName.setTextColor(getResources().getColor(mTab.selectedTypeColor));
                }
            } else {
                if (mTab.defaultTypeColor > 0) {
                    mTypeName.setTextColor(getResources().getColor(mTab.defaultTypeColor));
                }
            }
            if (mTab.defaultIcon > 0) {
                // The selected icon is used only when a default icon is also set; with defaultIcon
                // 0 both states go through the iconLoader with the selection flag.
                if (mTab.isSelected && mTab.selectedIcon > 0) {
                    mIcon.setImageResource(mTab.selectedIcon);
                } else {
                    mIcon.setImageResource(mTab.defaultIcon);
                }
            } else if (mTab.iconLoader != null) {
                mTab.iconLoader.loadIcon(mTab, mIcon, mTab.isSelected);
            }
        }
    }

    /**
     * 是否显示红点
     */
    public boolean showRedPoint() {
        if (mTab == null) {
            return false;
        }
        // A stored value of 0 means a plain dot without a number.
        return mTab.redPoint == UITabLayout.Tab.RED_CIRCLE;
    }

    /**
     * 是否显示带数字的红点
     */
    public boolean showRedPointText() {
        if (mTab == null) {
            return false;
        }
        // Any positive stored count, for example 5, shows the numbered badge; Tab.showRedPoint has
        // already capped the stored value at 99.
        return mTab.redPoint > UITabLayout.Tab.RED_CIRCLE;
    }

    public UITabLayout.Tab getBindTab() {
        return mTab;
    }

    /**
     * Changes only the visible text; the tab's typeName is left as is, so the next updateTabView
     * restores the stored name unless Tab.refreshTypeName updated it too.
     */
    public void refreshTabText(String text){
        if(mTypeName == null || TextUtils.isEmpty(text)){
            return;
        }
        mTypeName.setText(text);
    }

    /**
     * Sets the badge views from cnt without storing it in the tab; Tab.showRedPoint stores the
     * value first, so a later updateTabView draws the same badge.
     */
    public void updateRedPoint(int cnt) {
        if (mTab == null
                || mRedPointView == null
                || mRedPointTextView == null) {
            return;
        }
        // A big-image tab, and a selected mid-image tab, never show a badge, whatever cnt is.
        if (mTab.isBigImg || (mTab.showMidImg && mTab.isSelected)) {//大图不支持红点
            clearRedPoint();
            return;
        }
        // Example: cnt -1 or -5 hides both views, while cnt 0 shows only the dot.
        if (cnt <= UITabLayout.Tab.RED_DEFAULT) {//消除
            clearRedPoint();
        } else if (cnt == UITabLayout.Tab.RED_CIRCLE) {//小红点
            mRedPointView.setVisibility(View.VISIBLE);
            mRedPointTextView.setVisibility(View.GONE);
        } else {
            // Counts of 99 and above are drawn as the text 99, so cnt 150 shows 99.
            if(cnt >= UITabLayout.Tab.RED_MAX){//99＋
                mRedPointView.setVisibility(View.GONE);
                mRedPointTextView.setVisibility(View.VISIBLE);
                mRedPointTextView.setText(String.valueOf(UITabLayout.Tab.RED_MAX));
            }else {//正常显示数值
                mRedPointView.setVisibility(View.GONE);
                mRedPointTextView.setVisibility(View.VISIBLE);
                mRedPointTextView.setText(String.valueOf(cnt));
            }
        }
    }

    /**
     * Hides both badge views without touching the tab's stored redPoint; Tab.clearRedPoint resets
     * that value as well before calling here.
     */
    public void clearRedPoint() {
        if (mRedPointView != null) {
            mRedPointView.setVisibility(View.GONE);
        }
        if (mRedPointTextView != null) {
            mRedPointTextView.setVisibility(View.GONE);
        }
    }
}
