package net.fenrezo.space.events;

/**
 * 新建圈子  刷新列表页
 */

public class CircleRefreshEvent {
}
