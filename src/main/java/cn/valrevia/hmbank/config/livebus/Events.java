/*
 * Declares the login event key and three integer login outcome codes: success, fail and retry.
 */
package cn.valrevia.hmbank.config.livebus;

public interface Events {
    String EVENT_LOGIN = "login";

    int EVENT_LOGIN_SUCCESS = 0;
    int EVENT_LOGIN_FAIL = 1;
    int EVENT_LOGIN_RETRY = 2;
}
