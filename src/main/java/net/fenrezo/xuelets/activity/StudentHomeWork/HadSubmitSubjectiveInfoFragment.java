/*
 * Shows the info layout for a submitted subjective question. newInstance stores the question as a
 * Serializable argument, and initViews reads it back into the question field. bindData leaves the
 * view unchanged and doAction returns true for any input.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;

/**
 * 主观题的fragment
 */
public class HadSubmitSubjectiveInfoFragment
        extends XLBaseFragment {

    private static final String PARAM_QUESTION = "question";

    private M_Question_work question;

    public HadSubmitSubjectiveInfoFragment() {

    }

    public static HadSubmitSubjectiveInfoFragment newInstance(M_Question_work question) {
        HadSubmitSubjectiveInfoFragment fragment = new HadSubmitSubjectiveInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_question_subjective_info;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // With no arguments the field stays null.
            question = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
        }
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String key, Object value) {
        return true;
    }
}
