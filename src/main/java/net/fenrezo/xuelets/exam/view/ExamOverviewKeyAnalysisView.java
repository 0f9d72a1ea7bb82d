/*
 * Renders a four-line metric card used for two contents. One is the class's key score metrics
 * (highest, lowest, median, standard deviation). The other is a wrong-question summary that reuses
 * the first three text views and hides the fourth. The constructor fills in zero placeholders
 * through initKayAnalysis before any binding. getStr formats every line as a gray label above a
 * larger dark value.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.exam.model.KeyAnalysisDTO;
import net.fenrezo.xuelets.exam.model.RE_WrongAnswerAnalysis;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewKeyAnalysisView extends LinearLayout {

    private TextView mTvTitle, mTvMax, mTvMin, mTvMiddle, mTvStandard;

    public ExamOverviewKeyAnalysisView(Context context) {
        this(context, null);
    }

    public ExamOverviewKeyAnalysisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamOverviewKeyAnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_overview_key_analysis, this);
        setOrientation(VERTICAL);

        mTvTitle = (TextView) findViewById(R.id.tv_key_analysis_title);
        mTvMax = (TextView) findViewById(R.id.tv_key_analysis_max);
        mTvMin = (TextView) findViewById(R.id.tv_key_analysis_min);
        mTvMiddle = (TextView) findViewById(R.id.tv_key_analysis_middle);
        mTvStandard = (TextView) findViewById(R.id.tv_key_analysis_standard);

        initKayAnalysis();

    }

    /**
     * Only classInfo is read, so it must be non-null. The standard-deviation line is made visible
     * again because the wrong-question binding hides it.
     */
    public void bindDataWithKeyAnalysis(KeyAnalysisDTO keyAnalysisDTO) {
        mTvTitle.setText("关键指标分析");
        mTvMax.setText(getStr("最高分", keyAnalysisDTO.classInfo.maxScore));
        mTvMin.setText(getStr("最低分", keyAnalysisDTO.classInfo.minScore));
        mTvMiddle.setText(getStr("中位数", keyAnalysisDTO.classInfo.medianScore));
        mTvStandard.setText(getStr("标准差", keyAnalysisDTO.classInfo.standardScore));
        mTvStandard.setVisibility(View.VISIBLE);
    }

    /**
     * The same text views are reused under different labels: mTvMax holds the total wrong-question
     * count, mTvMin the number of students with wrong questions, and mTvMiddle the highest count.
     */
    public void bindDataWithWrongAnswerAnalysis(RE_WrongAnswerAnalysis.WrapperDTO wrapperDTO) {
        mTvTitle.setText("错题概况");
        mTvMax.setText(getStr("累计错题数", wrapperDTO.wrongQuestionCount));
        mTvMin.setText(getStr("累计错题人数", wrapperDTO.peopleCountForWrongQuestion));
        mTvMiddle.setText(getStr("最高错题人数", wrapperDTO.highestWrongQuestionAmount));
        mTvStandard.setVisibility(View.GONE);
    }

    /**
     * Runs once from initView, so the card shows "0" values and the key-analysis title until one
     * of the bind methods is called.
     */
    private void initKayAnalysis() {
        mTvTitle.setText("关键指标分析");
        mTvMax.setText(getStr("最高分", "0"));
        mTvMin.setText(getStr("最低分", "0"));
        mTvMiddle.setText(getStr("中位数", "0"));
        mTvStandard.setText(getStr("标准差", "0"));
        mTvStandard.setVisibility(View.VISIBLE);
    }

    /**
     * Builds HTML with the label, a line break and the value in a bigger font, then parses it with
     * Html.fromHtml. A null or empty value shows "0". Any other value is passed through
     * ExamCommonHelper.clearDotEndZero before display.
     */
    private Spanned getStr(String label, String value) {
        return Html.fromHtml(String.format("<font color='#999999'>%s</font><br/><big><font color='#212121'>%s</font></big>",
                label, TextUtils.isEmpty(value) ? "0" : ExamCommonHelper.clearDotEndZero(value)));
    }
}
