/*
 * Hosts a space screen: a cover header, an optional promotional banner and a pager of circle tabs,
 * all inside a sticky scrolling layout. bindDatas reads a per-user cached space and also requests
 * a fresh one, and both feed setData; setData binds the cover and then builds the pager from
 * titles derived from the space data. EventBus and RxBus events re-request the space, and
 * pull-to-refresh does the same, with each request ending the refresh. The class also acts as an
 * upload delegate, adding a progress view per upload task to a holder layout and posting bus
 * events when a publish succeeds. initViews must run before bindDatas, because the data methods
 * use the views it binds.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.event.ChangeIconEvent;
import net.fenrezo.android.common.event.NoChildEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.data.IXLDataRequest;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ChooseCatalogActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidancePostHelper;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.MySpaceCoverFactory;

import org.greenrobot.eventbus.Subscribe;

/**
 * 校内空间
 */
public class MySpaceFragment extends BaseMainFragment
        implements
        IUploadDelegate,
        LoadingIndicatorView.IListener,
        CircleFragment.CurrentFragmentListener {

    /**
     * Index of the guidance page; also the start value of mCurPageIndex and the target that
     * slideToGuidance queues.
     */
    public static final int PAGE_INDEX_GUIDANCE = 0;
    /**
     * Index of the new-post page; FAB clicks on this page go through FabUtil.dispatchFabClick, and
     * slideToNewPost refreshes the CircleFragment found here.
     */
    public static final int PAGE_INDEX_POST_NEW = 1;

    /**
     * Created on first data through updateSpaceCoverView, which installs its content from
     * mCoverFactory before binding any space.
     */
    private SpaceCoverView<Re_Space.WrapperBean> mSpaceCoverView;
    /**
     * Latest wrapper from the cache or the network; read later by onBannerChangeEvent and by the
     * cover head click.
     */
    private Re_Space.WrapperBean mReSpace;//当前空间的数据 可能为班级或者学校

    private NoScrollViewPager mViewPager;
    private RatioImageView mIvBannerView;

    private ImageView mIvUpload;
    private StickyNavLayout mStickyNavLayout;
    private ImageView mIvCataLog;

    /**
     * Null until the first setData builds a pager; most dispatch methods treat null as nothing to
     * forward to.
     */
    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Progress views are added here and to mProgressUploadViews together, and removeView takes
     * them out of both.
     */
    private LinearLayout mLlUploadHolder;//发布环holder


    /**
     * One instance serves as both refresh and completion listener, so getSpace can end a pull
     * refresh through it.
     */
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();
    /**
     * Titles of the last built adapter; initAdapter compares new titles against these to skip
     * needless rebuilds.
     */
    private String[] mPageTitleArray;

    /**
     * Created lazily and also supplies the tab layout, so getXLTabLayout returns null until the
     * first space is bound.
     */
    private MySpaceCoverFactory mCoverFactory;

    /**
     * Kept in step by ViewPagerChangeListener; the FAB-click action reads it instead of asking the
     * pager.
     */
    private int mCurPageIndex = PAGE_INDEX_GUIDANCE;

    /**
     * Starts true so the first initAdapter always builds; set back to false after each build and
     * set to true by ChangeChildEvent, which forces a rebuild even when the titles match.
     */
    private boolean isNeedRebuildPage = true;

    /**
     * Returned as is by addView and delegateModels, so callers see the live list that removeView
     * shrinks.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();


    /**
     * The registered observables are kept so that unRegisterObservable can hand the same instances
     * back to RxBusManager.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;
    private Observable<ChangeChildEvent> mChangeChildEventObservable;
    private Observable<NoChildEvent> mNoChildEventObservable;
    private Observable<CircleRefreshEvent> mCircleRefreshEventObservable;
    private Observable<ChangeIconEvent> mChangeIconEventObservable;

    /**
     * -1 means no switch is pending; slideToGuidance sets an index when the pager has no adapter
     * yet, and initAdapter consumes it.
     */
    private int mPositionWaitingConsume = -1;

    public static MySpaceFragment newInstance() {
        return new MySpaceFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.space_fragment_my_space;
    }

    @Override
    protected void initViews() {
        // The change listener is attached before any adapter exists, so mCurPageIndex tracks every
        // page selection from the first build on.
        mViewPager = (NoScrollViewPager) bindView(R.id.my_space_view_pager);
        mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
        // With the standard ViewPager this keeps up to three pages on each side of the current one
        // alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setNoScroll(true);

        mStickyNavLayout = (StickyNavLayout) bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_eduManager);
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder_circle);
        // This fragment is passed as the LoadingIndicatorView.IListener, whose onErrorReLoadData
        // reruns bindDatas.
        mLoadingIndicatorView.readyForWork(this, mStickyNavLayout);

        mSpaceCoverView = (SpaceCoverView) bindView(R.id.view_edu_space_cover);

        mIvBannerView = (RatioImageView) bindView(R.id.iv_space_advert_banner);
        // The same listener is registered for both refresh start and refresh completion.
        mStickyNavLayout.addRefreshListener(mCoverRefreshListener);
        mStickyNavLayout.setCompleteListener(mCoverRefreshListener);

        // Both buttons are bound with click handling, so their taps reach onClick below.
        mIvCataLog = bindViewWithClick(R.id.iv_mySpace_guidanceCatalog);
        mIvUpload = bindViewWithClick(R.id.iv_mySpace_guidanceUpload);
        UIUtils.trySetRippleBg(mIvCataLog, mIvUpload);
    }

    @Override
    public void bindDatas() {
        // Cache and network both end in setData; whichever result arrives last wins, and
        // initAdapter skips the rebuild if the titles did not change.
        mLoadingIndicatorView.loading();
        loadCache();
        requestData();
        getBanner();
    }

    @Override
    protected void registerEventSafe() {
        // Pairs with unRegisterEventSafe: EventBus delivers onBannerChangeEvent, and RxBus
        // delivers the five event types set up in registerObservable.
        super.registerEventSafe();
        EventBusManager.register(this);
        registerObservable();
    }

    @Override
    protected void unRegisterEventSafe() {
        super.unRegisterEventSafe();
        EventBusManager.unregister(this);
        unRegisterObservable();
    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent bannerChangeEvent) {
        // Events that arrive before any space is loaded are dropped, since there is no id to match
        // against.
        if (mReSpace == null) {
            return;
        }
        // The new banners are copied onto the cached wrapper so the cover updates at once, and the
        // space is then requested again to resync everything else.
        if (TextUtils.equals(bannerChangeEvent.spaceId, mReSpace.getId())) {
            mReSpace.setBanner1(bannerChangeEvent.appBanner1);
            mReSpace.setBanner2(bannerChangeEvent.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mReSpace);
            }
            requestData();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Each CircleFragment child gets this fragment as its listener, so it can ask
        // getCurrentFragment which child is showing.
        if (childFragment instanceof CircleFragment) {
            ((CircleFragment) childFragment).setCurrentFragmentListener(this);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    // This uses mCurPageIndex rather than getCurrentItem; if that page's fragment
                    // does not exist yet, the break falls through to the generic forwarding at the
                    // end of the method.
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mCurPageIndex);
                    if (fragment == null) {
                        break;
                    }
                    if (mCurPageIndex == PAGE_INDEX_POST_NEW) {
                        return FabUtil.dispatchFabClick(fragment);
                    } else {
                        return FabUtil.dispatchFabClickSpaceJump(fragment);
                    }
                } else {
                    return false;
                }
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                    // The guidance page uses this fragment's own catalog and upload buttons; the
                    // child's answer to the same action decides only whether upload is shown.
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
                    boolean isGuidance = isGuidanceFragment(fragment);
                    if (isGuidance) {
                        /*
                         * 如果对应页面为引导记录
                         * 使用自身提供的悬浮按钮
                         * 其余页面按照原本规则
                         */
                        mIvCataLog.setVisibility(View.VISIBLE);
                        mIvUpload.setVisibility(XLBaseFragment.doAction(fragment, action, data) ? View.VISIBLE : View.GONE);
                        //返回false避免MainActivity操作同一悬浮按钮
                        return false;
                    } else {
                        // Other pages hide the two local buttons and let the child's answer decide
                        // the shared FAB.
                        mIvCataLog.setVisibility(View.GONE);
                        mIvUpload.setVisibility(View.GONE);
                        return XLBaseFragment.doAction(fragment, action, data);
                    }
                } else {
                    return false;
                }
            default:
                break;
        }

        // Any other action goes to the fragment on the current page; the result is false while no
        // pager has been built.
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            return XLBaseFragment.doAction(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()), action, data);
        } else {
            return false;
        }
    }

    @Override
    public void scrollToTop() {
        if (mStickyNavLayout != null) {
            // The sticky header is reset first, then the current page scrolls its own content.
            mStickyNavLayout.scrollTo(0, 0);
        }
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
            dispatchScrollToTop(fragment);
        }
    }

    @Override
    public ImageView getFloatView() {
        return null;
    }

    @Override
    public CircleFragment getCurrentFragment() {
        // Returns null when the current page is not a CircleFragment.
        Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (fragment instanceof CircleFragment) {
            return (CircleFragment) fragment;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Upload opens the guidance post screen; catalog sends ACTION_CLICK_CATALOG, with the tab
        // FAB bottom distance, to the pager's primary item.
        if (i == R.id.iv_mySpace_guidanceUpload) {
            GuidancePostActivity.start(this);
        } else if (i == R.id.iv_mySpace_guidanceCatalog) {
            if (mXLFragmentPagerAdapter != null && mViewPager != null) {
                XLBaseFragment fragment = (XLBaseFragment) mXLFragmentPagerAdapter.getCurrentPrimaryItem();
                if (fragment != null) {
                    fragment.doAction("ACTION_CLICK_CATALOG", ChooseCatalogActivity.FAB_BOTTOM_DISTANCE_TAB);
                }
            }
        }
    }


    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        // Visibility changes of this fragment are passed on to the current child as
        // ACTION_SHOW_GUIDANCE and ACTION_HIDE_GUIDANCE.
        ContextUtil.doActionCurrent(mXLFragmentPagerAdapter, "ACTION_SHOW_GUIDANCE");
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();
        ContextUtil.doActionCurrent(mXLFragmentPagerAdapter, "ACTION_HIDE_GUIDANCE");
    }

    @Override
    public void onErrorReLoadData() {
        // A reload after an error repeats the whole bind: loading state, cache read, space request
        // and banner.
        bindDatas();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    public void slideToGuidance() {
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            // The switch is posted so it runs after pending view work, with smooth scrolling off.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(PAGE_INDEX_GUIDANCE, false);
                }
            });
            return;
        }
        //adapter未创建时 等创建后再切换
        mPositionWaitingConsume = PAGE_INDEX_GUIDANCE;
    }

    public void slideToNewPost() {
        // Unlike slideToGuidance, nothing is queued when the adapter is missing, so a call before
        // the first build has no effect.
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(PAGE_INDEX_POST_NEW, false);
                    Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(PAGE_INDEX_POST_NEW);
                    if (fragment instanceof CircleFragment) {
                        ((CircleFragment) fragment).refresh(false);
                    }
                }
            });
        }
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // The task tag picks the upload kind: the exact string for a vote, a CirclePostFileBean
        // for files, a GuidancePostHelper for guidance records; any other tag adds no view.
        if (task.getTag() instanceof String && TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
            //空间发布投票
            uploadVote(task);
        } else if (task.getTag() instanceof CirclePostFileBean) {
            //空间发布文件
            uploadResources((CirclePostFileBean) task.getTag(), task);
        } else if (task.getTag() instanceof GuidancePostHelper) {
            //引导记录发布
            uploadGuidanceResource((GuidancePostHelper) task.getTag(), task);
        }
        return mProgressUploadViews;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate uploadViewModel : mProgressUploadViews) {
            // Tasks match by id; the method returns right after the removal, so the for-each
            // iterator is never advanced over the changed list.
            if (uploadViewModel.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(uploadViewModel);
                mLlUploadHolder.removeView((View) uploadViewModel);
                return taskId;
            }
        }
        // An empty string means no view had this task id.
        return "";
    }

    @Override
    public String delegateTag() {
        return MySpaceFragment.class.getName();
    }

    private void loadCache() {
        // The cache key is per user, for example user id 42 gives "circle/space/getSpace42", so
        // one user never reads another user's cached space.
        String requestId = "circle/space/getSpace" + LoginManager.getInstance().getUserId();
        XLDataManager.getObjectByJsonAsync(this, XLDataType.Cache, requestId, new IXLDataRequest.DataCallBack<Re_Space>() {

            @Override
            public void onGetData(@Nullable Re_Space data) {
                // A missing cache entry or wrapper is ignored and the loading state stays until
                // the network answers.
                if (data == null) {
                    return;
                }
                if (data.getWrapper() != null) {
                    setData(data.getWrapper());
                }
            }
        });
    }

    /**
     * 获取校内空间
     */
    private void requestData() {
        getSpace();
    }

    private void getSpace() {
        String userId = LoginManager.getInstance().getUserId();
        // Only parents send a child id, taken from getIdByRole; the other filter arguments are
        // sent empty or null.
        String childId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        Api.ready.getSpace(userId, "", "", childId, null).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space result) {
                dismissLoadingDlg();
                // The callback can land after the screen is gone, so it stops once the activity is
                // no longer alive or the views were never bound.
                if (!MySpaceFragment.this.isActAlive()) {
                    return;
                }
                if (mLoadingIndicatorView == null) {
                    return;
                }
                // A reply without a wrapper counts as an error: the refresh ends and the error
                // state is shown instead of data.
                if (result.getWrapper() == null) {
                    mCoverRefreshListener.refreshComplete();
                    mLoadingIndicatorView.error();
                    return;
                }
                mLoadingIndicatorView.success();
                setData(result.getWrapper());
                mCoverRefreshListener.refreshComplete();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // The pull refresh is ended on every failure, even when the indicator view is
                // missing.
                mCoverRefreshListener.refreshComplete();
                if (mLoadingIndicatorView == null) {
                    return;
                }
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void getBanner() {
        // Skipped until initViews has bound the banner view.
        if (mIvBannerView == null) {
            return;
        }
        Api.ready.getActivityUrl().requestV2(this, new ReqCallBackV2<ReGetActivityUrl>() {

            @Override
            public void onReqSuccess(ReGetActivityUrl result) {
                setBannerMark(result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (mIvBannerView != null) {
                    // A failed request hides the banner rather than leaving a stale image.
                    mIvBannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setBannerMark(@NonNull final ReGetActivityUrl result) {
        // Only the first activity entry is used; an empty list or an empty image URL hides the
        // banner.
        if (CommonUtil.isEmpty(result.activity)) {
            mIvBannerView.setVisibility(View.GONE);
            return;
        }
        final M_LinkImage linkImage = result.activity.get(0);
        if (TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
            mIvBannerView.setVisibility(View.GONE);
            return;
        }
        ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // The view ratio follows the bitmap, for example a 600x200 image gives 3.0, so the
                // banner keeps the image's shape.
                mIvBannerView.setRatio(bitmap.getWidth() * 1.0F / bitmap.getHeight());
                mIvBannerView.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });
        // The banner is shown before the image finishes loading, and a tap opens the entry's page
        // in a web view with its title.
        mIvBannerView.setVisibility(View.VISIBLE);
        mIvBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
            }
        });
    }

    private void setData(@NonNull Re_Space.WrapperBean spaceBean) {
        mReSpace = spaceBean;
        // The cover is bound first because that call creates mCoverFactory, which supplies the tab
        // layout initAdapter needs.
        updateSpaceCoverView(mReSpace);
        initAdapter(CircleUtils.getSpaceTittlesInMainCircle(mReSpace, XLApp.get()));
    }

    private void updateSpaceCoverView(@NonNull final Re_Space.WrapperBean reSpace) {
        // One-time setup on the first space: install cover content from the factory, bind the
        // sticky layout key views and set the head click.
        if (mCoverFactory == null) {
            mCoverFactory = new MySpaceCoverFactory();
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
            bindNavLayoutKeyViewId();
            mSpaceCoverView.setCoverListener(new SpaceCoverView.CoverListener() {
                @Override
                public void onHeadClick() {
                    // The head click reads mReSpace at click time, so it always opens the latest
                    // loaded space.
                    if (mReSpace != null) {
                        String id = mReSpace.getId();
                        CircleUtils.turnToSpaceActivityFromPhoto(getActivity(), id, true);
                    }
                }
            });
        }
        // Runs on every update, including the first, after the one-time setup.
        mSpaceCoverView.bindData(reSpace);
    }

    private void initAdapter(@NonNull @Size(min = 1L) final String[] pageTitle) {
        // data没变且adapter重建标识为false(如果为true 需要重建(如:条目数未变更但Fragment内容变化情况))时 不刷新adapter

        if (Arrays.equals(mPageTitleArray, pageTitle) && !isNeedRebuildPage) {
            return;
        }
        mPageTitleArray = pageTitle;
        // Captured at build time, so fragments the adapter creates later are built from this
        // snapshot; newer data with the same titles does not reach them unless the pager is
        // rebuilt.
        final Re_Space.WrapperBean reSpace = mReSpace;
        if (!isActAlive()) {
            return;
        }
        XLBaseFragmentPagerAdapter mAdapter = new XLBaseFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return pageTitle.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                // Each page's fragment is chosen by its title, so the title list fully decides the
                // pager's content.
                return CircleUtils.getFragmentByTittle(pageTitle[position], reSpace, getActivity(), true);
            }
        };

        // On a rebuild the old adapter's fragments are removed before the new adapter is set, and
        // the tab layout is switched to the pager instead of being set up again.
        boolean needRebuild = mXLFragmentPagerAdapter != null;
        if (needRebuild) {
            mXLFragmentPagerAdapter.removeExistAll();
        }
        mViewPager.setAdapter(mAdapter);
        //只刷新一次
        isNeedRebuildPage = false;
        mXLFragmentPagerAdapter = mAdapter;
        XLTabLayout tabLayout = getXLTabLayout();
        if (tabLayout != null) {
            // With one title, or none, the tab strip is hidden, since there is nothing to switch
            // between.
            if (pageTitle.length <= 1) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                if (needRebuild) {
                    tabLayout.resetTabWidth();
                    tabLayout.switchViewPager(mViewPager);
                } else {
                    tabLayout.setupWithViewPager(mViewPager);
                }
            }
        }

        //用于处理 外部viewpagerAdapter未创建就setCurrentItem导致无效问题
        if (mPositionWaitingConsume >= 0) {
            // The pending index is applied once and reset, so a later rebuild does not jump back
            // to it.
            mViewPager.setCurrentItem(mPositionWaitingConsume);
            mPositionWaitingConsume = -1;
        }
    }

    //****************************cover

    private void bindNavLayoutKeyViewId() {
        // Registers the top view, indicator, pager and the cover's load-more image id, which
        // exists only after initContent has run.
        mStickyNavLayout.bindKeyViewId(R.id.my_space_top_view
                , R.id.id_stickynavlayout_indicator
                , R.id.my_space_view_pager
                , mSpaceCoverView.getLoadMoreImageViewId());
    }

    //****************************event

    private void registerObservable() {

        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        // Every subscription observes on the main thread, because each handler touches views or
        // starts requests that update them.
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UpdateCountEvent>() {
            @Override
            public void call(UpdateCountEvent updateCountEvent) {
                requestData();
            }
        });

        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                // The flag is set before the request so the next initAdapter rebuilds even when
                // the titles stay the same.
                isNeedRebuildPage = true;
                requestData();
            }
        });

        mNoChildEventObservable = RxBusManager.getInstance().register(NoChildEvent.class);
        mNoChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NoChildEvent>() {
            @Override
            public void call(NoChildEvent noChildEvent) {
                if (mLoadingIndicatorView != null) {
                    // Shows an error without requesting, because a parent account with no child
                    // cannot load the space.
                    mLoadingIndicatorView.error("操作失败，家长需要提供孩子信息", null);
                }
            }
        });

        mCircleRefreshEventObservable = RxBusManager.getInstance().register(CircleRefreshEvent.class);
        mCircleRefreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CircleRefreshEvent>() {
            @Override
            public void call(CircleRefreshEvent circleRefreshEvent) {
                requestData();
            }
        });

        mChangeIconEventObservable = RxBusManager.getInstance().register(ChangeIconEvent.class);
        mChangeIconEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeIconEvent>() {
            @Override
            public void call(ChangeIconEvent changeIconEvent) {
                requestData();
            }
        });
    }

    private void unRegisterObservable() {
        // The null checks cover unregistering before registerObservable has ever run.
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }

        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }

        if (mNoChildEventObservable != null) {
            RxBusManager.getInstance().unregister(NoChildEvent.class, mNoChildEventObservable);
        }

        if (mCircleRefreshEventObservable != null) {
            RxBusManager.getInstance().unregister(CircleRefreshEvent.class, mCircleRefreshEventObservable);
        }

        if (mChangeIconEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeIconEvent.class, mChangeIconEventObservable);
        }
    }

    //****************************helper

    @Nullable
    private XLTabLayout getXLTabLayout() {
        // Null until the first space has been bound.
        return mCoverFactory != null ? mCoverFactory.getXLTabLayout() : null;
    }

    private boolean isGuidanceFragment(Fragment fragment) {
        // True only when the fragment handles ACTION_IS_GUIDANCE_LIST and returns true.
        return XLBaseFragment.doAction(fragment, "ACTION_IS_GUIDANCE_LIST", null);
    }


    private class ViewPagerChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // After recording the index, the parent's FAB is refreshed for this fragment so its
            // visibility matches the new page.
            mCurPageIndex = position;
            if (mParent != null) {
                mParent.getFab(MySpaceFragment.this).refreshFabVisualAfterHide(MySpaceFragment.this);
            }
        }
    }

    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshListener, StickyRefreshListenerHelper.OnRefreshCompleteListener {
        private StickyRefreshListenerHelper mStickyRefreshListenerHelper;

        /**
         * Returns false after starting the request; completion comes later through
         * refreshComplete.
         */
        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            // The helper is kept so that refreshComplete can end this refresh once the space
            // request finishes.
            mStickyRefreshListenerHelper = helper;
            requestData();
            return false;
        }

        @Override
        public void onRefreshComplete() {

        }

        public void refreshComplete() {
            // The helper is null until the first pull refresh, so completions from requests
            // started by events or bindDatas do nothing until then.
            if (mStickyRefreshListenerHelper != null) {
                mStickyRefreshListenerHelper.refreshComplete(this);
            }
        }
    }


    /**
     * 添加上传布局
     * 空间投票
     */
    private void uploadVote(IUploadTask task) {
        String taskId = task.getTaskId();
        // The view is tied to the task's delegate tag and id; removeView later finds it by that
        // id.
        ProgressUploadView progressUploadView = ProgressUploadView.create(getContext(), task.getDelegateTag(), taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // On success it shows a toast and posts UpdateCountEvent and CircleRefreshEvent;
                // this fragment subscribes to both, so each one also triggers requestData.
                ToastUtil.xToastGreen("空间发布成功");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String errorMessage) {

            }

        });
    }

    /**
     * 添加上传布局
     * 空间文件
     */
    private void uploadResources(CirclePostFileBean circlePostFileBean, IUploadTask task) {
        String taskId = task.getTaskId();
        final CirclePostFileBean bean = circlePostFileBean;
        ProgressUploadView progressUploadView = ProgressUploadView.create(getContext(), task.getDelegateTag(), taskId);
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // On success it refreshes the circle list and counts, calls RedEnvelopeUtils,
                // posts ActRefreshEvent only when resources were attached, then posts
                // CircleRefreshEvent, which re-requests the space here.
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                if (!CommonUtil.isEmpty(bean.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }
                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            @Override
            public void onPublishFailed(String errorMessage) {

            }
        });
    }

    /**
     * 添加上传布局
     * 引导记录
     */
    private void uploadGuidanceResource(GuidancePostHelper guidancePostHelper, IUploadTask task) {
        String taskId = task.getTaskId();
        ProgressUploadView progressUploadView = ProgressUploadView.create(getContext(), task.getDelegateTag(), taskId);
        final GuidancePostHelper helper = guidancePostHelper;
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // Success handling is left to the helper that created the guidance post; failure
                // is not handled here.
                helper.publishSuccess(result);
            }

            @Override
            public void onPublishFailed(String errorMessage) {

            }
        });

    }

}
