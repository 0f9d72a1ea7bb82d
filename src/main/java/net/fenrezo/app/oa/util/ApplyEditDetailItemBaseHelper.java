/*
 * Keeps a list of data items and a container of item views in step, with one child view per item
 * at the same index, for editable detail rows. Subclasses supply createView and onBindView, and
 * may override hooks to validate rows (canCommitCheck), copy view edits back into the data
 * (fillData) and refresh numbering (onIndexChanged). Adding an item binds a view and renumbers all
 * rows. Removing one drops the data and the view at the same index, then renumbers. getItemDatas
 * pulls edits from the views before it returns the list.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public abstract class ApplyEditDetailItemBaseHelper<D, V extends View> {

    private final ViewGroup mItemContainer;
    protected final List<D> mItemDatas = new ArrayList<>();

    public ApplyEditDetailItemBaseHelper(ViewGroup itemContainer) {
        mItemContainer = itemContainer;
    }

    /**
     * 获取view，如果不存在，初始化
     * 只创建不添加data
     */
    @NonNull
    private V fetchViewInitIfAbsence(int index) {
        // Creates every missing child up to index. Example: with 2 children, index 2 adds one
        // view, while an index below childCount reuses the existing child.
        int childCount = mItemContainer.getChildCount();
        if (childCount <= index) {
            for (int i = childCount; i <= index; i++) {
                mItemContainer.addView(createView(mItemContainer.getContext(), mItemContainer));
            }
        }
        return (V) mItemContainer.getChildAt(index);
    }

    public void add(D data) {
        // The new item's index is the list size before insertion, which is also the position of
        // its view.
        int index = mItemDatas.size();
        mItemDatas.add(data);
        View view = fetchViewInitIfAbsence(index);
        onBindView(data, (V) view, index);
        // Every row is renumbered because the total size changed.
        onIndexChanged();
    }

    public boolean canCommitCheck() {
        if (mItemContainer.getChildCount() == 0) {
            return true;
        }
        // Stops at the first row whose check fails. The default per-row check accepts every row.
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            View view = mItemContainer.getChildAt(i);
            if (!canCommitCheck((V) view, i)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 清除所有并清空data
     */
    public void clear() {
        mItemContainer.removeAllViews();
        mItemDatas.clear();
    }

    protected void fillData() {
        if (mItemDatas.isEmpty()) {
            return;
        }
        for (int i = 0; i < mItemContainer.getChildCount(); i++) {
            View itemView = mItemContainer.getChildAt(i);
            fillData((V) itemView, i);
        }
    }

    /**
     * Returns the live list after fillData, so callers see the current edits from the views.
     */
    public List<D> getItemDatas() {
        fillData();
        return mItemDatas;
    }

    protected void onIndexChanged() {
        if (mItemDatas.isEmpty()) {
            return;
        }
        for (int i = 0; i < mItemDatas.size(); i++) {
            View itemView = mItemContainer.getChildAt(i);
            onIndexChanged((V) itemView, i, mItemDatas.size());
        }
    }

    public void remove(D data) {
        // indexOf matches by equals and takes the first hit. Data that is not in the list is
        // ignored.
        int index = mItemDatas.indexOf(data);
        if (index < 0) {
            return;
        }
        mItemDatas.remove(index);
        // Uses the same index as the data, relying on the one-to-one order between the list and
        // the children.
        mItemContainer.removeViewAt(index);
        onIndexChanged();
    }

    public void add(Collection<D> datas) {
        if (CommonUtil.isEmpty(datas)) {
            return;
        }
        for (D data : datas) {
            add(data);
        }
    }

    public boolean canCommitCheck(V view, int index) {
        return true;
    }

    /**
     * v 可初始化参数
     * data不需要初始化，使用 {@link #onBindView(Object, View, int)}
     */
    @NonNull
    protected abstract V createView(Context context, ViewGroup parent);

    protected void fillData(V view, int index) {

    }

    protected abstract void onBindView(D data, V view, int index);

    protected void onIndexChanged(V itemView, int index, int size) {

    }
}
