/*
 * Hosts two tabbed pages, homework assignment and flip class, in a ViewPager, and forwards the
 * title-bar clicks to whichever page is current. mCurrentPosition tracks the selected page. Each
 * time a page is selected, its updateViews is called with the host activity cast to
 * AssignHomeworkActivity. Pages are reached through getCurrentFragment, which requires every page
 * to implement IAssignFragment.
 */
package net.fenrezo.xuelets.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.assignhomework.AssignHomeworkActivity;
import net.fenrezo.xuelets.ui.interfaces.IAssignFragment;

public class AssignFragment extends XLBaseFragment implements View.OnClickListener {
    public static final String TAG = AssignFragment.class.getSimpleName();

    ViewPager mViewPager;
    XLFragmentPagerAdapter mPagerAdapter;

    /**
     * Kept as a field, so if initViews runs again on this instance the previously selected page is
     * restored.
     */
    private int mCurrentPosition = 0;

    /**
     * The array length sets the page count and its entries are the tab titles; getFragment must
     * cover each index.
     */
    private String[] mPageTitleArray = new String[]{"布置作业", "翻转课堂"};

    @Override
    protected int getLayoutId() {
        return R.layout.fm_assign;
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        bindViewWithClick(R.id.title_right_text);

        XLTabLayout tabLayout = (XLTabLayout) bindView(R.id.tabLayout);
        mViewPager = (ViewPager) bindView(R.id.viewpager);
        // Page creation is delegated to getFragment, and the count and titles come from
        // mPageTitleArray.
        mPagerAdapter = new XLFragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return mPageTitleArray.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArray[position];
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the position before calling getCurrentFragment, which looks the page up
                // by mCurrentPosition.
                mCurrentPosition = position;
                getCurrentFragment().updateViews((AssignHomeworkActivity) getActivity());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The page is restored before setupWithViewPager, so the tabs start on the right item;
        // position 0 is already the default.
        if (mCurrentPosition !=0 ) {
            mViewPager.setCurrentItem(mCurrentPosition);
        }
        tabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * Creates a new page instance on each call; index 1 gives the flip-class page, and 0 or any
     * other index gives the homework page.
     */
    private XLBaseFragment getFragment(int position) {
        XLBaseFragment f = null;
        switch (position) {
            case 0:
                f = new AssignHomeworkFragment();
                break;
            case 1:
                f = new AssignFlipClassFragment();
                break;
            default:
                f = new AssignHomeworkFragment();
                break;

        }

        return f;
    }


    @Override
    public void bindDatas() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both title-bar buttons are passed to the current page's onClick, so the page decides
        // what each one does.
        switch (v.getId()) {
            case R.id.title_left_image:
                getCurrentFragment().onClick(v);
                break;
            case R.id.title_right_text:
                getCurrentFragment().onClick(v);
                break;
        }
    }

    public int getCurrentFragmentIndex() {
        return mCurrentPosition;
    }

    /**
     * Gets the page at mCurrentPosition through the adapter's instantiateItem and casts it, so
     * every page class must implement IAssignFragment.
     */
    public IAssignFragment getCurrentFragment() {
        return (IAssignFragment) mPagerAdapter.instantiateItem(mViewPager, mCurrentPosition);
    }


}
