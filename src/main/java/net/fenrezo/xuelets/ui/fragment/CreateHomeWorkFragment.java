/*
 * Base for the per-type homework question editors. onCreate pulls the shared question model and
 * the create-or-edit flag from the host activity when that activity implements ICreateHomeWork.
 * Subclasses validate input with isFill and write it into that model with generateQuestion.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.ui.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;

public abstract class CreateHomeWorkFragment extends XLBaseFragment {

    protected ICreateHomeWork mICreateHomeWork;
    protected M_CreateHomeWorkQuestion mQuestion;

    protected boolean mIsNew;

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Defaults to new when the host does not implement ICreateHomeWork, and in that case
        // mQuestion stays null.
        mIsNew = true;
        if (activity instanceof ICreateHomeWork) {
            mICreateHomeWork = (ICreateHomeWork) activity;
            mQuestion = mICreateHomeWork.getQuestion();
            mIsNew = mICreateHomeWork.isCreateWork();
        }
    }

    public abstract M_CreateHomeWorkQuestion generateQuestion();

    public abstract boolean isFill();

    public boolean isNeedToUploadResource() {
        return false;
    }
}
