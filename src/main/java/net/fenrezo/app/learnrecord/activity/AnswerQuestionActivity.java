/*
 * Shows a list of answered questions in one of three modes, chosen by the value stored under
 * PARAM_ACTIVITY_TYPE: current challenge, endless-challenge history or task history. The static
 * start methods pack the mode, ids and titles into the intent. initParams reads them back,
 * initViews wires the action bar, adapter and recycler helper, and bindDatas triggers the first
 * load. Every load goes through mRecyclerViewHelper.query, and each success replaces
 * mQuestionDetailBeanArrayList before the helper displays it. Tapping an item opens a question
 * screen fed either from that flat list or from the per-order groups in mQuestionSparseArray.
 * Pull-to-refresh and the error reload both re-run the same mode's load.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.AnswerQuestionAdapter;
import net.fenrezo.app.learnrecord.model.HistoryQuestionDTO;
import net.fenrezo.app.learnrecord.model.QuestionDto;
import net.fenrezo.app.learnrecord.model.Re_EndlessHistory;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

/**
 * 答题页面
 */
public class AnswerQuestionActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {


    /**
     * These three public values are the possible mode values stored under PARAM_ACTIVITY_TYPE;
     * getData compares mType against them.
     */
    public static final String PARAM_ACTIVITY_CURRENT = "PARAM_ACTIVITY_CURRENT";
    public static final String PARAM_ACTIVITY_HISTORY = "PARAM_ACTIVITY_HISTORY";
    public static final String PARAM_ACTIVITY_HISTORY_ENDLESS = "PARAM_ACTIVITY_HISTORY_ENDLESS";
    private static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";
    private static final String PARAM_TASK_ID = "PARAM_TASK_ID";
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_RIGHT_TITLE = "PARAM_RIGHT_TITLE";
    private static final String PARAM_ACTIVITY_TYPE = "PARAM_ACTIVITY_TYPE";
    private static final String PARAM_COACH_MODE = "PARAM_COACH_MODE";

    private XLActionbarLayout mXlActionBarAnswerQuestion;
    private XLRecyclerView mRvAnswerQuestion;
    private AnswerQuestionAdapter mAdapter;
    /**
     * True when the mode is current or endless. In that case the adapter is built with true, and
     * item taps index mQuestionDetailBeanArrayList directly instead of the sparse array.
     */
    private boolean isHistoryType;

    private String mTaskId;
    private String mTitle;
    private String mType;

    private String mRightTitle;
    private String mChallengeId;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Stays 0 unless the five-argument startByHistory passed coachMode true, which stores 1. The
     * value is copied into every question screen parameter.
     */
    private int mCoachMode = 0;
    private ArrayList<QuestionDto.QuestionDetailBean> mQuestionDetailBeanArrayList;
    /**
     * Maps each task-history wrapper's order to its challengeQueList. Only getHistoryQuestionList
     * fills it, and only taps made when isHistoryType is false read it.
     */
    private SparseArray<ArrayList<QuestionDto.QuestionDetailBean>> mQuestionSparseArray;

    private void getCurrentQuestionList() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getCurrentQuestion(mChallengeId), new ReqCallBackV2<QuestionDto>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(QuestionDto result) {
                updateUI(result.wrapper);
            }
        });
    }

    private void getCurrentQuestionListDelay() {
        // The current-mode request is not sent directly; it runs through
        // QuestionUtil.executePerormance, with this activity passed along.
        QuestionUtil.executePerormance(new Runnable() {
            @Override
            public void run() {
                getCurrentQuestionList();
            }
        }, this);
    }

    /**
     * A null or unrecognised mType falls through to the task-history load, which queries by
     * mTaskId.
     */
    private void getData() {
        if (PARAM_ACTIVITY_CURRENT.equals(mType)) {
            getCurrentQuestionListDelay();
        } else if (PARAM_ACTIVITY_HISTORY_ENDLESS.equals(mType)) {
            getEndlessQuestion();
        } else {
            getHistoryQuestionList();
        }
    }

    private void getEndlessQuestion() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getEndlessQuestion(mChallengeId), new ReqCallBackV2<Re_EndlessHistory>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
            }

            @Override
            public void onReqSuccess(Re_EndlessHistory result) {
                // An empty wrapper list is reported through onReqFailed with a fixed error code
                // and empty message, so the helper shows its error state rather than an empty
                // list.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    onReqFailed("服务器错误", "");
                    return;
                }
                updateUI(result.wrapper);
            }
        });


    }

    private void getHistoryQuestionList() {
        mRecyclerViewHelper.query(LearnRecordApi.ready.getHistoryQuestion(mTaskId),
                new ReqCallBackV2<HistoryQuestionDTO>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onReqSuccess(HistoryQuestionDTO result) {
                        // The list is displayed in converted form while the groups are rebuilt
                        // below. Clearing first drops orders missing from a refresh: if orders 1,
                        // 2 and 3 were loaded and a refresh returns only 1 and 2, group 3 would
                        // otherwise linger. If two wrappers share an order, the later one
                        // overwrites the earlier.
                        updateUI(LearnHelper.toQuestionDto(result.wrapper));
                        if (!CommonUtil.isEmpty(mQuestionSparseArray)) {
                            mQuestionSparseArray.clear();
                        }
                        for (HistoryQuestionDTO.WrapperBean wrapperBean : result.wrapper) {
                            mQuestionSparseArray.put(wrapperBean.order, wrapperBean.challengeQueList);
                        }
                    }
                });
    }

    /**
     * The challenge id drives the current-mode request; the task id is kept so that a right-title
     * tap can open task history.
     */
    public static void startByCurrent(Context context, String challengeId, String taskId, String title, String rightTitle) {
        Intent starter = new Intent(context, AnswerQuestionActivity.class);
        starter.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_CURRENT);
        starter.putExtra(PARAM_TASK_ID, taskId);
        starter.putExtra(PARAM_CHALLENGE_ID, challengeId);
        starter.putExtra(PARAM_TITLE, title);
        starter.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(starter);
    }

    public static void startByEndlessHistory(Context context, String challengeId, String title, String rightTitle) {
        Intent starter = new Intent(context, AnswerQuestionActivity.class);
        starter.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY_ENDLESS);
        starter.putExtra(PARAM_TITLE, title);
        starter.putExtra(PARAM_CHALLENGE_ID, challengeId);
        starter.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(starter);
    }

    public static void startByHistory(Context context, String taskId, String title, String rightTitle) {
        Intent starter = new Intent(context, AnswerQuestionActivity.class);
        starter.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY);
        starter.putExtra(PARAM_TASK_ID, taskId);
        starter.putExtra(PARAM_TITLE, title);
        starter.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        context.startActivity(starter);
    }

    /**
     * The coach flag is written only when true, so initParams falls back to 0 when it is absent.
     */
    public static void startByHistory(Context context, String taskId, String title, String rightTitle, boolean coachMode) {
        Intent starter = new Intent(context, AnswerQuestionActivity.class);
        starter.putExtra(PARAM_ACTIVITY_TYPE, PARAM_ACTIVITY_HISTORY);
        starter.putExtra(PARAM_TASK_ID, taskId);
        starter.putExtra(PARAM_TITLE, title);
        starter.putExtra(PARAM_RIGHT_TITLE, rightTitle);
        if (coachMode) {
            starter.putExtra(PARAM_COACH_MODE, 1);
        }
        context.startActivity(starter);
    }

    /**
     * Clearing and then copying keeps the flat list used by item taps identical to what the helper
     * shows. wrapperBeanList must not be null, because addAll throws on null.
     */
    private void updateUI(List<QuestionDto.QuestionDetailBean> wrapperBeanList) {
        mQuestionDetailBeanArrayList.clear();
        mQuestionDetailBeanArrayList.addAll(wrapperBeanList);
        mRecyclerViewHelper.handleDataSuccess(wrapperBeanList);
    }

    @Override
    public void bindDatas() {
        getData();
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void initParams() {
        mQuestionDetailBeanArrayList = new ArrayList<>();
        mQuestionSparseArray = new SparseArray<>();
        // initViews reads isHistoryType, mTitle and mRightTitle, so these must be set before it
        // runs.
        mType = getIntent().getStringExtra(PARAM_ACTIVITY_TYPE);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mTaskId = getIntent().getStringExtra(PARAM_TASK_ID);
        mTitle = getIntent().getStringExtra(PARAM_TITLE);
        mRightTitle = getIntent().getStringExtra(PARAM_RIGHT_TITLE);
        // When the extra is absent, getIntExtra returns the current field value, 0.
        mCoachMode = getIntent().getIntExtra(PARAM_COACH_MODE, mCoachMode);
        isHistoryType = PARAM_ACTIVITY_CURRENT.equals(mType) || PARAM_ACTIVITY_HISTORY_ENDLESS.equals(mType);

    }

    @Override
    protected void initViews() {
        mXlActionBarAnswerQuestion = (XLActionbarLayout) bindView(R.id.xl_action_bar_answer_question);
        mRvAnswerQuestion = (XLRecyclerView) bindView(R.id.rv_answer_question);
        mAdapter = new AnswerQuestionAdapter(isHistoryType);
        bindView(R.id.title_right_text);
        mXlActionBarAnswerQuestion.setTitle(mTitle);

        // 隐藏title_right
        if (TextUtils.isEmpty(mRightTitle)) {
            mXlActionBarAnswerQuestion.getTitleRightTextView().setVisibility(View.GONE);
        } else {
            mXlActionBarAnswerQuestion.getTitleRightTextView().setVisibility(View.VISIBLE);
            // Passing this as the listener routes right-title taps to the title_right_text branch
            // of onClick.
            mXlActionBarAnswerQuestion.setRightText(mRightTitle, this);
        }
        mRvAnswerQuestion.setAdapter(mAdapter);
        // All queries go through this helper, so getData must not run before initViews has created
        // it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvAnswerQuestion, mAdapter, this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LearnQuestionActivity.LearnQuestionParam param = new LearnQuestionActivity.LearnQuestionParam();
                param.mCoachMode = mCoachMode;
                // Example: when isHistoryType is true, tapping position 5 opens the whole flat
                // list at index 5. Otherwise, tapping an item with order 2 and realPosition 3
                // opens the group stored under order 2 at index 3. That group lookup returns null
                // if no wrapper had that order.
                if (isHistoryType) {
                    param.questionList = LearnHelper.toMQuestionListFromHistory(mQuestionDetailBeanArrayList);
                    param.questionIndex = position;
                } else {
                    ArrayList<QuestionDto.QuestionDetailBean> questionDetailBeenList = mQuestionSparseArray.get(mAdapter.getItem(position).order);
                    param.questionList = LearnHelper.toMQuestionListFromHistory(questionDetailBeenList);
                    param.questionIndex = mAdapter.getItem(position).realPosition;
                }
                // Opened screens always show the answers, and they are started with request code
                // 0.
                param.showAnswer = true;
                LearnHelper.startSmartQuestionActivity(AnswerQuestionActivity.this, param, 0);
            }
        });
        // Refresh reloads using whatever mode was read from the intent; the mode never changes
        // after initParams.
        mRvAnswerQuestion.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });
        // This activity's onErrorReLoadData is the reload target, and it re-runs getData.
        mRvAnswerQuestion.setErrorReloadListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_text) {
            // Opens a new task-history screen for mTaskId with a fixed title and an empty right
            // title, so that screen hides its own right text.
            startByHistory(this, mTaskId, "历史答题", "");
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        setStatusBarColor(getResources().getColor(R.color.color007bed));
    }

    /**
     * Invoked from the recycler's error view, through the listener set in initViews, to retry the
     * current mode's load.
     */
    @Override
    public void onErrorReLoadData() {
        getData();
    }
}
