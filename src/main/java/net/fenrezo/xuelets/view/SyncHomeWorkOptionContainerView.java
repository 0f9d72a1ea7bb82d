/*
 * Fills a LinearLayout with homework answer rows: fill-in-the-blank lists, lettered choice lists,
 * a true/false image pair and a vertical single-choice pair. Each bind method first sets its
 * orientation and removes every existing child, so only the latest call decides what is shown. The
 * list binders create one child per entry, label it with a character counted up from a fixed
 * start, and add it with the shared option LayoutParams. The other binders inflate a fixed layout
 * into the container and set its images through XLDomHelper.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLDomHelper;
import net.fenrezo.xuelets.model.M_ObjectiveAnswers;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.M_Question_work;

public class SyncHomeWorkOptionContainerView extends LinearLayout {
    /**
     * Context given at construction, used to create child rows and inflate layouts.
     */
    private Context mContext;

    /**
     * One LayoutParams object is passed to every row the list binders add, so changing it later
     * alters the spacing of all those rows.
     */
    private LayoutParams mOptionLayoutParams;

    /**
     * Pixel size of R.dimen.space_12, used as both the top and bottom margin of each row.
     */
    private int mVerticalMargin;

    public SyncHomeWorkOptionContainerView(Context context) {
        this(context, null);
    }

    public SyncHomeWorkOptionContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyncHomeWorkOptionContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mOptionLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mVerticalMargin = getResources().getDimensionPixelSize(R.dimen.space_12);
        mOptionLayoutParams.setMargins(0, mVerticalMargin, 0, mVerticalMargin);
    }

    /**
     * Each blank's label joins prefix, a circled character and isComplete in that order. An entry
     * whose isCorrect CommonUtil.isNotZero accepts is coloured R.color.no, and any other entry
     * R.color.yes. For example, the third entry (i = 2) gets the character at 9312 + 2.
     */
    public void bindFillText(List<M_Question.AnswersEntity> answerContent, String prefix, String isComplete) {
        int right_color = getResources().getColor(R.color.yes);
        int no_color = getResources().getColor(R.color.no);

        setOrientation(VERTICAL);
        removeAllViews();
        // circled digits start at U+2460
        int index = 9312;
        for (int i = 0; i < answerContent.size(); i++) {
            char s = (char) (index++);
            String answer = String.valueOf(s);
            M_Question.AnswersEntity entity = answerContent.get(i);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(String.format("%s%s%s", prefix, answer, isComplete), entity.getAnswerContent());
            optionView.setRightColor(CommonUtil.isNotZero(entity.getIsCorrect()) ? no_color : right_color);
            addView(optionView, mOptionLayoutParams);
        }
    }

    /**
     * Pairs each blank with the student answer at the same position. When studentAnswerContent is
     * non-null it must hold at least as many entries as answerContent, because it is read by
     * index. A null list or a null entry leaves the answer empty and marks it wrong.
     */
    public void bindFillText(List<M_Question.AnswersEntity> answerContent, List<M_Question_work.ObjectiveAnswers> studentAnswerContent) {
        setOrientation(VERTICAL);
        removeAllViews();
        int index = 9312;
        for (int i = 0; i < answerContent.size(); i++) {
            // The label is computed from i instead of by incrementing index, which gives the same
            // sequence as the other binders.
            char s = (char) (index + i);
            String answer = String.valueOf(s);
            M_Question.AnswersEntity entity = answerContent.get(i);
            String content = studentAnswerContent != null && studentAnswerContent.get(i) != null ? studentAnswerContent.get(i).getStudentAnswer() : "";
            // Correctness here needs the exact string "1" from getIsRight, unlike the isNotZero
            // test the other binders use.
            boolean b = studentAnswerContent != null && studentAnswerContent.get(i) != null ? "1".equals(studentAnswerContent.get(i).getIsRight()) : false;
            FillTextQuestionAnswerItem optionView = new FillTextQuestionAnswerItem(mContext);
            optionView.bindData(answer, content, entity.getAnswerContent(), b);
            addView(optionView, mOptionLayoutParams);
        }
    }

    /**
     * Shows the student's own answers for checking. A row whose isRight CommonUtil.isNotZero
     * accepts is coloured R.color.no, and any other row R.color.secondary_text_color.
     */
    public void bindFillTextCheck(List<M_ObjectiveAnswers> answers, String prefix, String isComplete) {
        setOrientation(VERTICAL);
        removeAllViews();

        int right_color = getResources().getColor(R.color.no);
        int no_color = getResources().getColor(R.color.secondary_text_color);
        // Screen width in pixels minus 103 dp converted to pixels, passed to every row as the
        // third bindData argument.
        int size = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(103.0F);
        int index = 9312;

        for (int i = 0; i < answers.size(); i++) {
            char charString = (char) (index++);
            String answer = String.valueOf(charString);
            M_ObjectiveAnswers entity = answers.get(i);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(String.format("%s%s%s", prefix, answer, isComplete), entity.getStudentAnswer(), size);
            optionView.setRightColor(CommonUtil.isNotZero(entity.getIsRight()) ? right_color : no_color);
            addView(optionView, mOptionLayoutParams);
        }
    }

    /**
     * Both text colours of a row are R.color.no when its isCorrect passes CommonUtil.isNotZero,
     * and R.color.yes otherwise.
     */
    public void bindSelect(List<M_Question.AnswersEntity> answerContent) {
        int right_color = getResources().getColor(R.color.yes);
        int no_color = getResources().getColor(R.color.no);

        setOrientation(VERTICAL);
        removeAllViews();
        // option letters start at 'A'
        int index = 65;
        for (int i = 0; i < answerContent.size(); i++) {
            char s = (char) (index++);
            String answer = String.valueOf(s);
            M_Question.AnswersEntity entity = answerContent.get(i);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(answer, entity.getAnswerContent());
            int color = CommonUtil.isNotZero(entity.getIsCorrect()) ? no_color : right_color;
            optionView.setTextColor(color, color);
            addView(optionView, mOptionLayoutParams);
        }
    }


    /**
     * Marks each option checked or unchecked according to the student's answers, which are matched
     * as 1-based option numbers.
     */
    public void bindSelect(List<M_Question.AnswersEntity> answerContent, List<M_Question_work.ObjectiveAnswers> studentAnswerContent) {
        setOrientation(VERTICAL);
        removeAllViews();
        int index = 65;
        for (int i = 0; i < answerContent.size(); i++) {
            char s = (char) (index++);
            String answer = String.valueOf(s);
            M_Question.AnswersEntity entity = answerContent.get(i);
            ColorfulAnswerOptionView optionView = new ColorfulAnswerOptionView(mContext);
            optionView.bindData(answer, entity.getAnswerContent());
            boolean b = false;
            if (studentAnswerContent != null) {
                for (M_Question_work.ObjectiveAnswers studAnswer : studentAnswerContent) {

                    // Option i matches a student answer that ConvertUtil.toInt turns into i + 1.
                    // For example, an answer of "2" checks option B, where i is 1. One match is
                    // enough, so duplicate answers change nothing.
                    if (i + 1 == ConvertUtil.toInt(studAnswer.getStudentAnswer())) {
                        b = true;
                        break;
                    }
                }

                if (b) {
                    optionView.setLeftDrawResId(R.mipmap.check);
                } else {
                    optionView.setLeftDrawResId(R.mipmap.uncheck);
                }
            } else {
                // With no student answers, every option is drawn unchecked.
                optionView.setLeftDrawResId(R.mipmap.uncheck);
            }
            addView(optionView, mOptionLayoutParams);
        }
    }

    /**
     * Clears earlier children first, so each call shows one copy of the layout.
     */
    public void bindSelect(boolean isRight) {
        // The two right images show their non-default form when isRight is true, and the two false
        // images show theirs when it is false, so only one side appears chosen.
        setOrientation(HORIZONTAL);
        removeAllViews();
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_answer_option_container, this, true);
        XLDomHelper.setImageResource(root, R.id.iv_judge_right, isRight ? R.mipmap.right : R.mipmap.right_default);
        XLDomHelper.setImageResource(root, R.id.iv_judge_right_selected, isRight ? R.mipmap.judge_selected_right : R.mipmap.judge_default_right);
        XLDomHelper.setImageResource(root, R.id.iv_judge_false, !isRight ? R.mipmap.right : R.mipmap.right_default);
        XLDomHelper.setImageResource(root, R.id.iv_judge_false_selected, isRight ? R.mipmap.judge_default_false : R.mipmap.judge_selected_false);
    }

    // 单选 竖版
    public void bindSelectVertical() {
        setOrientation(VERTICAL);
        removeAllViews();
        View root = LayoutInflater.from(mContext).inflate(R.layout.single_choose_vertical, this, true);
        // Both images start unchecked, showing the pair before any choice is made.
        XLDomHelper.setImageResource(root, R.id.iv_judge_right, R.mipmap.uncheck);
        XLDomHelper.setImageResource(root, R.id.iv_judge_false, R.mipmap.uncheck);
    }

    /**
     * isRight true checks the first image and unchecks the second, and false does the reverse.
     * Each call replaces the earlier layout.
     */
    public void bindSelectVertical(boolean isRight) {
        setOrientation(VERTICAL);
        removeAllViews();
        View root = LayoutInflater.from(mContext).inflate(R.layout.single_choose_vertical, this, true);
        XLDomHelper.setImageResource(root, R.id.iv_judge_right, isRight ? R.mipmap.check : R.mipmap.uncheck);
        XLDomHelper.setImageResource(root, R.id.iv_judge_false, isRight ? R.mipmap.uncheck : R.mipmap.check);
    }

}
