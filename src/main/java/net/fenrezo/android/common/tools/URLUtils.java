package net.fenrezo.android.common.tools;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.fenrezo.android.common.security.MD5Util;

public class URLUtils {
    private static final String CLOUD_DOMAIN = "edu-app.example";

    /**
     * Appends the query ("a=1&b=2") to the URL, with "?" or "&" as the URL needs, before any
     * fragment.
     */
    public static String addQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return query;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + query + fragment;
    }

    public static String toURLEncoded(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * The key under which a local file's upload or compress task is kept.
     */
    public static String generateFileKey(String path) {
        return MD5Util.md5(path == null ? "" : path);
    }

    /**
     * Whether the URL is a page of the platform's own cloud domain.
     */
    public static boolean isFenreZoYunUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals(CLOUD_DOMAIN) || host.endsWith("." + CLOUD_DOMAIN));
    }
}
