/*
 * Lets the user share a post that arrived through an "en_share" URI: onCreate reads the pId and
 * content query values, and the user adds their own text before publishing. onCreate must read the
 * intent before initViews binds the widgets, and initViews must run before initData, because
 * initData writes the role-based school and class ids into fields and puts the shared content on
 * screen. Publishing builds a share post from the typed text, those ids and the URI values, sends
 * it through Api, and on success returns the new post to the caller with result code 1001.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.ensentol.model.M_PostShare;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class ShareCircleActivity extends XLBaseActivity {

    /**
     * Post type sent to the server for a share post; generatePost puts it on every post this
     * screen publishes.
     */
    private static final String POST_TYPE_SHARE = "4"; //分享动态

    private EditText mEt_share;
    private TextView mTv_share;

    /**
     * Set only for logged-in students in initData; for other roles it stays null, and that null is
     * what generatePost adds as the circle id.
     */
    private String mCurrenClassId;
    /**
     * Set for students and parents; used both as the circle's school and as the share's source
     * school.
     */
    private String mSchoolID;//当前用户学校id

    /**
     * Both values come from the URI query in onCreate and stay null when the activity was not
     * opened through an en_share URI.
     */
    private String pId;//post id
    private String content;//post 内容

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mEt_share = bindView(R.id.et_fill_share_circle);
        mTv_share = bindView(R.id.tv_share);
        bindViewWithClick(R.id.bt_title_back);

        bindViewWithClick(R.id.bt_publish_share);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.bt_title_back:
                finish();
                break;

            case R.id.bt_publish_share:
                share();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_circle);

        Intent intent = getIntent();
        // Only an en_share URI is read; for example a query of pId=12&content=hi gives pId "12"
        // and content "hi".
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("en_share")) {
            pId = intent.getData().getQueryParameter("pId");
            content = intent.getData().getQueryParameter("content");
        }
        initViews();
        initData();
    }

    private void initData() {
        // The role decides which ids are copied: students supply school and class, parents only
        // the school, and other roles supply neither.
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        if (user != null) {
            if (XLLoginHelper.getInstance().isStudent()) {
                mSchoolID = user.getSchoolId();
                mCurrenClassId = user.getClassId();
            } else if (XLLoginHelper.getInstance().isParent()) {
                mSchoolID = user.getSchoolId();
            }
        }
        // Shows the shared content; a null value leaves the text empty.
        mTv_share.setText(content);
    }

    private M_PostInfo generatePost() {
        // The trimmed text can be empty, and nothing here checks for that before publishing.
        String fillValue = mEt_share.getText().toString().trim();

        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(POST_TYPE_SHARE);
        postInfo.setTextContent(fillValue);

        //参与评价
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");

        //班级信息
        List<M_CircleInfo> circleInfos = new ArrayList<>();
        M_CircleInfo circleInfo = new M_CircleInfo();
        circleInfo.setSchoolId(mSchoolID);
        // Range 1 together with a single id aims the post at the one class held in mCurrenClassId.
        circleInfo.setRange(1);
        List<String> ids = new ArrayList<>();
        ids.add(mCurrenClassId);
        circleInfo.setCircleIds(ids);

        //分享实体设置
        M_PostShare postShare = new M_PostShare();
        // The share entity points back to the shared post's id and content.
        postShare.setPId(pId);
        postShare.setContent(content);
        postShare.setShareSchoolId(mSchoolID);
        postInfo.setPostShare(postShare);

        circleInfos.add(circleInfo);

        postInfo.setCircleInfos(circleInfos);
        // For a parent, the post also carries the id returned by getIdByRole as its student id.
        if (XLLoginHelper.getInstance().isParent()) {
            postInfo.setStudentId(XLLoginHelper.getInstance().getIdByRole());
        }
        return postInfo;
    }

    private void share() {
        // The loading dialog is closed only on failure; on success the activity finishes.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo postInfo) {
                MobclickAgent.onEvent(ShareCircleActivity.this, "circleEvent");
                M_PostInfoList newValue = postInfo.getPostDetail();

                showToast("分享成功");

                Intent result = new Intent();
                result.putExtra("ARG_NEW_CIRCLE_POST", newValue);
                // The launching screen must look for result code 1001 and the extra key
                // "ARG_NEW_CIRCLE_POST" to receive the new post.
                setResult(1001, result);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty server message yields no toast, but the dialog is still closed so the
                // user can try again.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                dismissLoadingDlg();
            }
        });
    }

}
