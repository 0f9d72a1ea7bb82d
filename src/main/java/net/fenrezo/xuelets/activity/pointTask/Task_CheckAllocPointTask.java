/*
 * For the logged-in user, makes two integral task calls on a new background thread: the allocate
 * call first, then the finished check. Both replies are thrown away, and nothing calls back when
 * they are done.
 */
package net.fenrezo.xuelets.activity.pointTask;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.APIs;

public class Task_CheckAllocPointTask {

    public static void checkTask(final App app) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // baseTask returns only after its reply arrives, so the finished check is sent
                // after the allocate call completes.
                baseTask(app, "integration/allocateIntegralTask");
                baseTask(app, "integration/isIntegralTaskFinished");
            }
        }).start();
    }


    /**
     * 以当前登录用户调用积分任务接口
     * @param app
     * @param url 接口地址
     * @return 接口返回内容
     */
    static String baseTask(App app, String url) {

        // Needs app to already hold login info, because both the user id and the token are read
        // from it.
        RE_Login login = app.getLoginInfo();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", login.getUser().getUserid());
        jsonObject.put("token", login.getToken());

        return APIs.get(url, jsonObject);
    }
}
