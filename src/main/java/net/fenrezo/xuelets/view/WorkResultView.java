/*
 * Shows a homework result summary: one compound layout, chosen by the workType styled attribute,
 * is inflated into this LinearLayout, and its rings, pie chart and captions are then filled by the
 * public setters. The attribute is read once, at construction; value 0 inflates the pie plus
 * objective-accuracy layout, 1 the listening layout without a pie, and 2 the pie-only layout.
 * Widgets a branch does not look up stay null. Every setter checks each widget for null before
 * using it, so a caller may call any setter on any variant, and calls aimed at missing widgets are
 * ignored. Each setter that takes a description falls back to a built-in Chinese caption when the
 * description is null or empty.
 */
package net.fenrezo.xuelets.view;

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

public class WorkResultView extends LinearLayout {
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%2$d%%)";
    private TextView mAnswerTimeText;
    private TextView mFinishStatusText;
    private TextView mSubjectiveText;
    private TextView mObjectiveStatusText;

    private PieChart mSubjectiveResultPie;
    private RoundProgressBar mAnswerTimeAverage;
    private RoundProgressBar mFinishStatusProgress;
    private RoundProgressBar mObjectiveResultProgress;

    // 1 听力作业
    // 2 主观题
    private static final int COMMON = 0;
    private static final int LISTENER = 1;
    private static final int SUBJECTIVE = 2;
    /**
     * Read from the workType attribute in init and later used by setObjectiveResult to pick its
     * default caption; a value other than 0, 1 or 2 inflates no layout.
     */
    private int mWorkType;
    /**
     * Default pie palette used by the two-argument bindPieValues; init fills it with five colours
     * in a fixed order.
     */
    List<Integer> mColorList = new LinkedList<>();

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // attrs may be null when built from code through the one-argument constructor; the
        // attribute must be read before recycle returns the array to the pool.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WorkResultView);
        mWorkType = ta.getInt(R.styleable.WorkResultView_workType, COMMON);
        ta.recycle();

        // Each branch looks up only the result widgets its layout carries; for example, LISTENER
        // leaves the pie and its caption null.
        if (mWorkType == COMMON) {
            View.inflate(getContext(), R.layout.view_common_work_result, this);
            mSubjectiveResultPie = (PieChart) findViewById(R.id.pie_work_result);
            mSubjectiveText = (TextView) findViewById(R.id.txt_work_pie_text);
            mObjectiveResultProgress = (RoundProgressBar) findViewById(R.id.progress_work_result);
            mObjectiveStatusText = (TextView) findViewById(R.id.txt_work_progress_text);
        } else if (mWorkType == LISTENER) {
            View.inflate(getContext(), R.layout.view_listener_work_result, this);
            mObjectiveResultProgress = (RoundProgressBar) findViewById(R.id.progress_work_result);
            mObjectiveStatusText = (TextView) findViewById(R.id.txt_work_progress_text);
        } else if (mWorkType == SUBJECTIVE) {
            View.inflate(getContext(), R.layout.view_subjective_work_result, this);
            mSubjectiveResultPie = (PieChart) findViewById(R.id.pie_work_result);
            mSubjectiveText = (TextView) findViewById(R.id.txt_work_pie_text);
        }

        // These lookups run for every work type after inflation; if the inflated layout lacks an
        // id, that field stays null and the setters skip it.
        mFinishStatusProgress = (RoundProgressBar) findViewById(R.id.progress_work_finish);
        mFinishStatusText = (TextView) findViewById(R.id.txt_work_finish_text);
        mAnswerTimeAverage = (RoundProgressBar) findViewById(R.id.progress_work_usage);
        mAnswerTimeText = (TextView) findViewById(R.id.txt_work_usage_text);

        // Insertion order is the order the colours are handed to the pie chart.
        mColorList.add(getResources().getColor(R.color.green_4BD089));
        mColorList.add(getResources().getColor(R.color.color_FEC857));
        mColorList.add(getResources().getColor(R.color.color_FD6562));
        mColorList.add(getResources().getColor(R.color.color_64C9FF));
        mColorList.add(getResources().getColor(R.color.color_FF87C3));
    }

    /**
     * Same as the three-argument form, using the five-colour default palette built in init.
     */
    public void bindPieValues(LinkedHashMap<String, Integer> pieValues, String title) {
        bindPieValues(pieValues, mColorList, title);
    }

    /**
     * Passes the ordered map and colour list straight to the pie chart, then sets the caption,
     * defaulting to the subjective-question label when the title is empty.
     */
    public void bindPieValues(LinkedHashMap<String, Integer> pieValues, List<Integer> pieColors, String title) {
        if (mSubjectiveResultPie != null) {
            mSubjectiveResultPie.bindData(pieValues, pieColors);
        }
        if (mSubjectiveText != null) {
            if (TextUtils.isEmpty(title)) {
                mSubjectiveText.setText("主观题情况");
            } else {
                mSubjectiveText.setText(title);
            }
        }
    }

    /**
     * The average time is shown as the ring's text while its progress is forced to 0; an empty
     * description gives the average-answer-time label.
     */
    public void setAnswerTimeAverage(String averageTime, String description) {
        if (mAnswerTimeAverage != null) {
            mAnswerTimeAverage.setText(averageTime);
            mAnswerTimeAverage.setProgress(0);
        }

        if (mAnswerTimeText != null) {
            if (TextUtils.isEmpty(description)) {
                mAnswerTimeText.setText("平均答题时间");
            } else {
                mAnswerTimeText.setText(description);
            }
        }
    }

    /**
     * max is set before progress so the progress is taken against the new maximum; a default
     * caption reads, e.g., "3/5 完成情况" for progress 3 and max 5, and progress 0 also writes "0%"
     * into the ring.
     */
    public void setFinishStatus(int progress, int max, String description) {
        if (mFinishStatusProgress != null) {
            mFinishStatusProgress.setMax(max);
            mFinishStatusProgress.setProgress(progress);
            if (progress == 0) {
                mFinishStatusProgress.setText("0%");
            }
        }


        if (mFinishStatusText != null) {
            if (TextUtils.isEmpty(description)) {
                mFinishStatusText.setText(String.format("%d/%d 完成情况", progress, max));
            } else {
                mFinishStatusText.setText(description);
            }
        }
    }

    /**
     * progress is a percentage used both for the ring and its text, e.g. 85 gives "85%"; with no
     * description, the caption depends on mWorkType: listening accuracy for LISTENER, objective
     * accuracy otherwise.
     */
    public void setObjectiveResult(int progress, String description) {
        if (mObjectiveResultProgress != null) {
            mObjectiveResultProgress.setProgress(progress);
            mObjectiveResultProgress.setText(progress + "%");
        }

        if (mObjectiveStatusText != null) {
            if (TextUtils.isEmpty(description)) {
                if (mWorkType == LISTENER) {
                    mObjectiveStatusText.setText("听力正确率");
                } else {
                    mObjectiveStatusText.setText("客观题正确率");
                }

            } else {
                mObjectiveStatusText.setText(description);
            }
        }
    }

    /**
     * Score variant: the given string replaces the percentage text, progress drops to 0, and the
     * default caption is the average-score label.
     */
    public void setObjectiveResult(String score, String description) {
        if (mObjectiveResultProgress != null) {
            mObjectiveResultProgress.setText(score);
            mObjectiveResultProgress.setProgress(0);
        }

        if (mObjectiveStatusText != null) {
            if (TextUtils.isEmpty(description)) {
                mObjectiveStatusText.setText("平均分");
            } else {
                mObjectiveStatusText.setText(description);
            }
        }
    }

}
