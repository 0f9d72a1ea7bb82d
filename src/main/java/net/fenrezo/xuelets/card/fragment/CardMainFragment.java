/*
 * Hosts two tabs in a view pager, the user's task subjects and the learned subjects, with a tab
 * strip bound to the pager.
 */
package net.fenrezo.xuelets.card.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.widget.PointerSafeViewPager;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.xuelets.magicwork.R;

public class CardMainFragment extends XLBaseFragment {

    private static final int POSITION_MY_TASK = 0;

    private static final int POSITION_LEARNED = 1;

    /**
     * getPageTitle indexes this array by pager position, so its order must follow POSITION_MY_TASK
     * and POSITION_LEARNED.
     */
    private static final String[] TAB_TITLE = new String[]{"我的任务", "已学习"};

    public static CardMainFragment newInstance() {
        return new CardMainFragment();
    }

    private PointerSafeViewPager mViewPager;
    private XLTabLayoutV2 mTab;
    private FixCountFragmentPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_card_main;
    }

    @Override
    protected void initViews() {

        mViewPager = bindView(R.id.vp_cardMain_viewPager);
        mTab = bindView(R.id.tab_cardMain_tab);

        // The fixed page count of 2 must equal the length of TAB_TITLE, because each position up
        // to the count is used as an index into it.
        mAdapter = new FixCountFragmentPagerAdapter(getChildFragmentManager(), 2) {

            @NonNull
            @Override
            protected Fragment createFragment(int position) {
                if (position == POSITION_MY_TASK) {
                    return new CardMyWorkFragment();
                }
                // Any position other than POSITION_MY_TASK, including POSITION_LEARNED, falls
                // through to the learned list.
                return new CardLearnedFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLE[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        // Binding comes after setAdapter, so the pager handed to the tab strip already holds its
        // pages.
        mTab.bindViewPager(mViewPager);
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
