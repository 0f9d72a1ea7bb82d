/*
 * Loads the user's and group's score totals and the per-subject scores in one request. When
 * subjects exist, the totals go into a header view added to the list and the subjects fill the
 * adapter. When there are none, the header is removed and the adapter shows its empty state. A
 * null wrapper goes to the failure path, and both refresh and retry simply rerun the load.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MyScoreAdapter;
import net.fenrezo.space.model.re.Re_MyTotalPraise;
import net.fenrezo.space.util.Api;

public class MyScoreFragment extends CircleBaseFragment implements LoadingIndicatorView.IListener {

    //views
    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;

    //adapter
    private MyScoreAdapter mMyScoreAdapter;

    //headview
    private View mHeadView;
    /**
     * These are looked up once in initHeadView and filled by bindHeadView after each non-empty
     * response.
     */
    private TextView mTvHeaderMyToday;
    private TextView mTvHeaderMyTotal;
    private TextView mTvHeaderGroupToday;
    private TextView mTvHeaderGroupTotal;


    public static MyScoreFragment newInstance() {
        return new MyScoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_my_score;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.loading_score_my);
        mXRecyclerView = bindView(R.id.xrc_score_my);

        //adapter
        mMyScoreAdapter = new MyScoreAdapter(new ArrayList<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>());
        // Automatic notification is off; the success path calls notifyDataSetChanged once after
        // clear and addAll.
        mMyScoreAdapter.setNotifyOnChange(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mMyScoreAdapter);

        // Registers this fragment for retry clicks, which call onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        // The header is only inflated here; it is attached to the list after a response with
        // subjects.
        initHeadView();
    }

    @Override
    public void bindDatas() {
        // The loading view is shown on every call, including refresh and retry, because both call
        // this method.
        mLoadingIndicatorView.loading();
        Api.ready.getMyTotalPraise().request(new ReqCallBack<Re_MyTotalPraise>() {
            @Override
            public void onReqSuccess(Re_MyTotalPraise result) {
                mLoadingIndicatorView.success();
                refreshComplete();
                Re_MyTotalPraise.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    // A missing wrapper goes to the failure path with a fixed message, which
                    // replaces the success state just set with the error view.
                    onReqFailed("网络错误");
                } else if (CommonUtil.isEmpty(wrapper.subjectScore)) {
                    //移除头布局
                    mXRecyclerView.removeHeadView(mHeadView);
                    //显示空布局
                    mMyScoreAdapter.emptyRecyclerView();
                } else {
                    //添加头布局
                    bindHeadView(wrapper);
                    // Clearing before addAll keeps repeated loads from duplicating subjects.
                    mMyScoreAdapter.clear();
                    mMyScoreAdapter.addAll(result.wrapper.subjectScore);
                    mMyScoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                refreshComplete();
                mLoadingIndicatorView.error(errorMsg);
            }
        });

    }

    private void bindHeadView(Re_MyTotalPraise.WrapperBean wrapper) {
        // The header is attached here rather than in initViews, so it only appears when there are
        // subjects to show.
        mXRecyclerView.addHeaderView(mHeadView);
        // %s formats whatever type the totals have; e.g. 3 gives "+ 3".
        mTvHeaderMyToday.setText(String.format("+ %s", wrapper.todayMyScore));
        mTvHeaderMyTotal.setText(String.format("我的评分：%s", wrapper.myScore));
        mTvHeaderGroupToday.setText(String.format("+ %s", wrapper.todayGroupScore));
        mTvHeaderGroupTotal.setText(String.format("小组评分：%s", wrapper.groupScore));
    }

    private void initHeadView() {
        // The recycler is passed only for layout parameters; attachToRoot is false because
        // addHeaderView attaches the view later.
        mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_score, mXRecyclerView, false);
        mTvHeaderMyToday = mHeadView.findViewById(R.id.tv_scoreTotal_today);
        mTvHeaderMyTotal = mHeadView.findViewById(R.id.tv_scoreTotal_my);
        mTvHeaderGroupToday = mHeadView.findViewById(R.id.tv_groupTotal_today);
        mTvHeaderGroupTotal = mHeadView.findViewById(R.id.tv_scoreTotal_group);
    }

    @Override
    public boolean doAction(String actionName, Object action) {
        return false;
    }

    //region 刷新

    @Override
    void refresh() {
        // A refresh reloads both the totals and the list through the same request.
        bindDatas();
    }

    //endregion

    //region loading 点击重试

    @Override
    public void onErrorReLoadData() {
        // A retry after an error reruns the full load, which first switches back to the loading
        // view.
        bindDatas();
    }

    //endregion


}
