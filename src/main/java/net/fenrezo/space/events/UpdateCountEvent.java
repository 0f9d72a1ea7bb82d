package net.fenrezo.space.events;

/**
 * 帖子发布或者删除后刷新翻页标记
 */
public class UpdateCountEvent {
}
