/*
 * Shows the class-setup step of first-time setup, reachable by route "user/userInitClass".
 * onCreate sets the shared setup layout and a blue status bar. initViews then places
 * UserInitClassFragment into the container, and that fragment does the class work.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;

@Route("user/userInitClass")
public class UserInitSetClassActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);
        setStatusBarColor(0xFF2886EE);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        UserInitClassFragment userInitClassFragment = UserInitClassFragment.start();
        fragmentTransaction.add(R.id.ll_user_init_container, userInitClassFragment, "");
        fragmentTransaction.commit();
        // Runs the commit at once, so the fragment is attached before initViews returns rather
        // than on a later main-thread pass.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void initParams() {

    }
}
