/*
 * Hook object a poster can attach to a key; the bus passes it back to subscribers on delivery.
 */
package cn.valrevia.hmbank.base.livebus;

public interface Subscription {

    /**
     * 自定义到当前订阅的定制逻辑。
     */
    void call();
}
