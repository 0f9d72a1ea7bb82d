/*
 * Presents the fragment_main_un_login layout as an XLBaseFragment whose view setup and data
 * binding hooks do nothing. The no-argument factory marks the instance for reset, while the Bundle
 * factory only stores the arguments and leaves that flag untouched.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;

public class MainUnLoginFragment extends XLBaseFragment implements View.OnClickListener {

    public static final String className = MainUnLoginFragment.class.getName();

    public static MainUnLoginFragment newInstance() {
        MainUnLoginFragment fragment = new MainUnLoginFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static MainUnLoginFragment newInstance(Bundle args) {
        MainUnLoginFragment fragment = new MainUnLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_un_login;
    }


    @Override
    protected void initViews() {

    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Every action is acknowledged as handled, with no effect.
        return true;
    }

}
