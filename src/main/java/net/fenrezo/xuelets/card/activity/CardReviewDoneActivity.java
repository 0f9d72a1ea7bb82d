/*
 * Shows one subject's correctly answered cards as a paged list with pull-to-refresh and load-more.
 * From this list the user can send a single card back to review, or start a practice session.
 * fetchData pages with a createTime cursor kept in mCreateTime. A refresh clears the cursor, each
 * successful page moves it to the last card's createTime, and load-more sends it back to the
 * server. Only a refresh rebuilds the header with the total count and decides whether the review
 * button shows. Returning from practice with RESULT_OK reloads from the first page.
 */
package net.fenrezo.xuelets.card.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.card.adapter.CardReviewDoneAdapter;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.model.RE_WrongQuestion;
import net.fenrezo.xuelets.card.view.CardReviewDoneHeaderView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * 卡片复习记录-已答对
 */
public class CardReviewDoneActivity extends XLBaseActivity implements
        ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    private XLRecyclerView mCardReviewDoneRecyclerView;
    private CardReviewDoneAdapter mCardReviewDoneAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * Request code for the practice screen opened from the review button. onActivityResult reloads
     * only when this code returns with RESULT_OK.
     */
    private static final int REQUEST_CODE_TO_REVIEW_AGAIN = 1002;
    public static final String EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID";
    public static final String EXTRA_SUBJECT_NAME = "EXTRA_SUBJECT_NAME";

    private String mSubjectId;
    private String mSubjectName;
    private TextView mTvCardReviewDoneReview;
    /**
     * Paging cursor holding the createTime of the last card received so far. It is a boxed Long so
     * that null can mean "start from the first page".
     */
    private Long mCreateTime;

    /**
     * Starts this screen for a result, so the calling fragment gets the outcome under requestCode.
     * The subject id and name travel as extras and are read back in initParams.
     */
    public static void start(Fragment fragment, String subjectId, String subjectName
            , int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), CardReviewDoneActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_SUBJECT_NAME, subjectName);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionBar = bindView(R.id.rl_cardReviewDone_actionBar);
        actionBar.setTitle(mSubjectName);

        mCardReviewDoneAdapter = new CardReviewDoneAdapter();
        mCardReviewDoneRecyclerView = bindView(R.id.rv_cardReviewDone_list);
        mCardReviewDoneRecyclerView.setAdapter(mCardReviewDoneAdapter);
        // Shows the empty indicator until the first response replaces it.
        mCardReviewDoneRecyclerView.indicatorEmpty();

        // Only clicks on the "again" view reach reviewAgain. CardReviewDoneAdapter registers that
        // view for child clicks in convert.
        mCardReviewDoneAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_cardReviewDone_again) {
                    reviewAgain(position);
                }
            }
        });

        // This activity serves as the loading-indicator listener, the error-reload listener, the
        // refresh listener and the load-more listener, so every reload path ends in fetchData.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardReviewDoneRecyclerView, mCardReviewDoneAdapter, this);
        mCardReviewDoneRecyclerView.setOnLoadMoreListener(this);
        mCardReviewDoneRecyclerView.setErrorReloadListener(this);
        mCardReviewDoneRecyclerView.setOnRefreshListener(this);
        mTvCardReviewDoneReview = findViewById(R.id.tv_cardReviewDone_review);
        // Gives the review button a blue background with 10dp rounded corners. Its clicks go to
        // onClick.
        mTvCardReviewDoneReview.setBackground(XLRoundDrawable.backGroundColor(0xFF4F80FA).setAllRoundDp(10).build());
        mTvCardReviewDoneReview.setOnClickListener(this);

        fetchData(true);
    }

    private void fetchData(final boolean isRefresh) {
        // A refresh drops the cursor so the request starts at the first page. Load-more keeps the
        // cursor left by the previous success.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (isRefresh) {
            mCreateTime = null;
        }
        mRecyclerViewHelper.query(
                MagicApi.ready.wqList(mSubjectId, 2, mCreateTime), new ReqCallBackV2<RE_WrongQuestion>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                        // Any failure hides the review button, including a failed load-more.
                        mTvCardReviewDoneReview.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReqSuccess(RE_WrongQuestion result) {
                        // dealDate receives the cursor before it moves, that is, the previous
                        // page's last createTime. The cursor must therefore be updated only after
                        // this call.
                        mRecyclerViewHelper.handleDataSuccess(result.dealDate(mCreateTime));
                        // An empty page leaves the cursor unchanged. If a page ends with a card
                        // whose createTime is T, the next load-more sends T.
                        if (result.wrapper.wqList.size() > 0) {
                            mCreateTime = result.wrapper.wqList.get(result.wrapper.wqList.size() - 1).createTime;
                        }
                        if (isRefresh) {
                            // Old headers are removed first so repeated refreshes do not stack
                            // headers. Load-more pages keep the header built on the last refresh.
                            mCardReviewDoneAdapter.removeAllHeaderView();
                            CardReviewDoneHeaderView view = new CardReviewDoneHeaderView(CardReviewDoneActivity.this);
                            view.setData(result.wrapper.totalNum);
                            mCardReviewDoneAdapter.addHeaderView(view);
                            // For example, totalNum 0 hides the button and totalNum 5 shows it.
                            if (result.wrapper.totalNum > 0) {
                                mTvCardReviewDoneReview.setVisibility(View.VISIBLE);
                            } else {
                                mTvCardReviewDoneReview.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    /**
     * Looks up the card by its adapter position at click time. On success it removes the row at
     * that same position.
     */
    private void reviewAgain(final int position) {

        M_Card item = mCardReviewDoneAdapter.getItem(position);
        MagicApi.ready.wqReset(mSubjectId, item.cardId)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mCardReviewDoneAdapter.remove(position);
                        ToastUtil.xToastGreen("卡片已移至待复习");
                        // After the last row is removed, the empty indicator returns and the
                        // review button is hidden.
                        if (mCardReviewDoneAdapter.getDataSize() == 0) {
                            mCardReviewDoneRecyclerView.indicatorEmpty();
                            mTvCardReviewDoneReview.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Practice may have changed which cards count as answered correctly, so the list reloads
        // from the start.
        if (requestCode == REQUEST_CODE_TO_REVIEW_AGAIN && resultCode == RESULT_OK) {
            fetchData(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.tv_cardReviewDone_review) {
            // Launched for a result under REQUEST_CODE_TO_REVIEW_AGAIN, so a RESULT_OK return
            // triggers a refresh in onActivityResult.
            FlashCardAnswerActivity.startWrongPractice(this, null, mSubjectId, mSubjectName, 2, REQUEST_CODE_TO_REVIEW_AGAIN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_review_done);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload restarts from the first page rather than retrying the failed page.
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more continues from the cursor, while pull-to-refresh below resets it.
        fetchData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }
}
