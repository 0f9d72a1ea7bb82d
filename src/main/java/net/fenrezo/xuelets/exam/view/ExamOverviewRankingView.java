/*
 * Shows a ranking list under a title and up to three tabs, for either score rankings or
 * answer-speed rankings. bindData gives the adapter a list built by manageListData. It then picks
 * the title, and which tabs to show, from the school and county rank fields of the first row. A
 * tab click only changes the adapter's ranking type. init creates the adapter and finds the child
 * views, so it must run before bindData.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.adapter.ExamOverviewRankingAdapter;
import net.fenrezo.xuelets.exam.model.OverviewRankDTO;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewRankingView extends LinearLayout {
    /**
     * A label's position in these arrays is the ranking type that a click on that tab sends to the
     * adapter.
     */
    private static final String[] TAB_STR_LIST_ALL = new String[]{"班级", "本校", "区县"};
    private static final String[] TAB_STR_LIST_NO_AREA = new String[]{"班级", "本校"};

    private CornerTabLayout mTabLayout;
    private TextView mTvTitle;
    private XLRecyclerView mXLRecyclerView;

    private ExamOverviewRankingAdapter mAdapter;

    public ExamOverviewRankingView(Context context) {
        this(context, null);
    }

    public ExamOverviewRankingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewRankingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_ranking, this);
        setOrientation(VERTICAL);
        mTabLayout = (CornerTabLayout) findViewById(R.id.tab_exam_overview_ranking);
        mTvTitle = (TextView) findViewById(R.id.tv_exam_overview_ranking_title);
        mXLRecyclerView = (XLRecyclerView) findViewById(R.id.rv_exam_overview_ranking);

        mAdapter = new ExamOverviewRankingAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        // Turned off so the list does not take part in nested scrolling with its parents.
        mXLRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);

        mTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_13);
        mTabLayout.setTabClickListener(new XLTabLayout.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float x, float y) {
                // ranking type: 0 class, 1 school, 2 county
                if (position == 0) {
                    mAdapter.setRankingTypeAndNotify(0);
                } else if (position == 1) {
                    mAdapter.setRankingTypeAndNotify(1);
                } else {
                    mAdapter.setRankingTypeAndNotify(2);
                }
            }
        });
    }


    public void bindData(final boolean isByTime, List<OverviewRankDTO.RankDTO> rankDTOList, List<OverviewRankDTO.RankDTO> myRankingList, int totalCount) {
        // A null or empty list only clears the adapter and shows the empty indicator. The title
        // and tabs keep whatever an earlier call set.
        if (CommonUtil.isEmpty(rankDTOList)) {
            mAdapter.clear();
            mXLRecyclerView.indicatorEmpty();
            return;
        }

        mAdapter.setRankingByTime(isByTime);
        mAdapter.clearAndAddAll(manageListData(rankDTOList, myRankingList, totalCount));

        // Reset to visible first, so a GONE from an earlier call does not carry over to data that
        // has school ranks.
        mTabLayout.setVisibility(VISIBLE);
        if (isByTime) {
            mTvTitle.setText("学生答题速度");
            // Only the first row's ranks are checked. A school rank below 1 hides the tabs,
            // leaving the class ranking. A county rank below 1 drops the third tab.
            if (rankDTOList.get(0).durationSchoolRanking < 1) {
                mTabLayout.setVisibility(GONE);
            } else if (rankDTOList.get(0).durationCountyRanking < 1) {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
            } else {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_ALL));
            }
        } else {
            mTvTitle.setText("学生成绩排名");
            if (rankDTOList.get(0).scoreSchoolRanking < 1) {
                mTabLayout.setVisibility(GONE);
            } else if (rankDTOList.get(0).scoreCountyRanking < 1) {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
            } else {
                mTabLayout.bindData(Arrays.asList(TAB_STR_LIST_ALL));
            }
        }
    }

    public List<OverviewRankDTO.RankDTO> manageListData(List<OverviewRankDTO.RankDTO> rankDTOList, List<OverviewRankDTO.RankDTO> myRankingList, int totalCount) {
        // With no own-ranking rows, the caller's list instance is returned as is, not a copy.
        if (CommonUtil.isEmpty(myRankingList)) {
            return rankDTOList;
        }

        List<OverviewRankDTO.RankDTO> list = new ArrayList<>();
        list.addAll(rankDTOList);
        // empty item as a gap between the top list and the own ranking
        if (rankDTOList.size() + myRankingList.size() < totalCount) {
            list.add(new OverviewRankDTO.RankDTO());
        }
        list.addAll(myRankingList);

        return list;
    }
}
