/*
 * Base JPush receiver that refreshes unread red points when a notification arrives and routes a
 * tapped notification through PushRouteJumper. It also turns pass-through messages of the form
 * HOTFIX_url into doHotfix calls. Subclasses supply doHotfix and regJPushId, and regJPushId runs
 * on every registration callback.
 */
package net.fenrezo.im.receiver;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.im.util.push.PushRouteJumper;

public abstract class BaseJPushReceiver extends JPushMessageReceiver {

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        XLUnReadMessageHelper.getInstance().notifyRedPointEvent();
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        PushEntity entity = null;
        // Extras are parsed in one format first, with the push format as the fallback. With no
        // extras the entity stays null and is still handed on for jumping.
        if (!TextUtils.isEmpty(notificationMessage.notificationExtras)) {
            entity = PushEntity.parseJsonStr(notificationMessage.notificationExtras);
            if (entity == null) {
                entity = PushEntity.parseFromPushJsonStr(notificationMessage.notificationExtras);
            }
        }

        processNotifyJump(context, entity);
    }

    protected void processNotifyJump(Context context, PushEntity pushEntity) {
        PushRouteJumper.processNotifyPushJump(context, pushEntity);
    }


    /**
     * 热修复处理
     *
     * @param url 请求url网址
     */
    protected abstract void doHotfix(final String url);

    /**
     * 注册极光推送
     */
    protected abstract void regJPushId();


    /**
     * 处理透传的热修复指令，格式：HOTFIX_地址
     */
    public void dealCode(String str) {
        //规则
        if (!str.startsWith("HOTFIX")) {
            return;
        }
        // A limit of 2 splits only at the first underscore, so HOTFIX_a_b yields the prefix HOTFIX
        // and the url a_b.
        String[] arr = str.split("_", 2);
        if (CommonUtil.isEmpty(arr)) return;

        String hotFix = arr[0];
        // Case-insensitive recheck of the whole prefix: HOTFIXED_x passes startsWith but splits to
        // HOTFIXED and is dropped here.
        if (!"HOTFIX".equals(hotFix.toUpperCase())) return;
        // A bare HOTFIX has no underscore and yields one element, so nothing runs.
        if (arr.length > 1) {
            String url = arr[1];
            if (TextUtils.isEmpty(url)) return;
            doHotfix(url);
        }
    }

    @Override
    public void onRegister(Context context, String s) {
        regJPushId();
    }


    /**
     * 消息透传
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        String code = customMessage.message;
        // Null or empty payloads stop here, before dealCode would call startsWith on them.
        if (TextUtils.isEmpty(code)) return;
        dealCode(code);
    }


}
