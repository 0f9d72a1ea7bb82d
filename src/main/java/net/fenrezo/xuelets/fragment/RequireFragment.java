/*
 * Fragment that inflates the require layout; newInstance stores the work id in its arguments under
 * "workId", and every callback shown here is empty, apart from doAction, which returns true.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;

public class RequireFragment extends XLBaseFragment {

    public static XLBaseFragment newInstance(String workId) {
        RequireFragment fragment = new RequireFragment();
        Bundle bundle = new Bundle();
        bundle.putString("workId", workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.require_fragment;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void bindData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

}
