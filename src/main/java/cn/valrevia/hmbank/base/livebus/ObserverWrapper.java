package cn.valrevia.hmbank.base.livebus;

import androidx.lifecycle.Observer;

/**
 * Non-sticky observer for LiveBus: LiveData hands a new observer the value it already holds, and
 * this wrapper drops that one, so the delegate gets only values set after it subscribed.
 */
public class ObserverWrapper<T> implements Observer<T> {

    private final Observer<T> mObserver;
    private BusLiveData<?> mLiveData;
    private int mStartVersion;

    public ObserverWrapper(Observer<T> observer) {
        mObserver = observer;
    }

    /**
     * Called by BusLiveData when the wrapper starts observing it.
     */
    void startAt(BusLiveData<?> liveData) {
        mLiveData = liveData;
        mStartVersion = liveData.getVersion();
    }

    @Override
    public void onChanged(T t) {
        // LiveData delivers only the latest value, so an unchanged count means the held one
        if (mLiveData != null && mLiveData.getVersion() == mStartVersion) {
            return;
        }
        mObserver.onChanged(t);
    }
}
