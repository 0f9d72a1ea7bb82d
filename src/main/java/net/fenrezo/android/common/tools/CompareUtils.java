/*
 * Null-safe equality, plus a combined hash using the 31-multiplier scheme of Arrays.hashCode; for
 * example, the single argument "a" gives 31 * 1 + 97 = 128, and a null array gives 0.
 */
package net.fenrezo.android.common.tools;

public class CompareUtils {

    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public static int hashCode(Object... objects) {
        if (objects == null) {
            return 0;
        }
        int result = 1;
        for (Object obj : objects) {
            int elementHash = (obj == null ? 0 : obj.hashCode());
            result = 31 * result + elementHash;
        }
        return result;
    }

}
