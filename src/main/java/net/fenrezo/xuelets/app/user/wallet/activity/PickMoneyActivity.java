/*
 * Withdrawal screen with two tabs in a ViewPager, one withdrawing to Alipay and one topping up a
 * phone. Each tab's fragment is built with the balance that start puts in the intent as a float
 * extra. The screen closes when a result with REQUEST_PAY_SUCCESS and RESULT_OK comes back, and
 * any other result is ignored.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToAliPayFragment;
import net.fenrezo.xuelets.app.user.wallet.fragment.StartPickMoneyToPhoneFragment;

public class PickMoneyActivity extends XLBaseActivity {
    /**
     * Only this request code, together with RESULT_OK, makes onActivityResult close the screen.
     */
    public static final int REQUEST_PAY_SUCCESS = 1;

    private static final String PARAM_BALANCE = "PARAM_BALANCE";

    XLTabLayout mXLTabLayout;
    ViewPager mViewPager;

    /**
     * Balance read in initParams before the fragments are created, and handed to both of them.
     */
    private float mBalance;

    /**
     * The balance must be a float because initParams reads it with getFloatExtra.
     */
    public static void start(Context context, float balance) {
        Intent intent = new Intent(context, PickMoneyActivity.class);
        intent.putExtra(PARAM_BALANCE, balance);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, so both fragments then get a zero balance.
            mBalance = intent.getFloatExtra(PARAM_BALANCE, 0);
        }
    }

    @Override
    protected void initViews() {
        mXLTabLayout = bindView(R.id.ll_pickMoney_tab);
        mViewPager = bindView(R.id.vp_pickMoney_content);
        // Position 0 is the Alipay tab and position 1 the phone tab; getCount is 2, so the null
        // default branch is never reached for a valid page.
        XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            protected Fragment getFragmentItem(int position) {
                switch (position) {
                    case 0:
                        return StartPickMoneyToAliPayFragment.newInstance(mBalance);
                    case 1:
                        return StartPickMoneyToPhoneFragment.newInstance(mBalance);
                    default:
                        return null;
                }
            }

            @Override
            public int getCount() {
                // Must stay equal to the number of cases in getFragmentItem and getPageTitle.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "提现到支付宝";
                    case 1:
                        return "充话费";
                    default:
                        return "";
                }
            }
        };
        mViewPager.setAdapter(adapter);
        // Tab labels come from getPageTitle, so tab order follows the pager positions.
        mXLTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_money);
        setStatusBarColor(getResources().getColor(R.color.color_red_dark));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from any other request, or without RESULT_OK, leaves the screen open.
        if (requestCode != REQUEST_PAY_SUCCESS || resultCode != RESULT_OK) {
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
