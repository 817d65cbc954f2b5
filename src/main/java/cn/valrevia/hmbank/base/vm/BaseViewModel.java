/*
 * Base ViewModel that exposes one MutableLiveData and ties Rx subscriptions to its lifetime.
 * Subclasses register Disposables through add, and onCleared clears them all when the ViewModel is
 * discarded.
 */
package cn.valrevia.hmbank.base.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.logging.Logger;

public abstract class  BaseViewModel<T> extends ViewModel  implements IModel<T> {
    protected final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());

    protected MutableLiveData<T> mLiveData = new MutableLiveData<>();
    private CompositeDisposable mCompositeDisposable;

    protected BaseViewModel() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        cancel();
    }

    @Override
    public MutableLiveData<T> getData() {
        // init runs on every getData call while the value is still null, not only the first, so a
        // repeat call before init has set a value runs init again.
        if (mLiveData.getValue() == null) {
            init();
        }
        return mLiveData;
    }

    protected void add(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        if (!mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(disposable);
        }
    }

    private void cancel() {
        if (mCompositeDisposable != null) {
            // clear disposes the held disposables; the field is then nulled so a later add creates
            // a new container.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }
}
