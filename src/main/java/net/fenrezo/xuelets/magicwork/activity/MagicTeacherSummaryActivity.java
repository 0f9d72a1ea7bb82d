/*
 * Hosts a teacher's lesson summary as tabs backed by a ViewPager: ranking, challenge status and
 * error-prone knowledge points, each fragment built with the lesson id. The isUnitBack extra cuts
 * the pager to two pages, dropping the knowledge-point tab. The page count, the offscreen limit
 * and the title and fragment switches all follow the same position order. mCurrentPosition tracks
 * the selected page and is applied when the views are set up.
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
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryExeFragment;
import net.fenrezo.xuelets.magicwork.fragment.TeacherMagicSummaryRankingFragment;

/**
 * 描述：老师练习汇总
 */

public class MagicTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    /**
     * Intent key for the flag that reduces the tabs from three to two.
     */
    private static final String ISUNITBACK = "isUnitBack";

    private XLTabLayout mTabLayout;
    private ViewPager mViewPager;
    private XLFragmentPagerAdapter mAdapter;

    /**
     * Updated by onPageSelected. initViews selects this page, which is 0 on a fresh start.
     */
    private int mCurrentPosition;
    private String mLessonId;
    private boolean isUnitBack;

    public static void start(Context context, String lessonId, boolean isUnitBack) {
        Intent intent = new Intent(context, MagicTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ISUNITBACK, isUnitBack);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        isUnitBack = getIntent().getBooleanExtra(ISUNITBACK, false);
    }

    @Override
    protected void initViews() {
        mTabLayout = (XLTabLayout) bindView(R.id.tabLayout_ranking);
        mViewPager = (ViewPager) bindView(R.id.viewPager_ranking);
        // The adapter delegates to the two methods below, so positions line up with their switch
        // cases. getCount gives 3 normally or 2 when isUnitBack is set.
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
                return !isUnitBack ? 3 : 2;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // The limit is at least the page count, so no tab's fragment is torn down when switching.
        mViewPager.setOffscreenPageLimit(!isUnitBack ? 3 : 2);
        mViewPager.addOnPageChangeListener(this);
        // Tab labels come from getPageTitle on the adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        setStatusBarColor();
    }

    @Override
    public void onPageSelected(int pos) {
        this.mCurrentPosition = pos;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /*生成ViewPager具体的Fragment*/
    XLBaseFragment generateViewPagerFragment(int position) {
        XLBaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = TeacherMagicSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherMagicSummaryExeFragment.newInstance(mLessonId);
                break;
            case 2:
                fragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                break;
        }
        return fragment;
    }

    /*getPageTitle*/
    String getFragmentPageTitle(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "排行榜";
                break;
            case 1:
                title = "挑战情况";
                break;
            case 2:
                title = "易错知识点";
                break;
        }
        return title;
    }
}
