/*
 * Loads the user's integral task list on a background thread and reports to a generic
 * ITaskListener. Its onPreExecute is called on the UI thread before the request, and its
 * onPostExecute gets the parsed RE_GetPointTaskListModel afterwards. The listener passed to the
 * constructor is used without a null check, so it must be non-null.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.asynctask.ITaskListener;
import net.fenrezo.xuelets.utils.APIs;

public class Task_GetPointTaskList extends AsyncTask<String, Void, RE_GetPointTaskListModel>{
    private ITaskListener<RE_GetPointTaskListModel> iTaskListener;

    public Task_GetPointTaskList(ITaskListener<RE_GetPointTaskListModel> iTaskListener) {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_GetPointTaskListModel doInBackground(String... params) {
        // Expects the user id and then the token in params; only these first two entries are read.
        return GetPointTaskList(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(RE_GetPointTaskListModel reGetPointTaskListModel) {
        super.onPostExecute(reGetPointTaskListModel);
        iTaskListener.onPostExecute(reGetPointTaskListModel);
    }

    /**
     * 查询用户积分任务列表
     */
    private RE_GetPointTaskListModel GetPointTaskList(String userId, String token) {
        RE_GetPointTaskListModel ret = null;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);


        // Sends the user id and token as a JSON object to the task list endpoint. An empty or null
        // reply makes this method return null, and that null is what the listener receives.
        String sResult = APIs.get("integration/getUserIntegralTasks", jsonObject);

        if (!TextUtils.isEmpty(sResult))
            ret = JSONArray.parseObject(sResult, RE_GetPointTaskListModel.class);

        return ret;
    }



}
