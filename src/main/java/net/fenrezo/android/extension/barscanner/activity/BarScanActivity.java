package net.fenrezo.android.extension.barscanner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.extension.R;

/**
 * Stand-in for the bar-code scanner, which needs a camera (a device): it says that it can't scan and
 * ends with RESULT_CANCELED, so the caller gets no "result".
 */
public class BarScanActivity extends XLBaseActivity {

    public static void startScan(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), BarScanActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setId(R.id.tv_barScan_none);
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.main_bar_scan_none);
        textView.setOnClickListener(v -> finish());
        setContentView(textView);
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
    }
}
