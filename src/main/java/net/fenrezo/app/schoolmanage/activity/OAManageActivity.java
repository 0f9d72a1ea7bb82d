/*
 * Shows OA documents in a swipeable tab pager whose pages are keyed by the ints 40 to 43, each
 * mapped to a fragment and a tab title. It starts with keys 40, 42 and 43; key 41 is inserted at
 * position 1 or removed whenever an OAPropertyEvent reports a director flag that differs from what
 * the pager holds. Property data is fetched again on every resume and every OAProcessEvent, and
 * each result updates the tab badges and, for directors, refreshes the publish fragment when the
 * unpublished count changes.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.OAProcessEvent;
import net.fenrezo.app.schoolmanage.event.OAPropertyEvent;
import net.fenrezo.app.schoolmanage.fragment.OAMyEditFragment;
import net.fenrezo.app.schoolmanage.fragment.OAPublicFragment;
import net.fenrezo.app.schoolmanage.fragment.OAReceivedFragment;
import net.fenrezo.app.schoolmanage.fragment.OAWaitReviewFragment;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("oa/receiveSendTextManage")
public class OAManageActivity extends XLBaseEventSwipeBackActivity {

    /**
     * PAGE_POS_PUBLIC addresses the key 41 page only while that key is in the pager;
     * PAGE_POS_WAITVIEW is always key 40.
     */
    private static final int PAGE_POS_WAITVIEW = 0;
    private static final int PAGE_POS_PUBLIC = 1;

    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private BaseFragmentPagerAdapter<Integer, XLBaseFragment> mPagerAdapter;

    /**
     * Last unpublished count seen, never negative; it starts at 0, so a first event reporting 0
     * triggers no refresh.
     */
    private int mUnPublishCount;

    /**
     * Clamps the new value at zero, stores it and returns true only when it differed. Example:
     * stored 3, new -2 becomes 0, stored becomes 0, returns true; a further 0 returns false.
     */
    private boolean isUnPublishCountChanged(int newCount) {
        newCount = Math.max(newCount, 0);
        if (mUnPublishCount != newCount) {
            mUnPublishCount = newCount;
            return true;
        }
        return false;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OAManageActivity.class));
    }

    public static void startSingle(Context context) {
        Intent intent = new Intent(context, OAManageActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance in the task and drops activities
        // above it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        mViewPager = bindView(R.id.vp_class_manage);
        mXLTabLayoutV2 = bindView(R.id.tab_class_manage);

        mXLTabLayoutV2.enableBadge();
        mXLTabLayoutV2.openPointMode();

        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});

        mPagerAdapter = new BaseFragmentPagerAdapter<Integer, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, Integer key) {
                // Key 43 and any unrecognised key both produce the received fragment, while
                // getPageTitle returns an empty title for unknown keys.
                switch (key) {
                    case 40:
                        return OAWaitReviewFragment.newInstance();
                    case 41:
                        return OAPublicFragment.newInstance();
                    case 42:
                        return OAMyEditFragment.newInstance();
                    default:
                        return OAReceivedFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position, Integer key) {
                switch (key) {
                    case 40:
                        return "我审批的";
                    case 41:
                        return "我发布的";
                    case 42:
                        return "我拟稿的";
                    case 43:
                        return "我收到的";
                    default:
                        return "";
                }
            }
        };
        // Initial positions are 40, 42, 43; inserting 41 at position 1 gives 40, 41, 42, 43.
        mPagerAdapter.add(40);
        mPagerAdapter.add(42);
        mPagerAdapter.add(43);
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_ac_oa_manage);
        StatusBarUtil.setTransparent(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAProcessEvent(OAProcessEvent event) {
        OAManageHelper.getPropertyQuery().fetchProperty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OAManageHelper.getPropertyQuery().fetchProperty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAPropertyEvent(OAPropertyEvent event) {
        // Events arriving before initViews has created the pager are dropped.
        if (mViewPager == null) {
            return;
        }
        boolean isDirector = CommonUtil.isOne(event.mOAProperty.isDirector);
        // The tab is added or removed only when the director flag differs from the pager contents,
        // so repeated events never insert key 41 twice.
        if (isDirector != mPagerAdapter.getData().contains(41)) {
            // The check above ensures key 41 is added only when missing and removed only when
            // present.
            if (isDirector) {
                mPagerAdapter.getData().add(PAGE_POS_PUBLIC, 41);
            } else {
                // Removes the entry at position 1, where key 41 was inserted.
                mPagerAdapter.getData().remove(PAGE_POS_PUBLIC);
            }

            mPagerAdapter.notifyDataSetChanged();
        }

        // The review badge is set on every event, whether or not the tabs changed.
        mXLTabLayoutV2.setBadgeValue(PAGE_POS_WAITVIEW, event.mOAProperty.unAuditCount);
        if (isDirector) {
            // The publish fragment refreshes only when the clamped count changed; getExistFragment
            // may return a non-publish fragment or none, which the instanceof check skips.
            if (isUnPublishCountChanged(event.mOAProperty.unPublishCount)) {
                XLBaseFragment fragment = mPagerAdapter.getExistFragment(PAGE_POS_PUBLIC);
                if (fragment instanceof OAPublicFragment) {
                    fragment.doAction("action_refresh", this);
                }
            }
            // The badge shows the stored, clamped count, not the raw event value.
            mXLTabLayoutV2.setBadgeValue(PAGE_POS_PUBLIC, mUnPublishCount);
        }
    }
}
