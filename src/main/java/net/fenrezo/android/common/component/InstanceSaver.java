/*
 * Saves and restores fields marked @SaveInstance through a Bundle by reflection. Both methods walk
 * from the object's runtime class up through its superclasses, stopping at the first class that is
 * not keepToClass or a subclass of it. Each value is keyed by its declaring class name plus field
 * name, so equal field names at different levels do not collide. A failure on one field is logged
 * and the walk continues.
 */
package net.fenrezo.android.common.component;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;

public class InstanceSaver {

    public static void saveInstance(Bundle outState, Object instance, Class<?> keepToClass) {
        Class<?> cls = instance.getClass();
        while (keepToClass.isAssignableFrom(cls)) {
            Field[] fields = cls.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(SaveInstance.class)) {
                    field.setAccessible(true);
                    try {
                        String mixKey = cls.getName() + field.getName();
                        Object value = field.get(instance);
                        // A null field clears any earlier saved value for its key rather than
                        // storing null.
                        if (value == null && outState.containsKey(mixKey)) {
                            outState.remove(mixKey);
                        } else if (field.getType() == LinkedHashMap.class && (value instanceof LinkedHashMap)) {
                            outState.putString(mixKey, JsonUtil.objectToJson(value));
                            //当值属于 Map父类， Serializable子类时，
                        } else if (value instanceof Serializable) {
                            outState.putSerializable(mixKey, (Serializable) value);
                            //当值属于 Parcelable子类时
                        } else if (value instanceof Parcelable) {
                            // Values that are none of these types are skipped without a log entry.
                            outState.putParcelable(mixKey, (Parcelable) value);
                        }
                    } catch (Exception e) {
                        LogManager.e("SaveInstance", "The field \"" + field.getName()
                                + "\" was not saved, caused by:\n" + e.toString());
                    }
                }
            }

            cls = cls.getSuperclass();
        }
    }

    public static void restoreInstance(Bundle state, Object target, Class<?> keepToClass) {
        if (state == null) {
            return;
        }
        Class<?> cls = target.getClass();

        while (keepToClass.isAssignableFrom(cls)) {
            Field[] fields = cls.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(SaveInstance.class)) {
                    field.setAccessible(true);
                    try {
                        // Keys absent from the bundle give null and leave the field's current
                        // value untouched.
                        Object value = state.get(cls.getName() + field.getName());
                        //恢复保存的状态
                        if (value != null) {
                            //判断类型，当类型是 LinkedHashMap时，State内保存依然是String类型，此时需要将String类型转为 LinkedHashMap类型才能保存
                            if (field.getType() == LinkedHashMap.class && value instanceof String) {
                                Type genericType = field.getGenericType();
                                // The field's generic type, e.g. LinkedHashMap<String, Integer>,
                                // tells the JSON parser which key and value types to rebuild.
                                value = JsonUtil.jsonToLinkedHashMap((String) value, genericType);
                            }
                            // A value whose type does not fit the field throws here and is logged,
                            // leaving the field as it was.
                            field.set(target, value);
                            LogManager.d(String.format("%s,%s: %s", cls.getSimpleName(), field.getName(), value == null ? "" : value.toString()));
                        }
                    } catch (Exception e) {
                        LogManager.e("RestoreInstance", "The field \"" + field.getName()
                                + "\" was not retrieved from the bundle, caused by:\n" + e.toString());
                    }
                }
            }

            cls = cls.getSuperclass();
        }
    }

}
