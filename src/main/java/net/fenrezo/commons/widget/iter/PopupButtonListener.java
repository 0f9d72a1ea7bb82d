package net.fenrezo.commons.widget.iter;

/**
 * 气泡按钮监听
 */
public interface PopupButtonListener {
    /**
     * 气泡按钮弹出
     */
    public void onShow();

    /**
     * 气泡按钮隐藏
     */
    public void onHide();
}
