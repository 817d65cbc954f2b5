/*
 * Model contract that binds an IView, initializes, and exposes MutableLiveData; it is also a
 * LifecycleObserver.
 */
package cn.valrevia.hmbank.base.vm;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;

public interface IModel<T> extends LifecycleObserver {
    void bindView(IView view);

    void init();

    MutableLiveData<T> getData();
}
