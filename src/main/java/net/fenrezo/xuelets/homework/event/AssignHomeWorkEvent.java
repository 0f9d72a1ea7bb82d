package net.fenrezo.xuelets.homework.event;

/**
 * 老师布置作业事件
 */
public class AssignHomeWorkEvent {


}
