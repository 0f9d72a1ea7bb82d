/*
 * Routed list screen for student leave requests: it places the list fragment in its container and
 * offers a floating button that opens the create screen in create mode. initViews adds a new
 * fragment only when the container is empty; otherwise it reuses the one already there. Taps on
 * the back arrow and the button are handled in onClick.
 */
package net.fenrezo.app.oa.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.StuCheckOnLeaveApplyListFragment;

@Route("oa/stuCheckOnLeaveList")
public class StuCheckOnLeaveApplyListActivity extends XLBaseNotifySwipeBackActivity {

    XLBaseFragment mXLBaseFragment;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();
        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated the fragment manager has already restored the fragment,
        // so it is reused; adding another one would stack two lists in the container.
        if (manager.findFragmentById(R.id.fl_stuCheckOnLeaveApplyList) instanceof XLBaseFragment) {
            mXLBaseFragment = (XLBaseFragment) manager.findFragmentById(R.id.fl_stuCheckOnLeaveApplyList);
        } else {
            mXLBaseFragment = StuCheckOnLeaveApplyListFragment.newInstance();
            FragmentTransaction transaction =
                    manager.beginTransaction().add(R.id.fl_stuCheckOnLeaveApplyList, mXLBaseFragment);
            transaction.commit();
        }
        bindViewWithClick(R.id.fab_checkOnManage_create);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
            return;
        }

        if (id == R.id.fab_checkOnManage_create) {
            // The tapped button is passed as the view that startForCreate hands to the
            // phone-binding check.
            StuCheckOnLeaveApplyCreateActivity.startForCreate(this, v);
            return;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_student_check_on_leave_list);
        // Makes the status bar transparent once the layout is set.
        StatusBarUtil.setTransparent(this);
    }
}
