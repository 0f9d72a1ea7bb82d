/*
 * Hosts the message list fragment under route "im/messageList" and builds a floating action button
 * whose look and menu depend on the logged-in user's role and on the school-notify permission.
 * Menu clicks are passed to the fragment through FabUtil, and a RongYun ready event makes the
 * fragment refresh. The activity registers on the event bus in onCreate and unregisters in
 * onDestroy. Leaving by the back arrow or the back key sets RESULT_OK for the caller of
 * startForResult.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import net.fenrezo.android.common.XLConstant;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.widget.custom.FabMenu;
import net.fenrezo.im.R;
import net.fenrezo.im.fragment.IndexMsgFragment;
import net.fenrezo.im.rongyun.RongYunIMReadyEvent;
import net.fenrezo.im.util.push.RongYunNotifyManager;

import org.greenrobot.eventbus.Subscribe;

@Route("im/messageList")
public class MessageActivity extends XLBaseNotifyActivity implements FabMenu.OnMenuItemClickListener {

    FloatingActionButton mFab;
    private FabMenu mFabMenu;
    private ArrayList<FabMenu.MenuItem> mMsgFabMenuList;

    private XLActionbarLayout mActionbarLayout;
    private IndexMsgFragment mIndexMsgFragment;

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mActionbarLayout = findViewById(R.id.rl_actionbar);
        mFab = findViewById(R.id.fab_main);

        // The fragment is kept in mIndexMsgFragment because menu clicks and the RongYun ready
        // event are later forwarded to it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mIndexMsgFragment = IndexMsgFragment.newInstance();
        transaction.add(R.id.index_message_fragment, mIndexMsgFragment);
        transaction.commit();

        mActionbarLayout.setTitle("消息");
        // The right title image is shown only to users who are neither students nor parents;
        // clicking it opens "im/notificationManage".
        if (!LoginManager.getInstance().isStudent() && !LoginManager.getInstance().isParent()) {
            mActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
            mActionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.ic_main_top_msg_send);
        }
        mActionbarLayout.setBackgroundColor(getResources().getColor(R.color.orange_dark));

        // An education manager with school-notify permission gets a two-item menu for colleagues
        // and schools. Without that permission the FAB is a single button with no menu, and a tap
        // reaches onClick, which opens NotificationSendActivity with "4".
        if (LoginManager.getInstance().isEducationManager()) {
            if (canNotifySchool()) {
                mFab.setImageResource(R.mipmap.ic_fab_message);
                mFabMenu = new FabMenu();
                // 添加菜单项
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuNotifyColleague();
                addMenuNotifySchool();

                mFabMenu.setup(mFab, mMsgFabMenuList, this);
            } else {
                mFab.setOnClickListener(this);
                mFab.setBackgroundTintList(getResources().getColorStateList(R.color.fab_notify_colleague_bg));
                mFab.setImageResource(R.mipmap.ic_fab_menu_notify_colleague);
            }
        } else {
            // Other roles take the menu of the first matching check, and students and parents are
            // tested first. If no role matches, mMsgFabMenuList stays null, and
            // handleMessageFabTip then hides the FAB.
            mFab.setImageResource(R.mipmap.ic_fab_message);
            mFabMenu = new FabMenu();
            // 添加菜单项
            if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuGroupChat();
                addMenuContact();

            } else if (LoginManager.getInstance().isSchoolManager()) {
                mMsgFabMenuList = new ArrayList<>(2);
                addMenuNotifyColleague();
                addMenuNotifyStudent();

            } else if (LoginManager.getInstance().isEducationStaff()) {
                mMsgFabMenuList = new ArrayList<>(3);
                addMenuGroupChat();
                addMenuContact();
                addMenuNotifyColleague();
                if (canNotifySchool()) {
                    addMenuNotifySchool();
                }
            } else if (LoginManager.getInstance().isTeacher()) {
                mMsgFabMenuList = new ArrayList<>(4);
                addMenuGroupChat();
                addMenuContact();
                addMenuNotifyColleague();
                addMenuNotifyStudent();
            }
            mFabMenu.setup(mFab, mMsgFabMenuList, MessageActivity.this);
        }
        handleMessageFabTip();
    }

    /**
     * Skipped when RongYun is closed, like addMenuContact. A student or parent then ends up with
     * an empty list, and the FAB is hidden.
     */
    private void addMenuGroupChat() {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }
        mMsgFabMenuList.add(new FabMenu.MenuItem(4, "讨论组", R.mipmap.ic_fab_menu_group_chat,
                getResources().getColor(R.color.fab_group_chat_bg)));
    }

    private void addMenuContact() {
        if (XLConstant.IS_RONG_YUN_CLOSE) {
            return;
        }
        mMsgFabMenuList.add(new FabMenu.MenuItem(1, "通讯录", R.mipmap.ic_fab_menu_contact_list,
                getResources().getColor(R.color.fab_contact_bg)));
    }

    private void addMenuNotifyColleague() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(2, "通知同事", R.mipmap.ic_fab_menu_notify_colleague,
                getResources().getColor(R.color.fab_notify_colleague_bg)));
    }

    private void addMenuNotifyStudent() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(3, "通知学生或家长", R.mipmap.ic_fab_menu_notify_student,
                getResources().getColor(R.color.fab_notify_stu_or_parent_bg)));
    }

    private void addMenuNotifySchool() {
        mMsgFabMenuList.add(new FabMenu.MenuItem(5, "通知学校", R.mipmap.ic_fab_menu_notify_school,
                getResources().getColor(R.color.fab_red_bg)));
    }

    /**
     * Teachers get one of two texts depending on whether RongYun is closed; parents get their own
     * text; every other role, managers and staff included, falls back to the student text.
     */
    private String getTipContentInMessagePage() {
        if (LoginManager.getInstance().isTeacher()) {
            return getString(XLConstant.IS_RONG_YUN_CLOSE ? R.string.message_page_pop_tip_is_teacher_closeRong :
                    (R.string.message_page_pop_tip_is_teacher));
        } else if (LoginManager.getInstance().isParent()) {
            return getString(R.string.message_page_pop_tip_is_parent);
        } else {
            return getString(R.string.message_page_pop_tip_is_student);
        }
    }

    private void handleMessageFabTip() {
        // A hidden FAB never shows the tip. Otherwise the tip shows only while isMessageTipPoped
        // is false. The single button without a menu stays visible and shows no tip.
        if (mFabMenu == null) {
            return;
        }
        if (CommonUtil.isEmpty(mMsgFabMenuList)) {
            mFab.setVisibility(View.GONE);
            return;
        }
        if (!FabTipHelper.isMessageTipPoped()) {
            FabTipHelper.showFabTip(this, mFab, getTipContentInMessagePage());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the checks below add this screen's own views.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.fab_main) {
            NotificationSendActivity.show(this, "4");
        } else if (id == R.id.title_left_image) {
            finishOK();
        } else if (id == R.id.title_right_image) {
            XLRouteHelper.want("im/notificationManage")
                    .param("FROM_TYPE", "已发通知")
                    .go(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity.
        finishOK();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarUtil.setTransparent(this);
        // Paired with the unregister in onDestroy, so onRongYunImReadyEvent only receives events
        // while the activity exists.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * fab item 回调
     */
    @Override
    public void onFabMenuItemClick(int position) {
        // The int from the menu is handed unchanged to FabUtil together with the fragment.
        FabUtil.dispatchFabClick(mIndexMsgFragment, position);
    }

    @Subscribe
    public void onRongYunImReadyEvent(RongYunIMReadyEvent event) {
        // Guards against an event arriving before initViews has created the fragment.
        if (mIndexMsgFragment != null) {
            mIndexMsgFragment.doAction("ACTION_REFRESH", null);
        }
    }

    private boolean canNotifySchool() {
        return TeachAuthUtil.canNotifySchool();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, clearing the RongYun notifications each time.
        RongYunNotifyManager.getInstance().clearNotify();
    }

    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, MessageActivity.class);
        // Request code 1001 is fixed; the caller matches it in its result handling.
        activity.startActivityForResult(intent, 1001);
    }

    private void finishOK() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
