/*
 * Declares no layout resource (getLayoutId returns 0), leaves view and data setup empty, and
 * returns true from doAction for any input.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import net.fenrezo.xuelets.fragment.XLBaseFragment;

public class HomeWorkFragment extends XLBaseFragment {

    public HomeWorkFragment() {
        // Required empty public constructor
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String key, Object value) {
        return true;
    }
}
