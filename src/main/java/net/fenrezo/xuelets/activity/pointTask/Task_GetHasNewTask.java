/*
 * Asks the server on a background thread whether the user has a new integral task and passes the
 * parsed reply to a listener. In AsyncTask order, onPreGetHasNewTask runs on the UI thread before
 * the request, the request runs in doInBackground, and onPostGetHasNewTask then gets the result on
 * the UI thread.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.utils.APIs;

public class Task_GetHasNewTask extends AsyncTask<String, Void, RE_HasNewPointTask>{

    IGetHasNewTaskListener mListener;

    /**
     * The listener must not be null, because both the pre and post callbacks are called on it
     * without a check.
     */
    public Task_GetHasNewTask(IGetHasNewTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.onPreGetHasNewTask();
    }

    @Override
    protected RE_HasNewPointTask doInBackground(String... params) {
        // params must hold the user id and then the token. An empty or null reply gives the
        // listener null instead of a parsed object.
        String s = getUserHasNewTask(params[0], params[1]);

        return TextUtils.isEmpty(s) ? null : JSONArray.parseObject(s, RE_HasNewPointTask.class);
    }

    @Override
    protected void onPostExecute(RE_HasNewPointTask reGetPoint) {
        super.onPostExecute(reGetPoint);
        mListener.onPostGetHasNewTask(reGetPoint);
    }

    /**
     * 获取用户是否获得新任务
     */
    String getUserHasNewTask(String userId, String token) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);

        return APIs.get("integration/getNewIntegralTask", jsonObject);
    }

    public interface IGetHasNewTaskListener {
        void onPreGetHasNewTask();
        void onPostGetHasNewTask(RE_HasNewPointTask result);
    }
}
