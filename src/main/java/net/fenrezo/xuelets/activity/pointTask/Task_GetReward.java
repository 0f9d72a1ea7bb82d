/*
 * Claims the reward for one user task on a background thread and passes the reply, parsed as
 * M_GetUserIntegral, to a listener. onPreGetReward runs on the UI thread before the call, and
 * onPostGetReward runs there afterwards with the parsed reply or null.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.utils.APIs;

public class Task_GetReward extends AsyncTask<String, Void, M_GetUserIntegral>{

    IGetRewardListener iListener;

    public Task_GetReward(IGetRewardListener iListener) {
        this.iListener = iListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        iListener.onPreGetReward();
    }

    @Override
    protected M_GetUserIntegral doInBackground(String... params) {
        // params must hold three entries in order: user id, token, and the user task id to claim.
        // With fewer than three, this throws.
        return GetReward(params[0], params[1], params[2]);
    }

    @Override
    protected void onPostExecute(M_GetUserIntegral reGetReward) {
        super.onPostExecute(reGetReward);
        iListener.onPostGetReward(reGetReward);
    }

    /**
     * 领取奖励
     */
    private M_GetUserIntegral GetReward(String userId, String token, String userTaskId) {
        M_GetUserIntegral ret = null;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("token", token);
        // The user task id is sent next to the login fields so the server knows which task's
        // reward is being claimed.
        jsonObject.put("userTaskId", userTaskId);

        String sResult = APIs.get("integration/getIntegralReward", jsonObject);

        // An empty reply leaves ret null, and the listener gets that null rather than a model.
        if (!TextUtils.isEmpty(sResult))
            ret = JSONArray.parseObject(sResult, M_GetUserIntegral.class);

        return ret;
    }

    public interface IGetRewardListener {
        void onPreGetReward();
        void onPostGetReward(M_GetUserIntegral result);
    }
}
