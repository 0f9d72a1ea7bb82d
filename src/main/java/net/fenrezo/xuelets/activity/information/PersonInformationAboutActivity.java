/*
 * About screen: shows the app's version label and opens the service agreement or privacy page in a
 * web-view screen. The version label is built in initViews from the package's versionName. Each
 * agreement button passes a page address and a title to
 * PersonInformationAboutWebViewServiceActivity, with request code 0.
 */
package net.fenrezo.xuelets.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

/**
 * 关于页面
 *
 */
public class PersonInformationAboutActivity extends BaseActivity {

    private Button service_agreement, privacy_right;
    private TextView versionName, title_text;
    private ImageButton title_left_button;

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationAboutActivity.class);
    }


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        versionName = (TextView) bindViewWithClick(R.id.versionName);
        title_left_button = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.mipmap.go_back);
        title_text = (TextView) bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("关于");
        // The label is "version" directly followed by the name, with no space; a versionName of
        // 2.0 reads version2.0.
        versionName.setText("version" + getVersionName());
        service_agreement = (Button) bindViewWithClick(R.id.service_agreement);
        privacy_right = (Button) bindViewWithClick(R.id.privacy_right);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_button:
                finish();
                break;
            case R.id.service_agreement:
                // Opens the service agreement page with the title shown in the web screen's
                // header.
                PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://help.edu-cloud.example/protocol/service_protocol.html", "服务协议");
                break;
            case R.id.privacy_right:
                // Opens the privacy page, titled 隐私权, in the same web screen.
                PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://help.edu-cloud.example/protocol/privacy_protocol.html", "隐私权");
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
    }

    /**
     * Looks up this app's own package and returns its versionName. If the lookup throws
     * NameNotFoundException, the trace is printed and "unknownversion" is returned.
     */
    private String getVersionName() {
        String versionStr = "unknownversion";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionStr = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

}
