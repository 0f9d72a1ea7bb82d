/*
 * One answer row for a fill-in-the-blank question: a title built from "空格" and the blank label,
 * the student's answer, and an optional reference-answer line. The three-argument bindData decides
 * right or wrong from whether a reference answer is given. The four-argument form takes the
 * verdict from its right flag and uses the reference answer only for display.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class FillTextQuestionAnswerItem extends LinearLayout{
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
        View.inflate(getContext(), R.layout.view_fill_text_question_answer_item, this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mStudentAnswer = (TextView) findViewById(R.id.tv_result_student);
        mCorrectAnswer = (TextView) findViewById(R.id.tv_result_answer);
    }
    /**
     * A non-empty correctAnswer marks the answer as wrong: the student text turns red and the
     * reference line appears. A null or "" value means right: the text turns green and the
     * reference line is hidden. For example, title "2" shows "空格2".
     */
    public void bindData(String title, String studentAnswer, String correctAnswer) {
        if (mTitle != null) {
            String titleText = String.format("空格%s",title);
            mTitle.setText(titleText);
        }
        if (!TextUtils.isEmpty(correctAnswer)) {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.homework_B5479C_red_color));
            mCorrectAnswer.setVisibility(VISIBLE);
            mCorrectAnswer.setText(String.format("参考答案：%s",correctAnswer));
        } else {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.homework_51BD19_green_color));
            mCorrectAnswer.setVisibility(GONE);
        }
    }

    /**
     * Here only right decides the color.
     */
    public void bindData(String title, String studentAnswer, String correctAnswer, boolean right) {
        if (mTitle != null) {
            String titleText = String.format("空格%s",title);
            mTitle.setText(titleText);
        }
        if (right) {
            mStudentAnswer.setText(studentAnswer);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.homework_51BD19_green_color));
        } else {
            String studentAnswerStr = studentAnswer;
            mStudentAnswer.setText(studentAnswerStr);
            mStudentAnswer.setTextColor(ContextCompat.getColor(getContext(), R.color.homework_B5479C_red_color));
        }
        // When correctAnswer is empty, mCorrectAnswer's visibility is not touched, so the line
        // keeps whatever state it had before this call.
        if (!TextUtils.isEmpty(correctAnswer)) {
            mCorrectAnswer.setVisibility(VISIBLE);
            mCorrectAnswer.setText(String.format("参考答案：%s",correctAnswer));
        }
    }
}
