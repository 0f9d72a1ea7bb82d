/*
 * Builds and publishes a post that shares an item to the user's class circle, together with text
 * typed by the user. When opened from a notification, initParams takes pId, content and type from
 * the route parameters, and type falls back to "4". bindDatas picks the school id for students and
 * parents and displays content. Tapping the right title text passes the RealNameUtils gate, then
 * generatePost assembles M_PostInfo and Api.ready.publishPost sends it. On success the new post
 * returns to the caller as RESULT_OK under ARG_NEW_CIRCLE_POST; on failure the error is toasted
 * and the dialog dismissed.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;

@Route("space/shareEnglish")
public class ShareCircleActivity extends XLBaseNotifyActivity {

    private EditText mEt_share;
    private TextView mTv_share;

    /**
     * Stays null unless the logged-in user is a student or a parent; it is sent as the share's
     * school id.
     */
    private String mSchoolID;

    private String pId;
    private String mShareType;
    private String content;

    @Override
    public void bindDatas() {
        super.bindDatas();
        M_User user = LoginManager.getInstance().getUser();
        if (user != null) {
            // Both branches assign the same value; any other role leaves mSchoolID null.
            if (LoginManager.getInstance().isStudent()) {
                mSchoolID = user.getSchoolId();
            } else if (LoginManager.getInstance().isParent()) {
                mSchoolID = user.getSchoolId();
            }
        }
        // This writes to mTv_share, so the views must already be bound by initViews.
        mTv_share.setText(content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_circle);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // When the screen is not opened from a notification, pId and content stay null and type
        // takes the default.
        if (this.mIsFromNotification) {
            this.pId = getNotifyParam("pId");
            this.content = getNotifyParam("content");
            this.mShareType = getNotifyParam("type");
        }

        // A missing or empty type becomes "4".
        if (TextUtils.isEmpty(mShareType)) {
            this.mShareType = "4";
        }
    }

    @Override
    protected void initViews() {
        mEt_share = bindView(R.id.et_fill_share_circle);
        mTv_share = bindView(R.id.tv_share);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // If RealNameUtils.goBindPhone returns true, the share is abandoned for this tap.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            share();
        }
    }

    private void share() {
        // The loading dialog is dismissed only in the failure callback; on success the activity
        // finishes instead.
        displayLoadingDlg(R.string.notify_Loading);
        M_PostInfo postInfo = generatePost();
        String studentId = null;
        // For parents, the role id is sent both as the request argument here and inside the post
        // itself by generatePost.
        if (LoginManager.getInstance().isParent()) { // 家长端分享时需要带上孩子的ID
            studentId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.publishPost(postInfo, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                // The returned post detail is handed to the caller so it can add the new post
                // without reloading.
                M_PostInfoList model = result.getPostDetail();
                showToast("分享成功");
                Intent intent = new Intent();
                intent.putExtra("ARG_NEW_CIRCLE_POST", model);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // An empty error message shows no toast, but the dialog is still dismissed.
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                dismissLoadingDlg();
            }
        });
    }

    private M_PostInfo generatePost() {
        // Text is trimmed and may be empty; no length or emptiness check is made here.
        String textContent = mEt_share.getText().toString().trim();
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(mShareType);
        postInfo.setTextContent(textContent);
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setSpace(generateShareSpace());
        M_PostShare postShare = new M_PostShare();
        postShare.setPId(pId);
        postShare.setContent(content);
        postShare.setShareSchoolId(mSchoolID);
        postInfo.setPostShare(postShare);
        if (LoginManager.getInstance().isParent()) { // 家长端分享时需要带上孩子的ID
            postInfo.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return postInfo;
    }

    private List<M_ShareCircle> generateShareSpace() {
        // Exactly one target circle: the user's current class.
        List<M_ShareCircle> circleList = new ArrayList<>(1);
        M_ShareCircle shareCircle = new M_ShareCircle();
        shareCircle.setSpaceName(LoginManager.getInstance().getClassName());
        // 前缀 1 表示班级圈
        shareCircle.setSpaceId("1:" + LoginManager.getInstance().getClassId());
        circleList.add(shareCircle);
        return circleList;
    }

}
