/*
 * Offers two ways to spend a balance passed in by start, as a pager with two tabs that each hold a
 * fragment built from that balance. initParams reads the balance from the intent. initViews builds
 * the adapter, sets it on the pager and links the tab layout, so the bound views and mBalance must
 * be set before initViews runs. The screen closes when the left title image is clicked, or when a
 * result with REQUEST_PAY_SUCCESS comes back as RESULT_OK.
 */
package net.fenrezo.xuelets.ui.activity.pickmoney;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.base.XLBaseFragment;
import net.fenrezo.commons.base.XLFragmentPagerAdapter;
import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.StartPickMoneyToAliPayFragment;
import net.fenrezo.xuelets.ui.fragment.StartPickMoneyToPhoneFragment;

public class PickMoneyActivity extends XLBaseActivity {

    private static final String PARAM_BALANCE = "PARAM_BALANCE";
    /**
     * Request code that onActivityResult matches; a result with this code and RESULT_OK closes the
     * screen.
     */
    public static final int REQUEST_PAY_SUCCESS = 1;

    @BindView(R.id.ll_pickMoney_tab)
    XLTabLayout mXLTabLayout;
    @BindView(R.id.vp_pickMoney_content)
    ViewPager mViewPager;

    /**
     * Balance taken from the launching intent; it stays 0 if the intent or the extra is absent.
     */
    private float mBalance;

    public static void start(Context context, float balance) {
        Intent starter = new Intent(context, PickMoneyActivity.class);
        starter.putExtra(PARAM_BALANCE, balance);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // getFloatExtra falls back to 0 when the screen was not launched through start, so
            // both fragments then get a zero balance.
            mBalance = intent.getFloatExtra(PARAM_BALANCE, 0);
        }
    }

    @Override
    protected void initViews() {

        XLFragmentPagerAdapter xlFragmentPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // This count must match the cases in getFragmentItem and getPageTitle; a third
                // page would get a null fragment and an empty title.
                return 2;
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                XLBaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = StartPickMoneyToAliPayFragment.newInstance(mBalance);
                        break;
                    case 1:
                        fragment = StartPickMoneyToPhoneFragment.newInstance(mBalance);
                        break;
                    default:
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String title = "";
                switch (position) {
                    case 0:
                        title = "提现到支付宝";
                        break;
                    case 1:
                        title = "充话费";
                        break;
                    default:
                        break;
                }
                return title;
            }
        };
        mViewPager.setAdapter(xlFragmentPagerAdapter);
        // This runs after setAdapter, so the pager already has its pages when the tabs are linked
        // to it.
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; any other result leaves the screen open.
        if (requestCode == REQUEST_PAY_SUCCESS && resultCode == RESULT_OK) {
            finish();
        }
    }
}
