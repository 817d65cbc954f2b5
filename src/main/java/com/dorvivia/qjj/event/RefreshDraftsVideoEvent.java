package com.dorvivia.qjj.event;

/**
 * 刷新草稿箱事件
 */
public class RefreshDraftsVideoEvent {

}
