package net.fenrezo.app.learnrecord.imp;

/**
 * Both outcomes report the current helper count, so an error still tells how many helpers exist.
 */
public interface HelperCallBack {

    void onSuccess(int count); //加载数据完成 count当前帮助类数量

    void onError(int count); //加载数据错误 count当前帮助类数量

}
