/*
 * Null-tolerant helpers for lists, arrays and Android sparse arrays: conversions between HashMap
 * and SparseArray or SparseBooleanArray, string joining, searching, mapping, bounds-checked reads
 * and in-place removal. Most methods treat null or empty input as a no-op or an empty result
 * rather than throwing. The small callback interfaces declared here supply the per-element logic
 * for contains, filter, removeIf, map and forEach.
 */
package net.fenrezo.android.common.tools;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class CollectionUtil {

    private CollectionUtil() {

    }

    /**
     * Copies each entry into a new SparseBooleanArray, so a null or empty map gives an empty
     * array, not null.
     */
    public static SparseBooleanArray booleanMap2SparseBooleanArray(HashMap<Integer, Boolean> map) {
        SparseBooleanArray result = new SparseBooleanArray();
        if (CommonUtil.isEmpty(map)) {
            return result;
        }
        for (java.util.Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            result.put(key, value);
        }
        return result;
    }

    /**
     * Puts the separator before every element and then drops the first character, so ["a", "b"]
     * with ',' builds ",a,b" and returns "a,b". An empty input returns null rather than an empty
     * string.
     */
    public static String combineStr(Iterable<String> elements, char conn) {
        if (CommonUtil.isEmpty(elements)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String element : elements) {
            sb.append(conn).append(element);
        }
        if (sb.length() > 0) {
            return sb.substring(1);
        }
        return null;
    }

    public static String combineStr(Iterable<String> elements) {
        return combineStr(elements, ',');
    }

    public interface Predicate<E> {
        boolean test(E e);
    }

    /**
     * Stops at the first element the predicate accepts, and a null or empty list gives false.
     */
    public static <E> boolean contains(List<E> list, @NonNull Predicate<E> predicate) {
        if (list != null && !list.isEmpty()) {
            for (E elem : list) {
                if (predicate.test(elem)) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface Filter<E> {
        boolean filter(E e);
    }

    /**
     * Keeps the elements for which filter returns true and removes the rest in place through the
     * iterator, so the list must support iterator removal. removeIf below does the inverse.
     */
    public static <E> void filter(List<E> list, @NonNull Filter<E> filter) {
        if (list != null && !list.isEmpty()) {
            ListIterator<E> iterator;
            for (iterator = list.listIterator(); iterator.hasNext(); ) {
                E element = iterator.next();
                if (!filter.filter(element)) {
                    iterator.remove();
                }
            }
        }
    }

    public interface SparseArrayIterator<E> {

        void next(int index, int key, E value);
    }

    /**
     * Walks the entries in storage order, which is ascending key order, and passes the position,
     * key and value. Nothing happens if either argument is null or the array is empty.
     */
    public static <E> void forEach(SparseArray<E> sparseArray, SparseArrayIterator<E> iterator) {
        if (iterator == null || sparseArray == null || sparseArray.size() <= 0) return;

        int size = sparseArray.size();
        for (int i = 0; i < size; i++) {
            iterator.next(i, sparseArray.keyAt(i), sparseArray.valueAt(i));
        }
    }

    public static int getListSize(@Nullable List list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Null is matched by identity and any other value by equals. Returns the first match, or -1 if
     * there is none or the array is null or empty.
     */
    public static <E> int indexOf(E[] arr, E ele) {
        if (arr != null && arr.length > 0) {
            if (ele == null) {
                for (int i = 0, j = arr.length; i < j; i++) {
                    if (arr[i] == null) return i;
                }
            } else {
                for (int i = 0, j = arr.length; i < j; i++) {
                    if (ele.equals(arr[i])) return i;
                }
            }
        }
        return -1;
    }

    /**
     * 判断集合index是否不越界
     **/
    public static boolean isSafeVisit(@Nullable List list, int index) {
        return index >= 0 && !CommonUtil.isEmpty(list) && index < list.size();
    }


    public interface Map<S, T> {
        T map(S s);
    }

    /**
     * Empty input returns the immutable Collections.emptyList(), while non-empty input returns a
     * new ArrayList, so callers must not add to the result of an empty mapping.
     */
    public static <S, T> List<T> map(List<S> list, @NonNull Map<S, T> map) {
        if (CommonUtil.isEmpty(list)) {
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>(list.size());
        for (S s : list) {
            T t = map.map(s);
            result.add(t);
        }
        return result;
    }

    public static <T> SparseArray<T> map2SparseArray(HashMap<Integer, T> map) {
        SparseArray<T> sparseArray = new SparseArray<>();
        if (CommonUtil.isEmpty(map)) {
            return sparseArray;
        }
        for (java.util.Map.Entry<Integer, T> entry : map.entrySet()) {
            sparseArray.put(entry.getKey(), entry.getValue());
        }
        return sparseArray;
    }

    /**
     * Each int key is boxed to an Integer, and empty input gives an empty but mutable HashMap.
     */
    public static <T> HashMap<Integer, T> sparseArray2Map(SparseArray<T> sparseArray) {
        HashMap<Integer, T> map = new HashMap<>();
        if (CommonUtil.isEmpty(sparseArray)) {
            return map;
        }
        for (int i = 0; i < sparseArray.size(); i++) {
            Integer key = sparseArray.keyAt(i);
            T value = sparseArray.valueAt(i);
            map.put(key, value);
        }
        return map;
    }

    public static <E> void removeIf(List<E> list, @NonNull Predicate<E> predicate) {
        if (list != null && !list.isEmpty()) {
            ListIterator<E> iterator;
            for (iterator = list.listIterator(); iterator.hasNext(); ) {
                E element = iterator.next();
                if (predicate.test(element)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns defaultValue for an empty list or for an index outside 0 to size - 1; for example,
     * index 3 on a three-element list gives the default.
     */
    public static <T> T safeGet(List<T> list, int index, T defaultValue) {
        if (CommonUtil.isEmpty(list)) {
            return defaultValue;
        }

        if (index < 0 || index >= list.size()) {
            return defaultValue;
        }

        return list.get(index);
    }
}
