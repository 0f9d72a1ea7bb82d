package net.fenrezo.xuelets.activity.dialog;

/**
 * 滚轮适配器接口类
 */
public interface WheelAdapter {
    
    /**
     * 滚轮可以显示项数
     */
    public int getItemsCount();
    
    /**
     * Provides the text of an item to the wheel
     * @return text for the given position
     */
    public String getItem(int index);

    /**
     * Gets maximum possible length for wheel items
     *
     * @return the max length
     */
    int getMaximumLength();
}
