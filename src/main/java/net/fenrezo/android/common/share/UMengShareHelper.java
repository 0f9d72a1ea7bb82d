/*
 * Wraps the UMeng social SDK: one-time initialization, registration of per-platform app keys,
 * building and sending a share, and forwarding activity results back to the SDK. preInit, then
 * initAnalysisAndShare (which calls initShare) are expected to run before share, because share
 * hands over the static listener that initShare creates. That listener reports the outcome with a
 * toast and closes the open XLShareActivity, found through ActivityCollector, whether the share
 * succeeded, failed or was cancelled.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.DrawableRes;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLErrorReporter;

public class UMengShareHelper {
    public static final int SHARE_FROM_RENREN_TONG = 1;
    public static final int SHARE_FROM_WEIXIN = 2;
    public static final int SHARE_FROM_QQ = 3;
    public static final int SHARE_FROM_QZONE = 4;//QZone空间
    public static final int SHARE_FROM_WEIBO = 5;

    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String[] QZONE_PACKAGE_NAME = {"com.tencent.mobileqq", "com.qzone"};


    /**
     * Process-wide flag set by initAnalysisAndShare; once it is true, later calls skip SDK
     * initialization.
     */
    private static boolean IS_UMENG_INIT = false;
    /**
     * Null until initShare runs with config present; share passes it as the callback, so shares
     * sent before that get no result handling here.
     */
    private static UMShareListener mListener;

    /**
     * Looks up the live share screen instead of holding a reference, so a result that arrives
     * after the screen is gone does nothing.
     */
    private static void finishShareActivity() {
        XLShareActivity activity = (XLShareActivity) ActivityCollector.getActivity(XLShareActivity.class);
        if (activity != null) {
            activity.finishActivity();
        }
    }

    /**
     * Picks the share thumbnail in this order: a valid URL, then the bitmap, then the drawable
     * resource, then a fixed remote image. For example, an empty imageUrl with a null bitmap and
     * an icon set decodes the icon.
     */
    private static UMImage getUMImage(Context context, String imageUrl, Bitmap bitmap, @DrawableRes Integer icon) {
        UMImage image;
        if (URLUtil.isValidUrl(imageUrl)) {
            image = new UMImage(context, imageUrl);
        } else if (bitmap != null) {
            image = new UMImage(context, bitmap);
        } else if (icon != null) {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), icon);
            image = new UMImage(context, logo);
        } else {
            image = new UMImage(context, "https://avatar.example/images/96x96_99999999999999999999999999999999.jpg");
        }
        return image;
    }


    /**
     * Forwards results from the SDK's platform activities; if the SDK instance cannot be obtained,
     * the exception is reported and the result is dropped instead of crashing the caller.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI umShareAPI = null;
        try {
            umShareAPI = UMShareAPI.get(XLApp.get());
        } catch (Exception e) {
            XLErrorReporter.get().handle(e);
        }
        if (umShareAPI != null) {
            umShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void initAnalysisAndShare() {
        if (IS_UMENG_INIT) {
            return;
        }
        // The flag is set before the SDK calls, so an exception thrown inside them still blocks a
        // second attempt.
        IS_UMENG_INIT = true;
        UMConfigure.init(XLApp.get(), UMConfigure.DEVICE_TYPE_PHONE, null);
        initShare();
    }

    public static void initShare() {
        // Without third-party config, no platform keys are registered and mListener keeps whatever
        // value it had.
        if (!ThirdConfigManager.isConfigSet()) {
            return;
        }

        // Weixin and QQ get the same FileProvider authority, built from this app's package name.
        String fileProvider = XLApp.get().getPackageName() + ".xlcore.fileprovider";
        PlatformConfig.setWeixin(ThirdConfigManager.WX_APP_ID, ThirdConfigManager.WX_APP_SECRET);
        PlatformConfig.setWXFileProvider(fileProvider);

        PlatformConfig.setQQZone(ThirdConfigManager.QQ_APP_ID, ThirdConfigManager.QQ_APP_KEY);
        PlatformConfig.setQQFileProvider(fileProvider);

        PlatformConfig.setSinaWeibo(ThirdConfigManager.WEIBO_APP_KEY, ThirdConfigManager.WEIBO_APP_SECRET, "http://sns.whalecloud.com");

        // Replaced on every initShare call; onStart does nothing, and each of the other three
        // outcomes ends by closing the share screen.
        mListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtil.xToastGreen("分享成功");
                finishShareActivity();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // The SDK's error message is appended to the failure toast and shown to the user
                // as is.
                ToastUtil.xToast("分享失败，" + throwable.getMessage());
                finishShareActivity();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                finishShareActivity();

            }
        };
    }

    public static boolean isUmengInit() {
        return IS_UMENG_INIT;
    }

    public static void preInit() {
        UMConfigure.preInit(XLApp.get(), null, "stable");
    }

    /**
     * Weibo, or any share without a URL, sends the image plus plain text made of the title, a
     * space and the URL; every other platform sends a web card with title, description, thumbnail
     * and link. Example: QQ with a URL builds a UMWeb, while the same call with an empty URL takes
     * the image branch.
     */
    public static void share(Activity activity, Platform platform, String title, String content, String url, String imageUrl, Bitmap bitmap, @DrawableRes int icon) {
        ShareAction shareAction = new ShareAction(activity)
                .setCallback(mListener)
                .setPlatform(platform.value);
        UMImage umImage = getUMImage(XLApp.get(), imageUrl, bitmap, icon);
        if (platform == Platform.Weibo || TextUtils.isEmpty(url)) {
            shareAction.withMedia(umImage);
            shareAction.withText(title + " " + url);
        } else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(umImage);
            web.setDescription(content);
            shareAction.withMedia(web);
        }
        shareAction.share();
    }

    /**
     * Maps each supported target to the SDK's SHARE_MEDIA constant, which share passes to
     * setPlatform.
     */
    public enum Platform {
        WeiXin(SHARE_MEDIA.WEIXIN),
        WeiXin_Circle(SHARE_MEDIA.WEIXIN_CIRCLE),
        QQ(SHARE_MEDIA.QQ),
        Qzone(SHARE_MEDIA.QZONE),
        Weibo(SHARE_MEDIA.SINA);

        private final SHARE_MEDIA value;

        Platform(SHARE_MEDIA value) {
            this.value = value;
        }
    }
}
