/*
 * Shows a teacher's report for one piece of work, together with the list of students who have
 * submitted it. A refresh first requests the work report, which fills the top action view, the
 * result view's progress, average-time and pie-chart data. When that request ends, with or without
 * success, the submitted students are requested. Each student is merged by id into a master list,
 * which is then filtered by the chosen class. The master list is also scanned for uncorrected
 * scores, and a correction event is posted on the bus if none are found. Class filtering, taking
 * the work and bus correction events each restart the same report-then-students chain.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeEvent;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.StudentAnswerDetailActivity;
import net.fenrezo.xuelets.ui.activity.homework.StudentWorkDetailActivity;
import net.fenrezo.xuelets.ui.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.xuelets.ui.adapters.SubmitStuentAdapter;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.ui.model.re.RE_GetSubmitStudents;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkReport;
import net.fenrezo.xuelets.ui.model.re.RE_RemindWork;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TeacherSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.WorkResultView;
import net.fenrezo.xuelets.ui.widget.custom.WorkTopActionView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.functions.Action1;
import rx.Observable;

public class TeacherStudentExtraWorkFragment extends XLBaseFragment implements View.OnClickListener, WorkTopActionView.WorkTopActionViewListener {

    /**
     * Bundle keys for the arguments that newInstance writes and onCreate reads back.
     */
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";
    /**
     * Objective pie labels use this format with score name, percentage and count, so a name X at
     * 40 percent with 2 answers gives "X 40%(2)". The subjective format gives "A (34%)" for name A
     * at 34.
     */
    private static final String OBBJECTIVE_RESULT_FORMAT = "%s %d%%(%d)";
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%d%%)";

    /**
     * Bus stream for correction events. It is registered in onCreate and must be unregistered in
     * onDestroy with this same reference.
     */
    private Observable<HomeWorkCorrectEvent> mCorrectObserable;

    private String mWorkId;
    private String mClassId;
    private HomeWorkType mHomeWorkType;

    private WorkTopActionView mTopView;
    private WorkResultView mCommonWorkView;
    /**
     * Target of every report update in getWorkReport. bindDatas must set it before the first
     * refresh, or the report callback has no view to write to.
     */
    private WorkResultView mCurrentResultView;
    private LoadingIndicatorView mLoadingIndicatorView;

    private TextView mUncommittedView;
    private TextView mCommittedView;
    private RecyclerView mListView;
    private View mCommentTipView;

    /**
     * True once the report says the work has been taken. It gates the correction scan, is passed
     * to the detail screens, and changes the reminder button label.
     */
    private boolean mIsGetWork;

    /**
     * Students shown in the list: the subset of mAllSubmitStudents for the selected class. The
     * adapter holds this list, so it is cleared and refilled in place rather than replaced.
     */
    private List<M_Students> mSubmitStudents = new ArrayList<>();
    /**
     * Every submitted student received so far, across refreshes, sorted newest submission first
     * whenever new students arrive.
     */
    private List<M_Students> mAllSubmitStudents = new ArrayList<>();
    /**
     * Index from student id to the instance kept in mAllSubmitStudents, so a repeated id updates
     * that instance instead of adding a duplicate.
     */
    private HashMap<String, M_Students> mStudentIds = new HashMap<>();
    private SubmitStuentAdapter mSubmitStudentAdapter;
    /**
     * Set after the first report that carries a not-done amount, so that only the first such
     * report updates the top view's count.
     */
    private boolean mIsFirsGetWork = false;
    private TeacherSelectorView teacherSelectorViewDown;
    private TeacherSelectorView teacherSelectorViewUp;
    private ScrollView flyScrollView;
    /**
     * Y of the last touch event, used to work out the direction of each move.
     */
    private float downY;
    private boolean isToUp;       //是否向上滚动
    private String mSubTimeLine;
    List<String> objItems;
    /**
     * Current objective filter, defaulting to the first entry of the objective menu built in
     * onClick.
     */
    private String objCondition = "正确";
    /**
     * Current subjective filter, defaulting to the first entry of the subjective menu.
     */
    private String subContdion = "A";
    /**
     * Class chosen through doAction. When null, or when its id is empty, every class is shown.
     */
    private M_ClassInfo mClassInfo;

    /**
     * Scratch objects overwritten for each work-type-6 student while merging. Each student keeps
     * its own new list.
     */
    private M_Students.ScoreInfosEntity scoreInfosEntity;
    private List<M_Students.ScoreInfosEntity> subjectiveInfo;

    /**
     * The values go into the argument bundle so they survive fragment recreation. onCreate reads
     * them back, and the work type must be valid because every request uses mHomeWorkType.
     */
    public static TeacherStudentExtraWorkFragment newInstance(String workId, int workType, String classId) {
        TeacherStudentExtraWorkFragment fragment = new TeacherStudentExtraWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_WORK_ID, workId);
        bundle.putString(ARG_CLASS_ID, classId);
        bundle.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_teacher_student_extra_work;
    }

    /**
     * Binds the views and wires listeners. The top view gets the activity and work id here, and
     * the touch listener keeps the floating selector in step with scrolling.
     */
    @Override
    protected void initViews() {
        mTopView = bindView(R.id.work_student_top);
        mCommentTipView = bindView(R.id.comment_tip);
        mCommentTipView.setVisibility(View.GONE);
        mCommentTipView.setOnClickListener(this);
        bindViewWithClick(R.id.tv_objective);
        bindViewWithClick(R.id.tv_subjective);
        mCommonWorkView = bindView(R.id.common_result);
        mUncommittedView = (TextView) mCommonWorkView.findViewById(R.id.tv_unsubmit);
        mCommittedView = bindView(R.id.committed_student);
        mUncommittedView.setOnClickListener(this);
        mTopView.setActivity((XLBaseActivity) getActivity());
        mTopView.setWorkId(mWorkId);
        mTopView.setViewListener(this);
        teacherSelectorViewDown = bindView(R.id.tsv_down);
        teacherSelectorViewUp = bindView(R.id.tsv_up);
        flyScrollView = bindView(R.id.xlf_scroll);
        teacherSelectorViewUp.setPopuWindowListener(this);
        teacherSelectorViewDown.setPopuWindowListener(this);
        // Shows the upper selector copy when the lower one scrolls above a fixed reference view,
        // and hides it again when scrolling back down.
        flyScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // The reference view's screen position is measured lazily on the first touch, once
                // the layout is known. While its y is still 0, it is measured again on each touch.
                if (location1[1] == 0) {
                    View view = bindView(R.id.view_location);
                    view.getLocationOnScreen(location1);
                }
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move with no change in y counts as upward. downY is then advanced, so
                        // direction is judged per move event and not from the gesture start.
                        isToUp = (event.getY() - downY) <= 0;
                        downY = event.getY();
                        // Skips the position check when the upper selector is already in the state
                        // the direction would lead to.
                        if ((isToUp && teacherSelectorViewUp.getVisibility() == View.VISIBLE) ||
                                (!isToUp && teacherSelectorViewUp.getVisibility() == View.GONE)) {
                            break;
                        }
                        // Example: if the reference y is 300 and the lower selector is now at 280
                        // while moving up, the upper copy is shown. At 300 or more while moving
                        // down, it is hidden.
                        teacherSelectorViewDown.getLocationOnScreen(location);
                        if (location[1] < location1[1] && isToUp) {
                            teacherSelectorViewUp.setVisibility(View.VISIBLE);
                        } else if (location[1] >= location1[1] && !isToUp) {
                            teacherSelectorViewUp.setVisibility(View.GONE);
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so scrolling itself is
                // unchanged.
                return false;
            }
        });
        mLoadingIndicatorView = bindView(R.id.teacher_questionInfo_loadingIndicator);
        // The loading indicator is hooked to the scroll content, so loading() and success() switch
        // between the indicator and the report.
        mLoadingIndicatorView.addHookContentView(flyScrollView);

        initSubmitStudentListView(rootView);
    }

    /**
     * Sets up the submitted-students list in a vertical layout, backed directly by
     * mSubmitStudents.
     */
    private void initSubmitStudentListView(View v) {
        mListView = (RecyclerView) v.findViewById(R.id.committed_students);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mListView.setLayoutManager(layoutManager);

        mSubmitStudentAdapter = new SubmitStuentAdapter(mSubmitStudents, getContext());
        mListView.setAdapter(mSubmitStudentAdapter);

        mSubmitStudentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_Students>() {
            @Override
            public void onItemClick(EfficientAdapter<M_Students> adapter, View view, M_Students data, int position) {
                // The bounds check guards against a position that no longer exists in the filtered
                // list after a refresh.
                if (position >= 0 && mSubmitStudents.size() > position) {
                    // Work type 6 opens the answer detail screen. Every other type opens the work
                    // detail screen, and both are passed the taken flag.
                    if (mHomeWorkType.getWorkType() != 6) {
                        StudentWorkDetailActivity.show(getActivity(), 0, mSubmitStudents.get(position), mWorkId, mHomeWorkType.getWorkType(), mIsGetWork);
                    } else {
                        StudentAnswerDetailActivity.show(getActivity(), 0, 0, mWorkId, mSubmitStudents.get(position), mHomeWorkType.getWorkType(), mIsGetWork, true);
                    }
                }
            }
        });
    }

    /**
     * Called once the views are bound. It selects the common result view and starts the first
     * report-then-students load.
     */
    @Override
    public void bindDatas() {
        mCommonWorkView.setVisibility(View.VISIBLE);
        mCurrentResultView = mCommonWorkView;
        refreshWorkStudentFragmentData();
    }

    /**
     * Requests the report for the current work, type and class. Both callbacks end by calling
     * getWorkSubmitStudents, so the student list loads even when the report fails or is empty.
     */
    private void getWorkReport() {
        Api.ready()
                .getWorkReport(mWorkId, mHomeWorkType.getWorkType() + "", mClassId, new ReqCallBack<RE_GetWorkReport>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The indicator is released before the toast, so a failed report still
                        // shows the page and goes on to load students.
                        mLoadingIndicatorView.success();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        } else {
                            showToast(getString(R.string.alert_send_fail));
                        }
                        getWorkSubmitStudents();
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkReport getWorkReport) {
                        mLoadingIndicatorView.success();
                        // A missing report tells the host activity there is no data, when the host
                        // is TeacherHomeWorkActivity, and then still loads students.
                        if (getWorkReport.getWorkReport() == null) {
                            if (getActivity() instanceof TeacherHomeWorkActivity) {
                                ((TeacherHomeWorkActivity) getActivity()).noData();
                            }
                            getWorkSubmitStudents();
                            return;
                        }

                        // A flag of "0" means the work is not taken. Any other value marks it
                        // taken and passes the comment content and tape file to the top view.
                        if ("0".equals(getWorkReport.getWorkReport().getIsGetWork())) {
                            mTopView.setWorkStatus(mHomeWorkType, false);
                            mIsGetWork = false;
                        } else {
                            mTopView.setWorkStatus(mHomeWorkType, true, getWorkReport.getWorkReport().getCommentContent(), getWorkReport.getWorkReport().getTapeFile());
                            mIsGetWork = true;
                        }
                        // Empty count strings are treated as 0, so an empty student amount gives a
                        // progress of submitAmount out of 0.
                        int studentAmount = TextUtils.isEmpty(getWorkReport.getWorkReport().getStudentAmount()) ? 0 : Integer.parseInt(getWorkReport.getWorkReport().getStudentAmount());
                        int objectiveInfoAmout = TextUtils.isEmpty(getWorkReport.getWorkReport().getObjectiveInfoAmout()) ? 0 : ConvertUtil.toInt(getWorkReport.getWorkReport().getObjectiveInfoAmout());
                        int submitAmount = TextUtils.isEmpty(getWorkReport.getWorkReport().getSubmitAmount()) ? 0 : Integer.parseInt(getWorkReport.getWorkReport().getSubmitAmount());
                        if (!TextUtils.isEmpty(getWorkReport.getWorkReport().getNotDoneAmount())) {
                            int unsubmitAmount = Integer.parseInt(getWorkReport.getWorkReport().getNotDoneAmount());
                            // The not-done count reaches the top view only once per fragment.
                            // Later refreshes, such as class filtering, leave the first value in
                            // place.
                            if (!mIsFirsGetWork) {
                                mTopView.setNotDoneAmount(unsubmitAmount);
                                mIsFirsGetWork = true;
                            }
                        }

                        // The submitted count label uses the report's submit amount, not the size
                        // of the filtered list.
                        mCommittedView.setText(String.format("%s学生", submitAmount));

                        int accuracy = 0;
                        if (!TextUtils.isEmpty(getWorkReport.getWorkReport().getAccuracy())) {
                            float ff = Float.parseFloat(getWorkReport.getWorkReport().getAccuracy());
                            accuracy = (int) (ff + 0.5);
                        }

                        String answerAvgTime = getWorkReport.getWorkReport().getAnswerAvgTime();
                        // The second argument is the class total, so 12 submitted out of 30 gives
                        // a progress of 12/30.
                        mCurrentResultView.setHrProgressFinishStatus(submitAmount, studentAmount, null);
                        mCurrentResultView.setAnswerTimeAverage(DateUtil.parseUsageTimeFromString(answerAvgTime), null);

                        // Objective pie data keyed by display label. LinkedHashMap keeps the
                        // server's order, and a repeated label overwrites the earlier value.
                        LinkedHashMap<String, Integer> rightData = new LinkedHashMap<>();
                        if (getWorkReport.getWorkReport().getObjectiveInfo() != null) {
                            for (RE_GetWorkReport.WorkReportEntity.ObScoreInfosEntity scoreInfosEntity : getWorkReport.getWorkReport().getObjectiveInfo()) {
                                if (scoreInfosEntity != null) {
                                    ScoreType currentScoreType = ScoreType.parseFromString(scoreInfosEntity.getScoreType());
                                    // The float is truncated, so "3.0" and "3.9" both give 3.
                                    int amount = (int) Float.parseFloat(scoreInfosEntity.getAmount());
                                    if (currentScoreType == ScoreType.SCORE_RIGHT || currentScoreType == ScoreType.SCORE_WRONG || currentScoreType == ScoreType.SCORE_UNDO) {
                                        // Only right, wrong and undone entries are charted. The
                                        // percentage is taken against the objective total, which
                                        // is 0 when that field is empty.
                                        rightData.put(String.format(OBBJECTIVE_RESULT_FORMAT, currentScoreType.getScoreName(), ConvertUtil.toPercent(amount + "", objectiveInfoAmout + ""),
                                                amount), amount);
                                    }
                                }
                            }
                        }
                        // Subjective pie data, keyed by label with the rounded percentage as
                        // value.
                        LinkedHashMap<String, Integer> resultData = new LinkedHashMap<>();
                        if (getWorkReport.getWorkReport().getScoreInfos() != null) {
                            for (RE_GetWorkReport.WorkReportEntity.ScoreInfosEntity scoreInfosEntity : getWorkReport.getWorkReport().getScoreInfos()) {
                                if (scoreInfosEntity != null) {
                                    int percentage = 0;
                                    if (!TextUtils.isEmpty(scoreInfosEntity.getPercentage())) {
                                        float f = Float.parseFloat(scoreInfosEntity.getPercentage());
                                        // Adding 0.5 before the int cast rounds non-negative
                                        // values half up: "33.4" gives 33 and "33.5" gives 34.
                                        percentage = (int) (f + 0.5);
                                    }
                                    ScoreType currentScoreType = ScoreType.parseFromString(scoreInfosEntity.getScoreType());
                                    if (currentScoreType == ScoreType.SCORE_A || currentScoreType == ScoreType.SCORE_B || currentScoreType == ScoreType.SCORE_C ||
                                            currentScoreType == ScoreType.SCORE_D || currentScoreType == ScoreType.SCORE_UNCORRECTED || currentScoreType == ScoreType.SCORE_UNDO) {
                                        // Only grades A to D, uncorrected and undone are charted.
                                        // Other score types are dropped.
                                        resultData.put(String.format(SUBJECTIVE_RESULT_FORMAT, currentScoreType.getScoreName(), percentage), percentage);
                                    }
                                }
                            }
                        }
                        // Both maps go to the current result view together, either of them
                        // possibly empty.
                        mCurrentResultView.handleHeadPieChat(rightData, resultData);
                        getWorkSubmitStudents();
                    }
                });
    }

    /**
     * Sorts the master list by submission time, newest first. The time strings are converted to
     * longs by ConvertUtil.
     */
    private void resortStudents() {
        if (mAllSubmitStudents != null && mAllSubmitStudents.size() > 0) {
            Collections.sort(mAllSubmitStudents, new Comparator<M_Students>() {
                @Override
                public int compare(M_Students left, M_Students right) {
                    long leftTime = ConvertUtil.toLong(left.getSubTime());
                    long rightTime = ConvertUtil.toLong(right.getSubTime());
                    // Compares the two values instead of subtracting them, so large long times
                    // cannot overflow the int result. For example, 1700 against 1600 returns -1,
                    // which puts the left item first.
                    return leftTime > rightTime ? -1 : (leftTime < rightTime ? 1 : 0);
                }
            });
        }
    }

    /**
     * Loads submitted students for this work and type, with no class argument, passing
     * mSubTimeLine. Results are merged into the master list rather than replacing it.
     */
    private void getWorkSubmitStudents() {
        Api.ready().getSubmitStudents(mWorkId, "" + mHomeWorkType.getWorkType(), null, mSubTimeLine, new ReqCallBack<RE_GetSubmitStudents>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mTopView.setWorkStatus(mHomeWorkType, false);
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("加载失败，请重试。");
                }
            }

            @Override
            public void onReqSuccess(RE_GetSubmitStudents getSubmitStudents) {
                // Students are merged only when the response and its list are non-null. Either
                // way, the adapter's filter conditions are re-applied at the end.
                mLoadingIndicatorView.success();

                if (getSubmitStudents != null && getSubmitStudents.getSubmitStudents() != null) {
                    boolean hasNewElement = false;
                    for (M_Students studentInfo : getSubmitStudents.getSubmitStudents()) {
                        // Entries without a student id cannot be indexed, so they are skipped.
                        if (TextUtils.isEmpty(studentInfo.getStudentId())) {
                            continue;
                        }
                        // A new id is appended and indexed, and it triggers a resort. A known id
                        // updates the stored instance in place, so its list position is kept.
                        if (!mStudentIds.containsKey(studentInfo.getStudentId())) {
                            // For work type 6, a single subjective entry is built from the score.
                            // Its amount is "1" and its score type is the integer part of the
                            // score, so a score of "85.5" gives type "85".
                            if (mHomeWorkType.getWorkType() == 6) {
                                int score = (int) ConvertUtil.toFloat(studentInfo.getScore());
                                scoreInfosEntity = new M_Students.ScoreInfosEntity();
                                subjectiveInfo = new ArrayList<>();
                                scoreInfosEntity.setAmount("1");
                                scoreInfosEntity.setScoreType(score + "");
                                subjectiveInfo.add(scoreInfosEntity);
                                studentInfo.setSubjectiveInfo(subjectiveInfo);
                            }
                            mAllSubmitStudents.add(studentInfo);
                            mStudentIds.put(studentInfo.getStudentId(), studentInfo);
                            hasNewElement = true;
                        } else {
                            // Only the objective info, score, score infos and subjective info are
                            // copied onto the stored student. Other fields keep their first
                            // values.
                            M_Students studentInfoExist = mStudentIds.get(studentInfo.getStudentId());
                            studentInfoExist.setObjectiveInfo(studentInfo.getObjectiveInfo());
                            studentInfoExist.setScore(studentInfo.getScore());
                            studentInfoExist.setScoreInfos(studentInfo.getScoreInfos());

                            if (mHomeWorkType.getWorkType() == 6) {
                                int score = (int) ConvertUtil.toFloat(studentInfo.getScore());
                                scoreInfosEntity = new M_Students.ScoreInfosEntity();
                                subjectiveInfo = new ArrayList<>();
                                scoreInfosEntity.setAmount("1");
                                scoreInfosEntity.setScoreType(score + "");
                                subjectiveInfo.add(scoreInfosEntity);
                                studentInfoExist.setSubjectiveInfo(subjectiveInfo);
                            } else {
                                studentInfoExist.setSubjectiveInfo(studentInfo.getSubjectiveInfo());
                            }
                        }
                    }

                    // Resorting is needed only when students were added, because updates keep each
                    // student's existing submission time.
                    if (hasNewElement) {
                        resortStudents();
                    }
                    // Rebuilds the visible list and rechecks correction after every successful
                    // merge.
                    judgeCorrectAndSelectFromClass();
                }
                // Re-applies both current filter conditions to the adapter.
                mSubmitStudentAdapter.setSelectCondition(objCondition, subContdion);
            }
        });
    }

    /**
     * Rebuilds mSubmitStudents from the master list for the selected class, resizes the list, and,
     * when the work has been taken, posts a correction event if nothing remains uncorrected.
     */
    private void judgeCorrectAndSelectFromClass() {
        mSubmitStudents.clear();
        // A class with an empty id stands for all classes, the same as having no class selected.
        if (mClassInfo == null || TextUtils.isEmpty(mClassInfo.getClassId())) {    //选择全部班级，或者未选择网络班级
            mSubmitStudents.addAll(mAllSubmitStudents);
        } else {
            for (M_Students student : mAllSubmitStudents) {         //选择一个班
                // Students are matched on class name, not class id, against the selected class.
                if (student.getClassName().equals(mClassInfo.getClassName())) {
                    mSubmitStudents.add(student);
                }
            }
        }
        //修改listview
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The list height is set to fit every row, for example 4 students at 45dp each give
            // 180dp. This only happens on API 23 and above.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
            layoutParams.height = mSubmitStudents.size() * DisplayUtil.dip2px(45);
            mListView.setLayoutParams(layoutParams);
        }
        mSubmitStudentAdapter.notifyDataSetChanged();
        // The scan covers the master list, not the filtered one, so one class being done does not
        // count as all done.
        if (mIsGetWork) {//只有在作业下发的情况下才去取消提示作业批改
            boolean isAllCorrect = true;
            // A student blocks the event if the score parses as uncorrected, or if any subjective
            // entry is uncorrected with a positive amount. The inner break leaves only the entry
            // loop, but the flag is already false at that point.
            for (M_Students students : mAllSubmitStudents) {
                if (students != null) {
                    if (ScoreType.SCORE_UNCORRECTED == ScoreType.parseFromString(students.getScore())) {
                        isAllCorrect = false;
                        break;
                    }
                    if (students.getSubjectiveInfo() != null) {
                        for (M_Students.ScoreInfosEntity scoreInfos : students.getSubjectiveInfo()) {
                            if (ScoreType.SCORE_UNCORRECTED == ScoreType.parseFromString(scoreInfos.getScoreType()) && !TextUtils.isEmpty(scoreInfos.getAmount()) && ConvertUtil.toIntForServer(scoreInfos.getAmount()) > 0) {
                                isAllCorrect = false;
                                break;
                            }
                        }
                    }
                }
            }
            // With no submitted students the scan finds nothing, so the correction event is still
            // posted.
            if (isAllCorrect) {
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.CORRECT, mWorkId));
            }
        }
    }

    /**
     * Fetches the students who have not submitted for this work and class, behind a loading dialog
     * that both callbacks dismiss.
     */
    private void getWorkUnSubmitStudents() {
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().getNotDoneStudents(mWorkId, mClassId, new ReqCallBack<RE_GetNotDoneStudents>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failure with an empty message closes the dialog silently.
                dismissLoadingDlg();

                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetNotDoneStudents getNotDoneStudents) {
                dismissLoadingDlg();
                if (getNotDoneStudents != null && getNotDoneStudents.getNotDoneStudents() != null) {
                    showNotDoneStudents(getNotDoneStudents.getNotDoneStudents());
                }
            }
        });
    }

    /**
     * Builds a dialog listing the students who have not submitted. An empty or null list shows
     * nothing.
     */
    private void showNotDoneStudents(List<RE_GetNotDoneStudents.StudentInfo> studentsEntities) {
        if (studentsEntities != null && studentsEntities.size() > 0) {
            int unsubmitCount = studentsEntities.size();
            TextView titleDialogView = new TextView(getContext());
            titleDialogView.setText(String.format("%d 学生尚未交作业", unsubmitCount));
            titleDialogView.setTextSize(16);
            titleDialogView.setTextColor(getResources().getColor(R.color.color_222222));

            View contentDialogView = View.inflate(getContext(), R.layout.dialog_un_done_students, null);
            VPullListView haveCommittedListView = (VPullListView) contentDialogView.findViewById(R.id.un_committed_students);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) haveCommittedListView.getLayoutParams();

            // The list is capped at 65 percent of the screen height. With a 2000px screen the cap
            // is 1300px, and if the rows' combined height exceeds it, the list height becomes
            // 1300. Otherwise the layout's own height is kept.
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            int desireHeight = unsubmitCount * getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height);
            layoutParams.height = desireHeight <= height ? layoutParams.height : height;
            // The count title is added as a non-selectable header, so it scrolls with the rows.
            haveCommittedListView.addHeaderView(titleDialogView, null, false);
            haveCommittedListView.setAdapter(new CommonAdapter<RE_GetNotDoneStudents.StudentInfo>(getContext(), studentsEntities, R.layout.item_work_not_done_student) {
                @Override
                public void convert(ViewHolder holder, RE_GetNotDoneStudents.StudentInfo entity) {
                    if (entity != null) {
                        if (!TextUtils.isEmpty(entity.userHead)) {
                            ImageManager.bindImage(holder.<ImageView>getView(R.id.head), entity.userHead, ImageManager.getCommonProvider().getCircleAvatarOption());
                        }
                        if (!TextUtils.isEmpty(entity.studentName)) {
                            holder.setText(R.id.username, entity.studentName);
                        }
                        if (!TextUtils.isEmpty(entity.className)) {
                            holder.setText(R.id.userduty, entity.className);
                        }
                    }
                }
            });

            // The positive button only closes the dialog. The negative button sends a reminder and
            // closes it, and its label is empty once the work has been taken.
            CustomMaterialDialog dlg = new CustomMaterialDialog(getContext());
            dlg
                    .setView(contentDialogView)
                    .setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    })
                    .setNegativeButton(mIsGetWork ? "" : "发送提醒", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The reminder request starts before the dialog closes, and its own
                            // loading dialog reports the result.
                            remindWork();
                            dlg.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends a submit reminder for this work and class. The loading dialog is shown first, and each
     * callback dismisses it.
     */
    private void remindWork() {
        displayLoadingDlg("发送中...");
        // The request is made only when the work id is non-empty.
        if (!TextUtils.isEmpty(mWorkId)) {
            Api.ready().remindWork(mWorkId, mClassId, new ReqCallBack<RE_RemindWork>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    String content = TextUtils.isEmpty(errorMsg) ? "发送失败" : errorMsg;
                    showToast(content);
                }

                @Override
                public void onReqSuccess(RE_RemindWork remindWork) {
                    dismissLoadingDlg();

                    ToastUtil.toastBottom(getContext(), "已发送交作业提醒。");
                }
            });
        }
    }

    /**
     * Handles a correction event from the bus. A null event is ignored.
     */
    private void dealEvent(HomeWorkCorrectEvent event) {
        if (event == null) {
            return;
        }

        // Reloads this page, then asks the host to reload its synced classes. The cast requires
        // the host to be TeacherHomeWorkActivity.
        refreshWorkStudentFragmentData();

        ((TeacherHomeWorkActivity) getActivity()).reloadSyncClass();
    }

    /**
     * The student request runs after the report request finishes, so the correction scan sees the
     * report's taken flag. Each marks the loading indicator successful on its own.
     */
    private void refreshWorkStudentFragmentData() {
        mLoadingIndicatorView.loading();
        getWorkReport();
    }

    /**
     * Subscribes to correction events under the event's class name. Delivery is moved to the main
     * thread, because dealEvent updates views.
     */
    private void registerObservable() {
        mCorrectObserable = RxBusManager.getInstance().register(HomeWorkCorrectEvent.class.getName(), HomeWorkCorrectEvent.class);
        mCorrectObserable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<HomeWorkCorrectEvent>() {
            @Override
            public void call(HomeWorkCorrectEvent event) {
                dealEvent(event);
            }
        });
    }

    /**
     * Handles the class-filter command from the host. The class's id becomes the request class and
     * the page reloads. Other actions and non-class objects are ignored.
     */
    @Override
    public boolean doAction(String action, Object obj) {
        if ("TeacherHomeWorkActivity.CMD_FILTER_CLASS".equals(action)) {
            if (obj instanceof M_ClassInfo) {
                mClassInfo = (M_ClassInfo) obj;
                mClassId = mClassInfo.getClassId();
                refreshWorkStudentFragmentData();
            }
        }
        // True is returned for every action, handled or not.
        return true;
    }

    /**
     * Arguments must be read before any request, because mWorkId, mClassId and mHomeWorkType feed
     * every API call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mClassId = getArguments().getString(ARG_CLASS_ID);
            mHomeWorkType = HomeWorkType.parseFromWorkType(getArguments().getInt(ARG_WORK_TYPE));
        }

        // Both bus registrations made here are released in onDestroy.
        registerObservable();
        redEnvelopeEventObservable = RedEnvelopeUtils.registerObservable(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Unregisters both bus streams so that events stop after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unRegisterObservable();
        RedEnvelopeUtils.unRegisterObservable(redEnvelopeEventObservable);
    }

    /**
     * Skips unregistering when registration never ran.
     */
    private void unRegisterObservable() {
        if (mCorrectObserable != null) {
            RxBusManager.getInstance().unregister(HomeWorkCorrectEvent.class.getName(), mCorrectObserable);
        }
    }

    /**
     * Handle from RedEnvelopeUtils, kept so that onDestroy can unregister it.
     */
    private Observable<RedEnvelopeEvent> redEnvelopeEventObservable;

    /**
     * Routes clicks for the not-submitted link, the two filter menus and the comment tip.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unsubmit:
                getWorkUnSubmitStudents();
                break;
            case R.id.tv_objective:
                // objItems is rebuilt each time a menu opens, and the popup's adapter reads it, so
                // the two menus cannot be open at the same time.
                objItems = new ArrayList<>(3);
                objItems.add("正确");
                objItems.add("错误");
                objItems.add("未做");
                // Opens a 100dp by 135dp drop-down under the objective label, sized for its three
                // options.
                PopWindowUtils.showDropDownWindowAdapt(getActivity(), v, R.layout.pop_list_view, DisplayUtil.dip2px(100), DisplayUtil.dip2px(135), 0, 0, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(getContext(), objItems, R.layout.pop_list_view_item) {

                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        TextView tv = TeacherStudentExtraWorkFragment.this.bindView(R.id.tv_objective);
                                        tv.setText(item);
                                        // Choosing an option updates the label and the stored
                                        // condition, then passes both conditions to the adapter so
                                        // that the subjective choice is kept.
                                        objCondition = item;
                                        mSubmitStudentAdapter.setSelectCondition(objCondition, subContdion);
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.tv_subjective:
                // The subjective menu has five options and is opened 225dp tall with a horizontal
                // offset of -100.
                objItems = new ArrayList<>(5);
                objItems.add("A");
                objItems.add("B");
                objItems.add("C");
                objItems.add("D");
                objItems.add("未做");
                PopWindowUtils.showDropDownWindowAdapt(getActivity(), v, R.layout.pop_list_view, DisplayUtil.dip2px(100), DisplayUtil.dip2px(225), -100, 0, new PopWindowUtils.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        ListView listView = (ListView) contentView.findViewById(R.id.popWindow_list);
                        listView.setAdapter(new CommonAdapter<String>(getContext(), objItems, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final String item) {
                                holder.setText(R.id.pop_listView_item_text, item);
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        TextView tv = TeacherStudentExtraWorkFragment.this.bindView(R.id.tv_subjective);
                                        tv.setText(item);
                                        subContdion = item;
                                        mSubmitStudentAdapter.setSelectCondition(objCondition, subContdion);
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            // Tapping the tip hides it and records that it has been seen.
            case R.id.comment_tip:
                if (mCommentTipView != null) {
                    showCommentTip(false);
                }
                break;
        }
    }

    /**
     * Results are forwarded to the top view, which launches activities of its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTopView != null) {
            mTopView.OnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Screen coordinates of the lower selector and of the reference view used by the scroll touch
     * listener. Index 1 holds y.
     */
    private int[] location = new int[2];
    private int[] location1 = new int[2];

    /**
     * Called by the top view when the work is taken. It reloads the report and students, then
     * shows a red envelope.
     */
    @Override
    public void onTakeWork() {
        refreshWorkStudentFragmentData();
        RedEnvelopeUtils.showRedEnvelope(getActivity(), 14);
    }

    /**
     * Shows the comment tip only while the first-tip setting is still true. Hiding a visible tip
     * clears that setting, so it does not appear again.
     */
    @Override
    public void showCommentTip(boolean needShow) {
        if (needShow) {
            if (SettingUtil.getHomeworkCommentFirstTip() && mCommentTipView != null) {
                mCommentTipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCommentTipView != null && mCommentTipView.getVisibility() == View.VISIBLE) {
                mCommentTipView.setVisibility(View.GONE);
                // Written only when a visible tip is hidden, so hiding an already hidden tip
                // leaves the setting untouched.
                SettingUtil.setHomeworkCommentFirstTip(false);
            }
        }
    }
}
