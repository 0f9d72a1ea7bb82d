/*
 * Hosts the homework discussion for one question of one homework inside a
 * HomeworkCommunicateFragment. It is opened either by start(), which first checks whether the
 * school has turned the feature off, or from a notification, and initParams reads the work and
 * item ids from whichever source applies. initViews binds the action bar and then creates the
 * fragment, which can reach the action bar back through getXLActionBarLayout.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeworkCommunicateFragment;

@Route("homeWork/HomeWorkCommit")
public class HomeWorkCommunicateActivity extends XLBaseNotifyActivity implements HomeworkCommunicateFragment.CommunicateListener {
    private XLActionbarLayout mXLActionbarLayout;
    private String mWorkId;
    private String mItemId;

    public static void start(Context context, String workId, String itemId) {
        // When this user limit is active, a toast says the school has closed homework discussion
        // and no activity is started.
        if (UserLimitManager.getInstance().isUserLimit("202031")) {
            ToastUtil.xToast("学校已关闭作业交流功能");
            return;
        }

        Intent intent = new Intent(context, HomeWorkCommunicateActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra("PARAM_ITEM_ID", itemId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_question_communicate);
        setStatusBarColor();
    }


    @Override
    protected void initParams() {
        super.initParams();
        // Inherited flag: a notification carries the work id as its notify id and the item id as
        // its workItemId param, while start() uses intent extras.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mItemId = getNotifyParam("workItemId");
        } else {
            mItemId = getIntent().getStringExtra("PARAM_ITEM_ID");
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_homeWok_communicate);
        createFragment();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        }
    }


    private void createFragment() {

        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The fragment is built from both ids, so initParams must run before this; replace swaps
        // out any fragment already in the container.
        HomeworkCommunicateFragment fragment = HomeworkCommunicateFragment.newInstance(mWorkId, mItemId);
        fragment.setCommunicateListener(this);
        transaction.replace(R.id.fr_homeWoke_communicate, fragment);
        transaction.commit();

    }


    @Override
    public XLActionbarLayout getXLActionBarLayout() {
        return mXLActionbarLayout;
    }
}
