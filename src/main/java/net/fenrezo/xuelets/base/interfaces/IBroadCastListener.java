package net.fenrezo.xuelets.base.interfaces;

/**
 * 广播监听接口
 */
public interface IBroadCastListener extends IListener {
}
