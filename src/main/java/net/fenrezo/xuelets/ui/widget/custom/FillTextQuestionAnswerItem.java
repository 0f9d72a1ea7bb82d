/*
 * Shows one blank of a fill-in question as a row: a title with a fixed label prefix, the student's
 * answer, and an optional reference answer, all inflated from a layout. The three-argument
 * bindData colours the answer by whether a reference answer is given. The four-argument form
 * colours it by the judge flag and only shows the reference when one is given.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class FillTextQuestionAnswerItem extends LinearLayout {


    private TextView mTitle;
    private TextView mStudentAnswer;
    private TextView mCorrectAnswer;

    public FillTextQuestionAnswerItem(Context context) {
        this(context, null);
    }

    public FillTextQuestionAnswerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillTextQuestionAnswerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        View.inflate(getContext(), R.layout.item_fill_text_question_answer, this);
        mTitle = (TextView) findViewById(R.id.fill_text_title);
        mStudentAnswer = (TextView) findViewById(R.id.fill_text_student_answer);
        mCorrectAnswer = (TextView) findViewById(R.id.fill_text_correct_answer);
    }

    /**
     * A non-empty correctAnswer shows the student's answer in colorec1e1e with the reference line
     * visible; a null or empty one uses color07ba39 and hides the reference line.
     */
    public void bindData(String title, String studentAnswer, String correctAnswer) {
        // Only the title lookup is guarded; the two answer views must exist in the layout.
        if (mTitle != null) {
            mTitle.setText(String.format("空格%s", title));
        }
        if (!TextUtils.isEmpty(correctAnswer)) {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.colorec1e1e));
            mCorrectAnswer.setVisibility(View.VISIBLE);
            mCorrectAnswer.setText(String.format("参考答案：%s", correctAnswer));
        } else {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.color07ba39));
            mCorrectAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * judge false selects colorec1e1e and judge true selects color07ba39, whatever the reference
     * answer is.
     */
    public void bindData(String title, String studentAnswer, String correctAnswer, boolean judge) {
        if (mTitle != null) {
            mTitle.setText(String.format("空格%s", title));
        }


        if (!judge) {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.colorec1e1e));
        } else {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.color07ba39));
        }
        // An empty reference answer leaves the reference line as it was, unlike the three-argument
        // form, which hides it.
        if (!TextUtils.isEmpty(correctAnswer)) {
            mCorrectAnswer.setVisibility(View.VISIBLE);
            mCorrectAnswer.setText(String.format("参考答案：%s", correctAnswer));
        }
    }
}
