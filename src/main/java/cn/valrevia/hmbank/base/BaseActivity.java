/*
 * Base for the app's data-bound screens. onCreate injects ARouter fields, registers with EventBus
 * when useEventBus() says so, passes any saved state to onRestore and colours the status bar.
 * Subclasses must then call setContentView, which locks portrait, adds the custom action bar,
 * binds the layout and calls initView and then initData. ViewModels obtained through observe
 * become lifecycle observers, are listed in mViewModels and are detached in onDestroy, and each
 * resume after the first calls onRefresh.
 */
package cn.valrevia.hmbank.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.base.vm.IViewContract;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;
import cn.valrevia.hmbank.ui.ActionBar;
import cn.valrevia.hmbank.ui.annotation.Title;
import cn.valrevia.hmbank.ui.utils.LoadingUtils;
import cn.valrevia.hmbank.ui.utils.StatusBarUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<V extends ViewDataBinding>
        extends AppCompatActivity implements IViewContract<V>, IView {

    protected final Logger mLogger = LoggerUtils.getLogger("secure");
    /**
     * Each ViewModel registered through observe, kept so onDestroy can remove it from the
     * lifecycle.
     */
    protected List<BaseViewModel> mViewModels = new ArrayList<>();
    protected V mViewDataBinding;

    @Override
    public LifecycleRegistry getLifecycle() {
        // Relies on the activity's lifecycle being a LifecycleRegistry, since any other type would
        // fail this cast.
        return (LifecycleRegistry) super.getLifecycle();
    }

    private ActionBar mActionBar;
    /**
     * False until the first onResume, so the resume that follows creation does not trigger
     * onRefresh.
     */
    private boolean mInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        if (savedInstanceState != null) {
            onRestore(savedInstanceState);
        }

        StatusBarUtils.initStatusBar(this, "#1A1A1B", false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mLogger.info("dispatchTouchEvent:" + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated with no parent, so layout params on the layout's root are dropped and
        // setContentView(View) applies the default full-size ones.
        View view = getLayoutInflater().inflate(layoutResID, null);
        setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Runs after super.setContentView, because setActionBar reads the new content as child 0
        // of the content frame.
        if (useActionBar()) {
            setActionBar();
        }

        if (useDataBinding()) {
            // When data binding is off, the field stays null and initView and initData receive
            // null.
            mViewDataBinding = DataBindingUtil.bind(view);
        }
        initView(mViewDataBinding);
        initData(mViewDataBinding);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Example: creation followed by the first resume only sets mInit, and returning from
        // another screen resumes again and calls onRefresh.
        if (mInit) {
            onRefresh();
        } else {
            mInit = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mViewModels != null) {
            for (BaseViewModel viewModel : mViewModels) {
                getLifecycle().removeObserver(viewModel);
            }
        }
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Dismisses any loading dialog still shown before the activity goes away.
        hideLoading();
        super.onDestroy();
    }

    private Lifecycle.State getLifecycleState() {
        return getLifecycle().getCurrentState();
    }

    public <T, M extends BaseViewModel<T>> M observe(Class<M> cls, Observer<T> observer) {
        // ViewModelProvider returns the same instance for a class within this activity. A second
        // call with the same class therefore skips registration, its observer is never attached,
        // and only the first observer receives data.
        BaseViewModel viewModel = new ViewModelProvider(this).get(cls);
        if (!mViewModels.contains(viewModel)) {
            getLifecycle().addObserver(viewModel);
            viewModel.bindView(this);
            mViewModels.add(viewModel);
            viewModel.getData().observe(this, observer);
        }

        // Unchecked cast, but the instance was obtained from cls, so it matches M.
        return (M) viewModel;
    }

    public <M extends BaseViewModel> M observe(Class<M> cls) {
        BaseViewModel viewModel = new ViewModelProvider(this).get(cls);
        if (!mViewModels.contains(viewModel)) {
            getLifecycle().addObserver(viewModel);
            viewModel.bindView(this);
            mViewModels.add(viewModel);
        }

        return (M) viewModel;
    }

    @Override
    public void showLoading() {
        // Skipped once the activity is destroyed, while hideLoading has no such check.
        if (getLifecycleState() != Lifecycle.State.DESTROYED) {
            LoadingUtils.show(this);
        }
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss();

    }

    private void setActionBar() {
        // The platform action bar is hidden and replaced by ActionBar, which is laid over the top
        // of the content frame at action_bar_height.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();

        }
        int height = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        FrameLayout frameLayout = findViewById(android.R.id.content);
        // Push the content below the custom action bar
        ((FrameLayout.LayoutParams) frameLayout.getChildAt(0).getLayoutParams()).topMargin = height;
        mActionBar = new ActionBar(this);
        frameLayout.addView(mActionBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        // The title comes from the class's Title annotation. A positive value is used as a string
        // resource id. Otherwise name is looked up as a string resource name and, if none matches,
        // shown as literal text, so name "home_title" uses R.string.home_title when that resource
        // exists.
        Title titleAnnotation = this.getClass().getAnnotation(Title.class);
        if (titleAnnotation != null) {
            if (titleAnnotation.value() > 0) { // resId
                setActionBarTitle(titleAnnotation.value());
            } else if (!TextUtils.isEmpty(titleAnnotation.name())) {
                int resId = getResources().getIdentifier(titleAnnotation.name(), "string", getPackageName());
                if (resId > 0) {
                    setActionBarTitle(resId);
                } else {
                    setActionBarTitle(titleAnnotation.name());
                }
            }
        }
    }

    public ActionBar getBaseActionBar() {
        return mActionBar;

    }

    public void setActionBarTitle(int rid) {
        // Before setActionBar runs, or when useActionBar() is false, mActionBar is null and titles
        // are ignored.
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
    public void showMessage(String message) {
        MessageBox.make(this)
                .setMessage(message)
                .show();
    }

    @Override
    public void showMessageAllowingStateLoss(String message) {
        MessageBox.make(this)
                .setMessage(message)
                .showAllowingStateLoss();
    }

    @Override
    public void showMessage(int messageRes) {
        showMessage(getResources().getString(messageRes));
    }

    @Override
    public void showMessage(String message, String cancel) {
        MessageBox.make(this)
                .setMessage(message)
                .setOkMessage(cancel)
                .show();
    }

    @Override
    public void showToast(String message) {
        // Empty or null messages show nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showToast(int rid) {
        // An id with no string resource throws here, before the empty check is reached.
        String message = this.getString(rid);

        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showCenterToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onBackListener() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackListener, which finishes by default, and subclasses override
        // it to change back behaviour. Other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackListener();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing for a null view or when the input service is unavailable.
        if (v != null && imm != null) {
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        }
    }

    // 隐藏软键盘
    protected void hideInput(View v) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            // Uses the view's window token to close the keyboard of that window.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
