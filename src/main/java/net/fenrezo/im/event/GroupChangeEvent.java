package net.fenrezo.im.event;

/**
 * 群组变化
 */
public class GroupChangeEvent {
}
