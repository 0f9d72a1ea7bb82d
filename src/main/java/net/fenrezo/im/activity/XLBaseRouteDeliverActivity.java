/*
 * Abstract entry activity that takes external launches (notification extras, deep-link URIs, push
 * payloads, Rong IM notifications), forwards each to its target screen and finishes itself.
 * dispatchRoute checks sources in a fixed order: an "options" JSON extra, Rong sender params, the
 * rong conversation-list URI, a push-entity JSON string, then the plain URI. When the main
 * activity is already running, each handler opens its target directly. Otherwise it saves the
 * needed values in XLPushRouteProvider and calls tryLogin, which clears the activity stack and
 * hands off to the subclass's handleJumpMain or handleJumpLogin.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.constant.XLChatUtil;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonBusinessHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.im.util.push.XLRongYunHelper;

import org.json.JSONObject;

public abstract class XLBaseRouteDeliverActivity extends XLBaseNotifyActivity {
    /**
     * Provider key for the URI saved by handleMainRoute when the main screen is not yet running.
     */
    public static final String ARG_ROUTE_URI = "ARG_ROUTE_URI";//需要跳转的地址

    //跳转逻辑：若主界面已存活，直接跳转；否则保存参数到 provider，再跳转主界面或登录界面


    //--------------------------------------------- 路由逻辑 ---------------------------------------------
    //同时也处理 推送jump 和 融云conversation

    protected abstract void handleJumpLogin();

    /**
     * Called by tryLogin after all activities are finished: handleJumpMain when a user is logged
     * in, handleJumpLogin otherwise.
     */
    protected abstract void handleJumpMain();

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An empty activity stack means nothing else is open yet, so first-activity setup runs
        // before super.onCreate.
        if (ActivityCollector.getActivityStack().size() == 0) {
            CommonBusinessHelper.initOnFirstActivity(this, true);
        }
        super.onCreate(savedInstanceState);
        initParams();
        // Routing runs straight from onCreate and every path finishes this activity, which is why
        // initViews is empty.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // With no intent there is nothing to route, so the activity just closes.
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();
        dispatchRoute(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An existing instance receiving a new launch routes again with the new intent's data.
        handleIntent(intent);
    }

    protected void dispatchRoute(@Nullable Uri uri) {

        // The "options" extra has top priority; once consumed, the chat is already opened or
        // saved, so no other source is checked.
        if (consumeByExtra()) {
            finish();
            return;
        }

        String fromUserId = getNotifyParam("RYSenderId");
        boolean rongYunRoute = !TextUtils.isEmpty(fromUserId);//RongYun需要从notify接口获取参数数据，优先级最高

        if (rongYunRoute) {
            String senderName = getNotifyParam("RYSenderName");
            // The stored flag counts as a group chat when CommonUtil.isOne accepts it, matching
            // the "1"/"0" written in handleRYRoute.
            boolean isGroupChat = CommonUtil.isOne(getNotifyParam("RYIsGroupChat"));
            handleRYRoute(fromUserId, senderName, isGroupChat);
        } else if (uri != null
                && "rong".equals(uri.getScheme()) && "/conversationlist".equals(uri.getPath())) {
            // Deep link with scheme "rong" and path "/conversationlist" opens the message list.
            handleRYConversationListRoute();
        } else if (!TextUtils.isEmpty(getNotifyParam("PUSH_ENTITY_JSON_STR"))) {
            handlePushJump(uri);
        } else {
            handleMainRoute(uri);
        }

        // Every branch ends here; when the main screen was not running, tryLogin has already
        // finished the other activities.
        finish();
    }

    private void handleRYConversationListRoute() {
        // 主界面正在浏览
        if (XLRouteHelper.isMainActivityStarted()) {
            MessageActivity.startForResult(this);
        } else {
            // Only a "true" marker is saved because the conversation list needs no parameters.
            XLPushRouteProvider.get().put("RYConversationList", Boolean.TRUE.toString());
            tryLogin();
        }
    }

    private void handleRYRoute(String fromUserId, String senderName, boolean isGroupChat) {
        if (XLRouteHelper.isMainActivityStarted()) {
            if (isGroupChat) {
                XLRongYunHelper.startGroupChat(this, fromUserId, senderName);
            } else {
                XLChatUtil.startPrivateChat(this, fromUserId, senderName);
            }
        } else {
            // 登录需要保存参数数据到 provider中
            XLPushRouteProvider.get().put("RYIsGroupChat", isGroupChat ? "1" : "0");
            XLPushRouteProvider.get().put("RYSenderId", fromUserId);
            XLPushRouteProvider.get().put("RYSenderName", senderName);
            tryLogin();

        }
    }

    private boolean consumeByExtra() {
        try {
            String options = getIntent().getStringExtra("options");
            if (TextUtils.isEmpty(options)) {
                return false;
            }

            JSONObject object = new JSONObject(options);
            // getJSONObject throws when "rc" is missing, and the catch turns that into false so
            // the other sources are tried.
            JSONObject rcObj = object.getJSONObject("rc");
            String conv = rcObj.optString("conversationType");
            String userId = object.optString("appData");

            boolean isGroupChat = ConvertUtil.toInt(conv) == Conversation.ConversationType.GROUP.getValue();
            // A group conversation with empty appData is not consumed; for private chats an empty
            // appData falls back to rc.fromUserId.
            if (isGroupChat && TextUtils.isEmpty(userId)) {
                return false;
            }
            if (TextUtils.isEmpty(userId)) {
                userId = rcObj.optString("fromUserId");
            }
            // The options JSON carries no display name, so senderName is null.
            handleRYRoute(userId, null, isGroupChat);
            return true;
        } catch (Exception e) {
            // Any parse failure leaves routing to the remaining sources.
            return false;
        }
    }

    private void handlePushJump(@Nullable Uri uri) {
        String jsonStr = getNotifyParam("PUSH_ENTITY_JSON_STR");
        PushEntity entity = PushEntity.parseJsonStr(jsonStr);

        // A payload that cannot be parsed falls back to plain URI routing.
        if (entity == null) {
            handleMainRoute(uri);
            return;
        }
        // 主界面正在浏览
        if (XLRouteHelper.isMainActivityStarted()) {
            PushRouteJumper.processNotifyPushJump(this, entity);
        } else {
            XLPushRouteProvider.get().put("PUSH_ENTITY_JSON_STR", jsonStr);
            tryLogin();
        }
    }

    protected void handleMainRoute(Uri uri) {
        // A null URI does nothing here, and dispatchRoute then just finishes.
        if (uri == null) {
            return;
        }
        // 主界面正在浏览
        if (XLRouteHelper.isMainActivityStarted()) {
            // 跳过主界面因为主界面已存在不需要拉起
            XLRouteHelper.want(uri.toString())
                    .by(this)
                    .noToast()
                    .go();
        } else {
            // 登录需要保存参数数据到 provider中
            XLPushRouteProvider.get().put(ARG_ROUTE_URI, uri.toString());
            tryLogin();
        }
    }

    protected void tryLogin() {
        // Clears the whole activity stack before the subclass starts the login or main screen.
        ActivityCollector.finishAll();
        if (CommonBusinessHelper.isUserLogin()) {
            handleJumpMain();
        } else {
            handleJumpLogin();
        }
    }


    //--------------------------------------------- 路由逻辑 ---------------------------------------------
}
