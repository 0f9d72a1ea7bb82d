/*
 * Shows either an Open button or a Download button, depending on whether package
 * "net.fenrezo.xueleed" is installed. The check runs in onResume, so coming back after installing
 * from the store switches the screen to Open. Download goes to the market page, Open launches the
 * app or shows "打开失败", and the action bar's right text closes the screen with a slide-out
 * animation.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.R;

/**
 * Offers to download or open the separate app with package "net.fenrezo.xueleed".
 */
public class DownloadYunManagerActivity extends XLBaseActivity {
    private XLActionbarLayout mXLActionbarLayout;
    private Button mButtonDownload, mButtonOpen;

    public static void show(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, DownloadYunManagerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // 0 gives the incoming screen no animation, while this one slides out to the right on
        // every close path.
        overridePendingTransition(0, R.anim.slide_right_out);
    }


    @Override
    protected void initViews() {
        mButtonDownload = bindViewWithClick(R.id.bt_download_yun);
        mButtonOpen = bindViewWithClick(R.id.bt_open_yun);
        mXLActionbarLayout = bindView(R.id.action_bar_download_yun);
        // The action bar's right text is wired to this activity's onClick by hand, since it is not
        // bound through bindViewWithClick.
        mXLActionbarLayout.getTitleRightTextView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets the base class handle clicks before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_download_yun://下载云端管理系统
                DoAction.goMarket(this, "net.fenrezo.xueleed");
                break;
            case R.id.bt_open_yun://打开云端管理系统
                DoAction.goApp(this, "net.fenrezo.xueleed", "打开失败");
                break;
            case R.id.title_right_text://完成
                finish();
                break;
        }
    }


    @Override
    protected void initParams() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_download_yun);
        setStatusBarColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so the buttons reflect installs made while the
        // user was away.
        if (DeviceUtil.isAppInstalled(this, "net.fenrezo.xueleed")) {
            mButtonOpen.setVisibility(View.VISIBLE);
            mButtonDownload.setVisibility(View.GONE);
        } else {
            mButtonOpen.setVisibility(View.GONE);
            mButtonDownload.setVisibility(View.VISIBLE);
        }
    }
}
