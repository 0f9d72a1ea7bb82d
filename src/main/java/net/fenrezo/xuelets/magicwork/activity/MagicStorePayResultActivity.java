/*
 * Shows the name of a paid item, which onPaySuccess on the pay screen passes in as an intent
 * extra. The enter button posts a MainJumpEvent with 2 on RxBus and closes the screen; the title's
 * right text only closes it.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.webview.MainJumpEvent;
import net.fenrezo.xuelets.magicwork.R;

public class MagicStorePayResultActivity extends XLBaseActivity {

    /**
     * Despite the key's text, the extra under it carries the product name passed by show().
     */
    private static final String ARG_DATA = "PARAM_APP_ID";
    private String mAppName;
    private TextView mTvAppName;

    private void initData() {
        mTvAppName.setText(mAppName);
    }

    public static void show(FragmentActivity activity, String appName) {
        Intent intent = new Intent(activity, MagicStorePayResultActivity.class);
        intent.putExtra(ARG_DATA, appName);
        activity.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mAppName = getIntent().getStringExtra(ARG_DATA);
    }

    @Override
    protected void initViews() {
        mTvAppName = bindView(R.id.tv_appName_magicStore_payResult);
        bindViewWithClick(R.id.btn_enter_magicStore_payResult);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_right_text) {
            finish();

        } else if (i == R.id.btn_enter_magicStore_payResult) {
            // Posts the jump event before finish, so subscribers are told while this screen is
            // still open.
            RxBusManager.getInstance()
                    .post(new MainJumpEvent(2));
            finish();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay_result);

        initData();
    }

}
