/*
 * Composes and publishes a post that shares an item, built from its title, content, icon and
 * optional resources, into one or more selected spaces. initParams reads the notify parameters.
 * initViews binds the views and asks the ShareRangePopWindow to load spaces, pre-selecting the
 * requested classes, or else the personal space, into mSelectedMap. On the send action it checks
 * the social limit and phone binding. It then either publishes at once, or uploads the resources
 * first through SimpleUploadActivity (request code 26) and publishes in onActivityResult.
 * generatePost builds the M_PostInfo from the fields and the selected spaces, and select() copies
 * the popup adapter's selection back into mSelectedMap.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.ShareRangePopWindow;

/**
 * the url is space/toShareCircle
 */

@Route(value = "space/toShareCircle")
public class ShareToCircleActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {

    private TextView mTvShare;
    private TextView mTvShareRange;
    private TextView mTvShareFrom;
    private TextView mTvTitle;
    private TextView mTvContent;
    private EditText mEtCirclePostText;
    private ImageView mIvShareIcon;
    private String mSourceLoad;
    private String mTitle;
    private String mContent;
    private String mUserText;
    private String mIcon;
    private List<M_Resource> mResList;
    private boolean mJumpToCircleAfterShare;
    private String mRedirectType;
    private List<String> mSelectedClassIds;
    private String mPostShareType;
    private String mPid;
    private boolean isShareChallenge;

    /**
     * Selected spaces keyed by space id; this instance is handed to the popup through
     * setSelectMap, but select() later replaces the field with the adapter's own map.
     */
    private HashMap<String, M_Class> mSelectedMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitiy_share_to_circle);
        StatusBarUtil.setColor(this, 0xFFFFFFFF, false);
        StatusBarUtil.setStatusBarTextDark(this);

    }

    @Override
    protected void initParams() {
        super.initParams();

        mTitle = getNotifyParam("title");
        mContent = getNotifyParam("content");
        mUserText = getNotifyParam("userText");
        mIcon = getNotifyParam("imageUrl");
        mSourceLoad = getNotifyParam("sourceLoad");
        mPostShareType = getNotifyParam("postShareType");
        mPid = getNotifyParam("pid");
        // The flag comes from CommonUtil.isOne on the raw parameter; it later decides whether to
        // navigate after a successful share.
        mJumpToCircleAfterShare = CommonUtil.isOne(getNotifyParam("isNeedTurnToShareCircle"));
        String classIdsJson = getNotifyParam("classIdsJSON");
        // When classIdsJSON is absent mSelectedClassIds stays null; the space callback checks it
        // with CommonUtil.isEmpty before calling selectClasses.
        if (!TextUtils.isEmpty(classIdsJson)) {
            mSelectedClassIds = JsonUtil.jsonToArray(classIdsJson, String.class);
        }
        String resListJson = getNotifyParam("resListJSON");
        if (!TextUtils.isEmpty(resListJson)) {
            mResList = JsonUtil.jsonToArray(resListJson, M_Resource.class);
            // With no explicit imageUrl, the icon falls back to the first resource's local path or
            // URL, and both preview and generatePost use that value.
            if (TextUtils.isEmpty(mIcon) && !CommonUtil.isEmpty(mResList)) {
                mIcon = mResList.get(0).getAvailablePathOrUrl();
            }
        }
        mRedirectType = getNotifyParam("redirectType");
        // Only postShareType "3" or "4" sets this; it switches initViews to the challenge layout
        // and makes the icon clickable.
        isShareChallenge = CommonUtil.equals(mPostShareType, "3")
                || CommonUtil.equals(mPostShareType, "4");

    }

    @Override
    protected void initViews() {
        mTvShareRange = bindViewWithClick(R.id.tv_share_range);
        mTvShareFrom = bindView(R.id.tv_shareToCircle_from);
        mEtCirclePostText = bindView(R.id.et_circle_post_text);
        mIvShareIcon = bindView(R.id.iv_share_icon);
        mTvTitle = bindView(R.id.tv_hot_news_title);
        mTvContent = bindView(R.id.tv_hot_news_content);
        mTvShare = bindViewWithClick(R.id.title_right_text);
        // select() and showShareRangeDropDown fetch the popup again through getInstance(this)
        // rather than keeping this local reference.
        final ShareRangePopWindow popupWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setOnSelectListen(this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow();
        // Runs when the space list arrives: requested classes are applied first, and the personal
        // space is used only if that step selected nothing.
        popupWindow.getCircleData(new ShareRangePopWindow.IGetSpaceCallback() {
            @Override
            public void onGetData(List<M_ShareCircle> spaces) {
                //班级默认
                if (!CommonUtil.isEmpty(mSelectedClassIds) && (LoginManager.getInstance().isTeacher()
                        || LoginManager.getInstance().isSchoolManager())) {
                    selectClasses(spaces);
                }
                //个人默认
                String personalId = "8:" + LoginManager.getInstance().getUserId();
                if (CommonUtil.isEmpty(mSelectedMap) && hasSpace(spaces, personalId)) {
                    M_Class personalSpace = CircleUtils.getSelectSpace(personalId, "个人空间", mTvShareRange);
                    mSelectedMap.put(personalSpace.getClassid(), personalSpace);
                    // The adapter's personalSpaceId is filled only when still empty, so a value it
                    // already holds is kept.
                    if (TextUtils.isEmpty(popupWindow.mCircleShareRangeAdapter.personalSpaceId)) {
                        popupWindow.mCircleShareRangeAdapter.personalSpaceId = personalSpace.getClassid();
                    }
                }
                // Refreshes the range label and redraws the adapter so the pre-selection is
                // visible in both.
                CircleUtils.setShareRange(mSelectedMap, mTvShareRange);
                popupWindow.mCircleShareRangeAdapter.notifyDataSetChanged();
            }
        });
        Drawable rightDrawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // arrow is drawn with empty bounds.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mTvShareRange.setCompoundDrawables(null, null, rightDrawable, null);
        CircleUtils.circlePostActionBarStyle(mTvShare, this);
        // Challenge shares get a transparent container and no content block; the icon alone shows
        // and opens a preview on click.
        if (isShareChallenge) {
            RelativeLayout rl_share_container = bindView(R.id.rl_share_container);
            rl_share_container.setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.ll_shareContent_container).setVisibility(View.GONE);
            mIvShareIcon.setOnClickListener(this);
        }
        updateUI();
    }


    private List<M_ShareCircle> getShareCircles() {
        // Converts the selected map into the space list attached to the post, passing empty
        // strings for the first two arguments.
        return CircleUtils.getShareCircles("", "", mSelectedMap);
    }

    /**
     * Linear scan; a null or empty list gives false.
     */
    private boolean hasSpace(List<M_ShareCircle> spaces, String personalId) {
        if (CommonUtil.isEmpty(spaces)) {
            return false;
        }
        for (M_ShareCircle space : spaces) {
            if (personalId.equals(space.getSpaceId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each space id is reduced through CircleUtils.getClassId and compared with the requested ids,
     * but a match is stored under the full space id, so repeated ids overwrite one entry.
     */
    private void selectClasses(List<M_ShareCircle> spaces) {
        if (CommonUtil.isEmpty(spaces)) {
            return;
        }
        for (M_ShareCircle space : spaces) {
            String classId = CircleUtils.getClassId(space.getSpaceId());
            if (mSelectedClassIds.contains(classId)) {
                M_Class mc = new M_Class();
                mc.setClassid(space.getSpaceId());
                mc.setClassname(space.getSpaceName());
                mc.setClassType(space.getType());
                mSelectedMap.put(mc.getClassid(), mc);
            }
        }
    }

    /**
     * Reads the edit text at call time, so the text the user typed last is sent; post type and
     * evaluation flag are fixed strings.
     */
    private M_PostInfo generatePost() {
        M_PostInfo post = new M_PostInfo();
        post.setTextContent(mEtCirclePostText.getText().toString());
        post.setPostType("5");
        post.setAllowEvaluation("1");
        M_PostShare share = new M_PostShare();
        share.setContent(TextUtils.isEmpty(mContent) ? "暂无内容" : mContent);
        // A local icon file with resources present is replaced by the first resource's file key,
        // which the upload step fills in; any other icon, such as a remote URL, is sent as given.
        if (!TextUtils.isEmpty(mIcon) && new File(mIcon).exists() && !CommonUtil.isEmpty(mResList)) {
            share.setIcon(mResList.get(0).getFileKey());
        } else {
            share.setIcon(mIcon);
        }
        share.setPId(mPid);
        share.setTitle(mTitle);
        share.setShareSchoolId(LoginManager.getInstance().getSchoolId());
        share.setSourceLoad(mSourceLoad);
        share.setType(mPostShareType);
        share.setRedirectType(mRedirectType);
        post.setResources(mResList);
        post.setPostShare(share);
        post.setSpace(getShareCircles());
        return post;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the upload request with RESULT_OK continues; the returned list replaces mResList
        // before share(), so generatePost sees the uploaded resources. A cancelled upload does
        // nothing.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            if (data == null) {
                ToastUtil.shortShow(this, "分享失败");
            } else {
                mResList = ((ArrayList) data.getSerializableExtra("PARAM_FIRST_ATTACH_LIST"));
                share();
            }
        }
    }

    private void share() {
        displayLoadingDlg(R.string.notify_Loading);
        // A parent id is sent only for the parent role, otherwise null.
        String parentId = LoginManager.getInstance().isParent()
                ? LoginManager.getInstance().getIdByRole() : null;
        final M_PostInfo mPostInfo = generatePost();
        Api.ready.publishPost(mPostInfo, parentId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(ShareToCircleActivity.this, "分享成功");
                        dismissLoadingDlg();
                        // Navigates to the new-post tab only when at least one space was selected
                        // and the jump flag was set; the result is RESULT_OK and the activity
                        // finishes either way.
                        if (!CommonUtil.isEmpty(mPostInfo.getSpace()) && mJumpToCircleAfterShare) {
                            XLRouteHelper.want("main/indexPage?tab=mySpaceNewPost").by(ShareToCircleActivity.this).go();
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure the activity stays open so the user can retry; a toast
                        // appears only if the server gave a message.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                        dismissLoadingDlg();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.title_left_image == id) {
            finish();
        } else if (R.id.tv_share_range == id) {
            showShareRangeDropDown();
        } else if (R.id.title_right_text == id) {
            // Send checks run in order: the social-limit window stops here with a toast, then a
            // true result from RealNameUtils.goBindPhone stops it too.
            if (XLInfoSyncManager.getInstance().isSocialLimit()) {      //关闭社交功能
                ToastUtil.xToast(String.format("学校在%s至%s关闭空间功能",
                        UserLimitManager.getInstance().getLimitStartTime(),
                        UserLimitManager.getInstance().getLimitEndTime()));
                return;
            }
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            // Without resources the post is published now; with resources they are uploaded first,
            // and publishing resumes in onActivityResult.
            if (CommonUtil.isEmpty(mResList)) {
                share();
            } else {
                SimpleUploadActivity.from(ShareToCircleActivity.this)
                        .firstList(mResList)
                        .requestCode(26)
                        .go();
            }
            // The keyboard is hidden on both paths.
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (R.id.iv_share_icon == id) {
            // The icon gets a click listener only in initViews' challenge branch, and the preview
            // opens only when an icon exists.
            if (!TextUtils.isEmpty(mIcon)) {
                XLImagePreviewActivity.start(ShareToCircleActivity.this, v, mIcon, null);
            }
        }
    }


    private void updateUI() {
        ImageManager.bindImage(this, mIvShareIcon, mIcon);
        // The title falls back to the source name; the source label stays hidden unless a source
        // name was given.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mSourceLoad);
        } else {
            mTvTitle.setText(mTitle);
        }
        mTvContent.setText(mContent);
        if (!TextUtils.isEmpty(mUserText)) {
            mEtCirclePostText.setText(mUserText);
        }
        if (!TextUtils.isEmpty(mSourceLoad)) {
            mTvShareFrom.setVisibility(View.VISIBLE);
            mTvShareFrom.setText(Html.fromHtml(String.format("来自&nbsp;&nbsp;&nbsp;<font color='#212121'>%s</font>", mSourceLoad)));
        }
    }

    @Override
    public void select() {
        ShareRangePopWindow mPopupWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .getPopupWindow();
        // Adopts the adapter's map as the current selection, so later posts use exactly what the
        // popup shows.
        mSelectedMap = mPopupWindow.mCircleShareRangeAdapter.mSelectedMap;
        CircleUtils.setShareRange(mSelectedMap, mTvShareRange);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the getInstance(this) calls above, so the popup for this activity is torn
        // down with it.
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }

    void showShareRangeDropDown() {
        // Hides the keyboard before showing the popup anchored under the range label.
        SoftKeyboardUtil.hideSoftKeyboard(ShareToCircleActivity.this);
        ShareRangePopWindow popupWindow = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .getPopupWindow();
        popupWindow.show(mTvShareRange);
    }
}
