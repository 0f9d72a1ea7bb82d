/*
 * Fetches a user's learning apps from the app-center endpoint. doInBackground builds a JSON body
 * from the user id and token, posts it through APIs.get, and parses the response string with
 * fastjson. The listener is passed to the constructor and called on the UI thread before the
 * request and with the result after it.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.model.re.RE_UserLearnApp;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetUserLearnApp extends AsyncTask<String, Void, RE_UserLearnApp> {
    /**
     * Dereferenced without a null check in both UI callbacks, so the constructor argument must not
     * be null.
     */
    private ITaskListener<RE_UserLearnApp> iTaskListener;
    public Task_GetUserLearnApp(ITaskListener<RE_UserLearnApp> iTaskListener) {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_UserLearnApp doInBackground(String... params) {
        return GetUserLearnApp(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(RE_UserLearnApp re_userLearnApp) {
        super.onPostExecute(re_userLearnApp);
        iTaskListener.onPostExecute(re_userLearnApp);
    }

    /**
     * Returns null when the response is null or empty; otherwise the whole string is parsed into
     * one RE_UserLearnApp.
     */
    private RE_UserLearnApp GetUserLearnApp(String userId, String token) {
        RE_UserLearnApp ret = null;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);
        String sResult = APIs.get("appCenter/getUserLearnApp", jsonObject);
        // TextUtils.isEmpty covers both null and "", so parsing is attempted only on non-empty
        // text.
        if (!TextUtils.isEmpty(sResult)) {
             ret = JSONArray.parseObject(sResult, RE_UserLearnApp.class);
        }
        return ret;
    }
}
