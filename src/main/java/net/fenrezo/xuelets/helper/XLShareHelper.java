/*
 * Wraps the QQ, WeChat and Weibo SDKs so screens can share a link or a text with an image. The
 * shared instance lazily creates one client per platform on first use and keeps it, registering
 * the WeChat and Weibo clients with their app keys at that moment. Each share method builds its
 * platform's request object and passes it to the SDK. The WeChat and Weibo methods return the
 * SDK's boolean, while QQ results reach the caller's IUiListener.
 */
package net.fenrezo.xuelets.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import net.fenrezo.xuelets.common.AccessTokenKeeper;

public class XLShareHelper {

    private Context context;
    private static XLShareHelper mInstance;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;


    public XLShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared instance under a class lock, keeping the application context of
     * the first caller.
     */
    public static XLShareHelper getInstance(Context context) {
        synchronized (XLShareHelper.class) {
            if (mInstance == null) {
                mInstance = new XLShareHelper(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /**
     * Creates the Tencent client on the first call and reuses it on every later call.
     */
    public Tencent getTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        return mTencent;
    }

    /**
     * registerApp runs once, when the client is created, so later sends reuse the registered
     * instance.
     */
    public IWeiboShareAPI getWeiboShareAPI() {
        if (mWeiboShareAPI == null) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
            mWeiboShareAPI.registerApp();
        }
        return mWeiboShareAPI;
    }

    /**
     * shareToQQ reads these Bundle keys and the req_type value 1, then reports the outcome to the
     * given listener.
     */
    public void onShareQQFr(Activity activity, IUiListener listener, String title, String summary, String imageUrl, String targetUrl) {
        Tencent mTencent = getTencent();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);

        mTencent.shareToQQ(activity, params, listener);

    }

    /**
     * A flag of 0 targets a chat session, and any other value posts to the timeline; the method
     * returns the boolean from sendReq.
     */
    public boolean wechatShare(Activity act, int flag, String url, String title, String description, Bitmap bmp) {

        // The WeChat client is built from the first Activity passed in and reused by all later
        // calls.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(act,
                    "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(bmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp labels the request, so two sends in the same millisecond get
        // the same transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        return wxApi.sendReq(req);
    }

    /**
     * Lazily set by wechatShare on its first call.
     */
    private IWXAPI wxApi;


    /**
     * Sends text plus image to Weibo without supplying auth info; weiboShareAllInOne builds the
     * same message but also passes authorisation data.
     */
    protected boolean weiboShare(final Activity activity, String text, Bitmap image) {
        IWeiboShareAPI mWeiboShareAPI = getWeiboShareAPI();

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        return mWeiboShareAPI.sendRequest(activity, request);
    }

    public boolean weiboShareAllInOne(final Activity activity, String text, Bitmap image) {

        IWeiboShareAPI mWeiboShareAPI = getWeiboShareAPI();

        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = new TextObject();
        textObject.text = text;
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(image);
        weiboMessage.imageObject = imageObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;


        // The app key, redirect URL and permission scope let the SDK run authorisation as part of
        // the send.
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // A stored access token is passed if one exists; otherwise the token is an empty string.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // The auth callbacks are empty, so the caller sees only the boolean returned by
        // sendRequest.
        return mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle bundle) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
