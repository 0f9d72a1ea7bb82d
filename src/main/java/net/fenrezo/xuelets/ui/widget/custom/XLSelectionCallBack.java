package net.fenrezo.xuelets.ui.widget.custom;

/**
 * 回调
 * */
public interface XLSelectionCallBack {
    /**
     * 添加全局数据
     * */
    public void addData(String Key,Object Value);
}
