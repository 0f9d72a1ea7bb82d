/*
 * Displays a homework result panel whose layout is chosen once, from an XML attribute. The work
 * type read in init inflates one of four layouts and looks up only the charts and labels that
 * layout uses, so the other view fields stay null. Callers then push data through the bind and set
 * methods, most of which null-check their target views so the same calls can be made whatever the
 * type. Pie data arrives as ordered label-to-count maps paired with color lists. Progress bars
 * take percentages, answered and total counts, or preformatted text.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import net.fenrezo.android.ui.widget.custom.RoundProgressBar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.ui.widget.custom.PieChart;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.view.HorizontalProgressBar;

// this view use for work result ,show piechart or progress
public class WorkResultView extends LinearLayout {

    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%2$d%%)";

    /**
     * These values are the ones the first styleable attribute may hold. Any other value inflates
     * no layout and leaves every view field null.
     */
    private static final int COMMON = 0;
    private static final int LISTENER = 1;
    private static final int SUBJECTIVE = 2;
    private static final int CHAT = 3;

    private PieChart mSubjectiveResultPie;
    private TextView mSubjectiveText;
    private RoundProgressBar mObjectiveResultProgress;
    private TextView mObjectiveStatusText;
    private RoundProgressBar mFinishStatusProgress;
    private TextView mFinishStatusText;
    private RoundProgressBar mAnswerTimeAverage;
    private TextView mAnswerTimeText;

    /**
     * The three views here are assigned only in the COMMON branch, so handleHeadPieChat and
     * setHrProgressFinishStatus depend on that layout.
     */
    private PieChart mCommonResultPie;
    private PieChart mObjectiveResultPie;//客观笔试题  和 听力问题
    private HorizontalProgressBar mHrProgress;
    private TextView mUnFinishStatusText;
    private TextView mTv_ObjTittle;
    private TextView mTvsubmit;

    /**
     * Read once in init; it fixes both the inflated layout and which default labels
     * setObjectiveResult falls back to.
     */
    private int mWorkType;

    /**
     * Filled with five chart colors in init and used as the palette by the two-argument
     * bindPieValues.
     */
    List<Integer> mColorList = new LinkedList<>();

    /**
     * Every constructor chain ends in a constructor that calls init, so init runs exactly once per
     * instance.
     */
    public WorkResultView(Context context) {
        this(context, null);
    }

    public WorkResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21, so this path is marked for that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WorkResultView);
        // Index 0 is the first attribute of the WorkResultView styleable. When the attribute is
        // absent, the type defaults to COMMON.
        mWorkType = ta.getInt(0, COMMON);
        // The TypedArray is recycled right after the single read, before any inflation, because
        // nothing else needs it.
        ta.recycle();

        if (mWorkType == COMMON) {
            inflate(getContext(), R.layout.view_work_result_four, this);
            mFinishStatusText = (TextView) findViewById(R.id.tv_submit);
            mSubjectiveResultPie = (PieChart) findViewById(R.id.pie_subjective);
            mCommonResultPie = (PieChart) findViewById(R.id.pie_common);
            mObjectiveResultPie = (PieChart) findViewById(R.id.pie_chart);
            mHrProgress = (HorizontalProgressBar) findViewById(R.id.work_status_progress);
            mUnFinishStatusText = (TextView) findViewById(R.id.tv_unsubmit);
            mAnswerTimeText = (TextView) findViewById(R.id.tv_average_time);
        } else if (mWorkType == LISTENER) {
            inflate(getContext(), R.layout.view_work_result_three_no_piechart, this);
            mObjectiveResultProgress = (RoundProgressBar) findViewById(R.id.objective_result_status);
            mObjectiveStatusText = (TextView) findViewById(R.id.objective_result_text);
            mFinishStatusProgress = (RoundProgressBar) findViewById(R.id.finish_status_progress);
            mFinishStatusText = (TextView) findViewById(R.id.finish_status_text);
            mAnswerTimeAverage = (RoundProgressBar) findViewById(R.id.answer_time_average);
            mAnswerTimeText = (TextView) findViewById(R.id.answer_time_average_text);
        } else if (mWorkType == SUBJECTIVE) {
            inflate(getContext(), R.layout.view_work_result_three, this);
            mSubjectiveResultPie = (PieChart) findViewById(R.id.subjective_result_status);
            mSubjectiveText = (TextView) findViewById(R.id.subjective_result_text);
            mFinishStatusProgress = (RoundProgressBar) findViewById(R.id.finish_status_progress);
            mFinishStatusText = (TextView) findViewById(R.id.finish_status_text);
            mAnswerTimeAverage = (RoundProgressBar) findViewById(R.id.answer_time_average);
            mAnswerTimeText = (TextView) findViewById(R.id.answer_time_average_text);
        } else if (mWorkType == CHAT) {
            inflate(getContext(), R.layout.view_work_result_chat, this);
            mSubjectiveResultPie = (PieChart) findViewById(R.id.subjective_result_status);
            mSubjectiveText = (TextView) findViewById(R.id.subjective_result_text);
            mObjectiveResultProgress = (RoundProgressBar) findViewById(R.id.objective_result_status);
            mObjectiveStatusText = (TextView) findViewById(R.id.objective_result_text);
            mFinishStatusProgress = (RoundProgressBar) findViewById(R.id.finish_status_progress);
            mFinishStatusText = (TextView) findViewById(R.id.finish_status_text);
            mAnswerTimeAverage = (RoundProgressBar) findViewById(R.id.answer_time_average);
            mAnswerTimeText = (TextView) findViewById(R.id.answer_time_average_text);
        }

        // Built after inflation and independent of the work type, so the default palette exists
        // even for an unrecognised type.
        mColorList.add(getResources().getColor(R.color.chart_color_a));
        mColorList.add(getResources().getColor(R.color.chart_color_b));
        mColorList.add(getResources().getColor(R.color.chart_color_c));
        mColorList.add(getResources().getColor(R.color.chart_color_d));
        mColorList.add(getResources().getColor(R.color.chart_color_gray));

    }

    /**
     * Picks a palette by data kind and hands it to the given pie. The subjective kind gets six
     * colors and the objective kind gets three. A null or empty map returns early and leaves the
     * pie's previous data in place.
     */
    public void bindPieValues(LinkedHashMap<String, Integer> kvs, boolean isSubjectiveDate, PieChart pie) {
        List<Integer> colorList = new LinkedList<>();
        if (isSubjectiveDate) {//主观饼图
            if (kvs == null || kvs.size() == 0) {
                return;
            }
            colorList.add(getResources().getColor(R.color.chart_color_a));
            colorList.add(getResources().getColor(R.color.chart_color_b));
            colorList.add(getResources().getColor(R.color.chart_color_c));
            colorList.add(getResources().getColor(R.color.chart_color_d));
            colorList.add(getResources().getColor(R.color.color999999));
            colorList.add(getResources().getColor(R.color.chart_color_gray));
            pie.bindData(kvs, colorList);
        } else {
            if (kvs == null || kvs.size() == 0) {
                return;
            }
            colorList.add(getResources().getColor(R.color.color07ba39));
            colorList.add(getResources().getColor(R.color.colorec1e1e));
            colorList.add(getResources().getColor(R.color.color999999));
            pie.bindData(kvs, colorList);
        }
    }

    /**
     * Both maps must be non-null, since isEmpty is called on each. With both non-empty, the paired
     * panel shows two pies. With exactly one non-empty, the single panel shows mCommonResultPie.
     * With both empty, both panels are hidden.
     */
    public void handleHeadPieChat(LinkedHashMap<String, Integer> objKvs, LinkedHashMap<String, Integer> subjKvs) {
        final View sub_Obj = findViewById(R.id.ll_sub_obj);
        final View subOrobj = findViewById(R.id.ll_suborobj);

        if (objKvs.isEmpty() || subjKvs.isEmpty()) {
            if (!objKvs.isEmpty() || !subjKvs.isEmpty()) {//只有客观  或者 只有主观
                sub_Obj.setVisibility(GONE);
                subOrobj.setVisibility(VISIBLE);
                // The title view is looked up only on this path, so mTv_ObjTittle stays null until
                // a call gets here.
                mTv_ObjTittle = (TextView) findViewById(R.id.tv_obj_title);
                //显示其中一种饼图
                if (!objKvs.isEmpty()) {
                    mTv_ObjTittle.setText("客观题及听力题");
                    bindPieValues(objKvs, false, mCommonResultPie);
                }
                if (!subjKvs.isEmpty()) {
                    mTv_ObjTittle.setText("主观题及口语题");
                    bindPieValues(subjKvs, true, mCommonResultPie);
                }
            } else {
                sub_Obj.setVisibility(GONE);
                subOrobj.setVisibility(GONE);
            }
        } else {
            sub_Obj.setVisibility(VISIBLE);
            subOrobj.setVisibility(GONE);
            bindPieValues(objKvs, false, mObjectiveResultPie);
            bindPieValues(subjKvs, true, mSubjectiveResultPie);
        }

    }

    /**
     * mSubjectiveResultPie exists in the COMMON, SUBJECTIVE and CHAT layouts, but mSubjectiveText
     * exists only in SUBJECTIVE and CHAT. The null checks let the same call work on any type. An
     * empty or null title falls back to a fixed label.
     */
    public void bindPieValues(LinkedHashMap<String, Integer> kvs, List<Integer> titleColor, String titleName) {
        if (mSubjectiveResultPie != null) {
            mSubjectiveResultPie.bindData(kvs, titleColor);
        }
        if (mSubjectiveText != null) {
            if (TextUtils.isEmpty(titleName)) {
                mSubjectiveText.setText("主观题情况");
            } else {
                mSubjectiveText.setText(titleName);
            }
        }
    }

    public void bindPieValues(LinkedHashMap<String, Integer> kvs, String titleName) {
        bindPieValues(kvs, mColorList, titleName);
    }

    /**
     * The status is treated as a percentage. For example, 85 sets the progress to 85 and the bar
     * text to "85%". With no label given, LISTENER shows its own default and every other type
     * shows the objective default.
     */
    public void setObjectiveResult(int status, String statusText) {
        if (mObjectiveResultProgress != null) {
            mObjectiveResultProgress.setProgress(status);
            mObjectiveResultProgress.setText(status + "%");
        }
        if (mObjectiveStatusText != null) {
            if (TextUtils.isEmpty(statusText)) {
                if (mWorkType == LISTENER) {
                    mObjectiveStatusText.setText("听力正确率");
                } else {
                    mObjectiveStatusText.setText("客观题正确率");
                }
            } else {
                mObjectiveStatusText.setText(statusText);
            }
        }
    }

    /**
     * This is used when the result is a preformatted value rather than a percentage. The progress
     * is zeroed so the bar only shows the text.
     */
    public void setObjectiveResult(String status, String statusText) {
        if (mObjectiveResultProgress != null) {
            mObjectiveResultProgress.setText(status);
            mObjectiveResultProgress.setProgress(0);
        }
        if (mObjectiveStatusText != null) {
            if (TextUtils.isEmpty(statusText)) {
                mObjectiveStatusText.setText("平均分");
            } else {
                mObjectiveStatusText.setText(statusText);
            }
        }
    }

    /**
     * The bar's maximum is set before its progress, so the answered count is measured against the
     * new total. Only a zero answered count writes explicit bar text. The default label reads like
     * "12/40".
     */
    public void setFinishStatus(int answerStatus, int totalStatus, String statusText) {
        if (mFinishStatusProgress != null) {
            mFinishStatusProgress.setMax(totalStatus);
            mFinishStatusProgress.setProgress(answerStatus);
            if (answerStatus == 0) {
                mFinishStatusProgress.setText("0%");
            }
        }
        if (mFinishStatusText != null) {
            if (TextUtils.isEmpty(statusText)) {
                mFinishStatusText.setText(String.format("%d/%d 完成情况", answerStatus, totalStatus));
            } else {
                mFinishStatusText.setText(statusText);
            }
        }
    }

    /**
     * This COMMON-layout variant animates the horizontal bar and writes both labels without null
     * checks.
     */
    public void setHrProgressFinishStatus(int answerStatus, int totalStatus, String statusText) {
        if (mHrProgress != null) {
            mHrProgress.setMax(totalStatus);
            mHrProgress.setValue(answerStatus);
            mHrProgress.startAnimation();
        }
        int numerator = totalStatus, denominator = answerStatus;
        float ratio = (float) denominator / numerator;
        // Rounds half up. For example, 7 of 30 gives 0.233 × 100 + 0.5 = 23.8, which becomes 23.
        int percentInt = (int) (ratio * 100 + 0.5);
        // This keeps any non-zero submission from showing as 0%. For example, 1 of 300 gives 0.33
        // + 0.5 = 0.83, which truncates to 0 and is raised to 1.
        if (percentInt < 1 && answerStatus > 0) {
            percentInt = 1;
            mFinishStatusText.setText(String.format("%s交作（%d/%d）", percentInt + "%", denominator, numerator));
        } else {
            mFinishStatusText.setText(String.format("%s交作（%d/%d）", percentInt + "%", denominator, numerator));
        }
        // numerator holds the total and denominator the answered count, so this prints the number
        // of students who have not submitted. For example, 30 − 7 = 23.
        mUnFinishStatusText.setText(String.format("%d 学生未交", numerator - denominator));
    }


    /**
     * The same text goes to both the bar and its label. The progress is zeroed so the bar acts as
     * a text display.
     */
    public void setAnswerTimeAverage(String handInRatio, String totalStatus) {
        if (mAnswerTimeAverage != null) {
            mAnswerTimeAverage.setText(handInRatio);
            mAnswerTimeAverage.setProgress(0);
        }
        if (mAnswerTimeText != null) {
            mAnswerTimeText.setText(handInRatio);
        }
    }
}
