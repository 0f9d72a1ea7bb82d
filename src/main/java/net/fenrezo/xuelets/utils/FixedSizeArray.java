/*
 * Keeps at most mMaxSize items in insertion order behind a synchronized list, with add, peek and
 * remove at the head, and size.
 */
package net.fenrezo.xuelets.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 只允许最大值为mMaxSize的变长数组，超过最大值一律移除数组中最右位的元素后再添加新元素
 *
 * @param <T> 元素类型
 */
public class FixedSizeArray<T> {
    private List<T> mRequestList;
    private int mMaxSize;

    public FixedSizeArray(int maxSize) {
        this.mMaxSize = maxSize;
        mRequestList = Collections.synchronizedList(new ArrayList<T>(this.mMaxSize));
    }

    public void add(T item) {
        synchronized (mRequestList) {
            // The list's own lock is held across the size check, the removal and the add. When the
            // list is full, the last slot is replaced: with mMaxSize 3, adding d to [a, b, c]
            // gives [a, b, d].
            if (mRequestList.size() >= mMaxSize) {
                //超出最大值；移除最后一位
                mRequestList.remove(mMaxSize - 1);
            }
            mRequestList.add(item);

        }
    }

    public T getFirst() {
        synchronized (mRequestList) {
            return mRequestList.size() > 0 ? mRequestList.get(0) : null;
        }
    }

    public void removeFirst() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                mRequestList.remove(0);
            }
        }
    }

    public int size() {
        synchronized (mRequestList) {
            return mRequestList.size();
        }
    }
}
