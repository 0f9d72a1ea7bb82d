/*
 * Hosts a two-page pager inside a parent main screen: page 0 is a work list and page 1 is an exam
 * list, both created by the adapter built in bindDatas. mCurrentPosition is updated by the page
 * listener. It decides which page receives forwarded actions and scroll-to-top, and whether the
 * parent's title-bar right icon shows (only on page 0). The exam page is told to start or stop its
 * countdown as it gains or loses selection. initViews must run before bindDatas, because the
 * adapter is attached to the pager bound there.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.xuelets.homework.R;

public class MainHomeWorkFragment extends BaseMainFragment {

    private static final String INDEX_WORK_LIST_TITLE = "\u4f5c\u4e1a"; //作业
    private static final String INDEX_EXAM_TITLE = "\u8003\u8bd5";      //考试

    private static final int FRAGMENT_COUNT = 2;
    private static final int INDEX_WORK_LIST_FRAGMENT = 0;
    private static final int INDEX_EXAM_FRAGMENT = 1;

    private ViewPager mViewPager;
    /**
     * Set only when the adapter creates the exam page, so it stays null until then and page
     * changes skip the countdown calls.
     */
    private IndexExamFragment mIndexExamFragment;

    private XLFragmentPagerAdapter<XLBaseFragment> mXLFragmentPagerAdapter;

    public MainHomeWorkFragment() {
    }


    public static MainHomeWorkFragment newInstance() {
        return new MainHomeWorkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mian_homework;
    }


    /**
     * Starts at 0, so the work list page counts as current before any page change is reported.
     */
    private int mCurrentPosition;


    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_main_homework);
    }

    @Override
    public void bindDatas() {

        mXLFragmentPagerAdapter = new XLFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return FRAGMENT_COUNT;
            }

            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from
                // asking for them.
                BaseMainFragment fragment = null;
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        fragment = IndexWorkListFragment.newInstance();
                        break;
                    case INDEX_EXAM_FRAGMENT:
                        // Keeps a reference so the page listener can send countdown actions to
                        // this page.
                        fragment = mIndexExamFragment = IndexExamFragment.newInstance();
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case INDEX_WORK_LIST_FRAGMENT:
                        // Building titles also re-syncs the title-bar icon to mCurrentPosition, so
                        // both branches show it only while page 0 is current, whichever title is
                        // being asked for.
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        return INDEX_WORK_LIST_TITLE;
                    case INDEX_EXAM_FRAGMENT:
                        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);
                        return INDEX_EXAM_TITLE;
                }
                return "";
            }
        };
        mViewPager.setAdapter(mXLFragmentPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Example: swiping to page 1 hides the icon and sends REFRESH_AND_COUNT_DOWN to
                // the exam page; swiping back to 0 shows the icon and sends STOP_COUNT_DOWN.
                mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(position == INDEX_WORK_LIST_FRAGMENT ? View.VISIBLE : View.GONE);

                if (mIndexExamFragment != null) {
                    if (position == INDEX_EXAM_FRAGMENT) {
                        mIndexExamFragment.doAction("REFRESH_AND_COUNT_DOWN", null);
                    } else {
                        mIndexExamFragment.doAction("STOP_COUNT_DOWN", null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter, so the parent's tab layout is linked to a pager that already has
        // its pages and titles.
        mParent.getTabLayout().setupWithViewPager(mViewPager);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

    }

    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_START_FILTER":
                // Filtering is forwarded only to the work list page; on the exam page the action
                // is dropped, and either way false is returned.
                if (mCurrentPosition == 0) {
                    mXLFragmentPagerAdapter.getMyFragment(mCurrentPosition).doAction(action, data);
                }
                return false;
            case "ACTION_RESET_VIEWPAGER":
                // Guards against a missing parent, tab layout or pager, for example when called
                // before initViews; true is returned only after relinking.
                if (mParent == null || mParent.getTabLayout() == null || mViewPager == null) {
                    return false;
                }
                mParent.getTabLayout().switchViewPager(mViewPager);
                return true;
            default:
                return false;
        }
    }


    @Override
    public void scrollToTop() {
        // Null until bindDatas has run, in which case the call does nothing.
        if (mXLFragmentPagerAdapter != null) {
            XLBaseFragment baseActivity = mXLFragmentPagerAdapter.getMyFragment(mCurrentPosition);
            dispatchScrollToTop(baseActivity);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores icon visibility on return, using the same rule as onPageSelected: shown only
        // while page 0 is current.
        mParent.getXLActionbarLayout().getTitleRightImageView().setVisibility(mCurrentPosition == 0 ? View.VISIBLE : View.GONE);
    }

}
