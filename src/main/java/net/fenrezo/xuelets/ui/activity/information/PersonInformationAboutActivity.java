/*
 * Shows the About page: a title bar with a back button, the installed app's version read from the
 * package manager, and two buttons that open the service agreement and privacy texts in
 * PersonInformationAboutWebViewServiceActivity. Clicks from the bound views reach onClick, which
 * either closes the page or opens the web page with a URL and a title.
 */
package net.fenrezo.xuelets.ui.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.R;

/**
 *
 * 安全设置-关于界面frame
 */
public class PersonInformationAboutActivity extends XLBaseActivity{

    private ImageButton title_left_button;//回退按钮
    private TextView title_text;//标题

    private TextView versionName;//版本号
    private Button service_agreement;// 服务协议
    private Button privacy_right;//隐私权

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), PersonInformationAboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_person_information_about);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        versionName = (TextView) bindViewWithClick(R.id.versionName);
        title_left_button = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setImageResource(R.mipmap.arrow_white_left);

        title_text = (TextView) bindView(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("关于");// 标题

        // The prefix is joined with no space, so a failed lookup shows "versionunknownversion".
        versionName.setText("version" + getVersionName());

        service_agreement = (Button) bindViewWithClick(R.id.service_agreement);// 服务协议
        privacy_right = (Button) bindViewWithClick(R.id.privacy_right);// 隐私权


    }

    /**
     * 得到程序版本号
     */
    private String getVersionName() {
        // Fallback returned when the lookup throws NameNotFoundException; the stack trace is
        // printed and the error is not rethrown.
        String version = "unknownversion";
        PackageManager pm = getPackageManager();
        try {
            // Flags 0 ask for the basic PackageInfo of this app's own package, which is enough to
            // read versionName.
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_button:
                finish();
                break;
            case R.id.service_agreement:// 服务协议
                // Request code 0 is used, and the title given here becomes the header text of the
                // web page.
                PersonInformationAboutWebViewServiceActivity.show(this, 0,"http://docs.example/protocol/service_protocol.html","服务协议");
                break;
            case R.id.privacy_right:// 隐私权
                PersonInformationAboutWebViewServiceActivity.show(this, 0,"http://docs.example/protocol/privacy_protocol.html","隐私权");
                break;
        }
    }
}
