/*
 * Shows one homework's questions in a pull list, choosing the adapter from the work type: type "2"
 * sorts the questions and groups them into sections, while "4" and "5" use the spoken and
 * listening adapters under a question-count header. The arguments packed by newInstance are read
 * into fields in initViews, and bindData then builds the adapter from them. dealData writes an
 * answer event into the shared questionWorks list and refreshes whichever adapter is active, and a
 * bus subscriber updates praise fields on that same list. Either kind of item click opens
 * HomeWorkQuestionActivity at the question's index in that list.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.DoHomeWorkListAdapter;
import net.fenrezo.xuelets.adapters.EnglishListenAdapter;
import net.fenrezo.xuelets.adapters.EnglishSpokenAdapter;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.ui.widget.event.PraiseSyscEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeWorkListFragment extends XLBaseFragment implements AdapterView.OnItemClickListener, DoHomeWorkListAdapter.OnItemClickListener {
    private boolean isLookAnswer = false;
    M_WorkDetail workDetail;
    private String workType;
    private String workId;
    private DoHomeWorkListAdapter adapter;
    private EnglishSpokenAdapter englishAdapter;
    private EnglishListenAdapter englishListenAdapter;
    private VPullListView mListView;
    private TextView mTv_homework_title;
    /**
     * Filled by bindData from workDetail; dealData, the praise subscriber and the id-based click
     * handler all iterate it, so they rely on bindData having run with a non-null workDetail.
     */
    List<M_Question_work> questionWorks;
    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_SUBSTATUS = "subStatus";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private String finishStatus;
    private String subStatus;
    private boolean mIsGetWork = false;
    /**
     * getData adds one for each non-empty section on every call and nothing here resets it;
     * onItemClick subtracts it from a type "2" list position to get a question index.
     */
    private int tagCount;
    private Observable<PraiseSyscEvent> praiseSyscEventObservable;

    /**
     * Stores everything in the argument Bundle so initViews can read it back; putSerializable
     * requires workDetail to be Serializable.
     */
    public static HomeWorkListFragment newInstance(M_WorkDetail workDetail, String workType, String workId, String finishStatus, boolean isGetWork, String subStatus) {
        HomeWorkListFragment fragment = new HomeWorkListFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_WORKDETAIL, workDetail);
        args.putString(PARAM_WORKTYPE, workType);
        args.putString(PARAM_WORKID, workId);
        args.putString(PARAM_FINISHSTATUS, finishStatus);
        args.putString(PARAM_SUBSTATUS, subStatus);
        args.putBoolean(PARAM_IS_GET_WORK, isGetWork);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_question_list;
    }

    @Override
    public void bindData() {
        // With a null workDetail, or a work type other than "2", "4" or "5", no adapter is
        // attached.
        if (workDetail != null) {
            questionWorks = workDetail.getQuestions();//题目答案
            if ("2".equals(workType)) {
                adapter = new DoHomeWorkListAdapter(getActivity());
                adapter.setSubStatus(subStatus);
                adapter.setFinishStatus(finishStatus);
                // An empty or null question list leaves the type "2" adapter unattached and the
                // title's visibility unchanged.
                if (questionWorks != null && !questionWorks.isEmpty()) {
                    mListView.setAdapter(adapter);
                    final ComparatorM_Question_work cp = new ComparatorM_Question_work();
                    // Sorting by the queType string in lexicographic order puts "11" and "12"
                    // before "2", "3" and "4", so choice, judgment, blank and subjective questions
                    // follow each other in the same order as the sections.
                    Collections.sort(questionWorks, cp);
                    Map<String, List<M_Question_work>> group = getData(questionWorks);
                    adapter.setData(group);
                    // Writes the sorted list back so the workDetail handed to
                    // HomeWorkQuestionActivity uses the same order as the indices computed on
                    // click.
                    workDetail.setQuestions(questionWorks);
                    mTv_homework_title.setVisibility(View.GONE);
                    adapter.setOnItemClickListener(this);
                }
            } else if ("4".equals(workType)) {//口语作业
                mTv_homework_title.setVisibility(View.VISIBLE);
                // A null question amount is shown as 0.
                mTv_homework_title.setText("题目 " + (workDetail.getQuestionAmount() == null ? 0 :workDetail.getQuestionAmount()));//题目个数
                englishAdapter = new EnglishSpokenAdapter(getActivity(), questionWorks, R.layout.item_studentwork_spoken);
                englishAdapter.setFinishStatus(finishStatus);
                englishAdapter.setSubStatus(subStatus);
                mListView.setAdapter(englishAdapter);
                // Types "4" and "5" get plain AdapterView clicks; type "2" instead gets the
                // adapter's own callback, which passes a question id.
                mListView.setOnItemClickListener(this);
            } else if ("5".equals(workType)) {//听力
                mTv_homework_title.setVisibility(View.VISIBLE);
                mTv_homework_title.setText("题目 " + (workDetail.getQuestionAmount() == null ? 0 : workDetail.getQuestionAmount()));//题目个数
                englishListenAdapter = new EnglishListenAdapter(getActivity(), questionWorks, R.layout.item_studentwork_listen);
                englishListenAdapter.setSubStatus(subStatus);
                englishListenAdapter.setFinishStatus(finishStatus);
                mListView.setAdapter(englishListenAdapter);
                mListView.setOnItemClickListener(this);
            }
        }
    }

    /**
     * Marks the question whose id matches the event as answered and stores the event's answer,
     * then counts every question with answerStatus "1" across the whole list. For example, with
     * five questions of which two are already answered, an event for a third returns 3. An event
     * whose id matches nothing just returns the existing count. A null event id throws
     * NullPointerException on the equals call.
     */
    public int dealData(HomeWorkSyscEvent event) {
        int count = 0;
        for (M_Question_work questionWork : questionWorks) {
            if (event.getQueId().equals(questionWork.getQueId())) {
                List<String> answer = event.getAnswer();
                List<M_Question_work.ObjectiveAnswers> objectiveAnswersList = new ArrayList<>();
                M_Question_work.ObjectiveAnswers objectiveAnswers = new M_Question_work.ObjectiveAnswers();
                // Only the first answer string is kept, and a null or empty answer list is stored
                // as "".
                String studentAnswer = (answer != null && !answer.isEmpty()) ? answer.get(0) : "";
                objectiveAnswers.setStudentAnswer(studentAnswer);
                objectiveAnswersList.add(objectiveAnswers);
                questionWork.setObjectiveAnswers(objectiveAnswersList);
                // Clears the score for spoken and listening work.
                if ("4".equals(workType) || "5".equals(workType)) {
                    questionWork.setScore("");//口语 ，听力
                }
                questionWork.setAnswerStatus("1");
            }
            if ("1".equals(questionWork.getAnswerStatus())) {
                count++;
            }
        }
        if ("4".equals(workType)) {//口语作业
            englishAdapter.setDatas(questionWorks);
            englishAdapter.notifyDataSetChanged();
        } else if ("5".equals(workType)) {
            englishListenAdapter.setDatas(questionWorks);
            englishListenAdapter.notifyDataSetChanged();
        } else {
            adapter.setData(getData(questionWorks));
            adapter.notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Buckets questions by queType: "11" and "12" share the choice section, and any other type is
     * dropped. Empty sections are left out of the map, and since it is a HashMap the key order is
     * not fixed.
     */
    private Map<String, List<M_Question_work>> getData(List<M_Question_work> questionWorks) {
        Map<String, List<M_Question_work>> data = new HashMap<>();
        List<M_Question_work> choiceQuestions = new ArrayList<>();
        List<M_Question_work> judgmentQuestions = new ArrayList<>();
        List<M_Question_work> blankQuestions = new ArrayList<>();
        List<M_Question_work> subjectiveQuestions = new ArrayList<>();
        for (int i = 0; i < questionWorks.size(); i++) {
            M_Question_work questionWork = questionWorks.get(i);
            String queType = questionWork.getQueType();
            if ("11".equals(queType)) {
                choiceQuestions.add(questionWork);//单项选择
            } else if ("12".equals(queType)) {//多选
                choiceQuestions.add(questionWork);
            } else if ("2".equals(queType)) {//判断
                judgmentQuestions.add(questionWork);
            } else if ("3".equals(queType)) {//填空
                blankQuestions.add(questionWork);
            } else if ("4".equals(queType)) {//主观题
                subjectiveQuestions.add(questionWork);
            }
        }
        if (!choiceQuestions.isEmpty()) {
            data.put("选择题", choiceQuestions);
            tagCount += 1;
        }
        if (!judgmentQuestions.isEmpty()) {
            tagCount += 1;
            data.put("判断题", judgmentQuestions);
        }
        if (!blankQuestions.isEmpty()) {
            tagCount += 1;
            data.put("填空题", blankQuestions);
        }
        if (!subjectiveQuestions.isEmpty()) {
            tagCount += 1;
            data.put("主观题", subjectiveQuestions);
        }
        return data;
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return true;
    }

    @Override
    protected void initViews() {
        // bindData depends on the fields and views set here; missing arguments leave the fields at
        // their defaults.
        Bundle argument = getArguments();
        if (argument != null) {
            workDetail = (M_WorkDetail) argument.getSerializable(PARAM_WORKDETAIL);
            workType = (String) argument.get(PARAM_WORKTYPE);
            workId = argument.getString(PARAM_WORKID);
            finishStatus = argument.getString(PARAM_FINISHSTATUS);
            subStatus = argument.getString(PARAM_SUBSTATUS);
            mIsGetWork = argument.getBoolean(PARAM_IS_GET_WORK);
        }
        mListView = (VPullListView) bindView(R.id.list);
        mTv_homework_title = (TextView) bindView(R.id.tv_homework_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, using the same topic name and the same
        // observable instance.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    private void registerObservable() {
        praiseSyscEventObservable = RxBusManager.getInstance().register(PraiseSyscEvent.class.getName(), PraiseSyscEvent.class);
        // Handled on the main thread, so updates to questionWorks happen on the same thread as the
        // list adapters. Only the first question whose queId equals the event's answerId is
        // changed.
        praiseSyscEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PraiseSyscEvent>() {
                    @Override
                    public void call(PraiseSyscEvent praiseSyscEvent) {
                        for (M_Question_work questionWork : questionWorks) {
                            if (praiseSyscEvent.getAnswerId().equals(questionWork.getQueId())) {
                                // Like maps to "1" and unlike to "0"; the count is stored as a
                                // string.
                                questionWork.setIsPraise(praiseSyscEvent.isLike() ? "1" : "0");
                                questionWork.setPraiseAmount(String.valueOf(praiseSyscEvent.getCount()));
                                break;
                            }
                        }
                        workDetail.setQuestions(questionWorks);
                    }
                });
    }

    private void unRegisterObservable() {
        if (praiseSyscEventObservable != null) {
            RxBusManager.getInstance().unregister(PraiseSyscEvent.class.getName(), praiseSyscEventObservable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //已经做过了就没得做
        if (isHomeworkDone()) {
            return;
        }
        // For types "4" and "5" one is subtracted, so position 3 gives index 2. For type "2" the
        // section count is subtracted, so with tagCount 2, position 5 gives index 3.
        int realPosition = 0;
        if ("5".equals(workType) || "4".equals(workType)) {
            realPosition = position - 1;
        } else {
            realPosition = position - tagCount;
        }
        HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, finishStatus, workDetail, realPosition, isLookAnswer, mIsGetWork);
    }

    /**
     * Both click handlers check this first; it returns false, so they always go on to open the
     * question.
     */
    private boolean isHomeworkDone() {
        return false;
    }

    public void lookAnswer() {
    }

    @Override
    public void onItemClick(String queId) {
        //已经做过了就没得做
        if (isHomeworkDone()) {
            return;
        }
        // A linear search for queId gives an index into the sorted questionWorks, which matches
        // the order of workDetail's questions set in bindData.
        int position = 0;
        for (; position < questionWorks.size(); position++) {
            M_Question_work questionWork = questionWorks.get(position);
            if (questionWork.getQueId().equals(queId)) {
                break;
            }
        }
        // fall back to the first question when the id is not found
        if (position >= questionWorks.size()) {
            position = 0;
        }
        HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, finishStatus, workDetail, position, isLookAnswer, mIsGetWork);
    }

    /**
     * Raw Comparator: a non-M_Question_work argument throws ClassCastException, and a null queType
     * on the left-hand question throws NullPointerException.
     */
    public class ComparatorM_Question_work implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            M_Question_work questionWork1 = (M_Question_work) lhs;
            M_Question_work questionWork2 = (M_Question_work) rhs;
            return questionWork1.getQueType().compareTo(questionWork2.getQueType());
        }
    }
}
