/*
 * List capped at mMaxSize items, with first-item read and removal; every operation locks on the
 * synchronized list itself.
 */
package net.fenrezo.android.common.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 固定大小的集合
 */
public class FixedSizeArray<T> {
    private List<T> mRequestList;

    private int mMaxSize;

    public FixedSizeArray(int maxSize) {
        mMaxSize = maxSize;
        // The capacity here only presizes the ArrayList; the cap itself is enforced in add.
        mRequestList = Collections.synchronizedList(new ArrayList<>(mMaxSize));
    }

    public void add(T t) {
        synchronized (mRequestList) {
            // When full, the item at index mMaxSize - 1 (the last one) is replaced: with cap 2,
            // [a,b] plus c becomes [a,c].
            if (mRequestList.size() >= mMaxSize) {
                mRequestList.remove(mMaxSize - 1);
            }
            mRequestList.add(t);
        }
    }

    public void clear() {
        synchronized (mRequestList) {
            mRequestList.clear();
        }
    }

    public T getFirst() {
        synchronized (mRequestList) {
            if (mRequestList.size() > 0) {
                return mRequestList.get(0);
            }
        }
        // Returns null when empty, which cannot be told apart from a stored null.
        return null;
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
