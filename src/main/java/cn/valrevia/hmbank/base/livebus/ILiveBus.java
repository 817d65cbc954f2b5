/*
 * Contract for a keyed event bus tied to a LifecycleOwner: register the owner, post values now or
 * after a delay, and subscribe to a key normally, once, or sticky.
 */
package cn.valrevia.hmbank.base.livebus;

import androidx.lifecycle.LifecycleOwner;

public interface ILiveBus<T> {
   
    
    void register(LifecycleOwner owner);

    
    void post(T value);

    
    void post(String key, T value);

    
    void postDelay(T value, long delay);

    
    void postDelay(String key, T value, long delay);

    
    void subscribe(String key, Subscriber<T> subscriber);

    
    void subscribeOnce(String key, Subscriber<T> subscriber);

    
    void subscribeSticky(String key, Subscriber<T> subscriber);


}
