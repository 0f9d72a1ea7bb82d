/*
 * Student's exam home page: it loads the exam, checks its status, lists the questions, counts down
 * the remaining answer time, and lets the student submit or cancel a submission. fetchData calls
 * fetchExamDetail when no ExamDTO came in, and that method chains to fetchExamStatus; otherwise
 * fetchData calls fetchExamStatus directly. Any status other than 2 redirects to the result page.
 * Otherwise the countdown is updated, and either the cancel-submit area is shown or
 * fetchQuestionData runs. The question list comes from an ExamV2Helper cache keyed by the exam id,
 * or from the server, after which it is cached. onDestroy clears that cache entry. Submitting and
 * cancelling both go through fetchSubmit and then re-read the status, and returning from
 * ExamQuestionActivity reloads the whole chain.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.examV2.adapter.ExamQuestionListV2Adapter;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.ExamQuestionListDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamGetStatus;
import net.fenrezo.xuelets.examV2.model.RE_ExamInfo;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

@Route(value = "homeWork/studentIndex")
public class ExamIndexStudentActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    private static final String PARAM_EXAM = "PARAM_EXAM";
    private TextView mTvSubmit;
    private ExamQuestionListV2Adapter mAdapter;
    private XLRecyclerViewHelper mHelper;
    private ExamDTO mExam;
    private TextView mTvTitle;
    private TextView mTvTopTip;
    private XLCountDownTimer mCountDownTimer;
    private LinearLayout mLlCancelSubmit;
    private TextView mTvSubmitRemainTime;
    /**
     * Last status received. fetchExamStatus compares its endTime with the next response to detect
     * an adjusted end time.
     */
    private RE_ExamGetStatus.ExamGetStatusDTO mExamGetStatus;
    /**
     * Exam id used by every request here and as the ExamV2Helper cache key.
     */
    private String mExamId;

    public static void start(Context context, ExamDTO exam) {
        Intent intent = new Intent(context, ExamIndexStudentActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        context.startActivity(intent);
    }

    /**
     * Fragment variant, so the caller's fragment receives the result under requestCode.
     */
    public static void start(Fragment fragment, ExamDTO exam, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamIndexStudentActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        // mExam is null only after a notification launch, where just the id is known, so the exam
        // details must be fetched before the status.
        if (mExam == null) {
            fetchExamDetail();
        } else {
            fetchExamStatus();
        }
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch reads only the id and leaves mExam null. Any other launch needs an
        // ExamDTO extra; without one, mExam.eeId throws a NullPointerException.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
        } else {
            mExam = (ExamDTO) getIntent().getSerializableExtra(PARAM_EXAM);
            mExamId = mExam.eeId;
        }
    }

    private void fetchExamDetail() {
        mHelper.query(Api.ready.getExamV2BaseInfo(mExamId), new ReqCallBackV2<RE_ExamInfo>() {
            @Override
            public void onReqSuccess(RE_ExamInfo re_examInfo) {
                // A null wrapper is routed to the failure path with empty code and message, so the
                // list shows an error instead of going on with a null mExam.
                if (re_examInfo.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mExam = re_examInfo.wrapper;
                fetchExamStatus();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                ToastUtil.toastOnError(errorCode, errorMsg);
                mHelper.handleDataFail(errorCode, errorMsg);
            }
        });
    }

    private void fetchExamStatus() {
        mHelper.query(Api.ready.examV2GetStatus(mExamId), new ReqCallBackV2<RE_ExamGetStatus>() {
            @Override
            public void onReqSuccess(RE_ExamGetStatus re_examGetStatus) {
                // examStatus is turned into a string and compared with "2". For any other value
                // the student is sent to the result page and this page closes, so everything below
                // runs only for status 2.
                if (!CommonUtil.equals(String.valueOf(re_examGetStatus.wrapper.examStatus), "2")) {
                    ExamResultStudentActivity.start(getMyContext(), mExam, null);
                    finish();
                    return;
                }
                // Runs only on a fetch after the first one (mExamGetStatus non-null), and only
                // when endTime changed. With no time left it shows the end popup, which finishes
                // the page on dismiss, and returns before mExamGetStatus is updated. Otherwise it
                // shows the new remaining time and continues.
                if (mExamGetStatus != null && mExamGetStatus.endTime != re_examGetStatus.wrapper.endTime) {
                    if (re_examGetStatus.wrapper.remainTime <= 0) {
                        new XLAlertPopup.Builder(getMyContext(), getRootView()).setPositiveText("知道了")
                                .setContent("本场考试已结束，放松一下吧")
                                .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        finish();
                                    }
                                }).build().show();
                        return;
                    } else {
                        new XLAlertPopup.Builder(getMyContext(), getRootView()).setPositiveText("知道了")
                                .setContent(String.format("考试结束时间已被调整，您还有%s可作答", DurationUtil.formatSecondForClockFriendly4(re_examGetStatus.wrapper.remainTime))).build().show();
                    }
                }
                // Stored before the UI update so the next fetch compares against this end time.
                mExamGetStatus = re_examGetStatus.wrapper;
                refreshLeftTime(re_examGetStatus.wrapper.remainTime);
                //已交卷：显示撤销交卷入口
                if (re_examGetStatus.wrapper.finishState == 2) {
                    // Submitted branch: the submit button is hidden, the title becomes fixed text,
                    // and the remaining time moves into the cancel area. The question list is not
                    // fetched here, so rows already shown stay as they were.
                    mTvSubmit.setVisibility(View.GONE);
                    mTvTitle.setText("考试详情");
                    mLlCancelSubmit.setVisibility(View.VISIBLE);
                    ExamV2Helper.setEndTime(mTvSubmitRemainTime, re_examGetStatus.wrapper.remainTime);
                    mTvSubmitRemainTime.setVisibility(View.VISIBLE);
                } else {
                    // Not-submitted branch: the title shows the remaining time, and the full score
                    // is shown with trailing zeros cleared before the list is loaded.
                    mTvSubmit.setVisibility(View.VISIBLE);
                    ExamV2Helper.setEndTime(mTvTitle, re_examGetStatus.wrapper.remainTime);
                    mLlCancelSubmit.setVisibility(View.GONE);
                    mTvTopTip.setText(String.format("本场考试满分%s分，剩余答题倒计时结束后自动收卷", StringUtil.clearDotEndZero(mExam.fullScore)));
                    fetchQuestionData();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mHelper.handleDataFail(errorCode, errorMsg);
                ToastUtil.toastOnError(errorCode, errorMsg);
            }
        });
    }

    private void fetchQuestionData() {
        // A non-empty cache for this exam skips the request, so locally kept answers take
        // precedence over the server's copy until onDestroy clears them.
        List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> tempAnswerList = ExamV2Helper.recoverExam(mExamId);
        if (!CommonUtil.isEmpty(tempAnswerList)) { //有缓存则使用缓存
            mHelper.handleDataSuccess(ExamV2Helper.convertToIndexListDto(tempAnswerList));
            return;
        }
        mHelper.query(Api.ready.examV2AnswerDetail(mExamId, null), new ReqCallBackV2<RE_ExamAnswerDetail>() {
            @Override
            public void onReqSuccess(RE_ExamAnswerDetail result) {
                // Caches the server answers under mExamId before displaying them, so later loads
                // in this page reuse them.
                ExamV2Helper.saveExam(mExamId, result.wrapper);
                mHelper.handleDataSuccess(ExamV2Helper.convertToIndexListDto(result.wrapper));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mHelper.handleDataFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    protected void initViews() {
        XLRecyclerView recyclerView = bindView(R.id.rv_exam_question_list_student);
        mTvSubmit = bindViewWithClick(R.id.tv_exam_question_std_submit);
        mTvTitle = bindView(R.id.title_text);
        mTvTopTip = bindView(R.id.tv_exam_question_std_tip);
        mLlCancelSubmit = bindView(R.id.ll_exam_cancelSubmitContainer);
        mTvSubmitRemainTime = bindView(R.id.tv_exam_cancelLeftTime);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.iv_exam_cancelSubmit));
        mAdapter = new ExamQuestionListV2Adapter();
        mAdapter.setShowTodoIcon(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerDecoration.Builder(this).setColor(0xFFF4F4F4)
                .setHeight(DisplayUtil.dip2px(0.5))
                .build());

        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_exam_question_std_submit:
                // An empty adapter means the question list has not loaded, so there is nothing to
                // count or submit.
                if (mAdapter.getDataSize() == 0) {
                    ToastUtil.xToast("考试信息获取失败，请稍候");
                    return;
                }
                // Counts rows that carry a small question whose answer ExamV2Helper reports as
                // empty. Rows without smallQuestionBean are skipped. For example, five small
                // questions with two left blank give 2, and that number appears in the popup.
                int unFinishCount = 0;
                for (ExamQuestionListDTO examQuestionListDTO : mAdapter.getData()) {
                    if (examQuestionListDTO.smallQuestionBean != null && ExamV2Helper.isEmptyAnswer(examQuestionListDTO.smallQuestionBean)) {
                        unFinishCount++;
                    }
                }
                // With every question answered, submission goes ahead without a confirmation
                // popup.
                if (unFinishCount <= 0) {
                    fetchSubmit(true);
                    return;
                }
                // The confirmation shows the unanswered count in red, and only the positive button
                // submits.
                new XLAlertPopup.Builder(this, mTvTitle).setTitle("交卷")
                        .setContent(HtmlUtil.fromHtml(String.format("您还有<font color='#ff3333'>%d</font>题未作答。在答题倒计时结束前，您交卷后仍可撤销并修改，倒计时结束后将自动交卷并无法修改。", unFinishCount))).
                        setNegativeText("取消")
                        .setPositiveText("确认交卷")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean isBtnPositive) {
                                if (isBtnPositive) {
                                    fetchSubmit(true);
                                }
                            }
                        }).build().show();
                break;
            case R.id.iv_exam_cancelSubmit:
                // Cancelling a submission uses the same request with submit false.
                fetchSubmit(false);
                break;
        }
    }

    /**
     * Sends 1 for submit and 2 for cancel while a loading dialog is shown. Success and failure
     * both re-fetch the status, so the page switches between the submitted and not-submitted
     * branches from the server's answer. A failure also shows a toast.
     */
    private void fetchSubmit(boolean submit) {
        displayLoadingDlg();
        Api.ready.examV2SubmitExam(mExamId, submit ? 1 : 2).requestV2(ExamIndexStudentActivity.this, new ReqCallBackV2<RE_ExamGetStatus>() {
            @Override
            public void onReqSuccess(RE_ExamGetStatus result) {
                dismissLoadingDlg();
                fetchExamStatus();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMsg);
                fetchExamStatus();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_index_student);
        StatusBarUtil.setColor(this, 0xFF1567F0);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer update views or show popups after the
        // page is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        // Saving null clears this exam's cached answers, so the next visit reloads them from the
        // server.
        ExamV2Helper.saveExam(mExamId, null);
        super.onDestroy();
    }

    /**
     * Request code for ExamQuestionActivity. onActivityResult reloads on this code whatever the
     * resultCode.
     */
    private static final int ACTION_DO_QUESTION = 100;

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the to-do icon in a row reacts. Other child clicks are ignored.
        if (view.getId() == R.id.iv_question_detail_to_do) {
            //转化成真正的题号
            int trueQuestionPosition = getSmallQuestionPosition(position);
            // Opens the question screen for the logged-in user's id at the small-question index,
            // expecting a result.
            ExamQuestionActivity.start(this, mExamId, LoginManager.getInstance().getUserId(), trueQuestionPosition, ACTION_DO_QUESTION);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads status and, when not submitted, the question list, which then comes from the
        // cache if it is non-empty.
        if (requestCode == ACTION_DO_QUESTION) {
            fetchData();
        }
    }

    /**
     * Maps an adapter position to its index among rows of view type 0. For example, with types
     * [1,0,0,1,0] and position 4, rows 1, 2 and 4 count, so the result goes from -1 to 2. If no
     * type-0 row lies at or before position, it returns -1.
     */
    private int getSmallQuestionPosition(int position) {
        int result = -1;
        // counts the rows of view type 0 up to and including position
        for (int i = 0; i <= position; i++) {
            if (mAdapter.getItemViewType(i) == 0) {
                result++;
            }
        }
        return result;
    }

    /**
     * The first call creates and starts a timer with a 1000 interval. Later calls reset the
     * remaining time on that same timer, so only one timer exists per page.
     */
    private void refreshLeftTime(long remainTime) {
        if (mCountDownTimer == null) {
            mCountDownTimer = new XLCountDownTimer(remainTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished, long leftTime) {
                    // Each tick writes to whichever view currently shows the remaining time,
                    // chosen by the cancel area's visibility. A switch between submitted and not
                    // submitted therefore takes effect on the next tick.
                    if (mLlCancelSubmit.getVisibility() == View.VISIBLE) {
                        ExamV2Helper.setEndTime(mTvSubmitRemainTime, leftTime);
                    } else {
                        ExamV2Helper.setEndTime(mTvTitle, leftTime);
                    }
                }

                @Override
                public void onTimeFinish() {
                    // When time runs out, the end popup is shown, and dismissing it closes the
                    // page.
                    new XLAlertPopup.Builder(getMyContext(), getRootView()).setPositiveText("知道了")
                            .setContent("本场考试已结束，放松一下吧")
                            .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    finish();
                                }
                            }).build().show();
                }
            };
            mCountDownTimer.start();
        } else {
            mCountDownTimer.resetLeftTime(remainTime);
        }
    }
}
