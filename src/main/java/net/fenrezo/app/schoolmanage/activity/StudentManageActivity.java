/*
 * Hosts the student-management screens in one container: ManageStudentFragment as the base view,
 * with at most one selection fragment shown over it. SelectUserEvent over the event bus drives the
 * switching. Type 2 returns to the manage fragment, and type 1 builds a selection fragment from
 * the event's fragment type and model. The activity registers with the bus in onCreate and
 * unregisters in onDestroy. The manage fragment is kept and only hidden while a selection fragment
 * is shown, whereas a selection fragment is removed when it is replaced or when the screen returns
 * to the manage fragment.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.fragment.ManageStudentFragment;
import net.fenrezo.app.schoolmanage.fragment.StudentApplyClassBatchFragment;
import net.fenrezo.app.schoolmanage.fragment.StudentBackSchoolFragment;
import net.fenrezo.app.schoolmanage.fragment.StudentClassDistributionFragment;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学生管理 入口Activity
 */

@Route("schoolmanage/studentManage")
public class StudentManageActivity extends XLBaseNotifySwipeBackActivity {

    /**
     * Current selection fragment, or null while the manage fragment is showing.
     */
    private Fragment mSelectFragment;
    /**
     * Created once and reused; hidden, not removed, when a selection fragment is shown.
     */
    private Fragment mManageFragment;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activty_manage);

        StatusBarUtil.setTranslucent(this);
        EventBusManager.register(this);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, StudentManageActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        // The manage fragment is the first screen shown.
        setManageFragment();
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * 只监听创建按钮
     */
    @Override
    public void onClick(View view) {
        // Only the title's right text opens the create-student screen; all other clicks are
        // ignored here.
        if (view.getId() == R.id.title_right_text) {
            StudentCreateActivity.startByStudentCreate(this);
        }
    }

    /**
     * fragment 界面切换
     * 此事件 切换tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(final SelectUserEvent event) {
        // The event runs on the main thread, so the fragment transactions below happen on the UI
        // thread.
        switch (event.getType()) {
            case 2:
                setManageFragment();
                break;
            case 1:
                Fragment selectFragment = createFragment(event.getFragmentType(), event.getDate());
                setSelectFragment(selectFragment);
                break;
        }
    }

    //根据fragmentType 创建选择年级班级的下一个fragment
    private Fragment createFragment(int fragmentType, ManageParameterModel model) {
        // Only fragment types 2, 3 and 5 map to a fragment; any other type returns null.
        switch (fragmentType) {
            case 2:
                return StudentClassDistributionFragment.newInstance(model);
            case 3:
                return StudentApplyClassBatchFragment.newInstance(model);
            case 5:
                return StudentBackSchoolFragment.newInstance(model);
        }
        return null;
    }


    public void setManageFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Leaving selection mode discards the selection fragment.
        if (mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            mSelectFragment = null;
        }

        // The first call adds the fragment; later calls reattach it if it is detached and show it
        // again.
        if (mManageFragment == null) {
            mManageFragment = ManageStudentFragment.newInstance();
            transaction.add(R.id.fl_manage_root, mManageFragment);
        } else if (mManageFragment.isDetached()) {
            transaction.attach(mManageFragment);
        }
        // setSelectFragment hid it.
        transaction.show(mManageFragment);
        transaction.commit();
        // Runs the transaction immediately rather than on a later pass, so the fragment state is
        // current when the next event arrives.
        getSupportFragmentManager().executePendingTransactions();
    }

    public void setSelectFragment(Fragment selectFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mManageFragment != null) {
            transaction.hide(mManageFragment);
        }

        // Any earlier selection fragment is removed in the same transaction, so only one sits in
        // the container.
        if (mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            mSelectFragment = null;
        }
        mSelectFragment = selectFragment;

        transaction.add(R.id.fl_manage_root, mSelectFragment, "");
        transaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When no view consumed the touch, any open slide menu is closed.
        boolean handled = super.dispatchTouchEvent(ev);
        if (!handled) {
            SlideMenuUtil.closeNowMenu();
        }
        return handled;
    }
}
