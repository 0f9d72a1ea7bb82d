/*
 * Summary block with two labelled values: wrong answers over the total, and time spent in minutes
 * and seconds. Each value is built as an HTML string and set as the bottom text of a
 * VerticalTitleTextView.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.homework.R;

public class ExamQuestionDetailSummaryView extends LinearLayout {
    private VerticalTitleTextView mVttError;
    private VerticalTitleTextView mVttTime;

    public ExamQuestionDetailSummaryView(Context context) {
        super(context);
        init(context);
    }

    public ExamQuestionDetailSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExamQuestionDetailSummaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_exam_question_detail_summary, this);
        mVttError = (VerticalTitleTextView) findViewById(R.id.vtt_questionDetail_summaryError);
        mVttTime = (VerticalTitleTextView) findViewById(R.id.vtt_questionDetail_summaryTime);
    }

    public void bindData(int errorCount, int totalCount,int time) {
        // The error count is shown enlarged in red, followed by a slash and the total. For
        // example, 3 and 40 give a large red 3 followed by /40.
        mVttError.setBottomText(Html.fromHtml(String.format("<font color='#ff5647'><big><big>%s</big></big></font>/%s",
                errorCount,totalCount)));


        // time is in seconds: 125 splits into 2 minutes and 5 seconds. Seconds are not
        // zero-padded, so 5 shows as 5, not 05.
        int min = time / 60;
        int second = time % 60;
        mVttTime.setBottomText(Html.fromHtml(String.format("<big><big>%s</big></big>分<big><big>%s</big></big>秒",min,second)));
    }
}
