/*
 * Shows a teacher's summary of one lesson as tabbed pages. start() packs the lesson id and a
 * unit-return flag into the intent, and initParams reads them back into fields. initViews then
 * builds a pager adapter whose page count depends on that flag. Each page is built by
 * generateViewPagerFragment, and its tab label comes from getFragmentPageTitle. The page the user
 * selects is recorded through the page-change callbacks. initViews reads mLessonId and isUnitBack,
 * so initParams must have filled them before it runs.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.TeacherMagicKnowledgePointFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherMagicSummaryExeFragment;
import net.fenrezo.xuelets.ui.fragment.TeacherMagicSummaryRankingFragment;

public class MagicTeacherSummaryActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra key for the lesson id that every page fragment receives.
     */
    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";//课节ID
    /**
     * Intent extra key for the flag that chooses between the two-page and three-page layouts.
     */
    private static final String ISUNITBACK = "isUnitBack";

    /**
     * Static launcher; passing isUnitBack as true hides the third page.
     */
    public static void start(Context context, String lessonId,boolean isUnitBack) {
        Intent intent = new Intent(context, MagicTeacherSummaryActivity.class);
        intent.putExtra(ARGS_LESSON_ID, lessonId);
        intent.putExtra(ISUNITBACK,isUnitBack);
        context.startActivity(intent);
    }

    private String mLessonId;
    private boolean isUnitBack;

    /**
     * Index of the last selected page, updated only by onPageSelected; initViews reads it once as
     * the starting page.
     */
    private int mCurrentPosition;

    private XLFragmentPagerAdapter mAdapter;

    private ViewPager mViewPager;
    private XLTabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_teacher_summary);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mLessonId = getIntent().getStringExtra(ARGS_LESSON_ID);
        isUnitBack = getIntent().getBooleanExtra(ISUNITBACK,false);
    }

    @Override
    protected void initViews() {
        mTabLayout = bindView(R.id.tabLayout_ranking);
        mViewPager = bindView(R.id.viewPager_ranking);

        // Pages are created lazily by the adapter through the two helper methods below, so the tab
        // order matches their switch cases.
        mAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // With isUnitBack false there are three pages (indexes 0 to 2); with true there
                // are two, so index 2 is never requested.
                int sum;
                if (!isUnitBack) {
                    sum = 3;
                } else {
                    sum = 2;
                }
                return sum;
            }

            @Override
            public Fragment getFragmentItem(int i) {
                return generateViewPagerFragment(i);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return getFragmentPageTitle(i);
            }
        };
        mViewPager.setAdapter(mAdapter);

        // The limit equals the page count, so every page stays alive when the user swipes, for
        // both counts.
        mViewPager.setOffscreenPageLimit(isUnitBack ? 2 : 3);
        mViewPager.addOnPageChangeListener(this);
        // Tab labels are pulled from the adapter's getPageTitle, which must already be set on the
        // pager.
        mTabLayout.setupWithViewPager(mViewPager);

        // On a fresh launch this is 0, the first page, because nothing assigns the field earlier.
        mViewPager.setCurrentItem(mCurrentPosition);

    }

    /**
     * Maps a page index to a new fragment for mLessonId; any index outside 0 to 2 yields null.
     */
    XLBaseFragment generateViewPagerFragment(int i) {
        XLBaseFragment fragment = null;
        switch (i) {
            case 0:
                fragment = TeacherMagicSummaryRankingFragment.newInstance(mLessonId);
                break;
            case 1:
                fragment = TeacherMagicSummaryExeFragment.newInstance(mLessonId);
                break;
            case 2:
                fragment = TeacherMagicKnowledgePointFragment.newInstance(mLessonId);
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Label lookup whose indexes line up with generateViewPagerFragment; an unknown index yields
     * an empty string.
     */
    String getFragmentPageTitle(int i) {
        String title = "";
        switch (i) {
            case 0:

                title = "排行榜";
                break;
            case 1:
                title = "练习情况";

                break;
            case 2:
                title = "易错知识点";
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Only the selection is tracked; the scroll callbacks around it are left empty.
        mCurrentPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Only the title-bar back image is handled; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
