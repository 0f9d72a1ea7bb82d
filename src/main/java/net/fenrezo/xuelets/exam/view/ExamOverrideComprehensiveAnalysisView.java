/*
 * Builds an exam-overview card with two parts: horizontal bars for the class, school and area
 * average scores, each measured against the full score, and a ring chart that splits the class
 * head count into correct, missed and other students. The constructors inflate the layout and
 * cache the child views once. bindData then shows or hides each bar row from the sign of its
 * average and the exam type, and rebuilds the ring segments from the DTO counts.
 * getRingProgressChartModel builds each segment's legend text and model.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.chart.RingProgressChartView;
import net.fenrezo.android.ui.widget.chart.model.RingProgressChartModel;
import net.fenrezo.xuelets.exam.model.ScoreAnalysisDTO;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class ExamOverrideComprehensiveAnalysisView extends LinearLayout {

    private TextView mTvFullScore, mTvClass, mTvSchool, mTvArea;
    private HorizontalProgressBar mProgressBarClass, mProgressBarSchool, mProgressBarArea;
    private RingProgressChartView mRingProgressChartView;
    private LinearLayout mLlProgressBarClass, mLlProgressBarSchool, mLlProgressBarArea;

    public ExamOverrideComprehensiveAnalysisView(Context context) {
        this(context, null);
    }

    public ExamOverrideComprehensiveAnalysisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverrideComprehensiveAnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run before bindData, because every view field stays null until it is
        // looked up here.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children to this
        // LinearLayout, so the findViewById calls below search this view's own subtree.
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_comprehensive_analysis, this);
        setOrientation(VERTICAL);

        mTvFullScore = (TextView) findViewById(R.id.tv_comprehensive_analysis_full_score);
        mTvClass = (TextView) findViewById(R.id.tv_comprehensive_analysis_class);
        mTvSchool = (TextView) findViewById(R.id.tv_comprehensive_analysis_school);
        mTvArea = (TextView) findViewById(R.id.tv_comprehensive_analysis_area);

        mProgressBarClass = (HorizontalProgressBar) findViewById(R.id.hpb_comprehensive_analysis_class);
        mProgressBarSchool = (HorizontalProgressBar) findViewById(R.id.hpb_comprehensive_analysis_school);
        mProgressBarArea = (HorizontalProgressBar) findViewById(R.id.hpb_comprehensive_analysis_area);

        mRingProgressChartView = (RingProgressChartView) findViewById(R.id.rpcv_comprehensive_analysis);

        mLlProgressBarClass = (LinearLayout) findViewById(R.id.ll_comprehensive_analysis_class);
        mLlProgressBarSchool = (LinearLayout) findViewById(R.id.ll_comprehensive_analysis_school);
        mLlProgressBarArea = (LinearLayout) findViewById(R.id.ll_comprehensive_analysis_area);
    }

    /**
     * type decides which rows may appear. The class row depends only on its score, the school row
     * also needs type 2 or 3, and the area row needs type 3. A negative average hides its row. For
     * example, type 2 with areaAvgScore 80 still hides the area row. The three labels name the
     * ring segments, and an empty otherLabel drops the "other" segment entirely.
     */
    public void bindData(int type, ScoreAnalysisDTO scoreAnalysisDTO, int fullScore, String correctLabel, String missLabel, String otherLabel) {
        mTvFullScore.setText("满分" + fullScore);
        // A negative class average is treated as "no data", so the whole row is set to GONE
        // instead of showing a bar.
        if (scoreAnalysisDTO.classAvgScore >= 0) {
            mLlProgressBarClass.setVisibility(View.VISIBLE);
            mTvClass.setText(FormatUtils.formatFloat(scoreAnalysisDTO.classAvgScore));
            // The bar's maximum is set to the full score before its value, so each average is
            // drawn relative to the same full score as the other rows.
            mProgressBarClass.setMax(fullScore);
            mProgressBarClass.setValue(scoreAnalysisDTO.classAvgScore);
        } else {
            mLlProgressBarClass.setVisibility(View.GONE);
        }
        if (scoreAnalysisDTO.schoolAvgScore >= 0 && (type == 3 || type == 2)) {
            mLlProgressBarSchool.setVisibility(View.VISIBLE);
            mTvSchool.setText(FormatUtils.formatFloat(scoreAnalysisDTO.schoolAvgScore));
            mProgressBarSchool.setMax(fullScore);
            mProgressBarSchool.setValue(scoreAnalysisDTO.schoolAvgScore);
        } else {
            mLlProgressBarSchool.setVisibility(View.GONE);
        }
        if (scoreAnalysisDTO.areaAvgScore >= 0 && type == 3) {
            mLlProgressBarArea.setVisibility(View.VISIBLE);
            mTvArea.setText(FormatUtils.formatFloat(scoreAnalysisDTO.areaAvgScore));
            mProgressBarArea.setMax(fullScore);
            mProgressBarArea.setValue(scoreAnalysisDTO.areaAvgScore);
        } else {
            mLlProgressBarArea.setVisibility(View.GONE);
        }

        // 环形图
        mRingProgressChartView.setCenterLabelText("本班人数");
        // studentCount is shown in the centre and is also passed as the total for every segment
        // below.
        mRingProgressChartView.setCenterContent(String.valueOf(scoreAnalysisDTO.studentCount));

        List<RingProgressChartModel> models = new ArrayList<>();
        // The correct segment is always added, even when correctNum is 0. The missed segment is
        // added only when missNum is positive.
        models.add(getRingProgressChartModel(correctLabel, scoreAnalysisDTO.correctNum, scoreAnalysisDTO.studentCount, 0xff7fafff));
        if (scoreAnalysisDTO.missNum > 0) {
            models.add(getRingProgressChartModel(missLabel, scoreAnalysisDTO.missNum, scoreAnalysisDTO.studentCount, 0xffff9696));
        }
        // The other segment is the remainder of the class. For example, 40 students with 30
        // correct and 6 missed give 4 others. A remainder of zero or less adds nothing.
        if (!TextUtils.isEmpty(otherLabel)) {
            int other = scoreAnalysisDTO.studentCount - scoreAnalysisDTO.correctNum - scoreAnalysisDTO.missNum;
            if (other > 0) {
                models.add(getRingProgressChartModel(otherLabel, other, scoreAnalysisDTO.studentCount, 0xffffd086));
            }
        }
        mRingProgressChartView.bindData(models);
    }

    /**
     * The legend is a gray label, an ideographic space, the count in dark text and a gray "人", all
     * at 12sp. The model also gets count over total, the segment color and a fixed light-gray
     * track color.
     */
    private RingProgressChartModel getRingProgressChartModel(String label, int count, int total, int color) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(HtmlUtil.wrapColorSizeEnd("", label, 0xff999999, DisplayUtil.sp2px(12)))
                .append('\u3000')
                .append(HtmlUtil.wrapColorSizeEnd("", String.valueOf(count), 0xff212121, DisplayUtil.sp2px(12)))
                .append(HtmlUtil.wrapColorSizeEnd("", "人", 0xff999999, DisplayUtil.sp2px(12)));
        return new RingProgressChartModel(content, count, total, color, 0xfff6f6f6);
    }
}
