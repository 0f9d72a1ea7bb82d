/*
 * Lists the subjects in which the user has pending flash-card tasks, in a pull-to-refresh list
 * that is reloaded on every resume. A tapped row opens the wrong-question review screen when its
 * subject id equals the TASK_WRONG_SUBJECT_ID marker. Any other row is routed to the task screen
 * with that subject's id and name. A separate button opens the learned-subjects screen through
 * onClick. Fetching and result handling both go through the XLRecyclerViewHelper that initViews
 * creates.
 */
package net.fenrezo.xuelets.card.fragment;

import android.view.View;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.card.activity.CardLearnedActivity;
import net.fenrezo.xuelets.card.activity.CardReviewWrongActivity;
import net.fenrezo.xuelets.card.adapter.CardMyWorkAdapter;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

@Route("FRAGMENT_FLASH_CARD")
public class CardMyWorkFragment extends XLBaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Subject id that marks the wrong-question review entry in the task list rather than a real
     * subject. It is compared with equals on the constant, so a row with a null subjectId simply
     * takes the routed path.
     */
    public static final String TASK_WRONG_SUBJECT_ID = "000";
    private CardMyWorkAdapter mCardMyWorkAdapter;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    private XLRecyclerView mCardMyWorkRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_my_work;
    }

    @Override
    protected void initViews() {
        mCardMyWorkAdapter = new CardMyWorkAdapter();
        // Taps on this button end up in onClick, which matches on its id.
        bindViewWithClick(R.id.iv_cardMyWork_toLearned);
        mCardMyWorkRecyclerView = bindView(R.id.rv_cardMyWork_list);
        mCardMyWorkRecyclerView.setAdapter(mCardMyWorkAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardMyWorkRecyclerView, mCardMyWorkAdapter, this);
        mCardMyWorkRecyclerView.setOnRefreshListener(this);
        mCardMyWorkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RE_CardSubject.CardSubject item = mCardMyWorkAdapter.getItem(position);
                //复习错题
                if (TASK_WRONG_SUBJECT_ID.equals(item.subjectId)) {
                    CardReviewWrongActivity.start(getActivity());
                    return;
                }
                // Every row other than the marker goes through the router with the row's subjectId
                // and subjectName under exactly these keys, which the target screen reads.
                XLRouteHelper.want("happyCard/task")
                        .param("subjectId", item.subjectId)
                        .param("subjectName", item.subjectName)
                        .go(CardMyWorkFragment.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cardMyWork_toLearned) {
            CardLearnedActivity.start(getActivity());
        }
    }

    @Override
    public void bindDatas() {

    }

    private void fetchData() {
        mRecyclerViewHelper.query(MagicApi.ready.taskSubjects(), new ReqCallBackV2<RE_CardSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_CardSubject re_cardSubject) {
                // A success without a wrapper leaves the list as it was, since neither helper
                // method is called.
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
        // Fetching on each resume refreshes the task list after the user comes back from a task,
        // review or learned screen.
        fetchData();
    }
}
