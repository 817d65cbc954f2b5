/*
 * Receives a result delivered as a JSON string.
 */
package cn.valrevia.common.router;

public interface ICallback {
    void call(String json);
}
