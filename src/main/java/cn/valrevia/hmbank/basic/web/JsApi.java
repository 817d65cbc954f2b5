/*
 * Native methods the web page can call through dsbridge; all but getMacAddress reply
 * asynchronously through a CompletionHandler, while getMacAddress returns its value directly.
 */
package cn.valrevia.hmbank.basic.web;

import wendu.dsbridge.CompletionHandler;

public interface JsApi {

    void requestFromWeb(Object data, CompletionHandler<String> handler);

    void goBack(Object data, CompletionHandler<String> handler);

    void navigation(Object data, CompletionHandler<String> handler);

    /**
     * 获取设备标识
     *
     * @param object 无需传参
     */
    String getMacAddress(Object object);

    /**
     * 短信验证
     */
    void openSmsCodeDialog(Object data, CompletionHandler<String> handler);

    void openSystemContacts(Object data, CompletionHandler<String> handler);
}
