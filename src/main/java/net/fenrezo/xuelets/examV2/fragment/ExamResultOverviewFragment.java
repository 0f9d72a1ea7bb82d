/*
 * Shows an exam result overview for the current filter: head-count summary, score-distribution pie
 * chart, student ranking and, when allowed, school and class average rankings. Every filter change
 * reaches onFilter, which stores range, school and class and calls fetchData. fetchData starts
 * five or six requests at once, and each callback fills its own view. All of them share
 * mLoadingIndicatorView and the mIsLoadError flag, so the indicator reflects every result that has
 * arrived so far. The pie chart's setting button opens a dialog that saves three score levels,
 * then reloads the distribution and updates the cached levels.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAverageRank;
import net.fenrezo.xuelets.examV2.model.RE_ExamJudgeEdit;
import net.fenrezo.xuelets.examV2.model.RE_ExamSchoolClass;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreDistribution;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreLevel;
import net.fenrezo.xuelets.examV2.model.RE_ExamStudentRank;
import net.fenrezo.xuelets.examV2.model.RE_ExamV2Situation;
import net.fenrezo.xuelets.examV2.util.ExamFilterHelper;
import net.fenrezo.xuelets.examV2.view.ExamOverviewAverageRankView;
import net.fenrezo.xuelets.examV2.view.ExamOverviewPieChartView;
import net.fenrezo.xuelets.examV2.view.ExamOverviewRankView;
import net.fenrezo.xuelets.examV2.view.ExamOverviewSituationView;
import net.fenrezo.xuelets.examV2.view.ExamScoreLevelSettingDialog;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

public class ExamResultOverviewFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, ExamFilterHelper.ExamFilterCallback {

    private static final String PARAM_EXAM = "PARAM_EXAM";
    private static final String PARAM_SCHOOL_LIST = "PARAM_SCHOOL_LIST";

    /**
     * Read from the arguments in initParams and used without null checks from initViews on, so the
     * fragment must be built through newInstance.
     */
    private ExamDTO mExam;
    private ArrayList<RE_ExamSchoolClass.SchoolBean> mSchoolBeanList;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ExamOverviewPieChartView mExamOverviewPieChartView;
    private ExamOverviewRankView mExamOverviewRankView;
    private ExamOverviewSituationView mExamOverviewSituationView;
    /**
     * Cached score levels passed to the setting dialog; null until fetchScoreLevelSection succeeds
     * or a level change is saved.
     */
    private RE_ExamScoreLevel.WrapperBean mScoreLevel;
    private ExamOverviewAverageRankView mExamOverviewAverageRankSchoolView;
    private ExamOverviewAverageRankView mExamOverviewAverageRankClassView;
    /**
     * Shared by all overview requests: cleared at the start of fetchData and set by any failure,
     * so later successes still show the error state.
     */
    private boolean mIsLoadError = false;

    /**
     * Null until the first onFilter call; passed unchanged as request parameters, so null means no
     * school or class filter is sent.
     */
    private String mSelectRange;
    private String mSelectSchoolId;
    private String mSelectClassId;

    /**
     * Both values go into the arguments Bundle as Serializable, so they survive fragment
     * recreation and are read back in initParams.
     */
    public static ExamResultOverviewFragment newInstance(ExamDTO exam, ArrayList<RE_ExamSchoolClass.SchoolBean> schoolBeanList) {

        Bundle args = new Bundle();
        ExamResultOverviewFragment fragment = new ExamResultOverviewFragment();
        args.putSerializable(PARAM_EXAM, exam);
        args.putSerializable(PARAM_SCHOOL_LIST, schoolBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_overview_v2;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // params is dereferenced even though it is marked @Nullable, so a fragment created without
        // arguments fails here.
        mExam = (ExamDTO) params.getSerializable(PARAM_EXAM);
        mSchoolBeanList = (ArrayList<RE_ExamSchoolClass.SchoolBean>) params.getSerializable(PARAM_SCHOOL_LIST);
    }

    @Override
    protected void initViews() {
        mExamOverviewSituationView = bindView(R.id.ll_exam_overview_situation);
        mExamOverviewPieChartView = bindView(R.id.rl_exam_overview_pie_chart);
        // Initial guess that shows the button only to the exam's own teacher;
        // fetchJudgeSettingScore later overrides it with the server's answer.
        mExamOverviewPieChartView.showSettingBtn(CommonUtil.equals(mExam.teacherId, LoginManager.getInstance().getUserId()));
        mExamOverviewRankView = bindView(R.id.rl_exam_overview_rank);
        mExamOverviewAverageRankSchoolView = bindView(R.id.rl_exam_overview_average_rank_school);
        mExamOverviewAverageRankClassView = bindView(R.id.rl_exam_overview_average_rank_class);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // The indicator swaps between its loading, error and success states and the main content
        // view given here.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_exam_overview_main_content));

        TextView filterAreaView = (TextView) bindViewWithClick(R.id.tv_exam_overview_filter_area);
        TextView filterSchoolView = (TextView) bindViewWithClick(R.id.tv_exam_overview_filter_school);
        // fetchData runs only from onFilter or an error reload, so the first load depends on this
        // helper reporting a selection through onFilter.
        new ExamFilterHelper(mExam, mSchoolBeanList, filterAreaView, filterSchoolView, this).performSelect();

        mExamOverviewPieChartView.setModifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fullScore is parsed as a double and truncated by intValue, so "120.5" becomes
                // 120; the cached mScoreLevel may still be null at this point.
                new ExamScoreLevelSettingDialog(getContext(), Double.valueOf(ConvertUtil.toDouble(mExam.fullScore, 0, true)).intValue(), mScoreLevel, new ExamScoreLevelSettingDialog.ConfirmListener() {
                    @Override
                    public void onClick(Integer firstLevel, Integer secondLevel, Integer thirdLevel) {
                        modifyScoreLevel(firstLevel, secondLevel, thirdLevel);
                    }
                }).show();
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry repeats the whole fetch with the current filter, not only the request that failed.
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        //重置全局异常标记
        mIsLoadError = false;

        // None of these requests waits for another; callbacks can arrive in any order, which is
        // why each one goes through judgeShowErrorLayout.
        fetchJudgeSettingScore();
        fetchSituation();
        fetchScoreLevel();
        fetchScoreLevelSection();
        // The average rankings are hidden and not requested when uType is "1" or a single class is
        // selected, so in that case only five requests run.
        if (TextUtils.equals(mExam.uType, "1")
                || ExamFilterHelper.isFilterClass(mSelectRange)) {
            mExamOverviewAverageRankSchoolView.setVisibility(View.GONE);
            mExamOverviewAverageRankClassView.setVisibility(View.GONE);
        } else {
            fetchRankAverage();
        }
        fetchRankStudent();

    }

    private void fetchJudgeSettingScore() {
        Api.ready.getExamV2JudgeEdit(mExam.eeId).requestV2(this, new ReqCallBackV2<RE_ExamJudgeEdit>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // This failure hides the button and sets the flag but leaves the indicator alone;
                // a later success then turns it into the error state.
                mExamOverviewPieChartView.showSettingBtn(false);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamJudgeEdit result) {
                judgeShowErrorLayout();

                // result.wrapper decides whether the current user may edit the score levels.
                mExamOverviewPieChartView.showSettingBtn(result.wrapper);
            }
        });
    }

    private void fetchRankAverage() {
        // Filters by school only; the class selection does not apply to the average ranking.
        Api.ready.getExamV2AverageRank(mExam.eeId, mSelectSchoolId).requestV2(this, new ReqCallBackV2<RE_ExamAverageRank>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamAverageRank result) {
                judgeShowErrorLayout();

                // With no data, both ranking views are hidden instead of showing stale rows from
                // an earlier filter.
                if (result.wrapper == null) {
                    mExamOverviewAverageRankSchoolView.setVisibility(View.GONE);
                    mExamOverviewAverageRankClassView.setVisibility(View.GONE);
                    return;
                }
                mExamOverviewAverageRankClassView.setVisibility(View.VISIBLE);
                mExamOverviewAverageRankClassView.setClassRankData(result.wrapper.classList);
                // For range "2" only the class ranking is shown; any other range also shows the
                // school ranking.
                if (TextUtils.equals(mSelectRange, "2")) {
                    mExamOverviewAverageRankSchoolView.setVisibility(View.GONE);
                    return;
                }
                mExamOverviewAverageRankSchoolView.setVisibility(View.VISIBLE);
                mExamOverviewAverageRankSchoolView.setSchoolRankData(result.wrapper.schoolList);
            }
        });
    }

    private void fetchRankStudent() {
        Api.ready.getExamV2StudentRank(mExam.eeId, mSelectClassId, mSelectSchoolId).requestV2(this, new ReqCallBackV2<RE_ExamStudentRank>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamStudentRank result) {
                judgeShowErrorLayout();

                mExamOverviewRankView.setData(result.wrapper);
            }
        });
    }

    private void fetchScoreLevel() {
        // Despite its name, this loads the score distribution for the pie chart; the levels
        // themselves come from fetchScoreLevelSection.
        Api.ready.getExamV2ScoreDistribution(mExam.eeId, mSelectClassId, mSelectSchoolId).requestV2(this, new ReqCallBackV2<RE_ExamScoreDistribution>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamScoreDistribution result) {
                judgeShowErrorLayout();
                mExamOverviewPieChartView.setData(result.wrapper);
            }
        });

    }

    /**
     * 获取一分段二分段三分段
     */
    private void fetchScoreLevelSection() {
        Api.ready.getExamV2ScoreLevel(mExam.eeId).requestV2(this, new ReqCallBackV2<RE_ExamScoreLevel>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamScoreLevel result) {
                judgeShowErrorLayout();
                // Only cached for the setting dialog; nothing is redrawn here.
                mScoreLevel = result.wrapper;
            }
        });

    }

    private void fetchSituation() {
        Api.ready.getExamV2Situation(mExam.eeId, mSelectClassId, mSelectSchoolId).requestV2(this, new ReqCallBackV2<RE_ExamV2Situation>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                ToastUtil.toastOnError(errorCode, errorMessage);
                mIsLoadError = true;
            }

            @Override
            public void onReqSuccess(RE_ExamV2Situation result) {
                judgeShowErrorLayout();
                if (result.wrapper != null) {
                    // The counts are nulled in the response object before setData, so the
                    // situation view gets no value for the hidden counts.
                    if (ExamFilterHelper.isFilterClass(mSelectRange)) {
                        //当选择了班级，隐藏掉班级人数和学校人数
                        result.wrapper.schoolNum = null;
                        result.wrapper.classNum = null;
                    } else if (CommonUtil.equals(mSelectRange, "2")) {
                        //范围为 2 时，只隐藏学校人数
                        result.wrapper.schoolNum = null;
                    }
                }

                mExamOverviewSituationView.setData(result.wrapper);
            }
        });

    }

    /**
     * Example: the situation request fails and sets the flag, then the rank request succeeds; the
     * indicator shows the error with empty code and message instead of success.
     */
    private void judgeShowErrorLayout() {
        if (mIsLoadError) {
            mLoadingIndicatorView.error("", "");
        } else {
            mLoadingIndicatorView.success();
        }
    }

    /**
     * 修改区间，重绘饼图
     */
    private void modifyScoreLevel(final Integer firstLevel, final Integer secondLevel, final Integer thirdLevel) {
        // This blocking dialog is separate from mLoadingIndicatorView and is dismissed on both
        // outcomes.
        displayLoadingDlg();
        Api.ready.getExamV2ModifyScoreLevel(mExam.eeId, firstLevel, secondLevel, thirdLevel).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("操作成功");
                // Only the distribution is reloaded; other panels keep their data, and a failure
                // here still goes through the shared indicator and error flag.
                fetchScoreLevel();
                // The cached levels are updated only after the server accepts them, so the next
                // dialog opens with the saved values, also when fetchScoreLevelSection has not
                // loaded mScoreLevel.
                if (mScoreLevel == null) {
                    mScoreLevel = new RE_ExamScoreLevel.WrapperBean();
                }
                // String.valueOf on a null Integer stores the text "null".
                mScoreLevel.firstLevel = String.valueOf(firstLevel);
                mScoreLevel.secondLevel = String.valueOf(secondLevel);
                mScoreLevel.thirdLevel = String.valueOf(thirdLevel);
            }
        });

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onFilter(String range, String schoolId, String classId) {
        // All three values are replaced together before the reload, so every request in fetchData
        // uses one consistent selection.
        mSelectRange = range;
        mSelectSchoolId = schoolId;
        mSelectClassId = classId;
        fetchData();
    }

}
