/*
 * Shows a paged list of the student's wrong answers, with a horizontal subject bar above it that
 * filters the list. The subject and period come from the intent extras set by the second start
 * method, and they are kept as mutable fields so that a subject tap can change the filter. Each
 * list refresh or load-more goes through getWrongAnswer, which fills mArrayList in place for the
 * adapter. The subject bar is loaded separately by getWrongAnswerCount into mArrayListSubject.
 * Each list request sends the current student id, the mSubjectId, the page number and the page
 * size.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.QuestionDetailAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.PracticeDetailList;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

/**
 * 错题本列表
 */

public class WrongAnswerActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Built over mArrayList, so every change to that list must be followed by notifyDataSetChanged
     * on this adapter.
     */
    private QuestionDetailAdapter mAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, WrongAnswerActivity.class);
        context.startActivity(starter);
    }

    /**
     * Intent extra keys shared by the second start method and initParams.
     */
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    /**
     * Both stay null when the activity is opened through the no-argument start method, and that
     * null is then passed on to the API calls.
     */
    private String mPeriodType;
    private String mSubjectId;

    public static void start(Context context, String periodType, String subjectId) {
        Intent starter = new Intent(context, WrongAnswerActivity.class);
        starter.putExtra(PARAM_PERIOD_TYPE, periodType);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        context.startActivity(starter);
    }

    /**
     * Page size sent with each list request.
     */
    private static final int PARAM_PER_PAGE = 20;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a page that returned
     * items.
     */
    private int mPage;

    private XRecyclerView mRvHistoryAnswerList;
    private LoadingIndicatorView mLoadingIndicatorView;

    private RecyclerView mRecyclerView;
    private SubjectSelectAdapter mSubjectSelectAdapter;

    /**
     * Backing lists owned by this activity and handed by reference to the two adapters, so they
     * are cleared and filled in place rather than replaced.
     */
    private ArrayList<QuestionDetailListBean> mArrayList;
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_answer);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        // The lists are created here, so this must run before initViews, which hands them to the
        // adapters.
        mArrayList = new ArrayList<>();
        mArrayListSubject = new ArrayList<>();

        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_subject_select);
        mRvHistoryAnswerList = bindView(R.id.rv_history_answer_list);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        // The answer list runs vertically, and the subject bar below is a horizontal list over
        // mArrayListSubject.
        mAdapter = new QuestionDetailAdapter(mArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvHistoryAnswerList.setLayoutManager(layoutManager);
        mRvHistoryAnswerList.setAdapter(mAdapter);

        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager1);
        mRecyclerView.setAdapter(mSubjectSelectAdapter);

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<QuestionDetailListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<QuestionDetailListBean> adapter, View itemView, QuestionDetailListBean data, int position) {
                // A question type of 4 only shows a toast, and every other type opens the detail
                // page with the tapped item and its position.
                if (4 == data.getQuestionType()) {
                    /*
                    主观题
                     */
                    ToastUtil.shortShow(WrongAnswerActivity.this, "主观题暂时无法查看");
                } else {
                    /*
                    客观题
                     */
                    PracticeQuestionDetailActivity.start(WrongAnswerActivity.this, data, position);
                }
            }
        });
        mSubjectSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View itemView, SubjectListCount.SubjectCountListBean data, int position) {

                // The tapped subject becomes the filter, and exactly one entry, the tapped one, is
                // marked checked before the bar is redrawn.
                mSubjectId = data.getSubjectId();
                for (int i = 0; i < mArrayListSubject.size(); i++) {
                    if (i == position) {
                        mArrayListSubject.get(i).setCheck(true);
                    } else {
                        mArrayListSubject.get(i).setCheck(false);
                    }
                }
                mSubjectSelectAdapter.notifyDataSetChanged();

                // Scrolls back to the top and then refreshes, so the refresh listener reloads page
                // 1 for the new subject.
                mRvHistoryAnswerList.scrollToPosition(0);
                mRvHistoryAnswerList.refresh();
            }
        });

        // Wires the indicator to the list and to this activity as its listener, so that a retry
        // from the error state comes back through onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mRvHistoryAnswerList);
        mRvHistoryAnswerList.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                getWrongAnswer(false);
            }
        });
        mRvHistoryAnswerList.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getWrongAnswer(true);
            }
        });

        // The first refresh fires onRefresh, which loads page 1, and the subject counts are
        // requested alongside it.
        mRvHistoryAnswerList.refresh();

        getWrongAnswerCount();

    }

    /**
     * Loads one page into mArrayList: false starts over from page 1 and replaces the list, true
     * appends the page at mPage.
     */
    private void getWrongAnswer(final boolean isLoadMore) {

        if (!isLoadMore) {
            mPage = 1;
        }
        // For example, a refresh sets mPage to 1, and if 20 items come back mPage becomes 2, so
        // the next load-more asks for page 2.
        LearnRecordApi.ready.wrongAnswerList(LoginManager.getInstance().getChildrenStudentId(), mSubjectId, mPage, PARAM_PER_PAGE, mPeriodType)
                .request(new ReqCallBack<PracticeDetailList>() {
                    @Override
                    public void onReqSuccess(PracticeDetailList result) {

                        mLoadingIndicatorView.success();
                        List<QuestionDetailListBean> questionDetailList = result.getQuestionDetailList();

                        // The list is cleared only on a refresh, and only once the response
                        // arrives, so the old items stay visible while it loads.
                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            mArrayList.clear();
                            mRvHistoryAnswerList.refreshComplete();
                        }

                        // An empty page leaves mPage unchanged, and on load-more it also tells the
                        // list that there is nothing further to load.
                        if (!CommonUtil.isEmpty(questionDetailList)) {
                            mArrayList.addAll(questionDetailList);
                            mPage++;
                        } else if (isLoadMore) {
                            mRvHistoryAnswerList.noMoreLoading();
                        }

                        // The empty state is shown only when the whole list is empty, not just
                        // when one page came back empty.
                        if (CommonUtil.isEmpty(mArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }

                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                        // Falls back to a generic server-error toast when the failure carries no
                        // message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(WrongAnswerActivity.this, "服务器错误");
                        } else {
                            ToastUtil.shortShow(WrongAnswerActivity.this, errorMsg);
                        }
                        if (isLoadMore) {
                            mRvHistoryAnswerList.loadMoreComplete();
                        } else {
                            mRvHistoryAnswerList.refreshComplete();
                        }
                        // Puts the indicator into its error state for both a refresh and a
                        // load-more failure, after ending the list's spinner.
                        mLoadingIndicatorView.error();
                    }
                });
    }

    /**
     * Fills the subject bar. It is called on creation and on retry, but not on a subject tap.
     */
    private void getWrongAnswerCount() {

        LearnRecordApi.ready.wrongAnswerCount(LoginManager.getInstance().getChildrenStudentId(), mSubjectId, mPeriodType)
                .request(new ReqCallBack<SubjectListCount>() {
                    @Override
                    public void onReqSuccess(SubjectListCount result) {
                        // Cleared even when the response has no subjects, so an empty result
                        // leaves the bar empty.
                        mArrayListSubject.clear();
                        List<SubjectListCount.SubjectCountListBean> subjectCountList = result.getSubjectCountList();
                        if (!CommonUtil.isEmpty(subjectCountList)) {
                            // Marks the list against the current mSubjectId before it is shown, so
                            // that an entry for the incoming subject can appear selected.
                            QuestionUtil.setCheckSubject(mSubjectId, subjectCountList);
                            mArrayListSubject.addAll(subjectCountList);
                        }
                        mSubjectSelectAdapter.notifyDataSetChanged();
                    }

                    // A failure does nothing, which leaves the previous subject list in place.
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
    }

    /**
     * A retry from the error state reloads both the list from page 1 and the subject bar.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getWrongAnswer(false);
        getWrongAnswerCount();
    }

    /**
     * Routes the title bar's taps: the left image closes the page, and the right text opens the
     * history page with the current period and subject.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            HistoryWrongActivity.start(WrongAnswerActivity.this, mPeriodType, mSubjectId);
        }
    }
}
