package net.fenrezo.space.events;

/**
 * 有修改空间信息操作后刷新列表
 */
public class UpdateSpaceEvent {
}
