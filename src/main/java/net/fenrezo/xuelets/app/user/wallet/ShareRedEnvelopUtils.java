/*
 * Builds share payloads for red-envelope results and for fortune-ranking results, then hands them
 * to XLShareActivity. share takes its message text from a numeric source type through getContent.
 * shareTrend puts the user's name into the title. Both set share type -2, use a fixed image URL
 * and the caller's short URL as the link, and end with go().
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.app.Activity;

import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;

public class ShareRedEnvelopUtils {

    private static String getTitle() {
        return "鸿运当头 天降祥瑞";
    }

    /**
     * Fills the two gaps of the format string: a feature name and an action phrase. Defaults are
     * "圈子" and "上传图片和微课". Cases 17 and 18 change only the action, so they keep the default
     * feature. Case 16 changes only the feature, so it keeps the default action. For example, 13
     * gives "…平台作业功能好棒，今天我在发作业时鸿运当头！". Any code outside 11–19 blanks both gaps, and the fixed text
     * is still returned.
     */
    private static String getContent(int sourceType) {
        String fragmentContent = "圈子";
        String tvSource = "上传图片和微课";
        switch (sourceType) {
            case 11:        //课件
                fragmentContent = "课件";
                tvSource = "上传课件";
                break;
            case 12:        //授课
                fragmentContent = "授课";
                tvSource = fragmentContent;
                break;
            case 13:      //发布作业
                fragmentContent = "作业";
                tvSource = "发作业";
                break;
            case 14:      //收作业
                fragmentContent = "作业";
                tvSource = "收作业";
                break;
            case 15:       //通知
                fragmentContent = "通知";
                tvSource = "发通知";
                break;
            case 16:       //上传图片和微课
                fragmentContent = "上传图片和微课";
                break;
            case 17:       //发动态
                tvSource = "发动态";
                break;
            case 18:       //评论动态
                tvSource = "评论动态";
                break;
            case 19:   //表扬
                fragmentContent = "表扬";
                tvSource = "表扬学生";
                break;
            default:
                fragmentContent = "";
                tvSource = fragmentContent;
                break;
        }
        return String.format("示例教学平台%s功能好棒，今天我在%s时鸿运当头！", fragmentContent, tvSource);
    }

    private static String getTrendContent() {
        return "运势排行榜出炉啦，快来围观我的排行吧！";
    }

    /**
     * The user name is passed through CommonUtil.nonNullStr before the fixed suffix is appended.
     */
    private static String getTrendTitle(String userName) {
        return CommonUtil.nonNullStr(userName) + "鸿运趋势";
    }

    //红包分享图片地址
    private static final String SHARE_ICON_URL = "http://dl.images.example/images/3b82731fe1444b4b30f791b6ec05fc9b.jpg";
    //运势排行分享图标
    private static final String SHARE_TREND_ICON_URL = "http://dl.images.example/images/1e4d880f62966c3fa4b2a65b22bd394b.jpg";

    /**
     * sourceType only chooses the message text. shortUrl becomes the shared link, and the title
     * and image stay fixed.
     */
    public static void share(Activity activity, int sourceType, String shortUrl) {
        XLShareActivity.want(activity)
                .shareType(-2)
                .title(getTitle())
                .content(getContent(sourceType))
                .url(shortUrl)
                .imageUrl(SHARE_ICON_URL)
                .go();
    }

    /**
     * The fixed trend text is the content here, and the caller's name appears only in the title.
     */
    public static void shareTrend(Activity activity, String userName, String shortUrl) {
        XLShareActivity.want(activity)
                .shareType(-2)
                .title(getTrendTitle(userName))
                .content(getTrendContent())
                .url(shortUrl)
                .imageUrl(SHARE_TREND_ICON_URL)
                .go();
    }
}
