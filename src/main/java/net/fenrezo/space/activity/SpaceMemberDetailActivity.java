/*
 * Shows one space's detail page: a cover header, a tab bar and a ViewPager whose fragments are
 * built from tab titles that the server's space data decides. initParams picks a space id or space
 * user id from the intent or notification params, bindDatas loads the space through getSpaceDesc,
 * and the first successful response fills the pager via initAfterDataReady; later responses
 * refresh titles, menu options and the cover in place. mReSpace holds the latest response and is
 * null until the first load succeeds, so every event handler and callback that reads it works from
 * that shared cache. EventBus and RxBus subscriptions are registered in onCreate and released in
 * onDestroy, and a StickyNavLayout scroll listener fades the action bar and toggles its title.
 */
package net.fenrezo.space.activity;

import rx.functions.Action1;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.share.XLShareToCircleCreator;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.ChangeSpacePhotoEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.events.StudentApplyCountChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.fragment.CircleBaseFragment;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_SelectJoinClassRecordNum;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.ReportHelper;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.CircleTittleView;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

@Route("space/userDetail")
public class SpaceMemberDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, CircleFragment.CurrentFragmentListener, CircleBaseFragment.ICircleListener {
    /**
     * Intent extra keys: ID carries either a space id or a space user id, and IS_SPACE_ID tells
     * initParams which of mSpaceId or mSpaceUserId to fill.
     */
    private static final String ID = "ID";
    private static final String IS_SPACE_ID = "IS_SPACE_ID";
    /**
     * Bundle key for the selected pager page, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String KEY_CUR_PAGE = "curPage";
    /**
     * Intent extra naming the tab title to open after the first load; selectTab only acts on it
     * when the title exists past the first position.
     */
    public static final String PARAM_JUMPTO_CIRCLE = "param_jumpto_circle";

    /**
     * Recomputed from CircleLimitHelper on every load; the floating send button appears only when
     * this and isFragmentShow are both true.
     */
    private boolean mIsPublishPermission;

    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayout;
    private FloatingActionButton mIvFloatSend;
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mXLFragmentPagerAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Only one of these two ids is set from the intent; after each load mSpaceId is replaced by
     * the id the server returns, so later comparisons with event space ids use the server value.
     */
    private String mSpaceId;
    private String mSpaceUserId;
    /**
     * Latest server response; null until the first successful getSpaceDesc, which is why most
     * handlers check it first.
     */
    private Re_Space mReSpace;
    private View mViewChangeBanner;
    private View mAttentionViewContainer;
    private StickyNavLayout mStickyNavLayout;
    private boolean mIsShowBar;
    private XLActionbarLayout mXLActionbarLayout;
    private View mTitleLeftImgView;
    private String mSpaceName;//空间名称
    private int mSpaceBgHeight;//空间头部高度
    /**
     * mDeltaY is the last scroll step (positive while the header scrolls up), mLastY the previous
     * scroll position, and mOffsetY the scroll position below which a downward scroll hides the
     * title bar.
     */
    private int mDeltaY;
    private int mLastY;
    private int mOffsetY;
    private int mStatusBarHeight;
    private int mTitleBarHeight;
    private ImageView mIvCataLog;
    private ImageView mIvUpload;
    private String mClassId;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    private SpaceDetailCoverFactory mSpaceCoverFactory;
    /**
     * Rebuilt by showOrHiddenTightImg on each load; its entries become the right-hand menu and its
     * emptiness hides the menu icon.
     */
    private List<KeyValuePair> optionList;

    /**
     * Menu keys passed in optionList and matched by the switch in showPopup.
     */
    public static final String CMD_SHARE = "CMD_SHARE";
    public static final String CMD_DELETE = "CMD_DELETE";
    public static final String CMD_MODIFY = "CMD_MODIFY";
    public static final String CMD_REPORT = "CMD_REPORT";
    private int mTitleBackgroundColor;//背景色
    private ReportHelper mReportHelper;

    /**
     * Set once by initAfterDataReady; until then setPageTitleArray changes only the title list and
     * leaves the adapter empty.
     */
    private boolean mIsDataReady = false;
    private final SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();
    /**
     * Tab titles backing the adapter; copied into an ArrayList because setPageTitleArray clears
     * and refills it in place, which the fixed-size list from Arrays.asList would reject.
     */
    private final List<String> mPageTitleDatas = new ArrayList<>(Arrays.asList("动态", "相册"));

    /**
     * Page index restored from the saved state, or -1 when there is nothing to restore; consumed
     * once by initAfterDataReady.
     */
    private int mRestoreCurItem = -1;

    private String mTabToSelect;
    /**
     * Localized title of the student apply tab, looked up in initParams and used to find that
     * tab's index for badges and auto-selection.
     */
    private String mStudentApplyTabName;

    /**
     * Opens the page without asking for a particular tab.
     */
    public static void show(Context context, String id, boolean isSpaceId) {
        show(context, id, isSpaceId, null);
    }

    /**
     * isSpaceId decides whether id is read as a space id or a space user id; tabToJumpTo may be
     * null to keep the first tab.
     */
    public static void show(Context context, String id, boolean isSpaceId, String tabToJumpTo) {
        Intent intent = new Intent(context, SpaceMemberDetailActivity.class);
        intent.putExtra(ID, id);
        intent.putExtra(IS_SPACE_ID, isSpaceId);
        intent.putExtra(PARAM_JUMPTO_CIRCLE, tabToJumpTo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Action bar fill color; changeBackgroundAlpha mixes it with an alpha as the header
        // scrolls.
        mTitleBackgroundColor = getResources().getColor(R.color.orange_dark);
        mXLActionbarLayout = bindView(R.id.actionbar_member_detail);
        mTitleLeftImgView = mXLActionbarLayout.getTitleLeftImageView();
        setTitleLeftImgViewBg();
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        // While mReSpace is still null this returns without changing anything; the real menu is
        // built after the first load.
        showOrHiddenTightImg();
        mSpaceCoverView = bindView(R.id.view_space_cover);
        mXLTabLayout = bindView(R.id.space_indicator);
        mXLTabLayout.enableBadge();
        mViewPager = bindView(R.id.space_scroll_view);
        mIvFloatSend = bindViewWithClick(R.id.iv_member_detail_send);
        mAttentionViewContainer = bindView(R.id.fl_attention_view);
        mViewChangeBanner = bindViewWithClick(R.id.iv_change_banner);
        bindViewWithClick(R.id.tv_space_join);
        // Every page switch re-evaluates the FABs with the tab-select animation, so the send
        // button hides and reappears with the new page's icon.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                refreshFab(position, true);
            }
        });
        mLoadingIndicatorView = bindView(R.id.loading_member_detail);
        // This activity is the loader's listener, so its retry calls onErrorReLoadData, which runs
        // bindDatas again.
        mLoadingIndicatorView.readyForWork(this, mViewPager, mXLTabLayout);

        mReportHelper = new ReportHelper(this);
        mReportHelper.prepare();

        mStickyNavLayout = bindView(R.id.stick_layout);
        // The pull-to-refresh header calls mCoverRefreshListener, which reloads the space without
        // rebuilding the pager.
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);
        //如果系统版本是4.4以上才需要进行以下操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状体栏
            StatusBarUtil.setTransparent(this);
            //获得状态栏高度
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight();
        } else {
            mStatusBarHeight = 0;
        }
        // The action bar is pushed down by the status bar height so its content sits under a
        // transparent status bar; the sticky height covers both, e.g. a 72 px status bar plus 150
        // px for 50 dp at density 3 gives 222 px.
        mXLActionbarLayout.setPadding(0, mStatusBarHeight, 0, 0);
        mTitleBarHeight = DisplayUtil.dip2px(50);
        mStickyNavLayout.setStickyHeight(mTitleBarHeight + mStatusBarHeight);
        //手指滑动监听
        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {
            @Override
            public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int scrollY) {

            }

            @Override
            public void onHeadScroll(StickyNavLayout stickyNavLayout, int scrollY) {
                // The banner height is measured lazily on the first head scroll, because it is
                // only known after layout; it stays 0 and is retried while the banner has not been
                // measured.
                if (mSpaceBgHeight == 0) {
                    mSpaceBgHeight = mSpaceCoverView.getBannerIvMesauredHeight();
                    if (mSpaceBgHeight > 0) {
                        // Example: a 600 px banner, 150 px title bar and 72 px status bar give
                        // mOffsetY 378, so a downward scroll hides the title bar only once the
                        // position drops below 378.
                        mOffsetY = mSpaceBgHeight - mTitleBarHeight - mStatusBarHeight;
                    }
                }
                mDeltaY = scrollY - mLastY;
                // Upward scrolls past the title bar height show the bar; downward scrolls below
                // mOffsetY hide it, so between these two thresholds the bar keeps its state.
                if (mDeltaY > 0) {
                    //上滑
                    if (scrollY > mTitleBarHeight) {
                        changeBackgroundAlpha(scrollY);
                        showBar();
                    }

                } else if (mDeltaY < 0) {
                    //下滑
                    if (scrollY < mOffsetY) {
                        changeBackgroundAlpha(scrollY);
                        dismissBar();
                    }
                }
                mLastY = scrollY;
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int scrollY) {
                // When scrolling stops the bar is settled purely by position: past the title bar
                // height it shows, otherwise it hides.
                changeBackgroundAlpha(scrollY);
                if (scrollY > mTitleBarHeight) {
                    showBar();
                } else {
                    dismissBar();
                }

            }

        });

        mIvCataLog = bindViewWithClick(R.id.iv_mySpace_guidanceCatalog);
        mIvUpload = bindViewWithClick(R.id.iv_mySpace_guidanceUpload);
        UIUtils.trySetRippleBg(mIvCataLog, mIvUpload);

        // The adapter starts empty; titles are added only in initAfterDataReady, once mReSpace
        // exists for createFragment to read.
        initAdapter();

    }

    /**
     * True from the first data setup until notifyCircleLimit finishes, so touches cannot reach
     * pages that are still being rebuilt.
     */
    private boolean mDisTouchInRebuild;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops the whole touch stream without passing it to any view.
        if (mDisTouchInRebuild) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Decides if the send FAB belongs on a page: a CircleFragment whose mark is not "2" needs a
     * loaded space and a publish flag of one, a GuidanceListFragment is asked directly, and
     * anything else, including a page not yet created, gets false.
     */
    private boolean isFragmentShow(int position) {
        XLBaseFragment fragment = null;
        if (mXLFragmentPagerAdapter != null) {
            fragment = mXLFragmentPagerAdapter.getExistFragment(position);
        }
        if (fragment instanceof CircleFragment) {
            CircleFragment circleFragment = (CircleFragment) fragment;
            if (!"2".equals(circleFragment.getMark())) {
                return mReSpace != null && CommonUtil.isOne(circleFragment.getIsPublish());
            }
        }
        if (fragment instanceof GuidanceListFragment) {
            return XLBaseFragment.doAction(fragment, "ACTION_IS_SHOW_FAB", null);
        }
        return false;
    }

    private void selectTab(String tabName) {
        if (tabName != null) {
            final int i = mPageTitleDatas.indexOf(tabName);
            // Index 0 is skipped because the pager already starts there, and -1 means the title is
            // absent; the post lets the pager finish applying new adapter contents before the
            // jump, which is done without animation.
            if (i > 0 && i != mViewPager.getCurrentItem()) {
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(i, false);
                    }
                });
            }
        }
    }

    private void notifyCircleLimit() {
        // On a fresh start there is nothing to refresh, so touches are unlocked at once.
        if (!mIsFromSaveInstance) {
            mDisTouchInRebuild = false;
            return;
        }
        // 重建后fragment需要更新的数据
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : mXLFragmentPagerAdapter.getAllFragment()) {
                    if (!(fragment instanceof XLBaseFragment)) {
                        continue;
                    }
                    ((XLBaseFragment) fragment).doAction("ACTION_NOTIFY_LIMIT", null);
                }
                mDisTouchInRebuild = false;
            }
        });
    }

    @Override
    @Nullable
    public boolean getIsScreen() {
        // These callbacks answer the circle fragments with the loaded space's flags and report
        // false until the wrapper is loaded.
        return hasSpaceDto() && CommonUtil.isOne(mReSpace.getWrapper().getIsScreen());
    }

    @Override
    public boolean getIsBlackList() {
        return hasSpaceDto() && CommonUtil.isOne(mReSpace.getWrapper().getBlacklist());
    }

    @Override
    public boolean getIsForbidden() {
        return hasSpaceDto() && CommonUtil.isOne(mReSpace.getWrapper().isForbidden);
    }

    private boolean hasSpaceDto() {
        return mReSpace != null && mReSpace.getWrapper() != null;
    }

    @Override
    public CircleFragment getCurrentFragment() {
        XLBaseFragment fragment = null;
        if (mXLFragmentPagerAdapter != null) {
            fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        }
        if (fragment instanceof CircleFragment) {
            return (CircleFragment) fragment;
        }
        return null;
    }

    @Override
    public ImageView getFloatView() {
        // Used as a hook to re-evaluate the FABs; the activity keeps control of its own buttons
        // and hands no view back to the caller.
        refreshFab();
        return null;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each CircleFragment reports back through this activity; a CircleCollectFragment gets a
        // click action disabled for mSpaceId as it is at attach time.
        if (fragment instanceof CircleFragment) {
            ((CircleFragment) fragment).setCurrentFragmentListener(this);
        } else if (fragment instanceof CircleCollectFragment) {
            ((CircleCollectFragment) fragment).setIOperateAction(new CircleTittleView.DisableClickAction().setDisabledSpaceId(mSpaceId));
        }
    }

    //样式逻辑可以在里面修改
    public void showOrHiddenTightImg() {
        // Builds the menu from the space type and viewer: a WalkingClass seen by a teacher gets
        // rename and delete, Famous or Interest spaces get share, and a Famous or Person space
        // that is not screened, not blacklisted and not the viewer's own gets report; for example
        // another user's Famous space yields share and report, and an empty list hides the menu
        // icon.
        if (mReSpace == null || mReSpace.getWrapper() == null) {
            return;
        }
        boolean isWalkingClass = mReSpace.getWrapper().getType().equals("WalkingClass");
        boolean isFamous = mReSpace.getWrapper().getType().equals("Famous");
        boolean isInterest = mReSpace.getWrapper().getType().equals("Interest");
        optionList = new ArrayList<>();
        if (isWalkingClass && LoginManager.getInstance().isTeacher()) {
            optionList.add(new KeyValuePair(CMD_MODIFY, "班级改名"));
            optionList.add(new KeyValuePair(CMD_DELETE, "删除班级"));
        }
        if (isFamous || isInterest) {
            optionList.add(new KeyValuePair(CMD_SHARE, "分享空间"));
        }
        if (!CommonUtil.isOne(mReSpace.getWrapper().getIsScreen()) && !CommonUtil.isOne(mReSpace.getWrapper().getBlacklist()) && !SpaceUtils.isSelfSpace(mReSpace.getWrapper())) {
            if (isFamous || "Person".equals(mReSpace.getWrapper().getType())) {
                optionList.add(new KeyValuePair(CMD_REPORT, "举报"));
            }
        }
        mXLActionbarLayout.getTitleRightImageView().setVisibility(optionList.isEmpty() ? View.GONE : View.VISIBLE);
        updateAttentionContainerShow();
    }

    private void initAdapter() {
        mXLFragmentPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager()) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String title) {
                // Fragments are created lazily from their title and read mReSpace, which is safe
                // only because titles enter the adapter after the first load has stored mReSpace.
                return CircleUtils.getFragmentByTittle(title, mReSpace.getWrapper(), SpaceMemberDetailActivity.this, false);
            }

            @Override
            public CharSequence getPageTitle(int position, String title) {
                return title;
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mXLTabLayout.bindViewPager(mViewPager);
    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate registered and drops the cached wrapper from the global
        // store.
        EventBusManager.unregister(this);
        super.onDestroy();
        unRegister();
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        XLGlobalManager.getInstance().removeVariable(SpaceUtils.getSpaceDataGlobalKey(mSpaceId));

    }

    /**
     * The observables are kept so unRegister can hand the same instances back to RxBusManager.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<DeleteWorkCirCleEvent> mCirCleEventObservable;
    private Observable<ChangeSpacePhotoEvent> mSpacePhotoEventObservable;
    private Observable<FocusChangeEvent> mChangeEventObservable;
    private Observable<FansCountChangeEvent> mFansCountChangeEventObservable;

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        if (mReSpace == null || mReSpace.getWrapper() == null) {
            return;
        }
        // Only banners of this space are copied into the cached wrapper, and the cover is redrawn
        // without a new request.
        if (TextUtils.equals(event.spaceId, mSpaceId)) {
            mReSpace.getWrapper().setBanner1(event.appBanner1);
            mReSpace.getWrapper().setBanner2(event.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mReSpace);
            }
        }
    }

    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent spaceDissolutionEvent) {
        // A dissolved space closes this page.
        if (CommonUtil.equals(spaceDissolutionEvent.spaceId, mSpaceId)) {
            finish();
        }
    }

    @Subscribe
    public void onAttentionChangeEvent(AttentionChangeEvent attentionChangeEvent) {
        if (mSpaceCoverView == null
                || !CommonUtil.equals(attentionChangeEvent.spaceId, mSpaceId)) {
            return;
        }
        // Redraws the cover from cached data; no new request is made.
        mSpaceCoverView.bindData(mReSpace);
    }

    @Subscribe
    public void onStudentApplyCountChange(StudentApplyCountChangeEvent event) {
        refreshApplyBadgeValue(event.getApplyCount());
    }

    @Subscribe
    public void onSpaceJoinChange(SpaceJoinEvent event) {
        // When membership of this space changes, the current user is dropped from the member list
        // if needed and the space is fetched again; because mIsDataReady is already true the
        // first-request path only checks for an empty title list.
        if (CommonUtil.equals(event.spaceId, mSpaceId)) {
            delWorkCircle(mReSpace.getWrapper().getMusers());
            //重新获取一次数据
            getSpaceDesc(true);
        }
    }

    @Subscribe
    public void onChangeAchieveShowEvent(ChangeAchieveShowEvent showEvent) {
        getSpaceDesc(false);
    }

    /**
     * Each subscription observes on the main thread because every handler touches views or state
     * owned by the UI thread.
     */
    private void registerObservable() {
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateCountEvent>() {
            @Override
            public void call(UpdateCountEvent updateCountEvent) {
                getSpaceDesc(false);
            }
        });
        mCirCleEventObservable = RxBusManager.getInstance().register(DeleteWorkCirCleEvent.class);
        mCirCleEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeleteWorkCirCleEvent>() {
            @Override
            public void call(DeleteWorkCirCleEvent cirCleEvent) {
                // A deleted work circle removes the current user from the wrapper's circle user
                // list and recomputes the tabs.
                delWorkCircle(mReSpace.getWrapper().getCusers());
            }
        });
        mFansCountChangeEventObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mFansCountChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FansCountChangeEvent>() {
            @Override
            public void call(FansCountChangeEvent cirCleEvent) {
                // The id of the viewer's own space is formed from the prefix "8:" and the user id;
                // the count is adjusted only when that matches this page.
                String spaceId = "8:" + LoginManager.getInstance().getUserId();
                if (mReSpace == null || !CommonUtil.equals(spaceId, mSpaceId)) {
                    return;
                }
                //只处理自己空间的关注数据
                int attentionNum = ConvertUtil.toInt(mReSpace.getWrapper().getAttentionCount()) + cirCleEvent.getChangeCount();
                mReSpace.getWrapper().setAttentionCount(attentionNum + "");
                mSpaceCoverView.bindData(mReSpace);
            }
        });
        mChangeEventObservable = RxBusManager.getInstance().register(FocusChangeEvent.class);
        mChangeEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FocusChangeEvent>() {
            @Override
            public void call(FocusChangeEvent focusChangeEvent) {
                if (mXLFragmentPagerAdapter == null) {
                    return;
                }
                // Only the first page is refreshed, and only when it is a CircleFragment.
                XLBaseFragment fragment = mXLFragmentPagerAdapter.getExistFragment(0);
                if (fragment instanceof CircleFragment) {
                    ((CircleFragment) fragment).doAction("ACTION_REFRESH", null);
                }
            }
        });
        mSpacePhotoEventObservable = RxBusManager.getInstance().register(ChangeSpacePhotoEvent.class);
        mSpacePhotoEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeSpacePhotoEvent>() {
            @Override
            public void call(ChangeSpacePhotoEvent changeSpacePhotoEvent) {
                if (mReSpace == null) {
                    return;
                }
                //只处理当前空间 头像修改
                if (TextUtils.equals(changeSpacePhotoEvent.getSpaceId(), mSpaceId)) {
                    mReSpace.getWrapper().setIcon(changeSpacePhotoEvent.getUrl());
                    mSpaceCoverView.bindData(mReSpace);
                }
            }
        });
    }

    /**
     * Connects the sticky layout's pull-to-refresh to a non-first reload; the completion callback
     * has nothing to do.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshListener, StickyRefreshListenerHelper.OnRefreshCompleteListener {

        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            getSpaceDesc(false);
            return true;
        }

        @Override
        public void onRefreshComplete() {

        }
    }

    /**
     * Each observable is handed back with its own event class; a null field means that
     * subscription was never made.
     */
    private void unRegister() {
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
        if (mCirCleEventObservable != null) {
            RxBusManager.getInstance().unregister(DeleteWorkCirCleEvent.class, mCirCleEventObservable);
        }
        if (mFansCountChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mFansCountChangeEventObservable);
        }
        if (mChangeEventObservable != null) {
            RxBusManager.getInstance().unregister(FocusChangeEvent.class, mChangeEventObservable);
        }
        if (mSpacePhotoEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeSpacePhotoEvent.class, mSpacePhotoEventObservable);
        }
    }

    private void modifyClassName() {
        // Shows a full-screen popup with an editor pre-filled with the current name.
        new XLPopup.Builder(this, rootView)
                .setLayout(R.layout.pop_edit_class_name)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        final EditText editText = view.findViewById(R.id.et_class_name);
                        if (mReSpace != null) {
                            editText.setText(mReSpace.getWrapper().getName());
                        }
                        view.findViewById(R.id.tv_editClass_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //保存按钮
                                String name = editText.getText().toString().trim();
                                // An empty trimmed name, or a space not yet loaded, leaves the
                                // popup open and sends nothing.
                                if (TextUtils.isEmpty(name) || mReSpace == null) {
                                    return;
                                }
                                popupWindow.dismiss();
                                displayLoadingDlg();
                                Api.ready.modifyVirtualClass(mReSpace.getWrapper().getClassId(), "", "", name).request(new ReqCallBack<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result result) {
                                        dismissLoadingDlg();
                                        // After a rename other screens are told to update, and a
                                        // new loading dialog covers the reload; getSpaceDesc
                                        // dismisses it on success or failure.
                                        RxBusManager.getInstance().post(new UpdateSpaceEvent());
                                        displayLoadingDlg();
                                        getSpaceDesc(false);
                                        ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "修改成功");
                                    }

                                    @Override
                                    public void onReqFailed(String errorMsg) {
                                        dismissLoadingDlg();
                                        showOpenApiErrorToast(errorMsg);
                                    }
                                });

                            }
                        });
                        view.findViewById(R.id.tv_editClass_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //取消按钮
                                popupWindow.dismiss();
                            }
                        });
                    }
                }).build().showFullScreen();
    }

    private void deleteClass() {
        displayLoadingDlg();
        // On success the page closes before UpdateSpaceEvent is posted, so other listeners refresh
        // their lists without this page.
        Api.ready.deleteTeacherClass(mReSpace.getWrapper().getClassId(), "1").request(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(SpaceMemberDetailActivity.this, "删除班级成功");
                SpaceMemberDetailActivity.this.finish();
                RxBusManager.getInstance().post(new UpdateSpaceEvent());
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    private void showShareSpacePopWindow() {
        shareSpace();
    }

    private void shareSpace() {
        Re_Space.WrapperBean spaceDto = mReSpace.getWrapper();
        // The description falls back to a placeholder text when empty; the share type is "2" when
        // the space id starts with "http", otherwise "1".
        String content = TextUtils.isEmpty(spaceDto.getDesc()) ? "暂无内容" : spaceDto.getDesc();
        String icon = spaceDto.getIcon();
        String name = spaceDto.getName();
        String spaceId = spaceDto.getId();
        String spacePostShareType = "1";
        if (!TextUtils.isEmpty(spaceId) && spaceId.startsWith("http")) {
            spacePostShareType = "2";
        }
        XLShareToCircleCreator.want(this)
                .title(name)
                .content(content)
                .sourceLoad(name)
                .icon(icon)
                .spacePostShareType(spacePostShareType)
                .pid(spaceId)
                .jumpToCircleAfterShare(true)
                .go();

    }

    private void showPopup(View v) {
        new XLMenuPopup.Builder(this, v)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String leftKey, String leftValue) {
                        // Menu keys come from optionList, so only actions offered by
                        // showOrHiddenTightImg can arrive here.
                        switch (leftKey) {
                            case CMD_MODIFY:
                                modifyClassName();
                                break;
                            case CMD_DELETE:
                                deleteClass();
                                break;
                            case CMD_SHARE:
                                showShareSpacePopWindow();
                                break;
                            case CMD_REPORT:
                                // Report is not handled here; it is posted as a CircleReportEvent
                                // carrying this space id and the value 3.
                                RxBusManager.getInstance().post(new CircleReportEvent(mSpaceId, 3));
                                break;
                            default:
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Acts only when desList holds the current user id and the work circle tab is present; it then
     * removes that id from desList, a list held by the wrapper, and rebuilds the titles so the
     * tabs reflect the change.
     */
    private void delWorkCircle(ArrayList<String> desList) {
        if (CommonUtil.isEmpty(mPageTitleDatas)) {
            return;
        }
        if (CommonUtil.isEmpty(desList) || !desList.contains(LoginManager.getInstance().getUserId())) {
            return;
        }
        for (int i = 0; i < mPageTitleDatas.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(getString(R.string.circle_name_work), mPageTitleDatas.get(i))) {
                desList.remove(LoginManager.getInstance().getUserId());
                setPageTitleArray(mReSpace.getWrapper());
                break;
            }
        }
    }

    private boolean initAfterDataReady() {
        // An empty title list means the space type yields no tabs, so the loader shows the
        // unsupported type error and the caller stops.
        if (CommonUtil.isEmpty(mPageTitleDatas)) {
            mLoadingIndicatorView.error("不支持的空间类型", null);
            return false;
        }
        // Runs once per activity: touches are locked, the adapter is filled, a saved page is
        // restored, and then either the requested tab is opened or, when an apply tab exists, the
        // apply count decides whether to open it; notifyCircleLimit finally unlocks touches.
        if (!mIsDataReady) {
            mDisTouchInRebuild = true;
            mIsDataReady = true;
            mXLFragmentPagerAdapter.clearAndAddAll(mPageTitleDatas);
            if (mRestoreCurItem >= 0) {
                mViewPager.setCurrentItem(mRestoreCurItem);
                mRestoreCurItem = -1;
            }
            if (mTabToSelect != null) {
                selectTab(mTabToSelect);
            } else {
                // 有学生申请时切换到申请Tab
                if (mPageTitleDatas.indexOf(mStudentApplyTabName) >= 0) {
                    queryApplyCount();
                }
            }

            notifyCircleLimit();
        }
        return true;
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
    }

    /**
     * isFirstRequest is true for the initial load and after a membership change; other reloads
     * only refresh data already shown.
     */
    public void getSpaceDesc(final boolean isFirstRequest) {
        String parentId = null;
        // Parent accounts send their role id as an extra query value; other roles send null.
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.getSpace(null, mSpaceId, mSpaceUserId, parentId, null).requestV2(this, new ReqCallBackV2<Re_Space>() {

            @Override
            public void onReqSuccess(Re_Space reSpace) {
                dismissLoadingDlg();
                // A response without a wrapper is treated as a load failure and leaves all cached
                // state unchanged.
                if (reSpace == null || reSpace.getWrapper() == null) {
                    ToastUtil.xToast("数据加载失败");
                    return;
                }
                // The wrapper is cached under a key derived from the space id. onDestroy removes
                // it using the same key, built from the server id that is stored in mSpaceId below.
                XLGlobalManager.getInstance().putTempVariable(SpaceUtils.getSpaceDataGlobalKey(reSpace.getWrapper().getId()), reSpace.getWrapper());

                mSelfSpaceJoinHelper.setAttention(reSpace.getWrapper().getAttentionStatus());
                mSelfSpaceJoinHelper.setIsCanApply(reSpace.getWrapper().getIsCanApply());

                mSpaceName = reSpace.getWrapper().getName();
                mSpaceId = reSpace.getWrapper().getId();
                mReSpace = reSpace;
                mClassId = reSpace.getWrapper().getClassId();

                // Titles are computed before initAfterDataReady so it has the list to fill the
                // adapter with, while mIsDataReady is still false and the adapter is not yet
                // touched.
                setPageTitleArray(reSpace.getWrapper());

                // Publish permission is refreshed before the menu and FAB states are derived from
                // the new data.
                mIsPublishPermission = !CircleLimitHelper.isPublishCommentLimit(reSpace.getWrapper().getIsPublish());
                if (isFirstRequest) {// 和初始化fragmentAdapter处于一起
                    if (!initAfterDataReady()) {
                        return;
                    }
                }


                showOrHiddenTightImg();
                if (mSpaceCoverFactory == null) {
                    mSpaceCoverFactory = new SpaceDetailCoverFactory();
                }
                // The cover layout is rebuilt only when the factory reports a change for this
                // space; the sticky layout is then given the key view ids again, including the
                // cover's load-more image id, because the cover content was replaced.
                if (mSpaceCoverFactory.updateSpaceCover(reSpace.getWrapper())) {
                    mSpaceCoverView.resetContent();
                    mSpaceCoverView.initContent(mSpaceCoverFactory);
                    mStickyNavLayout.bindKeyViewId(R.id.space_top_view, R.id.space_indicator, R.id.space_scroll_view, mSpaceCoverView.getLoadMoreImageViewId());
                }
                mSpaceCoverView.bindData(reSpace);

                // The join button is registered again on every load so it reflects the attention
                // and apply values just set on the helper.
                mSelfSpaceJoinHelper.registerView(bindView(R.id.tv_space_join));
                if (SpaceUtils.isAllowChangeBanner(reSpace.getWrapper())) {
                    mViewChangeBanner.setVisibility(View.VISIBLE);
                } else {
                    mViewChangeBanner.setVisibility(View.GONE);
                }

                mLoadingIndicatorView.success();
                checkIsNeedCompleteInfo();
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "网络错误");
                mLoadingIndicatorView.error(errorMsg, errorCode);
            }
        });
    }

    private void checkIsNeedCompleteInfo() {
        // Redirects managers to finish their profile: the space must be managed by the viewer, its
        // id must contain "9:", and period or subject must be empty; isRunning keeps it from
        // starting while the page is paused.
        boolean isManager = CommonUtil.isOne(mReSpace.getWrapper().getManageVisiable());
        boolean isId = !TextUtils.isEmpty(mSpaceId) && mSpaceId.contains("9:");
        boolean bookVersionIsEmpty = TextUtils.isEmpty(mReSpace.getWrapper().getPeriodId()) || TextUtils.isEmpty(mReSpace.getWrapper().getSubjectId());
        if (isManager && isId && bookVersionIsEmpty && isRunning) {
            //管理员信息没完善，先去完善信息
            final ManageConfig manageConfig = new ManageConfig();
            Re_Space.WrapperBean wrapperBean = mReSpace.getWrapper();
            manageConfig.setId(wrapperBean.getId());
            manageConfig.setSubjectId(wrapperBean.getSubjectId());
            manageConfig.setPeriodId(wrapperBean.getPeriodId());
            manageConfig.setSubjectName(wrapperBean.getSubjectName());
            manageConfig.setPeriodName(wrapperBean.getPeriodName());
            manageConfig.setDesc(wrapperBean.getDesc());
            manageConfig.setName(wrapperBean.getName());
            // The editor opens after a 1000 ms delay on the UI thread, carrying a ManageConfig
            // copied from the current wrapper.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FamousTeacherEditActivity.startComplete(SpaceMemberDetailActivity.this, manageConfig);
                }
            }, 1000);
        }
    }

    private void showBar() {
        // Guarded by mIsShowBar so repeated scroll callbacks change the title only once per
        // transition.
        if (mIsShowBar) {
            return;
        }
        // The title stays blank until a space name has been loaded.
        if (!TextUtils.isEmpty(mSpaceName)) {
            mXLActionbarLayout.setTitle(mSpaceName);
        }
        mIsShowBar = true;
        updateAttentionContainerShow();
        UIUtils.trySetRippleBg(mTitleLeftImgView);
    }

    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        // Hiding clears the title and restores the dark circular background behind the back icon.
        mXLActionbarLayout.setTitle("");
        mIsShowBar = false;
        updateAttentionContainerShow();
        setTitleLeftImgViewBg();
    }

    private void setTitleLeftImgViewBg() {
        mTitleLeftImgView.setBackgroundResource(R.drawable.co_circle_black_alpha);
    }

    private void updateAttentionContainerShow() {
        // The attention area is hidden while the title bar is shown and displayed again when it
        // hides.
        if (mIsShowBar) {
            mAttentionViewContainer.setVisibility(View.INVISIBLE);
        } else {
            boolean titleRightDisplay = mXLActionbarLayout.getTitleRightImageView().getVisibility() == View.VISIBLE;
            mAttentionViewContainer.setVisibility(titleRightDisplay ? View.VISIBLE : View.VISIBLE);
        }
    }

    private void changeBackgroundAlpha(int scrollY) {
        // Does nothing until the banner height is known, and skips scroll steps that would push an
        // opaque bar further up or a clear bar further down.
        if (mSpaceBgHeight <= 0) {
            return;
        }

        if (mTitlePreviousAlpha >= 1 && mDeltaY > 0) {
            return;
        }
        if (mTitlePreviousAlpha <= 0 && mDeltaY < 0) {
            return;
        }
        // scrollY is clamped to the banner height; for example a 600 px banner scrolled by 300
        // gives alpha 0.5 and by 900 gives 1.
        if (scrollY > mSpaceBgHeight) {
            scrollY = mSpaceBgHeight;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        mTitlePreviousAlpha = (scrollY * 1.0f) / mSpaceBgHeight;
        mXLActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(mTitlePreviousAlpha, mTitleBackgroundColor));
    }

    /**
     * Set in onCreate when the activity is being recreated from saved state; notifyCircleLimit
     * refreshes pages only then.
     */
    private boolean mIsFromSaveInstance;
    private float mTitlePreviousAlpha;
    private boolean isRunning;

    @Override
    protected void initParams() {
        super.initParams();
        mStudentApplyTabName = getResources().getString(R.string.circle_name_apply);
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam("spaceId");
            mSpaceUserId = getNotifyParam("PARAM_SPACE_USER_ID");
            if (ConvertUtil.toInt(getNotifyParam("PARAM_SPACE_SEE_APPLY_COUNT")) > 0) {
                mTabToSelect = mStudentApplyTabName;
            }
        } else {
            boolean isSpaceId = getIntent().getBooleanExtra(IS_SPACE_ID, false);
            if (isSpaceId) {
                mSpaceId = getIntent().getStringExtra(ID);
            } else {
                mSpaceUserId = getIntent().getStringExtra(ID);
            }
            mTabToSelect = getIntent().getStringExtra(PARAM_JUMPTO_CIRCLE);
        }

        // The join helper receives mSpaceId as it is now, which is null when the page was opened
        // by space user id.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this, mSpaceId);
    }

    /**
     * The list is refilled in place because other methods hold and index it; the adapter follows
     * only after first setup, which fills it itself.
     */
    private void setPageTitleArray(@NonNull Re_Space.WrapperBean spaceDto) {
        String[] spaceTittles = CircleUtils.getSpaceTittles(spaceDto, this);
        mPageTitleDatas.clear();
        Collections.addAll(mPageTitleDatas, spaceTittles);
        if (mXLFragmentPagerAdapter != null && mIsDataReady) {
            mXLFragmentPagerAdapter.clearAndAddAll(mPageTitleDatas);
        }
    }

    private void queryApplyCount() {
        // Only spaces with an apply tab query the count, and the tab is opened when the server
        // reports more than zero; a failed query changes nothing.
        if (mPageTitleDatas.indexOf(mStudentApplyTabName) < 0) {
            return;
        }

        Api.ready.getStudentApplyCount(mClassId).requestV2(this, new ReqCallBackV2<RE_SelectJoinClassRecordNum>() {
            @Override
            public void onReqSuccess(RE_SelectJoinClassRecordNum result) {
                if (result.wrapper > 0) {
                    selectTab(mStudentApplyTabName);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {

            }
        });
    }

    private void refreshApplyBadgeValue(int applyCount) {
        // Pages without an apply tab ignore badge updates.
        int index = mPageTitleDatas.indexOf(mStudentApplyTabName);
        if (index < 0) {
            return;
        }
        mXLTabLayout.setBadgeValue(index, applyCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_member_datail);
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
        registerObservable();
        EventBusManager.register(this);
        // Subscriptions are made here so events can arrive before data loads; the handlers check
        // mReSpace for that case.
        mIsFromSaveInstance = savedInstanceState != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isRunning tracks whether the page is in the foreground, for checkIsNeedCompleteInfo.
        isRunning = false;
        mReportHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
        mReportHelper.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved page waits in mRestoreCurItem until the first load fills the adapter.
            mRestoreCurItem = savedInstanceState.getInt(KEY_CUR_PAGE, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (mViewPager != null) {
                // If the page was saved again before data loaded, the pending restore index is
                // kept instead of the pager's current item, which would still be 0.
                outState.putInt(KEY_CUR_PAGE, mRestoreCurItem < 0 ? mViewPager.getCurrentItem() : mRestoreCurItem);
            }
        }
    }

    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.iv_member_detail_send) {
            // The FAB click goes to whatever fragment is on the current page, and FabUtil decides
            // what to do for it.
            if (mXLFragmentPagerAdapter != null) {
                FabUtil.dispatchFabClickSpaceJump(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
            }
        } else if (id == R.id.title_right_image) {
            if (!CommonUtil.isEmpty(optionList)) {
                showPopup(v);
            }
        } else if (id == R.id.iv_change_banner) {
            // The banner shop opens only once the space is loaded, using its type and id.
            if (mReSpace != null && mReSpace.getWrapper() != null) {
                Re_Space.WrapperBean spaceDto = mReSpace.getWrapper();
                BannerMallActivity.show(this, spaceDto.getType(), spaceDto.getId());
            }
        } else if (id == R.id.iv_mySpace_guidanceUpload) {
            GuidancePostActivity.start(this);
        } else if (id == R.id.iv_mySpace_guidanceCatalog) {
            // The catalog button is forwarded to the adapter's current primary page along with the
            // FAB bottom distance constant.
            if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                XLBaseFragment fragment = mXLFragmentPagerAdapter.getCurrentPrimaryItem();
                if (fragment != null) {
                    fragment.doAction("ACTION_CLICK_CATALOG", ChooseCatalogActivity.FAB_BOTTOM_DISTANCE_PURE);
                }
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        super.doAction(action, data);
        // Guidance pages send ACTION_UPDATE_GUIDANCE_FAB when their upload state changes; the
        // result is always false.
        if (TextUtils.equals(action, "ACTION_UPDATE_GUIDANCE_FAB")) {
            refreshFab();
        }
        return false;
    }

    public void refreshFab() {
        // Re-evaluates the FABs for the current page without the tab-switch animation.
        refreshFab(mViewPager != null ? mViewPager.getCurrentItem() : 0, false);
    }

    private void refreshFab(int position, boolean isTabSelect) {
        XLBaseFragment currentShowFragment = mXLFragmentPagerAdapter.getExistFragment(position);
        // Guidance pages replace the send FAB with the catalog button, which is always shown, and
        // an upload button the page itself enables.
        if (currentShowFragment instanceof GuidanceListFragment) {
            mIvFloatSend.setVisibility(View.GONE);

            mIvCataLog.setVisibility(View.VISIBLE);
            boolean showUpload = currentShowFragment.doAction("ACTION_IS_SHOW_FAB", null);
            mIvUpload.setVisibility(showUpload ? View.VISIBLE : View.GONE);
        } else {
            mIvCataLog.setVisibility(View.GONE);
            mIvUpload.setVisibility(View.GONE);
            if (isFragmentShow(position) && mIsPublishPermission) {
                // On a tab switch the FAB is made visible and then hidden with animation, and
                // shown again in onHidden so the icon changes while it is off screen.
                if (isTabSelect) {
                    mIvFloatSend.setVisibility(View.VISIBLE);
                    mIvFloatSend.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                        @Override
                        public void onHidden(FloatingActionButton fab) {
                            showFab(position);
                        }
                    });
                } else {
                    showFab(position);
                }
            } else {
                hideFab();
            }
        }
    }

    private void showFab(int position) {
        // Color and icon are set before show so the button never appears with the previous page's
        // look.
        renderFloatButton(position);
        mIvFloatSend.show();
    }

    private void hideFab() {
        mIvFloatSend.hide();
    }

    private void renderFloatButton(int position) {
        XLBaseFragment fragment = null;
        if (mXLFragmentPagerAdapter != null) {
            fragment = mXLFragmentPagerAdapter.getExistFragment(position);
        }
        // Circle pages get the red send style and guidance pages the upload style; any other page
        // keeps the current look.
        if (fragment instanceof CircleFragment) {
            mIvFloatSend.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.fab_red_bg)));
            mIvFloatSend.setImageResource(R.mipmap.ic_fab_circle);
        } else if (fragment instanceof GuidanceListFragment) {
            mIvFloatSend.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.fab_circle_upload)));
            mIvFloatSend.setImageResource(R.mipmap.space_ic_fab_circle_upload);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 triggers a plain reload of the space when that screen returns.
        if (requestCode == 1001) {
            getSpaceDesc(false);
        }
    }

    /**
     * Null until the first successful load stores the name.
     */
    public String getSpaceName() {
        return mSpaceName;
    }
}
