/*
 * Adapts Subscriber to a one-argument onEvent, which runs only when the passed Subscription is
 * null.
 */
package cn.valrevia.hmbank.base.livebus;

public abstract class DefaultSubscriber<T> implements Subscriber<T> {
    @Override
    public void onEvent(T t, Subscription s) {
        if (s == null) {
            onEvent(t);
        }
    }

    public abstract void onEvent(T t);
}
