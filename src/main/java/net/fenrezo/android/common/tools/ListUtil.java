package net.fenrezo.android.common.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Null-safe list reads and comparisons.
 */
public class ListUtil {

    /** The element at index, or null when the list is null or too short. */
    public static <T> T ensureGetByIndex(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static <T> T ensureGetFirst(List<T> list) {
        return ensureGetByIndex(list, 0);
    }

    /** Same elements in the same order; two empty or null lists are equal. */
    public static <T> boolean isEqual(List<T> list1, List<T> list2) {
        if (list1 == null || list1.isEmpty()) {
            return list2 == null || list2.isEmpty();
        }
        return list1.equals(list2);
    }

    public static <T> ArrayList<T> convert2List(Collection<T> collection) {
        return collection == null ? new ArrayList<T>() : new ArrayList<>(collection);
    }
}
