/*
 * Base for repositories, giving each subclass a logger named after it and helpers that copy a
 * LiveData's current value into a fresh MutableLiveData.
 */
package cn.valrevia.hmbank.base.vm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import java.util.List;
import java.util.logging.Logger;

public class BaseRepository<T> {
    protected final Logger mLogger = LoggerUtils.getLogger(this.getClass().getSimpleName());

    /**
     * Takes a one-time snapshot: later changes to oldLiveData are not carried over, and a null
     * current value gives a MutableLiveData holding null.
     */
    protected MutableLiveData<T> converter(LiveData<T> oldLiveData) {
        MutableLiveData<T> newLiveData = new MutableLiveData<>();
        T value = oldLiveData.getValue();
        newLiveData.setValue(value);
        return newLiveData;
    }

    protected MutableLiveData<List<T>> converters(LiveData<List<T>> oldLiveData) {
        MutableLiveData<List<T>> newLiveData = new MutableLiveData<>();
        List<T> value = oldLiveData.getValue();
        newLiveData.setValue(value);
        return newLiveData;
    }
}
