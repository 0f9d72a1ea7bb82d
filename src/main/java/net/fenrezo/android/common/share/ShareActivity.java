/*
 * A screen of share targets, opened through the static share helpers, which pack the content and a
 * share type into Intent extras. initParams reads the extras back and closes the screen with a
 * toast when the content is empty. initViews shows the in-app space entry only for homework shared
 * by a teacher or school manager, or for hot news shared by any of the four roles, and retitles
 * red-envelope shares. A tap on a social target goes to UMengShareHelper. A tap on the space entry
 * routes to "circle/shareHomework" and closes with that screen's result code once it returns.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;

@Deprecated
public class ShareActivity extends XLBaseActivity {

    /**
     * Sent as shareType in every circle post.
     */
    public static final String CIRCLE_POST_TYPE_SHARE = "5";

    /**
     * Sent as postShareType only when the share type is hot news.
     */
    public static final String POSTSHARE_TYPE_HOTNEWS = "2";

    public static final String PARAM_PID = "PARAM_PID";
    public static final String PARAM_SHARE_TYPE = "PARAM_SHARE_TYPE";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_CONTENT = "PARAM_CONTENT";
    public static final String PARAM_TARGET_URL = "PARAM_TARGET_URL";
    public static final String PARAM_DRAWABLE_RES_ID = "PARAM_DRAWABLE_RES_ID";
    public static final String PARAM_IMAGE_URL = "PARAM_IMAGE_URL";
    public static final String PARAM_CLASS_IDS = "PARAM_CLASS_IDS";
    public static final String PARAM_SOURCE = "PARAM_SOURCE";

    /**
     * The share type chooses which targets are visible, the panel title and the link suffix; when
     * the extra is missing it reads back as this default.
     */
    private static final int SHARE_TYPE_DEFAULT = 0;
    private static final int SHARE_TYPE_RED_ENVELOPE = 1;
    private static final int SHARE_TYPE_HOMEWORK = 2;
    private static final int SHARE_TYPE_HOTNEWS = 3;

    /**
     * Lets onActivityResult tell the circle route's result apart from the results of the share
     * platforms.
     */
    private static final int REQUEST_TYPE_SHARE_CIRCLE = 101;

    private String mPid;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private String mImageUrl;
    private int mDrawableResId;
    private int mShareType;
    private String mSource;
    private ArrayList<String> mClassIdList;

    private View mContainerShare;

    /**
     * Leaves the class ids, source and pid unset, so those fields read back null.
     */
    public static void shareDefault(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId, String imageUrl) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    /**
     * Puts no image URL, so mImageUrl stays null and only the drawable id supplies the picture.
     */
    public static void shareRedEnvelope(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_RED_ENVELOPE);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    public static void shareHomework(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId, String imageUrl, ArrayList<String> classIdList, String source, String pid) {
        Intent intent = new Intent();

        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOMEWORK);
        intent.putExtra(PARAM_CLASS_IDS, classIdList);
        intent.putExtra(PARAM_SOURCE, source);
        intent.putExtra(PARAM_PID, pid);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    public static void shareHeadLines(Activity activity, int requestCode, String title, String content, String targetUrl, @DrawableRes int drawableResId, String imageUrl, String source) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_TARGET_URL, targetUrl);
        intent.putExtra(PARAM_DRAWABLE_RES_ID, drawableResId);
        intent.putExtra(PARAM_IMAGE_URL, imageUrl);
        intent.putExtra(PARAM_SHARE_TYPE, SHARE_TYPE_HOTNEWS);
        intent.putExtra(PARAM_SOURCE, source);
        // The link itself is stored as the pid, so the circle post's pidEncoded carries the
        // encoded link.
        intent.putExtra(PARAM_PID, targetUrl);
        show(activity, requestCode, intent, ShareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mPid = intent.getStringExtra(PARAM_PID);
            mTitle = intent.getStringExtra(PARAM_TITLE);
            mContent = intent.getStringExtra(PARAM_CONTENT);
            mTargetUrl = intent.getStringExtra(PARAM_TARGET_URL);
            mDrawableResId = intent.getIntExtra(PARAM_DRAWABLE_RES_ID, 0);
            mImageUrl = intent.getStringExtra(PARAM_IMAGE_URL);
            mShareType = intent.getIntExtra(PARAM_SHARE_TYPE, SHARE_TYPE_DEFAULT);
            // The cast is unchecked, and the value is null when the caller put no class ids.
            mClassIdList = (ArrayList<String>) getIntent().getSerializableExtra(PARAM_CLASS_IDS);
            mSource = intent.getStringExtra(PARAM_SOURCE);
        }

        // This check also runs when there is no intent; finish only schedules closing and does not
        // return from this method.
        if (TextUtils.isEmpty(mContent)) {
            ToastUtil.shortShow(getApplicationContext(), "分享的内容不能为空！");
            finish();
        }
    }

    @Override
    protected void initViews() {
        mContainerShare = bindViewWithClick(R.id.ll_container_share);
        bindViewWithClick(R.id.ll_wx_friend_share);
        bindViewWithClick(R.id.ll_wx_circle_share);
        bindViewWithClick(R.id.ll_qq_friend_share);
        bindViewWithClick(R.id.ll_qzone_share);
        View shareToXLSpace = bindViewWithClick(R.id.ll_xl_space_share);
        TextView title = (TextView) bindView(R.id.tv_title_share);

        // Homework shows the space entry only to teachers and school managers. In every case not
        // matched below, the entry keeps the visibility the layout gives it.
        if (mShareType == SHARE_TYPE_HOMEWORK && (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isSchoolManager())) {
            shareToXLSpace.setVisibility(View.VISIBLE);
        } else if (mShareType == SHARE_TYPE_RED_ENVELOPE) {
            title.setText("分享得好运");
        } else if (mShareType == SHARE_TYPE_HOTNEWS && (LoginManager.getInstance().isStudent() ||
                LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isParent() ||
                LoginManager.getInstance().isSchoolManager())) {
            shareToXLSpace.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_wx_friend_share) {
            // All four platform buttons pass the same arguments and differ only in the Platform
            // value.
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin, mTitle, mContent, getTargetUrl(), mImageUrl, null, mDrawableResId);

        } else if (id == R.id.ll_wx_circle_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.WeiXin_Circle, mTitle, mContent, getTargetUrl(), mImageUrl, null, mDrawableResId);

        } else if (id == R.id.ll_qq_friend_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.QQ, mTitle, mContent, getTargetUrl(), mImageUrl, null, mDrawableResId);

        } else if (id == R.id.ll_qzone_share) {
            UMengShareHelper.share(this, UMengShareHelper.Platform.Qzone, mTitle, mContent, getTargetUrl(), mImageUrl, null, mDrawableResId);

        } else if (id == R.id.ll_xl_space_share) {
            // The panel is hidden before the circle screen opens and is not shown again, because
            // the result of that screen finishes this activity.
            mContainerShare.setVisibility(View.GONE);
            shareToCircle();
        } else if (id == R.id.ll_container_share) {
            // A tap on the outer container closes the screen with the fade transition.
            finishActivity();
        }
    }

    private String getTargetUrl() {
        String targetUrl = mTargetUrl;
        if (mShareType == SHARE_TYPE_HOMEWORK) {
            // The suffix assumes the link already has a query string, so "…?id=7" becomes
            // "…?id=7&os=1".
            targetUrl += "&os=1";
        }
        return targetUrl;
    }

    private void shareToCircle() {

        Map<String, String> params = new HashMap<>();
        // Only the pid, title, content and image URL are URL-encoded; shareType, classIdsJson and
        // sourceLoad pass as they are.
        params.put("pidEncoded", encodeValue(mPid));
        params.put("title", encodeValue(mTitle));
        params.put("content", encodeValue(mContent));
        params.put("shareType", CIRCLE_POST_TYPE_SHARE);
        // The class id list travels as one JSON string.
        params.put("classIdsJson", JsonUtil.objectToJson(mClassIdList));
        params.put("sourceLoad", mSource);
        params.put("imageUrl", encodeValue(mImageUrl));
        if (mShareType == SHARE_TYPE_HOTNEWS) {
            params.put("postShareType", POSTSHARE_TYPE_HOTNEWS);
        }
        XLRouteHelper
                .want("circle/shareHomework", params)
                .by(this)
                .requestCode(REQUEST_TYPE_SHARE_CIRCLE)
                .go();
    }

    /**
     * Null and empty values come back unchanged. Other values go through the one-argument
     * URLEncoder.encode, so "a b&c" becomes "a+b%26c".
     */
    private String encodeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            return URLEncoder.encode(value);
        }
        return value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code other than the circle route is handed to the share helper so it can
        // finish its platform callbacks.
        if (requestCode != REQUEST_TYPE_SHARE_CIRCLE) {
            UMengShareHelper.handleActivityResult(requestCode, resultCode, data);
        } else {
            // The circle screen's result code is passed up to whoever opened this screen, and then
            // this screen closes.
            setResult(resultCode);
            finishActivity();
        }
    }

    public void finishActivity() {
        finish();
        // The default closing animation is replaced with a fade.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A back press gets the same fade that finishActivity uses.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
