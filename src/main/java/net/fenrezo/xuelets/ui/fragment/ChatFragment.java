/*
 * Shows the students returned for one homework, with per-student score counts, above a child
 * fragment at the top that summarizes the work report. newInstance packs the arguments and
 * initParams reads them back. initViews resolves the homework type and builds the pull list and
 * loading indicator, then bindDatas sends the first student-list request. Pull-to-refresh and
 * doAction, which carries a new class filter, repeat the same request. Each successful response
 * refills the shared submitStudents list and picks the top fragment from the report's collected
 * flag, which also sets mIsGetWork. The rows are then redrawn, showing or hiding their score
 * layouts by that flag and the homework type.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.ChatListDetailActivity;
import net.fenrezo.xuelets.ui.activity.homework.StudentAnswerDetailActivity;
import net.fenrezo.xuelets.ui.activity.homework.StudentWorkDetailActivity;
import net.fenrezo.xuelets.ui.adapters.ChatListAdapter;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.M_WorkReport;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.utils.Api;

/**
 * 学生成绩统计
 */
public class ChatFragment extends XLBaseFragment implements ChatListAdapter.OnItemClickListener, LoadingIndicatorView.IListener {

    /**
     * Bundle keys written by newInstance and read by initParams; changing a key on one side only
     * makes initParams read null for that value.
     */
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_PUBLISHER = "publisher";
    private static final String PARAM_SUBSTATUS = "subStatus";
    private static final String PARAM_FINISHSTATUS = "finishStatus";

    /**
     * Tags under which initfra commits the top child fragment, one for the not-collected state and
     * one for the collected state.
     */
    private static final String TAG_TOP_VIEW = "top_view";
    private static final String TAG_TOP_COLLECT_VIEW = "top_collect_view";
    private String workId;

    /**
     * subStatus and finishStatus are compared with "0" in workDiscussGetStudentList, and no
     * request is made when both are "0"; doAction can overwrite subStatus but not finishStatus.
     */
    private String subStatus;
    private String finishStatus;
    private String workType;
    private M_WorkInfos.Publisher publisher;

    private VPullListView mListView;

    /**
     * Rows for the adapter and the click handler; the request callback clears and refills this
     * same list instead of assigning a new one.
     */
    private List<M_Students> submitStudents = new ArrayList<>();
    private BaseAdapter mSubmitStudentAdapter;
    private TextView mTv_student_number;

    /**
     * Starts as "0" and is set to the submit time of the last student after each successful load.
     */
    private String mSubTimeLine = "0";

    private LoadingIndicatorView mLoadingIndicator;
    /**
     * Collected state, set only by initfra from the report and false until the first response.
     * convert reads it to decide whether any score layout appears, and the click handler passes it
     * to the detail screens.
     */
    private boolean mIsGetWork = false;

    /**
     * fm is the child fragment manager taken in initParams; currentFra and currentTag hold the top
     * fragment and tag last chosen by initfra.
     */
    private FragmentManager fm;
    private Fragment currentFra;
    private String currentTag;

    /**
     * Class filter sent with every request; bindDatas resets it to an empty string, and doAction
     * replaces it from the action data.
     */
    private String classId;

    /**
     * Parsed in initViews from workType; convert, the score helpers and the click handler all
     * branch on it, so it must be set before rows are drawn.
     */
    private HomeWorkType mHomeWorkType;

    private void initSubmitStudentListView(View rootView) {
        mListView = (VPullListView) rootView.findViewById(R.id.listview_chat);
        // Load-more stays locked because each response carries the whole student list.
        mListView.lockLoadMore();
        mSubmitStudentAdapter = new CommonAdapter<M_Students>(getContext(), submitStudents, R.layout.item_work_submit_student) {
            // Per-row flags shared by every convert call: convert resets them at its start, the
            // score helpers set them, and refreshScoresLayout reads them, so they only mean
            // something within a single convert call.
            boolean isHasObjective = false;
            boolean isHasSubjective = false;

            /**
             * 刷新分数信息
             */
            private boolean refreshScoreInfos(ViewHolder holder, List<M_Students.ScoreInfosEntity> infosEntityList, boolean isSubjective) {
                // Every counter of the chosen group is hidden first, so counts left from an
                // earlier bind of the same row view do not linger; only nonzero amounts are turned
                // back on below.
                if (isSubjective) {
                    holder.setVisible(R.id.subjective_undo_count, false);
                    holder.setVisible(R.id.subjective_correct_count, false);
                    holder.setVisible(R.id.a_count, false);
                    holder.setVisible(R.id.b_count, false);
                    holder.setVisible(R.id.c_count, false);
                    holder.setVisible(R.id.d_count, false);
                } else {
                    holder.setVisible(R.id.undo_count, false);
                    holder.setVisible(R.id.right_count, false);
                    holder.setVisible(R.id.wrong_count, false);
                }

                // Becomes true only when some entry has an amount other than "0". For example,
                // entries A="0" and B="3" show only b_count with 3 and return true, while all-"0"
                // entries return false, which makes refreshScoresLayout hide that group.
                boolean isHasValidScoreItem = false;

                for (M_Students.ScoreInfosEntity entity : infosEntityList) {
                    // Entries with an empty score type are skipped before parsing and cannot set
                    // the flag.
                    if (TextUtils.isEmpty(entity.getScoreType())) {
                        continue;
                    }

                    ScoreType scoreType = ScoreType.parseFromString(entity.getScoreType());

                    switch (scoreType) {
                        case SCORE_A:
                            // Amounts are compared as strings, so only the exact text "0" counts
                            // as zero.
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.a_count, entity.getAmount())
                                        .setVisible(R.id.a_count, true);
                            }
                            break;
                        case SCORE_B:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.b_count, entity.getAmount())
                                        .setVisible(R.id.b_count, true);
                            }
                            break;
                        case SCORE_C:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.c_count, entity.getAmount())
                                        .setVisible(R.id.c_count, true);
                            }
                            break;
                        case SCORE_D:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.d_count, entity.getAmount())
                                        .setVisible(R.id.d_count, true);
                            }
                            break;
                        // Each group has its own undo counter, so the target view depends on
                        // isSubjective.
                        case SCORE_UNDO:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                if (isSubjective) {
                                    holder.setText(R.id.subjective_undo_count, entity.getAmount())
                                            .setVisible(R.id.subjective_undo_count, true);
                                } else {
                                    holder.setText(R.id.undo_count, entity.getAmount())
                                            .setVisible(R.id.undo_count, true);
                                }
                            }
                            break;
                        // Uncorrected amounts have only a subjective counter, so this view is set
                        // whichever group is being drawn.
                        case SCORE_UNCORRECTED:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.subjective_correct_count, entity.getAmount())
                                        .setVisible(R.id.subjective_correct_count, true);
                            }
                            break;
                        // Right and wrong amounts only have objective counters.
                        case SCORE_RIGHT:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.right_count, entity.getAmount())
                                        .setVisible(R.id.right_count, true);
                            }
                            break;
                        case SCORE_WRONG:
                            if (!"0".equals(entity.getAmount())) {
                                isHasValidScoreItem = true;
                                holder.setText(R.id.wrong_count, entity.getAmount())
                                        .setVisible(R.id.wrong_count, true);
                            }
                            break;
                    }
                }
                return isHasValidScoreItem;
            }

            /**
             * 刷新分数结果
             */
            private void refreshScoreResult(ViewHolder holder, String score) {
                // An empty score hides the result icon. Otherwise the icon is shown only for
                // extra-lesson and prep work, and every other type hides it.
                if (TextUtils.isEmpty(score)) {
                    holder.setVisible(R.id.subjective_result_status, false);
                } else {
                    if (HomeWorkType.EXTRA_LESSON_WORK.equals(mHomeWorkType) || HomeWorkType.PREP_WORK.equals(mHomeWorkType)) {
                        // Maps the score to an icon; any parsed type other than A to D and undo,
                        // such as right or wrong, falls to the un-corrected icon.
                        ScoreType scoreType = ScoreType.parseFromString(score);
                        switch (scoreType) {
                            case SCORE_A:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_a);
                                break;
                            case SCORE_B:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_b);
                                break;
                            case SCORE_C:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_c);
                                break;
                            case SCORE_D:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_d);
                                break;
                            case SCORE_UNDO:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_undo);
                                break;
                            default:
                                holder.setImageResource(R.id.subjective_result_status, R.mipmap.ic_work_score_un_correct);
                                break;
                        }
                        holder.setVisible(R.id.subjective_result_status, true);
                    } else if (HomeWorkType.GAME_WORK.equals(mHomeWorkType)) {
                        holder.setVisible(R.id.subjective_result_status, false);
                    } else {
                        holder.setVisible(R.id.subjective_result_status, false);
                    }
                }
            }

            /**
             * 刷新分数布局
             */
            private void refreshScoresLayout(ViewHolder holder) {
                // Final visibility per homework type, using the flags set in convert. Extra-lesson
                // and prep work hide the whole result layout whatever the flags. Types not listed
                // here keep the result layout visible, as convert set it.
                switch (mHomeWorkType) {
                    case SYNC_WORK:
                    case REVERT_LESSON_WORK:
                        // With no nonzero count in either group the whole layout is hidden.
                        // Otherwise each group follows its own flag while both titles stay
                        // visible.
                        if (!isHasObjective && !isHasSubjective) {
                            holder.setVisible(R.id.result_layout, false);
                        } else {
                            holder.setVisible(R.id.result_layout, true);//总的布局
                            holder.setVisible(R.id.objective_layout, isHasObjective)
                                    .setVisible(R.id.objective_title, true);//客观题布局，and标题恒显。
                            holder.setVisible(R.id.subjective_layout, isHasSubjective)
                                    .setVisible(R.id.subjective_title, true);//主观题布局，and标题恒显。
                        }
                        break;
                    case EXTRA_LESSON_WORK:
                    case PREP_WORK:
                        holder.setVisible(R.id.result_layout, false);
                        break;
                    case GAME_WORK:
                        if (!isHasObjective && !isHasSubjective) {
                            holder.setVisible(R.id.result_layout, false);
                        } else {
                            holder.setVisible(R.id.result_layout, true);
                            holder.setVisible(R.id.objective_layout, isHasObjective)
                                    .setVisible(R.id.objective_title, true);//客观题布局，and标题恒显。
                            holder.setVisible(R.id.subjective_layout, isHasSubjective)
                                    .setVisible(R.id.subjective_title, true);//主观题布局，and标题恒显。
                        }
                        break;
                    // Speak work shows only the subjective group. Its title and uncorrected
                    // counter are made INVISIBLE, so they keep their space in the layout.
                    case SPEAK_WORK:
                        if (isHasSubjective) {
                            holder.setVisible(R.id.result_layout, true);
                            holder.setVisible(R.id.objective_layout, false)     //关闭客观题布局
                                    .setVisible(R.id.subjective_layout, true);  //主观题布局
                            holder.getView(R.id.subjective_title).setVisibility(View.INVISIBLE);//隐藏标题
                            holder.getView(R.id.subjective_correct_count).setVisibility(View.INVISIBLE);//隐藏待改数量
                        } else {
                            holder.setVisible(R.id.result_layout, false);
                        }
                        break;
                    // Listen work mirrors speak work: only the objective group is shown, and its
                    // title keeps its space while staying hidden.
                    case LISTEN_WORK:
                        if (isHasObjective) {
                            holder.setVisible(R.id.result_layout, true);
                            holder.setVisible(R.id.objective_layout, true)      //开启客观题布局
                                    .setVisible(R.id.subjective_layout, false); //关闭主观题布局
                            holder.getView(R.id.objective_title).setVisibility(View.INVISIBLE);//隐藏标题
                        } else {
                            holder.setVisible(R.id.result_layout, false);
                        }
                        break;
                }
            }

            @Override
            public void convert(ViewHolder holder, M_Students student) {
                // A null holder or student leaves the row as it is.
                if (holder == null || student == null) {
                    return;
                }
                // The flags are shared across rows, so they are cleared before this student's data
                // sets them.
                isHasObjective = false;
                isHasSubjective = false;

                //时间
                Calendar time = DateUtil.parseFrom(student.getSubTime());
                // The submit time is written only when DateUtil can parse it.
                if (time != null) {
                    holder.setText(R.id.submit_time, DateUtil.getTimeDisPlay(time));
                }

                // The avatar is bound only when the student has a non-empty head URL.
                if (!TextUtils.isEmpty(student.getUserHead())) {
                    ImageView tv = holder.getView(R.id.student_avatar);
                    ImageManager.bindImage(tv, student.getUserHead());
                }

                holder.setText(R.id.student_name, student.getStudentName())
                        .setText(R.id.student_class, student.getClassName())
                        .setText(R.id.student_time, DateUtil.parseUsageTimeFromString(student.getUsageTime()));

                // Before the work is collected, no score layout is shown at all.
                if (!mIsGetWork) {    //未收回
                    holder.setVisible(R.id.result_layout, false);
                } else {              //已收回

                    holder.setVisible(R.id.result_layout, true);

                    //结果图标
                    refreshScoreResult(holder, student.getScore());

                    //听说作业 用的是ScoreInfos
                    List<M_Students.ScoreInfosEntity> scoreInfosEntityList = student.getScoreInfos();
                    // The scoreInfos list is read only for listen work, as the objective group,
                    // and for speak work, as the subjective group; other types ignore it.
                    if (scoreInfosEntityList != null && scoreInfosEntityList.size() > 0) {
                        if (HomeWorkType.LISTEN_WORK.equals(mHomeWorkType)) {
                            //听说作业 客观题 显示分数
                            isHasObjective = refreshScoreInfos(holder, scoreInfosEntityList, false);
                        } else if (HomeWorkType.SPEAK_WORK.equals(mHomeWorkType)) {
                            //听说作业 主观题 显示分布
                            isHasSubjective = refreshScoreInfos(holder, scoreInfosEntityList, true);
                        }
                    }

                    //统一作业和回课作业 用的是ObjectiveInfo  Subjectiveinfo
                    //用户是否存在 有效的 客观题  根据已批改数或者待批改数
                    List<M_Students.ScoreInfosEntity> objectiveInfo = student.getObjectiveInfo();
                    // objectiveInfo and subjectiveInfo are processed for every type after
                    // scoreInfos. A non-empty objectiveInfo therefore overwrites the
                    // isHasObjective value taken from scoreInfos, and refreshScoreInfos re-hides
                    // its counters before filling them.
                    if (objectiveInfo != null && objectiveInfo.size() > 0) {
                        isHasObjective = refreshScoreInfos(holder, objectiveInfo, false);
                    }

                    //用户是否存在 有效的 主观题    根据已批改数或者待批改数
                    List<M_Students.ScoreInfosEntity> subjectiveInfo = student.getSubjectiveInfo();
                    if (subjectiveInfo != null && subjectiveInfo.size() > 0) {
                        isHasSubjective = refreshScoreInfos(holder, subjectiveInfo, true);
                    }

                    //最终结果
                    refreshScoresLayout(holder);
                }
            }
        };

        mListView.setAdapter(mSubmitStudentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows shift positions. With one header, a tap at position 1 maps to
                // student 0, and positions outside the list, such as headers, are ignored.
                position = position - mListView.getHeaderViewsCount();
                if (position < 0 || submitStudents.size() <= position) {
                    return;
                }
                // Work type code 6 opens the answer detail screen and every other code opens the
                // work detail screen; both receive the student, the work id and the collected
                // flag.
                if (mHomeWorkType.getWorkType() != 6) {
                    StudentWorkDetailActivity.show(getActivity(), 0, submitStudents.get(position), workId, mHomeWorkType.getWorkType(), mIsGetWork);
                } else {
                    StudentAnswerDetailActivity.show(getActivity(), 0, 0, workId, submitStudents.get(position), mHomeWorkType.getWorkType(), mIsGetWork, true);
                }
            }

        });
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // The spinner is ended right after the request is sent; the list itself updates
                // later, when the callback arrives.
                refreshWorkStudentFragmentData();
                mListView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * "0" picks ChatTopFragment and marks the work not collected. "1" picks ChatTopColletFragment,
     * built with type, class and work id, and marks it collected.
     */
    private void initfra(M_WorkReport workReport) {
        String isgetwork = workReport.getIsGetWork();
        if ("0".equals(isgetwork)) {
            currentFra = ChatTopFragment.newInstance(workReport);
            currentTag = TAG_TOP_VIEW;
            mIsGetWork = false;

        } else if ("1".equals(isgetwork)) {
            currentFra = ChatTopColletFragment.newInstance(workReport, mHomeWorkType, classId, workId);
            currentTag = TAG_TOP_COLLECT_VIEW;
            mIsGetWork = true;
        }
        // replace swaps out whatever fragment is in the container, so repeated responses do not
        // stack top views.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.top_view_chat, currentFra, currentTag);
        transaction.commit();
    }

    /**
     * The publisher goes in as a Serializable, so initParams casts it back from the bundle.
     */
    public static ChatFragment newInstance(String workId, String workType, M_WorkInfos.Publisher publisher, String subStatus, String finishStatus) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_WORKID, workId);
        args.putString(PARAM_WORKTYPE, workType);
        args.putSerializable(PARAM_PUBLISHER, publisher);
        args.putString(PARAM_SUBSTATUS, subStatus);
        args.putString(PARAM_FINISHSTATUS, finishStatus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The child fragment manager is taken even when there are no arguments, because initfra needs
     * it for every response.
     */
    @Override
    protected void initParams(@Nullable Bundle arguments) {
        if (arguments != null) {
            workId = arguments.getString(PARAM_WORKID);
            workType = arguments.getString(PARAM_WORKTYPE);
            publisher = (M_WorkInfos.Publisher) arguments.getSerializable(PARAM_PUBLISHER);
            subStatus = arguments.getString(PARAM_SUBSTATUS);
            finishStatus = arguments.getString(PARAM_FINISHSTATUS);
        }
        fm = getChildFragmentManager();
    }


    /**
     * Refresh reuses the current classId, so a filter set by doAction survives a pull-to-refresh.
     */
    private void refreshWorkStudentFragmentData() {
        workDiscussGetStudentList(workId, publisher.getUserId(), workType, classId);

    }

    private void workDiscussGetStudentList(String workId, String userId, String workType, String classId) {
        // When both statuses are "0", the empty view with the undone-homework text is shown and no
        // request is sent.
        if ("0".equals(subStatus) && "0".equals(finishStatus)) {
            mLoadingIndicator.setEmptyText(getString(R.string.txt_empty_undohomework));
            mLoadingIndicator.empty();
            return;
        }

        Api.ready().workDiscussGetStudentList(workId, userId, workType, classId, new ReqCallBack<RE_GetStudentList>() {

            @Override
            public void onReqFailed(String errorMsg) {
                // A failure switches the indicator to its error view, and a toast appears only
                // when the server gave a message.
                mLoadingIndicator.error();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.toastBottom(getContext(), errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetStudentList getWorkDoneDetailInfo) {

                M_WorkReport workReport;
                // A null response shows the empty view and returns before the list, top view or
                // count change.
                if (getWorkDoneDetailInfo == null) {
                    mLoadingIndicator.setEmptyText(getString(R.string.txt_empty_dohomework));
                    mLoadingIndicator.empty();
                    return;
                } else {
                    workReport = getWorkDoneDetailInfo.getWorkReport();
                }

                // Load-more is marked complete on every non-null response; false is passed as its
                // only argument.
                mListView.onLoadMoreComplete(false);
                if (getWorkDoneDetailInfo != null && workReport != null) {
                    List<M_Students> tempList = workReport.getStudents();
                    // A null student list shows the empty view and returns before initfra and the
                    // student count, so the top view and count keep their earlier state.
                    if (tempList == null) {
                        mLoadingIndicator.setEmptyText(getString(R.string.txt_empty_dohomework));
                        mLoadingIndicator.empty();
                        return;
                    }
                    submitStudents.clear();
                    submitStudents.addAll(tempList);
                    if (!submitStudents.isEmpty()) {
                        // The last element's submit time is kept, and only when the list is
                        // non-empty.
                        mSubTimeLine = submitStudents.get(submitStudents.size() - 1).getSubTime();
                    }
                    mLoadingIndicator.success();
                }
                //加载top view
                if (workReport != null) {
                    // mIsGetWork is updated here, before the adapter is notified, so rows rebound
                    // after this call see the new collected state.
                    initfra(workReport);
                }
                mSubmitStudentAdapter.notifyDataSetChanged();
                // A missing report or empty submit amount shows 0. For example, "" gives "0 同学"
                // and "12" gives "12 同学".
                String num = workReport == null ? "" : workReport.getSubmitAmount();
                mTv_student_number.setText((TextUtils.isEmpty(num) ? 0 : num) + " 同学");

                if (submitStudents != null) {
                    mTv_student_number.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initViews() {

        // The workType argument is converted with ConvertUtil.toIntForServer and then mapped to a
        // HomeWorkType; every row and click branches on the result.
        mHomeWorkType = HomeWorkType.parseFromWorkType(ConvertUtil.toIntForServer(workType));

        mTv_student_number = bindView(R.id.tv_student_number);
        initSubmitStudentListView(rootView);
        View layout_student_chat = bindView(R.id.layout_student_chat);
        mLoadingIndicator = bindView(R.id.magicStudentSummary_loadingIndicator);
        mLoadingIndicator.setEmptyIcon(R.mipmap.ic_homework_exchange);
        // The indicator switches layout_student_chat between its states and reports back to this
        // fragment as its listener.
        mLoadingIndicator.readyForWork(this, layout_student_chat);
    }

    @Override
    public void bindDatas() {
        // The loading state is shown and the class filter is cleared before the first request, so
        // that request covers no particular class.
        mLoadingIndicator.loading();
        classId = "";
        workDiscussGetStudentList(workId, publisher.getUserId(), workType, classId);
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Any action string is handled when data is a HashMap. Its "classId" and "subStatus"
        // values replace the current ones, and a missing key gives null. finishStatus is left as
        // it was, so the early-exit check combines the new subStatus with the original
        // finishStatus. Returns true only when a request path was taken.
        if (data != null && data instanceof HashMap) {
            HashMap<String, String> map = (HashMap) data;
            classId = map.get("classId");
            subStatus = map.get("subStatus");
            workDiscussGetStudentList(workId, publisher.getUserId(), workType, classId);
            return true;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment; it must contain the list, count, indicator and
        // top_view_chat container used above.
        return R.layout.fra_chat_student_homework;
    }

    @Override
    public void onclick(View view, int position) {
        // Called through the ChatListAdapter listener; it opens the chat list detail with 0 and
        // ignores the view and position.
        ChatListDetailActivity.show(getActivity(), 0);
    }

}
