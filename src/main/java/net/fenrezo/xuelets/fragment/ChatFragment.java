/*
 * Shows the students who submitted one work item, fetched from the server by work id, publisher
 * user id, work type and an optional class id, together with a header child fragment chosen by
 * whether the results are released. onViewCreated reads the arguments from newInstance, parses the
 * work type into mHomeWorkType, builds the list adapter and hands the loading indicator to this
 * fragment. bindData then starts the first request. Each successful response refills
 * submitStudents, swaps in the header through initfra (which also sets mIsGetWork) and notifies
 * the adapter, whose row rendering depends on both mHomeWorkType and mIsGetWork. Pull-to-refresh
 * and doAction re-run the same request with the current classId and subStatus.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.StudentHomeWork.ChatListDetailActivity;
import net.fenrezo.xuelets.activity.StudentHomeWork.ChatTopColletFragment;
import net.fenrezo.xuelets.activity.StudentHomeWork.ChatTopFragment;
import net.fenrezo.xuelets.activity.homework.StudentWorkDetailActivity;
import net.fenrezo.xuelets.adapters.ChatListAdapter;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.M_WorkReport;
import net.fenrezo.xuelets.model.ScoreType;
import net.fenrezo.xuelets.model.re.RE_GetStudentList;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.view.calendar.DateUtil;

public class ChatFragment extends XLBaseFragment implements ChatListAdapter.OnItemClickListener,LoadingIndicatorView.IListener {
    /**
     * Fragment tags passed to replace in initfra, one for each kind of header fragment.
     */
    private static final String TAG_TOP_COLLECT_VIEW = "top_collect_view";
    private static final String TAG_TOP_VIEW = "top_view";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_PUBLISHER = "publisher";
    private static final String PARAM_SUBSTATUS = "subStatus";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private FragmentManager fm;
    private Fragment currentFra;
    private String currentTag;
    private String classId;
    /**
     * Backing list shared with mSubmitStudentAdapter and the item click handler; it is created
     * once and only its contents are replaced, so the adapter keeps seeing the same instance.
     */
    List<M_Students> submitStudents;
    BaseAdapter mSubmitStudentAdapter;
    TextView mTv_student_number;
    String workId;
    VPullListView mListView;
    /**
     * Holds the submit time of the last student in the latest non-empty response; stays "0" until
     * such a response arrives.
     */
    String mSubTimeLine="0";
    private String workType;
    private M_WorkInfos.Publisher publisher;
    HomeWorkType mHomeWorkType;
    LoadingIndicatorView mLoadingIndicator;
    /**
     * Set only by initfra from the report's isGetWork value; while false, every row hides its
     * score area.
     */
    boolean mIsGetWork=false;
    /**
     * When both subStatus and finishStatus equal "0", workDiscussGetStudentList sends no request
     * and shows the empty state instead.
     */
    private String subStatus;
    private String finishStatus;

    /**
     * The list exists from construction so the adapter can be bound in onViewCreated before any
     * data arrives.
     */
    public ChatFragment() {
        submitStudents=new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_chat;
    }

    /**
     * Load-more is locked, so only pull-to-refresh reloads the list. The adapter defined here
     * renders one row per M_Students, including grade picture, per-type score counts and layout
     * visibility.
     */
    private void initSubmitStudentListView(View view) {
        mListView = (VPullListView) view.findViewById(R.id.chat_List);
        mListView.lockLoadMore();

        mSubmitStudentAdapter =new CommonAdapter<M_Students>(getContext(), submitStudents, R.layout.item_work_student) {
            // Per-row scratch flags: convert resets them, refreshScoreInfos results are stored in
            // them, and refreshScoresLayout reads them, so that order must hold within each
            // convert call.
            boolean isHasObjective=false;
            boolean isHasSubjective=false;

            // First hides the count views of the requested side, then, for each entry with a
            // non-empty score type and an amount other than the string "0", writes the amount into
            // the matching view and shows it. Returns true if any view was shown. Example:
            // subjective entries A:"3" and B:"0" show tv_score_A as "3", keep tv_score_B hidden
            // and return true. Entry types outside the chosen side still set their own view,
            // because only SCORE_UNDO looks at isSubjective.
            private boolean refreshScoreInfos(ViewHolder holder, List<M_Students.ScoreInfosEntity> scoreInfos, boolean isSubjective) {
                boolean isHasScoreInfos = false;
                if (isSubjective) {
                    holder.setVisible(R.id.tv_undone, false);
                    holder.setVisible(R.id.tv_undetect, false);
                    holder.setVisible(R.id.tv_score_A, false);
                    holder.setVisible(R.id.tv_score_B, false);
                    holder.setVisible(R.id.tv_score_C, false);
                    holder.setVisible(R.id.tv_score_D, false);
                }else {
                    holder.setVisible(R.id.tv_right, false);
                    holder.setVisible(R.id.tv_wrong, false);
                    holder.setVisible(R.id.tv_undone_objective, false);
                }

                for (M_Students.ScoreInfosEntity scoreInfo1 : scoreInfos) {
                    if (!TextUtils.isEmpty(scoreInfo1.getScoreType())) {
                        switch (ScoreType.parseFromString(scoreInfo1.getScoreType())) {
                            case SCORE_A:
                                if (!"0".equals(scoreInfo1.getAmount())){
                                    holder.setText(R.id.tv_score_A, scoreInfo1.getAmount()).setVisible(R.id.tv_score_A, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_B:
                                if (!"0".equals(scoreInfo1.getAmount())){
                                    holder.setText(R.id.tv_score_B, scoreInfo1.getAmount()).setVisible(R.id.tv_score_B, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_C:
                                if (!"0".equals(scoreInfo1.getAmount())) {
                                    holder.setText(R.id.tv_score_C, scoreInfo1.getAmount()).setVisible(R.id.tv_score_C, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_D:
                                if (!"0".equals(scoreInfo1.getAmount())) {
                                    holder.setText(R.id.tv_score_D, scoreInfo1.getAmount()).setVisible(R.id.tv_score_D, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_RIGHT:
                                if (!"0".equals(scoreInfo1.getAmount())) {
                                    holder.setText(R.id.tv_right, scoreInfo1.getAmount()).setVisible(R.id.tv_right, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_WRONG:
                                if (!"0".equals(scoreInfo1.getAmount())) {
                                    holder.setText(R.id.tv_wrong, scoreInfo1.getAmount()).setVisible(R.id.tv_wrong, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            case SCORE_UNCORRECTED:
                                if (!"0".equals(scoreInfo1.getAmount())) {
                                    holder.setText(R.id.tv_undetect, scoreInfo1.getAmount()).setVisible(R.id.tv_undetect, true);
                                    isHasScoreInfos = true;
                                }
                                break;
                            // The same undone count goes to a different view depending on which
                            // side is being filled.
                            case SCORE_UNDO://未做
                                if (!"0".equals(scoreInfo1.getAmount())){
                                    if (isSubjective) {
                                        holder.setText(R.id.tv_undone, scoreInfo1.getAmount()).setVisible(R.id.tv_undone, true);
                                        isHasScoreInfos = true;
                                    }else {
                                        holder.setText(R.id.tv_undone_objective, scoreInfo1.getAmount()).setVisible(R.id.tv_undone_objective, true);
                                        isHasScoreInfos = true;
                                    }
                                }
                            default:
                                break;
                        }
                    }
                }

                return isHasScoreInfos;
            }

            // Only extra-lesson and prep work show a grade picture. A to D map to level pictures 1
            // to 4, undone maps to its own picture, and any other parsed value maps to a fallback
            // picture. Every other work type, or an empty score, hides the picture.
            private void refreshScoreResult(ViewHolder holder, String score) {
                if (!TextUtils.isEmpty(score)) {
                    if (HomeWorkType.EXTRA_LESSON_WORK.equals(mHomeWorkType) || HomeWorkType.PREP_WORK.equals(mHomeWorkType)) {
                        switch (ScoreType.parseFromString(score)) {
                            case SCORE_A:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_1);
                                break;
                            case SCORE_B:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_2);
                                break;
                            case SCORE_C:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_3);
                                break;
                            case SCORE_D:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_4);
                                break;
                            case SCORE_UNDO:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_no_4);
                                break;
                            default:
                                holder.setImageResource(R.id.student_pic, R.drawable.stu_pic_level_no_5);
                                break;
                        }
                        holder.setVisible(R.id.student_pic, true);
                    } else if (HomeWorkType.SYNC_CLASS_WORK.equals(mHomeWorkType)) {
                        holder.setVisible(R.id.student_pic, false);
                    }else {
                        holder.setVisible(R.id.student_pic, false);
                    }
                }else {
                    holder.setVisible(R.id.student_pic, false);
                }
            }

            // mHomeWorkType must be non-null here, because a switch on a null enum throws
            // NullPointerException. Work types not listed leave score_layout as convert set it,
            // which is visible.
            private void refreshScoresLayout(ViewHolder holder) {
                switch (mHomeWorkType) {
                    case EXTRA_LESSON_WORK:
                    case PREP_WORK:
                        holder.setVisible(R.id.score_layout, false);
                        break;
                    case SYNC_WORK:
                        // Sync work shows each side only if it produced at least one count, and
                        // hides the whole area when neither did.
                        if (isHasObjective||isHasSubjective) {
                            holder.setVisible(R.id.score_layout, true);
                            holder.setVisible(R.id.objective_content_layout, isHasObjective).setVisible(R.id.score_line,true).setVisible(R.id.subjective_content_layout, isHasSubjective).setVisible(R.id.subjective_score_layout,true);
                        }else {
                            holder.setVisible(R.id.score_layout,false);
                        }
                        break;
                    case SPEAK_WORK:
                        if (isHasSubjective) {
                            holder.setVisible(R.id.score_layout, true);
                            holder.setVisible(R.id.objective_content_layout, false).setVisible(R.id.subjective_content_layout, true);
                            // INVISIBLE rather than GONE keeps the space these views take, so the
                            // subjective row keeps its layout while the score box and undetected
                            // count are hidden.
                            holder.getView(R.id.subjective_score_layout).setVisibility(View.INVISIBLE);
                            holder.getView(R.id.tv_undetect).setVisibility(View.INVISIBLE);
                        }else {
                            holder.setVisible(R.id.score_layout, false);
                        }
                        break;
                    case LISTEN_WORK:
                        if (isHasObjective) {
                            holder.setVisible(R.id.score_layout, true);
                            holder.setVisible(R.id.objective_content_layout, true).setVisible(R.id.subjective_content_layout, false);
                            // The divider is made invisible rather than gone so that the
                            // objective-only layout keeps its spacing.
                            holder.getView(R.id.score_line).setVisibility(View.INVISIBLE);
                        }else {
                            holder.setVisible(R.id.score_layout, false);
                        }
                        break;
                }
            }

            @Override
            public void convert(ViewHolder holder, M_Students _item) {

                String headUrl;
                String score;
                if (holder == null || _item == null) {
                    return;
                }
                isHasObjective=false;
                isHasSubjective=false;

                // An unparsable or missing submit time clears the date text, so a recycled row
                // does not show another student's date.
                Calendar parse = DateUtil.parseFrom(_item.getSubTime());
                String timeDisPlay = null;
                if (parse != null) {
                    timeDisPlay = DateUtil.getTimeDisPlay(parse);
                    holder.setText(R.id.date, timeDisPlay);
                } else {
                    holder.setText(R.id.date, "");
                }

                headUrl = _item.getUserHead();
                if (!TextUtils.isEmpty(headUrl)) {
                    ImageLoadManager.getInstance(ChatFragment.this.getContext()).disPlay((ImageView) holder.getView(R.id.student_head), headUrl);
                }
                holder.setText(R.id.student_name, _item.getStudentName())
                            .setText(R.id.student_grade, _item.getClassName())
                            .setText(R.id.use_time, DateUtil.parseUsageTimeFromString(_item.getUsageTime()));

                //是否公布
                if (!mIsGetWork) {
                    // Unreleased results hide the score area whatever the student's data holds.
                    holder.setVisible(R.id.score_layout, false);
                } else {
                    holder.setVisible(R.id.score_layout, true);
                    score = _item.getScore();
                    refreshScoreResult(holder, score);
                    List<M_Students.ScoreInfosEntity> scoreInfos = _item.getScoreInfos();
                    // The generic scoreInfos list counts only for listen work (objective side) or
                    // speak work (subjective side). The dedicated objective and subjective lists
                    // below run afterwards and overwrite a flag when they are non-empty. Example:
                    // listen work whose scoreInfos shows a count but whose objectiveInfos has only
                    // "0" amounts ends with isHasObjective false.
                    if (scoreInfos != null && scoreInfos.size() > 0) {
                        if (HomeWorkType.LISTEN_WORK.equals(mHomeWorkType)) {
                            isHasObjective=refreshScoreInfos(holder, scoreInfos, false);
                        } else if (HomeWorkType.SPEAK_WORK.equals(mHomeWorkType)) {
                            isHasSubjective=refreshScoreInfos(holder, scoreInfos, true);
                        }
                    }
                    List<M_Students.ScoreInfosEntity> objectiveInfos = _item.getObjectiveInfo();
                    if (objectiveInfos != null && objectiveInfos.size() > 0) {
                        isHasObjective=refreshScoreInfos(holder, objectiveInfos, false);
                    }
                    List<M_Students.ScoreInfosEntity> subjectiveInfos = _item.getSubjectiveInfo();
                    if (subjectiveInfos != null && subjectiveInfos.size() > 0) {
                        isHasSubjective=refreshScoreInfos(holder, subjectiveInfos, true);
                    }
                    // Must run last, since it decides visibility from the flags set just above.
                    refreshScoresLayout(holder);
                }
            }
        };

        mListView.setAdapter(mSubmitStudentAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("作业学生","positon "+position+" id "+id+" listview headerviews"+mListView.getHeaderViewsCount());

                // Header rows take the first list positions. With one header, position 1 maps to
                // submitStudents index 0, and clicks on the header itself give a negative index
                // and are ignored.
                int truePosition = position-mListView.getHeaderViewsCount() ;
                if (truePosition >=0 && submitStudents.size() > truePosition) {
                    M_Students studentEntity = submitStudents.get(truePosition);
                    // Passes the numeric work type from mHomeWorkType and the current release
                    // flag, so the detail screen matches how the row was rendered.
                    StudentWorkDetailActivity.show(getActivity(), 0,studentEntity,workId,mHomeWorkType.getWorkType(),mIsGetWork);
                }
            }
        });
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
            }

            // Completion is signalled as soon as the request call returns. The response is handled
            // later through its callback, which has its own loading dialog.
            @Override
            public void onRefresh() {
                refreshWorkStudentFragmentData();
                mListView.onRefreshComplete();
            }
        });
    }

    /**
     * isGetWork "0" shows the plain header and clears mIsGetWork, and "1" shows the collect header
     * (given the work type) and sets it. Any other value keeps the previous fragment, tag and
     * flag. Replacing into the same container removes whichever header was there before.
     */
    final void initfra(M_WorkReport workReports) {
        String isGetWork = workReports.getIsGetWork();
        if ("0".equals(isGetWork)) {
            currentFra= ChatTopFragment.newInstance(workReports);
            currentTag=TAG_TOP_VIEW;
            mIsGetWork=false;
        } else if ("1".equals(isGetWork)) {
            currentFra= ChatTopColletFragment.newInstance(workReports,mHomeWorkType);
            currentTag=TAG_TOP_COLLECT_VIEW;
            mIsGetWork=true;
        }

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.chat_fragment,currentFra,currentTag);
        transaction.commit();

    }

    /**
     * Opens the detail screen with the same arguments whatever the clicked position.
     */
    @Override
    public void onclick(View view, int position) {
        ChatListDetailActivity.show( getActivity(),0);
    }

    /**
     * The publisher is stored as Serializable, so M_WorkInfos.Publisher must be serializable for
     * the bundle to be saved. All five values are read back in onViewCreated.
     */
    public static ChatFragment newInstance(String workId, String workType, M_WorkInfos.Publisher publisher,String subStatus,String finishStatus) {
        ChatFragment fragment = new ChatFragment();
        Bundle b = new Bundle();
        b.putString(PARAM_WORKID, workId);
        b.putString(PARAM_WORKTYPE, workType);
        b.putSerializable(PARAM_PUBLISHER, publisher);
        b.putString(PARAM_SUBSTATUS,subStatus);
        b.putString(PARAM_FINISHSTATUS,finishStatus);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Reuses the current classId, so a class filter set by doAction survives a pull-to-refresh.
     * publisher must be non-null here.
     */
    final void refreshWorkStudentFragmentData() {
        workDiscussGetStudentList(workId, publisher.getUserId(), workType,classId);
    }

    @Override
    protected void initViews() {
    }

    /**
     * Arguments must be read before the adapter is built, because rendering and item clicks rely
     * on mHomeWorkType derived from workType.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            workId =bundle.getString(PARAM_WORKID);
            workType = bundle.getString(PARAM_WORKTYPE);
            publisher = (M_WorkInfos.Publisher) bundle.getSerializable(PARAM_PUBLISHER);
            subStatus = bundle.getString(PARAM_SUBSTATUS);
            finishStatus=bundle.getString(PARAM_FINISHSTATUS);


        }

        // The child manager scopes the header fragments to this fragment's own view, in the
        // chat_fragment container.
        fm = getChildFragmentManager();
        final int workType1 = ConvertUtil.toInt(workType);
        mHomeWorkType = HomeWorkType.parseFromWorkType(workType1);
        mTv_student_number=bindView(R.id.student_number);
        initSubmitStudentListView(view);
        View view1 = bindView(R.id.chat_content);
        mLoadingIndicator =  bindView(R.id.loading_indicator);
        mLoadingIndicator.setEmptyIcon(R.drawable.pic_empty_list);
        // Registers this fragment as the indicator's listener and gives it the content view it
        // manages between loading, empty, error and success states.
        mLoadingIndicator.readyForWork(this, view1);

    }

    /**
     * The request is skipped when both statuses are "0". Otherwise a loading dialog is shown and
     * the server is asked for the report. Every exit path of the callback dismisses the dialog.
     */
    private void workDiscussGetStudentList(String workId, String userId, String workType,String classId) {
        if ("0".equals(subStatus)&&"0".equals(finishStatus)) {
            mLoadingIndicator.setEmptyText(getString(R.string.txt_pull_to_notice));
            mLoadingIndicator.empty();
        }else {
            displayLoadingDlg("正在加载中");
            XLApiHelper.getInstance(getActivity()).workDiscussGetStudentList(workId, userId, workType,classId, new ReqCallBack<RE_GetStudentList>() {
                @Override
                public void onReqSuccess(RE_GetStudentList result) {
                    dismissLoadingDlg();
                    // A null result, report or student list shows the no-data empty state and
                    // returns early. The list, header and count keep whatever they showed before.
                    if (result == null) {
                        mLoadingIndicator.setEmptyText(getString(R.string.txt_no_data_notice));
                        mLoadingIndicator.empty();
                        return;
                    }

                    M_WorkReport workReports = result.getWorkReport();
                    mListView.onLoadMoreComplete(false);
                    if (workReports == null) {
                        mLoadingIndicator.setEmptyText(getString(R.string.txt_no_data_notice));
                        mLoadingIndicator.empty();
                        return;
                    }
                    if (result != null && workReports != null) {
                        List<M_Students> students = workReports.getStudents();
                        if (students == null) {
                            mLoadingIndicator.setEmptyText(getString(R.string.txt_no_data_notice));
                            mLoadingIndicator.empty();
                            return;
                        }
                        // Contents are replaced in place because the adapter holds this exact list
                        // instance.
                        submitStudents.clear();
                        submitStudents.addAll(students);
                        if (!submitStudents.isEmpty()) {
                            // Records the submit time of the last student in server order.
                            mSubTimeLine = submitStudents.get(submitStudents.size() - 1).getSubTime();
                        }
                        mLoadingIndicator.success();
                    }
                    //初始化作业布置导航页
                    initfra(workReports);

                    // Runs after initfra, so rows are redrawn with the new value of mIsGetWork.
                    mSubmitStudentAdapter.notifyDataSetChanged();
                    // An empty submit amount shows 0. Otherwise the server string is used as is,
                    // e.g. "12" gives "12" followed by the suffix.
                    mTv_student_number.setText((TextUtils.isEmpty(workReports.getSubmitAmount()) ? 0 : workReports.getSubmitAmount()) + " 同学");
                    if (submitStudents != null) {
                        mTv_student_number.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void onReqFailed(String errorMsg) {
                    // On failure the list keeps its previous rows, and only the indicator switches
                    // to the error state.
                    dismissLoadingDlg();
                    mLoadingIndicator.error();
                }
            });
        }
    }

    @Override
    public void bindData() {
        mLoadingIndicator.loading();
        classId="";
        workDiscussGetStudentList(workId, publisher.getUserId(), workType,classId);
    }

    @Override
    public boolean doAction(String status, Object o) {
        if (o!=null&&o instanceof HashMap) {
            HashMap hashMap= (HashMap) o;
            classId = (String) hashMap.get("classId");
            subStatus= (String) hashMap.get("subStatus");
            workDiscussGetStudentList(workId, publisher.getUserId(), workType,classId);
            return true;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {

    }
}
