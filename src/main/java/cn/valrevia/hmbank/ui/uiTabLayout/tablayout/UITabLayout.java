/*
 * Horizontal tab bar that keeps a list of Tab models alongside one TabItemView child per tab, in
 * the same order, so a list index is also a child index. Tabs are built with TabBuilder and added
 * with addTab, which wraps each in an equally weighted TabItemView linked back through
 * Tab.tabView. Clicks and chooseTab both end in handleChange, which tracks the single selected
 * tab, flips isSelected on the old and new tabs, redraws their views and reports to the
 * TabSelectedListener. Tab also exposes badge and text updates that reach its view directly.
 */
package cn.valrevia.hmbank.ui.uiTabLayout.tablayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UITabLayout extends LinearLayout {


    /**
     * Kept in the same order as the child views; addTab and removeTabAt use the same index for
     * both.
     */
    private List<Tab> mTabs = new ArrayList<>();
    /**
     * The tab currently marked selected, or null before any selection; handleChange compares by
     * reference to detect reselection.
     */
    private Tab mLastSelectedTab;
    private TabSelectedListener mTabSelectedListener;

    public UITabLayout(Context context) {
        super(context);
        init(context);
    }

    public UITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Lets child views draw outside their own bounds instead of being clipped by this layout.
        setClipChildren(false);
    }

    /**
     * shouldSelectIntercept is consulted only for clicks, and returning true there stops the click
     * from changing selection or firing either callback.
     */
    public abstract static class TabSelectedListener {
        public boolean shouldSelectIntercept(Tab tab) {
            return false;
        }

        public abstract void onTabSelected(Tab tab, boolean reselect);

        public abstract void onTabUnselected(Tab tab);
    }

    public void setTabSelectedListener(TabSelectedListener tabSelectedListener) {
        this.mTabSelectedListener = tabSelectedListener;
    }

    /**
     * Programmatic selection: out-of-range indices are ignored, and the listener's intercept hook
     * is not consulted.
     */
    public void chooseTab(int index) {
        if (mTabs == null) {
            return;
        }

        if (index < 0 || index >= mTabs.size()) {
            return;
        }

        Tab tab = mTabs.get(index);
        handleChange(tab);
    }

    /**
     * Returns the first index whose tag equals the given one, using tag.equals, or -1 for a null
     * tag, an empty list or no match.
     */
    public int getIndexByTag(Object tag) {
        if (tag != null
                && mTabs != null
                && mTabs.size() > 0) {
            for (int i = 0; i < mTabs.size(); i++) {
                if (tag.equals(mTabs.get(i).tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void addTab(Tab tab) {
        if (tab == null) {
            return;
        }
        if (mTabs == null) {
            mTabs = new ArrayList<>();
        }
        mTabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        addView(createTabItemView(tab), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addTab(int index, Tab tab) {
        if (tab == null) {
            return;
        }
        if (mTabs == null) {
            mTabs = new ArrayList<>();
        }
        // The list insert runs first, so an index outside 0 to size throws before any view is
        // added and the two collections stay aligned.
        mTabs.add(index, tab);
        addView(createTabItemView(tab), index, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private TabItemView createTabItemView(Tab tab) {
        TabItemView tabItemView = TabItemView.newInstance(this);
        tabItemView.bindTab(tab);
        // The listener reads the bound tab at click time rather than capturing the tab argument.
        tabItemView.setOnClickListener((v) -> {
            Tab itemTab = tabItemView.getBindTab();
            if (mTabSelectedListener != null) {
                if (!mTabSelectedListener.shouldSelectIntercept(itemTab)) {
                    handleChange(itemTab);
                }
            } else {
                handleChange(itemTab);
            }

        });
        return tabItemView;
    }

    /**
     * For a new tab the order is: previous tab unselected, redrawn and reported, then the new tab
     * selected, redrawn and reported. mLastSelectedTab is updated last, so getLastSelectedTab
     * still returns the previous tab inside both callbacks.
     */
    private void handleChange(Tab tab) {
        if (mLastSelectedTab == tab) {//重复选中
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(tab, true);
            }
        } else {
            if (mLastSelectedTab != null) {
                mLastSelectedTab.isSelected = false;
                mLastSelectedTab.tabView.updateTabView();
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onTabUnselected(mLastSelectedTab);
                }
            }
            tab.isSelected = true;
            // Every tab in mTabs went through addTab, whose createTabItemView calls bindTab, so
            // tabView is set here.
            tab.tabView.updateTabView();
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(tab, false);
            }
            mLastSelectedTab = tab;
        }
    }

    public int getTabCount() {
        if (mTabs != null) {
            return mTabs.size();
        }
        return 0;
    }

    public Tab getTabAt(int index) {
        // Indices at or past the size return null; a negative index reaches List.get, which throws
        // IndexOutOfBoundsException.
        if (mTabs == null || index >= mTabs.size()) {
            return null;
        }
        return mTabs.get(index);
    }

    public void removeAllTabs() {
        if (mTabs != null) {
            mTabs.clear();
        } else {
            mTabs = new ArrayList<>();
        }
        removeAllViews();
    }

    public void removeTabAt(int index) {
        if (mTabs != null) {
            if (index < mTabs.size()) {
                mTabs.remove(index);
                removeViewAt(index);
            }
        }
    }

    public Tab getLastSelectedTab() {
        return mLastSelectedTab;
    }

    /**
     * Model for one tab; its package-private fields are filled by TabBuilder.builder and read by
     * TabItemView.updateTabView.
     */
    public static class Tab {
        /**
         * Badge encoding used by redPoint: -1 hides the badge, 0 shows a plain dot, positive
         * values show a number capped at 99.
         */
        public static final int RED_DEFAULT = -1;
        public static final int RED_CIRCLE = 0;
        public static final int RED_MAX = 99;

        boolean isBigImg;
        boolean showMidImg;

        String typeName;
        int defaultLargeImg;

        int defaultIcon;
        int selectedIcon;

        int defaultTypeColor;
        int selectedTypeColor;

        int selectedMidImg;

        boolean isSelected;

        IIconLoader iconLoader;

        public Object tag;

        // 默认隐藏红点
        int redPoint = RED_DEFAULT;

        /**
         * Set by TabItemView.bindTab; null until the tab is added to a layout.
         */
        TabItemView tabView;

        public void refreshTab() {
            if (tabView != null) {
                tabView.updateTabView();
            }
        }

        /**
         * Ignored for empty text or an unbound tab; otherwise updates both the stored name and the
         * visible text.
         */
        public void refreshTypeName(String typeName) {
            if (!TextUtils.isEmpty(typeName) && tabView != null) {
                this.typeName = typeName;
                tabView.refreshTabText(typeName);
            }
        }

        /**
         * Does nothing before the tab is bound to a view, so the count is not stored either; an
         * initial badge goes through TabBuilder.redPoint. Example: cnt 150 stores and shows 99,
         * cnt -3 stores -1 and hides the badge.
         */
        public void showRedPoint(int cnt) {
            if (tabView == null) {
                return;
            }
            if (cnt <= RED_DEFAULT) {//消除
                this.redPoint = RED_DEFAULT;
                tabView.clearRedPoint();
            } else if (cnt > RED_MAX) {
                this.redPoint = RED_MAX;
                tabView.updateRedPoint(RED_MAX);
            } else {
                this.redPoint = cnt;
                tabView.updateRedPoint(cnt);
            }
        }

        public void clearRedPoint() {
            if (tabView != null) {
                this.redPoint = RED_DEFAULT;
                tabView.clearRedPoint();
            }
        }
    }

    /**
     * Supplies images when the matching resource id is not positive; isSelected tells the loader
     * which state to draw.
     */
    public static interface IIconLoader {
        void loadIcon(Tab tab, ImageView img, boolean isSelected);
    }

    public static class TabBuilder {

        private int redPoint = Tab.RED_DEFAULT;
        private boolean isBigImg;
        private boolean showMidImg;

        private String typeName;
        private int defaultLargeImg;

        private int defaultIcon;
        private int selectedIcon;

        private int defaultTypeColor;
        private int selectedTypeColor;

        private boolean isSelected;
        private int selectedMidImg;
        private IIconLoader iconLoader;

        private Object tag;

        public TabBuilder isBigImg(boolean isBigImg) {
            this.isBigImg = isBigImg;
            return this;
        }

        public TabBuilder showMidImg(boolean showMidImg) {
            this.showMidImg = showMidImg;
            return this;
        }

        public TabBuilder typeName(String typeName) {
            this.typeName = typeName;
            return this;
        }

        public TabBuilder iconLoader(IIconLoader iconLoader) {
            this.iconLoader = iconLoader;
            return this;
        }

        public TabBuilder defaultLargeImg(int defaultLargeImg) {
            this.defaultLargeImg = defaultLargeImg;
            return this;
        }

        public TabBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TabBuilder defaultIcon(int defaultIcon) {
            this.defaultIcon = defaultIcon;
            return this;
        }

        public TabBuilder selectedIcon(int selectedIcon) {
            this.selectedIcon = selectedIcon;
            return this;
        }

        public TabBuilder defaultTypeColor(int defaultTypeColor) {
            this.defaultTypeColor = defaultTypeColor;
            return this;
        }

        public TabBuilder selectedTypeColor(int selectedTypeColor) {
            this.selectedTypeColor = selectedTypeColor;
            return this;
        }

        public TabBuilder selectedMidImg(int selectedImg) {
            this.selectedMidImg = selectedImg;
            return this;
        }

        public TabBuilder redPoint(int redPoint) {
            this.redPoint = redPoint;
            return this;
        }

        /**
         * Copies the builder fields into a new Tab, so one builder can produce several independent
         * tabs; tabView stays null until addTab binds it.
         */
        public Tab builder() {
            Tab tab = new Tab();
            tab.isBigImg = this.isBigImg;
            tab.showMidImg = this.showMidImg;
            tab.typeName = this.typeName;
            tab.iconLoader = this.iconLoader;
            tab.isSelected = this.isSelected;
            tab.defaultLargeImg = this.defaultLargeImg;
            tab.defaultIcon = this.defaultIcon;
            tab.selectedIcon = this.selectedIcon;
            tab.defaultTypeColor = this.defaultTypeColor;
            tab.selectedTypeColor = this.selectedTypeColor;
            tab.selectedMidImg = this.selectedMidImg;
            tab.tag = this.tag;
            tab.redPoint = this.redPoint;
            return tab;
        }
    }
}
