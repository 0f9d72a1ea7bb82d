/*
 * Shows the circle feed by placing a new CircleFragment into the fragment_container_my slot once
 * the views are set up; the title's left image closes the screen.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.xuelets.R;

public class MyCircleActivity extends XLBaseSwipeBackActivity {

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), MyCircleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_circle);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        push(CircleFragment.newInstance(), CircleFragment.class.getName());
    }

    /**
     * Replaces whatever fragment sits in the container, using the name as the fragment's tag.
     * Executing pending transactions right after commit means the fragment is attached before push
     * returns.
     */
    private void push(Fragment fragment, String name) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_container_my, fragment, name);
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // Any other click is ignored.
            default:
                break;
        }

    }
}
