/*
 * Publishes a post by building a JSON request from three execute arguments and sending it through
 * APIs.get to the circle/publishPost path in the background. The constructor's ITaskListener is
 * called on the main thread after the superclass pre-step. It is called again with the parsed
 * result.
 */
package net.fenrezo.xuelets.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.utils.APIs;

public class Task_PublishPost extends AsyncTask<Object, Void, RE_Result> {
    /**
     * Called without a null check in both callbacks, so it must be non-null.
     */
    ITaskListener<RE_Result> iTaskListener;

    public Task_PublishPost(ITaskListener<RE_Result> iTaskListener) {
        this.iTaskListener = iTaskListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iTaskListener.onPreExecute();
    }

    @Override
    protected RE_Result doInBackground(Object... params) {
        // Execute needs at least three arguments, in the order user id, token, post.
        return publishPost(params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(RE_Result re_result) {
        super.onPostExecute(re_result);
        iTaskListener.onPostExecute(re_result);
    }

    private RE_Result publishPost(Object userId, Object token, Object post) {
        RE_Result ret = null;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);
        jsonObject.put("postInfo", post);
        String sResult = APIs.get("circle/publishPost", jsonObject);
        // A null or empty response leaves the result null instead of being parsed.
        if (!TextUtils.isEmpty(sResult)) {
            ret = JSONArray.parseObject(sResult, RE_Result.class);
        }
        return ret;
    }
}
