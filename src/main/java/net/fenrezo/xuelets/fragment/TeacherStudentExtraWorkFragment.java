/*
 * Shows a teacher's report on one homework: a header with the top action view, the submitted and
 * unsubmitted counts and a result chart, above a list of the students who have submitted. bindData
 * picks one result view by homework type and then starts a reload chain. getWorkReport fills the
 * header, then always calls getWorkSubmitStudents. That call merges the returned students into
 * mAllSubmitStudents, indexed by id in mStudentIds, and sorts them. It then filters them into
 * mSubmitStudents, the list the adapter draws, and checks whether every submission is corrected.
 * onCreate must read the arguments and onViewCreated must build the views before bindData runs.
 * Tapping the unsubmitted count loads a dialog that can send a reminder.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.StudentWorkDetailActivity;
import net.fenrezo.xuelets.activity.homework.TeacherHomeWorkActivity;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_ClassInfo;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.model.re.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.model.re.RE_GetSubmitStudents;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkReport;
import net.fenrezo.xuelets.model.re.RE_RemindWork;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkCorrectEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.WorkResultView;
import net.fenrezo.xuelets.view.WorkTopActionView;
import net.fenrezo.xuelets.view.calendar.DateUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the listener for the header's WorkTopActionView, which calls back into onTakeWork and
 * showCommentTip. It also handles clicks on the comment tip and on the unsubmitted count.
 */
public class TeacherStudentExtraWorkFragment extends XLBaseFragment implements WorkTopActionView.WorkTopActionViewListener, View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_WORK_ID = "ARG_WORK_ID";
    private static final String ARG_CLASS_ID = "ARG_CLASS_ID";
    private static final String ARG_WORK_TYPE = "ARG_WORK_TYPE";

    /**
     * Class chosen through doAction's filter command. While it is null, or has an empty class id,
     * the list shows every submission.
     */
    private M_ClassInfo mClassInfo;
    // views
    WorkTopActionView mTopView;
    TextView mCommittedView;
    TextView mUncommittedView;
    VPullListView mListView;
    /**
     * Adapter drawing mSubmitStudents. It must be notified after that list is rebuilt.
     */
    BaseAdapter mSubmitStudentAdapter;
    private WorkResultView mCommonWorkView;
    private WorkResultView mSubjectiveWorkView;
    private WorkResultView mListenerWorkView;
    /**
     * One of the three result views, chosen in bindData. getWorkReport writes into it, so it must
     * be set before the first report arrives.
     */
    WorkResultView mCurrentResultView;
    private View mCommentTipView;
    // 数据

    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%d%%)";
    /**
     * Filtered rows shown by the list. judgeCorrectAndSelectFromClass rebuilds it from
     * mAllSubmitStudents on every successful load.
     */
    List<M_Students> mSubmitStudents = new ArrayList<>();
    /**
     * Every submission received so far, kept across reloads. After resortStudents it is ordered
     * newest first.
     */
    List<M_Students> mAllSubmitStudents = new ArrayList<>();
    /**
     * Index by student id that removes duplicates across reloads. It holds the same objects as
     * mAllSubmitStudents, so updating an entry here also updates that row in the list.
     */
    HashMap<String, M_Students> mStudentIds = new HashMap<>();
    String mWorkId;
    private String mClassId;
    /**
     * Passed to getSubmitStudents as its time-line argument.
     */
    private String mSubTimeLine;
    /**
     * True unless the report's isGetWork is "0". It gates the correction check and is passed on to
     * the detail screen.
     */
    boolean mIsGetWork;

    private View mHeadView;
    /**
     * Parsed from ARG_WORK_TYPE in onCreate. It decides the result view, the pie categories, the
     * row layout and the correction rule.
     */
    HomeWorkType mHomeWorkType;

    /**
     * Kept so that onDestroy can unregister this same observable from the bus.
     */
    private Observable<HomeWorkCorrectEvent> mCorrectObserable;

    /**
     * Stores the ids and the type in the fragment arguments, which Android restores when it
     * recreates the fragment. onCreate reads them before any view or request uses them.
     */
    public static TeacherStudentExtraWorkFragment newInstance(String workId, int workType, String classId) {
        TeacherStudentExtraWorkFragment fragment = new TeacherStudentExtraWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORK_ID, workId);
        args.putString(ARG_CLASS_ID, classId);
        args.putInt(ARG_WORK_TYPE, workType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any non-null correction event from the bus reruns the whole report and student reload.
     */
    void dealEvent(HomeWorkCorrectEvent event) {
        if (null != event) {
            refreshWorkStudentFragmentData();
        }
    }

    /**
     * First step of the reload chain. Both the success and the failure callback finish by calling
     * getWorkSubmitStudents, so the student list refreshes even when the report fails.
     */
    private void getWorkReport() {
        XLApiHelper.getInstance(getContext()).getWorkReport(mWorkId, "" + mHomeWorkType.getWorkType(), mClassId, new ReqCallBack<RE_GetWorkReport>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast(R.string.tx_get_fail);
                }
                getWorkSubmitStudents();
            }

            @Override
            public void onReqSuccess(RE_GetWorkReport response) {
                if (response != null && response.getWorkReport() != null) {

                    // 作业提交情况
                    if ("0".equals(response.getWorkReport().getIsGetWork())) {
                        mTopView.setWorkStatus(mHomeWorkType, false);
                        mIsGetWork = false;
                    } else {
                        mTopView.setWorkStatus(mHomeWorkType, true, response.getWorkReport().getCommentContent(), response.getWorkReport().getTapeFile());
                        mIsGetWork = true;
                    }
                    // Empty counts stay 0. A non-numeric count makes parseInt throw
                    // NumberFormatException inside this callback.
                    int amount = 0;
                    if (!TextUtils.isEmpty(response.getWorkReport().getStudentAmount())) {
                        amount = Integer.parseInt(response.getWorkReport().getStudentAmount());
                    }

                    int submitAmount = 0;
                    if (!TextUtils.isEmpty(response.getWorkReport().getSubmitAmount())) {
                        submitAmount = Integer.parseInt(response.getWorkReport().getSubmitAmount());
                    }

                    int notDone = 0;
                    if (!TextUtils.isEmpty(response.getWorkReport().getNotDoneAmount())) {
                        notDone = Integer.parseInt(response.getWorkReport().getNotDoneAmount());
                        // The not-done count reaches the top view only once for each fragment
                        // instance, because mIsFirsGetWork is only ever set to true. Later reloads
                        // still update the text label below.
                        if (!mIsFirsGetWork) {
                            mTopView.setNotDoneAmount(notDone);
                            mIsFirsGetWork = true;
                        }
                    }

                    // The labels show the raw counts. For example, with submitAmount 18 and
                    // notDone 12 they read "18学生已交作业" and "12未交".
                    mCommittedView.setText(String.format("%s学生已交作业", submitAmount));
                    mUncommittedView.setText(String.format("%s未交", notDone));

                    int accuracy = 0;
                    if (!TextUtils.isEmpty(response.getWorkReport().getAccuracy())) {
                        // Rounds half up for non-negative values: "87.5" becomes 88 and "87.4"
                        // becomes 87.
                        float fAccuracy = Float.parseFloat(response.getWorkReport().getAccuracy());
                        accuracy = (int) (fAccuracy + 0.5);
                    }

                    String answerTime = response.getWorkReport().getAnswerAvgTime();
                    // Shows submitted against total, for example 18 of 30. Missing fields leave
                    // both at 0.
                    mCurrentResultView.setFinishStatus(submitAmount, amount, null);
                    mCurrentResultView.setAnswerTimeAverage(DateUtil.parseUsageTimeFromString(answerTime), null);
                    mCurrentResultView.setObjectiveResult(accuracy, null);

                    if (null != response.getWorkReport().getScoreInfos()) {
                        // A LinkedHashMap keeps the slices in server order. Each key joins the
                        // score name and the rounded percentage, so a name N with percentage
                        // "39.6" gives the key "N (40%)" with value 40. Two infos with the same
                        // name and percentage collapse into one slice.
                        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
                        for (RE_GetWorkReport.WorkReportEntity.ScoreInfosEntity info : response.getWorkReport().getScoreInfos()) {
                            if (null != info) {
                                int per = 0;
                                if (!TextUtils.isEmpty(info.getPercentage())) {
                                    per = (int) (Float.parseFloat(info.getPercentage()) + 0.5);
                                }
                                ScoreType type = ScoreType.parseFromString(info.getScoreType());
                                // Spoken work charts grades A to D plus the undone slice. Every
                                // other type charts A to D plus the uncorrected slice. Right and
                                // wrong counts never enter the pie.
                                if (mHomeWorkType == HomeWorkType.SPEAK_WORK) {
                                    if (type == ScoreType.SCORE_A || type == ScoreType.SCORE_B || type == ScoreType.SCORE_C || type == ScoreType.SCORE_D || type == ScoreType.SCORE_UNDO) {
                                        map.put(String.format(SUBJECTIVE_RESULT_FORMAT, type.getScoreName(), per), per);
                                    }
                                } else {
                                    if (type == ScoreType.SCORE_A || type == ScoreType.SCORE_B || type == ScoreType.SCORE_C || type == ScoreType.SCORE_D || type == ScoreType.SCORE_UNCORRECTED) {
                                        map.put(String.format(SUBJECTIVE_RESULT_FORMAT, type.getScoreName(), per), per);
                                    }
                                }

                            }
                        }


                        // When no info qualifies, bindPieValues is skipped for this load. Spoken
                        // work gets the chart title "答题情况" and other types get no title.
                        if (map.size() > 0) {
                            if (mHomeWorkType == HomeWorkType.SPEAK_WORK) {
                                mCurrentResultView.bindPieValues(map, "答题情况");
                            } else {
                                mCurrentResultView.bindPieValues(map, null);
                            }
                        }
                    }
                }
                // Continues the chain with the student list once the header is filled.
                getWorkSubmitStudents();
            }
        });
    }

    /**
     * Requests submissions with a null class argument, because class filtering happens locally in
     * judgeCorrectAndSelectFromClass.
     */
    private void getWorkSubmitStudents() {
        XLApiHelper.getInstance(getContext()).getSubmitStudents(mWorkId, "" + mHomeWorkType.getWorkType(), null, mSubTimeLine, new ReqCallBack<RE_GetSubmitStudents>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure, the top view is set back to the not-taken state and a toast is
                // shown. The list is left as it was.
                mTopView.setWorkStatus(mHomeWorkType, false);
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    showToast("加载失败，请重试。");
                }
            }

            @Override
            public void onReqSuccess(RE_GetSubmitStudents response) {
                // Closes the load-more footer before merging.
                mListView.onLoadMoreComplete(false);
                boolean isAdded = false;
                if (response != null && response.getSubmitStudents() != null) {
                    for (M_Students students : response.getSubmitStudents()) {
                        // Students without an id are skipped. A new id is appended and indexed. A
                        // known id only has its score fields copied onto the existing object, so
                        // that row keeps its position and submit time.
                        if (!TextUtils.isEmpty(students.getStudentId())) {
                            if (!mStudentIds.containsKey(students.getStudentId())) {
                                mAllSubmitStudents.add(students);
                                mStudentIds.put(students.getStudentId(), students);
                                isAdded = true;
                            } else {
                                M_Students curStudent = mStudentIds.get(students.getStudentId());
                                curStudent.setObjectiveInfo(students.getObjectiveInfo());
                                curStudent.setScore(students.getScore());
                                curStudent.setScoreInfos(students.getScoreInfos());
                                curStudent.setSubjectiveInfo(students.getSubjectiveInfo());
                            }
                        }
                    }

                    // Sorts only when something was appended, since in-place updates leave submit
                    // times unchanged.
                    if (isAdded) {
                        resortStudents();
                    }
                    // Runs on every successful response, even with nothing new, so a changed class
                    // filter is reapplied and the correction check repeats.
                    judgeCorrectAndSelectFromClass();
                }
                // The adapter is notified even when the response or its list is null.
                mSubmitStudentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The loading dialog opened in onClick is closed in both callbacks. An empty error message
     * closes it silently, and a non-null list opens the not-done dialog.
     */
    private void getWorkUnSubmitStudents() {
        XLApiHelper.getInstance(getContext()).getNotDoneStudents(mWorkId, mClassId, new ReqCallBack<RE_GetNotDoneStudents>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) showToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetNotDoneStudents response) {
                dismissLoadingDlg();
                if (response != null && response.getNotDoneStudents() != null) {
                    showNotDoneStudents(response.getNotDoneStudents());
                }
            }
        });
    }

    /**
     * The header is added before setAdapter and marked not selectable. The item click handler
     * below relies on that header offset.
     */
    private void initSubmitStudentListView(View contentView) {
        mListView = (VPullListView) contentView.findViewById(R.id.listview);
        mListView.addHeaderView(mHeadView, null, false);
        mSubmitStudentAdapter = new CommonAdapter<M_Students>(getContext(), mSubmitStudents, R.layout.item_teacher_homework_detail) {
            // Flags shared by the adapter instance. convert resets them for each row and
            // refreshScoresLayout reads them in the same call.
            boolean isHasObjective = false;
            boolean isHasSubjective = false;


            // First hides the label group being filled (the grade group in subjective mode, the
            // objective group otherwise), then shows each non-zero amount. It returns whether any
            // label was shown. For example, infos RIGHT "3", WRONG "0", UNDO "1" in objective mode
            // show correct 3 and undo 1, keep wrong hidden, and return true.
            private boolean refreshScoreInfos(ViewHolder holder, List<M_Students.ScoreInfosEntity> infos, boolean hasSubjective) {
                if (hasSubjective) {
                    holder.setVisible(R.id.tv_undo_amount, false);
                    holder.setVisible(R.id.tv_correct_amount, false);
                    holder.setVisible(R.id.tv_a_amount, false);
                    holder.setVisible(R.id.tv_b_amount, false);
                    holder.setVisible(R.id.tv_c_amount, false);
                    holder.setVisible(R.id.tv_d_amount, false);
                } else {
                    holder.setVisible(R.id.tv_correct_objective_amount, false);
                    holder.setVisible(R.id.tv_wrong_objective_amount, false);
                    holder.setVisible(R.id.tv_undo_objective_amount, false);
                }


                boolean isVisible = false;
                for (M_Students.ScoreInfosEntity info : infos) {
                    // Entries without a type are skipped. Only the exact string "0" counts as
                    // zero, so any other amount text is shown as it is.
                    if (TextUtils.isEmpty(info.getScoreType())) continue;
                    ScoreType type = ScoreType.parseFromString(info.getScoreType());
                    switch (type) {
                        case SCORE_RIGHT:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_correct_objective_amount, info.getAmount()).setVisible(R.id.tv_correct_objective_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_WRONG:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_wrong_objective_amount, info.getAmount()).setVisible(R.id.tv_wrong_objective_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_UNDO:
                            // An undone amount goes to the subjective undo label or the objective
                            // one, depending on which mode the caller asked for.
                            if (!"0".equals(info.getAmount())) {
                                if (hasSubjective) {
                                    holder.setText(R.id.tv_undo_amount, info.getAmount()).setVisible(R.id.tv_undo_amount, true);
                                } else {
                                    holder.setText(R.id.tv_undo_objective_amount, info.getAmount()).setVisible(R.id.tv_undo_objective_amount, true);
                                }
                                isVisible = true;
                            }
                            break;
                        case SCORE_UNCORRECTED:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_correct_amount, info.getAmount()).setVisible(R.id.tv_correct_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_A:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_a_amount, info.getAmount()).setVisible(R.id.tv_a_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_B:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_b_amount, info.getAmount()).setVisible(R.id.tv_b_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_C:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_c_amount, info.getAmount()).setVisible(R.id.tv_c_amount, true);
                                isVisible = true;
                            }
                            break;
                        case SCORE_D:
                            if (!"0".equals(info.getAmount())) {
                                holder.setText(R.id.tv_d_amount, info.getAmount()).setVisible(R.id.tv_d_amount, true);
                                isVisible = true;
                            }
                            break;
                        default:
                            break;
                    }
                }

                return isVisible;
            }

            // Only extra-lesson and prep work show a grade image. Any score the switch does not
            // match gets the index_gray image. Other types and an empty score hide the image.
            private void refreshScoreResult(ViewHolder viewHolder, String score) {
                if (!TextUtils.isEmpty(score)) {
                    if (HomeWorkType.EXTRA_LESSON_WORK.equals(mHomeWorkType)
                            || HomeWorkType.PREP_WORK.equals(mHomeWorkType)) {
                        switch (ScoreType.parseFromString(score)) {
                            case SCORE_A:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.a_gray);
                                break;
                            case SCORE_B:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.b_gray);
                                break;
                            case SCORE_C:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.c_gray);
                                break;
                            case SCORE_D:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.d_gray);
                                break;
                            case SCORE_UNDO:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.do_not);
                                break;
                            default:
                                viewHolder.setImageResource(R.id.imgv_level, R.drawable.index_gray);
                                break;

                        }
                        viewHolder.setVisible(R.id.imgv_level, true);
                    } else if (HomeWorkType.SYNC_CLASS_WORK.equals(mHomeWorkType)) {
                        viewHolder.setVisible(R.id.imgv_level, false);
                    } else {
                        viewHolder.setVisible(R.id.imgv_level, false);
                    }
                } else {
                    viewHolder.setVisible(R.id.imgv_level, false);
                }

            }

            @Override
            public void convert(ViewHolder holder, M_Students students) {
                // A null holder or student returns without touching the row.
                if (holder == null || students == null) return;

                // Reset for each row, because the flags live on the shared adapter instance rather
                // than on the row.
                isHasObjective = false;
                isHasSubjective = false;

                // The time text is set only when the submit time parses. Otherwise the text is
                // left unchanged.
                Calendar calendar = DateUtil.parseFrom(students.getSubTime());
                if (calendar != null) {
                    holder.setText(R.id.text_time, DateUtil.getTimeDisPlay(calendar));
                }
                // With no head URL the image is cleared, so a reused row does not keep another
                // student's avatar.
                if (!TextUtils.isEmpty(students.getUserHead())) {
                    ImageLoadManager.getInstance(TeacherStudentExtraWorkFragment.this.getContext()).disPlay(((ImageView) holder.getView(R.id.imgv_head_icon)), students.getUserHead());
                } else {
                    ((ImageView) holder.getView(R.id.imgv_head_icon)).setImageDrawable(null);
                }
                holder.setText(R.id.tv_student_name, students.getStudentName())
                        .setText(R.id.tv_student_class_name, students.getClassName())
                        .setText(R.id.tv_usage_time, DateUtil.parseUsageTimeFromString(students.getUsageTime()));

                refreshScoreResult(holder, students.getScore());

                // The generic score infos apply only to listen and spoken work. Objective and
                // subjective infos run afterwards and, when present, overwrite the same flags, so
                // the later call wins.
                List<M_Students.ScoreInfosEntity> infos = students.getScoreInfos();
                if (null != infos && infos.size() > 0) {
                    if (HomeWorkType.LISTEN_WORK.equals(mHomeWorkType)) {
                        isHasObjective = refreshScoreInfos(holder, infos, false);
                    } else if (HomeWorkType.SPEAK_WORK.equals(mHomeWorkType)) {
                        isHasSubjective = refreshScoreInfos(holder, infos, true);
                    }
                }

                List<M_Students.ScoreInfosEntity> objectives = students.getObjectiveInfo();
                if (null != objectives && objectives.size() > 0) {
                    isHasObjective = refreshScoreInfos(holder, objectives, false);
                }

                List<M_Students.ScoreInfosEntity> subjectives = students.getSubjectiveInfo();
                if (null != subjectives && subjectives.size() > 0) {
                    isHasSubjective = refreshScoreInfos(holder, subjectives, true);
                }
                refreshScoresLayout(holder);
            }

            // Picks the score section from the flags. Listen work shows only objective counts and
            // spoken work only grades. Sync work shows whichever sides are present. Prep and
            // extra-lesson work always hide the section. Types that reach the default branch leave
            // visibility unchanged.
            private void refreshScoresLayout(ViewHolder holder) {
                switch (mHomeWorkType) {
                    case LISTEN_WORK:
                        if (isHasObjective) {
                            holder.setVisible(R.id.layout_score, true);
                            holder.setVisible(R.id.layout_objective, true)
                                    .setVisible(R.id.layout_subjective, false);
                            holder.getView(R.id.layout_line).setVisibility(View.INVISIBLE);
                        } else {
                            holder.setVisible(R.id.layout_score, false);
                        }
                        break;
                    case SPEAK_WORK:
                        if (isHasSubjective) {
                            holder.setVisible(R.id.layout_score, true);
                            holder.setVisible(R.id.layout_objective, false)
                                    .setVisible(R.id.layout_subjective, true);
                            holder.getView(R.id.layout_line_subjective).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.tv_correct_amount).setVisibility(View.GONE);
                        } else {
                            holder.setVisible(R.id.layout_score, false);
                        }
                        break;
                    case SYNC_WORK:
                        if (isHasObjective || isHasSubjective) {
                            holder.setVisible(R.id.layout_score, true);
                            holder.setVisible(R.id.layout_objective, isHasObjective)
                                    .setVisible(R.id.layout_line, true)
                                    .setVisible(R.id.layout_subjective, isHasSubjective)
                                    .setVisible(R.id.layout_line_subjective, true);
                        } else {
                            holder.setVisible(R.id.layout_score, false);
                        }
                        break;
                    case PREP_WORK:
                    case EXTRA_LESSON_WORK:
                        holder.setVisible(R.id.layout_score, false);
                        break;
                    default:
                        break;
                }
            }
        };
        mListView.setAdapter(mSubmitStudentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header. With one header, the first student is at
                // position 1, which gives index 0. A click on the header gives -1 and is ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && mSubmitStudents.size() > index) {
                    // The detail screen receives whether the work was taken, along with the
                    // student row and the work id and type.
                    StudentWorkDetailActivity.show(getActivity(), 0, mSubmitStudents.get(index),
                            mWorkId, mHomeWorkType.getWorkType(), mIsGetWork);
                }
            }
        });
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // Starts the asynchronous reload and closes the refresh indicator at once, without
                // waiting for the response. The cast requires the host activity to be a
                // TeacherHomeWorkActivity.
                refreshWorkStudentFragmentData();
                mListView.onRefreshComplete();
                ((TeacherHomeWorkActivity) getActivity()).reloadSyncClass();
            }

            @Override
            public void onLoadMore() {
                // Load-more closes immediately; further pages are never requested here.
                mListView.onLoadMoreComplete(false);
            }
        });
    }

    /**
     * Rebuilds the visible rows. When a class with an id is selected, rows are matched by class
     * name. Once the work is taken, the check scans every submission, not just the filtered ones,
     * and posts a CORRECT change event when nothing remains uncorrected.
     */
    void judgeCorrectAndSelectFromClass() {
        mSubmitStudents.clear();
        if (mClassInfo == null || TextUtils.isEmpty(mClassInfo.getClassId())) {
            mSubmitStudents.addAll(mAllSubmitStudents);
        } else {
            for (M_Students students : mAllSubmitStudents) {
                if (students.getClassName().equals(mClassInfo.getClassName())) {
                    mSubmitStudents.add(students);
                }
            }
        }

        if (mIsGetWork) {
            boolean isCorrect = true;
            for (M_Students students : mAllSubmitStudents) {
                // isBreak carries the inner loop's result out so the outer loop stops at the first
                // uncorrected student.
                boolean isBreak = false;
                // Extra-lesson and prep work are uncorrected when the student's score is
                // uncorrected. Sync class work is uncorrected when a subjective uncorrected amount
                // is above 0. For any other type, and for an empty list, isCorrect stays true, so
                // the event is posted on every such successful load.
                if (HomeWorkType.EXTRA_LESSON_WORK.equals(mHomeWorkType)
                        || HomeWorkType.PREP_WORK.equals(mHomeWorkType)) {
                    if (null != students && ScoreType.SCORE_UNCORRECTED == ScoreType.parseFromString(students.getScore())) {
                        isCorrect = false;
                        isBreak = true;
                    }
                } else if (HomeWorkType.SYNC_CLASS_WORK.equals(mHomeWorkType)) {
                    if (null != students && null != students.getSubjectiveInfo()) {
                        for (M_Students.ScoreInfosEntity entity : students.getSubjectiveInfo()) {
                            if (ScoreType.SCORE_UNCORRECTED == ScoreType.parseFromString(entity.getScoreType())
                                    && !TextUtils.isEmpty(entity.getAmount()) && ConvertUtil.toInt(entity.getAmount()) > 0) {
                                isCorrect = false;
                                isBreak = true;
                                break;
                            }
                        }
                    }
                }

                if (isBreak) {
                    break;
                }
            }

            if (isCorrect) {
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.CORRECT, mWorkId));
                ((TeacherHomeWorkActivity) getActivity()).reloadSyncClass();
            }
        }
    }

    /**
     * The single entry point for reloading, shared by events, pull-to-refresh, class filtering and
     * taking the work.
     */
    void refreshWorkStudentFragmentData() {
        getWorkReport();
    }

    /**
     * The bus delivers on the main thread because dealEvent ends in view updates. The subscription
     * object is not kept; cleanup goes through the bus with the stored observable.
     */
    private void registerObservable() {
        mCorrectObserable = RxBusManager.getInstance().register(HomeWorkCorrectEvent.class.getName(), HomeWorkCorrectEvent.class);
        mCorrectObserable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeWorkCorrectEvent>() {
                    @Override
                    public void call(HomeWorkCorrectEvent event) {
                        dealEvent(event);
                    }
                });
    }

    /**
     * Set once the top view has received the not-done count and never cleared afterwards.
     */
    boolean mIsFirsGetWork = false;

    /**
     * Does nothing without a work id. Otherwise it sends the current class id, which may be null
     * when none was passed or filtered.
     */
    void remindWork() {
        if (!TextUtils.isEmpty(mWorkId)) {
            XLApiHelper.getInstance(getContext()).remindWork(mWorkId, mClassId, new ReqCallBack<RE_RemindWork>() {
                @Override
                public void onReqFailed(String errorMsg) {
                    showToast(errorMsg);
                }

                @Override
                public void onReqSuccess(RE_RemindWork response) {
                    UIUtils.showToastBottom(getContext(), "已发送交作业提醒。");
                }
            });
        }
    }

    /**
     * Orders submissions newest first by numeric submit time, so times 200 and 100 come out as
     * 200, then 100. Collections.sort is stable, so equal times keep their arrival order.
     */
    void resortStudents() {
        if (null != mAllSubmitStudents && mAllSubmitStudents.size() > 0) {
            Collections.sort(mAllSubmitStudents, new Comparator<M_Students>() {
                @Override
                public int compare(M_Students o1, M_Students o2) {
                    long l1 = ConvertUtil.toLong(o1.getSubTime());
                    long l2 = ConvertUtil.toLong(o2.getSubTime());
                    if (l1 > l2) {
                        return -1;
                    } else if (l1 < l2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * An empty or null list shows nothing. Otherwise a dialog lists the students under a header
     * with their count.
     */
    void showNotDoneStudents(List<RE_GetNotDoneStudents.NotDoneStudentsEntity> students) {
        if (null != students && students.size() > 0) {
            int size = students.size();
            TextView headView = new TextView(getContext());
            headView.setText(String.format("%d 学生尚未交作业", size));
            headView.setTextSize(16.0f);
            headView.setTextColor(getResources().getColor(R.color.color_333333));

            View contentView = View.inflate(getContext(), R.layout.dlg_un_done_students, null);
            VPullListView listView = (VPullListView) contentView.findViewById(R.id.list_view_not_do);
            LinearLayout.LayoutParams listLayoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
            // Caps the list at 65% of the screen height. For example, on a 2000 px screen the cap
            // is 1300. If 50dp is 150 px, ten students need 1500, so the height becomes 1300. A
            // shorter list keeps the layout's own height. The params object is changed in place
            // before the dialog is shown.
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
            int height = size * getResources().getDimensionPixelSize(R.dimen.size_50dp) > maxHeight ? maxHeight : listLayoutParams.height;
            listLayoutParams.height = height;
            listView.addHeaderView(headView, null, false);
            listView.setAdapter(new CommonAdapter<RE_GetNotDoneStudents.NotDoneStudentsEntity>(getContext(), students, R.layout.item_not_done_student) {
                @Override
                public void convert(ViewHolder holder, RE_GetNotDoneStudents.NotDoneStudentsEntity entity) {
                    if (entity != null) {
                        if (!TextUtils.isEmpty(entity.getUserHead())) {
                            ImageLoadManager.getInstance(TeacherStudentExtraWorkFragment.this.getContext()).disPlay((ImageView) holder.getView(R.id.imgv_icon), entity.getUserHead());
                        }
                        if (!TextUtils.isEmpty(entity.getStudentName())) {
                            holder.setText(R.id.tv_name, entity.getStudentName());
                        }
                        if (!TextUtils.isEmpty(entity.getClassName())) {
                            holder.setText(R.id.tv_class_name, entity.getClassName());
                        }
                    }
                }
            });

            // Declared final so the button handlers can close it. "完成" only closes the dialog,
            // while "发送提醒" sends the reminder and then closes it.
            final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
            dialog.setView(contentView)
                    .setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("发送提醒", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remindWork();
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Guarded because registration happens in onCreate, which may not have run.
     */
    private void unRegisterObservable() {
        if (null != mCorrectObserable) {
            RxBusManager.getInstance().unregister(HomeWorkCorrectEvent.class.getName(), mCorrectObserable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_extra_work;
    }

    /**
     * Must run after onViewCreated and before the report arrives, because getWorkReport writes
     * into mCurrentResultView. A type that matches no case leaves it unset.
     */
    @Override
    public void bindData() {
        switch (mHomeWorkType) {
            case SYNC_WORK:
                mSubjectiveWorkView.setVisibility(View.GONE);
                mCommonWorkView.setVisibility(View.VISIBLE);
                mListenerWorkView.setVisibility(View.GONE);
                mCurrentResultView = mCommonWorkView;
                break;
            case SPEAK_WORK:
            case PREP_WORK:
            case EXTRA_LESSON_WORK:
                mSubjectiveWorkView.setVisibility(View.VISIBLE);
                mCommonWorkView.setVisibility(View.GONE);
                mListenerWorkView.setVisibility(View.GONE);
                mCurrentResultView = mSubjectiveWorkView;
                break;
            case LISTEN_WORK:
            case SYNC_CLASS_WORK:
                mSubjectiveWorkView.setVisibility(View.GONE);
                mCommonWorkView.setVisibility(View.GONE);
                mListenerWorkView.setVisibility(View.VISIBLE);
                mCurrentResultView = mListenerWorkView;
                break;
            default:
                break;
        }
        refreshWorkStudentFragmentData();
    }

    @Override
    protected void initViews() {

    }

    /**
     * Only the class-filter command carrying an M_ClassInfo is handled. It replaces the class id
     * used by report and reminder calls, then reloads. Every action returns true.
     */
    @Override
    public boolean doAction(String action, Object data) {
        if ("TeacherHomeWorkActivity.CMD_FILTER_CLASS".equals(action) && data instanceof M_ClassInfo) {
            mClassInfo = (M_ClassInfo) data;
            mClassId = mClassInfo.getClassId();
            refreshWorkStudentFragmentData();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Forwards every result to the top view so it can finish work it started from the header.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mTopView) {
            mTopView.OnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The header is inflated without a parent and attached as the list header inside
     * initSubmitStudentListView. The comment tip starts hidden until showCommentTip(true) is
     * called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeadView = View.inflate(getContext(), R.layout.header_student_extra_work, null);
        mTopView = (WorkTopActionView) mHeadView.findViewById(R.id.layout_top_action);
        mCommentTipView = mHeadView.findViewById(R.id.layout_comment_first_tip);
        mCommentTipView.setVisibility(View.GONE);
        mCommentTipView.setOnClickListener(this);
        mCommonWorkView = (WorkResultView) mHeadView.findViewById(R.id.layout_common_work_view);
        mListenerWorkView = (WorkResultView) mHeadView.findViewById(R.id.layout_listener_work_view);
        mSubjectiveWorkView = (WorkResultView) mHeadView.findViewById(R.id.layout_subjective_work_view);
        mCommittedView = (TextView) mHeadView.findViewById(R.id.tv_committed);
        mUncommittedView = (TextView) mHeadView.findViewById(R.id.tv_uncommitted);
        mTopView.setActivity((BaseActivity) getActivity());
        mTopView.setWorkId(mWorkId);
        mTopView.setViewListener(this);
        mUncommittedView.setOnClickListener(this);
        initSubmitStudentListView(view);
    }

    /**
     * Arguments must be read here, before bindData or any request uses the work id or type. Bus
     * registration here is paired with unregistering in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkId = getArguments().getString(ARG_WORK_ID);
            mClassId = getArguments().getString(ARG_CLASS_ID);
            mHomeWorkType = HomeWorkType.parseFromWorkType(getArguments().getInt(ARG_WORK_TYPE));
        }
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    /**
     * A tap on the tip dismisses it for good. A tap on the unsubmitted count shows a loading
     * dialog that getWorkUnSubmitStudents closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment_first_tip:
                if (null != mCommentTipView) showCommentTip(false);
                break;
            case R.id.tv_uncommitted:
                displayLoadingDlg(R.string.tx_loading_data);
                getWorkUnSubmitStudents();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the top view after the work is taken; a reload picks up the new state.
     */
    @Override
    public void onTakeWork() {
        refreshWorkStudentFragmentData();
    }

    /**
     * The tip is shown only while the stored setting is true. Hiding a visible tip stores false,
     * so later show requests are ignored while the setting stays false.
     */
    @Override
    public void showCommentTip(boolean show) {
        if (show) {
            if (SettingUtil.getHomeworkCommentFirstTip()) {
                if (null != mCommentTipView) mCommentTipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != mCommentTipView && mCommentTipView.getVisibility() == View.VISIBLE) {
                mCommentTipView.setVisibility(View.GONE);
                SettingUtil.setHomeworkCommentFirstTip(false);
            }
        }
    }
}
