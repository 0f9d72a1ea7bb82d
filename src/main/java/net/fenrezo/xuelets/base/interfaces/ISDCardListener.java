/*
 * Declares the callbacks for SD card and media scanner state changes, thirteen methods that an
 * implementer must all provide. It extends IBroadCastListener, which, like its parent IListener,
 * adds no methods of its own.
 */
package net.fenrezo.xuelets.base.interfaces;

/**
 * 返回sd卡监听
 */
public interface ISDCardListener extends IBroadCastListener {
    /*****************************sd卡监听********Start*********************************************************/
    void onSDCardChecking();

    void onSDCardMounted();

    void onSDCardUnMounted();

    void onSDCardShared();

    void onSDCardRemoved();

    void onSDCardEject();

    void onSDCardBadRemoval();

    void onSDCardUnMountable();

    void onSDCardNoFS();

    void onSDCardButton();

    void onSDCardScannerStarted();

    void onSDCardScannerScaning();

    void onSDCardScannerFinshed();
    /*****************************sd卡监听********End**********************************************************/
}
