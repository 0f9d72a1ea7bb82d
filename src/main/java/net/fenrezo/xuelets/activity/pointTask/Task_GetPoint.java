/*
 * Fetches the user's integral balance on a background thread and passes the parsed
 * M_GetUserIntegral to a listener. onPreGetPoint runs on the UI thread before the request, and
 * onPostGetPoint runs there after it with the result.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.utils.APIs;

public class Task_GetPoint extends AsyncTask<String, Void, M_GetUserIntegral>{
    IGetPointListener listener;

    public Task_GetPoint(IGetPointListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreGetPoint();
    }

    @Override
    protected M_GetUserIntegral doInBackground(String... params) {
        // params[0] is the user id and params[1] is the token; passing fewer than two throws.
        return GetPoint(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(M_GetUserIntegral getUserIntegral) {
        super.onPostExecute(getUserIntegral);
        listener.onPostGetPoint(getUserIntegral);
    }

    /**
     * 查询用户积分
     */
    private M_GetUserIntegral GetPoint(String userId, String token) {
        // ret stays null when the reply is empty, so the listener gets null rather than an empty
        // model. It must be ready for that.
        M_GetUserIntegral ret = null;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);


        String sResult = APIs.get("integration/getUserIntegral", jsonObject);

        if (!TextUtils.isEmpty(sResult)) {
            ret = JSONArray.parseObject(sResult, M_GetUserIntegral.class);
        }
        return ret;
    }


    public interface IGetPointListener {
        void onPreGetPoint();
        void onPostGetPoint(M_GetUserIntegral result);
    }
}
