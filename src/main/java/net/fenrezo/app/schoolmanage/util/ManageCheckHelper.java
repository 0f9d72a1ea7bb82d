/*
 * Shows a horizontal top strip only while something is checked, and forwards each check change to
 * the subclass's notifyAdapter.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;

/**
 * 管理平台筛选功能的 多选/全选 管理 逻辑
 * <p>
 * 通常 ，使用时
 * 1.需要先调用{@link #bindView(RecyclerView, XLRecyclerView)} 绑定已经找到的View
 * 2.在 数据 被 添加 // 删除 时 ，应该先通知CheckBoxPool，得到回调后再通知Adapter
 * 3.当数据完全改变时，应该调用 {@link #bindAdapter(XLBaseAdapter, XLBaseAdapter)} 绑定Adapter 并重置数据
 */
public abstract class ManageCheckHelper implements CheckBoxPool.CheckChangeListener {
    private RecyclerView mTopView;

    private XLRecyclerView mListView;

    /**
     * mListView is used without a null check, so bindView must run first. A null topAdapter leaves
     * the top strip unbound.
     */
    public void bindAdapter(XLBaseAdapter topAdapter, XLBaseAdapter listViewAdapter) {

        if (topAdapter != null) {
            topAdapter.bindToRecyclerView(mTopView);
        }

        mListView.setAdapter(listViewAdapter);
    }

    /**
     * The top strip starts hidden and is laid out as a horizontal list.
     */
    public void bindView(RecyclerView topView, XLRecyclerView listView) {
        mTopView = topView;

        mListView = listView;

        if (mTopView != null) {
            mTopView.setVisibility(View.GONE);
            mTopView.setLayoutManager(new LinearLayoutManager(mTopView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    @Override
    public void onCheckChange(CheckBoxPool checkBoxPool, String itemId) {

        // For the all item the new state comes from isCheckAll; otherwise it comes from the single
        // item's state. That state is what notifyAdapter receives.
        boolean checked;
        // "-1" 表示全选
        if (TextUtils.equals(itemId, "-1")) {
            checked = checkBoxPool.isCheckAll();
        } else {
            checked = checkBoxPool.isCheck(itemId);
        }

        if (mTopView != null) {
            // The strip is hidden again once every item is unchecked.
            mTopView.setVisibility(checkBoxPool.isAllUnCheck() ? View.GONE : View.VISIBLE);
        }
        notifyAdapter(itemId, checked);
    }

    public abstract void notifyAdapter(String itemId, boolean checked);
}
