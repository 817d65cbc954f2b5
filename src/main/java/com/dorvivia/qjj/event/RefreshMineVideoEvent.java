package com.dorvivia.qjj.event;

/**
 * 刷新我的作品列表事件
 */
public class RefreshMineVideoEvent {
}
