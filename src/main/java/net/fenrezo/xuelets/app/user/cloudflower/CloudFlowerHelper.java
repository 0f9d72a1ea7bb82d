/*
 * Asks the server whether any cloud-flower task is finished and waiting. It stores hasFinish in
 * LocalRedPointManager under "RL_CLOUD_FLOWER_TASK" and posts a CloudFlowerTaskEvent, so
 * subscribers can show or hide the red dot. An optional listener gets the two counts or the
 * failure; the one-argument overload passes no listener.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.redpoint.LocalRedPointManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.util.Api;

public class CloudFlowerHelper {
    public static void refreshCloudFlowerTask(LifecycleOwner lifecycleOwner) {
        refreshCloudFlowerTask(lifecycleOwner, null);
    }

    public static void refreshCloudFlowerTask(LifecycleOwner lifecycleOwner, final IFlowerTaskListener listener) {
        Api.ready.getHasIntegralReceive().requestV2(lifecycleOwner, new ReqCallBackV2<RE_HasIntegralReceive>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                EventBusManager.post(new CloudFlowerTaskEvent(false));
                if (listener != null) {
                    listener.onReqFailed(errorCode, errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_HasIntegralReceive result) {
                // A missing wrapper is handled as a failure: the event carries false, and the
                // listener gets null for both the code and the message.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                LocalRedPointManager.getInstance().put("RL_CLOUD_FLOWER_TASK", result.wrapper.hasFinish);
                // The dot is shown only when hasFinish is positive, so 2 gives true and 0 gives
                // false.
                EventBusManager.post(new CloudFlowerTaskEvent(result.wrapper.hasFinish > 0));
                if (listener != null) {
                    listener.onReqSuccess(result.wrapper.hasIntegral, result.wrapper.hasFinish);
                }
            }
        });
    }

    public interface IFlowerTaskListener {
        void onReqSuccess(int hasIntegral, int hasFinish);

        void onReqFailed(String errorCode, String errorMessage);

    }

}
