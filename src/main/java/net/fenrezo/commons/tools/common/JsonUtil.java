/*
 * Converts objects to and from JSON text with fastjson, turning every failure into an empty string
 * or null instead of throwing. The two getHashMapObj overloads write an org.json value back out as
 * text, log it through LogManager, and parse it again with fastjson into a HashMap or a raw
 * ArrayList. The encode and decode methods add URL encoding on top of objectToJson and
 * jsonToObject.
 */
package net.fenrezo.commons.tools.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    public static String objectToJson(Object object) {

        try {
            // A null object yields "" rather than the text "null", so callers cannot tell a null
            // input from a failed serialization.
            return object == null ? "" : JSON.toJSONString(object);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when serialization threw, after either catch block printed the stack trace.
        return "";
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        T t = null;
        // A null or empty string skips parsing and returns null, the same result as a parse
        // failure.
        if (!TextUtils.isEmpty(json)) {
            try {
                t = JSON.parseObject(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static HashMap<String, Object> getHashMapObj(JSONObject obj) {
        HashMap<String, Object> dataList = null;
        if (obj != null) {
            String jsonData = obj.toString();
            LogManager.e("jsonData", "jsonData----->" + jsonData);
            try {

                if (!TextUtils.isEmpty(jsonData)) {
                    // The anonymous TypeReference subclass keeps the generic type at runtime, so
                    // fastjson knows to build a HashMap with String keys.
                    dataList = JSON.parseObject(jsonData, new TypeReference<HashMap<String, Object>>() {
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    /**
     * A null array or a parse failure both return null, and here the exception is dropped without
     * a stack trace.
     */
    public static ArrayList getHashMapObj(JSONArray obj) {

        ArrayList dataList = null;
        if (obj != null) {
            String jsonData = obj.toString();
            LogManager.e("jsonData", "jsonData----->" + jsonData);
            try {
                if (!TextUtils.isEmpty(jsonData)) {
                    dataList = JSON.parseObject(jsonData, new TypeReference<ArrayList>() {
                    });
                }
            } catch (Exception e) {
            }
        }
        return dataList;
    }

    /**
     * encode 并且转码
     */
    public static String encodeObjectToJson(Object obj) {
        // The one-argument URLEncoder.encode uses the platform default charset; a null object is
        // encoded as "".
        return URLEncoder.encode(JsonUtil.objectToJson(obj));
    }

    /**
     * decode 并且转码
     */
    public static <T> T decodeObjectFromJson(String json, Class<T> clazz) {
        return JsonUtil.jsonToObject(URLDecoder.decode(json), clazz);
    }
}
