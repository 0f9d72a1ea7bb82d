/*
 * Shows a lesson's summary for a teacher as two swipeable tabs: a ranking page and a
 * challenge-status page, each a fragment built from the lesson id. The tab layout is tied to the
 * ViewPager so tabs and pages move together. The last selected page index is kept in
 * mCurrentPosition, which initViews uses as the starting page.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.fragment.TeacherSyncSummaryExeFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherSyncSummaryRankingFragment;

public class SyncTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private static final String ARGS_APP_TYPE = "ARGS_APP_TYPE";
    /**
     * Starts at 0, so the first page shown is the ranking tab; onPageSelected keeps it current.
     */
    private int mCurrentPosition;

    private XLTabLayout mTabLayout;
    private ViewPager mViewPager;
    private XLFragmentPagerAdapter mAdapter;

    private String mLessonId;
    private int mType;

    /**
     * Puts only the lesson id; ARGS_APP_TYPE is never set here, so mType takes its default of 2.
     */
    public static void start(Context mContext, String lessonId) {
        Intent intent = new Intent(mContext, SyncTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        mContext.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        mType = getIntent().getIntExtra(ARGS_APP_TYPE, 2);
    }

    @Override
    protected void initViews() {
        mTabLayout = (XLTabLayout) bindView(R.id.tabLayout_ranking);
        mViewPager = (ViewPager) bindView(R.id.viewPager_ranking);
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return generateViewPagerFragment(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getFragmentPageTitle(position);
            }

            @Override
            public int getCount() {
                // Fixed at two pages; it must match the cases in getFragmentPageTitle and
                // generateViewPagerFragment.
                return 2;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    /**
     * Position 0 is the ranking tab and 1 the challenge-status tab; any other position gets an
     * empty title.
     */
    String getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "排行榜";
                break;
            case 1:
                title = "挑战情况";
                break;
        }
        return title;
    }

    /**
     * Each call builds a new fragment with the lesson id; positions other than 0 and 1 fall back
     * to the ranking fragment.
     */
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment;
        switch (position) {
            case 0:
                fragment = TeacherSyncSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherSyncSummaryExeFragment.newInstance(mLessonId);
                break;
            default:
                fragment = TeacherSyncSummaryRankingFragment.newInstance(mLessonId);
        }
        return fragment;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        // Runs after setContentView, once the layout is in place.
        setStatusBarColor();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
