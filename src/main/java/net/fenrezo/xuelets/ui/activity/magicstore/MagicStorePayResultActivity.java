/*
 * Shows a confirmation screen after a purchase, displaying the app name passed in the intent. Its
 * main button posts a MainJumpEvent with the argument 2 on the Rx bus and closes the screen. The
 * right-hand title text only closes it.
 */
package net.fenrezo.xuelets.ui.activity.magicstore;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.webview.MainJumpEvent;

public class MagicStorePayResultActivity extends XLBaseActivity {

    public static final String ARG_DATA = "ARG_DATA";

    private TextView mTvAppName;
    private String mAppName;

    private void initData() {
        mTvAppName.setText(mAppName);
    }

    /**
     * Started without a request code, so it returns no result, and appName is displayed as given,
     * even if null.
     */
    public static void show(FragmentActivity ctx, String appName) {
        Intent intent = new Intent(ctx, MagicStorePayResultActivity.class);
        intent.putExtra(ARG_DATA, appName);
        ctx.startActivity(intent);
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
        switch (v.getId()) {
            case R.id.btn_enter_magicStore_payResult:
                // The event is posted before finishing, so whatever subscribes to it receives it
                // while this screen closes.
                RxBusManager.getInstance().post(new MainJumpEvent(2));
                finish();
                break;
            // Closes without posting any event.
            case R.id.title_right_text:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_store_pay_result);
        initData();
    }
}
