/*
 * Finds the reply type a callback class declares. It walks from the class up its superclasses,
 * checks each level's generic interfaces before its generic superclass, and turns the first
 * parameterized one into a TypeInfo. Only the first type argument of that interface or superclass
 * counts. When nothing parameterized is found, the reply is treated as a plain Object.
 */
package net.fenrezo.commons.protocol;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the type argument T that a callback class gives to its generic interface or superclass
 * (new ReqCallBack<RE_Foo>() {...} gives RE_Foo, ReqCallBack<List<M_Foo>> gives List and M_Foo).
 */
public class ReqCallbackUtils {

    public static TypeInfo getCallbackGenericType(Class clazz) {
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                TypeInfo info = toTypeInfo(type);
                if (info != null) {
                    return info;
                }
            }
            TypeInfo info = toTypeInfo(c.getGenericSuperclass());
            if (info != null) {
                return info;
            }
        }
        // Fallback for a raw callback, such as one created without a type argument.
        return new TypeInfo(null, Object.class);
    }

    private static TypeInfo toTypeInfo(Type type) {
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (argument instanceof Class) {
            Class argClass = (Class) argument;
            // An array argument such as M_Foo[] gives container M_Foo[].class and element M_Foo; a
            // plain class gives no container.
            return argClass.isArray() ? new TypeInfo(argClass, argClass.getComponentType()) : new TypeInfo(null, argClass);
        }
        if (argument instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) argument;
            Type[] inner = parameterized.getActualTypeArguments();
            // The last argument is the element, so Map<String, M_Foo> gives Map and M_Foo.
            Type element = inner[inner.length - 1];
            return new TypeInfo((Class) parameterized.getRawType(), element instanceof Class ? (Class) element : Object.class);
        }
        if (argument instanceof GenericArrayType) {
            Type element = ((GenericArrayType) argument).getGenericComponentType();
            // An array of a generic type, such as List<M_Foo>[], gets Object[] as its container
            // and Object as its element.
            return new TypeInfo(Object[].class, element instanceof Class ? (Class) element : Object.class);
        }
        return null;
    }
}
