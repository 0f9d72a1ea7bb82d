/*
 * Converts a raw HTTP response body into the Java type described by a TypeInfo, using fastjson.
 * parseHttpResult chooses by the component and raw types. It returns the void marker, the text
 * itself, an array or list of beans built through convertToList, a Map, or a single bean.
 */
package net.fenrezo.commons.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 协议解析
 *
 */
public class ReqHelper {

    @SuppressWarnings("unchecked")
    private static <T> T convertToList(Object obj, boolean isArray, Class componentType) {
        JSONArray ja = (JSONArray) obj;
        int size = ja.size();
        Object container;
        if (isArray) {
            container = Array.newInstance(componentType, size);
        } else {
            container = new ArrayList(size);
        }
        for (int i = 0; i < size; i++) {
            Object object = ja.getJSONObject(i);
            if (isArray) {
                Array.set(container, i, JSON.parseObject(((JSONObject) object).toJSONString(), componentType));
            } else {
                ((List) container).add(JSON.parseObject(((JSONObject) object).toJSONString(), componentType));
            }
        }

        return (T) container;
    }

    public static <T> T parseHttpResult(TypeInfo typeInfo, String responseResult) {
        Object result;
        if (ReqCallBack$Void.class.isAssignableFrom(typeInfo.getComponentType())) {
            result = ReqCallBack$Void.instance();
        } else {
            Class type = typeInfo.getComponentType();
            // This is true for String and its supertypes such as Object, so those types get the
            // unparsed body.
            if (type.isAssignableFrom(String.class)) {
                result = responseResult;
            } else {
                result = JSON.parse(responseResult);
                if (result == null) {
                    result = null;
                } else {
                    Class rawType = typeInfo.getRawType();
                    boolean isArray = rawType != null && rawType.isArray();
                    boolean isCollection = rawType != null && Collection.class.isAssignableFrom(rawType);
                    if (rawType != null && (isArray || isCollection) && result instanceof JSONArray) {
                        result = convertToList(result, isArray, type);
                    } else if (rawType != null && Map.class.isAssignableFrom(rawType)) {
                        // Here and in the bean branch the body must parse to a JSON object, and an
                        // array or scalar raises ClassCastException.
                        result = JSONObject.toJavaObject(((JSONObject) result), rawType);
                    } else {
                        // Wrappers such as Integer keep fastjson's parsed value, so a body of 5
                        // returns that number.
                        if (!ClassUtil.isPrimitiveWrapper(type)) {
                            result = JSONObject.toJavaObject((JSONObject) result, type);
                        }
                    }
                }
            }
        }
        return (T) result;
    }
}
