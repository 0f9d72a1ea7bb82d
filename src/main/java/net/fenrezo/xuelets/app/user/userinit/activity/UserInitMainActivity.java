/*
 * Runs a paged account setup. It shows a password page and, for a teacher doing first-time setup,
 * also a subject page and a class page, one at a time in a container managed by
 * XLFragmentSwitchHelper. initParams derives the page count from the launch type, initViews builds
 * the switch helper with that count and shows the first page, and updateUI redraws the
 * previous/next buttons and the progress bar for the current position. Navigation comes either
 * from the buttons, where the current fragment can veto the move through doAction, or from
 * UserInitPageChangeEvent on RxBusManager, which is registered in onCreate and unregistered in
 * onDestroy. Finishing the last page marks the logged-in user's status and then either routes or
 * opens UserInitPhotoActivity; going back from the first page offers to log out.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.extension.helper.XLFragmentSwitchHelper;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitPageChangeEvent;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitPasswordFragment;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

/**
 * 用于用户的 信息完善，
 * 可能存在教材的 选择，
 * 教师的 任教班级输入
 * 等操作
 */

public class UserInitMainActivity extends XLBaseActivity {
    /**
     * The intent extra holds TYPE_CHANGE_PWD or TYPE_INIT_PWD; if it is missing, initParams falls
     * back to TYPE_CHANGE_PWD.
     */
    public static final String PARAM_INIT_TYPE = "PARAM_INIT_TYPE";
    /**
     * Page positions used by createFragment. They match the switch helper's positions, so a
     * one-page run only ever shows the password page.
     */
    public static final int INIT_PASSWORD = 0;
    public static final int INIT_SUBJECT = 1;
    public static final int INIT_CLASS = 2;
    /**
     * Launch types, also passed to UserInitPasswordFragment as passwordType.
     */
    public static final int TYPE_CHANGE_PWD = 1;
    public static final int TYPE_INIT_PWD = 2;
    /**
     * Action strings that are both given to the current fragment's doAction and carried in
     * UserInitPageChangeEvent.
     */
    public static final String DO_ACTION_NEXT_PAGE = "DO_ACTION_NEXT_PAGE";
    public static final String DO_ACTION_PREVIOUS_PAGE = "DO_ACTION_PREVIOUS_PAGE";

    FrameLayout mMainContainer;
    TextView mUserInitPreviousStep;
    ProgressBar mUserInitProgress;
    TextView mUserInitNextStep;

    private XLFragmentSwitchHelper<XLBaseFragment> mFragmentSwitchHelper;

    /**
     * Kept so that unRegisterEvent can remove the same observable from the bus.
     */
    private Observable<UserInitPageChangeEvent> mObservable;

    /**
     * Number of pages. It is fixed in initParams and used as the switch helper's size and the
     * progress bar maximum.
     */
    private int initStepCount;
    private int initType;
    /**
     * The lowest position previousPage will go back to; at that position, going back opens the
     * quit prompt instead. Both launch branches set it to 0.
     */
    private int offsetFragmentPosition = 0;
    private int passwordType;


    //initType: TYPE_CHANGE_PWD 或 TYPE_INIT_PWD
    public static void start(Context context, int initType) {
        Intent intent = new Intent();
        intent.setClass(context, UserInitMainActivity.class);
        intent.putExtra(PARAM_INIT_TYPE, initType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_main);
        setStatusBarColor(-14121234);

        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEvent();
    }

    @Override
    protected void initParams() {
        initType = getIntent().getIntExtra(PARAM_INIT_TYPE, TYPE_CHANGE_PWD);
        // For example, a teacher with TYPE_INIT_PWD gets 3 pages (password, subject, class), while
        // a password change or a non-teacher gets 1 page.
        switch (initType) {
            case TYPE_CHANGE_PWD:
                initStepCount = 1;
                passwordType = TYPE_CHANGE_PWD;
                offsetFragmentPosition = 0;
                break;
            case TYPE_INIT_PWD:
                if (LoginManager.getInstance().isTeacher()) {
                    initStepCount = 3;
                } else {
                    initStepCount = 1;
                }
                passwordType = TYPE_INIT_PWD;
                offsetFragmentPosition = 0;
                break;
        }

    }

    @Override
    protected void initViews() {
        mMainContainer = (FrameLayout) bindView(R.id.main_container);
        mUserInitPreviousStep = (TextView) bindView(R.id.user_init_previous_step);
        mUserInitProgress = (ProgressBar) bindView(R.id.user_init_progress);
        mUserInitNextStep = (TextView) bindView(R.id.user_init_next_step);
        // Built here rather than at the field because it needs initStepCount from initParams; the
        // pages themselves come from createFragment.
        mFragmentSwitchHelper = new XLFragmentSwitchHelper<XLBaseFragment>(getSupportFragmentManager(), R.id.main_container, initStepCount) {
            @Override
            protected XLBaseFragment generateFragment(int position) {
                return createFragment(position);
            }
        };

        mUserInitNextStep.setOnClickListener(this);
        mUserInitPreviousStep.setOnClickListener(this);
        UIUtils.trySetRippleBg(mUserInitNextStep, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mUserInitPreviousStep, R.drawable.transparent_gray_selector);

        mFragmentSwitchHelper.changeFragment(offsetFragmentPosition);
        updateUI();
    }

    @Override
    public void onBackPressed() {
        previousPage();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.user_init_next_step) {
            // doAction lets the current page validate or handle the step; navigation happens only
            // when it returns true.
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_NEXT_PAGE, "")) {
                nextPage();
            }
        } else if (view.getId() == R.id.user_init_previous_step) {
            if (mFragmentSwitchHelper.getCurrentFragment().doAction(DO_ACTION_PREVIOUS_PAGE, "")) {
                previousPage();
            }
        }
    }

    private void updateUI() {
        // Progress shows position + 1 out of initStepCount, e.g. 2 of 3 on the subject page.
        // Position 0 labels the next button "完成" when it is the only page.
        mUserInitProgress.setMax(initStepCount);
        switch (mFragmentSwitchHelper.getCurrentPosition()) {
            case 0:
                mUserInitPreviousStep.setVisibility(View.INVISIBLE);
                if (initStepCount == 1) {
                    mUserInitNextStep.setText("完成");
                } else {
                    mUserInitNextStep.setText("下一步");
                }
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case 1:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("下一步");
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
            case 2:
                mUserInitPreviousStep.setVisibility(View.VISIBLE);
                mUserInitPreviousStep.setText("上一步");
                mUserInitNextStep.setText("完成");
                mUserInitProgress.setProgress(mFragmentSwitchHelper.getCurrentPosition() + 1);
                break;
        }
    }

    private void registerEvent() {
        mObservable = RxBusManager.getInstance().register(UserInitPageChangeEvent.class);
        // Events are handled on the main thread because they switch fragments and touch views.
        // Unlike the buttons, they bypass doAction.
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserInitPageChangeEvent>() {
                    @Override
                    public void call(UserInitPageChangeEvent userInitPageChangeEvent) {
                        String type = userInitPageChangeEvent.getType();
                        switch (type) {
                            case DO_ACTION_NEXT_PAGE:
                                nextPage();
                                break;
                            case DO_ACTION_PREVIOUS_PAGE:
                                previousPage();
                                break;
                        }
                    }
                });
    }

    private void unRegisterEvent() {
        // Runs after super.onDestroy and removes the subscription registered in onCreate.
        RxBusManager.getInstance().unregister(UserInitPageChangeEvent.class, mObservable);
    }

    private XLBaseFragment createFragment(int position) {
        switch (position) {
            case INIT_PASSWORD:
                return UserInitPasswordFragment.start(passwordType);
            case INIT_SUBJECT:
                return new UserInitSubjectFragment();
            case INIT_CLASS:
                return new UserInitClassFragment();
        }
        // Any position other than the three page constants yields null.
        return null;
    }

    private void nextPage() {
        // Target position; a value below initStepCount means there is another page to show.
        int currentPosition = mFragmentSwitchHelper.getCurrentPosition() + 1;
        if (currentPosition < initStepCount) {
            // This must be read before changeFragment, because afterwards the current fragment is
            // the new page. Leaving the subject page saves the user status.
            boolean isSubject = mFragmentSwitchHelper.getCurrentFragment() instanceof UserInitSubjectFragment;
            mFragmentSwitchHelper.changeFragment(currentPosition);
            updateUI();
            if (isSubject) {
                saveUser();
            }
        } else {
            // Last page: the status is saved first. For a password change (initType 1), this
            // activity does not finish here and routes only for app types "1" or "2"; first-time
            // setup opens UserInitPhotoActivity and finishes.
            saveUser();
            if (1 == initType) {
                if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                    XLRouteHelper.want(XLRouteConfig.getPath("10")).by(this).go();
                }
            } else {
                jumpTo(UserInitPhotoActivity.class);
                finish();
            }
        }
    }

    private void previousPage() {
        int currentPosition = mFragmentSwitchHelper.getCurrentPosition();
        // For example, position 2 goes back to 1, while position 0 (the offset) shows the quit
        // prompt.
        if (currentPosition > offsetFragmentPosition) {
            mFragmentSwitchHelper.changeFragment(currentPosition - 1);
            updateUI();
        } else {
            showQuitPopWindow();
        }
    }

    private void showQuitPopWindow() {
        new XLAlertPopup.Builder(this, getRootView())
                .setTitle("退出")
                .setContent("是否确认退出初始化？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialog, boolean isPositive) {
                        // Only confirmation acts: an optional route for app types "1" or "2", then
                        // logout and finish. Cancel does nothing here.
                        if (isPositive) {
                            if ("1".equals(SettingUtil.getAppType()) || "2".equals(SettingUtil.getAppType())) {
                                XLRouteHelper.want(XLRouteConfig.getPath("12")).by(UserInitMainActivity.this).go();
                            }
                            LoginManager.getInstance().logout();
                            finish();
                        }
                    }
                }).build().show();
    }

    private void saveUser() {
        // Does nothing when no user is logged in; otherwise it sets status "1" on the user object
        // and persists it through LoginManager.
        M_User user = LoginManager.getInstance().getUser();
        if (user != null) {
            LoginManager.getInstance().getUser().setStatus("1");
            LoginManager.getInstance().saveUser(user);
        }
    }

    /**
     * Returns the next-step TextView, the same button whose clicks onClick gates through doAction.
     */
    public View getNextView() {
        return mUserInitNextStep;
    }
}
