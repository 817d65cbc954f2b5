package cn.valrevia.hmbank.basic.web.event;

/**
 * 关闭web页面
 */

public class FinishWebActivityEvent {
}
