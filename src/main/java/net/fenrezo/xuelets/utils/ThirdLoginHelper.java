/*
 * Reads a login record exposed by a content provider, and can delete it. getThirdLoginJson queries
 * the URI chosen by getThirdUserContent, takes the "json" column and decrypts it with AESUtil
 * using the class's key and IV constants. getThirdLoginInfo parses that text into RE_Login.
 * clearThirdLoginInfo deletes the provider's rows only when the record belongs to the user
 * LoginManager reports as logged in.
 */
package net.fenrezo.xuelets.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.security.AESUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class ThirdLoginHelper {
    private static final String KEY = "YOUR_AES_KEY_HERE";
    private static final String IV_STR = "9632587456987402";

    public static void clearThirdLoginInfo(Context mContext) {
        try {
            // Any failure in reading, parsing or deleting is caught below and only printed, so
            // callers never see an exception.
            RE_Login loginInfo = getThirdLoginInfo(mContext);
            if (loginInfo == null) {
                return;
            }
            // A record that belongs to a different user is left in place.
            if (CommonUtil.equalsIgnoreCase(loginInfo.getUser().getUserid(), LoginManager.getInstance().getUserId())) {
                mContext.getContentResolver().delete(Uri.parse(getThirdUserContent(mContext)), null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RE_Login getThirdLoginInfo(Context mContext) {
        String loginJson = getThirdLoginJson(mContext);
        if (TextUtils.isEmpty(loginJson)) {
            return null;
        }
        RE_Login loginInfo = JsonUtil.jsonToObject(loginJson, RE_Login.class);
        // A record without a user counts as no record, so callers can call getUser() on any
        // non-null result.
        if (loginInfo == null || loginInfo.getUser() == null) {
            return null;
        } else {
            return loginInfo;
        }
    }

    private static String getThirdLoginJson(Context mContext) {
        try {
            String[] projection = {"_id", "json"};
            Cursor thirdUserCursor = mContext.getContentResolver()
                    .query(Uri.parse(getThirdUserContent(mContext)), projection, null, null, null);
            if (thirdUserCursor == null) {
                return null;
            }
            String encryptJson = null;
            // If the cursor has several rows, the loop keeps the json of the last one.
            while (thirdUserCursor.moveToNext()) {
                encryptJson = thirdUserCursor.getString(thirdUserCursor.getColumnIndex("json"));
            }
            thirdUserCursor.close();
            // A null or empty column skips decryption, and a decryption error is caught below;
            // both cases give null.
            if (TextUtils.isEmpty(encryptJson)) {
                return null;
            }
            return AESUtil.decrypt(encryptJson, KEY, IV_STR);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The URI depends on DeviceUtil.isBaiSeRom, and both the query and the delete build their URI
     * here, so they address the same provider.
     */
    public static String getThirdUserContent(Context mContext) {
        return DeviceUtil.isBaiSeRom(mContext) ?
                "content://net.fenrezo.aiclass.provider/user" :
                "content://net.fenrezo.launcher.accountProvider/user";
    }

}
