package net.fenrezo.xuelets.ui.model;

/*
找回密码，关闭事件
 */
public class ForgetPasswordFinishEvent {
}
