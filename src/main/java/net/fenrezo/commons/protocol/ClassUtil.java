/*
 * Reports whether a class is one of the eight boxed primitive wrappers; int.class and the other
 * primitive classes return false.
 */
package net.fenrezo.commons.protocol;

import java.util.Arrays;
import java.util.List;

public class ClassUtil {
    private static final List<Class> WRAPPERS = Arrays.<Class>asList(Boolean.class, Byte.class, Character.class,
            Short.class, Integer.class, Long.class, Float.class, Double.class);

    public static boolean isPrimitiveWrapper(Class type) {
        return WRAPPERS.contains(type);
    }
}
