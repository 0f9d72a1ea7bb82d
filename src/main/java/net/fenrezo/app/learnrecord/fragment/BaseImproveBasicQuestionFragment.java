/*
 * Base for one question page in an improve-basics practice. addParam writes the question's
 * position and data into a Bundle, and initParams reads them back into mQuestion and
 * mQuestionIndex. Subclasses supply the user's entered answers through getUserAnswer.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicPractise;

public abstract class BaseImproveBasicQuestionFragment extends XLBaseFragment {
    protected RE_ImproveBasicPractise.ImproveBasicPractiseDTO mQuestion;
    protected int mQuestionIndex;
    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_QUESTION = "PARAM_QUESTION";


    /**
     * Callers must put these values into the fragment's argument Bundle so initParams finds both
     * keys.
     */
    protected static void addParam(Bundle bundle, int position, RE_ImproveBasicPractise.ImproveBasicPractiseDTO question) {
        bundle.putInt(PARAM_POSITION, position);
        bundle.putSerializable(PARAM_QUESTION, question);
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // A missing position reads as 0, and a missing question leaves mQuestion null.
        mQuestionIndex = bundle.getInt(PARAM_POSITION);
        mQuestion = (RE_ImproveBasicPractise.ImproveBasicPractiseDTO) bundle.getSerializable(PARAM_QUESTION);
    }

    protected String getQuestionTypeStr() {
        // Returns null when there is no question, so callers must allow a null type text.
        if (mQuestion == null) {
            return null;
        }
        return XLConstant.getQuestionTypeText(mQuestion.qType);
    }

    public int getQuestionIndex() {
        return mQuestionIndex;
    }

    /**
     * 作答区数据
     */
    public abstract List<CorrectingQuestionModel.UserAnswerModel> getUserAnswer();
}
