/*
 * Shows one teaching log, found by the id and school id passed at launch, as a header of counts
 * plus a parsed list of detail rows, and lets users with permission comment on it. bindDatas
 * requests the detail, and reqSuccess either fills the view or reports failure so the list's error
 * indicator appears, whose reload calls bindDatas again. submit posts a comment through the shared
 * CommentDialogHelper and reloads the detail after it succeeds.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.TeachDetailAdapter;
import net.fenrezo.app.schoolmanage.model.TeachDetailDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLogDetail;
import net.fenrezo.app.schoolmanage.util.CommentDialogHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.TeachLogDetailParser;
import net.fenrezo.app.schoolmanage.view.CommentDialogView;
import net.fenrezo.app.schoolmanage.view.CommentTextView;
import net.fenrezo.app.schoolmanage.view.TeachDetailTopIntroView;

public class TeachDetailActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, CommentDialogView.ISubmitInterface {

    private String cclId;
    private String title;
    private String schoolId;

    /**
     * Built only when the user may comment; a null value later means no permission.
     */
    @Nullable
    private CommentDialogHelper mCommentDialogHelper;

    private XLRecyclerView mRecyclerView;
    private TeachDetailAdapter mTeachDetailAdapter;
    private TeachDetailTopIntroView mTopIntroView;

    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_SCHOOLID = "PARAM_SCHOOLID";

    /**
     * The header view is made on the first success and reused on reloads. The comment bar becomes
     * visible even for an empty reply, and a null wrapper returns false so the caller shows the
     * error state.
     */
    private boolean reqSuccess(RE_GetLogDetail result) {
        mRecyclerView.indicatorSuccess();
        if (mTopIntroView == null) {
            mTopIntroView = new TeachDetailTopIntroView(this);
            mTopIntroView.setBackgroundColor(0xFF4688F1);
            mTeachDetailAdapter.addHeaderView(mTopIntroView);
        }

        CommentTextView commentTextView = (CommentTextView) bindView(R.id.comment_text_view);
        commentTextView.setVisibility(View.VISIBLE);
        if (result.wrapper == null) {
            return false;
        }
        commentTextView.bindData(result.wrapper.commentsCount);
        mTopIntroView.bindClassName(result.wrapper.cclClassName);
        if (result.wrapper.numbers != null) {
            RE_GetLogDetail.WrapperBean.NumbersBean numbers = result.wrapper.numbers;
            mTopIntroView.bindText(numbers.stuNum, numbers.onClassNum, numbers.pushNum, numbers.useResNum);
        } else {
            // Without a numbers block, each of the four counts shows a dash.
            mTopIntroView.bindText("—", "—", "—", "—");
        }


        mTeachDetailAdapter.clear();
        // If the parser returns false, the list is cleared again so a single Empty row is all that
        // shows.
        if (!TeachLogDetailParser.parseData(result.wrapper, mTeachDetailAdapter)) {
            mTeachDetailAdapter.clear();
            mTeachDetailAdapter.add(new TeachDetailDTO.Empty());
        }

        return true;
    }

    public static void start(Context context, String cclId, String title, String schoolId) {
        Intent intent = new Intent(context, TeachDetailActivity.class);
        intent.putExtra(PARAM_ID, cclId);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_SCHOOLID, schoolId);
        context.startActivity(intent);
    }

    /**
     * Shows the loading indicator first; a reply that reqSuccess rejects is passed on as a failure
     * with a null message and URL.
     */
    @Override
    public void bindDatas() {
        mRecyclerView.indicatorLoading();
        SchoolManageApi.ready.getTeachLogDetail(cclId, schoolId)
                .requestV2(new ReqCallBackV2<RE_GetLogDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg, String reqUrl) {
                        mRecyclerView.indicatorError(errorMsg, reqUrl);
                    }

                    @Override
                    public void onReqSuccess(RE_GetLogDetail response) {
                        if (!reqSuccess(response)) {
                            onReqFailed(null, null);
                        }
                    }
                });
    }

    @Override
    protected void initParams() {
        cclId = getIntent().getStringExtra(PARAM_ID);
        title = getIntent().getStringExtra(PARAM_TITLE);
        schoolId = getIntent().getStringExtra(PARAM_SCHOOLID);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout mXlActionbar = (XLActionbarLayout) bindView(R.id.xl_actionbar);
        bindViewWithClick(R.id.title_left_image);
        ((TextView) bindView(R.id.title_text)).setText(title);
        bindViewWithClick(R.id.ll_comment_container);
        bindViewWithClick(R.id.tv_comment_bg);
        // With permission, the helper is set up with the default comments and false, while the
        // comment container later opens it with true.
        if (TeachAuthUtil.canCommentTeaching()) {
            mCommentDialogHelper = new CommentDialogHelper(this, "点评课堂");
            mCommentDialogHelper.setSubmitListerner(this);
            mCommentDialogHelper.showDialog(SchoolManageApi.ready.getDefaultLogComments(), false);
        }

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_teach_detail);
        // An error reload goes to onErrorReLoadData, which repeats bindDatas.
        mRecyclerView.setErrorReloadListener(this);
        mTeachDetailAdapter = new TeachDetailAdapter();
        mRecyclerView.setAdapter(mTeachDetailAdapter);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_comment_bg) {
            CommentListActivity.startFromTeachDetail(this, cclId);
        } else if (id == R.id.ll_comment_container) {
            // A null helper means no comment permission, so a toast explains instead of opening
            // the dialog.
            if (mCommentDialogHelper == null) {
                ToastUtil.xToast("您当前无点评权限，如有问题请联系管理员");
            } else {
                mCommentDialogHelper.showDialog(SchoolManageApi.ready.getDefaultLogComments(), true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }


    /**
     * Empty text is ignored. The log id and school id are sent as one-element arrays, a failure
     * shows the server message or a fallback text, and a success closes the dialog and reloads so
     * the comment count refreshes.
     */
    @Override
    public void submit(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        displayLoadingDlg();
        SchoolManageApi.ready.commentTeachLog(new String[]{cclId}, content, new String[]{schoolId})
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String reqUrl) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(TeachDetailActivity.this, TextUtils.isEmpty(errorMsg) ? "点评失败" : errorMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        dismissLoadingDlg();
                        if (mCommentDialogHelper != null) {
                            mCommentDialogHelper.dismiss();
                        }
                        ToastUtil.toastBottom(TeachDetailActivity.this, "点评成功");
                        bindDatas();
                    }
                });
    }
}
