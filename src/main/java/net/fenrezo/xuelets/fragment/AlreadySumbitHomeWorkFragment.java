/*
 * Uses the same layout as AlreadySumbitFragment but binds no data, finds no views, ignores clicks
 * and returns true from doAction for every input.
 */
package net.fenrezo.xuelets.fragment;

import android.view.View;

import net.fenrezo.xuelets.R;

/**
 * 已提交作业
 */
public class AlreadySumbitHomeWorkFragment extends XLBaseFragment {

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String actionFlag, Object actionData) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_already_sumbit;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onClick(View v) {
    }


}
