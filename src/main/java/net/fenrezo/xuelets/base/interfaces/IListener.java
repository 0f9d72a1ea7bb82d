package net.fenrezo.xuelets.base.interfaces;

/**
 * 监听接口
 */
public interface IListener {
}
