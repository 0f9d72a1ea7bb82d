/*
 * Draws a four-row horizontal bar chart comparing class, school and area on standard deviation,
 * median, lowest score and highest score. bindData sets the x axis from the full score. For each
 * row name, it reads the matching string field from each of the three AnalysisDTOs through
 * getItemValue and groups the three values with fixed colors in addChartData2ModelList. A missing
 * group or empty field becomes -1.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.ui.widget.chart.HorizontalRectChartView;
import net.fenrezo.xuelets.exam.model.KeyAnalysisDTO;
import net.fenrezo.xuelets.homework.R;

/**
 * 考试总览四项分析图
 *
 * @see net.fenrezo.android.ui.widget.chart.HorizontalRectChartView
 */

public class ExamOverviewHorizontalChartView extends LinearLayout {

    /**
     * The name order must match the indices in getItemValue's switch: 0 is standard deviation, 1
     * median, 2 lowest and 3 highest.
     */
    private String[] itemNameArg = {"标准差", "中位数", "最低分", "最高分"};

    private HorizontalRectChartView mChartView;
    private TextView mTvAreaTitle;

    /**
     * This constructor does the inflation, and the two shorter ones delegate to it.
     */
    public ExamOverviewHorizontalChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    public ExamOverviewHorizontalChartView(Context context) {
        this(context, null);
    }

    public ExamOverviewHorizontalChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_horizontal_chart, this);
        mChartView = (HorizontalRectChartView) findViewById(R.id.view_overview_horizontal_rect_chart);
        mTvAreaTitle = (TextView) findViewById(R.id.tv_overview_horizontal_rect_chart_area);

        setOrientation(VERTICAL);
    }

    public void bindData(KeyAnalysisDTO dto, int fullScore) {
        // 横坐标
        int highestScore = NumberUtils.getNextBiggerTen(fullScore);
        mChartView.setHorizontalCoord(highestScore, 5);
        //纵坐标
        List<HorizontalRectChartView.VerticalCoordModel> dataModels = new ArrayList<>(itemNameArg.length);
        // Only the area caption is hidden when there is no area data. Each row still receives an
        // area value, which is then -1.
        mTvAreaTitle.setVisibility(dto.area == null ? View.GONE : View.VISIBLE);

        for (int i = 0; i < itemNameArg.length; i++) {
            addChartData2ModelList(dataModels,
                    itemNameArg[i],
                    getItemValue(i, dto.classInfo),
                    getItemValue(i, dto.school),
                    getItemValue(i, dto.area));
        }

        mChartView.setVerticalCoordModels(dataModels);

    }

    /**
     * A null dto or an empty field gives -1, marking a group that did not take part. Any index
     * other than 0 to 2 falls through to maxScore. A non-empty string that is not numeric makes
     * Float.valueOf throw NumberFormatException.
     */
    private float getItemValue(int position, KeyAnalysisDTO.AnalysisDTO dto) {
        //dto中没有数据表示未参加
        float noExamFlag = -1f;

        float value;
        switch (position) {
            case 0:
                value = dto == null || TextUtils.isEmpty(dto.standardScore) ? noExamFlag : Float.valueOf(dto.standardScore);
                break;
            case 1:
                value = dto == null || TextUtils.isEmpty(dto.medianScore) ? noExamFlag : Float.valueOf(dto.medianScore);
                break;
            case 2:
                value = dto == null || TextUtils.isEmpty(dto.minScore) ? noExamFlag : Float.valueOf(dto.minScore);
                break;
            default:
                value = dto == null || TextUtils.isEmpty(dto.maxScore) ? noExamFlag : Float.valueOf(dto.maxScore);
                break;
        }
        return value;
    }

    /**
     * Each row always gets exactly three DataModels, in the order class, school, area, with fixed
     * colors. A row therefore keeps three entries even when some values are -1.
     */
    private void addChartData2ModelList(List<HorizontalRectChartView.VerticalCoordModel> result, String tag, float classV, float schoolV, float areaV) {
        List<HorizontalRectChartView.DataModel> dataModels = new ArrayList<>(3);

        dataModels.add(new HorizontalRectChartView.DataModel(classV, Color.parseColor("#4CDFFF")));
        dataModels.add(new HorizontalRectChartView.DataModel(schoolV, Color.parseColor("#B3AEFF")));
        dataModels.add(new HorizontalRectChartView.DataModel(areaV, Color.parseColor("#84CE87")));
        result.add(new HorizontalRectChartView.VerticalCoordModel(tag, dataModels));
    }

}
