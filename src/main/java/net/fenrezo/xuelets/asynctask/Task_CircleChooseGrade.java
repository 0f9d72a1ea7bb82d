/*
 * Fetches the user's class list for choosing a grade and hands the parsed result to a required
 * listener on the main thread. The background step builds a JSON request with the user id, the
 * token and a flag set to "0". It sends the request to the member/GetClasses path and parses the
 * reply into RE_CircleChooseGrade. An empty reply yields null.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.model.re.RE_CircleChooseGrade;
import net.fenrezo.xuelets.utils.APIs;

public class Task_CircleChooseGrade extends AsyncTask<String, Void, RE_CircleChooseGrade> {
    /**
     * Called without null checks, so it must not be null.
     */
    ITaskListener<RE_CircleChooseGrade> iTaskListener;

    public Task_CircleChooseGrade(ITaskListener<RE_CircleChooseGrade> iTaskListener) {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_CircleChooseGrade doInBackground(String... params) {
        return GetCircleReleaseObject(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(RE_CircleChooseGrade re_homeworkReleaseObject) {
        super.onPostExecute(re_homeworkReleaseObject);
        iTaskListener.onPostExecute(re_homeworkReleaseObject);
    }

    /**
     * 获取班级
     *
     * @param userId
     * @param token
     */
    private RE_CircleChooseGrade GetCircleReleaseObject(String userId, String token) {
        RE_CircleChooseGrade ret = null;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);
        // The isGetAllClass field is fixed at "0" and never taken from the caller.
        jsonObject.put("isGetAllClass", "0");
        String url = "member/GetClasses";
        String sResult = APIs.get(url, jsonObject);
        // A null or empty response leaves ret null, and the listener receives that null as it is.
        if (!TextUtils.isEmpty(sResult)) {
            ret = JSONArray.parseObject(sResult, RE_CircleChooseGrade.class);
        }
        return ret;
    }
}
