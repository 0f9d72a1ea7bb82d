/*
 * Shows the settings menu reached through the "user/setting" route. Each row opens a screen or
 * runs an app-wide action such as update or logout. initViews binds the rows so their taps reach
 * onClick, which dispatches by view id and hands unknown ids to the base class. A red dot on the
 * update row shows whether a newer version is known and is refreshed in onResume.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import route.compiler.annotation.Route;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationAboutActivity;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSettingActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSafeActivity;

@Route("user/setting")
public class SettingActivity extends XLBaseSwipeBackActivity implements TagAliasCallback {

    /**
     * Red-dot image next to the update row. initViews assigns it and onResume reads it, so it is
     * set before the first resume.
     */
    private ImageView version_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.my_setting);
        bindViewWithClick(R.id.my_about);
        bindViewWithClick(R.id.my_share);
        bindViewWithClick(R.id.my_update);
        bindViewWithClick(R.id.tv_login_out);
        bindViewWithClick(R.id.my_safe);
        // 更新提示小红点
        version_update = (ImageView) bindView(R.id.version_update);
    }

    /**
     * Push tag/alias callback required by TagAliasCallback; its results are ignored.
     */
    @Override
    public void gotResult(int i, String s, Set<String> set) {
        //不做什么
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_safe:
                PersonInformationSafeActivity.show(this, 0);
                break;
            case R.id.my_about:
                PersonInformationAboutActivity.show(this, 0);
                break;
            case R.id.my_setting:
                PersonInformationSettingActivity.show(this, 0);
                break;
            // Back ends the screen with RESULT_CANCELED for any caller waiting on a result.
            case R.id.title_left_image:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.my_share:
                // Share opens a web page at the app card URL from HtmlUrlProvider, with a
                // "software share" title.
                PersonInformationAboutWebViewServiceActivity.show(this, 0, HtmlUrlProvider.getInstance().getAppCard(), "软件分享");
                break;
            case R.id.my_update:
                BusinessHelper.updateVersion(this, false);
                break;
            case R.id.tv_login_out:
                // Logout goes through BusinessHelper, the same call the unregister and third-login
                // screens use.
                BusinessHelper.logOut(this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the dot picks up a new version found while another screen
        // was open.
        if (XLAppUpdateHelper.hasNewVersion()) {
            version_update.setVisibility(View.VISIBLE);
        } else {
            version_update.setVisibility(View.GONE);
        }
    }
}
