/*
 * Extends BaseFragment with ViewModels scoped to this fragment. observe fetches a model through
 * ViewModelProvider, adds it as a lifecycle observer, binds it to this view and records it. It can
 * also subscribe an observer to the model's data with the fragment as owner. onDestroy removes
 * every recorded model from the lifecycle before the base teardown. The state hooks keep nothing
 * unless a subclass overrides them.
 */
package cn.valrevia.hmbank.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.valrevia.hmbank.base.vm.BaseViewModel;
import cn.valrevia.hmbank.base.vm.IFragmentContract;
import cn.valrevia.hmbank.base.vm.IView;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 绑定 ViewModel 的 fragment
 *
 */

public abstract class VMFragment<V extends ViewDataBinding> extends BaseFragment<V> implements IFragmentContract<V>, IView {
    /**
     * Hides BaseFragment's logger so this class logs under its own name.
     */
    protected final Logger mLogger = LoggerUtils.getLogger(VMFragment.class.getSimpleName());
    protected List<BaseViewModel> mViewModels = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected <T, M extends BaseViewModel<T>> M observe(Class<M> modelClass, Observer<T> observer) {
        // The provider returns the same instance for a class within this fragment. On a repeat
        // call the contains check makes it return the existing model, and the new observer is not
        // attached.
        M vm = new ViewModelProvider(this).get(modelClass);
        if (!mViewModels.contains(vm)) {
            getLifecycle().addObserver(vm);
            vm.bindView(this);
            mViewModels.add(vm);
            // Owned by the fragment, not its view lifecycle, so the observer stays active until
            // the fragment is destroyed.
            vm.getData().observe(this, observer);
        }
        return vm;
    }

    @SuppressWarnings("unchecked")
    protected <M extends BaseViewModel> M observe(Class<M> modelClass) {
        M vm = new ViewModelProvider(this).get(modelClass);
        if (!mViewModels.contains(vm)) {
            getLifecycle().addObserver(vm);
            vm.bindView(this);
            mViewModels.add(vm);
        }
        return vm;
    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public Bundle saveViewState() {
        // Returning null means BaseFragment stores nothing in the arguments.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mViewModels != null) {
            for (BaseViewModel vm : mViewModels) {
                // Detached before super.onDestroy, so models get no lifecycle events after this
                // point.
                getLifecycle().removeObserver(vm);
            }
        }
        super.onDestroy();
    }
}
