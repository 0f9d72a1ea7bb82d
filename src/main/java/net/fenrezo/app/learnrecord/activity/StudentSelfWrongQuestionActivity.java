/*
 * Shows a student's wrong-question coaching page. One request returns assigned task items plus two
 * subject lists, and bindDatas feeds them into a reusable task list and a two-tab ViewPager whose
 * tabs drop out when their list is empty. Loading, error and empty states go through
 * LoadingIndicatorView, and both its retry and a result for COACH_REQUEST_CODE re-run bindDatas.
 * On each onResume the activity either marks VIP access as passed, when the launch extra turns the
 * check off, or queries it through a VipLimitCallback that closes the page if the query fails. A
 * sticky CoachTaskCountEvent toggles the smart-coach badge, and onDestroy cancels a list request
 * still in flight.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.model.RE_WrongCoachStuSubject;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.ItemWrongCoachView;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("learnRecord/wrongCoachStudent")
public class StudentSelfWrongQuestionActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra read in onResume; when it is absent, getBooleanExtra's default of true means
     * the VIP check runs.
     */
    private static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";
    /**
     * A result arriving with this request code reloads all data in onActivityResult.
     */
    public static final int COACH_REQUEST_CODE = 132;
    /**
     * Logical page index bound to the adapter's correctList; the other logical index shows
     * practiceList.
     */
    private static final int PAGE_WRONG_CORRECT = 0;
    /**
     * Maximum number of tabs, and also the size of the adapter's per-page view cache.
     */
    private static final int PAGE_COUNT = 2;

    private MultiWaveView mMultiWaveView;
    private View mSmartCoachMark;

    private LoadingIndicatorView mLoadingIndicatorView;
    private View mParentWorkView;
    private LinearLayout mLlParentWorkContainer;

    private View mSelfWorkView;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;

    private SelfCoachPageAdapter mPagerAdapter;

    /**
     * Request in flight, or null; both callbacks clear it and onDestroy cancels it if it is still
     * set.
     */
    private XLCall mXLCall;

    public static void start(Context context) {
        start(context, true, false);
    }

    public static void startSingleTask(Context context) {
        start(context, true, true);
    }

    /**
     * With needSingleTask, FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
     * instance in the task instead of stacking another copy on top.
     */
    public static void start(Context context, boolean needCheckVip, boolean needSingleTask) {
        Intent intent = new Intent(context, StudentSelfWrongQuestionActivity.class);
        intent.putExtra(PARAM_NEED_CHECK_VIP, needCheckVip);
        if (needSingleTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        mXLCall = LearnRecordApi.ready.getWrongCoachStuSubject().requestV2(new ReqCallBackV2<RE_WrongCoachStuSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mXLCall = null;
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_WrongCoachStuSubject result) {
                mXLCall = null;
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }
                mLoadingIndicatorView.success();
                // Success is set first and then empty when all three lists are empty, so the empty
                // icon and text from initViews are what show; updateUI still runs so both sections
                // get hidden.
                if (CommonUtil.isEmpty(result.wrapper.taskList)
                        && CommonUtil.isEmpty(result.wrapper.cortSubjectList)
                        && CommonUtil.isEmpty(result.wrapper.uncortSubjectList)) {
                    mLoadingIndicatorView.empty();
                }
                updateUI(result.wrapper.taskList, result.wrapper.cortSubjectList, result.wrapper.uncortSubjectList);
            }
        });

        // These count fetches are static helper calls that are not held in mXLCall, so onDestroy
        // does not cancel them.
        WrongWorkHelper.fetchSmartCoachTaskCount();
        WrongWorkHelper.fetchWrongTaskCount();
    }

    @Override
    protected void initParams() {
        BJDotServiceCluster.getInstance().writeDotCluster("3100001", 17);
    }

    @Override
    protected void initViews() {
        mMultiWaveView = bindView(R.id.waveView_smart);
        bindViewWithClick(R.id.rl_smart_coach_entry);
        mSmartCoachMark = bindView(R.id.iv_smart_coach_mark);

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mParentWorkView = bindView(R.id.cv_parent_homework);
        mLlParentWorkContainer = bindView(R.id.ll_parent_homework_container);


        mSelfWorkView = bindView(R.id.ll_self_homework_lab);
        mXLTabLayoutV2 = bindView(R.id.tabl_layout);
        mViewPager = bindView(R.id.viewpager);

        WrongWorkHelper.setWrongCoachWaveColor(this, mMultiWaveView);

        mLoadingIndicatorView.setEmptyIcon(R.mipmap.lr_icon_wrong_coach_empty);
        mLoadingIndicatorView.setEmptyText("您已经订正所有错题");

        // Registers this activity as the retry listener, so the error state calls
        // onErrorReLoadData, and gives the indicator the sticky scroll container.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_wrongwork_container));

        StickyNavLayout wrongWorkContainer = bindView(R.id.sv_wrongwork_container);
        wrongWorkContainer.setRefreshType(StickyNavLayout.RefreshType.NONE);
        wrongWorkContainer.bindKeyViewId(R.id.ll_wrongwork_container, 0, R.id.viewpager, 0);


        // VIP popups are anchored to the tab layout, and a failed VIP query closes the page after
        // the base handling has run.
        mVipLimitCallback = new WrongWorkHelper.VipLimitCallback(this, mXLTabLayoutV2) {
            @Override
            protected void onQueryFaild(String errorMessage) {
                super.onQueryFaild(errorMessage);
                finish();
            }

            @Override
            protected void showVipPopup(@NonNull XLBaseActivity activity, @NonNull View parent, @NonNull Re_Jurisdiction jurisdictionInfo) {
                super.showVipPopup(activity, parent, jurisdictionInfo);
            }
        };
    }

    /**
     * Created in initViews and read by onResume and isCheckVipSuccess, so both need initViews to
     * have run first.
     */
    WrongWorkHelper.VipLimitCallback mVipLimitCallback;

    /**
     * When the launch turns the VIP check off, onResume sets this state to true directly and sends
     * no query.
     */
    public boolean isCheckVipSuccess() {
        return mVipLimitCallback.isVipCheckPass();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request, a cancel included, triggers a reload.
        if (requestCode == COACH_REQUEST_CODE) {
            bindDatas();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_smart_coach_entry) {
            SmartCoachPropActivity.start(this);
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_student_wrongquestion);
        setStatusBarColor(ContextCompat.getColor(this, R.color.color475CCF));
        // Because the subscriber is sticky, registering delivers the last posted
        // CoachTaskCountEvent at once, so the badge can reflect a count fetched before this page
        // opened.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        mMultiWaveView.stop();
        mMultiWaveView.release();
        // Cancels a list request still in flight and drops the reference.
        if (mXLCall != null) {
            mXLCall.cancel();
            mXLCall = null;
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true)) {
            mVipLimitCallback.markVipStatus(true);
            return;
        }
        WrongWorkHelper.queryWrongVip(mVipLimitCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSmartCoachTaskCountEvent(CoachTaskCountEvent event) {
        // Only student accounts update the badge, and events whose isCurrentUserValid is false are
        // ignored, leaving the previous visibility.
        if (LoginManager.getInstance().isStudent()) {
            if (!event.isCurrentUserValid()) {
                return;
            }
            // Example: taskCount 3 shows the mark; 0 hides it with GONE.
            mSmartCoachMark.setVisibility(event.taskCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * An empty section is hidden, not cleared, so old rows stay in their containers while
     * invisible. The self section shows when at least one of its two lists has items.
     */
    private void updateUI(List<RE_WrongCoachStuSubject.SubjectTaskBean> taskList, List<RE_WrongCoachStuSubject.SubjectSelfBean> cotrectList, List<RE_WrongCoachStuSubject.SubjectSelfBean> unCotrectList) {
        if (CommonUtil.isEmpty(taskList)) {
            mParentWorkView.setVisibility(View.GONE);
        } else {
            updateTaskUI(taskList);
            mParentWorkView.setVisibility(View.VISIBLE);
        }
        if (CommonUtil.isEmpty(cotrectList) && CommonUtil.isEmpty(unCotrectList)) {
            mSelfWorkView.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
        } else {
            mSelfWorkView.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            updateSelftUI(cotrectList, unCotrectList);
        }
    }

    /**
     * Grows the container to the task count but never shrinks it, hiding surplus rows for reuse on
     * a later load. Example: 3 existing rows and 2 tasks give addCount -1, so nothing is added,
     * rows 0 and 1 are rebound and row 2 is set GONE. The cast requires every child of the
     * container to be an ItemWrongCoachView.
     */
    private void updateTaskUI(List<RE_WrongCoachStuSubject.SubjectTaskBean> taskList) {
        int size = taskList.size();
        int addCount = size - mLlParentWorkContainer.getChildCount();
        for (int i = 0; i < addCount; i++) {
            mLlParentWorkContainer.addView(new ItemWrongCoachView(this));
        }

        int childCount = mLlParentWorkContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ItemWrongCoachView wrongCoachView = (ItemWrongCoachView) mLlParentWorkContainer.getChildAt(i);
            if (i >= size) {
                wrongCoachView.setVisibility(View.GONE);
            } else {
                wrongCoachView.bindData(taskList.get(i));
                wrongCoachView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The corrected list goes first and the uncorrected list second, and setData takes them as
     * practiceList and correctList. So the first tab ("错题订正") shows uncortSubjectList and the
     * second shows cortSubjectList. The tab layout is bound again after each setData because the
     * page count may have changed.
     */
    private void updateSelftUI(List<RE_WrongCoachStuSubject.SubjectSelfBean> cotrectList, List<RE_WrongCoachStuSubject.SubjectSelfBean> unCotrectList) {
        if (mPagerAdapter == null) {
            mPagerAdapter = new SelfCoachPageAdapter();
            mPagerAdapter.setData(cotrectList, unCotrectList);
            mViewPager.setAdapter(mPagerAdapter);
            mXLTabLayoutV2.bindViewPager(mViewPager);
        } else {
            mPagerAdapter.setData(cotrectList, unCotrectList);
            mXLTabLayoutV2.bindViewPager(mViewPager);
        }
    }

    /**
     * Maps adapter positions to logical pages 0 and 1, skipping a page whose list is empty. It
     * caches one NestedScrollView per logical page, so rows are reused across rebinds.
     */
    private class SelfCoachPageAdapter extends PagerAdapter {
        private NestedScrollView[] views = new NestedScrollView[PAGE_COUNT];
        private List<RE_WrongCoachStuSubject.SubjectSelfBean> correctList;
        private List<RE_WrongCoachStuSubject.SubjectSelfBean> practiceList;
        /**
         * Number of empty lists passed to setData, from 0 to 2. Each empty list drops one page
         * from getCount. An empty correctList also shifts adapter positions up by one.
         */
        private int pageOffset = 0;

        /**
         * The shift applies only when correctList is empty, because then the remaining page is
         * logical page 1. When only practiceList is empty, the remaining page is already page 0.
         */
        private int offsetPosition(int position) {
            return CommonUtil.isEmpty(correctList) ? position + pageOffset : position;
        }

        @Override
        public int getCount() {
            // Example: with only correctList empty the offset is 1 and the count is 1, so adapter position
            // 0 maps to page 1 ("错题巩固"). With both lists empty there are 0 pages.
            return Math.max(PAGE_COUNT - pageOffset, 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // From here on, position is the logical page, used both as the cache index and to
            // choose the list.
            position = offsetPosition(position);
            NestedScrollView scrollView = views[position];
            LinearLayout layout;
            // The first use of a logical page builds a NestedScrollView around a vertical
            // LinearLayout, with no scroll bar and no overscroll. Later calls reuse the cached
            // pair and only rebind its rows.
            if (scrollView == null) {
                scrollView = new NestedScrollView(container.getContext());
                scrollView.setVerticalScrollBarEnabled(false);
                scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                layout = new LinearLayout(container.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(layout);
                views[position] = scrollView;
            } else {
                layout = (LinearLayout) scrollView.getChildAt(0);
            }
            updateUI(layout, position == PAGE_WRONG_CORRECT ? correctList : practiceList);

            // The cached scroll view can be added again because destroyItem removed it from the
            // container.
            container.addView(scrollView);
            return scrollView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so each
         * setData rebinds the rows and can change which logical page sits at position 0.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Uses the same grow-only row reuse as updateTaskUI; a null or empty list gives size 0 and
         * hides every existing row.
         */
        private void updateUI(LinearLayout linearLayout, List<RE_WrongCoachStuSubject.SubjectSelfBean> list) {


            int size = CommonUtil.isEmpty(list) ? 0 : list.size();
            int addCount = size - linearLayout.getChildCount();
            for (int i = 0; i < addCount; i++) {
                linearLayout.addView(new ItemWrongCoachView(linearLayout.getContext()));
            }

            int childCount = linearLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ItemWrongCoachView wrongCoachView = (ItemWrongCoachView) linearLayout.getChildAt(i);
                if (i >= size) {
                    wrongCoachView.setVisibility(View.GONE);
                } else {
                    wrongCoachView.bindData(list.get(i));
                    wrongCoachView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            position = offsetPosition(position);
            if (position == PAGE_WRONG_CORRECT) {
                return "错题订正";
            } else {
                return "错题巩固";
            }
        }

        /**
         * Example: an empty practiceList with a non-empty correctList gives offset 1 and one page,
         * with no position shift, since offsetPosition shifts only for an empty correctList.
         */
        public void setData(List<RE_WrongCoachStuSubject.SubjectSelfBean> practiceList, List<RE_WrongCoachStuSubject.SubjectSelfBean> correctList) {
            pageOffset = 0;
            if (CommonUtil.isEmpty(practiceList)) {
                pageOffset += 1;
            }
            if (CommonUtil.isEmpty(correctList)) {
                pageOffset += 1;
            }
            this.correctList = correctList;
            this.practiceList = practiceList;
            notifyDataSetChanged();
        }
    }
}
