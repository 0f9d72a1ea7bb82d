/*
 * Wraps the Umeng share SDK. init registers the platform keys and one shared result listener.
 * share builds a ShareAction from a title, text, link and bitmap and sends it to one platform,
 * while shareAll opens ShareActivity so the user picks the platform. init must run before share,
 * because createShare attaches whatever mListener holds at that moment.
 */
package net.fenrezo.commons.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.DrawableRes;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import net.fenrezo.commons.tools.ToastUtil;

public class UMengShareHelper {
    public static final SHARE_MEDIA[] SHARE_APP_LIST = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE};

    /**
     * This listener is set only by init and is reused by every ShareAction. It shows a short toast
     * through mAppContext on a result or an error, and does nothing on cancel.
     */
    private static UMShareListener mListener;

    private static Context mAppContext;

    private static ShareAction createShare(Activity context, String title, String content, String url, UMImage image) {
        return new ShareAction(context)
                .withText(content)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(image)
                .setCallback(mListener);
    }

    /**
     * The drawable is decoded into a full Bitmap on the calling thread each time share runs.
     */
    private static UMImage createUMImage(Activity context, @DrawableRes int drawableResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        return new UMImage(context, bitmap);
    }

    public static void init(Context appContext) {
        mAppContext = appContext;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        mListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtil.shortShow(mAppContext, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                ToastUtil.shortShow(mAppContext, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };
    }

    /**
     * Request code 0 is passed to ShareActivity, and the title, content, url and drawable id
     * travel as its extras.
     */
    public static void shareAll(Activity context, String title, String content, final String url, @DrawableRes int drawableResId) {
        ShareActivity.show(context, 0, title, content, url, drawableResId);
    }

    public static void share(Activity context, Platform platform, String title, String content, String url, @DrawableRes int drawableResId) {
        // The thumbnail is built before the action, so createShare can attach it as media.
        UMImage thumb = createUMImage(context, drawableResId);
        ShareAction shareAction = createShare(context, title, content, url, thumb);

        // Each Platform value maps to one SHARE_MEDIA constant, so a new Platform value also needs
        // a case here.
        switch (platform) {
            case WeiXin:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WeiXin_Circle:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case QQ:
                shareAction.setPlatform(SHARE_MEDIA.QQ);
                break;
            case Qzone:
                shareAction.setPlatform(SHARE_MEDIA.QZONE);
                break;
        }

        shareAction.share();
    }

    public enum Platform {
        WeiXin,
        WeiXin_Circle,
        QQ,
        Qzone
    }


}
