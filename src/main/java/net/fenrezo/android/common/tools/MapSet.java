/*
 * Keeps elements both in insertion order, in an ArrayList, and keyed by their getId() string, in a
 * HashMap, so callers can reach an element by position or by id. Adding goes through add(E), which
 * refuses an element whose id is already present, so one id never maps to two elements. Single
 * removals update both stores directly, while bulk removals change the list and then rebuild the
 * map from it. Membership checks and iteration go through the list and compare with equals, not by
 * id.
 */
package net.fenrezo.android.common.tools;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 将HashMap和ArrayList集合在一起的容器
 * 既能通过Index访问，又能通过某一个值（ModelId）访问其中的值
 * 通过MapSetModel约束可以支持任何Model
 */

public class MapSet<E extends MapSet.MapSetModel> implements Collection<E>, Serializable {

    /**
     * Holds the elements in insertion order; rebuildIndex copies from it into mHashMap.
     */
    private ArrayList<E> mArray = new ArrayList<>();
    /**
     * Maps each element's id to that element for get(String).
     */
    private HashMap<String, E> mHashMap = new HashMap<>();

    @Override
    public boolean add(E e) {
        // Duplicates are judged by id only: adding B with the same id as a stored A leaves A in
        // place and returns false.
        if (mHashMap.containsKey(e.getId())) {
            return false;
        }
        mArray.add(e);
        mHashMap.put(e.getId(), e);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (collection == null) {
            return false;
        }

        // Returns false if any element was rejected, yet still adds every other one; ids [x, y, x]
        // into an empty set add x and y and return false.
        boolean add = true;
        for (E e : collection) {
            if (!add(e)) {
                add = false;
            }
        }
        return add;
    }

    @Override
    public void clear() {
        mArray.clear();
        mHashMap.clear();
    }

    @Override
    public boolean contains(Object o) {
        // Uses equals on the list, so an object that shares a stored element's id but is not equal
        // to it is not found.
        return mArray.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mArray.containsAll(collection);
    }

    /**
     * Looks up by id in the map; an unknown id gives null.
     */
    public E get(String key) {
        if (mHashMap.containsKey(key))
            return mHashMap.get(key);
        return null;
    }

    public ArrayList<E> getArray() {
        //返回副本，外部修改不影响内部数据
        return new ArrayList<>(mArray);
    }

    @Deprecated
    public E getValueAt(int index) {
        return mArray.get(index);
    }

    public int indexOf(E e) {
        return mArray.indexOf(e);
    }

    @Override
    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Iterates over a copy, so the set can be changed inside the loop, and Iterator.remove
        // affects only the copy.
        return new ArrayList<>(mArray).iterator();
    }

    @Override
    public boolean remove(Object o) {
        if (!(o instanceof MapSetModel)) {
            //Model是个对象类型，预判断
            return false;
        }
        // indexOf finds the first equal element; the id of the entry removed from the list is then
        // used to drop the matching map entry.
        int index = mArray.indexOf(o);
        if (index < 0) {
            return false;
        }
        mHashMap.remove(mArray.remove(index).getId());
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // Removal is done on the list by equals, and the map is then rebuilt from what remains
        // rather than tracking each removed id.
        boolean changed = mArray.removeAll(collection);
        if (changed) {
            rebuildIndex();
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        boolean changed = mArray.retainAll(collection);
        if (changed) {
            rebuildIndex();
        }
        return changed;
    }

    //同步索引，只保留仍在列表中的元素
    private void rebuildIndex() {
        mHashMap.clear();
        for (E e : mArray) {
            mHashMap.put(e.getId(), e);
        }
    }

    @Override
    public int size() {
        return mArray.size();
    }

    public List<E> subList(int start, int end) {
        // Returns a view backed by the internal list, not a copy as getArray does.
        return mArray.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return mArray.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(T[] ts) {
        return mArray.toArray(ts);
    }

    /**
     * Elements supply the string that keys the map; two elements with the same id cannot both be
     * held.
     */
    public interface MapSetModel {
        String getId();
    }
}
