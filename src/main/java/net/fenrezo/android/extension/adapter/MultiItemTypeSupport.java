package net.fenrezo.android.extension.adapter;

/**
 * Each type from getItemViewType should correspond to exactly one layout id.
 */
public interface MultiItemTypeSupport<T> {
    int getViewTypeCount();

    int getItemViewType(int position, T itemData);

    /**
     * 返回一个ITEM 布局ID <br>
     * 因为getItemViewType需要返回一个视图类型的值,最大为getViewTypeCount()
     *
     * @param position 位置
     * @param itemData 数据
     * @return 布局ID
     */
    int getLayoutId(int position, T itemData);
}
