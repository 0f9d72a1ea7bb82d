/*
 * Shows the logged-in user's space screen. The screen has a cover header, an optional advert
 * banner and tabs of child fragments in a ViewPager, all inside a sticky layout with
 * pull-to-refresh. bindDatas starts loading by requesting the space description and the banner.
 * The description response fills the cover, sets the tab titles and decides whether the floating
 * button shows, and the first response also builds the pager adapter. As an upload delegate, the
 * fragment adds a progress view for each upload task and posts bus events when a publish succeeds.
 * Bus subscriptions made in onCreate reload the description when counts change and update the
 * cover banner when the matching space changes.
 */
package net.fenrezo.space.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.utils.FabUtil;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.custom.RatioImageView;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.BannerChangeEvent;
import net.fenrezo.space.events.CircleListEvent;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleLimitHelper;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;
import net.fenrezo.space.view.circle.cover.SpaceDetailCoverFactory;

import org.greenrobot.eventbus.Subscribe;

/**
 * 进入空间/空间tab列表
 */

public class SpaceFragment extends BaseMainFragment implements
        IUploadDelegate, ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener, CircleFragment.CurrentFragmentListener {
    /**
     * Index of the new-post tab. isFragmentShow decides the floating button on this tab from the
     * space's own publish flag rather than from the child fragment, and slideToNewPost jumps to
     * it.
     */
    private static final int PAGE_INDEX_POST_NEW = 0;
    private LoadingIndicatorView mLoadingIndicatorView;
    private RatioImageView mIvBannerView;
    private ViewPager mViewPager;
    private XLTabLayout mXLTabLayout;
    private SpaceCoverView<Re_Space> mSpaceCoverView;
    private SpaceDetailCoverFactory mCoverFactory;
    private StickyNavLayout stickyNavLayout;
    private LinearLayout mLlUploadHolder;
    private String[] mPageTitleArray;
    /**
     * Last response from getSpaceDesc, null until the first success. The pager adapter is only
     * built after this is set, so adapter-driven code can read its wrapper.
     */
    private Re_Space mRe_space;
    /**
     * True when the space's publish flag is not limited. It is only used right after a load, to
     * decide whether to ask the parent to refresh the floating button.
     */
    private boolean mIsShowFab;
    private SpaceCoverRefreshListener mCoverRefreshListener = new SpaceCoverRefreshListener();

    private XLBaseFragmentPagerAdapter mXLFragmentPagerAdapter;
    /**
     * Kept so onDestroy can unregister this same observable from the bus.
     */
    private Observable<UpdateCountEvent> mCountEventObservable;

    /**
     * Progress views of the uploads in flight. Each entry is also a child of mLlUploadHolder.
     * addView and delegateModels hand this list to the upload framework, and removeView trims it.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();

    /**
     * Serves pull-to-refresh on the sticky layout by re-requesting only the cover data. The
     * completion callback does nothing.
     */
    private class SpaceCoverRefreshListener implements StickyRefreshListenerHelper.OnRefreshListener, StickyRefreshListenerHelper.OnRefreshCompleteListener {
        @Override
        public boolean onRefresh(StickyRefreshListenerHelper helper) {
            refreshSpaceCover();
            return true;
        }

        @Override
        public void onRefreshComplete() {
        }
    }


    /**
     * Arguments are an empty bundle; the fragment reads everything from the logged-in user when it
     * loads.
     */
    public static SpaceFragment newInstance() {
        SpaceFragment fragment = new SpaceFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_space;
    }

    @Override
    protected void initViews() {
        ((XLActionbarLayout) bindView(R.id.actionbar_edu_space_detail)).getTitleRightImageView().setVisibility(View.GONE);

        mXLTabLayout = bindView(R.id.cl_edu_indicator);
        mViewPager = bindView(R.id.cl_edu_viewpager);
        // Registered so that onPageSelected can refresh the parent's floating button on every tab
        // change.
        mViewPager.addOnPageChangeListener(this);
        stickyNavLayout = bindView(R.id.cl_edu_space);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_eduManager);
        // This fragment is the indicator's listener; its onErrorReLoadData restarts the whole
        // bindDatas load.
        mLoadingIndicatorView.readyForWork(this, stickyNavLayout);

        mSpaceCoverView = bindView(R.id.view_edu_space_cover);
        mIvBannerView = bindView(R.id.iv_space_advert_banner);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_circle);

        // One listener object handles both the refresh and the completion callbacks.
        stickyNavLayout.addRefreshListener(mCoverRefreshListener);
        stickyNavLayout.setCompleteListener(mCoverRefreshListener);
    }

    /**
     * 只有当可见才响应
     */
    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();

        // Forwards a guidance action to the child fragment the adapter currently shows, so its
        // guidance follows this page's visibility.
        ContextUtil.doActionCurrent(mXLFragmentPagerAdapter, "ACTION_SHOW_GUIDANCE");
    }

    @Override
    protected void hideToUserInViewPager() {
        super.hideToUserInViewPager();

        ContextUtil.doActionCurrent(mXLFragmentPagerAdapter, "ACTION_HIDE_GUIDANCE");
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        // Chooses the upload kind by the task tag. The string tag marks a vote post and a
        // CirclePostFileBean tag marks a post with files; any other tag adds no view. The whole
        // shared list is returned in every case.
        if (task.getTag() instanceof String && TextUtils.equals((String) task.getTag(), "CirclePostVoteActivity")) {
            uploadVote(task);
        } else if (task.getTag() instanceof CirclePostFileBean) {
            uploadResources((CirclePostFileBean) task.getTag(), task);
        }
        return mProgressUploadViews;
    }

    private void uploadResources(final CirclePostFileBean event, IUploadTask task) {
        // The view is keyed by the task's delegate tag and task id. Adding it to both the layout
        // and the list lets removeView find it by id later.
        final ProgressUploadView view = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                RxBusManager.getInstance().post(new CircleListEvent(CircleListEvent.TYPE_REFRESH));//刷新动态列表
                // This fragment's own UpdateCountEvent subscription also receives this event and
                // reloads the space description without rebuilding tabs.
                RxBusManager.getInstance().post(new UpdateCountEvent());

                RedEnvelopeUtils.requestRedEnvelope(getActivity(), 17);
                // The activity refresh event is sent only when the post carried resources.
                if (!CommonUtil.isEmpty(event.resourceList)) {
                    RxBusManager.getInstance().post(new ActRefreshEvent(1002));
                }

                RxBusManager.getInstance().post(new CircleRefreshEvent());
            }

            // A failed publish is not handled here.
            @Override
            public void onPublishFailed(String message) {

            }
        });
    }

    /**
     * Same setup as uploadResources. A successful vote shows a toast and posts only the count and
     * circle refresh events, with no list refresh or red envelope request.
     */
    private void uploadVote(IUploadTask task) {
        final ProgressUploadView view = ProgressUploadView.create(getContext(), task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(view);
        mProgressUploadViews.add(view);
        view.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                ToastUtil.xToastGreen("空间发布成功");
                RxBusManager.getInstance().post(new UpdateCountEvent());
                RxBusManager.getInstance().post(new CircleRefreshEvent());

            }

            @Override
            public void onPublishFailed(String message) {

            }
        });
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public String delegateTag() {
        // Identifies this delegate by the fully qualified class name.
        return SpaceFragment.class.getName();
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }


    @Override
    public String removeView(String taskId) {
        // Linear search by task id. The first match is removed from both the list and the layout,
        // and the loop returns at once after that removal. An unknown id returns an empty string.
        for (IUploadViewDelegate delegate : mProgressUploadViews) {
            if (delegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(delegate);
                mLlUploadHolder.removeView((View) delegate);
                return taskId;
            }
        }
        return "";
    }

    @Override
    public boolean doAction(String action, Object extra) {
        // Both actions return false until the pager adapter exists, which needs a first successful
        // load with at least one tab title.
        switch (action) {
            case "ACTION_ON_FAB_CLICK":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }
                // Passes the click to whichever child fragment the pager currently shows.
                return FabUtil.dispatchFabClickSpaceJump(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
            case "ACTION_IS_SHOW_FAB":
                if (mXLFragmentPagerAdapter == null) {
                    return false;
                }

                if (mViewPager == null) {
                    return false;
                }

                // Visibility depends on the current tab; see isFragmentShow.
                return isFragmentShow(mViewPager.getCurrentItem());
            default:
                break;
        }
        return false;
    }

    @Override
    public void scrollToTop() {
        // Does nothing until both the adapter and the pager exist.
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            dispatchScrollToTop(mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()));
        }
    }

    @Override
    public void bindDatas() {
        // Starts the description and banner requests one after the other. Only the description
        // result moves the indicator to success or error; a banner failure just hides the banner.
        mLoadingIndicatorView.loading();
        getSpaceDesc(true);
        getBanner();
    }

    /**
     * 获取空间顶部广告位
     */
    private void getBanner() {
        // Called before views are bound, the banner request is skipped.
        if (mIvBannerView == null) {
            return;
        }

        Api.ready.getActivityUrl().requestV2(this, new ReqCallBackV2<ReGetActivityUrl>() {
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                if (mIvBannerView != null) {
                    mIvBannerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqSuccess(ReGetActivityUrl reGetActivityUrl) {
                // An empty activity list returns without changing the banner's current visibility.
                if (reGetActivityUrl == null || CommonUtil.isEmpty(reGetActivityUrl.activity)) {
                    return;
                }
                // Only the first activity entry is shown.
                final M_LinkImage linkImage = reGetActivityUrl.activity.get(0);
                if (TextUtils.isEmpty(linkImage.getSmallImgUrl())) {
                    mIvBannerView.setVisibility(View.GONE);
                } else {
                    ImageManager.loadDrawable(getActivity(), linkImage.getSmallImgUrl(), new ILoadingCallback() {
                        @Override
                        public void onSuccess(Drawable loadedImage, Bitmap bitmap) {
                            // The view's ratio is width over height; for example, a 750×150 bitmap
                            // gives a ratio of 5.0.
                            mIvBannerView.setRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
                            mIvBannerView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                    // The banner becomes visible before its image finishes loading. A click opens
                    // the entry's page URL in the web view, titled with the entry's title.
                    mIvBannerView.setVisibility(View.VISIBLE);
                    mIvBannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonWebViewActivity.start(getActivity(), linkImage.getTitle(), linkImage.getPageUrl());
                        }
                    });
                }
            }
        });
    }

    private void getSpaceDesc(final boolean init) {
        // A parent id is sent only when the logged-in user is a parent, and null otherwise. The
        // target is always the user's own id.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String targetId = LoginManager.getInstance().getUserId();
        Api.ready.getSpace(targetId, "", "", parentId, null).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space response) {
                dismissLoadingDlg();
                mLoadingIndicatorView.success();
                updateSpaceCoverView(response);
                // Tab titles come from the response wrapper. The adapter reads mPageTitleArray and
                // mRe_space at call time, so later loads replace the data it sees.
                mPageTitleArray = CircleUtils.getSpaceTittles(response.getWrapper(), getActivity());
                mRe_space = response;
                mIsShowFab = !CircleLimitHelper.isPublishCommentLimit(mRe_space.getWrapper().getIsPublish());
                if (mIsShowFab && mParent != null) {
                    mParent.getFab(SpaceFragment.this).refreshFabVisual(SpaceFragment.this);

                }
                // Only the first load builds the adapter. Reloads from UpdateCountEvent pass
                // false, which updates the cover and fields but keeps the existing tabs.
                if (init) {
                    initAdapter();
                }
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void initAdapter() {
        // With no titles, no adapter is made, so doAction, scrollToTop and slideToNewPost stay
        // no-ops.
        if (mPageTitleArray == null || mPageTitleArray.length == 0) {
            return;
        }

        mXLFragmentPagerAdapter = new XLBaseFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @NonNull
            @Override
            protected Fragment getFragmentItem(int position) {
                // Each tab's fragment is chosen by its title and built from the current space
                // wrapper.
                return CircleUtils.getFragmentByTittle(mPageTitleArray[position], mRe_space.getWrapper(), getActivity(), true);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        // The tab strip mirrors the pager's pages and titles.
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    private boolean isFragmentShow(int position) {
        // Tab 0 follows the space's publish flag. Any other tab needs an existing CircleFragment
        // whose mark is not "2" and whose own publish flag is one. For example, tab 1 with mark
        // "1" and publish one gives true, while a tab whose fragment is not yet created gives
        // false.
        if (position == PAGE_INDEX_POST_NEW) {
            return !CircleLimitHelper.isPublishCommentLimit(mRe_space.getWrapper().getIsPublish());
        } else {
            Fragment fragment = mXLFragmentPagerAdapter.getExistFragment(position);
            if (!(fragment instanceof CircleFragment)) {
                return false;
            }
            CircleFragment circleFragment = (CircleFragment) fragment;
            if (circleFragment.getMark().equals("2")) {
                return false;
            } else {
                return mRe_space !=null && CommonUtil.isOne(circleFragment.getIsPublish());
            }
        }
    }

    /**
     * Repeats the description request but only rebinds the cover. It does not touch mRe_space, the
     * tabs or the floating button, and it ignores failures.
     */
    private void refreshSpaceCover() {
        if (mSpaceCoverView == null) {
            return;
        }
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        String targetId = LoginManager.getInstance().getUserId();
        Api.ready.getSpace(targetId, "", "", parentId, null).requestV2(this, new ReqCallBackV2<Re_Space>() {
            @Override
            public void onReqSuccess(Re_Space response) {
                mSpaceCoverView.bindData(response);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change asks the parent's floating button to refresh for this fragment.
        if (mParent != null) {
            mParent.getFab(this).refreshFabVisualAfterHide(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void registerObservable() {
        // Events are delivered on the main thread, and each one reloads the description without
        // rebuilding tabs.
        mCountEventObservable = RxBusManager.getInstance().register(UpdateCountEvent.class);
        mCountEventObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UpdateCountEvent>() {
                    @Override
                    public void call(UpdateCountEvent updateCountEvent) {
                        getSpaceDesc(false);
                    }
                });
    }

    private void updateSpaceCoverView(Re_Space space) {
        // The factory is created once. The cover content is rebuilt only when updateSpaceCover
        // reports a change; otherwise the existing content just gets the new data.
        if (mCoverFactory == null) {
            mCoverFactory = new SpaceDetailCoverFactory();
        }
        if (mCoverFactory.updateSpaceCover(space.getWrapper())) {
            mSpaceCoverView.resetContent();
            mSpaceCoverView.initContent(mCoverFactory);
        }
        // Key view ids are rebound on every update, including the cover's load-more image id,
        // which may change when the content is rebuilt.
        stickyNavLayout.bindKeyViewId(R.id.cl_edu_top_view, R.id.cl_edu_indicator, R.id.cl_edu_viewpager, mSpaceCoverView.getLoadMoreImageViewId());
        mSpaceCoverView.bindData(space);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
        EventBusManager.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters from both buses to match the registrations in onCreate.
        EventBusManager.unregister(this);
        super.onDestroy();
        if (mCountEventObservable != null) {
            RxBusManager.getInstance().unregister(UpdateCountEvent.class, mCountEventObservable);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reruns the full load, banner included, with init true, so the adapter is built
        // again.
        bindDatas();
    }

    @Override
    public ImageView getFloatView() {
        // This screen supplies no floating image view.
        return null;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Every attached CircleFragment child gets this fragment as its listener, so it can ask
        // getCurrentFragment which tab is showing.
        if (childFragment instanceof CircleFragment) {
            ((CircleFragment) childFragment).setCurrentFragmentListener(this);
        }
    }

    @Subscribe
    public void onBannerChangeEvent(BannerChangeEvent event) {
        // The event applies only when its space id matches the loaded space. The stored wrapper is
        // updated first, and then the cover's banner is redrawn from it.
        if (mRe_space != null
                && mRe_space.getWrapper() != null
                && TextUtils.equals(event.spaceId, mRe_space.getWrapper().getId())) {
            mRe_space.getWrapper().setBanner1(event.appBanner1);
            mRe_space.getWrapper().setBanner2(event.appBanner2);
            if (mSpaceCoverView != null) {
                mSpaceCoverView.refreshBanner(mRe_space);
            }
        }
    }

    public void slideToNewPost() {
        if (mXLFragmentPagerAdapter != null && mViewPager != null) {
            // Posted to the pager's queue, so it runs after pending work on that view. It switches
            // to tab 0 without animation, then refreshes that tab if it exists as a
            // CircleFragment.
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(PAGE_INDEX_POST_NEW, false);
                    Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(PAGE_INDEX_POST_NEW);
                    if (existFragment instanceof CircleFragment) {
                        ((CircleFragment) existFragment).refresh(false);
                    }

                }
            });
        }
    }

    @Override
    public CircleFragment getCurrentFragment() {
        // Returns null when the current tab has not been created yet or is not a CircleFragment.
        Fragment existFragment = mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (existFragment instanceof CircleFragment) {
            return (CircleFragment) mXLFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        }
        return null;
    }
}
