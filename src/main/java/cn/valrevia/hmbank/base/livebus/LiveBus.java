/*
 * Process-wide event bus built on LiveData and reached through get(). Each String key maps to one
 * BusLiveData created on first use, and posting sets that key's value so observers under the key
 * are notified. Every subscribe variant observes with the owner saved by register, so register
 * must come first. A Subscription stored per key by post(Message, Subscription) is looked up at
 * each delivery and passed to the subscriber. Positive delays are scheduled on a main-looper
 * Handler.
 */
package cn.valrevia.hmbank.base.livebus;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class LiveBus implements ILiveBus<Message> {
    /**
     * Shared by all subscribe calls; each register call replaces it.
     */
    private LifecycleOwner mOwner;

    private LiveBus() {
    }

    private static class SingletonHolder {
        private final static LiveBus DEFAULT_BUS = new LiveBus();
    }

    public static LiveBus get() {
        return SingletonHolder.DEFAULT_BUS;
    }
    
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BusLiveData<Message>> bus = new HashMap<>();
    private final Map<String, Subscription> observers = new HashMap<>();
    

    /**
     * Lazily creates the key's LiveData, so subscribing may come before the first post.
     */
    public MutableLiveData<Message> with(String key) {
        if (!bus.containsKey(key)) {
            bus.put(key, new BusLiveData<>());
        }
        return bus.get(key);
    }

    /**
     * Null when no Subscription has been stored for key.
     */
    public Subscription withs(String key) {
        if (!observers.containsKey(key)) {
            return null;
        }
        return observers.get(key);
    }

    public void register(LifecycleOwner owner) {
        mOwner = owner;
    }

    @Override
    public void post(String key, Message value) {
        with(key).setValue(value);
    }

    @Override
    public void post(Message msg) {
        with(msg.key).setValue(msg);
    }

    public void post(Message msg, Subscription s) {
        with(msg.key).setValue(msg);
        // Stored after setValue and kept until replaced; a null s leaves any earlier one in place.
        if (s != null) {
            observers.put(msg.key, s);
        }
    }

    @Override
    public void postDelay(String key, Message value, long delay) {
        // A zero or negative delay posts at once on the caller's thread; a positive delay runs
        // PostValueTask on the main thread after delay milliseconds.
        if (delay>0) {
            mainHandler.postDelayed(new LiveBus.PostValueTask(key, value),delay);
        }else {
            post(key, value);
        }
    }

    @Override
    public void postDelay(Message value, long delay) {
        if (delay>0) {
            mainHandler.postDelayed(new LiveBus.PostValueTask(value),delay);
        }else {
            post(value);
        }

    }

    @Override
    public void subscribe(String key, Subscriber<Message> subscriber) {
        with(key).observe(mOwner,new ObserverWrapper<>(message -> subscriber.onEvent(message, withs(key))));

    }

    @Override
    public void subscribeOnce(String key, Subscriber<Message> subscriber) {
        // Adds nothing if the key already has any observer, including one added by subscribe.
        if (!with(key).hasObservers()) {
            with(key).observe(mOwner,new ObserverWrapper<>(message -> subscriber.onEvent(message, withs(key))));
        }
    }

    @Override
    public void subscribeSticky(String key, Subscriber<Message> subscriber) {
        with(key).observe(mOwner,message -> subscriber.onEvent(message, withs(key)));
    }

    private class PostValueTask implements Runnable {
        private String key;
        private Message value;

        public PostValueTask(Message value) {
            this.value = value;
        }

        public PostValueTask(String key, Message value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            // Without a key, the message's own key field is used.
            if (TextUtils.isEmpty(key)) {
                post(value);
            } else {
                post(key, value);
            }
        }
    }
}
