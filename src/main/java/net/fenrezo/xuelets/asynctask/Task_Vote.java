/*
 * Submits a vote change to the "circle/vote" endpoint on a worker thread. It builds the JSON body
 * itself and parses the reply into an RE_Result for an ITaskListener.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_Vote extends AsyncTask<String, Void, RE_Result>
{
    ITaskListener<RE_Result> iTaskListener;

    /**
     * The listener is called without null checks, so it must not be null.
     */
    public Task_Vote(ITaskListener<RE_Result> iTaskListener)
    {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_Result doInBackground(String... params)
    {
        return startVote(params[0], params[1], params[2], params[3]);
    }

    @Override
    protected void onPostExecute(RE_Result result)
    {
        super.onPostExecute(result);

        iTaskListener.onPostExecute(result);
    }

    /**
     * Builds a body from the user, the token and the old and new option ids, and sends it with
     * APIs.get. Returns null when the response is null or empty; otherwise returns the parsed
     * object.
     */
    RE_Result startVote(String userId, String token, String oldOptionId, String newOptionId)
    {
        RE_Result ret = null;

        JSONObject jsonObject = new JSONObject();

        jsonObject.put("userId", userId);
        jsonObject.put("token", token);
        jsonObject.put("oldOptionId", oldOptionId);
        jsonObject.put("newOptionId", newOptionId);

        String sResult = APIs.get("circle/vote", jsonObject);

        if (!TextUtils.isEmpty(sResult))
        {
            ret = JSONArray.parseObject(sResult, RE_Result.class);
        }

        return ret;
    }
}
