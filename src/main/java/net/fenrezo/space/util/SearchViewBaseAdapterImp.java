package net.fenrezo.space.util;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 搜索页的数据适配接口
 *
 * @param <T> 数据类型
 */
public interface SearchViewBaseAdapterImp<T> {
    /**
     * @return 返回内容视图，or null
     */
    View initContentView();

    /**
     * 初始化adapter
     */
    void initAdapter();

    /**
     * Called with the RecyclerView that this adapter fills with checked items.
     */
    void initCheckView(RecyclerView recyclerView);

    /**
     * 初始化数据(初始搜索数据，始选中数据)
     */
    void initData();

    /**
     * @return 是否需要进行初始化数据
     */
    boolean isNeedSearch();

    /**
     * 判断是否已经准备好设置searchViewListener
     */
    boolean isDataInitCompleted();

    /**
     * @param viewHolder
     * @param model      每次被选中的数据
     */
    void notifyCheckedDataSetChanged(RecyclerView viewHolder, T model);

    /**
     * 在所有的adapter数据发生变化时调用，包括onSearch, onSelectChanged, onLoadMore，该方法有主动调用，子类需要实现该方法
     */
    void notifyDataSetChanged();

    /**
     * 根据选中的值，来决定是否提交
     *
     * @return onConfirm的返回，再activity中父类控制
     */
    boolean onConfirm(Intent resultIntent);

    /**
     * 子类实现，状态监听，用来存储状态，这里固定写
     */
    void onPause();

    /**
     * 子类实现，状态监听，用来恢复状态，这里固定写
     */
    void onResume();

    /**
     * @return 返回选中的id
     */
    String getCheckedIds();

    /**
     * @return 由于onConfirm是同一个reqCode
     * 建议写成常量，建议写正数
     */
    int getResultCode();

    /**
     * @return 返回标题的颜色值
     */
    int getTitleColor();

    /**
     * 注意
     * 返回null 不显示title
     * 返回空串 显示title但是没有内容
     * 返回有内容的串 显示标题及内容
     *
     * @return 返回标题右边显示的内容
     */
    String getTitleRightText();

    /**
     * @return 标题
     */
    String getTitle();

    /**
     * 数据操作返回
     */
    interface OnDataStatusListener<T> {
        /**
         * Signals a failed data operation; no message is passed.
         */
        void onError();

        /**
         * The hint is passed to the listener when a search or load returns no items.
         */
        void onDataEmpty(String hint);

        //当当前数据的改变，页面不只是更新当前Item的状态，还需要更改父类的角标显示
        void OnUpdateUI();

        //数据初始化后的回调
        void onPrepared();

        //当adapter中需要使用到Act中的checkedList，比如每个item需要和checkedList中的数据进行比较才能更新自身
        void onCheckedChanged(T sourceModel);

        //当点击取消时有可能对checkedList进行操作
        void onSearchViewCancel();

        /**
         * isLoadMore tells the listener whether this result is a further page of an existing
         * search or a new search.
         */
        void onSearchResult(List<T> result, boolean isLoadMore);
    }

    /**
     * The items currently checked; getCheckedIds() reports the ids of the checked items.
     */
    List<T> getCheckModel();

    /**
     * All items the adapter currently holds.
     */
    List<T> getAllModel();

    /**
     * The number of checked items, as shown through OnUpdateUI.
     */
    int getCheckCount();
}
