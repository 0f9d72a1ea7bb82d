/*
 * Base for question-editor fragments: onCreate takes the shared question and the create-or-edit
 * flag from the host activity, subclasses fill and check their views with them, and
 * generateQuestion writes the result back.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.homework.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;

public abstract class CreateHomeWorkFragment extends XLBaseFragment {
    protected M_CreateHomeWorkQuestion mQuestion;
    protected ICreateHomeWork mICreateHomeWork;
    protected boolean mIsNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Treated as new unless the host activity implements ICreateHomeWork.
        mIsNew = true;

        if (activity instanceof ICreateHomeWork) {
            mICreateHomeWork = (ICreateHomeWork) activity;
            mQuestion = mICreateHomeWork.getQuestion();
            mIsNew = mICreateHomeWork.isCreateWork();
        }
    }

    @Override
    public boolean doAction(String action, Object object) {
        return false;
    }

    public abstract M_CreateHomeWorkQuestion generateQuestion();

    public abstract boolean isFill();

    /**
     * By default nothing needs uploading, so the caller can save right away.
     */
    public boolean isNeedToUploadResource() {
        return false;
    }
}
