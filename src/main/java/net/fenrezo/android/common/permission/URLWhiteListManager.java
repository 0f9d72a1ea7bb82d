/*
 * Keeps a list of regex patterns that a URL must match in full. The list is loaded lazily from the
 * Private store and replaced with the server's list by refresh(). An empty list places no limit,
 * so isInWhiteList returns true for any non-empty URL. refresh() does nothing when the app type is
 * "15", and the list then comes only from disk.
 */
package net.fenrezo.android.common.permission;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.model.RE_UrlWhiteList;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class URLWhiteListManager {

    /**
     * This is true once a read found nothing stored or an empty list was saved. It stops
     * recoverFromDisk from reading the disk again while the list is empty.
     */
    private boolean mIsLocalCacheEmpty;

    private List<String> mUrlWhiteList = new ArrayList<>();
    private final String CACHE_KEY = "URL_WHITE_LIST";

    private URLWhiteListManager() {
    }

    private static final URLWhiteListManager ourInstance = new URLWhiteListManager();

    public static URLWhiteListManager getInstance() {
        return ourInstance;
    }

    private boolean isMatch(String url, String matchPattern) {
        try {
            Pattern pattern = Pattern.compile(matchPattern);
            Matcher matcher = pattern.matcher(url);
            return matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isSkipWhiteList() {
        return CommonUtil.equals(ConfigManager.getAppType(), "15");
    }

    /**
     * The disk is read only when the list in memory is empty and no earlier read found an empty
     * value.
     */
    private void recoverFromDisk() {
        if (!CommonUtil.isEmpty(mUrlWhiteList)) {
            return;
        }

        if (mIsLocalCacheEmpty) {
            return;
        }

        String data = XLDataManager.getAsString(XLDataType.Private, CACHE_KEY);

        mIsLocalCacheEmpty = TextUtils.isEmpty(data);
        if (mIsLocalCacheEmpty) {
            return;
        }

        // This line replaces the list object, and refresh later clears and refills whichever
        // object is current.
        mUrlWhiteList = JsonUtil.jsonToArray(data, String.class);

    }

    /**
     * A null or empty list is stored as "", which is how recoverFromDisk recognizes an empty
     * cache.
     */
    private void saveToDisk(List<String> data) {
        String json;
        if (!CommonUtil.isEmpty(data)) {
            json = JsonUtil.objectToJson(data);
            mIsLocalCacheEmpty = false;
        } else {
            json = "";
            mIsLocalCacheEmpty = true;
        }

        XLDataManager.put(XLDataType.Private, CACHE_KEY, json);
    }

    public boolean isInWhiteList(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        recoverFromDisk();

        // Having no patterns means every non-empty URL is allowed.
        if (CommonUtil.isEmpty(mUrlWhiteList)) {
            return true;
        }

        for (String pattern : mUrlWhiteList) {
            if (isMatch(url, pattern)) {
                return true;
            }
        }

        return false;
    }

    /**
     * On success, both the list in memory and the copy on disk are replaced. On failure, both stay
     * as they were.
     */
    public void refresh() {
        if (isSkipWhiteList()) {
            return;
        }

        CommonApi.ready
                .getWhiteList()
                .requestV2(new ReqCallBackV2<RE_UrlWhiteList>() {
                    @Override
                    public void onReqSuccess(RE_UrlWhiteList result) {
                        // Clearing and then adding keeps the same list object, and an empty
                        // wrapper leaves it empty, which allows all URLs.
                        mUrlWhiteList.clear();
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mUrlWhiteList.addAll(result.wrapper);
                        }

                        saveToDisk(result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

}
