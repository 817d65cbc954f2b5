/*
 * Adds ViewModel handling and simple user feedback to the binding dialog base. The view comes from
 * the data-binding path or from onCreateCustomView depending on useDataBinding, and initData runs
 * once it exists. observe() gets fragment-scoped models, registering each once as a lifecycle
 * observer, binding it to this view and remembering it in mViewModels so onDestroy can unregister
 * it. The IView methods show a loading indicator, MessageBox prompts and toasts against mContext.
 */
package cn.valrevia.hmbank.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IDialogFragmentContract;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.ui.utils.LoadingUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class VMDialogFragment<V extends ViewDataBinding>
        extends VDDialogFragment<V>
        implements IDialogFragmentContract<V>, IView {

    /**
     * Holds each model obtained through observe once; used to avoid registering a model twice and
     * to remove lifecycle observers on destroy.
     */
    protected List<BaseViewModel> mViewModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (useDataBinding()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return onCreateCustomView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view and, on the data-binding path, mBinding exist.
        initData();
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    protected <T, M extends BaseViewModel<T>> M observe(Class<M> cl, Observer<T> observer) {
        // ViewModelProvider(this) returns the same instance for the same class while this fragment
        // lives, so a second call finds it in mViewModels and skips registration but still adds
        // the new observer.
        M model = new ViewModelProvider(this).get(cl);
        if (!mViewModels.contains(model)) {
            getLifecycle().addObserver(model);
            model.bindView(this);
            mViewModels.add(model);
        }
        // The observer is tied to this fragment's lifecycle, not to its view's.
        model.getData().observe(this, observer);
        return model;
    }

    /**
     * Same registration as above, without subscribing to the model's data.
     */
    protected <M extends BaseViewModel> M observe(Class<M> cl) {
        M model = new ViewModelProvider(this).get(cl);
        if (!mViewModels.contains(model)) {
            getLifecycle().addObserver(model);
            model.bindView(this);
            mViewModels.add(model);
        }
        return model;
    }

    @Override
    public void showLoading() {
        //防止页面已销毁时仍显示加载框
        if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            LoadingUtils.show(mContext);
        }
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss();
    }

    @Override
    public void showMessage(String message) {
        // mContext must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        MessageBox.make((FragmentActivity) mContext)
                .setMessage(message).show();
    }

    @Override
    public void showMessage(@StringRes int resId) {
        showMessage(getResources().getString(resId));
    }

    @Override
    public void showMessage(String message, String okButtonMsg) {
        MessageBox.make((FragmentActivity) mContext).setMessage(message).setOkMessage(okButtonMsg).show();
    }

    @Override
    public void showToast(String message) {
        // Null or empty messages are ignored rather than shown as an empty toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@StringRes int resId) {
        // The resource is resolved first so that an empty string resource is skipped too.
        String message = getString(resId);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCenterToast(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // Centered with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onDestroy() {
        // Models are removed as lifecycle observers before the base onDestroy runs; the list
        // itself is not cleared.
        if (mViewModels != null) {
            for (BaseViewModel model: mViewModels) {
                getLifecycle().removeObserver(model);
            }
        }
        super.onDestroy();
    }
}
