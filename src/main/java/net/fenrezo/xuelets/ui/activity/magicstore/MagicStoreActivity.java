/*
 * Hosts the magic store as a two-page ViewPager whose tabs come from an AlphaIndicator. Page 0 is
 * the all-apps list and page 1 is the order records. Selecting a page shows the action bar's right
 * text only on page 0. Tapping that text asks the page 0 fragment to open its filter. The view
 * fields are filled by MagicStoreActivity$$ViewBinder, and mPagerAdapter is kept so that onClick
 * can reach the page 0 fragment.
 */
package net.fenrezo.xuelets.ui.activity.magicstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import butterknife.BindView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.widget.alphaindicator.AlphaIndicator;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.MagicStoreAllAppsFragment;
import net.fenrezo.xuelets.ui.fragment.MagicStoreOrderRecordFragment;

public class MagicStoreActivity extends XLBaseActivity {

    @BindView(R.id.rl_actionbar_magic_store)
    XLActionbarLayout mActionbarLayout;
    @BindView(R.id.vp_magic_store)
    ViewPager mViewPager;
    @BindView(R.id.alpha_indicator_magic_store)
    AlphaIndicator mAlphaIndicator;

    XLFragmentPagerAdapter mPagerAdapter;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, MagicStoreActivity.class));
    }


    public static void show(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getContext(), MagicStoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store);
    }

    @Override
    protected void initParams() {

    }

    /**
     * Builds a new fragment on each call. Position 0 gives the all-apps fragment, and every other
     * position, including 1, gives the order record fragment.
     */
    private XLBaseFragment getFragment(int pos) {
        XLBaseFragment fragment;
        switch (pos) {
            case 0:
                fragment = MagicStoreAllAppsFragment.newInstance();
                break;
            default:
                fragment = MagicStoreOrderRecordFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    protected void initViews() {
        mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                // Must stay in step with getFragment. Raising the count to 3 would make position 2
                // a second order record page through the default case.
                return 2;
            }
        };
        // ViewPager calls onPageSelected only when the page changes, not for the initial page set
        // by setAdapter. So the right text starts with whatever visibility the layout gives it.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mActionbarLayout.getTitleRightTextView().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });

        mViewPager.setAdapter(mPagerAdapter);
        // The indicator is attached after the adapter is set, so the pager it reads already has
        // its two pages.
        mAlphaIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // The cast relies on position 0 always holding MagicStoreAllAppsFragment, as
            // getFragment's case 0 guarantees.
            case R.id.title_right_text:
                ((MagicStoreAllAppsFragment)mPagerAdapter.getMyFragment(0)).showFilter();
                break;
            default:
                break;
        }
    }
}
