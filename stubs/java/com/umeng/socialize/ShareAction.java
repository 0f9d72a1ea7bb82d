// Stand-in for the Umeng share SDK's com.umeng.socialize.ShareAction. No share platform (WeChat, QQ,
// Weibo) is present, so share() reports each share to its listener as failed with "unavailable".
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {
    private final Activity mActivity;
    private UMShareListener mListener;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private BaseMediaObject mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        mMedia = media;
        return this;
    }

    /**
     * The text, title, URL and media set above are never sent anywhere, and without a listener
     * nothing happens at all, whereas the real SDK hands them to the chosen platform app.
     */
    public void share() {
        if (mListener == null) {
            return;
        }
        final UMShareListener listener = mListener;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                listener.onStart(mPlatform);
                listener.onError(mPlatform, new UnsupportedOperationException(
                        (mPlatform == null ? "share" : mPlatform.name()) + " unavailable"));
            }
        };
        if (mActivity != null) {
            mActivity.runOnUiThread(report);
        } else {
            report.run();
        }
    }
}
