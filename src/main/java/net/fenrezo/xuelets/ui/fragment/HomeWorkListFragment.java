/*
 * Shows one homework's questions in a pull-to-refresh list, grouped by question type, with an
 * optional header that summarises results in pie charts. newInstance packs the inputs into
 * arguments, and initViews reads them back and picks one of two header layouts, or none. bindDatas
 * regroups the questions through reArrangeData and gives the grouped map to the adapter. It then
 * writes the reordered list back into workDetail, so positions sent to HomeWorkQuestionActivity
 * index that same order. A praise-event subscription, registered in onCreate and removed in
 * onDestroy, and dealData both change the shared mQuestionWorks list in place.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.PieChart;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.adapters.DoHomeWorkListAdapter;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.homework.model.M_TapeFile;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.ui.widget.event.PraiseSyscEvent;
import net.fenrezo.android.common.login.LoginManager;

import rx.functions.Action1;
import rx.Observable;

/**
 * Serves as the click listener for the header buttons, the list rows and the adapter's own
 * per-question callback; every path ends in HomeWorkQuestionActivity.show, the answer dialog or
 * the web view.
 */
public class HomeWorkListFragment extends XLBaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, DoHomeWorkListAdapter.OnItemClickListener {
    /**
     * Argument keys shared by newInstance, which writes them, and initViews, which reads them; the
     * two must stay in step.
     */
    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private static final String PARAM_CORRECT_STATUS = "PARAM_CORRECT_STATUS";
    private static final String PARAM_SUBSTATUS = "subStatus";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_PUBLISHER = "publisher";
    private VPullListView mListView;
    /**
     * Set in bindDatas to the very list held by workDetail, so reArrangeData's in-place rewrite
     * also reorders workDetail's questions.
     */
    private List<M_Question_work> mQuestionWorks;
    private M_WorkDetail workDetail;
    private TextView mTv_homework_title;

    private String workType;
    private String correctStatus;
    private String subStatus;

    private String workId;
    private String finishStatus;

    private M_TapeFile tapeFile;
    private View headView;
    private ImageView mIv_head;
    private TextView mTv_username, mTv_post, mTv_comment,mTv_avgtime;
    private TextView mTv_ObjTittle;
    private TapePlayView mTapePlayView;
    private PieChart mPieChart;
    private PieChart subPieChart;
    private PieChart commonPieChart;
    /**
     * Starts false and is passed unchanged to HomeWorkQuestionActivity by both item-click paths.
     */
    private boolean isLookAnswer = false;
    private Observable<PraiseSyscEvent> praiseSyscEventObservable;
    private DoHomeWorkListAdapter adapter;
    /**
     * Incremented once for each non-empty question group found by reArrangeData, on top of its
     * current value; onItemClick subtracts it from the raw list position.
     */
    private int tagCount;

    private boolean mIsGetWork = false;

    /**
     * Objective chart label: name, percent, then raw count, e.g. name X, 40 percent and 2 answers
     * give "X 40%(2)".
     */
    private static final String OBJECTIVE_RESULT_FORMAT = "%s %d%%(%d)";
    /**
     * Subjective chart label without the count, e.g. name X at 40 percent gives "X (40%)".
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%d%%)";

    private M_WorkInfos.Publisher publisher;

    /**
     * Picks the header chart layout from which lists have data. Objective only or subjective only
     * hides the two-chart row and draws the single commonPieChart with a matching title. Both
     * empty or null hide both rows. Both present show the two-chart row and fill subPieChart and
     * mPieChart.
     */
    private void handleHeadPieChat(List<M_WorkDetail.ObjectiveInfo> objectiveInfos, List<M_WorkDetail.SubjectiveInfo> subjectiveInfoList) {
        if (objectiveInfos != null && !objectiveInfos.isEmpty() && (subjectiveInfoList == null || subjectiveInfoList.isEmpty())) {
            headView.findViewById(R.id.ll_sub_obj).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_suborobj).setVisibility(View.VISIBLE);
            //显示客观
            handleObjectiveChart(objectiveInfos, commonPieChart);
            mTv_ObjTittle.setText("客观题及听力题");

        } else if (subjectiveInfoList != null && !subjectiveInfoList.isEmpty() && (objectiveInfos == null || objectiveInfos.isEmpty())) {
            headView.findViewById(R.id.ll_sub_obj).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_suborobj).setVisibility(View.VISIBLE);
            //显示主观
            handleSubjectiveChart(subjectiveInfoList, commonPieChart);
            mTv_ObjTittle.setText("主观题及口语题");

        } else if ((subjectiveInfoList == null || subjectiveInfoList.isEmpty()) && (objectiveInfos == null || objectiveInfos.isEmpty())) {
            headView.findViewById(R.id.ll_sub_obj).setVisibility(View.GONE);
            headView.findViewById(R.id.ll_suborobj).setVisibility(View.GONE);

        } else {
            headView.findViewById(R.id.ll_sub_obj).setVisibility(View.VISIBLE);
            headView.findViewById(R.id.ll_suborobj).setVisibility(View.GONE);
            //显示主客观
            handleSubjectiveChart(subjectiveInfoList, subPieChart);
            handleObjectiveChart(objectiveInfos, mPieChart);
        }
    }

    private void handleObjectiveChart(List<M_WorkDetail.ObjectiveInfo> list, PieChart chart) {
        // LinkedHashMap keeps the entries in the order of the input list, not in score-type order.
        LinkedHashMap<String, Integer> resultMap = new LinkedHashMap<>();
        // Total that each entry's amount is turned into a percent of; it comes from workDetail, so
        // workDetail must be set before this runs.
        String amount1 = workDetail.getObjectiveInfoAmonut();
        for (M_WorkDetail.ObjectiveInfo objectiveInfo : list) {
            if (objectiveInfo != null) {
                int amount = ConvertUtil.toInt(objectiveInfo.getAmount());
                int percent = ConvertUtil.toPercent("" + amount, amount1);
                ScoreType type = ScoreType.parseFromString(objectiveInfo.getScoreType());
                // Entries with any other score type are skipped, so they show neither in the chart
                // nor in the percent labels.
                if (type == ScoreType.SCORE_RIGHT || type == ScoreType.SCORE_WRONG || type == ScoreType.SCORE_UNDO) {
                    // Two entries that format to the same label share one map key, and the later
                    // amount replaces the earlier.
                    resultMap.put(String.format(OBJECTIVE_RESULT_FORMAT, type.getScoreName(), percent, amount), amount);
                }
            }
        }

        // The three colors are always supplied in this fixed order, whichever score types actually
        // made it into resultMap.
        List<Integer> colors = new LinkedList<>();
        colors.add(getResources().getColor(R.color.green));
        colors.add(getResources().getColor(R.color.red));
        colors.add(getResources().getColor(R.color.gray));

        chart.bindData(resultMap, colors);
    }

    /**
     * Same method as handleObjectiveChart, but over the subjective total and score types; a null
     * list leaves the chart as it was.
     */
    private void handleSubjectiveChart(List<M_WorkDetail.SubjectiveInfo> list, PieChart chart) {
        String amount = workDetail.getSubjectiveInfoAmonut();
        if (list != null) {
            LinkedHashMap<String, Integer> resultMap = new LinkedHashMap<>();
            for (M_WorkDetail.SubjectiveInfo subjectiveInfo : list) {
                if (subjectiveInfo != null) {
                    int amount1 = ConvertUtil.toInt(subjectiveInfo.getAmount());
                    int percent = ConvertUtil.toPercent("" + amount1, amount);
                    ScoreType type = ScoreType.parseFromString(subjectiveInfo.getScoreType());
                    if (type == ScoreType.SCORE_A || type == ScoreType.SCORE_B || type == ScoreType.SCORE_C || type == ScoreType.SCORE_D
                            || type == ScoreType.SCORE_UNCORRECTED || type == ScoreType.SCORE_UNDO) {
                        // Label shows only the name and percent; the raw count goes in as the
                        // slice value.
                        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, type.getScoreName(), percent), amount1);
                    }
                }
            }

            // Six colors in a fixed order, one per accepted subjective score type, given whatever
            // entries are present.
            List<Integer> colors = new LinkedList<>();
            colors.add(getResources().getColor(R.color.chart_color_a));
            colors.add(getResources().getColor(R.color.chart_color_b));
            colors.add(getResources().getColor(R.color.chart_color_c));
            colors.add(getResources().getColor(R.color.chart_color_d));
            colors.add(getResources().getColor(R.color.color999999));
            colors.add(getResources().getColor(R.color.chart_color_gray));

            chart.bindData(resultMap, colors);
        }
    }

    /**
     * Both workDetail and publisher go in as Serializable, so initViews gets back copies held in
     * the arguments Bundle.
     */
    public static HomeWorkListFragment newInstance(M_WorkDetail workDetail, String workType, String worKId,
                                                   String correctStatus, boolean isGetWork, String subStatus, M_WorkInfos.Publisher publisher, String finishStatus) {
        HomeWorkListFragment homeWorkListFragment = new HomeWorkListFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_WORKDETAIL, workDetail);
        args.putString(PARAM_WORKTYPE, workType);
        args.putString(PARAM_WORKID, worKId);
        args.putString(PARAM_CORRECT_STATUS, correctStatus);
        args.putString(PARAM_SUBSTATUS, subStatus);
        args.putString(PARAM_FINISHSTATUS, finishStatus);
        args.putBoolean(PARAM_IS_GET_WORK, isGetWork);
        args.putSerializable(PARAM_PUBLISHER, publisher);
        homeWorkListFragment.setArguments(args);

        return homeWorkListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_homework_list;
    }

    @Override
    protected void initViews() {
        // With no arguments, only the list and title views are bound; no fields are filled and no
        // header is added.
        Bundle args = getArguments();
        mListView = (VPullListView) bindView(R.id.recyclerView_do_homework);
        mTv_homework_title = (TextView) bindView(R.id.tv_title_homework);
        if (args != null) {
            workDetail = (M_WorkDetail) args.getSerializable(PARAM_WORKDETAIL);
            workType = (String) args.get(PARAM_WORKTYPE);
            workId = args.getString(PARAM_WORKID);
            correctStatus = args.getString(PARAM_CORRECT_STATUS);
            subStatus = args.getString(PARAM_SUBSTATUS);
            finishStatus = args.getString(PARAM_FINISHSTATUS);
            mIsGetWork = args.getBoolean(PARAM_IS_GET_WORK);
            publisher = (M_WorkInfos.Publisher) args.getSerializable(PARAM_PUBLISHER);
            // Take-work status "1" together with subStatus "1" chooses the fra_correct header,
            // which has publisher info, a teacher comment, tape playback and charts.
            if ("1".equals(workDetail.getTakeWorkStatus()) && "1".equals(subStatus)) {
                // Inflating with no parent keeps headView out of any hierarchy until addHeaderView
                // attaches it below.
                headView = LayoutInflater.from(getActivity()).inflate(R.layout.fra_correct, null);
                mIv_head = (ImageView) headView.findViewById(R.id.iv_head);
                mTv_username = (TextView) headView.findViewById(R.id.tv_username);
                mTv_post = (TextView) headView.findViewById(R.id.tv_post);
                mTv_comment = (TextView) headView.findViewById(R.id.tv_teacher_comment);
                mTapePlayView = (TapePlayView) headView.findViewById(R.id.tapPlayView);
                mPieChart=(PieChart) headView.findViewById(R.id.pie_chart);
                subPieChart = (PieChart) headView.findViewById(R.id.pie_subjective);
                commonPieChart = (PieChart) headView.findViewById(R.id.pie_common);
                mTv_avgtime = (TextView) headView.findViewById(R.id.tv_avgtime);
                mTv_ObjTittle=(TextView) headView.findViewById(R.id.tv_obj_title);
                //如果是闪电战则显示再来一次的按钮
                headView.findViewById(R.id.iv_game_begin_again).setVisibility("3".equals(workType) ? View.VISIBLE : View.GONE);
                // Must run after every header view above is looked up, since bindHeadData writes
                // straight into them.
                bindHeadData();
                mTv_avgtime.setText(DateUtil.parseUsageTimeFromString(workDetail.getTotalTime()));
            } else if ("3".equals(workType)) {
                headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_homework_list, null);
                mTv_avgtime = (TextView) headView.findViewById(R.id.tv_avgtime);
                // Parents never see the retry button. Other users get it wired and shown only when
                // the submit count parses above zero and subStatus is not "1".
                if (LoginManager.getInstance().isParent()){
                    headView.findViewById(R.id.bt_again).setVisibility(View.GONE);
                }else if(!TextUtils.isEmpty(workDetail.getSubmitAmout())&&Integer.parseInt(workDetail.getSubmitAmout())>0&&!"1".equals(subStatus)){
                    headView.findViewById(R.id.bt_again).setOnClickListener(this);
                    headView.findViewById(R.id.bt_again).setVisibility(View.VISIBLE);
                }
                // An empty getSubmitAmout is treated like zero; otherwise it must parse as an
                // integer here.
                if (workDetail.getObjectiveInfo() == null || workDetail.getObjectiveInfo().isEmpty() || TextUtils.isEmpty(workDetail.getSubmitAmout()) || Integer.parseInt(workDetail.getSubmitAmout()) == 0) {
                    headView.findViewById(R.id.rl_game_result).setVisibility(View.GONE);
                } else {
                    // pie_objective is found only in this branch, so mPieChart stays null when the
                    // result block is hidden.
                    mPieChart=(PieChart) headView.findViewById(R.id.pie_objective);
                    // The retry click listener is set here whether or not the branch above made
                    // the button visible.
                    headView.findViewById(R.id.bt_again).setOnClickListener(this);
                    mTv_avgtime.setText(DateUtil.parseUsageTimeFromString(workDetail.getTotalTime()));
                    if (workDetail.getObjectiveInfo() != null && !workDetail.getObjectiveInfo().isEmpty()) {
                        handleObjectiveChart(workDetail.getObjectiveInfo(), mPieChart);
                    } else {
                        headView.findViewById(R.id.ll_common).setVisibility(View.GONE);
                    }

                }
            }

            // headView stays null when neither branch matched, and then the list has no header
            // row.
            if (headView != null) {
                mListView.addHeaderView(headView);
            }
        }
    }

    /**
     * Sorts questions into groups by numeric queType: 11 and 12 are one group, and 2, 3, 4, 5, 6
     * and 8 each have their own. Any other type goes into no group and is dropped from both the
     * map and mQuestionWorks. A queType that is not a number makes Integer.parseInt throw.
     * Example: types [11, 2, 11, 7] give a judge group [q2] and a choice group [q1, q3];
     * mQuestionWorks becomes [q2, q1, q3], and tagCount rises by 2.
     */
    private Map<String, List<M_Question_work>> reArrangeData(List<M_Question_work> questionWorks) {

        // Collects the groups' questions in display order so the flat list matches the order of
        // the map's keys.
        List<M_Question_work> newList = new ArrayList<>(questionWorks.size());
        Map<String, List<M_Question_work>> listMap = new LinkedHashMap<>();

        List<M_Question_work> choiceList = new ArrayList<>();
        List<M_Question_work> judgeList = new ArrayList<>();
        List<M_Question_work> fillList = new ArrayList<>();
        List<M_Question_work> subjectiveList = new ArrayList<>();
        List<M_Question_work> oralList = new ArrayList<>();
        List<M_Question_work> discuessList = new ArrayList<>();
        List<M_Question_work> listenList = new ArrayList<>();

        for (int i = 0; i < questionWorks.size(); i++) {
            M_Question_work questionWork = questionWorks.get(i);
            switch (Integer.parseInt(questionWork.getQueType())) {
                //选择题
                case 11:
                case 12:
                    choiceList.add(questionWork);
                    break;
                //判断题
                case 2:
                    judgeList.add(questionWork);
                    break;
                //填空题
                case 3:
                    fillList.add(questionWork);
                    break;
                //主观题
                case 4:
                    subjectiveList.add(questionWork);
                    break;
                //口语题
                case 5:
                    oralList.add(questionWork);
                    break;
                //讨论题
                case 6:
                    discuessList.add(questionWork);
                    break;
                //听力题
                case 8:
                    listenList.add(questionWork);
                    break;
            }
        }

        // Group order is fixed here (discussion, subjective, judge, fill, choice, listening,
        // oral), not by the input order; the map and newList both follow it.
        if (!discuessList.isEmpty()) {
            tagCount++;
            listMap.put("讨论题", discuessList);
            newList.addAll(discuessList);
        }
        if (!subjectiveList.isEmpty()) {
            tagCount++;
            listMap.put("主观题", subjectiveList);
            newList.addAll(subjectiveList);
        }
        if (!judgeList.isEmpty()) {
            tagCount++;
            listMap.put("判断题", judgeList);
            newList.addAll(judgeList);
        }
        if (!fillList.isEmpty()) {
            tagCount++;
            listMap.put("填空题", fillList);
            newList.addAll(fillList);
        }
        if (!choiceList.isEmpty()) {
            listMap.put("选择题", choiceList);
            tagCount++;
            newList.addAll(choiceList);
        }
        if (!listenList.isEmpty()) {
            tagCount++;
            listMap.put("听力题", listenList);
            newList.addAll(listenList);
        }
        if (!oralList.isEmpty()) {
            tagCount++;
            listMap.put("口语题", oralList);
            newList.addAll(oralList);
        }
        // Rewrites mQuestionWorks in place rather than replacing it, so every holder of the same
        // list reference sees the new order.
        mQuestionWorks.clear();
        mQuestionWorks.addAll(newList);
        return listMap;
    }

    /**
     * Does nothing when workDetail is null or has no questions, and the adapter and click handling
     * then stay unset.
     */
    @Override
    public void bindDatas() {
        if (workDetail != null) {
            mQuestionWorks = workDetail.getQuestions();
            if (mQuestionWorks != null && !mQuestionWorks.isEmpty()) {

                adapter = new DoHomeWorkListAdapter(getActivity(), correctStatus, subStatus, workDetail.getTakeWorkStatus(), workType);
                adapter.setFinishStatus(finishStatus);
                // The adapter is attached before setData, and reArrangeData runs inside that call,
                // reordering mQuestionWorks before the adapter gets the grouped map.
                mListView.setAdapter(adapter);
                adapter.setData(reArrangeData(mQuestionWorks));
                // Hands the regrouped order back to workDetail, which is what
                // HomeWorkQuestionActivity gets along with a position into that order.
                workDetail.setQuestions(mQuestionWorks);
                // Restores the row last saved by an item click, then clears it so a later bind
                // starts at the top.
                mListView.setSelection(pos);
                pos = 0;

                mTv_homework_title.setVisibility(View.GONE);
                // Per-question clicks from the adapter are wired only when workType is not "3" and
                // the user is not a parent.
                if (!"3".equals(workType) && !LoginManager.getInstance().isParent()) {
                    adapter.setOnItemClickListener(this);
                }
            }
        }

    }

    /**
     * Fills the fra_correct header; it reads publisher and workDetail, and the header views must
     * already be bound.
     */
    public void bindHeadData() {
        tapeFile = workDetail.getTapeFile();
        if(!TextUtils.isEmpty(publisher.getUserHead())){
            ImageManager.bindImage(mIv_head, publisher.getUserHead());
        }
        mTv_username.setText(publisher.getUserName());
        mTv_post.setText(publisher.getUserPosition());
        if (TextUtils.isEmpty(workDetail.getCommentContent())) {
            // With no teacher comment, the comment title is hidden.
            headView.findViewById(R.id.tv_title).setVisibility(View.GONE);
        } else {
            mTv_comment.setText(workDetail.getCommentContent());
        }
        if(tapeFile!=null){
            mTapePlayView.bindData(tapeFile.getTotalTime(), tapeFile.getUrl());
            // The tape length is shown in whole seconds, e.g. a total time of "45000" shows as 45.
            mTapePlayView.setText(""+ ConvertUtil.toLong(tapeFile.getTotalTime())/1000);
            mTapePlayView.setVisibility(View.VISIBLE);
        }else{
            mTapePlayView.setVisibility(View.GONE);
        }
        handleHeadPieChat(workDetail.getObjectiveInfo(), workDetail.getSubjectiveInfo());
    }


    /**
     * Records an answer from an event and returns how many questions now count as answered. Each
     * question whose queId matches gets a single objective answer, the event's first answer or ""
     * if there is none, and answerStatus "1". The loop has no break, so every question is visited
     * and counted. Example: 5 questions, 2 already answered, event for an unanswered one gives 3.
     * An empty or null list returns 0.
     */
    public int dealData(HomeWorkSyscEvent event){
        int count=0;
        if(!CommonUtil.isEmpty(mQuestionWorks)){
            for (M_Question_work question_work:mQuestionWorks){
                if (event.getQueId().equals(question_work.getQueId())){
                    // 这里的answer只有 客观、听力、口语 只有一项
                    List<String> answer = event.getAnswer();
                    M_Question_work.ObjectiveAnswers objectiveAnswers = new M_Question_work.ObjectiveAnswers();
                    objectiveAnswers.setStudentAnswer(answer != null && !answer.isEmpty() ? answer.get(0) : "");
                    List<M_Question_work.ObjectiveAnswers> list = new ArrayList<>();
                    list.add(objectiveAnswers);
                    question_work.setObjectiveAnswers(list);
                    // For workType "4" or "5", an earlier score is cleared, because the new answer
                    // replaces the one it was for.
                    if ("4".equals(workType) || "5".equals(workType)) {
                        question_work.setScore("");
                    }
                    question_work.setAnswerStatus("1");
                }
                // Counted after the update, so the question just answered is included.
                if ("1".equals(question_work.getAnswerStatus())){
                    count++;
                }
            }
        }
        return count;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the subscription spans the whole fragment
        // lifetime and outlives any single view.
        registerObservable();
    }

    /**
     * 监听点赞同步事件，更新题目的点赞状态和数量
     */
    private void registerObservable() {
        praiseSyscEventObservable = RxBusManager.getInstance().register(PraiseSyscEvent.class.getName(), PraiseSyscEvent.class);
        // Events are delivered on the main thread, so the list is only changed on the same thread
        // that binds and reads it.
        praiseSyscEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PraiseSyscEvent>() {
            @Override
            public void call(PraiseSyscEvent event) {
                for (M_Question_work work : mQuestionWorks) {
                    // The event's answerId is compared with each question's queId; only the first
                    // match is updated.
                    if (event.getAnswerId().equals(work.getQueId())) {
                        work.setIsPraise(event.isLike() ? "1" : "0");
                        work.setPraiseAmount(String.valueOf(event.getCount()));
                        break;
                    }
                }
                // Writes the list back to workDetail so a question screen opened later sees the
                // new praise values.
                workDetail.setQuestions(mQuestionWorks);
            }
        });

    }

    private void unRegisterObservable() {
        if (praiseSyscEventObservable != null) {
            // Unregisters with the same key and observable used in registerObservable; nothing
            // happens if registration never ran.
            RxBusManager.getInstance().unregister(PraiseSyscEvent.class.getName(), praiseSyscEventObservable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    /**
     * Row position passed to the question screen, then reused by bindDatas as the list row to
     * restore.
     */
    private int pos;

    public void lookAnswer() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_answer:
                // The dialog's positive button first dismisses it and then calls lookAnswer.
                final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
                dialog.setTitle("下次要记得及时交作业");
                dialog.setMessage("现在可以查看本次作业的答案(主观题无法查看)，并参与作业交流。");
                dialog.setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        lookAnswer();
                    }
                }).show();
                break;
            case R.id.bt_again:
                // The retry page URL is built from the configured game base, or a fixed default
                // when that setting is empty, plus the token, work, user and school ids. The
                // current time in milliseconds is the last parameter, so each URL is different.
                String workUrl = String.format("%s?&token=%s&workId=%s&userId=%s&schoolId=%s&timeline=%d"
                        ,TextUtils.isEmpty(SettingUtil.getGameUrl())?"http://h5work.example/work/":SettingUtil.getGameUrl()
                        ,LoginManager.getInstance().getToken(),workId
                        ,LoginManager.getInstance().getUserId()
                        ,LoginManager.getInstance().getUser().getSchoolId()
                        , System.currentTimeMillis());
                // Opens the retry page in the web view activity with request code 0.
                LessonSyncWebViewActivity.start(this, 0, "", workUrl, true, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the raw list position into a question index by subtracting the group count, e.g.
        // tagCount 2 and position 5 give pos 3. For workType "4" or "5", only one row is
        // subtracted instead.
        pos = position - tagCount;
        if ("5".equals(workType) || "4".equals(workType)) {
            pos = position - 1;
        }
        HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, correctStatus, workDetail, pos, isLookAnswer, mIsGetWork);
    }

    @Override
    public void onItemClick(String queId) {
        // If no question has that id, pos stays 0 and the first question opens.
        pos = 0;
        for (int i = 0; i < mQuestionWorks.size(); i++) {
            if (mQuestionWorks.get(i).getQueId().equals(queId)) {
                pos = i;
                break;
            }
        }

        HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, correctStatus, workDetail, pos, isLookAnswer, mIsGetWork);
    }
}
