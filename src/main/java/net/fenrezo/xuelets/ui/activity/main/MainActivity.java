/*
 * Runs the app's main screen: a bottom tab bar with one fragment per tab, a shared action bar
 * restyled for each tab, a floating action button and message red points. TabFragmentHelper
 * switches tabs and calls back through TabFragmentCBImpl into onPageItemClick, which sets
 * mCurrentPageId. setActionBarLayout reads that id to restyle the bar, and the fragment lifecycle
 * callback reruns it whenever a tab fragment's view is created. Jump requests arrive from intent
 * route params, an RxBus MainJumpEvent stream and doAction, while EventBus subscribers handle
 * limit, IM and task events. initViews uses mTabFragmentHelper, so initParams must run before it,
 * and onDestroy undoes the registrations made in onCreate and initParams.
 */
package net.fenrezo.xuelets.ui.activity.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import app.toast.CustomToast;

import net.fenrezo.android.common.base.XLBaseEventBusActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.event.LimitCodeChangedEvent;
import net.fenrezo.android.common.event.SocialLimitChangeEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLAccountDB;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.media.ImageCacheProvider;
import net.fenrezo.android.common.redpoint.RedPointManager;
import net.fenrezo.android.common.redpoint.RedPointView;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.android.common.widget.RippleDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;
import net.fenrezo.android.extension.base.IMainFabStub;
import net.fenrezo.android.extension.base.IMainFragmentListener;
import net.fenrezo.android.extension.messagetip.RedCirclePointImageView;
import net.fenrezo.android.extension.notify.XLNotifyHelper;
import net.fenrezo.android.extension.privacy.PrivacyDialogUtil;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;
import net.fenrezo.android.ui.tools.FabTipHelper;
import net.fenrezo.android.ui.tools.TabFragmentHelper;
import net.fenrezo.android.ui.widget.custom.BadgeFab;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.android.ui.widget.custom.MainNavigationAddView;
import net.fenrezo.app.learnrecord.fragment.IndexLearnRecordFragment;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.im.activity.MessageActivity;
import net.fenrezo.im.contact.ContactUtils;
import net.fenrezo.im.rongyun.RongYunIMReadyEvent;
import net.fenrezo.im.util.IMConstant;
import net.fenrezo.im.util.MessageTipHelper;
import net.fenrezo.im.util.push.PushRouteJumper;
import net.fenrezo.space.activity.CircleStarActivity;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerHelper;
import net.fenrezo.xuelets.app.user.cloudflower.CloudFlowerTaskEvent;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserSearchActivity;
import net.fenrezo.xuelets.app.user.userinit.activity.UserInitSetSubjectActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.homework.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;
import net.fenrezo.xuelets.ui.activity.setting.ChangeRoleActivity;
import net.fenrezo.xuelets.ui.fragment.MainCloudTeachFragment;
import net.fenrezo.xuelets.ui.fragment.MainMyInfoFragment;
import net.fenrezo.xuelets.ui.model.re.RE_GetRoles;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.IntroUtils;
import net.fenrezo.xuelets.utils.helper.MainFabHelper;
import net.fenrezo.xuelets.utils.helper.MainTabHelper;
import net.fenrezo.xuelets.utils.helper.TokenExpiredHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under the route path main/indexPage; the page-0 MainJumpEvent routes back to this
 * same path with a tab query parameter.
 */
@Route("main/indexPage")
public class MainActivity extends XLBaseEventBusActivity implements IMainFragmentListener {
    /**
     * Read once in onCreate and used by setActionBarLayout and jumpToPage, while onClick and the
     * "首页" branch ask LoginManager again each time.
     */
    private boolean mIsTeacher;
    @BindView(R.id.rl_main_actionbar)
    XLActionbarLayout mActionbarLayout;
    @BindView(R.id.iv_actionBar_search)
    View mActionBarSearch;
    @BindView(R.id.ll_actionBar_searchContainer)
    View mActionBarSearchContainer;
    @BindView(R.id.iv_actionBar_signInRed)
    RedPointView mActionBarSignInRed;
    /**
     * Secondary tab strip, shown only on some pages; its click listener records the touch point
     * that starts the action bar ripple.
     */
    @BindView(R.id.xlab_main)
    XLTabLayoutV2 mChildTabLayout;
    /**
     * Id of the selected bottom tab, empty until the first tab click; onClick and
     * setActionBarLayout switch on it, so an empty id matches no case.
     */
    private String mCurrentPageId = "";
    @BindView(R.id.fab_main)
    BadgeFab mFab;
    /**
     * Colour the action bar shows now, used as the start colour of the next ripple;
     * setActionbarBackground updates it on every call.
     */
    private int mLastTabColor;
    private MainFabHelper mMainFabHelper;
    /**
     * Set to white once in initParams and used as the bar background for every tab except "学习大数据"
     * and "我的".
     */
    private int mMainTabColor;
    private MessageTipHelper mMessageTipHelper;
    @BindView(R.id.nav_main_add)
    MainNavigationAddView mNavigationAddView;
    private ReportHelper mReportHelper;
    private CustomToast mExitToast;
    private TabFragmentHelper mTabFragmentHelper;
    @BindView(R.id.fl_main_tab)
    IconTextTableLayout mTabLayout;
    private ImageView mTitleRightImageView;
    private TextView mTitleRightTextView;
    /**
     * Null until getRoles succeeds; setShowChangeRoles and the "我的" title-image click both read
     * it.
     */
    private ArrayList<M_User> mUserList;
    private ImageView mIvStore;

    /**
     * Adapter that TabFragmentHelper calls for tab clicks, tab list creation, placeholder state
     * and fragment creation, forwarding each to MainActivity or MainTabHelper.
     */
    private class TabFragmentCBImpl implements TabFragmentHelper.CallBackWithPlaceHolder {
        @Override
        public boolean canClick(View tab, int clickPos, IconTextTableLayout.TabItem tabItem) {
            return true;
        }

        @Override
        public void onClick(View tab, int clickPos, IconTextTableLayout.TabItem tabItem) {
            MainActivity.this.onPageItemClick(tabItem);
        }

        @Override
        public void onRepeatClick(View tab, int repeatClickPos, IconTextTableLayout.TabItem tabItem) {
            MainActivity.this.onPageItemRepeatClick(tabItem);
        }

        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            // The tab count is read again on each call, so a change in the user limit takes effect
            // the next time the list is built.
            return MainTabHelper.createMainTabList(MainActivity.this.getTabCount());
        }

        @Override
        public void hasPlaceHolder(boolean hasPlaceHolder) {
            // The add button shows only when the tab list has a placeholder.
            MainActivity.this.mNavigationAddView.setVisibility(hasPlaceHolder ? View.VISIBLE : View.GONE);
        }

        @Override
        public XLBaseFragment generateFragment(String action) {
            return MainTabHelper.createMainFragment(action);
        }
    }

    /**
     * Returns the text of the current tab item, or "" when no item has the current id.
     */
    private String getCurPageTitle() {
        IconTextTableLayout.TabItem item = this.mTabFragmentHelper.getTabItem(this.mCurrentPageId);
        return item != null ? item.getTextContent() : "";
    }

    private void onPageItemClick(IconTextTableLayout.TabItem item) {
        this.mCurrentPageId = item.getId();
        // c stays at the sentinel value unless the id is exactly "教学" (c = 0) or "我的" (c = 1). The
        // hash comparison is only a quick check before equals decides.
        char c = 65535;
        this.mTitleRightImageView.setVisibility(View.GONE);
        FabTipHelper.dismissPopTip();
        this.mMainFabHelper.changeFab();
        int hashCode = this.mCurrentPageId.hashCode();
        if (hashCode != 808595) {
            if (hashCode == 827693 && this.mCurrentPageId.equals("教学")) {
                c = 0;
            }
        } else if (this.mCurrentPageId.equals("我的")) {
            c = 1;
        }
        // Red points are refreshed from the server for every tab except "我的", and for "教学" only
        // when the user is not a student. For example, a student on "教学" skips the refresh, but a
        // teacher there gets one.
        if (c != 0) {
            if (c != 1) {
                RedPointManager.getInstance().updateFromServer();
            }
        } else if (!LoginManager.getInstance().isStudent()) {
            RedPointManager.getInstance().updateFromServer();
        }
        if (this.mMessageTipHelper != null) {
            this.mMessageTipHelper.refreshRedPoint();
        }
        // The cloud flower task is refreshed on every tab except "我的".
        if (!"我的".equals(this.mCurrentPageId)) {
            CloudFlowerHelper.refreshCloudFlowerTask(this);
        }
    }

    private void onPageItemRepeatClick(IconTextTableLayout.TabItem item) {
        try {
            // Scrolls the tapped tab's fragment to the top; any exception, such as from a missing
            // fragment, is only logged, so a repeat tap never crashes the screen.
            dispatchScrollToTop(this.mTabFragmentHelper.getFragment(item.getId()));
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    private void onActionBarSearchClick() {
        UserSearchActivity.start(this);
    }

    private void onActionBarSignInClick() {
        HomePageUtil.readyForSignInDialog(this);
    }

    private void onNavigationAddViewClick() {
        // The shortcut menu gets mode 1 for students and 2 for everyone else.
        XLShortMenuActivity.start(this, LoginManager.getInstance().isStudent() ? 1 : 2);
    }

    /**
     * Fetches the user's roles. On success it stores the list and offers role switching if the
     * "我的" fragment is showing; a failure is ignored and mUserList stays as it was.
     */
    private void getRoles() {
        Api.ready.getRoles().requestV2(this, new ReqCallBackV2<RE_GetRoles>() {
            @Override
            public void onReqSuccess(RE_GetRoles response) {
                MainActivity.this.mUserList = response.getUsers();
                MainActivity.this.setShowChangeRoles(MainActivity.this.mUserList);
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database is opened before super.onCreate, so it is already open when the base
        // class's creation steps run.
        XLDataBaseManager.getInstance().openDb();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved tab key is held until initViews, which tries it first and clears it
            // whether or not it matched a tab.
            this.mRestoredCurTabKey = savedInstanceState.getString("tag_curkey");
        }
        this.mIsTeacher = LoginManager.getInstance().isTeacher();
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTransparent(this);
        XLNotifyHelper.checkAndOpenNotification(this);
        registerObservable();
        // Registered against the activity's FragmentManager; onDestroy unregisters it and clears
        // the fetcher.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        startEducationVipCheck();
        UserLimitManager.getInstance().resetLimitTime();
        PrivacyDialogUtil.showFenreZoYun(this);
        DisplayUtil.save2Disk();
    }

    /**
     * Starts the login handler only when it is a TokenExpiredHandler; any other handler type is
     * left alone.
     */
    private void startEducationVipCheck() {
        TokenInterceptor.ILoginHandler loginHandler = XLApiManager.ready().getLoginHandler();
        if (loginHandler instanceof TokenExpiredHandler) {
            ((TokenExpiredHandler) loginHandler).start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab key so a recreated activity can reopen the same tab through
        // mRestoredCurTabKey.
        outState.putString("tag_curkey", this.mTabFragmentHelper.getCurrentKey());
    }

    @Override
    protected void initParams() {
        // Teachers have their textbooks checked; with no books, getMajorBook sends them to subject
        // setup.
        if (LoginManager.getInstance().isTeacher()) {
            getMajorBook();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Tab count is 4 or 5 depending on isUserLimitSpace; the helper builds tabs and fragments
        // through TabFragmentCBImpl into container fl_main_container.
        this.mTabFragmentHelper = new TabFragmentHelper(new TabFragmentCBImpl(), this.mTabLayout, fragmentManager, R.id.fl_main_container, getTabCount());
        // With recursive set to false, only fragments added directly to this manager trigger the
        // callback, not fragments nested inside tabs.
        fragmentManager.registerFragmentLifecycleCallbacks(this.fm, false);
        // Both colours start as white, so the first ripple animates from white.
        this.mLastTabColor = getResources().getColor(R.color.white);
        this.mMainTabColor = this.mLastTabColor;
        initOthers();
    }

    @Override
    protected void initViews() {
        this.mReportHelper = new ReportHelper(this);
        this.mReportHelper.prepare();
        this.mMainFabHelper = new MainFabHelper(this, this.mFab);
        this.mTitleRightImageView = this.mActionbarLayout.getTitleRightImageView();
        this.mTitleRightTextView = this.mActionbarLayout.getTitleRightTextView();
        this.mTitleRightTextView.setTextSize(15.0f);
        this.mTitleRightTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(4.0f));
        this.mTitleRightTextView.setOnClickListener(this);
        boolean isSet = false;
        // A restored key wins if changePageById accepts it; otherwise, or on a fresh start, the
        // "首页" tab is opened.
        if (this.mRestoredCurTabKey != null) {
            isSet = this.mTabFragmentHelper.changePageById(this.mRestoredCurTabKey);
            this.mRestoredCurTabKey = null;
        }
        if (!isSet) {
            this.mTabFragmentHelper.changePageById("首页");
        }
        // Records that the next colour change comes from a child-tab tap and where it happened, so
        // setActionbarBackground can ripple from that point.
        this.mChildTabLayout.setTabClickListener(new XLTabLayoutV2.ITabClickListener() {
            @Override
            public void onTabClicked(int position, float x, float y) {
                MainActivity.this.mTriggerByClick = true;
                MainActivity.this.mClickX = (int) x;
                MainActivity.this.mClickY = (int) y;
            }
        });
        getRoles();
        // The message tip helper is created here, after registerObservable in onCreate already
        // called into it.
        this.mMessageTipHelper = new MessageTipHelper(this, this.mActionbarLayout, "0");
        this.mMessageTipHelper.bindTab("首页");
        this.mIvStore = (ImageView) bindViewWithClick(R.id.iv_magicStore);
        UIUtils.trySetRippleBg(new View[]{this.mIvStore});
        this.mNavigationAddView.setOnClickListener(this);
        this.mActionBarSearch.setOnClickListener(this);
        UIUtils.trySetRippleBg(new View[]{this.mActionBarSearch, bindViewWithClick(R.id.fl_actionBar_signIn)});
        this.mActionBarSignInRed.bind("R_SIGN");
        // Handles route params from the launch intent; onNewIntent does the same for later
        // intents.
        doJumpPage(getIntent());
    }

    private void getMajorBook() {
        Api.ready.getMajorBook(LoginManager.getInstance().getUserId()).requestV2(this, new ReqCallBackV2<RE_GetMaterialsByUserid>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByUserid re) {
                // An empty or missing book list sends the teacher to subject setup; a failed
                // request does nothing.
                if (CommonUtil.isEmpty(re.getBooks())) {
                    UserInitSetSubjectActivity.start(MainActivity.this);
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        doJumpPage(intent);
    }

    private void doJumpPage(Intent intent) {
        if (intent != null) {
            Map<String, String> param = XLRouteHelper.getParam(intent);
            // Only non-empty route params are passed on, so a plain launch intent causes no jump.
            if (!CommonUtil.isEmpty(param)) {
                BusinessHelper.processMainJump(this, param);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A single click handler for all action bar views, the store icon and the add button; each
        // view set this activity as its listener in initViews or bindViewWithClick.
        switch (view.getId()) {
            case R.id.fl_actionBar_signIn:
                onActionBarSignInClick();
                return;
            case R.id.iv_actionBar_search:
                onActionBarSearchClick();
                return;
            case R.id.iv_magicStore:
                MagicStoreActivity.show(this);
                return;
            case R.id.nav_main_add:
                onNavigationAddViewClick();
                return;
            case R.id.title_right_image:
                // The title-right image opens a target chosen by the current tab; any other tab id
                // does nothing.
                switch (this.mCurrentPageId) {
                    case "教学":
                    case "练习中心":
                        MagicStoreActivity.show(this);
                        return;
                    case "空间":
                        CircleStarActivity.showSchoolStar(this, LoginManager.getInstance().getSchoolId());
                        return;
                    case "我的":
                        ChangeRoleActivity.start(this, this.mUserList);
                        return;
                    default:
                        return;
                }
            // The title-right text is a data shortcut whose route depends on whether the user is a
            // teacher.
            case R.id.title_right_text:
                if (LoginManager.getInstance().isTeacher()) {
                    onTitleRightViewClickByTeacher();
                } else {
                    onTitleRightViewClickByStudent();
                }
                return;
            default:
                return;
        }
    }

    private void onTitleRightViewClickByTeacher() {
        XLRouteHelper.want("schoolmanage/bigDataInfo").go(this);
    }

    private void onTitleRightViewClickByStudent() {
        XLRouteHelper.want("learnRecord/studyBigData").go(this);
    }

    private void registerObservable() {
        // The RxBus stream is kept in a field so unRegisterObservable can unregister this same
        // instance.
        this.mJumpToObservable = RxBusManager.getInstance().register(MainJumpEvent.class);
        this.mJumpToObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MainJumpEvent>() {
            @Override
            public void call(MainJumpEvent mainJumpEvent) {
                // Page 0 goes through the router with tab=homework, page 2 uses jumpToPage, page 3
                // opens "空间" directly, and any other value is ignored.
                switch (mainJumpEvent.page) {
                    case 0:
                        XLRouteHelper.want("main/indexPage?tab=homework").go(MainActivity.this);
                        return;
                    case 2:
                        jumpToPage(2);
                        return;
                    case 3:
                        mTabFragmentHelper.changePageById("空间");
                        return;
                    default:
                        return;
                }
            }
        });
        this.mMessageTipHelper.registerObservable();
    }

    /**
     * Only pages 2 and 4 do anything. Page 2 selects the tab at position 1, and for teachers also
     * slides the "教学" fragment to its point centre; page 4 opens the message screen for a result.
     */
    public void jumpToPage(int page) {
        if (page != 2) {
            if (page == 4) {
                MessageActivity.startForResult(this);
            }
        } else {
            this.mTabFragmentHelper.changePageByPos(1);
            if (this.mIsTeacher) {
                XLBaseFragment fragment = this.mTabFragmentHelper.getFragment("教学");
                if (fragment instanceof MainCloudTeachFragment) {
                    ((MainCloudTeachFragment) fragment).slideToPointCenter();
                }
            }
        }
    }

    private void initContact() {
        ImageCacheProvider.clearExpiredRecord();
        ContactUtils.initContactAndGroup();
    }

    private void initOthers() {
        // Requested with no callback, so its result and any failure are ignored.
        Api.ready.allocateIntegralTask("2").requestV2(this, null);
        XLAccountDB.getInstance().checkAvailableSpace(this);
        HtmlUrlProvider.getInstance().refresh();
        PushRouteJumper.doPushJumpInMain(this);
        // The update check runs only if it has not already been done.
        if (!XLAppUpdateHelper.isUpdateChecked()) {
            BusinessHelper.updateVersion(this, true);
        }
        IntroUtils.startIntro(this);
        initContact();
        BusinessHelper.queryThirdNotify(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the RxBus and message tip registrations made in registerObservable.
        unRegisterObservable();
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this.fm);
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        IUpload.Fetcher.getInstance().clear();
    }

    private void unRegisterObservable() {
        if (this.mJumpToObservable != null) {
            RxBusManager.getInstance().unregister(MainJumpEvent.class, this.mJumpToObservable);
        }
        this.mMessageTipHelper.unRegisterObservable();
    }

    @Override
    public void onBackPressed() {
        // The FAB helper may consume back first; otherwise the press goes to the double-press exit
        // listener.
        if (!this.mMainFabHelper.onBackPressed()) {
            this.mKeyBackClickListener.triggerClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mReportHelper.onResume();
        if (this.mMessageTipHelper != null) {
            this.mMessageTipHelper.refreshRedPoint();
        }
        BJDotServiceCluster.getInstance().clear();
        UserLimitManager.getInstance().refreshLimit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mReportHelper.onPause();
    }

    public void addMessageTip(RedCirclePointImageView imageView) {
        this.mMessageTipHelper.addManagerView(imageView);
    }

    /**
     * Does nothing if called before initParams has created the tab helper.
     */
    public void changeTabById(String key) {
        if (this.mTabFragmentHelper != null) {
            this.mTabFragmentHelper.changePageById(key);
        }
    }

    public void removeMessageTip(RedCirclePointImageView imageView) {
        if (this.mMessageTipHelper != null) {
            this.mMessageTipHelper.removeManagerView(imageView);
        }
    }

    public String getCurrentPageId() {
        return this.mCurrentPageId;
    }

    @Override
    public void scrollToTop() {
        dispatchScrollToTop(this.mTabFragmentHelper.getCurrentFragment());
    }

    public XLBaseFragment getFragment(String key) {
        if (this.mTabFragmentHelper != null) {
            return this.mTabFragmentHelper.getFragment(key);
        }
        return null;
    }

    public XLBaseFragment getCurrentFragment() {
        return this.mTabFragmentHelper.getCurrentFragment();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // The base class always sees the action first. The privacy-agree action is reported as
        // handled; ACTION_CHANGE_PAGE needs an Integer param, and it still returns false after
        // jumping.
        super.doAction(action, param);
        if (TextUtils.equals(action, "ACTION_PRIVACY_AGREE")) {
            return true;
        }
        if (CommonUtil.equalsIgnoreCase(action, "ACTION_CHANGE_PAGE")) {
            jumpToPage(((Integer) param).intValue());
        }
        return false;
    }

    @Override
    @NonNull
    public IMainFabStub getFab(Object dataFromClick) {
        return this.mMainFabHelper.getFab(dataFromClick);
    }

    @Override
    public View getShadowTopView() {
        return this.mViewShadowTop;
    }

    @Override
    public XLTabLayoutV2 getTabLayout() {
        return this.mChildTabLayout;
    }

    @Override
    public XLActionbarLayout getXLActionbarLayout() {
        return this.mActionbarLayout;
    }

    private boolean mTriggerByClick;
    @BindView(R.id.view_shadow_top)
    View mViewShadowTop;
    private Observable<MainJumpEvent> mJumpToObservable;
    private int mClickX;
    private int mClickY;
    private String mRestoredCurTabKey;
    /**
     * The first back press shows the exit toast, and a second one, counted against the listener's
     * 2000 threshold, resets the HTTP check and limit time and then finishes. The toast is
     * cancelled so it does not stay on screen after exit.
     */
    private final XLDoubleClickListener mKeyBackClickListener = new XLDoubleClickListener(2000L) {
        @Override
        protected void onDoubleClick() {
            SettingUtil.resetHttpCheckState();
            UserLimitManager.getInstance().resetLimitTime();
            MainActivity.this.finish();
            if (MainActivity.this.mExitToast != null) {
                MainActivity.this.mExitToast.cancel();
            }
        }

        @Override
        protected void onSingleClick() {
            // The toast is kept so a later double press can cancel it.
            MainActivity.this.mExitToast = ToastUtil.xToast("再按一次退出程序");
        }
    };
    private final FragmentManager.FragmentLifecycleCallbacks fm = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment fragment, View view, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, fragment, view, savedInstanceState);
            // Whenever a tab fragment's view is created, the action bar is rebuilt. It keeps the
            // child tab position only if the current fragment returns true for
            // ACTION_RESET_VIEWPAGER; otherwise it passes position 0.
            MainActivity.this.setActionBarLayout(MainActivity.this.getCurrentFragment().doAction("ACTION_RESET_VIEWPAGER", null) ? MainActivity.this.mChildTabLayout.getCurrentPosition() : 0);
        }
    };

    public static void show(Activity activity, int requestCode) {
        // Starts the main screen for a result with a fade transition, but only when the router
        // reports it is not already started, so repeated calls do not stack copies.
        if (!XLRouteHelper.isMainActivityStarted()) {
            activity.startActivityForResult(new Intent(activity, MainActivity.class), requestCode);
            activity.overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        }
    }

    private void setShowChangeRoles(ArrayList<M_User> list) {
        // Role switching is offered only when there are at least two users and the current
        // fragment is MainMyInfoFragment. A null, empty or one-entry list does nothing.
        boolean show = !CommonUtil.isEmpty(list) && list.size() > 1;
        XLBaseFragment fragment = getCurrentFragment();
        if (show && (fragment instanceof MainMyInfoFragment)) {
            fragment.doAction("do_action_show_change_roles", list);
        }
    }

    private int getTabCount() {
        // A user who hits limit "400010" gets 4 tabs, and everyone else gets 5.
        return isUserLimitSpace() ? 4 : 5;
    }

    private boolean isUserLimitSpace() {
        return UserLimitManager.getInstance().isUserLimit("400010");
    }

    /**
     * Hides every optional action bar part and resets the text and status bar. Each tab branch in
     * setActionBarLayout then re-enables only what it needs.
     */
    private void resetActionBarLayout() {
        this.mIvStore.setVisibility(View.GONE);
        this.mActionBarSearchContainer.setVisibility(View.GONE);
        this.mActionbarLayout.setVisibility(View.VISIBLE);
        this.mChildTabLayout.setVisibility(View.GONE);
        this.mTitleRightImageView.setVisibility(View.GONE);
        this.mActionbarLayout.getTitleTextView().setVisibility(View.GONE);
        this.mTitleRightTextView.setVisibility(View.GONE);
        this.mTitleRightTextView.setText("");
        this.mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        this.mViewShadowTop.setVisibility(View.GONE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    private void setActionbarBackground(@ColorInt int bgColor, boolean allowRippleAnimation) {
        // The ripple runs only when the caller allows it and the change came from a child-tab tap;
        // the flag is then reset, so one tap gives at most one ripple. For example, a tap at (120,
        // 40) ripples from mLastTabColor to bgColor starting at that point.
        if (allowRippleAnimation && this.mTriggerByClick) {
            this.mActionbarLayout.setBackgroundDrawable(new RippleDrawable(this.mLastTabColor, bgColor, this.mClickX, this.mClickY));
            this.mTriggerByClick = false;
        } else {
            this.mActionbarLayout.setBackgroundColor(bgColor);
        }
        // Stored even without a ripple, so the next ripple starts from the colour actually shown.
        this.mLastTabColor = bgColor;
    }

    @Override
    public void setActionBarLayout(int position) {
        // position is not read here, and the per-tab branches below start from the reset state.
        resetActionBarLayout();
        int priBgColor = this.mMainTabColor;
        switch (this.mCurrentPageId) {
            case "首页":
                this.mViewShadowTop.setVisibility(View.VISIBLE);
                this.mActionBarSearchContainer.setVisibility(View.VISIBLE);
                // The home tab never ripples and shows teaching or learning data text depending on
                // the user's role.
                setActionbarBackground(priBgColor, false);
                if (LoginManager.getInstance().isTeacher()) {
                    this.mActionBarSearch.setVisibility(View.VISIBLE);
                    this.mTitleRightTextView.setText("教学大数据");
                } else {
                    this.mActionBarSearch.setVisibility(View.GONE);
                    this.mTitleRightTextView.setText("学习大数据");
                }
                this.mTitleRightTextView.setVisibility(View.VISIBLE);
                this.mTitleRightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ui_icon_black_right_arrow, 0);
                break;
            case "教学":
            case "练习中心":
                // Non-teachers get a plain title and the store icon; teachers get the child tab
                // strip instead.
                if (!this.mIsTeacher) {
                    this.mActionbarLayout.setTitle(getCurPageTitle());
                    this.mIvStore.setVisibility(View.VISIBLE);
                } else {
                    this.mChildTabLayout.setVisibility(View.VISIBLE);
                }
                this.mViewShadowTop.setVisibility(View.VISIBLE);
                this.mActionbarLayout.getTitleTextView().setTextColor(-14606047);
                setActionbarBackground(priBgColor, true);
                break;
            case "学习":
            case "空间":
                this.mViewShadowTop.setVisibility(View.VISIBLE);
                this.mChildTabLayout.setVisibility(View.VISIBLE);
                setActionbarBackground(priBgColor, true);
                break;
            case "学习大数据": {
                this.mActionbarLayout.setTitle(getCurPageTitle());
                this.mActionbarLayout.getTitleTextView().setTextColor(Color.WHITE);
                // background color follows the sex reported by the learn record page
                int sex = 0;
                if (this.mTabFragmentHelper.getCurrentFragment() instanceof IndexLearnRecordFragment) {
                    IndexLearnRecordFragment indexLearnRecordFragment = (IndexLearnRecordFragment) this.mTabFragmentHelper.getCurrentFragment();
                    if (indexLearnRecordFragment.getIndexHelper() != null
                            && indexLearnRecordFragment.getIndexHelper().getReBeadStudy() != null
                            && indexLearnRecordFragment.getIndexHelper().getReBeadStudy().getWrapper() != null) {
                        sex = indexLearnRecordFragment.getIndexHelper().getReBeadStudy().getWrapper().getSex();
                    }
                }
                // sex stays 0 when any link in the chain is null or the fragment is another type.
                // A zero value picks the first colour and any other value picks the second.
                setActionbarBackground(CommonUtil.isZero(sex) ? -16729195 : -41335, false);
                StatusBarUtil.setStatusBarTextLight(this);
                break;
            }
            case "我的":
                // The action bar is hidden on this tab, but its background is still set, so the
                // colour is right if it is shown again.
                this.mActionbarLayout.setVisibility(View.GONE);
                setShowChangeRoles(this.mUserList);
                this.mActionbarLayout.setBackgroundColor(getResources().getColor(R.color.color_1486fc));
                StatusBarUtil.setStatusBarTextLight(this);
                break;
            default:
                break;
        }
        // After restyling, the message tips update for the tab, and the current fragment is told
        // the bar is ready.
        this.mMessageTipHelper.onTabChange(this.mCurrentPageId);
        XLBaseFragment.doAction(getCurrentFragment(), "ACTION_AFTER_SET_ACTIONBAR", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocialLimitChangeEvent(SocialLimitChangeEvent event) {
        // Switches the IM status to match the current social limit; it runs on the main thread.
        IMConstant.switchIMStatusByLimit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLimitCodeChangedEvent(LimitCodeChangedEvent event) {
        // The dialog cannot be cancelled, so the only way out is the button, which logs out.
        AlertDialog dialog = DialogUtils.createAlert(this, "您的登录信息已过期，请重新登录。\n\n\n");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BusinessHelper.logOut(MainActivity.this);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Subscribe
    public void onRongYunImReadyEvent(RongYunIMReadyEvent event) {
        if (this.mMessageTipHelper != null) {
            this.mMessageTipHelper.refreshRedPoint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudFlowerTaskEvent(CloudFlowerTaskEvent event) {
        if (this.mTabLayout != null) {
            // Shows or hides the red point on the "我的" tab; it does nothing if the tab layout is
            // not bound.
            this.mTabLayout.setShowRedPoint("我的", event.showRedPoint);
        }
    }
}
