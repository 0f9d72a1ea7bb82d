/*
 * Hosts teacher management screens in one container, switching between a persistent management
 * fragment and a single replaceable selection fragment in response to SelectUserEvent posts on the
 * event bus. The activity registers with the bus in onCreate and unregisters in onDestroy, and
 * initViews shows the management fragment first. Each switch commits and then executes pending
 * transactions at once, so fragment state is settled before the method returns.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.fragment.AddManagersFragment;
import net.fenrezo.app.schoolmanage.fragment.ManageTeacherFragment;
import net.fenrezo.app.schoolmanage.fragment.TeacherBackSchoolFragment;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("schoolmanage/teacherManage")
public class SchoolManageActivity extends XLBaseNotifySwipeBackActivity {
    /**
     * Kept for the activity's lifetime and only hidden or shown, while the selection fragment is
     * removed and dropped on each switch.
     */
    private Fragment mManageFragment;
    private Fragment mSelectFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        setManageFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_manage);
        StatusBarUtil.setTranslucent(this);
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(SelectUserEvent event) {
        // Type 1 builds a selection fragment from the event's fragment type and model and shows
        // it. Type 2 returns to the management fragment. Other types are ignored.
        switch (event.getType()) {
            case 1:
                setSelectFragment(createFragment(event.getFragmentType(), event.getDate()));
                break;
            case 2:
                setManageFragment();
                break;
        }

    }


    public void setManageFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any selection fragment is removed rather than hidden, so going back to it later always
        // builds a new instance.
        if (mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            mSelectFragment = null;
        }

        if (mManageFragment == null) {
            mManageFragment = ManageTeacherFragment.newInstance();
            transaction.add(R.id.fl_manage_root, mManageFragment);
        } else {
            // Reattaches only when detached, then shows the fragment to undo the hide done in
            // setSelectFragment.
            if (mManageFragment.isDetached()) {
                transaction.attach(mManageFragment);
            }
            transaction.show(mManageFragment);
        }
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    public void setSelectFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the management fragment so its state survives, while an existing selection
        // fragment is removed and replaced by the new one in the same container.
        if (mManageFragment != null) {
            transaction.hide(mManageFragment);
        }
        if (mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            mSelectFragment = null;
        }
        mSelectFragment = fragment;


        transaction.add(R.id.fl_manage_root, fragment, "");
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    private Fragment createFragment(int type, ManageParameterModel date) {
        // Types 8 and 7 map to their fragments built with the event's model; any other type
        // returns null.
        switch (type) {
            case 8:
                return TeacherBackSchoolFragment.newInstance(date);
            case 7:
                return AddManagersFragment.newInstance(date);
            default:
                return null;
        }
    }

    /**
     * 触摸事件未被消费时关闭当前展开的侧滑菜单
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        if (!result) {
            SlideMenuUtil.closeNowMenu();
        }
        return result;
    }
}
