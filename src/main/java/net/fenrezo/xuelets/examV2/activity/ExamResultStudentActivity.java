/*
 * Shows one student's exam result: a header with avatar, name, score, full score and a rate ring,
 * above a list of per-question results. Launch data come either from intent extras (an exam plus
 * an optional score row) or from notification parameters that carry only an exam id and a score.
 * fetchData starts at the first missing step: exam info when there is no exam, the status check
 * when there is no score row, otherwise the results. Each step calls the next on success, so the
 * notification path runs info, then status, then results. Exam statuses other than the finished
 * one replace the list with an empty-state picture and message; refresh, error reload and the
 * first bind all re-enter fetchData.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Arrays;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.ArcCircleProgressBar;
import net.fenrezo.android.ui.widget.chart.model.BaseChartDataModel;
import net.fenrezo.xuelets.examV2.adapter.ExamQuestionListV2Adapter;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.model.ExamQuestionListDTO;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.examV2.model.RE_ExamGetStatus;
import net.fenrezo.xuelets.examV2.model.RE_ExamInfo;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreRate;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreTable;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.examV2.view.ExamResultStatisticQuestionDialog;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Registered with the router under this path, so it can be opened by path as well as through the
 * start helpers below.
 */
@Route("homeWork/studentResult")
public class ExamResultStudentActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Intent extra keys; both values are read back with getSerializableExtra, so the passed
     * objects must be Serializable.
     */
    private static final String PARAM_EXAM = "PARAM_EXAM";
    private static final String PARAM_STUDENT_SCORE = "PARAM_STUDENT_SCORE";

    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private ExamQuestionListV2Adapter mAdapter;

    private TextView mTvAnswerCard;

    /**
     * Comes from the exam extra, or from notification parameters when opened from a notification.
     */
    private String mExamId;
    /**
     * Taken from the score row when one was passed, otherwise from the logged-in user or the
     * parent's child.
     */
    private String mStudentId;
    private String mStudentScore;
    /**
     * Null on the notification path until fetchExamDetail succeeds; fetchData uses that null to
     * decide to load exam info first.
     */
    private ExamDTO mExam;
    /**
     * Null when no score row was passed; in that case fetchData checks the exam status before
     * loading results.
     */
    private RE_ExamScoreTable.WrapperBean.RowsBean mScore;
    /**
     * Keyed by each entry's type; the tab handler reads key 1 for the whole paper, 2 for objective
     * and 3 for subjective questions.
     */
    private SparseArray<RE_ExamScoreRate.WrapperBean> mRateSparseArray;

    //head
    private ArcCircleProgressBar mArcCircleProgressBar;
    private ImageView mIvAvatar;
    private TextView mTvFullScore;
    private TextView mTvScore;
    private TextView mTvDetailTitle;
    private TextView mTvRank;
    private TextView mTvRate;

    /**
     * score may be null; the screen then takes the displayed score from the exam and the student
     * id from the login.
     */
    public static void start(Context context, ExamDTO exam, RE_ExamScoreTable.WrapperBean.RowsBean score) {
        Intent intent = new Intent(context, ExamResultStudentActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        intent.putExtra(PARAM_STUDENT_SCORE, score);
        context.startActivity(intent);
    }

    /**
     * Same extras as the context variant, but the fragment receives the result under requestCode.
     */
    public static void start(Fragment fragment, ExamDTO exam, RE_ExamScoreTable.WrapperBean.RowsBean score, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ExamResultStudentActivity.class);
        intent.putExtra(PARAM_EXAM, exam);
        intent.putExtra(PARAM_STUDENT_SCORE, score);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_result_student);
        StatusBarUtil.setColor(this, 0xFF1567F0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Read on both paths, so a score row can be present even when opened from a notification;
        // it may be null.
        mScore = (RE_ExamScoreTable.WrapperBean.RowsBean) getIntent().getSerializableExtra(PARAM_STUDENT_SCORE);

        // The notification path leaves mExam null, which sends fetchData through fetchExamDetail
        // first.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mStudentScore = getNotifyParam("PARAM_TYPE_EXAM_STUDENT_SCORE");
        } else {
            mExam = (ExamDTO) getIntent().getSerializableExtra(PARAM_EXAM);
            // On this path the exam extra is dereferenced at once, so callers must pass a non-null
            // exam.
            mExamId = mExam.eeId;
            // The score row's score wins over the exam's own score when both exist.
            mStudentScore = mScore != null ? mScore.score : mExam.score;
        }

        if (mScore != null) {
            mStudentId = mScore.studentId;
        } else {
            mStudentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        }
    }

    @Override
    protected void initViews() {
        // Registered for clicks, so taps reach onClick, which opens the whole-exam answer card.
        mTvAnswerCard = bindViewWithClick(R.id.tv_exam_answer_card);

        mXLRecyclerView = bindView(R.id.rv_exam_result_student);
        mAdapter = new ExamQuestionListV2Adapter();
        mXLRecyclerView.setAdapter(mAdapter);
        // Error reload and pull-to-refresh both lead back to fetchData and restart the whole
        // chain.
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        mAdapter.setShowGroupStatisticTxt(true);
        mAdapter.setStudentView(true);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.addItemDecoration(new DividerDecoration.Builder(this).setColor(0xFFF4F4F4).setHeight(DisplayUtil.dip2px(0.5)).build());
        initHeaderView();
    }

    private void initHeaderView() {
        View header = View.inflate(this, R.layout.hw_header_exam_student_result, null);

        mIvAvatar = header.findViewById(R.id.iv_exam_result_student_avatar);
        TextView tvName = header.findViewById(R.id.tv_exam_result_student_name);
        mTvScore = header.findViewById(R.id.tv_exam_result_student_score);
        mTvFullScore = header.findViewById(R.id.tv_exam_result_student_full_score);
        mTvDetailTitle = header.findViewById(R.id.tv_exam_result_student_detail_title);
        LinearLayout layoutRate = header.findViewById(R.id.ll_exam_result_student_score_rate);
        mTvRank = header.findViewById(R.id.tv_exam_result_student_rank);
        mTvRate = header.findViewById(R.id.tv_exam_result_student_rate);

        CornerTabLayout mTabLayout = header.findViewById(R.id.tab_exam_result_student_rate);
        // Tab positions 0, 1 and 2 map to rate keys 1, 2 and 3, each with its own ring colours.
        mTabLayout.bindData(Arrays.asList("全卷", "客观题", "主观题"));
        mTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float weight, float rawWeight) {
                // Until the score-rate response has filled the array, tab taps do nothing.
                if (CommonUtil.isEmpty(mRateSparseArray)) {
                    return;
                }
                switch (position) {
                    case 1:
                        mArcCircleProgressBar.setForegroundColor(0xFFFF5858, 0xFFFAAD3E);
                        initRateView(mRateSparseArray.get(2));
                        break;
                    case 2:
                        mArcCircleProgressBar.setForegroundColor(0xFF19B4E1, 0xFF71D3A1);
                        initRateView(mRateSparseArray.get(3));
                        break;
                    default:
                        mArcCircleProgressBar.setForegroundColor(0xFF5795F8, 0xFF51D7FB);
                        initRateView(mRateSparseArray.get(1));
                        break;
                }
            }
        });
        // Assigned after the listener is set; the listener reads this field only when a tab is
        // clicked.
        mArcCircleProgressBar = header.findViewById(R.id.pb_exam_result_student_rate);
        mArcCircleProgressBar.setForegroundColor(0xFF5795F8, 0xFF51D7FB);

        mAdapter.addHeaderView(header);
        // Does nothing while mExam is still null; fetchExamDetail calls it again once the exam
        // arrives.
        initHeadData();

        // The rank and average section appears only when a score row was passed; otherwise the
        // name comes from the login, with parents seeing their child's name.
        if (mScore != null) {
            layoutRate.setVisibility(View.VISIBLE);
            tvName.setText(mScore.name);
        } else if (LoginManager.getInstance().isParent()) {
            layoutRate.setVisibility(View.GONE);
            tvName.setText(LoginManager.getInstance().getChildrenStudentName());
        } else {
            layoutRate.setVisibility(View.GONE);
            tvName.setText(LoginManager.getInstance().getUserName());
        }
    }

    private void initHeadData() {
        if (mExam != null) {
            mTvFullScore.setText(String.format("本次考试满分：%s分", StringUtil.clearDotEndZero(mExam.fullScore)));
            mTvScore.setText(StringUtil.clearDotEndZero(mStudentScore));
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        // Picks the entry step of the chain; later steps are reached from the success callbacks.
        if (mExam == null) {
            fetchExamDetail();
        } else if (mScore == null) {
            fetchExamStatus();
        } else {
            fetchResultData();
        }
    }

    private void fetchExamDetail() {
        mHelper.query(Api.ready.getExamV2BaseInfo(mExamId), new ReqCallBackV2<RE_ExamInfo>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ExamInfo result) {
                // A missing wrapper goes through the failure path with an empty message and code.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mExam = result.wrapper;
                initHeadData();
                // Once the exam is known, the status is checked before any results are requested.
                fetchExamStatus();
            }
        });
    }

    private void fetchResultData() {
        // The rate request goes through requestV2 rather than mHelper.query, and its success does
        // not fill the list; the list is filled by the answer-detail request below.
        Api.ready.getExamV2ScoreRate(mExamId, mStudentId).requestV2(this, new ReqCallBackV2<RE_ExamScoreRate>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ExamScoreRate result) {
                // The avatar comes from the first rate entry's icon.
                setTargetUserAvatar(result.wrapper.get(0).icon);
                // Sized for the three rate types the tabs read.
                mRateSparseArray = new SparseArray<>(3);
                for (RE_ExamScoreRate.WrapperBean wrapperBean : result.wrapper) {
                    mRateSparseArray.put(wrapperBean.type, wrapperBean);
                }
                // Shows the whole-paper rates first, matching the default tab.
                initRateView(mRateSparseArray.get(1));
                //下划线录入类型不请求答题详情，在此显示成功页面
                if (ExamV2Helper.isUnderlineAndInput(mExam.markingType)) {
                    mXLRecyclerView.indicatorSuccess();
                }
            }
        });
        // Runs right after the rate request is issued, without waiting for it; this marking type
        // hides the answer-card button and the detail title and skips the per-question list.
        if (ExamV2Helper.isUnderlineAndInput(mExam.markingType)) {
            mTvAnswerCard.setVisibility(View.GONE);
            mTvDetailTitle.setVisibility(View.GONE);
            return;
        }
        // Marking types with an answer card show the card button and let the adapter show paper
        // images; the others keep only the detail title.
        if (ExamV2Helper.isHasAnswerCard(mExam.markingType)) {
            mTvAnswerCard.setVisibility(View.VISIBLE);
            mTvDetailTitle.setVisibility(View.VISIBLE);
            mAdapter.setHasPaperImg(true);
        } else {
            mTvAnswerCard.setVisibility(View.GONE);
            mTvDetailTitle.setVisibility(View.VISIBLE);
        }
        // The adapter's scan flag is set only when markingType is exactly "3".
        mAdapter.setExamMarkScan(TextUtils.equals(mExam.markingType, "3"));

        mHelper.query(Api.ready.examV2AnswerDetail(mExamId, mStudentId), new ReqCallBackV2<RE_ExamAnswerDetail>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ExamAnswerDetail result) {
                // The answer detail is converted into the flat list the adapter shows.
                mHelper.handleDataSuccess(ExamV2Helper.convertToIndexListDto(result.wrapper));
            }
        });

    }

    private void fetchExamStatus() {
        mHelper.query(Api.ready.examV2GetStatus(mExamId), new ReqCallBackV2<RE_ExamGetStatus>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg, errorCode);
            }

            @Override
            public void onReqSuccess(RE_ExamGetStatus result) {
                // Statuses are compared as strings via String.valueOf. Status "5" with finishState
                // 0 shows the missed-exam message, using "你" for students and "TA" for others; any
                // other finishState goes on to load results.
                if (CommonUtil.equals(String.valueOf(result.wrapper.examStatus), "5")) {
                    if (result.wrapper.finishState == 0) {
                        String who = LoginManager.getInstance().isStudent() ? "你" : "TA";
                        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_miss), who + "错过了本场考试");
                    } else {
                        fetchResultData();
                    }
                } else if (CommonUtil.equals(String.valueOf(result.wrapper.examStatus), "2")) {
                    // Status "2": students are forwarded to ExamIndexStudentActivity with the
                    // loaded exam and this screen closes, while other roles see the not-started
                    // message.
                    if (LoginManager.getInstance().isStudent()) {
                        ExamIndexStudentActivity.start(getMyContext(), mExam);
                        finish();
                    } else {
                        mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_wait), "考试尚未开始，请耐心等待");
                    }
                } else if (CommonUtil.equals(String.valueOf(result.wrapper.examStatus), "4")) {
                    // Status "4" shows the message that scores are still being calculated.
                    mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_analyse), "成绩玩命统计中...");
                } else {
                    // Status "3" shows the grading message, "6" the cancelled message and "1" the
                    // not-started message; any other value leaves the indicator as it is.
                    switch ("" + result.wrapper.examStatus) {
                        case "3":
                            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_marking), "老师疯狂阅卷中...");
                            break;
                        case "6":
                            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_cancel), "这场考试已经取消啦");
                            break;
                        case "1":
                            mXLRecyclerView.indicatorEmpty(getResources().getDrawable(R.mipmap.hw_img_exam_status_wait), "考试尚未开始，请耐心等待");
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ExamQuestionListDTO dto = mAdapter.getItem(position);
        // "我" for students, "TA" for everyone else, used as the subject in the statistic dialogs.
        String who = LoginManager.getInstance().isStudent() ? "我" : "TA";
        if (view.getId() == R.id.tv_question_detail_statistic) {
            // Small-question and big-question statistic links each open a dialog built from that
            // item's own statistics object.
            new ExamResultStatisticQuestionDialog(this, "小题统计", processScoreRate(who, dto.smallQuestionBean.smallItemStatistics)).show();
        } else if (view.getId() == R.id.tv_exam_question_list_group_statistic) {
            new ExamResultStatisticQuestionDialog(this, "大题统计", processScoreRate(who, dto.bigQuestionBean.eitStatistics)).show();
        } else if (view.getId() == R.id.tv_question_detail_answer_card) {
            // The per-question answer card shows only that small question's image URLs, unlike the
            // whole-exam card opened from onClick.
            ExamAnswerCardActivity.start(this, dto.smallQuestionBean.imageUrls);
        }
    }

    /**
     * Adds one line for each non-empty field, each ending in a newline. Example: with who "我",
     * scoreRate "80%", classAverage "75" and every other field empty, the result is
     * "我的得分率：80%\n班平均：75\n". With every field empty it returns an empty string.
     */
    private String processScoreRate(String who, RE_ExamAnswerDetail.EitStatisticsDTO dto) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(dto.score)) {
            sb.append(String.format("%s的总分：%s\n", who, StringUtil.clearDotEndZero(dto.score)));
        }
        if (!TextUtils.isEmpty(dto.scoreRate)) {
            sb.append(String.format("%s的得分率：%s\n", who, dto.scoreRate));
        }
        if (!TextUtils.isEmpty(dto.classAverage)) {
            sb.append(String.format("班平均：%s\n", dto.classAverage));
        }
        if (!TextUtils.isEmpty(dto.schoolAverage)) {
            sb.append(String.format("校平均：%s\n", dto.schoolAverage));
        }
        if (!TextUtils.isEmpty(dto.areaAverage)) {
            sb.append(String.format("区平均：%s\n", dto.areaAverage));
        }
        return sb.toString();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle the click first; the back icon then closes the screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_exam_answer_card) {
            // Opens the answer card for the whole exam, keyed by exam and student.
            ExamAnswerCardActivity.start(this, mExamId, mStudentId);
        }
    }

    private void initRateView(RE_ExamScoreRate.WrapperBean data) {
        // A type missing from the rate response leaves the ring and texts as they were.
        if (data == null) {
            return;
        }
        mArcCircleProgressBar.bindData(new BaseChartDataModel(data.rate));
        StringBuilder rankBuilder = new StringBuilder();
        rankBuilder.append("班排名: ").append(data.classRank);
        // uType "2" adds the school rank, and "3" adds the school and overall ranks; any other
        // value shows only the class rank. Example: uType "3" with ranks 5, 20 and 130 gives "班排名:
        // 5\n校排名: 20\n总排名: 130".
        if (CommonUtil.equals(mExam.uType, "2")) {
            rankBuilder.append("\n校排名: ").append(data.schoolRank);
        } else if (CommonUtil.equals(mExam.uType, "3")) {
            rankBuilder.append("\n校排名: ").append(data.schoolRank);
            rankBuilder.append("\n总排名: ").append(data.globalRank);
        }
        mTvRank.setText(rankBuilder.toString());

        StringBuilder rateBuilder = new StringBuilder();
        // The averages follow the same uType tiers as the ranks, one bracketed line per level.
        rateBuilder.append("（班平均：").append(StringUtil.clearDotEndZero(data.classAverage)).append(")");
        if (CommonUtil.equals(mExam.uType, "2")) {
            rateBuilder.append("\n（校平均：").append(StringUtil.clearDotEndZero(data.schoolAverage)).append(")");
        } else if (CommonUtil.equals(mExam.uType, "3")) {
            rateBuilder.append("\n（校平均：").append(StringUtil.clearDotEndZero(data.schoolAverage)).append(")");
            rateBuilder.append("\n（总平均：").append(StringUtil.clearDotEndZero(data.globalAverage)).append(")");
        }
        mTvRate.setText(rateBuilder.toString());
    }

    private void setTargetUserAvatar(String iconUrl) {
        // Loads the avatar with the shared circle-avatar image option.
        ImageManager.bindImage(mIvAvatar, iconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
    }
}
