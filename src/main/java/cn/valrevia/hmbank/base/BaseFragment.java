/*
 * Provides the base screen fragment: it inflates the subclass layout, with or without data
 * binding, and optionally registers with EventBus. It also adds or removes a shared ActionBar at
 * the top of the activity's content frame. Once the view exists it calls initViewsAndEvents and
 * then initData, and from the second onResume on it calls onRefresh. Subclass view state goes
 * through saveViewState into the arguments bundle when the view is destroyed or state is saved,
 * and comes back through restoreViewState in onActivityCreated. Message, toast and loading helpers
 * all show through the host activity.
 */
package cn.valrevia.hmbank.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.base.vm.IFragmentContract;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.ui.ActionBar;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.LoadingUtils;

import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<V extends ViewDataBinding> extends Fragment implements IFragmentContract<V>, IView {
    /**
     * Tagged with BaseFragment's own simple name, so every subclass logs under that tag unless it
     * declares its own logger, as VMFragment does.
     */
    protected final Logger mLogger = LoggerUtils.getLogger(BaseFragment.class.getSimpleName());
    protected Context mContext;
    /**
     * Set in onAttach by a cast, so the host must be a BaseActivity or attaching throws
     * ClassCastException.
     */
    protected BaseActivity mActivity;
    protected V mViewDataBinding;
    /**
     * Stays null while useActionBar is false, which is why both setActionBarTitle overloads check
     * it.
     */
    private ActionBar mActionBar;
    protected View rootView;
    private Bundle mSaveState;

    private static final String SAVE_VIEW_STATE = "savedViewState";

    /**
     * False until the first onResume, so onRefresh is skipped on the screen's first appearance.
     */
    private boolean mInit = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and onViewCreated, so restoreViewState sees views already set up
        // by initViewsAndEvents.
        restoreStateFromArguments();
    }

    /**
     * Returns true only when the arguments hold a bundle under SAVE_VIEW_STATE, and restores from
     * it only then.
     */
    private boolean restoreStateFromArguments() {
        Bundle args = getArguments();
        if (args == null) return false;

        mSaveState = args.getBundle(SAVE_VIEW_STATE);
        if (mSaveState != null) {
            restoreViewState(mSaveState);
            return true;
        } else return false;
    }

    /**
     * Keeps state in the arguments rather than outState. It then survives a view that is destroyed
     * while the fragment instance lives on, and is saved with the fragment. With no arguments set,
     * nothing is kept; a null from saveViewState leaves any earlier stored bundle in place.
     */
    private void saveStateToArguments() {
        mSaveState = saveViewState();
        if (mSaveState != null) {
            Bundle args = getArguments();
            if (args != null) {
                args.putBundle(SAVE_VIEW_STATE, mSaveState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered with each new view in onCreateView, so unregistered with each view.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Captures state as the view goes away, which covers a fragment put on the back stack,
        // where onSaveInstanceState is not called.
        saveStateToArguments();
    }

    /**
     * Called only with a non-null bundle, the one saveViewState last returned.
     */
    public abstract void restoreViewState(Bundle bundle);
    public abstract Bundle saveViewState();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // The attach context is normally the hosting activity; otherwise the fragment's activity
        // is used.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        } else {
            mActivity = (BaseActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super result is replaced in both branches; only the layout from
        // getContentViewLayoutID is used.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (useDataBinding()) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mViewDataBinding = DataBindingUtil.inflate(inflater, getContentViewLayoutID(), container, false);
            rootView = mViewDataBinding.getRoot();
        } else {
            rootView = inflater.inflate(getContentViewLayoutID(), container, false);
        }

        // Pairs with the unregister in onDestroyView. EventBus throws on register when the class
        // has no @Subscribe methods.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }

        // The bar lives in the activity's shared content frame, so each fragment's choice
        // overrides the one before it.
        if (useActionBar()) {
            setActionBar();
        } else {
            removeActionBar();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewsAndEvents(view, savedInstanceState);
        // Views are initialised first so that data loading can write into them.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: first resume only sets the flag; coming back from another screen then triggers
        // onRefresh.
        if (mInit) {
            onRefresh();
        } else {
            mInit = true;
        }
    }

    @Override
    public void showLoading() {
        // Skips showing loading once the activity is destroyed; hideLoading has no such check.
        if (mActivity.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            LoadingUtils.show(mContext);
        }
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss();
    }

    private void setActionBar() {
        // 添加 actionBar
        int actionBarHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        FrameLayout contentContainer = mActivity.findViewById(android.R.id.content);
        // Expects the content frame to have a first child with FrameLayout.LayoutParams. That
        // child is pushed down by the bar height before the bar is inserted at index 0.
        if (!(contentContainer.getChildAt(0) instanceof ActionBar)) { // 若还没有添加
            ((FrameLayout.LayoutParams) contentContainer.getChildAt(0).getLayoutParams()).topMargin = actionBarHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
            mActionBar = new ActionBar(mActivity);
            contentContainer.addView(mActionBar, 0, params);
        } else {
            mActionBar = (ActionBar) contentContainer.getChildAt(0);
            // A reused bar is cleared so the previous fragment's titles don't linger.
            mActionBar.setTitle("");
            mActionBar.setMoreTitle("");
        }
        // 取当前类标注的标题,初始化标题
        Title title = getClass().getAnnotation(Title.class);
        // A positive value wins. Otherwise name is looked up as a string resource in the app
        // package. Example: a name with a matching resource shows that resource's text; with no
        // match the name itself is shown as literal text.
        if (title != null) {
            if (title.value() > 0) {
                setActionBarTitle(title.value());
            } else if (!TextUtils.isEmpty(title.name())) {
                int id = getResources().getIdentifier(title.name(), "string",
                        mActivity.getPackageName());
                if (id > 0) {
                    setActionBarTitle(id);
                } else {
                    setActionBarTitle(title.name());
                }
            }
        }
    }

    private void removeActionBar() {
        FrameLayout contentContainer = mActivity.findViewById(android.R.id.content);
        if (contentContainer.getChildAt(0) instanceof ActionBar) {
            contentContainer.removeViewAt(0);
            // After removing index 0, the last child is taken as the content and its top margin is
            // reset. Example: [bar, content] becomes [content].
            View content = contentContainer.getChildAt(contentContainer.getChildCount() - 1);
            ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * May be null when the fragment does not use the action bar.
     */
    public ActionBar getBaseActionBar() {
        return mActionBar;
    }

    public void setActionBarTitle(int rid) {
        if (mActionBar != null) {
            mActionBar.setTitle(rid);
        }
    }

    public void setActionBarTitle(String title) {
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    @Override
    public void showMessage(String msg) {
        MessageBox.make(mActivity)
                .setMessage(msg)
                .show();
    }

    @Override
    public void showMessageAllowingStateLoss(String msg) {
        // For calls after state has been saved, where a plain show could throw.
        MessageBox.make(mActivity)
                .setMessage(msg)
                .showAllowingStateLoss();
    }

    @Override
    public void showMessage(int resId) {
        showMessage(getResources().getString(resId));
    }

    @Override
    public void showMessage(String msg, String buttonMsg) {
        MessageBox.make(mActivity)
                .setMessage(msg)
                .setOkMessage(buttonMsg)
                .show();
    }

    @Override
    public void showToast(String message) {
        if (TextUtils.isEmpty(message))
            return;
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        // Resolved first, so an empty string resource is ignored like an empty message.
        String message = getString(resId);
        if (TextUtils.isEmpty(message))
            return;
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCenterToast(String message) {
        if (TextUtils.isEmpty(message))
            return;
        Toast toast = Toast.makeText(mActivity, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onDestroy() {
        // Dismisses loading before teardown so the indicator does not outlive the fragment.
        hideLoading();
        super.onDestroy();
    }
}
