/*
 * Shows the fm_main_out_school layout through the XLBaseFragment hooks while leaving view setup
 * and data binding empty. Of the two factories, only the no-argument one sets the reset flag; the
 * Bundle one only attaches arguments.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;

import net.fenrezo.xuelets.R;

public class MainOutSchoolFragment extends XLBaseFragment {

    public static final String className = MainOutSchoolFragment.class.getName();

    public static MainOutSchoolFragment newInstance() {
        MainOutSchoolFragment fragment = new MainOutSchoolFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static MainOutSchoolFragment newInstance(Bundle args) {
        MainOutSchoolFragment fragment = new MainOutSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_main_out_school;
    }


    @Override
    protected void initViews() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Reports every action as handled without doing anything.
        return true;
    }

}
