/*
 * Stores list items by id next to a CheckBoxPool holding the same ids, so that checked ids can be
 * turned back into items.
 */
package net.fenrezo.app.schoolmanage.util;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.MapSet;

/**
 * 管理平台数据管理器
 */
public class ManageDataPool<T extends MapSet.MapSetModel> {

    private MapSet<T> mDataHolders = new MapSet<>();

    private CheckBoxPool mCheckBoxPool;


    public void setCheckBoxPool(CheckBoxPool checkBoxPool) {
        mCheckBoxPool = checkBoxPool;
    }

    /**
     * setCheckBoxPool must be called first, because the pool is used here without a null check.
     */
    public void addAll(List<T> list) {
        mDataHolders.addAll(list);

        List<String> idList = new ArrayList<>();
        for (T item : list) {
            idList.add(item.getId());
        }
        mCheckBoxPool.addAll(idList);
    }

    @Nullable
    public List<T> getCheckedDataList() {

        if (mCheckBoxPool == null) {
            return null;
        }

        List<T> list = new ArrayList<>();

        List<String> idList = mCheckBoxPool.getCheckedIds();

        for (String id : idList) {
            T data = getDataById(id);
            if (data != null) {
                list.add(data);
            }
        }

        return list;
    }


    public T getDataById(String id) {
        return mDataHolders.get(id);
    }
}
