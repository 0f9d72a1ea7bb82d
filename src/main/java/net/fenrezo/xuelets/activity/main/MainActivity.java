/*
 * Hosts the main screen: a title bar, a left drawer holding MainLeftNavFragment, and one content
 * container whose fragment changePage swaps according to an integer page type. changePage sets the
 * title text and colours, then calls a go method that reuses a fragment found by tag or creates
 * one, and push puts it in the container. currentItem keeps the last page type so each go method
 * can skip a repeat swap. rightItem, set by changeRightBtnStatus or goMainFamilyFragment, decides
 * what the right title button opens in onClick. Startup calls are delayed 200 ms in initParams,
 * and one of them fills mIsBlueMoon, which picks between the two task fragments for type 22.
 */
package net.fenrezo.xuelets.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.activity.extraWork.CreateNewExtraWorkActivity;
import net.fenrezo.xuelets.activity.login.LoginActivity;
import net.fenrezo.xuelets.activity.login.V30IntroActivity;
import net.fenrezo.xuelets.activity.notification.SelectSendNotificationActivity;
import net.fenrezo.xuelets.assignhomework.widget.XLSelection;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.MainContactFragment;
import net.fenrezo.xuelets.fragment.MainFamilyFragment;
import net.fenrezo.xuelets.fragment.MainIndexFragment;
import net.fenrezo.xuelets.fragment.MainLeftNavFragment;
import net.fenrezo.xuelets.fragment.MainMyInfoFragment;
import net.fenrezo.xuelets.fragment.MainNullClassFragment;
import net.fenrezo.xuelets.fragment.MainOutSchoolFragment;
import net.fenrezo.xuelets.fragment.MainSettingFragment;
import net.fenrezo.xuelets.fragment.MainUnLoginFragment;
import net.fenrezo.xuelets.fragment.PointTaskBlueMoonFragment;
import net.fenrezo.xuelets.fragment.PointTaskNormalFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.model.re.RE_HaveBlueMoon;

public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    /**
     * Page type last passed to changePage. It starts at 0, which no go method compares against, so
     * the first changePage always swaps in a fragment.
     */
    private int currentItem = 0;
    /**
     * Action code for the right image button. onClick acts only on 1, 25 and 20, so any other
     * value, including the 10 set by goMainFamilyFragment, makes a tap do nothing.
     */
    private int rightItem = 0;

    private View titleView;

    private ImageButton titleLeftIb;
    private ImageButton titleRightIb;
    private TextView titleRightTv;
    private TextView titleTv;

    private DrawerLayout mDrawerLayout;
    private View navigationView;

    private MainLeftNavFragment mainLeftNavFragment;

    private XLSelection selection;

    /**
     * Written from the network callback in getIsBlueMoon. Until that reply arrives, or if the
     * request fails, it stays false, and type 22 shows the normal task fragment.
     */
    boolean mIsBlueMoon = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fm_left_item_ib:
                // The roles view is hidden before the drawer opens. The null check covers a call
                // made before mainLeftNavFragment is assigned.
                if (mainLeftNavFragment != null) {
                    mainLeftNavFragment.setRolesViewGone();
                }
                mDrawerLayout.openDrawer(navigationView);
                break;
            case R.id.fm_right_item_ib:
                // Dispatches on rightItem as last stored. Unmatched values fall through with no
                // action.
                switch (rightItem) {
                    case 1:
                        CreateNewExtraWorkActivity.show(this, 66);
                        break;
                    case 25:
                        jumpTo(SelectSendNotificationActivity.class);
                        break;
                    case 20:
                        ChooseStudentActivity.start(this);
                        break;
                }
                break;
            // The text button logs out: it clears the stored login flag, reports RESULT_CANCELED
            // to the caller, opens the login screen with request code 3 and finishes this
            // activity.
            case R.id.fm_right_item_tv:
                SettingUtil.setIsLogin(false);
                setResult(RESULT_CANCELED);
                LoginActivity.show(this, 3);
                finish();
                break;
            // Any other id, such as fm_center_tv which is bound with a click listener but not
            // handled here, goes to the base class.
            default:
                super.onClick(v);
        }
    }

    /**
     * Starts the main screen for a result. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing MainActivity in the task instead of stacking another copy. The page type and the
     * click flag are passed as the extras default_page and isClick.
     */
    public static void show(Activity activity, int requestCode, int type, boolean isClick) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("default_page", type);
        intent.putExtra("isClick", isClick);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        XLMainControlCenter.getInstance(this).updateVersion(this);
        showGuid();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the screen is destroyed, the control center's timer stops and XLLoginHelper's login
        // info is set to null.
        XLMainControlCenter.getInstance(this).stopTimer();
        XLLoginHelper.getInstance().setLoginInfo(null);
    }

    /**
     * Asks the server for the blue moon flag and stores Utils.isYes of it in mIsBlueMoon. A
     * failure is ignored and leaves the previous value.
     */
    final void getIsBlueMoon() {
        XLApiHelper.getInstance(this).getIsBuleMoon(new ReqCallBack<RE_HaveBlueMoon>() {
            @Override
            public void onReqSuccess(RE_HaveBlueMoon responseData) {
                mIsBlueMoon = Utils.isYes(responseData.getHaveBlueMoon());
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    @Override
    protected void initParams() {
        // These setup calls run 200 ms later on the looper of the thread that calls initParams,
        // not inside initParams itself. getIsBlueMoon runs last, so mIsBlueMoon can still be false
        // if changePage(22) happens before its reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                XLMainControlCenter.getInstance(MainActivity.this).updateLogin();
                XLMainControlCenter.getInstance(MainActivity.this).initJPush(MainActivity.this);
                XLLoginHelper.getInstance().getChildByParentId(MainActivity.this);
                XLMainControlCenter.getInstance(MainActivity.this).initRongYun();
                getIsBlueMoon();
            }
        }, 200);
    }

    @Override
    protected void initViews() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.fm_menu_drawer_layout);
        // Registers this activity so that onDrawerOpened can refresh the nav fragment.
        mDrawerLayout.setDrawerListener(this);

        titleView = bindView(R.id.fm_title_view);
        titleTv = bindViewWithClick(R.id.fm_center_tv);
        titleLeftIb = bindViewWithClick(R.id.fm_left_item_ib);
        titleRightIb = bindViewWithClick(R.id.fm_right_item_ib);
        titleRightTv = bindViewWithClick(R.id.fm_right_item_tv);

        titleLeftIb.setImageResource(R.drawable.ic_drawer_menu);
        titleTv.setVisibility(View.VISIBLE);
        titleLeftIb.setVisibility(View.VISIBLE);
        // The right image button starts hidden. changePage and changeRightBtnStatus decide when it
        // shows.
        titleRightIb.setVisibility(View.GONE);

        navigationView = bindView(R.id.fm_menu_left_fl);
        // The nav fragment is declared in the layout, so it is looked up by id instead of being
        // created, and its menu is built right away.
        mainLeftNavFragment = (MainLeftNavFragment) getSupportFragmentManager().findFragmentById(R.id.fm_left_fragment);
        mainLeftNavFragment.initMenu();

        // The selector gets three options keyed 3, 6 and 1 and then stays hidden until
        // showXLSelection turns it on for a teacher.
        selection = bindView(R.id.v_title_xl_selection);
        selection.setNote("同步作业：\n" +
                "与教材同步的题目，系统对客观题自动批改，并提供学情数据分析包括（同步课堂、英语口语、题库选题）\n" +
                "课外作业：\n" +
                "由您自建作业内容，系统无法自动批改");
        selection.addSelection(3, R.mipmap.tab_bg_red, "同步作业");
        selection.addSelection(6, R.mipmap.tab_bg_blue, "课外作业");
        selection.addSelection(1, R.mipmap.tab_bg_green, "预习");
        selection.setVisibility(View.GONE);
    }

    /**
     * Each go method returns early when currentItem already equals its own page type. This works
     * because changePage updates currentItem only after calling it. Otherwise the method reuses a
     * fragment found by tag, or creates a new one, and pushes it.
     */
    private void goMainContactFragment() {
        if (currentItem == 21) {
            return;
        }
        MainContactFragment fragment = findFragmentByTag(MainContactFragment.className);
        push(fragment == null ? MainContactFragment.newInstance() : fragment, MainContactFragment.className);
    }

    private void goMainFamilyFragment() {
        // rightItem is set before the early return, so it changes to 10 even when the family page
        // is already showing.
        rightItem = 10;
        if (currentItem == 10) {
            return;
        }

        MainFamilyFragment fragment = findFragmentByTag(MainFamilyFragment.className);
        push(fragment == null ? MainFamilyFragment.newInstance() : fragment, MainFamilyFragment.className);
    }

    private void goMainIndexFragment() {
        if (currentItem == 24) {
            return;
        }
        MainIndexFragment fragment = findFragmentByTag(MainIndexFragment.className);
        // The selector shows only if the index fragment already exists and reports a homework
        // page. On the first visit the fragment is new, so the selector stays hidden.
        showXLSelection(fragment != null && fragment.isHomeWork());
        push(fragment == null ? MainIndexFragment.newInstance() : fragment, MainIndexFragment.className);
    }

    private void goMainMyInfoFragment() {
        if (currentItem == 6) {
            return;
        }
        MainMyInfoFragment fragment = findFragmentByTag(MainMyInfoFragment.className);
        push(fragment == null ? MainMyInfoFragment.newInstance() : fragment, MainMyInfoFragment.className);
    }

    private void goMainNullClassFragment() {
        if (currentItem == 18) {
            return;
        }
        MainNullClassFragment fragment = findFragmentByTag(MainNullClassFragment.className);
        push(fragment == null ? MainNullClassFragment.newInstance() : fragment, MainNullClassFragment.className);
    }

    private void goMainOutSchoolFragment() {
        if (currentItem == 14) {
            return;
        }
        MainOutSchoolFragment fragment = findFragmentByTag(MainOutSchoolFragment.className);
        push(fragment == null ? MainOutSchoolFragment.newInstance() : fragment, MainOutSchoolFragment.className);
    }

    private void goMainSettingFragment() {
        if (currentItem == 16) {
            return;
        }

        MainSettingFragment fragment = findFragmentByTag(MainSettingFragment.className);
        push(fragment == null ? MainSettingFragment.newInstance() : fragment, MainSettingFragment.className);
    }

    private void goMainUnLoginFragment() {
        if (currentItem == 13) {
            return;
        }

        MainUnLoginFragment fragment = findFragmentByTag(MainUnLoginFragment.className);
        push(fragment == null ? MainUnLoginFragment.newInstance() : fragment, MainUnLoginFragment.className);
    }


    /**
     * replace swaps out whatever is in fm_main_fl and adds this fragment under its tag, and
     * addToBackStack records the swap. commitAllowingStateLoss lets the commit happen after state
     * is saved, but the change is lost if the activity is restored. executePendingTransactions
     * applies it at once, so a findFragmentByTag right after can see it.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fm_main_fl, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Same as changePage(type, false), so the nav fragment's selection is also updated.
     */
    public void changePage(int type) {
        changePage(type, false);
    }

    private void slideToAppCenterTab() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //记录用户登录统计
        XLMainControlCenter.getInstance(this).saveLoginStatistics();
    }

    /**
     * Calls this activity's onResume directly, which runs saveLoginStatistics again. It then
     * refreshes the index and family fragments, but only the ones that exist.
     */
    public void resume() {
        onResume();
        MainIndexFragment fragment = findFragmentByTag(MainIndexFragment.className);
        if (fragment != null) {
            fragment.resume();
        }

        MainFamilyFragment mainFamilyFragment = findFragmentByTag(MainFamilyFragment.className);
        if (mainFamilyFragment != null) {
            mainFamilyFragment.onResume();
        }
    }

    /**
     * Before the switch, media playback stops, the keyboard hides and the drawer closes. The title
     * bar becomes fully transparent (alpha 00) for type 10 and solid otherwise. The right button
     * shows only for a parent on type 10.
     */
    public void changePage(int type, boolean isUpdateNav) {
        XLMediaPlayerHelper.getInstance(this).stopMedia();
        ConfigManager.hideTheKeyboard(this, rootView);
        closeDrawer();
        titleView.setBackgroundColor(type == 10 ? Color.parseColor("#00ffffff") : Color.parseColor("#ff5c1e"));
        titleRightIb.setVisibility(XLLoginHelper.getInstance().isParent() && type == 10 ? View.VISIBLE : View.GONE);
        // A type with no case swaps nothing, but it is still stored in currentItem and sent to the
        // nav fragment.
        switch (type) {
            case 24://home
                titleTv.setText(R.string.empty_unLogin);
                goMainIndexFragment();
                break;

            case 6:
                titleTv.setText("我的");
                goMainMyInfoFragment();
                break;
            case 16://菜单_设置
                titleTv.setText("设置");
                goMainSettingFragment();
                break;
            case 10:
                titleTv.setText("");
                goMainFamilyFragment();
                break;
            case 21:
                titleTv.setText("通讯录");
                goMainContactFragment();
                break;
            case 13:
                titleTv.setText(R.string.empty_unLogin);
                goMainUnLoginFragment();
                break;
            case 14:
                titleRightTv.setText("退出");
                titleTv.setText("用户离校");
                goMainOutSchoolFragment();
                break;
            // Type 26 locks the drawer and switches the title to the logout text button, then
            // shows the same fragment as type 13.
            case 26:
                titleRightTv.setText("退出登录");
                changeDrawerStatus();
                titleTv.setText(R.string.empty_unLogin);
                goMainUnLoginFragment();
                break;
            case 18:
                titleTv.setText("温馨提醒");
                goMainNullClassFragment();
                break;
            // The fragment is chosen from mIsBlueMoon at call time. Both go methods skip when
            // currentItem is already 22, so a changed flag takes effect only after leaving the
            // page and coming back.
            case 22:
                titleTv.setText("云朵任务");
                if (mIsBlueMoon) {
                    goPointTaskBlueMoonFragment();
                } else {
                    goPointTaskNormalFragment();
                }
                break;
        }
        // currentItem is written only after the switch so that the go methods compare against the
        // previous page.
        currentItem = type;
        // Any page other than 24 hides the selector. On 24 it keeps whatever goMainIndexFragment
        // chose.
        if (currentItem != 24) {
            showXLSelection(false);
        }

        // Passing true skips checkSelect, for callers that want the nav fragment's selection left
        // as it is.
        if (!isUpdateNav) {
            if (mainLeftNavFragment != null) {
                mainLeftNavFragment.checkSelect(currentItem);
            }
        }
    }

    /**
     * Falls back to the string "0" when there is no nav fragment. The value seeds
     * PointTaskNormalFragment only when that fragment is created, so a reused instance keeps its
     * old points.
     */
    public String getUserPoint() {
        return mainLeftNavFragment != null ? mainLeftNavFragment.getmUserPoint() : "0";
    }

    private void goPointTaskNormalFragment() {
        if (currentItem == 22) {
            return;
        }

        PointTaskNormalFragment fragment = findFragmentByTag(PointTaskNormalFragment.className);
        push(fragment == null ? PointTaskNormalFragment.newInstance(getUserPoint()) : fragment, PointTaskNormalFragment.className);
    }

    private void goPointTaskBlueMoonFragment() {
        if (currentItem == 22) {
            return;
        }

        PointTaskBlueMoonFragment fragment = findFragmentByTag(PointTaskBlueMoonFragment.className);
        push(fragment == null ? PointTaskBlueMoonFragment.newInstance() : fragment, PointTaskBlueMoonFragment.className);
    }

    /**
     * For non-teachers the button is always hidden and rightItem is left unchanged. For teachers
     * the index is stored, and the button shows only for 25 or 20, with its own background for 20.
     */
    public void changeRightBtnStatus(int index) {
        if (!XLLoginHelper.getInstance().isTeacher()) {
            titleRightIb.setVisibility(View.GONE);
        } else {
            rightItem = index;
            titleRightIb.setVisibility(rightItem == 25 || rightItem == 20 ? View.VISIBLE : View.GONE);
            titleRightIb.setBackgroundResource(rightItem == 20 ? R.mipmap.bg_ib_sms : R.mipmap.ib_add_select);
        }
    }

    /**
     * Unchecked cast to whatever type the caller assigns the result to. It returns null when no
     * fragment has the tag, and a fragment of another class under that tag would throw
     * ClassCastException at the assignment.
     */
    protected <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 45:
                if (resultCode == RESULT_OK) {
                    showToast("下载失败");
                    return;
                }
                break;
            // Request code 39 clears the title text, whatever the result code is.
            case 39:
                titleTv.setText("");
                break;
        }
    }

    /**
     * Hides both title image buttons, shows the text button and locks the drawer closed. Nothing
     * in this class unlocks it afterwards.
     */
    public void changeDrawerStatus() {
        titleRightIb.setVisibility(View.GONE);
        titleLeftIb.setVisibility(View.GONE);
        titleRightTv.setVisibility(View.VISIBLE);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(navigationView);
    }

    /**
     * A first back press closes an open drawer or otherwise finishes the activity, so the back key
     * never pops the back stack built by push. Returning true consumes the key. Other keys return
     * false without reaching super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mDrawerLayout.isDrawerOpen(navigationView)) {
                closeDrawer();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onDrawerSlide(View view, float v) {
    }

    @Override
    public void onDrawerOpened(View view) {
        // Runs each time the drawer opens, provided the nav fragment exists.
        if (mainLeftNavFragment != null) {
            mainLeftNavFragment.mainCheck();
        }
    }

    @Override
    public void onDrawerClosed(View view) {

    }

    @Override
    public void onDrawerStateChanged(int i) {

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    /**
     * Opens the intro screen on every creation while the stored intro version is below 4. It uses
     * a plain startActivity, so this activity goes on setting up underneath it.
     */
    private void showGuid() {
        if (SettingUtil.getAppIntroVersion() < 4) {
            startActivity(new Intent(this, V30IntroActivity.class));
        }
    }

    /**
     * The selector shows only when the caller asks for it and the user is a teacher. The call does
     * nothing while selection is not yet bound.
     */
    public void showXLSelection(boolean isShow) {
        if (selection != null) {
            boolean visible = XLLoginHelper.getInstance().isTeacher();
            selection.setVisibility(visible && isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Forwards the call only if the index fragment has been created.
     */
    public void slideToMagicWork() {
        MainIndexFragment fragment = findFragmentByTag(MainIndexFragment.className);
        if (fragment!=null) {
            fragment.slideToMagicWork();
        }
    }

    /**
     * Returns false when the selector is not bound; otherwise it returns what the selector's
     * hasNew reports.
     */
    public boolean isHasNewHomeWork(){
        return (selection != null && selection.hasNew());
    }
}
