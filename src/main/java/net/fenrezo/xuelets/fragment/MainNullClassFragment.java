/*
 * Provides a static main page built from layout fm_main_null_class. Every lifecycle hook and the
 * click handler do nothing extra, and doAction always returns true without acting.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.xuelets.R;

/**
 *　没有班级主界面
 */
public class MainNullClassFragment extends XLBaseFragment implements
        View.OnClickListener {
    public static final String className = MainNullClassFragment.class.getName();

    public static MainNullClassFragment newInstance() {
        MainNullClassFragment instance = new MainNullClassFragment();
        // Only the no-argument factory sets setIsNeedReset(true); the Bundle factory passes the
        // saved state as arguments instead.
        instance.setIsNeedReset(true);
        return instance;
    }

    public static MainNullClassFragment newInstance(Bundle savedInstanceState) {
        MainNullClassFragment instance = new MainNullClassFragment();
        instance.setArguments(savedInstanceState);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_main_null_class;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }


    @Override
    public void bindData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

}
