/*
 * Decides which URLs the WebView resource cache may store, and flattens multi-valued header maps
 * into single strings. A URL qualifies only when it is non-empty, starts with "http" after
 * lowercasing, contains no blacklisted host text, and ends in an extension from a fixed whitelist
 * of page, script, style and image types. The helper that fetches resources calls isUrlCanCache
 * before every request and multimapToSingle when it builds headers for the WebView.
 */
package net.fenrezo.android.extension.aiclass.cache;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.file.XLFileExtension;

/**
 * 文件扩展名定义
 */
public class WebViewCacheConfig {
    // 实现白名单
    private static final List<String> WHITE_FILE_EXTENSION = Arrays.asList(
            "html",
            "htm",
            "js",
            "css",
            "ico",
            "png",
            "jpg",
            "jpeg",
            "gif",
            "bmp",
            "svg"
    );

    // 黑名单中的host不做缓存
    private static final List<String> BLACK_HOST_LIST = Arrays.asList(
            "dl.cdn.example"
    );

    /**
     * Matching is a substring test over the whole URL string, not a comparison against a parsed
     * host. A null url throws a NullPointerException here.
     */
    public static boolean isHostInBlackList(String url) {
        for (String host : BLACK_HOST_LIST) {
            if (url.contains(host)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUrlCanCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        if (!url.startsWith("http")) {
            return false;
        }
        if (isHostInBlackList(url)) {
            return false;
        }
        String extension = XLFileExtension.getFileExtension(url);
        return WHITE_FILE_EXTENSION.contains(extension);
    }

    /**
     * Joins each key's values with ";". For example, {"Accept": ["a", "b"]} becomes {"Accept":
     * "a;b"}, and a null or empty list becomes "". The builder is reused and cleared for each
     * entry, and the final trailing ";" is dropped.
     */
    public static Map<String, String> multimapToSingle(Map<String, List<String>> multimap) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> singleMap = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : multimap.entrySet()) {
            List<String> values = entry.getValue();
            sb.delete(0, sb.length());
            if (values != null && values.size() > 0) {
                for (String value : values) {
                    sb.append(value).append(";");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            singleMap.put(entry.getKey(), sb.toString());
        }
        return singleMap;
    }

}
