/*
 * Lets the signed-in user repost an existing post, with an optional remark of their own. The
 * post's pId and text arrive as query parameters of an en_share link. onCreate reads the link,
 * initViews binds the input, preview and buttons, and initData fills the school and class ids from
 * the login and shows the shared text. Tapping commit builds a share-type post with generatePost
 * and sends it through publishPost. On success the new post detail is returned to the caller and
 * the screen closes.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.ensentol.model.M_PostShare;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_CircleInfo;
import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.xuelets.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.model.M_User;

/**
 * 分享到圈子
 */
public class ShareCircleActivity extends BaseActivity {

    private static final String POST_TYPE_SHARE = "4"; // 分享
    private EditText mEt_share; // 编辑框
    private TextView mTv_share; // 显示所分享内容
    private String pId;
    private String content;
    /**
     * 本校 帖子分享用得到
     */
    private String mSchoolID;
    /**
     * 本班ID
     */
    private String mCurrenClassId;

    @Override
    protected void initViews() {
        mEt_share = bindView(R.id.share_et_conent);
        mTv_share = bindView(R.id.share_tv_content);
        bindViewWithClick(R.id.share_iv_back_btn);
        bindViewWithClick(R.id.share_commit);

    }

    @Override
    protected void initParams() {

    }

    /**
     * Students get both school and class ids and parents get only the school id. So mCurrenClassId
     * stays null for parents and any other role, and with no user both ids stay null.
     */
    private void initData() {
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        if (user != null) {
            if (XLLoginHelper.getInstance().isStudent())// 学生
            {
                mSchoolID = user.getSchoolId();// 所在校Id
                mCurrenClassId = user.getClassId(); // 所在班id
            } else if (XLLoginHelper.getInstance().isParent()) {
                mSchoolID = user.getSchoolId();
            }
        }
        mTv_share.setText(content);

    }

    /**
     * On failure the loading dialog is dismissed and the screen stays open for another try; on
     * success the activity finishes instead.
     */
    private void share() {
        displayLoadingDlg(R.string.commit_loading);
        XLApiHelper.getInstance(this).publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {

                M_PostInfoList successPostInfo = result.getPostDetail();
                showToast("分享成功");
                Intent data = new Intent();
                data.putExtra("succePostInfoDetail", successPostInfo);
                // Callers see result code 1001 with the new post under the extra key
                // succePostInfoDetail.
                setResult(1001, data);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
                dismissLoadingDlg();
            }
        });

    }

    /**
     * Builds one circle entry at range "1" that targets only the current class id, so a parent's
     * post carries a one-element list holding null. The share block repeats pId and content from
     * the link along with the school id.
     */
    private M_PostInfo generatePost() {
        String shareInfo = mEt_share.getText().toString().trim();// 分享致辞
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(POST_TYPE_SHARE);
        postInfo.setTextContent(shareInfo);
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");

        // 下面都是固定的
        List<M_CircleInfo> circleInfos = new ArrayList<>();
        M_CircleInfo circleInfo = new M_CircleInfo();
        circleInfo.setSchoolId(mSchoolID);
        circleInfo.setRange("1");
        List<String> circleIds = new ArrayList<>();
        circleIds.add(mCurrenClassId);
        circleInfo.setCircleIds(circleIds);
        M_PostShare share = new M_PostShare();
        share.setPId(pId);
        share.setContent(content);
        share.setShareSchoolId(mSchoolID);
        postInfo.setPostShare(share);
        circleInfos.add(circleInfo);
        postInfo.setCircleInfos(circleInfos);
        return postInfo;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share_iv_back_btn:
                finish();
                break;
            case R.id.share_commit:
                share();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_activity_share);
        Intent intent = getIntent();
        if (intent != null)
            if (intent.getData() != null)// 跳转
            {
                // Only links with the en_share scheme fill pId and content. Any other intent
                // leaves both null, so the preview is blank and the shared post carries no id.
                if (intent.getData().getScheme().equals("en_share")) {
                    pId = intent.getData().getQueryParameter("pId");
                    content = intent.getData().getQueryParameter("content");
                }

            }
        initViews();
        initData();
    }
}
