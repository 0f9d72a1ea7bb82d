/*
 * Builds a learning-evaluation home page with a header and a sticky tab pager. The header shows
 * the user's name, avatar and mastered-versus-total knowledge progress against the class average.
 * The pager holds one MasterProcessFragment per entry supplied by LearnEvaluateHelper. The helper
 * loads the data and reports back through onSuccess and onError with a type code, and onSuccess
 * then shows the empty state, builds or refreshes the pager, updates the parent's floating-button
 * badge or redraws the header. Pull-to-refresh shows a progress bar and reloads through the
 * helper; the bar hides once each child page asked to refresh has called onCompleteFresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshViewHelper;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.StudentSelfSmartQuestionActivity;
import net.fenrezo.app.learnrecord.imp.HelperCallBack;
import net.fenrezo.app.learnrecord.model.dto.HpTopDTO;
import net.fenrezo.app.learnrecord.util.LearnEvaluateHelper;
import net.fenrezo.app.learnrecord.view.IndicatorProgressBar;

public class IndexLearnEvaluateFragment extends BaseMainFragment
        implements LoadingIndicatorView.IListener
        , StickyRefreshViewHelper.OnStickyLayoutRefreshListener, MasterProcessFragment.OnFreshListener
        , HelperCallBack {

    public static IndexLearnEvaluateFragment newInstance() {
        Bundle args = new Bundle();
        IndexLearnEvaluateFragment fragment = new IndexLearnEvaluateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    RelativeLayout mRelativeLayout;
    StickyNavLayout mLearnRecordIndexSticky;
    ViewPager mViewpager;
    XLTabLayout mTabLayout;
    private ImageView mImageViewBg;
    ProgressBar mProgressBar;
    LinearLayout mLlKnowledgeProgress;
    IndicatorProgressBar mPbKnowledgeProgress;
    ImageView mIvChildHead;
    TextView mTvChildName;
    TextView mTvKnowledgeProgress;
    LoadingIndicatorView mLoadingIndicatorView;

    XLFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    LearnEvaluateHelper mIndexHelper;
    /**
     * Index of the selected pager page. The page-change listener updates it, and doAction uses it
     * to send the floating-button visibility query to that page.
     */
    private int mCurrentPosition;
    /**
     * Number of child pages still expected to call onCompleteFresh after refreshFragment.
     */
    private int mRefreshCount;
    /**
     * False until the first onResume, which then sets it.
     */
    private boolean mIsResumeCalled;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_learn_evaluate;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // The helper receives this fragment as its callback, so its results arrive in onSuccess
        // and onError.
        mIndexHelper = new LearnEvaluateHelper(this);
        mIndexHelper.setCallBack(this);
    }

    @Override
    protected void initViews() {
        mIvChildHead = (ImageView) bindViewWithClick(R.id.iv_level_icon);
        mTvChildName = (TextView) bindView(R.id.tv_level_name);
        mTvKnowledgeProgress = (TextView) bindView(R.id.tv_knowledge_progress);
        mLlKnowledgeProgress = (LinearLayout) bindViewWithClick(R.id.ll_knowledge_progress);
        mPbKnowledgeProgress = (IndicatorProgressBar) bindViewWithClick(R.id.pb_knowledge_progress);

        mRelativeLayout = (RelativeLayout) bindView(R.id.learn_record_top_view);
        mTabLayout = (XLTabLayout) bindView(R.id.tab_layout_learn_record_day);
        mViewpager = (ViewPager) bindView(R.id.learn_record_scroll_view);

        mLearnRecordIndexSticky = (StickyNavLayout) bindView(R.id.learn_record_index_sticky);
        mImageViewBg = (ImageView) bindView(R.id.learn_record_load_more_view);
        mProgressBar = (ProgressBar) bindView(R.id.pv_learn_record_progressBar);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);

        mLearnRecordIndexSticky.setStickyBottom(DisplayUtil.dip2px(50));
        mLearnRecordIndexSticky.setOnStickyLayoutRefresh(this);
        mLearnRecordIndexSticky.bindKeyViewId(R.id.learn_record_top_view
                , R.id.learn_record_indicator, R.id.learn_record_scroll_view, R.id.learn_record_load_more_view);
        // This fragment is passed as the indicator's listener, so a reload from the error state
        // comes back to onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mViewpager, bindView(R.id.learn_record_indicator));
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_pen);
        mLoadingIndicatorView.setEmptyText("管理员未设置科目，无法查看学习数据");
        UIUtils.trySetRippleBg(mLlKnowledgeProgress, R.drawable.transparent_gray_selector);
        initStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initStatusBar() {
        mLearnRecordIndexSticky.setStickyHeight(mLearnRecordIndexSticky.getHeight());
    }

    private void initViewpager() {

        // The adapter is built the first time and rebuilt whenever the helper reports a changed
        // page count. Otherwise the existing child pages are told to reload their subject data in
        // place.
        if (mPagerAdapter == null || mIndexHelper.isSizeChange()) {

            mPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return mIndexHelper.getViewpagerSize();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return mIndexHelper.getViewPagerName(position);
                }

                @Override
                protected XLBaseFragment getFragmentItem(int position) {
                    return MasterProcessFragment.newInstanceStudent(mIndexHelper.getViewPageObject(position));
                }

            };
            // Keeps up to three pages on each side of the current one alive instead of destroying
            // them.
            mViewpager.setOffscreenPageLimit(3);
            mViewpager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewpager);

            mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    mCurrentPosition = position;
                    // Each page change makes the parent's floating button refresh itself for this
                    // fragment, because whether it shows depends on the current page (see
                    // doAction).
                    mParent.getFab(IndexLearnEvaluateFragment.this).refreshFabVisual(IndexLearnEvaluateFragment.this);
                }
            });
        } else {
            refreshFragment();
        }

    }

    private void refreshFragment() {
        if (mPagerAdapter == null) {
            return;
        }
        // The counter is rebuilt from scratch. Each live MasterProcessFragment found adds one and
        // gets this fragment as its listener. For example, three live pages set it to 3, and the
        // bar hides on the third completion.
        mRefreshCount = 0;
        SparseArray<WeakReference<XLBaseFragment>> fragments = mPagerAdapter.getFragments();
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                // Entries are weak references, so fragments that were already collected are
                // skipped and not counted.
                XLBaseFragment fragment = fragments.valueAt(i).get();
                if (fragment != null && fragment instanceof MasterProcessFragment) {
                    MasterProcessFragment masterFragment = (MasterProcessFragment) fragment;
                    mRefreshCount++;
                    masterFragment.setOnFreshListener(this);
                    // Each page receives the helper's data object that matches its own subject id.
                    fragment.doAction("SUBJECT_CHANGE", mIndexHelper.getObjectBySubjectId(masterFragment.getSubjectId()));
                }
            }
        }
    }

    @Override
    public void bindDatas() {
        // Starts the helper load and at once draws the header from whatever data the helper
        // already holds. The header is drawn again when onSuccess receives type 1.
        mIndexHelper.indexInit();
        updateUI();
    }

    private void updateUI() {
        HpTopDTO hpTopDTO = mIndexHelper.getHpTopDTO();

        // Name and avatar come from the login session, so they show even before the helper has
        // header data.
        mTvChildName.setText(LoginManager.getInstance().getUserName());
        ImageManager.bindImage(getContext(), mIvChildHead, LoginManager.getInstance().getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());

        if (hpTopDTO != null) {
            // The bar's maximum is the total knowledge count and its progress the mastered count,
            // with the class average as a separate indicator. For example, 12 mastered of 40 shows
            // "12/40" with the bar at 12 of 40.
            mTvKnowledgeProgress.setText(String.format("%d/%d", hpTopDTO.getMasteredCount(), hpTopDTO.getKnowledgeCount()));
            mPbKnowledgeProgress.setMax(hpTopDTO.getKnowledgeCount());
            mPbKnowledgeProgress.setProgress(hpTopDTO.getMasteredCount());
            mPbKnowledgeProgress.setIndicatorText("全班平均:" + hpTopDTO.getMasteredCountAvgClass());
            mPbKnowledgeProgress.setIndicatorProgress(hpTopDTO.getMasteredCountAvgClass());
            // A sex value that CommonUtil.isZero accepts selects the boy background; any other
            // value selects the girl background.
            mImageViewBg.setImageResource(CommonUtil.isZero(hpTopDTO.getSex()) ? R.mipmap.bg_learn_record_boy_blue : R.mipmap.bg_learn_record_girl_red);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // A floating-button click records a dot event and opens StudentSelfSmartQuestionActivity.
        if (TextUtils.equals(action, "ACTION_ON_FAB_CLICK")) {
            BJDotServiceCluster.getInstance().writeDotCluster("3100001", 1);
            StudentSelfSmartQuestionActivity.start(getActivity());
        } else if (CommonUtil.equals(action, "ACTION_IS_SHOW_FAB")) {
            if (mPagerAdapter == null) {
                return false;
            }
            // The visibility query goes to the fragment at the selected page, and its answer is
            // returned. With no adapter or no fragment, the answer is false.
            XLBaseFragment currentFragment = mPagerAdapter.getItem(mCurrentPosition);
            if (currentFragment != null) {
                return currentFragment.doAction(action, data);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // The bar stays visible until onCompleteFresh brings mRefreshCount to zero, or until
        // onSuccess finds no pages.
        mProgressBar.setVisibility(View.VISIBLE);
        mIndexHelper.indexInit();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPbKnowledgeProgress.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();

        //考虑第一次resume时不额外调用接口
        if (!mIsResumeCalled) {
            mIsResumeCalled = true;
        } else {
            // Later resumes call the helper's getCoachTaskCount and getJurisdiction, whose results
            // come back through onSuccess.
            mIndexHelper.getCoachTaskCount();
            mIndexHelper.getJurisdiction();
        }
    }

    @Override
    public void onCompleteFresh() {
        mRefreshCount--;
        // The comparison is <= so the bar also hides if more completions arrive than were counted.
        if (mRefreshCount <= 0) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorReLoadData() {
        mIndexHelper.indexInit();
    }

    @Override
    public void onError(int type) {
        // Only type 11 is handled, by showing the empty state; other failure types leave the view
        // unchanged.
        switch (type) {
            case 11:
                mLoadingIndicatorView.empty();
                break;
        }
    }

    @Override
    public void onSuccess(int type) {
        switch (type) {
            case 11:
                // For type 11, zero pages means there is nothing to show, so the bar hides and the
                // empty state appears; otherwise the pager is built or refreshed. Type 12 sets the
                // parent's floating-button badge to the helper's task count when a parent exists.
                // Type 1 redraws the header.
                if (mIndexHelper.getViewpagerSize() == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    initViewpager();
                }
                break;
            case 12:
                if (mParent != null) {
                    mParent.getFab(IndexLearnEvaluateFragment.this).setBadgeCount(mIndexHelper.getTaskCount());
                }
                break;
            case 1:
                updateUI();
                break;
        }
    }
}
