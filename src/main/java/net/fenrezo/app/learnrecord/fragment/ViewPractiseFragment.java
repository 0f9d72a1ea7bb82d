/*
 * Shows one practice question, read-only. newInstance packs the question's position, the total
 * count and the question object into the arguments, and initParams reads them back. bindDatas sets
 * the knowledge-point row and the progress bar. handUIByType then picks a heading from the numeric
 * question type and, for choice and true/false types, shows the answer options. Last, the numbered
 * heading, content and video fields go to the RequireView.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.view.RequireView;

public class ViewPractiseFragment extends XLBaseFragment {

    /**
     * Argument keys written by newInstance and read by initParams; the two must use the same keys.
     */
    public static final String QUE_ENTITY = "QUE_ENTITY";
    public static final String QUE_INDEX = "QUE_INDEX";
    public static final String QUE_COUNT = "QUE_COUNT";

    private int mIndex; //题目位置
    private int mCount; //题目总数
    private QuestionListDTO.QuestionDTO mQuestionDTO; //题目
    /**
     * Set only by handUIByType, so it stays null until bindDatas has run that method.
     */
    private String mTittle;//题目类型
    private String mContent;//题目内容

    private MagicImageTextView mMagicImageTextView;
    private RequireView mRequireView;
    private View mView;
    private ProgressBar mProgressBar;
    private TextView mTextViewPoint;


    @Override
    protected int getLayoutId() {
        return R.layout.fr_view_practise;
    }

    @Override
    protected void initParams(@Nullable Bundle argument) {
        super.initParams(argument);
        // The bundle is read without a null check, so the arguments must be set, as newInstance
        // does.
        mIndex = argument.getInt(QUE_INDEX);
        mCount = argument.getInt(QUE_COUNT);
        mQuestionDTO = (QuestionListDTO.QuestionDTO) argument.getSerializable(QUE_ENTITY);
    }

    @Override
    protected void initViews() {
        mTextViewPoint = bindView(R.id.tv_knowledge_point);
        mProgressBar = bindView(R.id.pb_practise);
        mView = bindView(R.id.spilt_viewPractise);
        mRequireView = bindView(R.id.question_viewPractise);
        mMagicImageTextView = bindView(R.id.mit_viewPractise);
    }

    @Override
    public void bindDatas() {
        if (TextUtils.isEmpty(mQuestionDTO.knowledgePoint)) {
            mView.setVisibility(View.GONE);
            mTextViewPoint.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mTextViewPoint.setVisibility(View.VISIBLE);
            mTextViewPoint.setText(mQuestionDTO.knowledgePoint);
        }

        // Content is copied before handUIByType runs because the listening type (52) clears it
        // there; copying it afterwards would bring the text back.
        mContent = mQuestionDTO.qContent;
        // Progress is one-based: the first question (index 0) of 5 shows as 1 of 5.
        setProgressAndMax(mIndex + 1, mCount);

        handUIByType(mQuestionDTO.qType);

        // Built after handUIByType so that the heading is set; index 0 with type 11 gives "1、单选题",
        // and an unlisted type gives just "1、".
        String name = mIndex + 1 + "、" + mTittle;
        mRequireView.bindData(name, mContent, mQuestionDTO.videoUrl, "" + mQuestionDTO.videoTime, "", null);
    }


    /**
     * Maps the type code to a heading; only types 11, 12 and 2 also call bindOptions, and any code
     * not listed gets an empty heading.
     */
    private void handUIByType(int questionType) {
        switch (questionType) {
            case 9://预习题
                mTittle = "预习题";
                break;
            case 999://课外题
                mTittle = "课外题";
                break;
            case 11://单选
                mTittle = "单选题";
                bindOptions();
                break;
            case 12://多选
                bindOptions();
                mTittle = "多选题";
                break;
            case 2://判断
                bindOptions();
                mTittle = "判断题";
                break;
            case 3://填空
                mTittle = "填空题";
                break;
            case 4://主观
                mTittle = "主观题";
                break;
            case 5://英语题
                mTittle = "英语题";
                break;
            case 6://讨论
                mTittle = "讨论题";
                break;
            case 7://同步课堂
                mTittle = "同步课堂";
                break;
            case 51://口语题
                mTittle = "口语题";
                break;
            case 53://中译英
                mTittle = "中译英";
                break;
            case 54://英译中
                mTittle = "英译中";
                break;
            case 52://听力题
                mTittle = "听力题";
                mContent = "";
                break;
            default:
                mTittle = "";
                break;
        }
    }

    private void bindOptions() {
        ArrayList<QuestionListDTO.AnswerDTO> answerDTOList = mQuestionDTO.qAnswerList;
        // With no answers the options view is hidden and nothing is bound to it.
        if (answerDTOList == null || CommonUtil.isEmpty(answerDTOList)) {
            mMagicImageTextView.setVisibility(View.GONE);
            return;
        }
        mMagicImageTextView.setVisibility(View.VISIBLE);
        // Lettered option text is built only for single choice (11) and multiple choice (12).
        if (mQuestionDTO.qType == 11 || mQuestionDTO.qType == 12) {
            StringBuilder builder = new StringBuilder();
            int count = mQuestionDTO.qAnswerList.size();
            for (int i = 0; i < count; i++) {
                // Letters follow position from 'A'; three answers x, y, z give "A\tx\nB\ty\nC\tz",
                // with no newline after the last one.
                char a = (char) ('A' + i);
                builder.append(a + "\t" + mQuestionDTO.qAnswerList.get(i).answerContent);
                if (i < count - 1) {
                    builder.append("\n");
                }
            }
            mMagicImageTextView.bindData(builder.toString());
        }

    }

    public void setProgressAndMax(int progress, int max) {
        // With one question or none there is nothing to step through, so the bar is hidden rather
        // than updated.
        if (max <= 1) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        mProgressBar.setProgress(progress);
        mProgressBar.setMax(max);
    }

    /**
     * The index is zero-based, and the question object travels in the bundle as a Serializable.
     */
    public static ViewPractiseFragment newInstance(int index, int count, QuestionListDTO.QuestionDTO questionDTO) {
        Bundle bundle = new Bundle();
        bundle.putInt(QUE_INDEX, index);
        bundle.putInt(QUE_COUNT, count);
        bundle.putSerializable(QUE_ENTITY, questionDTO);
        ViewPractiseFragment fragment = new ViewPractiseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }
}
