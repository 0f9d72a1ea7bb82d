/*
 * Tracks a checked flag per string id for list multi-select, storing one CheckHolder per id in a
 * MapSet. Single-item methods find the holder by id or position, change its flag, then notify the
 * listener with that id. Bulk methods change every holder and notify once with CHANGE_ALL. Query
 * methods scan all holders on each call.
 */
package net.fenrezo.app.schoolmanage.util;

import java.util.ArrayList;
import java.util.Collection;

import net.fenrezo.android.common.tools.MapSet;

/**
 * 复选资源池，所有基于列表的多选都可以使用此类来管理
 */
public class CheckBoxPool {
    /**
     * Id passed to the listener after checkAll or unCheckAll, in place of a single item's id.
     */
    public static final String CHANGE_ALL = "-1";
    protected MapSet<CheckHolder> mCheckHolders = new MapSet<>();
    protected CheckChangeListener mCheckChangeListener;

    /**
     * New holders start unchecked, and adding an id sends no notification.
     */
    public CheckHolder add(String id) {
        CheckHolder checkHolder = new CheckHolder(id);
        mCheckHolders.add(checkHolder);
        return checkHolder;
    }

    public void addAll(Collection<String> ids) {
        for (String id : ids) {
            add(id);
        }
    }

    /**
     * Flips the flag. An unknown id is ignored and sends no notification, and check and unCheck
     * behave the same way.
     */
    public void changeCheck(String id) {
        CheckHolder checkHolder = mCheckHolders.get(id);
        if (checkHolder != null) {
            checkHolder.isCheck = !checkHolder.isCheck;
            onCheckChange(checkHolder.id);
        }
    }

    /**
     * The position indexes into the MapSet as resolved by getValueAt.
     */
    public void check(int position) {
        CheckHolder checkHolder = mCheckHolders.getValueAt(position);
        if (checkHolder != null) {
            checkHolder.isCheck = true;
            onCheckChange(checkHolder.id);
        }
    }

    public void check(String id) {
        CheckHolder item = mCheckHolders.get(id);
        if (item != null) {
            item.isCheck = true;
            onCheckChange(item.id);
        }
    }

    /**
     * Notifies even when the pool is empty or no flag actually changed.
     */
    public void checkAll() {
        for (CheckHolder location : mCheckHolders) {
            location.isCheck = true;
        }
        onCheckChange(CHANGE_ALL);
    }

    public int checkSize() {
        int size = 0;
        for (CheckHolder location : mCheckHolders) {
            if (location.isCheck) {
                size++;
            }
        }
        return size;
    }

    /**
     * Ids come out in the pool's iteration order.
     */
    public ArrayList<String> getCheckedIds() {
        ArrayList<String> list = new ArrayList<>();
        for (CheckHolder location : mCheckHolders) {
            if (location.isCheck) {
                list.add(location.getId());
            }
        }
        return list;
    }

    //判断是否全部为未选中（true:全部未选中,false:至少有一个被选中）
    public boolean isAllUnCheck() {
        for (CheckHolder location : mCheckHolders) {
            if (location.isCheck) {
                return false;
            }
        }
        return true;
    }

    public boolean isCheck(String id) {
        CheckHolder checkHolder = mCheckHolders.get(id);
        if (checkHolder != null) {
            return checkHolder.isCheck;
        }
        return false;
    }

    /**
     * An empty pool counts as all checked here, and isAllUnCheck also returns true for it.
     */
    public boolean isCheckAll() {
        for (CheckHolder location : mCheckHolders) {
            if (!location.isCheck) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called after the flag is updated, so a listener reading the pool sees the new state. With no
     * listener set, nothing is notified.
     */
    protected void onCheckChange(String id) {
        if (mCheckChangeListener != null) {
            mCheckChangeListener.onCheckChange(this, id);
        }
    }

    //如果id为-1，代表全选或者取消全选
    public interface CheckChangeListener {
        void onCheckChange(CheckBoxPool checkBoxPool, String id);
    }

    public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
        this.mCheckChangeListener = checkChangeListener;
    }

    public void unCheck(String id) {
        CheckHolder checkHolder = mCheckHolders.get(id);
        if (checkHolder != null) {
            checkHolder.isCheck = false;
            onCheckChange(checkHolder.id);
        }
    }

    public void unCheckAll() {
        for (CheckHolder location : mCheckHolders) {
            location.isCheck = false;
        }
        onCheckChange(CHANGE_ALL);
    }

    /**
     * Inner class, so each holder keeps a reference to its pool; getId returns the id given to
     * add.
     */
    class CheckHolder implements MapSet.MapSetModel {
        boolean isCheck;
        String id;

        CheckHolder(String id) {
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }
    }
}
