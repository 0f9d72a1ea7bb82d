/*
 * Lists the subjects in which the user has learned cards, fetched once when the views are built
 * and again on each pull-to-refresh. Tapping a subject passes its id and name to
 * CardHistoryDoneActivity, which uses them to load that subject's finished cards. After the first
 * request, pull-to-refresh is the only trigger for a reload, and the whole list comes back in one
 * request without paging.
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

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.card.adapter.CardLearnedAdapter;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class CardLearnedActivity extends XLBaseActivity implements OnRefreshLoadMoreListener {

    /**
     * Created after the adapter and list view exist, because the fetchData call at the end of
     * initViews depends on it.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;
    //RecyclerView
    private XLRecyclerView mCardLearnedRecyclerView;
    private CardLearnedAdapter mCardLearnedAdapter;

    public static void start(Activity context) {
        Intent intent = new Intent(context, CardLearnedActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mCardLearnedAdapter = new CardLearnedAdapter();
        mCardLearnedRecyclerView = bindView(R.id.rv_cardLearned_list);
        mCardLearnedRecyclerView.setAdapter(mCardLearnedAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardLearnedRecyclerView, mCardLearnedAdapter, this);

        mCardLearnedRecyclerView.setOnRefreshListener(this);
        // Opaque grey 1dp dividers with no padding, left out after the header and after the last
        // row.
        mCardLearnedRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setLastHide(true)
                .hideHeaderSplit(true)
                .setHeight(DisplayUtil.dip2px(1))
                .setColor(0xFFDBD9D9)
                .build());

        mCardLearnedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both values come from the same tapped item and become the intent extras that
                // CardHistoryDoneActivity reads in initParams.
                CardHistoryDoneActivity.start(CardLearnedActivity.this, mCardLearnedAdapter.getItem(position).subjectId, mCardLearnedAdapter.getItem(position).subjectName);
            }
        });
        fetchData();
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
        setContentView(R.layout.activity_card_learned);
        StatusBarUtil.setTransparent(this);
        // Unlike the other card screens, which only make the status bar transparent, this one also
        // switches it to dark text.
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }


    private void fetchData() {
        // The learned endpoint takes no subject, so every refresh asks for the whole list.
        mRecyclerViewHelper.query(MagicApi.ready.learned(), new ReqCallBackV2<RE_CardSubject>() {

            @Override
            public void onReqSuccess(RE_CardSubject result) {
                // The wrapper itself is the list given to the helper, and a null wrapper means the
                // helper is not called for this response.
                if (result.wrapper != null) {
                    mRecyclerViewHelper.handleDataSuccess(result.wrapper);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }
}
