/*
 * Holds the string map that a route attached under the QUERY_PARAMS key of an activity's Intent or
 * a fragment's arguments, as read by XLRouteHelper.getParam, and answers lookups on it. Whether
 * the screen came from a notification is decided once, in the constructor, by whether that map is
 * non-empty.
 */
package net.fenrezo.android.common.router;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 文件描述：
 * 从 Intent 或 Argument 中获取Params
 */

public class XLNotifyParamManager {
    public boolean mIsFromNotification;
    /**
     * Either constructor replaces this empty map with getParam's result, which can be null, so
     * every reader checks it with CommonUtil.isEmpty first.
     */
    private Map<String, String> mAttachQueryParams = new HashMap<>(4);

    public XLNotifyParamManager(Activity intentData) {
        mAttachQueryParams = XLRouteHelper.getParam(intentData.getIntent());
        mIsFromNotification = !CommonUtil.isEmpty(mAttachQueryParams);
    }

    public XLNotifyParamManager(Fragment intentData) {
        mAttachQueryParams = XLRouteHelper.getParam(intentData.getArguments());
        mIsFromNotification = !CommonUtil.isEmpty(mAttachQueryParams);
    }

    public boolean isFromNotification() {
        return mIsFromNotification;
    }

    public boolean containNotifyParam(String key) {
        return !CommonUtil.isEmpty(mAttachQueryParams) && mAttachQueryParams.containsKey(key);

    }

    /**
     * Returns an empty string when there is no map. When the map exists but lacks the key, Map.get
     * gives null, so callers may see either value for a missing parameter.
     */
    public String getNotifyParam(String param) {
        if (CommonUtil.isEmpty(mAttachQueryParams)) {
            return "";
        }
        return mAttachQueryParams.get(param);
    }

    /**
     * A null or empty value gives null and never reaches the JSON parser.
     */
    public <T> T getJsonNotifyParam(String name, Class<T> clazz) {
        String annexJsonArray = getNotifyParam(name);
        if (TextUtils.isEmpty(annexJsonArray)) {
            return null;
        }
        return JsonUtil.jsonToObject(annexJsonArray, clazz);
    }

    public String getNotifyId() {
        return getNotifyParam(XLRouteHelper.PARAM_NOTIFY_ID);
    }

}
