/*
 * Reports a command string plus an untyped argument to a listener.
 */
package net.fenrezo.android.common.component;

/**
 * description 操作接口， 上游监听此fragment是否执行了某些操作并传递参数，避免直接调用具体方法实现
 */
public interface IAction {
    void doCommand(String log, Object arg);
}
