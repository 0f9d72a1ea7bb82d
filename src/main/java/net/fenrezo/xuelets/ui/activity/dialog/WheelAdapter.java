package net.fenrezo.xuelets.ui.activity.dialog;

/**
 * Supplies a WheelView's item strings, item count and maximum item length.
 */
public interface WheelAdapter {
    /**
     * 取得要显示在WheelView内的每一个项目
     *
     * @param index 项目的位置
     * @return 字串型
     */
    String getItem(int index);

    /**
     * 取得项目数量
     *
     * @return 项目的数量
     */
    int getItemsCount();

    /**
     * 取得项目最大长度
     *
     * @return 项目的最大长度
     */
    int getMaximumLength();
}
