/*
 * Shows one circle activity's detail screen: a header picture, a title, five tabbed pages and a
 * floating action button. It also offers an overflow menu for managing, editing, dissolving,
 * leaving or banning. The post and school ids come from notification params or from a post-detail
 * or activity object in the intent extras. The post id is used to fetch the detail through Api,
 * and the response is kept in mWrapperBean. That response drives the header, the menu icon and the
 * button. Join, exit and delete actions go through CircleUtils and then post RxBus and EventBus
 * events so list screens can update their copies. Two RxBus subscriptions, opened in onCreate and
 * closed in onDestroy, keep the participant summary and the join status in step while the screen
 * is open.
 */
package net.fenrezo.space.activity;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActAddOrWaiteEvent;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleUserDescEvent;
import net.fenrezo.space.events.CircleActJoinEvent;
import net.fenrezo.space.events.CircleActListEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.fragment.CircleActStatusFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_CircleRegisterDetail;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;

/**
 * Opened through the router path in the annotation. The class listens to its own app bar offset,
 * pager page changes and comment callbacks, and reports the app bar offset to
 * IAppbarOffsetProvider users.
 */
@Route(
        "circle/activityDetail"
)
public class CircleActActivity extends XLBaseNotifyActivity implements IComment, AppBarLayout.OnOffsetChangedListener, IAppbarOffsetProvider, ViewPager.OnPageChangeListener {

    /**
     * Numeric codes shared with other screens. Inside this class, only POST_JOIN is posted,
     * wrapped in an ActRefreshEvent once a join succeeds.
     */
    public static final int POST_NO_IMG = 1001;
    public static final int POST_IMG_VIDEO = 1002;
    public static final int POST_EDIT = 1004;
    public static final int POST_JOIN = 1005;
    public static final int POST_DELETE = 1006;

    public static final int CIRCLE_DELETE = 1007;

    /**
     * Tab titles. Their count (five) fixes the pager's page count. The index order must match the
     * createFragment switch and the cases in changeFabStatus.
     */
    private static String[] mTittlesWithVideo = {"活动内容", "精华", "相册", "活动之星", "参加情况"};

    /**
     * Ids of the shown activity post and its school. The post id is used as the request key and,
     * prefixed with "4:", as the space id passed to fragments and the edit screen.
     */
    public String mPostId;
    public String mSchoolId;


    private ImageView mIvActContent;
    private XLActionbarLayout mXLActionbarLayout;
    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;
    private FloatingActionButton mFloatingActionButton;
    private M_ActivityBean mActivityBean;
    private AppBarLayout mAppBarLayout;
    /**
     * Starts as the app bar height read in initViews. After the first offset callback it holds the
     * latest vertical offset instead.
     */
    private int mAppbarHeight;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * Post detail received through the "data" extra. When it is non-null, list updates are sent as
     * CircleListEvent carrying it. A refresh with fresh=true replaces it with the server copy.
     */
    private RE_PostDetail.PostDetailBean mPostInfoDetail;

    private ImageView mTitleRightImageView;
    /**
     * Admin flag from the last bindData call. It chooses which entries the overflow menu offers.
     */
    private boolean isAdmin;

    /**
     * Approved registrations and their count, as last delivered by a CircleActJoinEvent. Leaving
     * the activity removes the current user from the list and lowers the count before the summary
     * text is rebuilt.
     */
    private ArrayList<M_CircleRegisterDetail.CheckBean> mCheckBeans;//报名通过的详情
    private int mCheckCount = 0;
    /**
     * Latest server response. It stays null until the first successful request, and several
     * actions return early or skip their checks while it is null.
     */
    private RE_PostDetail.PostDetailBean mWrapperBean;

    /**
     * Kept so onDestroy can unregister exactly the observables returned by RxBusManager.register.
     */
    private Observable<CircleActJoinEvent> mJoinObservable;
    private Observable<ActAddOrWaiteEvent> mAddOrWaiteEventObservable;

    private BanHelper mBanHelper;
    /**
     * True when the post's banned-talk flag is one and the post is not the user's own. It adds the
     * ban entry to the menu and forces the menu icon visible.
     */
    private boolean canBan;

    /**
     * Menu keys used to match the option picked in showDeletePop.
     */
    private static final String CMD_EDIT_ACT = "CircleActActivity.EDIT";
    private static final String CMD_EXIT_ACT = "CircleActActivity.EXIT";
    private static final String CMD_BAN = "CircleActActivity.BAN";
    private static final String CMD_DELETE_ACT = "CircleActActivity.DELETE";
    private static final String CMD_MANAGE = "CircleActActivity.CMD_MANAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view lookup. Registering the upload fetcher with this
        // fragment manager is paired with unRegisterFragment in onDestroy.
        setContentView(R.layout.activity_circle_act);
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        // Subscribes to join and add/wait events for the rest of the screen's life.
        registerObservable();
    }

    @Override
    protected void initParams() {
        super.initParams();
        Bundle bundle = getIntent().getExtras();
        // Launched from a notification, the ids come from the notify params. A post-detail or
        // activity object in the extras overwrites them below.
        if (mIsFromNotification) {
            mPostId = getNotifyId();
            mSchoolId = getNotifyParam("schoolId");
        }

        // Without extras, the ids from the notification (or null) are kept as they are.
        if (bundle == null) {
            return;
        }

        // The "data" post detail takes precedence. "act_bean" is read only when "data" is absent
        // or of another type, so at most one of mPostInfoDetail and mActivityBean is set here.
        Serializable postObj = bundle.getSerializable("data");
        if (postObj != null && postObj instanceof RE_PostDetail.PostDetailBean) {
            initByPostDetail((RE_PostDetail.PostDetailBean) postObj);
            return;
        }

        Serializable actObj = bundle.getSerializable("act_bean");
        if (actObj != null && actObj instanceof M_ActivityBean) {
            initByActBean((M_ActivityBean) actObj);
            return;
        }
    }


    @Override
    protected void initViews() {
        mIvActContent = (ImageView) bindView(R.id.iv_act_content);
        mXLTabLayout = bindView(R.id.tabLayout_act);
        mViewPager = (ViewPager) bindView(R.id.vp_circle_act);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionbar_act_detail);
        StatusBarUtil.setTransparent(this, mXLActionbarLayout);
        mFloatingActionButton = (FloatingActionButton) bindViewWithClick(R.id.iv_act_select);
        mAppBarLayout = bindView(R.id.ll_act_appBarLayout);
        // The right title icon is fetched before any response arrives, because bindData and the
        // subscribers toggle its visibility.
        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        mAppBarLayout.addOnOffsetChangedListener(this);
        // Height read at this point. onOffsetChanged later overwrites the field with the scroll
        // offset.
        mAppbarHeight = mAppBarLayout.getHeight();
        // The adapter must exist before getActDetail. A successful load reaches changeFabStatus,
        // which reads mPagerAdapter.
        generateFragmentPagerAdapter();

        // Passing false loads the detail without posting any list update events.
        getActDetail(false);

        mBanHelper = new BanHelper(rootView, this);
        mBanHelper.prepare();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Left icon closes the screen, the right icon opens the overflow menu, and the floating
        // button goes through the join check before the tab's own action.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            showDeletePop();
        } else if (id == R.id.iv_act_select) {
            turnToPostMediaActivity();
        }
    }


    private void initByPostDetail(RE_PostDetail.PostDetailBean postInfo) {
        // Ids are taken from the nested post info, so a detail object without post info would fail
        // here.
        mPostInfoDetail = postInfo;
        if (mPostInfoDetail != null) {
            mPostId = mPostInfoDetail.getPostInfo().getPostId();
            mSchoolId = mPostInfoDetail.getPostInfo().getSchoolId();
        }
    }

    private void initByActBean(M_ActivityBean actBean) {
        this.mActivityBean = actBean;
        if (mActivityBean != null) {
            // Same id extraction for an activity item handed over from a list.
            mPostId = mActivityBean.getPostId();
            mSchoolId = mActivityBean.getSchoolId();
        }
    }


    public String getPostId() {
        return mPostId;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    @Override
    public int getOffset() {
        // Returns the app bar height read in initViews until the first offset callback. From then
        // on it returns the latest vertical offset.
        return mAppbarHeight;
    }

    private void bindData(M_ActivityBean activityBean) {
        // A missing activity leaves the header, the menu icon and the button in their current
        // state.
        if (activityBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(activityBean.getPicture())) {
            ImageManager.bindImage(mIvActContent, activityBean.getPicture(), new ImageOption(R.mipmap.ic_default_bg));
        }
        //删除按钮，只有管理员与参加的用户可见
        isAdmin = activityBean.isIsAdmin();
        if (isAdmin) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            mTitleRightImageView.setVisibility("1".equals(activityBean.getJoinStatus()) ? View.VISIBLE : View.GONE);
        }
        // Reads mWrapperBean, which getActDetail sets before calling this method. A ban right
        // overrides the hidden icon from the join check above.
        canBan = CommonUtil.isOne(mWrapperBean.getPostInfo().getIsBannedTalk()) && !CommonUtil.isOne(mWrapperBean.getPostInfo().getIsMyself());
        if (canBan) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        }
        mXLActionbarLayout.setTitle(activityBean.getTopic());
        // Shadow with radius 5 and offsets 5,5, using the black_alpha40 colour, on the title text.
        mXLActionbarLayout.getTitleTextView()
                .setShadowLayer(5.0f, 5.0f, 5.0f, getResources().getColor(R.color.black_alpha40));
        //更改fab按钮状态
        changeFabStatus();
    }

    /**
     * Called after binding and on every page change. Only tab 0 can show the button: its fragment
     * must exist as a CircleActContentFragment, the comment limit must not be reached, and the
     * fragment's isPublish must be true. With no pager yet, tab 0 is assumed; for example,
     * selecting tab 2 always hides the button.
     */
    public void changeFabStatus() {
        int currentItem = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        switch (currentItem) {
            case 0:
                // getExistFragment may give no fragment before tab 0 is created. The instanceof
                // check then fails and the button is hidden.
                Fragment fragment = mPagerAdapter.getExistFragment(0);
                boolean visible = fragment instanceof CircleActContentFragment && !CircleLimitHelper.isPublishCommentLimit() && ((CircleActContentFragment) fragment).isPublish();
                mFloatingActionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            case 1:
                //精华
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            case 2:
                //相册
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            case 3:
                //活动之星
                mFloatingActionButton.setVisibility(View.GONE);
                break;
            default:
                mFloatingActionButton.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Pages are built lazily by index. mPostId and mSchoolId are read when each fragment is
     * created, so they must already be set by then.
     */
    private void generateFragmentPagerAdapter() {
        mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mTittlesWithVideo.length) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTittlesWithVideo[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return CircleActContentFragment.newInstance();
                    case 1:
                        // Tab 1 is a circle list scoped to space "4:" plus the post id. The
                        // remaining arguments are passed through as they stand.
                        return CircleFragment.newInstance("4:" + mPostId, "", "2", "0", "", false, false, "2", "1");
                    case 2:
                        return CircleMediaFragment.newInstance();
                    case 3:
                        return CircleStarFragment.newInstance("4:" + mPostId);
                    default:
                        // Any index past 3, meaning tab 4 with five titles, gets the participation
                        // status page.
                        return CircleActStatusFragment.newInstance(mPostId, mSchoolId);

                }
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        // With five pages, a limit of 4 keeps every created page alive. getExistFragment can then
        // reach any tab's live fragment.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);
        // Tabs take their labels from getPageTitle, so they follow mTittlesWithVideo.
        mXLTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
    }


    /**
     * Shows a loading dialog and requests the post detail. Only a parent login sends its role id;
     * every other login sends null. On success, the detail is bound. With fresh=true, the new data
     * is also pushed to list screens.
     */
    public void getActDetail(boolean fresh) {
        displayLoadingDlg("正在加载中...");
        String roleId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getPostDetail(mPostId, roleId).request(new ReqCallBack<RE_PostDetail>() {
            @Override
            public void onReqSuccess(RE_PostDetail re_postDetail) {
                dismissLoadingDlg();
                // An empty response hides both the menu icon and the button, so no action can run
                // against a missing detail.
                if (re_postDetail == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }
                mWrapperBean = re_postDetail.getPostDetail();
                if (mWrapperBean == null) {
                    mTitleRightImageView.setVisibility(View.GONE);
                    mFloatingActionButton.setVisibility(View.GONE);
                    return;
                }
                // Binding happens before the refresh events, so the header, the menu icon and
                // canBan reflect the new data first.
                bindData(mWrapperBean.getPostInfo().getActivity());

                if (fresh) {
                    //发送event更新列表中的活动数据
                    if (mActivityBean != null) {
                        // Only topic, times, address, picture and the video flag are copied into
                        // the list item. Its join and count fields keep their old values.
                        mActivityBean.setTopic(mWrapperBean.getPostInfo().getActivity().getTopic());
                        mActivityBean.setStartTime(mWrapperBean.getPostInfo().getActivity().getStartTime());
                        mActivityBean.setEndTime(mWrapperBean.getPostInfo().getActivity().getEndTime());
                        mActivityBean.setAddress(mWrapperBean.getPostInfo().getActivity().getAddress());
                        mActivityBean.setPicture(mWrapperBean.getPostInfo().getActivity().getPicture());
                        mActivityBean.setAddVideo(mWrapperBean.getPostInfo().getActivity().getAddVideo());
                        // The same list event goes out on both RxBus and EventBus so listeners on
                        // either bus get it.
                        RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                        EventBusManager.post(new CircleActListEvent(mPostId, mActivityBean));
                    }

                    // The cached detail is replaced with the fresh copy before it is sent as an
                    // ACT_REFRESH list update of type 4.
                    mPostInfoDetail = mWrapperBean;
                    RxBusManager.getInstance().post(
                            new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                mTitleRightImageView.setVisibility(View.GONE);
                // Shows the server message when there is one, otherwise a fixed fallback text.
                if (TextUtils.isEmpty(errorMsg)) {
                    showToast("数据加载失败");
                } else {
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * 编辑活动
     */

    public void editActivity() {
        // Does nothing until the detail has loaded. The intent is not started here: it is handed
        // to the tab 0 fragment with action "1004", which matches POST_EDIT, and the pager then
        // switches to that tab.
        if (mWrapperBean == null) {
            return;
        }
        Intent intent = new Intent(this, CirclePostActivityActivity.class);
        intent.putExtra("activity", mWrapperBean);
        intent.putExtra("space_id", "4:" + mPostId);
        intent.putExtra("space_name", "活动空间");
        XLBaseFragment f = mPagerAdapter.getExistFragment(0);
        XLBaseFragment.doAction(f, "1004", intent);
        mViewPager.setCurrentItem(0);
    }


    /**
     * 添加媒体文件,确认参加之后才能发说说
     */

    public void turnToPostMediaActivity() {
        // When the detail is loaded and the user has neither join status "1" nor admin rights, a
        // join prompt is shown and the tab action is skipped. For example, a non-admin with status
        // "2" gets the prompt. If no detail has loaded yet, the check is skipped and the click
        // goes straight to the current fragment.
        if (mWrapperBean != null && !mWrapperBean.getPostInfo().getActivity().getJoinStatus().equals("1")
                && !mWrapperBean.getPostInfo().getActivity().isIsAdmin()) {
            new XLAlertPopup.Builder(this, mFloatingActionButton)
                    .setTitle("需要参加后才能分享动态")
                    .setContent("是否参加")
                    .setNegativeText("取消")
                    .setPositiveText("参加")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {

                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                CircleUtils.join(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                                    @Override
                                    public void callBack() {
                                        // A non-zero isCheck records join status "2" and posts
                                        // add/wait type 2. Zero records "1" and type 1. The
                                        // fragment on the current tab gets the same status through
                                        // ACTION_JOIN.
                                        if (CommonUtil.isNotZero(mWrapperBean.getPostInfo().getActivity().getIsCheck())) {
                                            XLBaseFragment f = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                                            XLBaseFragment.doAction(f, "ACTION_JOIN", "2");
                                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                                            RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 2));

                                        } else {
                                            XLBaseFragment f = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                                            XLBaseFragment.doAction(f, "ACTION_JOIN", "1");
                                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                                            RxBusManager.getInstance().post(new ActAddOrWaiteEvent(mPostId, 1));
                                        }

                                        // After either branch, a POST_JOIN refresh and an empty
                                        // CircleActJoinEvent are posted. This screen's own join
                                        // subscriber also receives that event.
                                        RxBusManager.getInstance().post(new ActRefreshEvent(POST_JOIN));
                                        RxBusManager.getInstance().post(new CircleActJoinEvent());

                                    }
                                });
                            }
                        }
                    })
                    .build()
                    .show();
            return;
        }
        XLBaseFragment f = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        // Joined users and admins pass straight through to the current tab's floating-button
        // handler.
        FabUtil.dispatchFabClickSpaceJump(f);
    }


    @Override
    protected void onDestroy() {
        // Listeners and bus subscriptions are released before super.onDestroy, mirroring the
        // registrations in initViews and onCreate.
        mAppBarLayout.removeOnOffsetChangedListener(this);
        if (mJoinObservable != null) {
            RxBusManager.getInstance().unregister(CircleActJoinEvent.class, mJoinObservable);
        }
        if (mAddOrWaiteEventObservable != null) {
            RxBusManager.getInstance().unregister(ActAddOrWaiteEvent.class, mAddOrWaiteEventObservable);
        }
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        super.onDestroy();
    }

    /**
     * IComment callbacks that this screen does not handle.
     */
    @Override
    public void handleComment(M_Evaluation m_evaluation) {
    }

    @Override
    public void handleDeleteComment(M_Evaluation m_evaluation) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports a vertical offset: 0 when fully expanded and more negative as it
        // collapses. That value replaces the height read in initViews.
        mAppbarHeight = i;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Button visibility depends on the selected tab, so it is recomputed on each page change.
        changeFabStatus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Admins get manage, edit and dissolve; all other users get exit. A ban right adds one more
     * entry. For example, an admin with canBan sees four options. The initial capacity is only a
     * sizing hint.
     */
    public void showDeletePop() {

        List<KeyValuePair> list = new ArrayList<>(1);

        if (isAdmin) {
            list.add(new KeyValuePair(CMD_MANAGE, "管理员团队"));
            list.add(new KeyValuePair(CMD_EDIT_ACT, "编辑活动"));
            list.add(new KeyValuePair(CMD_DELETE_ACT, "解散活动"));
        } else {
            list.add(new KeyValuePair(CMD_EXIT_ACT, "退出活动"));
        }
        if (canBan) {
            list.add(new KeyValuePair(CMD_BAN, "禁言"));
        }

        new XLMenuPopup.Builder(this, mTitleRightImageView)
                .setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String menuKey, String menuLabel) {
                        switch (menuKey) {
                            case CMD_DELETE_ACT:
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView)
                                        .setTitle("是否确认删除活动")
                                        .setNegativeText("取消")
                                        .setPositiveText("删除")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean confirm) {
                                                if (confirm) {
                                                    // This activity is passed as the callback host for
                                                    // the delete. finish() runs right after the call
                                                    // returns.
                                                    CircleUtils.deleteCircle(CircleActActivity.this, mPostId, CircleActActivity.this);
                                                    finish();
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                                break;
                            case CMD_EDIT_ACT:
                                editActivity();
                                break;
                            case CMD_BAN:
                                //禁言举报
                                mBanHelper.showBanPopup(mWrapperBean.getUserId(), 1, mWrapperBean.getPostInfo().getPostId(), null);
                                break;
                            case CMD_EXIT_ACT:
                                new XLAlertPopup.Builder(CircleActActivity.this, mTitleRightImageView)
                                        .setTitle("是否确认退出活动")
                                        .setNegativeText("取消")
                                        .setPositiveText("退出")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean confirm) {
                                                if (confirm) {
                                                    // After leaving succeeds, the list detail is
                                                    // refreshed (except when opened from a
                                                    // notification). Then, if participants are known,
                                                    // the current user's entry and one count are
                                                    // removed, the summary is rebuilt and sent to list
                                                    // holders. The screen always finishes at the end.
                                                    CircleUtils.deleteRegisterComment(CircleActActivity.this, mPostId, new CircleUtils.Callback() {
                                                        @Override
                                                        public void callBack() {
                                                            if (!mIsFromNotification) {
                                                                if (mPostInfoDetail != null) {
                                                                    RxBusManager
                                                                            .getInstance()
                                                                            .post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.TYPE_REFRESH, 4));
                                                                }
                                                            }
                                                            if (!CommonUtil.isEmpty(mCheckBeans)) {
                                                                for (M_CircleRegisterDetail.CheckBean checkBean : mCheckBeans) {
                                                                    // Only the first matching entry is removed. The
                                                                    // break also stops iteration right after the list
                                                                    // changes, avoiding a
                                                                    // ConcurrentModificationException.
                                                                    if (checkBean.userId.equals(LoginManager.getInstance().getUserId())) {
                                                                        mCheckBeans.remove(checkBean);
                                                                        mCheckCount--;
                                                                        break;
                                                                    }
                                                                }
                                                                if (mIsFromNotification) {
                                                                    RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, getUsec(mCheckBeans, mCheckCount)));
                                                                }
                                                                if (mPostInfoDetail != null) {
                                                                    mPostInfoDetail.getPostInfo().getActivity().setUserDescription(getUsec(mCheckBeans, mCheckCount));
                                                                    RxBusManager
                                                                            .getInstance()
                                                                            .post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));
                                                                }

                                                                if (mActivityBean != null) {
                                                                    // The list item gets the lowered count as text, the
                                                                    // new summary and join flag "0".
                                                                    mActivityBean.setUserCount(mCheckCount + "");
                                                                    mActivityBean.setUserDescription(getUsec(mCheckBeans, mCheckCount));
                                                                    mActivityBean.setIsJoin("0");
                                                                    RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                                                                    EventBusManager.post(new CircleActListEvent(mPostId, mActivityBean));
                                                                }
                                                            }
                                                            finish();
                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .build()
                                        .show();
                                break;
                            case CMD_MANAGE:
                                AddActivityManagerActivity.start(CircleActActivity.this, mPostId);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }


    @Override
    public void handleDeleteCircle() {
        // Posts a delete event of type 4 on EventBus and an empty join event on RxBus, then closes
        // the screen.
        EventBusManager.post(new CircleDeleteEvent(mPostId, 4));
        RxBusManager.getInstance().post(new CircleActJoinEvent());
        finish();

    }

    /**
     * Builds the participant summary from up to three names, newest first, followed by the count.
     * With [A,B] and count 5, the reversed list [B,A] gives "B,A 5人已报名". With [A,B,C] and count 3,
     * it gives "C,B,A等 3人已报名". A null or empty list gives an empty string with no count.
     */
    private String getUsec(ArrayList<M_CircleRegisterDetail.CheckBean> checkBeanList, int passCount) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!CommonUtil.isEmpty(checkBeanList)) {
            //倒序展示，使用副本以免改动原列表的顺序
            List<M_CircleRegisterDetail.CheckBean> reversedList = new ArrayList<>(checkBeanList);
            Collections.reverse(reversedList);
            // A comma follows every name except the last one printed. "等" is added after the third
            // name whenever three or more names exist.
            for (int i = 0; i < reversedList.size() && i < 3; i++) {
                stringBuilder.append(reversedList.get(i).realName);
                if (i == 2 || i == reversedList.size() - 1) {
                    if (reversedList.size() > 2 && i == 2) {
                        stringBuilder.append("等");
                    }
                } else {
                    stringBuilder.append(",");
                }
            }

            // The count comes from passCount, not from the list size, so it can exceed the number
            // of names shown.
            stringBuilder.append(String.format(" %d人已报名", passCount));
        }
        return stringBuilder.toString();
    }

    private void registerObservable() {
        // Events are handled on the main thread, with a backpressure buffer so bursts are queued
        // instead of dropped.
        mJoinObservable = RxBusManager.getInstance().register(CircleActJoinEvent.class);
        mJoinObservable.observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<CircleActJoinEvent>() {
                    @Override
                    public void call(CircleActJoinEvent circleActJoinEvent) {
                        // The event's list is copied into a new list, so later removals on exit do
                        // not touch the event's own list.
                        mCheckBeans = new ArrayList<>();
                        if (!CommonUtil.isEmpty(circleActJoinEvent.mPassPeopleList)) {
                            mCheckBeans.addAll(circleActJoinEvent.mPassPeopleList);
                        }

                        mCheckCount = circleActJoinEvent.mPassPeopleCount;
                        String desc = getUsec(mCheckBeans, mCheckCount);
                        if (mIsFromNotification) {
                            RxBusManager.getInstance().post(new CirCleUserDescEvent(mPostId, getUsec(mCheckBeans, mCheckCount)));
                        }
                        // Only one list update goes out. A cached post detail is preferred, then
                        // the list item, and otherwise an event carrying just the count and
                        // summary.
                        if (mPostInfoDetail != null) {
                            mPostInfoDetail.getPostInfo().getActivity().setUserDescription(desc);
                            RxBusManager
                                    .getInstance()
                                    .post(new CircleListEvent(mPostId, mPostInfoDetail, CircleListEvent.ACT_REFRESH, 4));
                        } else if (mActivityBean != null) {
                            mActivityBean.setUserDescription(desc);
                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mActivityBean));
                        } else {
                            RxBusManager.getInstance().post(new CircleActListEvent(mPostId, mCheckCount, desc));
                        }
                    }
                });

        mAddOrWaiteEventObservable = RxBusManager.getInstance().register(ActAddOrWaiteEvent.class);
        mAddOrWaiteEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActAddOrWaiteEvent>() {
                    @Override
                    public void call(ActAddOrWaiteEvent event) {
                        // Ignored until the view exists and the detail with its activity has
                        // loaded.
                        if (mTitleRightImageView == null || mWrapperBean == null || mWrapperBean.getPostInfo() == null || mWrapperBean.getPostInfo().getActivity() == null) {
                            return;
                        }

                        // Type 2 stores status "2" and hides the menu icon. Type 1 stores "1" and
                        // shows it. Any other type changes nothing.
                        if (2 == event.type) {
                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("2");
                            mTitleRightImageView.setVisibility(View.GONE);
                        } else if (1 == event.type) {
                            mWrapperBean.getPostInfo().getActivity().setJoinStatus("1");
                            mTitleRightImageView.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }
}
