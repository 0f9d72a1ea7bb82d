/*
 * Converts between Java objects and JSON text through fastjson, logging every exception and
 * returning a fallback value instead of throwing. Serializing methods return "" for a null object
 * or an error. Parsing methods return null for empty text or unreadable JSON, and jsonToObject
 * also returns null for a null target type. The map helpers go through jsonToObject and share its
 * null rules. encodeObjectToJson builds on objectToJson.
 */
package net.fenrezo.android.core.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * JSON helpers on fastjson. Empty input and parse failures give null; null objects give "".
 */
public class JsonUtil {

    public static String objectToJson(Object object) {
        try {
            return object == null ? "" : JSON.toJSONString(object);
        } catch (Exception e) {
            LogManager.e(e);
        }
        return "";
    }

    /**
     * Leaves out the named properties, on every level of the object.
     */
    public static String objectToJson(Object object, String... excludedProperties) {
        try {
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
            for (String property : excludedProperties) {
                filter.getExcludes().add(property);
            }
            // A null object still yields "" even when exclusions are given; the filter is simply
            // unused then.
            return object == null ? "" : JSON.toJSONString(object, filter);
        } catch (Exception e) {
            LogManager.e(e);
        }
        return "";
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        // Widening the Class to Type sends class-based calls through the same empty-text and
        // failure handling as generic ones.
        return jsonToObject(json, (Type) clazz);
    }

    public static <T> T jsonToObject(String json, Type type) {
        if (TextUtils.isEmpty(json) || type == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            LogManager.e(e);
        }
        return null;
    }

    public static <T> List<T> jsonToArray(String json, Class<T> clazz) {
        // Empty text and a parse error both give null, so a caller cannot tell them apart from the
        // return value.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogManager.e(e);
        }
        return null;
    }

    public static ArrayList jsonArrayToArrayList(JSONArray array) {
        if (array == null) {
            return null;
        }
        try {
            // The org.json array is round-tripped through its JSON text so fastjson builds its own
            // collections; the anonymous TypeReference subclass carries the target type at
            // runtime.
            return JSON.parseObject(array.toString(), new TypeReference<ArrayList>() {
            });
        } catch (Exception e) {
            LogManager.e(e);
        }
        return null;
    }

    public static HashMap<String, Object> objToHashMap(String json) {
        // The anonymous TypeReference keeps the full HashMap<String, Object> type, which a plain
        // class literal would erase.
        return jsonToObject(json, new TypeReference<HashMap<String, Object>>() {
        }.getType());
    }

    public static <K, V> LinkedHashMap<K, V> jsonToLinkedHashMap(String json, Type mapType) {
        Object value = jsonToObject(json, mapType);
        // If fastjson already produced a LinkedHashMap it is returned as is; otherwise the map is
        // copied into one, keeping the iteration order of the parsed map.
        if (value == null || value instanceof LinkedHashMap) {
            return (LinkedHashMap<K, V>) value;
        }
        return new LinkedHashMap<>((java.util.Map<K, V>) value);
    }

    /**
     * JSON text, URL-encoded (UTF-8).
     */
    public static String encodeObjectToJson(Object obj) {
        try {
            // A null object makes objectToJson return "", so the encoded result is "" as well.
            return URLEncoder.encode(objectToJson(obj), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
