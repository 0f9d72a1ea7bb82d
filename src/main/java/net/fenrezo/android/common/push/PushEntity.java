/*
 * Holds the fields of a push payload and builds them from JSON. The raw push string is unwrapped
 * to an inner extras string, that string is mapped onto the fields, and curUserInBoxId is then
 * filled in for the logged-in user.
 */
package net.fenrezo.android.common.push;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.common.JsonUtil;

import org.json.JSONObject;

public class PushEntity implements Serializable {

    public String schoolId;

    public String extra;
    public String messageType;

    /**
     * Holds a JSON object that maps user ids to inbox ids; read it through curUserInBoxId instead.
     */
    @Deprecated
    public String userInboxId;

    public String functionId;
    public String functionType;
    public String kidId;
    public String messageId;
    public String curUserInBoxId;

    /**
     * For {"m_content":{"n_extras":"{...}"}}, the first key is absent, m_content is unwrapped, and
     * the string under n_extras is parsed as a second JSON document. If a wrapper key holds a
     * non-object, optJSONObject yields null and the next call throws; the catch turns this and any
     * parse error into null.
     */
    public static PushEntity parseFromPushJsonStr(String pushJsonStr) {
        if (TextUtils.isEmpty(pushJsonStr)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushJsonStr);
            if (jsonObject.has("JMessageExtra")) {
                jsonObject = jsonObject.optJSONObject("JMessageExtra");
            }
            if (jsonObject.has("m_content")) {
                jsonObject = jsonObject.optJSONObject("m_content");
            }

            return parseJsonStr(jsonObject.optString("n_extras"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static PushEntity parseJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        // The result may be null; refreshCurUserInBoxId checks for that.
        PushEntity pushEntity = JsonUtil.jsonToObject(jsonStr, PushEntity.class);
        refreshCurUserInBoxId(pushEntity);
        return pushEntity;
    }

    /**
     * Reads the map in userInboxId and keeps the inbox id stored under the current user's id. If
     * the map cannot be built, any value already in curUserInBoxId stays unchanged.
     */
    public static void refreshCurUserInBoxId(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }
        Map userInboxMap = JsonUtil.objToHashMap(pushEntity.userInboxId);
        if (userInboxMap != null) {
            // The cast expects a string value; a user id that is not in the map gives null.
            pushEntity.curUserInBoxId = (String) userInboxMap.get(LoginManager.getInstance().getUserId());
        }
    }
}
