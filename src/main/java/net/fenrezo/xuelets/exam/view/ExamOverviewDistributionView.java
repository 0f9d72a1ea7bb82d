/*
 * Draws a bucketed distribution chart in two modes. bindDataForTime lists exam-duration buckets
 * with the tab bar hidden. bindDataForRank stores school and area ranking buckets and lets a
 * two-tab bar switch between them. Both modes turn each DistributionChartDTO into a
 * RankDistributionView.Data that holds a range label, a count-plus-percent string and a bar width
 * on a 0 to 15 scale, proportional to the bucket's share of the summed studentCount. The tab
 * listener reads the fields stored by bindDataForRank, so that call has to come before the tabs
 * are used.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.exam.model.DistributionChartDTO;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewDistributionView extends LinearLayout {
    /**
     * Tab order matters: index 0 is the school tab and index 1 the area tab, which the click
     * listener relies on.
     */
    private static final String[] TAB_STR_LIST = {"学校", "区县"};

    private RankDistributionView mRankDistributionView;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private CornerTabLayout mTabLayout;

    /**
     * These three fields are set only by bindDataForRank and are read again on each tab click.
     */
    private List<DistributionChartDTO> mSchoolDtos;
    private List<DistributionChartDTO> mAreaDtos;
    private int mClassStudentCount;

    public ExamOverviewDistributionView(Context context) {
        this(context, null);
    }

    public ExamOverviewDistributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_distribution, this);
        setOrientation(VERTICAL);

        mRankDistributionView = (RankDistributionView) findViewById(R.id.rl_overview_rank_distribution);
        mTvTitle = (TextView) findViewById(R.id.tv_overview_rank_distribution_title);
        mTvSubtitle = (TextView) findViewById(R.id.tv_overview_rank_distribution_subtitle);

        mTabLayout = (CornerTabLayout) findViewById(R.id.ctl_overview_rank_distribution_tab);
        mTabLayout.bindData(Arrays.asList(TAB_STR_LIST));
        mTabLayout.setTabClickListener(new XLTabLayout.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float positionOffset, float positionOffsetPixels) {
                // Position 0 redraws the school buckets. Any other position redraws the area
                // buckets, unless that list is empty or null, in which case the chart keeps what
                // it already shows.
                if (position == 0) {
                    //学校
                    bindDistributionViewForRank(mSchoolDtos);
                } else {
                    //区县
                    if (CommonUtil.isEmpty(mAreaDtos)) {
                        return;
                    }
                    bindDistributionViewForRank(mAreaDtos);
                }
            }
        });
    }

    /**
     * The last bucket is open-ended ("≥start"), and the others show "start~end" in minutes. The
     * width is count times 15 over the total and then rounded. For example, 10 of 40 students
     * gives round(3.75) = 4.
     */
    public void bindDataForTime(int average, List<DistributionChartDTO> dtos) {
        List<RankDistributionView.Data> models = new ArrayList<>();
        int totalCount = getTotalCount(dtos);
        mTvTitle.setText("考试用时分布图");
        mTvSubtitle.setText(String.format("人均用时 %s分钟", average));

        for (int i = 0; i < dtos.size(); i++) {
            String content;
            if (i == dtos.size() - 1) {
                content = String.format("≥%d分钟", dtos.get(i).startRanking);
            } else {
                content = String.format("%d~%d分钟", dtos.get(i).startRanking, dtos.get(i).endRanking);
            }
            int width = Math.round(dtos.get(i).studentCount * 15.0F / totalCount);
            models.add(new RankDistributionView.Data(content, getHtmlStr(dtos.get(i).studentCount, totalCount), width));
        }

        // Time mode never uses the tabs, so they are hidden here.
        mTabLayout.setVisibility(View.GONE);
        mRankDistributionView.bindData(models);
    }

    public void bindDataForRank(List<DistributionChartDTO> schoolDtos, List<DistributionChartDTO> areaDtos, int classStudentCount) {
        // The tab bar is made visible only for a non-empty area list. It is never hidden in this
        // method, so otherwise it keeps its earlier visibility.
        if (!CommonUtil.isEmpty(areaDtos)) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
        this.mSchoolDtos = schoolDtos;
        this.mAreaDtos = areaDtos;
        this.mClassStudentCount = classStudentCount;
        mTvTitle.setText("学校排名人数分布");
        bindDistributionViewForRank(mSchoolDtos);
        // Puts the tab bar on position 0, the school tab, to match the school chart drawn just
        // above.
        mTabLayout.onClickTab(0);
    }

    /**
     * The subtitle shows mClassStudentCount, not the summed bucket total. The first bucket is
     * labelled "TOPn", the last "≥start" and the others "start-end". With a two-bucket list, the
     * second bucket gets "≥start" rather than a range.
     */
    private void bindDistributionViewForRank(List<DistributionChartDTO> dtos) {
        List<RankDistributionView.Data> models = new ArrayList<>();
        int totalCount = getTotalCount(dtos);
        mTvSubtitle.setText("统考总人数 " + mClassStudentCount);
        for (int i = 0; i < dtos.size(); i++) {
            String content;
            if (i == 0) {
                content = "TOP%d";
            } else {
                if (i == dtos.size() - 1) {
                    content = "≥%d";
                } else {
                    content = "%d-%d";
                }
            }
            int width = Math.round(dtos.get(i).studentCount * 15.0F / totalCount);
            DistributionChartDTO distributionChartDTO = dtos.get(i);
            // The first bucket passes endRanking as the first format argument, so 1 to 10 renders
            // as "TOP10". For "TOP%d" and "≥%d", String.format ignores the unused second argument.
            int startRanking = i == 0 ? distributionChartDTO.endRanking : distributionChartDTO.startRanking;
            models.add(new RankDistributionView.Data(String.format(content, startRanking, dtos.get(i).endRanking), getHtmlStr(dtos.get(i).studentCount, totalCount), width));
        }
        mRankDistributionView.bindData(models);
    }

    /**
     * Sums studentCount over all buckets. An empty list gives 0.
     */
    private int getTotalCount(List<DistributionChartDTO> dtos) {
        int totalCount = 0;
        for (DistributionChartDTO rankDistributionChartDTO : dtos) {
            //总人数
            totalCount += rankDistributionChartDTO.studentCount;
        }
        return totalCount;
    }

    /**
     * The percent comes from MathUtils.div with scale 2, times 100, rounded to int. The count is
     * followed by a gray 10sp percent: 12 of 40 shows "12(30%)".
     */
    private CharSequence getHtmlStr(int count, int totalCount) {
        int percent = (int) Math.round(100 * MathUtils.div(count, totalCount, 2));
        int grayColor = Color.parseColor("#999999");
        int size = DisplayUtil.sp2px(10f);
        return HtmlUtil.wrapColorSizePre(String.valueOf(count), String.format("(%d%%)", percent), grayColor, size);
    }
}
