package com.dorvivia.qjj.event;

/**
 * 登录相关事件
 */
public class LoginSuccessEvent {

}
