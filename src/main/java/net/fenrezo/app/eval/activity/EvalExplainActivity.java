/*
 * Shows the explanation page for one evaluation in one of two modes, chosen by intent extras that
 * the four static launchers write. Preview mode shows an action bar and a "finished reading"
 * button; the other mode shows a standalone title and a close icon. initViews depends on the flags
 * that initParams reads. bindDatas then fires three independent requests: the evaluation details
 * fill the header texts and the file list, and the examiner and teacher requests each fill a list
 * capped at five rows. A failure of the details request goes to the page-wide loading indicator,
 * while a failed member list shows its own error and retries only itself.
 */
package net.fenrezo.app.eval.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.eval.adapter.EvalExplainMemberAdapter;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.eval.model.RE_EvalExplain;
import net.fenrezo.app.eval.model.RE_EvalExplainMember;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.view.EvalMemberListDialog;
import net.fenrezo.app.schoolmanage.R;

/**
 * 评估/考评说明
 */
public class EvalExplainActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra keys. The launchers write them and initParams reads them back.
     */
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_IS_SHOW_PRE_EVAL = "PARAM_IS_SHOW_PRE_EVAL"; //显示预览
    private static final String PARAM_IS_EVAL_OTHER = "PARAM_IS_EVAL_OTHER"; //自评or考评
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    /**
     * Each member list shows at most this many rows inline. A larger server total shows the "all"
     * link, which opens the full list.
     */
    private static final int MEMBER_SHOW_MAX_SIZE = 5;

    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvTitle; //非预览时 显示
    private TextView mTvGoEval;
    private ImageView mIvClose; //非预览时 显示
    private TextView mTvTeacherCount;
    private TextView mTvExaminerCount;
    private TextView mTvBaseInfo;
    private TextView mTvDetail;
    private TextView mTvMoreTeacher;
    private TextView mTvMoreExaminer;
    private LoadingIndicatorView mLoadingIndicatorView;
    private XLRecyclerView mRvFiles;
    private XLRecyclerView mRvTeacher;
    private XLRecyclerView mRvExaminer;

    /**
     * Missing extras also give false, so a bare intent opens the non-preview self-evaluation
     * layout.
     */
    private boolean mIsShowPreEval = false;
    private boolean mIsEvalOther;
    private String mEvalId;
    private String mSchoolId;

    private List<M_Resource> mM_resources = new ArrayList<>();
    private ResourceNotifySelectAdapter mFileAdapter;
    //老师和考核组
    private EvalExplainMemberAdapter mTeacherAdapter;
    private EvalExplainMemberAdapter mExaminerAdapter;
    /**
     * Holds the last successful details payload and is replaced on each successful reload.
     */
    private RE_EvalExplain.WrapperBean mEvalExplainBean;
    private XLRecyclerViewHelper mTeacherHelper;
    private XLRecyclerViewHelper mExaminerHelper;
    /**
     * Holds the full list from the last successful teacher fetch. It is set before the "all" link
     * can become visible, so the dialog receives the whole list rather than the five-row slice.
     */
    private List<EvalMemberDTO> mTeachers;//所有老师,点击查看所有人
    private List<EvalMemberDTO> mExaminers;//所有考核组


    /**
     * Opens the preview for evaluating others from a fragment, started for a result so the caller
     * can tell how the page was left.
     */
    public static void startEvalPreview(Fragment fragment, String evalId, String schoolId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), EvalExplainActivity.class);
        intent.putExtra(PARAM_IS_SHOW_PRE_EVAL, true);
        intent.putExtra(PARAM_IS_EVAL_OTHER, true);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the non-preview page for evaluating others. No result is requested.
     */
    public static void startEval(Context context, String evalId, String schoolId) {
        Intent intent = new Intent(context, EvalExplainActivity.class);
        intent.putExtra(PARAM_IS_SHOW_PRE_EVAL, false);
        intent.putExtra(PARAM_IS_EVAL_OTHER, true);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    /**
     * Opens the non-preview self-evaluation page. No result is requested.
     */
    public static void startSelf(Context context, String evalId, String schoolId) {
        Intent intent = new Intent(context, EvalExplainActivity.class);
        intent.putExtra(PARAM_IS_SHOW_PRE_EVAL, false);
        intent.putExtra(PARAM_IS_EVAL_OTHER, false);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    /**
     * Opens the self-evaluation preview from an activity, started for a result.
     */
    public static void startSelfPreview(Activity activity, String evalId, String schoolId, int requestCode) {
        Intent intent = new Intent(activity, EvalExplainActivity.class);
        intent.putExtra(PARAM_IS_SHOW_PRE_EVAL, true);
        intent.putExtra(PARAM_IS_EVAL_OTHER, false);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // System back reports RESULT_OK, the same as the close and back icons, while the start
        // button leaves the default cancelled result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_eval_explain);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
        // Applies the fade pair on entry; finish applies the same pair on exit.
        overridePendingTransition(R.anim.sm_anim_alpha_in, R.anim.sm_anim_alpha_out);
    }


    @Override
    protected void initParams() {
        super.initParams();
        mIsShowPreEval = getIntent().getBooleanExtra(PARAM_IS_SHOW_PRE_EVAL, false);
        mIsEvalOther = getIntent().getBooleanExtra(PARAM_IS_EVAL_OTHER, false);
        mEvalId = getIntent().getStringExtra(PARAM_EVAL_ID);
        mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_eval_explain);
        // Preview mode shows the action bar and the start button and hides the standalone title
        // and close icon; non-preview mode is the exact inverse.
        mXLActionbarLayout.setVisibility(mIsShowPreEval ? View.VISIBLE : View.GONE);
        mXLActionbarLayout.getTitleTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(10));
        mTvTitle = bindView(R.id.tv_eval_explain_title);
        mTvTitle.setVisibility(mIsShowPreEval ? View.GONE : View.VISIBLE);
        mTvGoEval = bindViewWithClick(R.id.tv_eval_explain_start_eval_self);
        mTvGoEval.setVisibility(mIsShowPreEval ? View.VISIBLE : View.GONE);
        // The button label depends only on whether the user is evaluating others or themselves.
        mTvGoEval.setText(mIsEvalOther ? "阅读完毕，开始考评" : "阅读完毕，开始自评");
        mIvClose = bindViewWithClick(R.id.iv_eval_explain_close);
        mIvClose.setVisibility(mIsShowPreEval ? View.GONE : View.VISIBLE);

        mTvBaseInfo = bindView(R.id.tv_eval_explain_base_info);
        mTvDetail = bindView(R.id.tv_eval_explain_detail);
        mRvFiles = bindView(R.id.rv_eval_explain_file);
        mRvExaminer = bindView(R.id.rv_eval_explain_eval_group);
        mRvTeacher = bindView(R.id.rv_eval_explain_partake_group);
        mTvMoreExaminer = bindViewWithClick(R.id.tv_eval_explain_eval_group_all);
        mTvMoreTeacher = bindViewWithClick(R.id.tv_eval_explain_partake_all);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Registers this activity as the page-level reload listener, so an error retry lands in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_eval_explain));
        mTvExaminerCount = bindView(R.id.tv_eval_explain_eval_group_count);
        mTvTeacherCount = bindView(R.id.tv_eval_explain_partake_count);

        UIUtils.trySetRippleBg(
                mTvMoreTeacher,
                mTvMoreExaminer,
                mIvClose
        );

        // The adapter wraps mM_resources, and fetchData refills it only through clear and addAll
        // on the adapter.
        mFileAdapter = new ResourceNotifySelectAdapter(this, mM_resources, false);
        mExaminerAdapter = new EvalExplainMemberAdapter();
        mTeacherAdapter = new EvalExplainMemberAdapter();

        // Turns off nested scrolling on the three inner lists so they don't take part in nested
        // scrolling with the enclosing scroll view.
        mRvFiles.getRecyclerView().setNestedScrollingEnabled(false);
        mRvExaminer.getRecyclerView().setNestedScrollingEnabled(false);
        mRvTeacher.getRecyclerView().setNestedScrollingEnabled(false);
        mRvTeacher.setAdapter(mTeacherAdapter);
        mRvExaminer.setAdapter(mExaminerAdapter);
        mRvFiles.setAdapter(mFileAdapter);

        // Each helper pairs one member list with its adapter. The fetch methods route their query
        // and their success or failure through it.
        mExaminerHelper = new XLRecyclerViewHelper(mRvExaminer, mExaminerAdapter, this);
        mTeacherHelper = new XLRecyclerViewHelper(mRvTeacher, mTeacherAdapter, this);

        // A list-level retry refetches only that list and leaves the details and the other list
        // untouched.
        mRvExaminer.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                                               @Override
                                               public void onErrorReLoadData() {
                                                   fetchExaminer();
                                               }
                                           }
        );
        mRvTeacher.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                                              @Override
                                              public void onErrorReLoadData() {
                                                  fetchTeacher();
                                              }
                                          }
        );
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The three requests run independently, and their completion order is not fixed.
        fetchData();
        fetchExaminer();
        fetchTeacher();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade replaces the default exit transition.
        overridePendingTransition(R.anim.sm_anim_alpha_in, R.anim.sm_anim_alpha_out);
    }

    @Override
    public void onErrorReLoadData() {
        // A page-level retry reruns all three fetches, including member lists that had already
        // succeeded.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the action-bar back icon and the close icon report RESULT_OK before closing.
        if (id == R.id.title_left_image || id == R.id.iv_eval_explain_close) {
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_eval_explain_start_eval_self) {
            // Finishes without setResult, so a caller started for a result receives
            // RESULT_CANCELED and can tell "start evaluating" apart from back or close.
            finish();
        } else if (id == R.id.tv_eval_explain_eval_group_all) {
            // The dialog title reuses the count header, for example "考核组（7人）".
            new EvalMemberListDialog(this, mTvExaminerCount.getText().toString(), mExaminers).show();
        } else if (id == R.id.tv_eval_explain_partake_all) {
            new EvalMemberListDialog(this, mTvTeacherCount.getText().toString(), mTeachers).show();
        }
    }

    private void fetchData() {
        // Puts the page into its loading state before the request goes out.
        mLoadingIndicatorView.loading();

        EvalApi.ready.queryEvalExplain(mEvalId).requestV2(this, new ReqCallBackV2<RE_EvalExplain>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalExplain result) {
                // A response without a wrapper is treated as a failure with an empty code and
                // message.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mLoadingIndicatorView.success();
                mEvalExplainBean = result.wrapper;

                mXLActionbarLayout.setTitle(mEvalExplainBean.title);
                // Places a status icon chosen by evaType at the end of the title text; the padding
                // set in initViews spaces it from the title.
                mXLActionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mEvalExplainBean.evaType), 0);
                //CHECKSTYLE:OFF
                mTvBaseInfo.setText(String.format("发起人：%s %s\n自评时间：%s至%s\n考评时间：%s至%s\n总分值：%s分",
                        mEvalExplainBean.userName,
                        DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(mEvalExplainBean.createTime),
                        DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(mEvalExplainBean.selfStart),
                        DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(mEvalExplainBean.selfEnd),
                        DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(mEvalExplainBean.evalStart),
                        DateTimeUtil.toMMddHHmmOrYYYYMMddHHmm(mEvalExplainBean.evalEnd),
                        mEvalExplainBean.totalScore)
                );
                //CHECKSTYLE:ON

                mTvDetail.setText(HtmlUtil.fromHtml(mEvalExplainBean.summary));
                // Clears the list first so a reload replaces the files rather than appending to
                // them; an empty or missing file list leaves it empty.
                mFileAdapter.clear();
                if (!CommonUtil.isEmpty(mEvalExplainBean.tchResultFileList)) {
                    mFileAdapter.addAll(mEvalExplainBean.tchResultFileList);
                }
            }
        });
    }

    //考核组
    private void fetchExaminer() {
        mExaminerHelper.query(EvalApi.ready.queryEvalExaminerGroup(mEvalId, mSchoolId), new ReqCallBackV2<RE_EvalExplainMember>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mExaminerHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalExplainMember result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                // The server total drives both the header count and the truncation, not the list's
                // own size. For example, a total of 8 shows the first 5 rows and the link, while a
                // total of 3 shows all rows and hides the link. The slice relies on the list
                // holding at least five entries whenever the total exceeds five.
                int totalSize = result.wrapper.totalSize;
                mTvExaminerCount.setText(String.format("考核组（%d人）", totalSize));
                // subList returns a view backed by this same list, so the dialog and the inline
                // rows share one list.
                mExaminers = result.wrapper.assessmentGroupList;
                if (totalSize <= MEMBER_SHOW_MAX_SIZE) {
                    mExaminerHelper.handleDataSuccess(result.wrapper.assessmentGroupList);
                    mTvMoreExaminer.setVisibility(View.GONE);
                } else {
                    mExaminerHelper.handleDataSuccess(result.wrapper.assessmentGroupList.subList(0, MEMBER_SHOW_MAX_SIZE));
                    mTvMoreExaminer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Uses the same truncation rule as fetchExaminer, but with the teacher API and the teacherList
     * field.
     */
    private void fetchTeacher() {
        mTeacherHelper.query(EvalApi.ready.tchTeacher(mEvalId, mSchoolId), new ReqCallBackV2<RE_EvalExplainMember>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mTeacherHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_EvalExplainMember result) {
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                int totalSize = result.wrapper.totalSize;
                mTvTeacherCount.setText(String.format("参与教师（%d人）", totalSize));
                mTeachers = result.wrapper.teacherList;
                if (totalSize <= MEMBER_SHOW_MAX_SIZE) {
                    mTeacherHelper.handleDataSuccess(result.wrapper.teacherList);
                    mTvMoreTeacher.setVisibility(View.GONE);
                } else {
                    mTeacherHelper.handleDataSuccess(
                            result.wrapper.teacherList.subList(0, MEMBER_SHOW_MAX_SIZE));
                    mTvMoreTeacher.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
