/*
 * Keeps elements in insertion order in a list and indexes them by getId in a hash map, so each id
 * appears at most once and get(id) needs no scan. add, remove and clear update both structures,
 * while removeAll and retainAll rebuild the map from the list.
 */
package net.fenrezo.im.util;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

//基于HashMap和List实现
public class MapSet<E extends MapSet.MapSetModel> implements Collection<E>, Serializable {

    /**
     * Elements supply the key used for de-duplication and lookup.
     */
    public interface MapSetModel {
        String getId();
    }

    private final ArrayList<E> mArray = new ArrayList<>();

    private final HashMap<String, E> mHashMap = new HashMap<>();

    @Override
    public boolean add(E model) {
        // An element whose id is already present is rejected with false, even if it is a different
        // object.
        if (mHashMap.containsKey(model.getId())) {
            return false;
        }
        mArray.add(model);
        mHashMap.put(model.getId(), model);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (collection == null) {
            return false;
        }
        // Returns true only if every element was added; a single duplicate id makes it false,
        // although the other elements are still added.
        boolean allSuccess = true;
        for (E model : collection) {
            if (!add(model)) {
                allSuccess = false;
            }
        }
        return allSuccess;
    }

    @Override
    public void clear() {
        mArray.clear();
        mHashMap.clear();
    }

    @Override
    public boolean contains(Object o) {
        // Membership uses the list's equals check, not the id.
        return mArray.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return mArray.containsAll(collection);
    }

    public E get(String id) {
        // An unknown id gives null.
        return mHashMap.containsKey(id) ? mHashMap.get(id) : null;
    }

    public ArrayList<E> getArray() {
        // Returns a copy, so changes to it do not reach the set.
        return new ArrayList<>(mArray);
    }


    @Deprecated
    public E getValueAt(int i) {
        return mArray.get(i);
    }

    public int indexOf(E model) {
        return mArray.indexOf(model);
    }

    @Override
    public boolean isEmpty() {
        return mArray.isEmpty();
    }

    @NonNull
    @Override
    public Iterator<E> iterator() {
        // Iterates over a snapshot, so the set can change during iteration without
        // ConcurrentModificationException, and the iterator's remove affects only the copy.
        List<E> array = new ArrayList<>(mArray);
        return array.iterator();
    }

    @Override
    public boolean remove(Object o) {
        if (!(o instanceof MapSetModel)) {
            return false;
        }
        // The id entry goes with the list entry, so later adds with that id are accepted again.
        int index = mArray.indexOf(o);
        if (index < 0) {
            return false;
        }
        mHashMap.remove(mArray.remove(index).getId());
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        // List removal uses equals, and the map is then rebuilt from what remains.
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

    // keep the id index in step with the list
    private void rebuildIndex() {
        mHashMap.clear();
        for (E model : mArray) {
            mHashMap.put(model.getId(), model);
        }
    }

    @Override
    public int size() {
        return mArray.size();
    }

    public List<E> subList(int start, int end) {
        // Returns a view backed by the internal list, not a copy.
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

}
