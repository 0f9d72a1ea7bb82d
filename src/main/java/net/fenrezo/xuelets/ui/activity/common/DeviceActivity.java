/*
 * Shows a read-only screen of the device's build values: initViews binds six text views and fills
 * each one from a field of android.os.Build, and the title bar's left text closes the screen.
 * onCreate sets the ac_device layout, which holds the view ids that initViews looks up.
 */
package net.fenrezo.xuelets.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 * 关于设备
 */
public class DeviceActivity extends XLBaseActivity {

    private TextView title, device, brand, product, model, id_device, version, title_left;

    public static void show(Activity context, int requestCode) {
        show(context, requestCode, new Intent(), DeviceActivity.class);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        title = (TextView) bindViewWithClick(R.id.title_text);
        title_left = (TextView) bindViewWithClick(R.id.title_left_text);

        title.setText("硬件信息");
        title_left.setText("返回");

        // 标题
        title.setVisibility(View.VISIBLE);

        title_left.setVisibility(View.VISIBLE);

        // Each value is read straight from android.os.Build, so the screen shows the running
        // firmware's strings; for example, Build.VERSION.RELEASE gives the release name, not the
        // numeric API level.
        device = (TextView) bindView(R.id.device);
        device.setText(Build.DEVICE);

        brand = (TextView) bindView(R.id.brand);
        brand.setText(Build.BRAND);

        product = (TextView) bindView(R.id.product);
        product.setText(Build.PRODUCT);

        model = (TextView) bindView(R.id.model);
        model.setText(Build.MODEL);

        id_device = (TextView) bindView(R.id.id_device);
        id_device.setText(Build.ID);

        version = (TextView) bindView(R.id.version);
        version.setText(Build.VERSION.RELEASE);
    }

    @Override
    public void onClick(View v) {
        int k = v.getId();
        // Taps on the title are bound but do nothing. Only the left title text closes the screen,
        // and it sets no result. Any other id goes to the base class handler.
        if (k == R.id.title_text) {
        } else if (k == R.id.title_left_text) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_device);
    }
}
