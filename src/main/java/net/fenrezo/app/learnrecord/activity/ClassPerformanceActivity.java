/*
 * Shows class performance rankings as four swipeable tabs: day, week, month and term. It is
 * launched with a date wrapper as a serializable extra, and that wrapper is handed to the fragment
 * of each page. The day page uses its own fragment. The other three pages share a history fragment
 * that receives a numeric type. Tapping the title opens a full-screen help popup. The right title
 * image sends a share action to the page now shown; that image is hidden when the user-limit check
 * for "202020" holds.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceDayFragment;
import net.fenrezo.app.learnrecord.fragment.ClassPerformanceHistoryFragment;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;

public class ClassPerformanceActivity extends XLBaseSwipeBackActivity {
    /**
     * Passed to the visible page's fragment when the share image is tapped.
     */
    public static final String ACTION_SHARE = "ACTION_SHARE";
    public static final String DATA_NEW_DATE = "DATA_NEW_DATE";

    private XLActionbarLayout mXLActionbarLayout;
    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayout;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mFragmentPagerAdapter;
    /**
     * mTitle and mType line up by index with the four pages. Positions 1 to 3 pass types 2, 3 and
     * 4 to the history fragment.
     */
    private String[] mTitle = {"日榜", "周榜", "月榜", "学期榜"};
    private int[] mType = {1, 2, 3, 4};
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;

    public static void start(Context context, RE_BigDataNewDate.WrapperBean newDate) {
        Intent thisIntent = new Intent(context, ClassPerformanceActivity.class);
        thisIntent.putExtra(DATA_NEW_DATE, newDate);
        context.startActivity(thisIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_performance);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // Null if the extra is absent; both fragment factories receive the value as is.
        mBigDataNewDate = (RE_BigDataNewDate.WrapperBean) getIntent().getSerializableExtra(DATA_NEW_DATE);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_action_bar);
        mXLTabLayout = bindView(R.id.xl_table_classPerformance);
        mViewPager = bindView(R.id.vp_class_performance);
        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});
        // The page count is fixed at 4 to match mTitle, since getPageTitle indexes it directly and
        // a larger count would run past its end.
        mFragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), 4) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                // Page 0 gets the day fragment; every other page gets a history fragment with its
                // type, for example position 2 gives type 3 (month).
                if (position == 0) {
                    return ClassPerformanceDayFragment.newInstance(mBigDataNewDate);
                } else {
                    return ClassPerformanceHistoryFragment.newInstance(mType[position], mBigDataNewDate);
                }
            }
        };

        mViewPager.setAdapter(mFragmentPagerAdapter);
        mXLTabLayout.bindViewPager(mViewPager);
        TextView titleTextView = mXLActionbarLayout.getTitleTextView();
        // Adds a question icon to the right of the title. Taps reach onClick, which recognizes the
        // title by its title_text id.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_app_center_question_white, 0);
        titleTextView.setOnClickListener(this);
        titleTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(6));

        // Users under this limit code lose the share image, so the share branch in onClick cannot
        // be reached.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.title_text) {
            // Full-screen help popup whose close icon only dismisses it.
            new XLPopup.Builder(this, rootView)
                    .setLayout(R.layout.pop_class_performance)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View view, final PopupWindow popupWindow) {
                            View ivClose = view.findViewById(R.id.iv_close);
                            UIUtils.trySetRippleBg(ivClose);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();
                                }
                            });
                        }
                    }).build().showFullScreen();
        } else if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            // The share action goes only to the fragment of the current page, with an empty string
            // as its data.
            XLBaseFragment.doAction(mFragmentPagerAdapter.getExistFragment(mViewPager.getCurrentItem()), ACTION_SHARE, "");
        }
    }
}
