/*
 * Hosts a CircleFragment for the user's own circle and covers it with a closed-space view while
 * the user's own space is limited. onCreate sets the layout and registers on the event bus, and
 * onDestroy unregisters. initViews binds the three views, places the fragment, and runs the
 * forbidden check and then the limit check. A SocialLimitChangeEvent reruns both checks on the
 * main thread, so the screen follows limit changes while it is open.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceForbiddenView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的圈子
 */
@Route("space/myCircle")
public class MyCircleActivity extends XLBaseSwipeBackActivity {

    private SpaceForbiddenView mSpaceForbiddenView;
    private View mContainer;
    private SpaceCloseView mSpaceCloseView;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mSpaceForbiddenView = bindView(R.id.spv_my_circle);
        mSpaceCloseView = bindView(R.id.space_close_view);
        mContainer = bindView(R.id.fragment_container_my);
        push(CircleFragment.newInstance("1"), CircleFragment.class.getName());
        // The forbidden view runs its own check first; when the space is limited, checkSpaceLimit
        // then hides it, so the order of these two calls matters.
        mSpaceForbiddenView.check(null);
        checkSpaceLimit();
    }

    /**
     * When the space is not limited, the forbidden view's visibility is left as its own check set
     * it.
     */
    private void checkSpaceLimit() {
        if (CircleLimitHelper.isSelfSpaceLimit()) {
            mSpaceCloseView.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            mSpaceForbiddenView.setVisibility(View.GONE);
        } else {
            mSpaceCloseView.setVisibility(View.GONE);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_circle);
        setStatusBarColor();
        // Paired with the unregister in onDestroy, which runs before super.onDestroy.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        mSpaceForbiddenView.check(null);
        checkSpaceLimit();
    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container_my, fragment, tag);
        // commitAllowingStateLoss avoids the exception thrown after state has been saved, and
        // executePendingTransactions applies the replace right away instead of on a later frame.
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }
}
