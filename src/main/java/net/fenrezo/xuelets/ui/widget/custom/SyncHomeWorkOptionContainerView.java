/*
 * Lays out the answer options of one question, either as a vertical list or as a true/false pair.
 * Every bind method first sets the orientation and removes all children, so each call replaces
 * what was shown. The list binders add one option view per answer and label them with circled
 * digits for blanks or letters for choices. The true/false binders inflate a layout into this view
 * and swap its icons.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_ObjectiveAnswers;
import net.fenrezo.xuelets.ui.model.M_Question;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.unused.XLDomHelper;

/**
 * 同步课堂options 容器
 */
public class SyncHomeWorkOptionContainerView extends LinearLayout {
    private Context mContext;
    private int mVerticalMargin;
    /**
     * One instance is passed to every addView, so all options share it. Changing it changes the
     * margins of every option.
     */
    private LayoutParams mOptionLayoutParams;

    public SyncHomeWorkOptionContainerView(Context context) {
        this(context, null);
    }

    public SyncHomeWorkOptionContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncHomeWorkOptionContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mOptionLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mVerticalMargin = getResources().getDimensionPixelSize(R.dimen.half_vertical_margin);
        mOptionLayoutParams.setMargins(0, mVerticalMargin, 0, mVerticalMargin);
    }

    /**
     * Reference answers for blanks. Labels start at '①' and step one code point per answer, so
     * index 1 gives '②'; after ⑳ the next code points are not circled digits. Each label is
     * wrapped as htmlPrefix + label + htmlSuffix. A row is green when isCorrect is non-zero and
     * gray otherwise.
     */
    public void bindFillText(List<M_Question.AnswersEntity> answers, String htmlPrefix, String htmlSuffix) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        int optionCode = (int) '①';

        int grayColor = getResources().getColor(R.color.md_gray);
        int greenColor = getResources().getColor(R.color.md_green);
        for (int index = 0; index < answers.size(); index++) {
            String option = String.valueOf((char) optionCode);
            M_Question.AnswersEntity answer = answers.get(index);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(String.format("%s%s%s", htmlPrefix, option, htmlSuffix), answer.getAnswerContent());
            optionView.setRightColor(CommonUtil.isNotZero(answer.getIsCorrect()) ? greenColor : grayColor);
            this.addView(optionView, mOptionLayoutParams);

            optionCode++;
        }
    }

    /**
     * Pairs each reference answer with the student answer at the same position. A non-null
     * studentAnswers list therefore needs at least as many entries as answers, or get throws
     * IndexOutOfBoundsException. A null list or a null entry gives empty text and not correct. A
     * row counts as correct only when getIsRight is exactly "1".
     */
    public void bindFillText(List<M_Question.AnswersEntity> answers, List<M_Question_work.ObjectiveAnswers> studentAnswers) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        int optionCode = (int) '①';

        for (int index = 0; index < answers.size(); index++) {
            String option = String.valueOf((char) optionCode);
            M_Question.AnswersEntity answer = answers.get(index);
            String studentAnswerText = "";
            boolean isCorrect = false;
            if (studentAnswers != null) {
                M_Question_work.ObjectiveAnswers studentAnswer = studentAnswers.get(index);
                if (studentAnswer != null) {
                    studentAnswerText = studentAnswers.get(index).getStudentAnswer();
                }
                isCorrect = studentAnswer != null && "1".equals(studentAnswers.get(index).getIsRight());
            }
            FillTextQuestionAnswerItem optionView = new FillTextQuestionAnswerItem(mContext);
            optionView.bindData(option, studentAnswerText, answer.getAnswerContent(), isCorrect);
            this.addView(optionView, mOptionLayoutParams);

            optionCode++;
        }
    }

    /**
     * Grading view for blanks. It shows the student's answer instead of the reference answer,
     * green when getIsRight is non-zero and red otherwise, with the text width set to the screen
     * width minus 103 dp.
     */
    public void bindFillTextCheck(List<M_ObjectiveAnswers> answers, String htmlPrefix, String htmlSuffix) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        int optionCode = (int) '①';

        int greenColor = getResources().getColor(R.color.md_green);
        int redColor = getResources().getColor(R.color.red_darker);
        int width = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(103);
        for (int index = 0; index < answers.size(); index++) {
            String option = String.valueOf((char) optionCode);
            M_ObjectiveAnswers answer = answers.get(index);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(String.format("%s%s%s", htmlPrefix, option, htmlSuffix), answer.getStudentAnswer(), width);
            optionView.setRightColor(CommonUtil.isNotZero(answer.getIsRight()) ? greenColor : redColor);
            this.addView(optionView, mOptionLayoutParams);

            optionCode++;
        }
    }

    /**
     * Labels start at code 65, 'A', so the third option is 'C'. A correct answer gets green for
     * both of its colours, and the others get gray.
     */
    public void bindSelect(List<M_Question.AnswersEntity> answers) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        int optionCode = 65;
        int grayColor = getResources().getColor(R.color.md_gray);
        int greenColor = getResources().getColor(R.color.md_green);
        for (int index = 0; index < answers.size(); index++) {
            String option = String.valueOf((char) optionCode);
            M_Question.AnswersEntity answer = answers.get(index);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(option, answer.getAnswerContent());
            int answerColor = CommonUtil.isNotZero(answer.getIsCorrect()) ? greenColor : grayColor;
            optionView.setTextColor(answerColor, answerColor);
            this.addView(optionView, mOptionLayoutParams);

            optionCode++;
        }
    }

    /**
     * Checks each option whose 1-based position equals any student answer after
     * ConvertUtil.toIntForServer. Each option scans the whole list, so several options can be
     * checked; a converted value of 2 checks option B. Options with no match get the empty circle,
     * and so does every option when studentAnswers is null.
     */
    public void bindSelect(List<M_Question.AnswersEntity> answers, List<M_Question_work.ObjectiveAnswers> studentAnswers) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        int optionCode = 65;
        for (int index = 0; index < answers.size(); index++) {
            String option = String.valueOf((char) optionCode);
            M_Question.AnswersEntity answer = answers.get(index);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(option, answer.getAnswerContent());

            if (studentAnswers != null) {
                boolean contains = false;
                for (M_Question_work.ObjectiveAnswers studentAnswer : studentAnswers) {
                    if (index + 1 == ConvertUtil.toIntForServer(studentAnswer.getStudentAnswer())) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    optionView.setLeftDrawResId(R.mipmap.ic_select_circle_checked);
                } else {
                    optionView.setLeftDrawResId(R.mipmap.ic_select_circle);

                }

            } else {
                optionView.setLeftDrawResId(R.mipmap.ic_select_circle);
            }
            this.addView(optionView, mOptionLayoutParams);

            optionCode++;
        }
    }

    /**
     * True/false choice laid out horizontally. selected true highlights the correct side in green,
     * false highlights the wrong side. Existing children are removed first, so each call shows
     * one copy.
     */
    public void bindSelect(boolean selected) {
        this.setOrientation(HORIZONTAL);
        this.removeAllViews();

        // With attachToRoot true, inflate returns this container, so the image lookups below
        // search the children just added.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.sync_judge_option_container_view, this, true);

        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_correctCircle,
                selected ? R.mipmap.circle_green_white : R.mipmap.circle_gray_white);
        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_wrongCircle,
                !selected ? R.mipmap.circle_green_white : R.mipmap.circle_gray_white);
        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_correctIcon,
                selected ? R.mipmap.hook_green : R.mipmap.hook_gray);
        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_wrongIcon,
                selected ? R.mipmap.x_gray_1 : R.mipmap.x_green);
    }

    /**
     * Shows the vertical true/false pair with neither side chosen.
     */
    public void bindSelectVertical() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.judge_option_vertical_container_view, this, true);

        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_correctCircle, R.mipmap.ic_select_circle);
        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_wrongCircle, R.mipmap.ic_select_circle);
    }

    /**
     * Checks the correct side when selected is true and the wrong side otherwise, so exactly one
     * circle is checked.
     */
    public void bindSelectVertical(boolean selected) {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.judge_option_vertical_container_view, this, true);

        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_correctCircle,
                selected ? R.mipmap.ic_select_circle_checked : R.mipmap.ic_select_circle);
        XLDomHelper.setImageResource(rootView, R.id.judgeOptionView_wrongCircle,
                !selected ? R.mipmap.ic_select_circle_checked : R.mipmap.ic_select_circle);
    }
}
