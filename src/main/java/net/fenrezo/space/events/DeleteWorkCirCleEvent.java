package net.fenrezo.space.events;

/**
 * 自己的作业删除event
 */
public class DeleteWorkCirCleEvent {
}
