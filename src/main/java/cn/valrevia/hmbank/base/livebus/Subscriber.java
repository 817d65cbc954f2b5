/*
 * Callback receiving each delivered event together with the Subscription stored for its key, which
 * may be null.
 */
package cn.valrevia.hmbank.base.livebus;

public interface Subscriber<T> {

  
    void onEvent(T t, Subscription s);
}
