/*
 * Shows the subject or textbook step of first-time setup, reachable by route
 * "main/userInitSubject". start() launches it with the type PARAM_GET_MAJOR_BOOK. initParams reads
 * that type back, and initViews builds UserInitSubjectFragment from it. When the screen was opened
 * from a notification, the fragment also gets the notify parameter "PARAM_FROM_SMART". Back
 * presses go to the fragment, which decides what happens.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

@Route("main/userInitSubject")
public class UserInitSetSubjectActivity extends XLBaseNotifyActivity {
    /**
     * Intent extra key for the type. PARAM_GET_MAJOR_BOOK is the only value this class puts under
     * it.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";

    private String mType;
    UserInitSubjectFragment mUserInitSubjectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);
        setStatusBarColor(0xFF2886EE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInitSetSubjectActivity.class);
        intent.putExtra(PARAM_TYPE, PARAM_GET_MAJOR_BOOK);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Is null when the screen is opened without the extra, for example by route rather than
        // start(), and that null is passed on to the fragment.
        mType = getIntent().getStringExtra(PARAM_TYPE);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The flag is inherited from XLBaseNotifyActivity. Only the notification path passes the
        // extra "PARAM_FROM_SMART" parameter.
        if (mIsFromNotification) {
            mUserInitSubjectFragment = UserInitSubjectFragment.start(mType, getNotifyParam("PARAM_FROM_SMART"));
        } else {
            mUserInitSubjectFragment = UserInitSubjectFragment.start(mType);
        }

        fragmentTransaction.add(R.id.ll_user_init_container, mUserInitSubjectFragment, "");
        fragmentTransaction.commit();
        // Runs the commit at once, so the fragment is attached before initViews returns.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onBackPressed() {
        // The activity does not close itself here. The fragment gets the "onBackPressed" action
        // and decides, which needs initViews to have set mUserInitSubjectFragment.
        mUserInitSubjectFragment.doAction("onBackPressed", "");
    }
}
