package cn.valrevia.hmbank.base.livebus;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData of one LiveBus key. It counts the values set, so that an ObserverWrapper can tell the
 * value held when it subscribed from the ones posted later.
 */
public class BusLiveData<T> extends MutableLiveData<T> {

    private int mVersion;

    @Override
    public void setValue(T value) {
        // postValue ends here too, on the main thread
        mVersion++;
        super.setValue(value);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        if (observer instanceof ObserverWrapper) {
            ((ObserverWrapper<? super T>) observer).startAt(this);
        }
        super.observe(owner, observer);
    }

    int getVersion() {
        return mVersion;
    }
}
