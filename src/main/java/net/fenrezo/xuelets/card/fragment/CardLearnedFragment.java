/*
 * Shows the subjects the user has already studied as a pull-to-refresh list, and opens a subject's
 * finished-card history when a row is tapped. initViews wires the adapter, the
 * XLRecyclerViewHelper and this fragment as refresh listener to the one recycler view. fetchData
 * then sends the learned-subjects request through that helper and feeds the result back into it.
 * The list is requested again on every resume and on every pull to refresh, so it reflects changes
 * made in screens opened from it.
 */
package net.fenrezo.xuelets.card.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.card.activity.CardHistoryDoneActivity;
import net.fenrezo.xuelets.card.adapter.CardLearnedAdapter;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class CardLearnedFragment extends XLBaseFragment implements OnRefreshLoadMoreListener {

    private CardLearnedAdapter mCardLearnedAdapter;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private XLRecyclerView mCardLearnedRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_learned;
    }

    @Override
    protected void initViews() {
        mCardLearnedAdapter = new CardLearnedAdapter();
        mCardLearnedRecyclerView = bindView(R.id.rv_cardLearned_list);
        mCardLearnedRecyclerView.setAdapter(mCardLearnedAdapter);
        // fetchData and both request callbacks use this helper, so it must exist before the first
        // fetch from onResume or a refresh.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardLearnedRecyclerView, mCardLearnedAdapter, this);
        mCardLearnedRecyclerView.setOnRefreshListener(this);
        mCardLearnedRecyclerView.addItemDecoration(new DividerDecoration.Builder(getContext())
                .setLastHide(true).hideHeaderSplit(true).setHeight(DisplayUtil.dip2px(1f)).setColor(0xffdbd9d9).build());
        mCardLearnedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The subject id and name are read from the tapped row's model and passed on, so
                // the history screen is scoped to that one subject.
                CardHistoryDoneActivity.start(getActivity(), mCardLearnedAdapter.getItem(position).subjectId, mCardLearnedAdapter.getItem(position).subjectName);
            }
        });
    }

    @Override
    public void bindDatas() {

    }

    private void fetchData() {
        mRecyclerViewHelper.query(MagicApi.ready.learned(), new ReqCallBackV2<RE_CardSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CardSubject re_cardSubject) {
                // A success without a wrapper calls neither helper method, so the list keeps
                // whatever it showed before.
                if (re_cardSubject.wrapper != null) {
                    mRecyclerViewHelper.handleDataSuccess(re_cardSubject.wrapper);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means that returning from the history screen also refreshes the list.
        fetchData();
    }
}
