/*
 * Lists the user's scores ten rows per page, optionally filtered by a subject picked from a popup.
 * mPageIndex is shared state: a refresh resets it to 1 and loading more increments it.
 * getLearnScore treats page 1 as a refresh that replaces the rows, while later pages append to
 * them. Each response first ends the list's loading state and then updates the rows; the empty or
 * error view is shown only for page 1.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.StuLearnScoreAdapter;
import net.fenrezo.space.model.re.RE_MyScoreList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.StuLearnScoreHelper;

public class MyScoreActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final int PAGE_SIZE = 10;

    private XRecyclerView mRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvSelect;
    private StuLearnScoreHelper mLearnScoreHelper;

    private StuLearnScoreAdapter mAdapter;
    /**
     * 1-based page number for the next request; 1 marks a refresh.
     */
    private int mPageIndex = 1;
    /**
     * Null until a subject is picked from the filter popup, and sent as is with every score
     * request.
     */
    private String mSubjectId;

    public static void show(Context context) {
        context.startActivity(new Intent(context, MyScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_score);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mLearnScoreHelper = new StuLearnScoreHelper(this);
        mRecyclerView = bindView(R.id.xrv_my_score);
        mLoadingIndicatorView = bindView(R.id.liv_my_score);
        mTvSelect = bindViewWithClick(R.id.tv_select_lesson);
        UIUtils.trySetRippleBg(mTvSelect);

        mLoadingIndicatorView.readyForWork(this, mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StuLearnScoreAdapter(new ArrayList<RE_MyScoreList.WrapperBean.MyScoreRow>());
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                mPageIndex = 1;
                getLearnScore();
                mLearnScoreHelper.fetchSubjectFilterList(null);
            }
        });

        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndex++;
                getLearnScore();
            }
        });
    }

    @Override
    public void bindDatas() {
        mRecyclerView.refresh();
    }

    private void getLearnScore() {
        // Taken before the request, so the callback still knows whether this was a first-page load
        // if mPageIndex changes while the request is in flight.
        final boolean isRefresh = mPageIndex == 1;
        Api.ready.getMyScoreList(mSubjectId, mPageIndex, PAGE_SIZE).request(new ReqCallBack<RE_MyScoreList>() {
            @Override
            public void onReqSuccess(RE_MyScoreList result) {
                // A response without a wrapper is handled like a failure with an empty message, so
                // the list's loading state is still ended.
                if (result.wrapper == null) {
                    onReqFailed("");
                    return;
                }

                resetRecyclerView(result.wrapper.rows, isRefresh);

                bindList(result.wrapper.rows, isRefresh);

                // An empty first page shows the empty view; an empty later page only ends loading
                // through resetRecyclerView.
                if (isRefresh && CommonUtil.isEmpty(result.wrapper.rows)) {
                    mLoadingIndicatorView.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Passing null makes a failed load-more end as "no more"; only a failed refresh
                // shows the error view with the message.
                resetRecyclerView(null, isRefresh);
                if (isRefresh) {
                    mLoadingIndicatorView.error(errorMessage);
                }
            }
        });
    }

    /**
     * On refresh the old rows are dropped before the new ones are added. A null list leaves the
     * rows cleared or unchanged, and the adapter is redrawn either way.
     */
    private void bindList(List<RE_MyScoreList.WrapperBean.MyScoreRow> list, boolean isRefresh) {
        if (isRefresh) {
            mAdapter.getObjects().clear();
        }
        if (list != null) {
            mAdapter.getObjects().addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Ends whichever list action is running. A refresh always completes, and a later page
     * completes when it brought rows. A null or empty later page marks the list as having no more
     * to load: page 3 returning zero rows calls noMoreLoading.
     */
    private void resetRecyclerView(List<RE_MyScoreList.WrapperBean.MyScoreRow> list, boolean isRefresh) {
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else if (!CommonUtil.isEmpty(list)) {
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.noMoreLoading();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.success();
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.tv_select_lesson) {
            mLearnScoreHelper.showStuSubjectFilter(v, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String subjectId, String subjectName) {
                    mSubjectId = subjectId;
                    mTvSelect.setText(subjectName);
                    mLoadingIndicatorView.success();
                    mRecyclerView.refresh();
                }
            });
        }
    }

}
