/*
 * Shows a paged game ranking for either the class or the whole country, chosen by a boolean
 * argument, with a header showing the current user's own rank. A refresh resets the page to 1 and
 * clears the list only after a successful response. Load-more appends the next page of 20 and
 * moves the page forward. Any failure, including a response with no wrapper, clears the list and
 * shows the error indicator. Tapping another student opens that student's space page; tapping the
 * user's own row does nothing.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.RankListAdapter;
import net.fenrezo.app.learnrecord.model.RE_SmartCoachRank;
import net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class RankListFragment extends XLBaseFragment implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_IS_COUNTRY = "PARAM_IS_COUNTRY";
    /**
     * Number of rows requested per page, sent together with mPage.
     */
    public static final int PARAM_PAGE_SIZE = 20;

    /**
     * Type codes sent to getGameRankList: 1 for the class ranking and 2 for the country ranking.
     */
    private static final int TYPE_RANK_LIST_CLASS = 1;
    private static final int TYPE_RANK_LIST_COUNTRY = 2;

    private XLRecyclerView mXLRecyclerView;
    private TextView mTvName;
    private TextView mTvSchool;
    private ImageView mIvRank;
    private TextView mTvRank;
    private ImageView mIvIcon;
    private TextView mTvClass;
    private TextView mTvDegree;
    private TextView mTvTime;


    private RankListAdapter mRankListAdapter;
    private boolean mIsCountry;
    /**
     * The next page to request. A refresh sets it to 1, and it goes up only after a page that
     * returned rows.
     */
    private int mPage = 0;

    public static RankListFragment newInstance(boolean isCountry) {
        Bundle bundle = new Bundle();
        RankListFragment rankListFragment = new RankListFragment();
        bundle.putBoolean(PARAM_IS_COUNTRY, isCountry);
        rankListFragment.setArguments(bundle);
        return rankListFragment;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // When there are no arguments, or the key is missing, it stays false and the class ranking
        // is shown.
        if (getArguments() != null) {
            mIsCountry = getArguments().getBoolean(PARAM_IS_COUNTRY, false);
        }
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.rv_rank_list);
        mTvName = bindView(R.id.tv_rankList_name);
        mTvSchool = bindView(R.id.tv_rankList_school);
        mIvIcon = bindView(R.id.iv_rankList_icon);
        mTvClass = bindView(R.id.tv_rankList_class);
        mTvDegree = bindView(R.id.tv_rankList_score);
        mTvTime = bindView(R.id.tv_rankList_time);
        mIvRank = bindView(R.id.iv_rankList_rank);
        mTvRank = bindView(R.id.tv_rankList_rank);
        mRankListAdapter = new RankListAdapter(mIsCountry);
        mXLRecyclerView.setAdapter(mRankListAdapter);
        mRankListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmartCoachRankListDTO dto = mRankListAdapter.getItem(position);
                // The current user's own row is not opened as a space page.
                if (CommonUtil.equals(dto.studentId, LoginManager.getInstance().getUserId())) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>(1);
                params.put("PARAM_SPACE_USER_ID", dto.studentId);
                XLRouteHelper.want("space/userDetail", params).by(RankListFragment.this).go();

            }
        });

        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mXLRecyclerView.setErrorReloadListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_list;
    }


    @Override
    public void bindDatas() {
        mXLRecyclerView.indicatorLoading();
        getGameRankList(false);
    }

    /**
     * Ranks 1 to 3 show a medal image and hide the text. Other ranks show the number, and a rank
     * of 0 shows "-". Example: rank 2 shows lr_smart_coach_2, and rank 15 shows "15".
     */
    private void bindMyInfo(SmartCoachRankListDTO dto) {
        int degree = dto.degree;
        int rank = dto.rank;
        if (rank < 4 && rank > 0) {
            mIvRank.setVisibility(View.VISIBLE);
            mTvRank.setVisibility(View.GONE);
            switch (rank) {
                case 1:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_1);
                    break;
                case 2:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_2);
                    break;
                case 3:
                    mIvRank.setImageResource(R.mipmap.lr_smart_coach_3);
                    break;
                default:
                    break;
            }
        } else {
            mIvRank.setVisibility(View.GONE);
            mTvRank.setVisibility(View.VISIBLE);
            mTvRank.setText(rank == 0 ? "-" : String.valueOf(rank));
        }
        ImageManager.bindImage(mIvIcon, dto.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(dto.studentName);
        mTvSchool.setText(dto.schoolName);
        mTvDegree.setText(degree + "关");
        mTvTime.setText(String.format("用时：%s秒", dto.useTime));
        mTvClass.setText(dto.gradeName);
        // The class name is shown only in the country ranking.
        mTvClass.setVisibility(mIsCountry ? View.VISIBLE : View.GONE);
        mTvDegree.setTextColor(LearnHelper.getRankListColor(dto.colorLevel));
        mTvDegree.setCompoundDrawablesWithIntrinsicBounds(LearnHelper.getRankListRes(dto.colorLevel), 0, 0, 0);
    }

    @Override
    public void onErrorReLoadData() {
        mXLRecyclerView.indicatorLoading();
        getGameRankList(false);
    }

    @Override
    public boolean doAction(String actionUrl, Object o) {
        return false;
    }

    /**
     * A refresh (isLoadMore false) starts again from page 1. Load-more asks for mPage as it was
     * last advanced.
     */
    private void getGameRankList(boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getGameRankList(mIsCountry ? TYPE_RANK_LIST_COUNTRY : TYPE_RANK_LIST_CLASS, mPage, PARAM_PAGE_SIZE).requestV2(this, new ReqCallBackV2<RE_SmartCoachRank>() {
            @Override
            public void onReqSuccess(RE_SmartCoachRank model) {
                RE_SmartCoachRank.Wrapper wrapper = model.wrapper;
                // A response without a wrapper is handled as a failure, which clears the list and
                // shows the error view.
                if (wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                // On a refresh, the old rows are cleared here, only after a good response, so a
                // failed refresh still clears them through onReqFailed instead.
                loadComplete(isLoadMore);
                bindMyInfo(model.wrapper.myRank);
                // An empty page ends paging during load-more, but shows the empty indicator on a
                // refresh. In both cases mPage stays the same.
                if (CommonUtil.isEmpty(wrapper.topOneHundredRank)) {
                    if (isLoadMore) {
                        mXLRecyclerView.noMoreLoading();
                    } else {
                        mXLRecyclerView.indicatorEmpty();
                    }
                } else {
                    mRankListAdapter.addAll(wrapper.topOneHundredRank);
                    mPage++;
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Also runs when load-more fails, so rows that were already loaded are removed as
                // well.
                mRankListAdapter.clear();
                mXLRecyclerView.indicatorError(errCode, errMessage);
            }
        });
    }

    /**
     * Ends whichever spinner is running. A refresh also clears the adapter so that the new first
     * page replaces the old rows.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mXLRecyclerView.loadMoreComplete();
        } else {
            mXLRecyclerView.refreshComplete();
            mRankListAdapter.clear();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getGameRankList(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        getGameRankList(true);
    }
}
