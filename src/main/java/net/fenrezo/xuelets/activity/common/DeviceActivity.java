/*
 * Shows read-only hardware and system fields from android.os.Build in a screen with a title bar.
 * initViews fills each text view once, and the only interaction is the left title item, which
 * closes the screen.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class DeviceActivity extends BaseActivity {
    private TextView  device;
    private TextView  brand;
    private TextView  product;
    private TextView  model;
    private TextView  id_device;
    private TextView  version;

    private TextView title;
    private TextView title_left;

    /**
     * Passes a fresh empty Intent to the inherited show helper, so this screen receives no extras.
     */
    public static void show(Activity context, int request) {
        show(context, request,new Intent(), DeviceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_device);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        title =(TextView)bindViewWithClick(R.id.tv_title);
        title_left =(TextView)bindViewWithClick(R.id.tv_title_left);

        // Both title items are bound with click handling, but only the left one acts in onClick.
        title.setText("硬件信息");
        title_left.setText("返回");

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);

        device = (TextView)bindView(R.id.tv_devicedata);
        device.setText(Build.DEVICE);

        // View ids and fields do not line up by name: Build.BRAND goes into tv_devicemodel and
        // Build.MODEL into tv_devicehardware.
        brand = (TextView)bindView(R.id.tv_devicemodel);
        brand.setText(Build.BRAND);

        product = (TextView)bindView(R.id.tv_deviceproduct);
        product.setText(Build.PRODUCT);

        model = (TextView)bindView(R.id.tv_devicehardware);
        model.setText(Build.MODEL);

        id_device = (TextView)bindView(R.id.tv_deviceid);
        id_device.setText(Build.ID);

        version = (TextView)bindView(R.id.tv_deviceversion);
        version.setText(Build.VERSION.RELEASE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_left:
                finish();
                break;
            // Clicks on the title are caught and ignored, so they do not reach the base handler.
            case R.id.tv_title:
                break;
            default:
                // Any other id is handed to the base class's onClick.
                super.onClick(v);
                break;
        }
    }
}
