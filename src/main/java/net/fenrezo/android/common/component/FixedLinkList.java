/*
 * Bounded list of distinct items backed by a LinkedList, with JSON load and save. New items go in
 * at mEditablePos, or at the end in ascending mode. Once the size reaches mMaxCount, each add also
 * evicts one item from the other side.
 */
package net.fenrezo.android.common.component;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 固定最大长度，顺序不断改变
 */
public class FixedLinkList<T> {

    private LinkedList<T> mList;
    /**
     * 可编辑位置，指定顺序，由它决定增加的Item需要添加到什么位置
     * 若排序为升序，则默认添加到末尾
     */
    private int mEditablePos = 0;
    /**
     * Lists built from another list or from JSON keep this unlimited default until setMaxCount is
     * called.
     */
    private int mMaxCount = Integer.MAX_VALUE;
    //是否是升序，默认添加到上一次的位置(0)，最新的内容就在最前
    //若为true，历史数据放在最前，最新的放在最后
    private boolean mOrderAsc;

    public FixedLinkList() {
        mList = new LinkedList<>();
    }

    public FixedLinkList(int maxCount) {
        mMaxCount = maxCount;
        mList = new LinkedList<>();
    }

    public FixedLinkList(List<T> list) {
        mList = new LinkedList<>(list);
    }

    public static <T> FixedLinkList<T> parseFromJson(String json, Class<T> cls) {
        List<T> list = JsonUtil.jsonToArray(json, cls);
        if (CommonUtil.isEmpty(list)) {
            return new FixedLinkList<>();
        }
        return new FixedLinkList<>(list);
    }

    public T get(int index) {
        return mList.get(index);
    }

    public int size() {
        return mList.size();
    }


    public boolean add(T obj) {
        // Rejects null, empty strings and items already present (by equals), returning false.
        if (obj == null) {
            return false;
        }
        if (obj instanceof String) {
            String str = (String) obj;
            if (TextUtils.isEmpty(str)) {
                return false;
            }
        }
        if (mList.contains(obj)) {
            return false;
        }

        // Checked before inserting, so the list briefly holds mMaxCount + 1 items until one is
        // removed.
        boolean isMax = mList.size() >= mMaxCount;

        if (mOrderAsc) {
            // Ascending, max 3: [a,b,c] plus d becomes [a,b,c,d], then index mEditablePos (0) is
            // removed, leaving [b,c,d].
            mList.addLast(obj);
            if (isMax) {
                mList.remove(mEditablePos);
            }
        } else {
            // Descending, max 3, position 0: [a,b,c] plus d becomes [d,a,b,c], then the last item
            // is dropped, leaving [d,a,b].
            mList.add(mEditablePos, obj);
            if (isMax) {
                mList.removeLast();
            }
        }
        return true;
    }

    public void addAll(int index, List<T> list) {
        // Skips the null, duplicate and size checks that add applies.
        mList.addAll(index, list);
    }

    public boolean contains(T obj) {
        return mList.contains(obj);
    }

    public String toJson(boolean ignoreOldData) {
        // With ignoreOldData and a nonzero position, items before mEditablePos are left out:
        // position 2 on [x,y,z,w] writes [z,w].
        if (!ignoreOldData || mEditablePos == 0) {
            return JsonUtil.objectToJson(mList);
        }
        LinkedList<T> newList = new LinkedList<>();
        for (int i = mEditablePos; i < mList.size(); i++) {
            newList.add(mList.get(i));
        }
        return JsonUtil.objectToJson(newList);
    }

    public void setEditablePos(int editablePos) {
        mEditablePos = editablePos;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setOrderAsc(boolean orderAsc) {
        mOrderAsc = orderAsc;
    }
}
