/*
 * Lists the cards a user has finished in one subject, loading further pages through a cursor. The
 * subject id and name arrive through the intent extras set in start, and the name titles both the
 * action bar and the header. fetchData(true) resets the cursor and reloads from the start; it runs
 * on open, on refresh and on error reload. fetchData(false), run on load-more, continues from
 * mFinishTime, the finishTime of the last card already received. Tapping a card opens
 * CardDetailActivity with that card.
 */
package net.fenrezo.xuelets.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.card.adapter.CardHistoryDoneAdapter;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.model.RE_HistoryCard;
import net.fenrezo.xuelets.card.view.CardHistoryDoneHeaderView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * Path：net.fenrezo.xuelets.card.activity
 */
public class CardHistoryDoneActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {


    public static final String EXTRA_SUBJECT_ID = "EXTRA_SUBJECT_ID";
    public static final String EXTRA_SUBJECT_NAME = "EXTRA_SUBJECT_NAME";

    private XLRecyclerViewHelper mRecyclerViewHelper;
    //RecyclerView
    private XLRecyclerView mCardHistoryDoneRecyclerView;
    private CardHistoryDoneAdapter mCardHistoryDoneAdapter;

    //请求所传入的参数finishTime
    private String mSubjectId;
    private String mSubjectName;
    /**
     * Paging cursor: null asks for the first page, and otherwise it holds the finishTime of the
     * last card received so far; it is boxed so that null can be passed to the request.
     */
    private Long mFinishTime;

    /**
     * Added once in initViews and afterwards only updated with data from refresh responses, never
     * rebuilt.
     */
    CardHistoryDoneHeaderView mHeaderView;

    public static void start(Activity context, String subjectId, String subjectName) {
        Intent intent = new Intent(context, CardHistoryDoneActivity.class);
        intent.putExtra(EXTRA_SUBJECT_ID, subjectId);
        intent.putExtra(EXTRA_SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mSubjectId = getIntent().getStringExtra(EXTRA_SUBJECT_ID);
        mSubjectName = getIntent().getStringExtra(EXTRA_SUBJECT_NAME);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.rl_cardHistory_actionBar);
        actionbarLayout.setTitle(mSubjectName);
        mCardHistoryDoneAdapter = new CardHistoryDoneAdapter();
        mCardHistoryDoneRecyclerView = bindView(R.id.rv_cardHistory_list);

        mCardHistoryDoneRecyclerView.setAdapter(mCardHistoryDoneAdapter);

        // Opaque grey 1dp dividers with 22dp padding, left out after the header and after the last
        // row.
        mCardHistoryDoneRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setColor(0xFFDBD9D9)
                .hideHeaderSplit(true)
                .setLastHide(true)
                .setHeight(DisplayUtil.dip2px(1))
                .setPadding(DisplayUtil.dip2px(22))
                .build());
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardHistoryDoneRecyclerView, mCardHistoryDoneAdapter, this);

        mCardHistoryDoneRecyclerView.setOnLoadMoreListener(this);
        mCardHistoryDoneRecyclerView.setErrorReloadListener(this);
        mCardHistoryDoneRecyclerView.setOnRefreshListener(this);

        // Keeps the header visible while the adapter shows its empty view.
        mCardHistoryDoneAdapter.setHeaderAndEmpty(true);

        mCardHistoryDoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is handed to CardDetailActivity, which reads it back as a
                // Serializable extra.
                CardDetailActivity.start(CardHistoryDoneActivity.this, mCardHistoryDoneAdapter.getItem(position));
            }
        });
        mHeaderView = new CardHistoryDoneHeaderView(CardHistoryDoneActivity.this);
        mCardHistoryDoneAdapter.addHeaderView(mHeaderView);
        // The first page is requested here, once per activity creation, not in onResume.
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_history_done);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData(true);
    }

    private void fetchData(final boolean isRefresh) {
        // The mode is set before the query so the helper has it when this request's result
        // arrives.
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (isRefresh) {
            // Clearing the cursor makes the request start from the first page, while load-more
            // keeps it set.
            mFinishTime = null;
        }
        ReqCallBackV2<RE_HistoryCard> callBack = new ReqCallBackV2<RE_HistoryCard>() {
            @Override
            public void onReqSuccess(RE_HistoryCard result) {
                // The helper gets the page before the cursor moves, and the same list drives both
                // steps.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.finishCards);
                ArrayList<M_Card> list = result.wrapper.finishCards;
                if (list != null && list.size() > 0) {
                    // Example: if the last card of a page has finishTime 500, the next load-more
                    // calls historyCard(id, 500). An empty or null page leaves the cursor
                    // unchanged, so a repeated load-more asks from the same position.
                    mFinishTime = result.wrapper.finishCards.get(result.wrapper.finishCards.size() - 1).finishTime;
                }
                // Header data comes only from refresh responses, so load-more pages never
                // overwrite it.
                if (isRefresh) {
                    mHeaderView.setData(result.wrapper, mSubjectName);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        };
        mRecyclerViewHelper.query(MagicApi.ready.historyCard(mSubjectId, mFinishTime), callBack);
    }
}
