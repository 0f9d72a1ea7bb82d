/*
 * Placeholder fragment that only inflates blank_update_fragment. It sets up no views, loads no
 * data, handles no actions and ignores clicks.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.homework.R;

public class BlankUpdateFragment extends XLBaseFragment {
    /**
     * Attaches an empty arguments bundle, so getArguments returns a bundle rather than null.
     */
    public static BlankUpdateFragment newInstance() {
        Bundle bundle = new Bundle();
        BlankUpdateFragment fragment = new BlankUpdateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blank_update_fragment;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
