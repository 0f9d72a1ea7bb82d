/*
 * Hosts the settings screen, with rows for personal info settings, the about page and a share
 * page, plus a version check, logout and a close button. onResume shows or hides the new-version
 * marker from a flag in SettingUtil. The version check calls updateVersion and branches on the
 * reply into a forced update screen, a guide page, an optional update prompt or an up-to-date
 * toast. Logout clears the login flag, resets the JPush alias and logs out the login helper. It
 * then starts LoginActivity and finishes the activities tracked by ActivityCollector.
 */
package net.fenrezo.xuelets.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.UpdateKDActivity;
import net.fenrezo.xuelets.activity.information.PersonInformationAboutActivity;
import net.fenrezo.xuelets.activity.information.PersonInformationAboutWebViewServiceActivity;
import net.fenrezo.xuelets.activity.information.PersonInformationSettingActivity;
import net.fenrezo.xuelets.activity.login.LoginActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.ActivityCollector;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_UpDetail;
import net.fenrezo.xuelets.model.re.RE_Update;

public class SettingActivity extends BaseActivity implements TagAliasCallback {

    /**
     * Marker shown in onResume when SettingUtil reports a newer version.
     */
    private ImageView version_update;

    /**
     * Holds the image button bound to title_left_button, which closes the screen in onClick.
     */
    private ImageButton title_right;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_information_set);
        bindViewWithClick(R.id.rl_information_about);
        bindViewWithClick(R.id.btn_logout);
        bindViewWithClick(R.id.rl_version_update);
        bindViewWithClick(R.id.rl_information_share);

        TextView title = (TextView) bindView(R.id.title);
        title_right = (ImageButton) bindViewWithClick(R.id.title_left_button);
        title_right.setImageResource(R.mipmap.ic_clean);
        title_right.setVisibility(View.VISIBLE);
        title.setText("设置");
        title.setVisibility(View.VISIBLE);

        version_update = (ImageView) bindView(R.id.iv_new_version);
    }

    /**
     * Starts the screen for a result under requestCode with an empty intent.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 45 is handled. Other codes, including 48 from the forced update
        // screen, pass through with no action.
        switch (requestCode) {
            case 45:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("下载失败");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so the marker reflects the flag after returning from other
        // screens.
        if (SettingUtil.getHasnewVersion()) {
            version_update.setVisibility(View.VISIBLE);
        } else {
            version_update.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_information_set:
                // Sub-screens are opened with request code 0, which onActivityResult does not
                // handle.
                PersonInformationSettingActivity.show(this, 0);
                break;
            case R.id.rl_information_about:
                PersonInformationAboutActivity.show(this, 0);
                break;
            case R.id.rl_information_share:
                // Opens the share page in the in-app web view screen, with its own title.
                PersonInformationAboutWebViewServiceActivity.show(this, 0, "http://m.edu-platform.example/appcard.html", "软件分享");

                break;
            case R.id.rl_version_update:

                // The dialog is dismissed first in both callbacks.
                displayLoadingDlg("检查更新中...");
                XLApiHelper.getInstance(SettingActivity.this).updateVersion(
                        new ReqCallBack<RE_Update>() {
                            @Override
                            public void onReqSuccess(RE_Update result) {
                                dismissLoadingDlg();
                                M_UpDetail mUpDetail = result.getUpDetail();
                                // An update is offered only when the detail exists and upgrade is
                                // "1". A null detail counts as already up to date.
                                if (mUpDetail != null && "1".equals(mUpDetail.getUpgrade())) {
                                    String upgradeUrl = mUpDetail.getUpgradeurl();
                                    // A force value of "1" makes the update mandatory. Any other
                                    // value takes the optional prompt through updateApp.
                                    if ("1".equals(mUpDetail.getForce())) {
                                        // forced upgrade: download directly, or open the guide page if no download url
                                        if (!TextUtils.isEmpty(upgradeUrl)) {
                                            // Launches the update screen under request code 48,
                                            // passing the title, message, button labels and
                                            // upgradeUrl.
                                            UpdateKDActivity.show(SettingActivity.this, 48,
                                                    "升级提示",
                                                    "亲爱的用户，由于您使用的云教学平台版本太低，将不能继续使用，请你升级至最新的云教学平台版本。",
                                                    "取消", -1, "立即更新", -1, upgradeUrl);
                                        } else {
                                            // Without a download url, the guide page opens through
                                            // goBower and this screen closes.
                                            goBower(mUpDetail.getGuideurl());
                                            finish();
                                        }
                                    } else {
                                        // The title joins a fixed prefix with the version from the
                                        // reply. The explanation text and url go to updateApp.
                                        updateApp("发现新版" + mUpDetail.getVer(), mUpDetail.getUpexplain(), upgradeUrl);
                                    }

                                } else {
                                    showToast("已是最新版");
                                }
                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                dismissLoadingDlg();
                                // A failed check reports the request error.
                                showToast(TextUtils.isEmpty(errorMsg) ? "检查更新失败" : errorMsg);
                            }
                        }
                );
                break;
            case R.id.btn_logout:
                // The login flag is cleared before the helper logout and the switch to the login
                // screen.
                SettingUtil.setIsLogin(false);
                // Sets an empty alias with this activity as callback. gotResult does nothing with
                // the outcome.
                JPushInterface.setAlias(SettingActivity.this, "", this);
                XLLoginHelper.getInstance().logout();
                // LoginActivity is started before ActivityCollector.finishAll runs.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                ActivityCollector.finishAll();

                break;
            case R.id.title_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Required by TagAliasCallback so the activity can be passed to setAlias. The alias result is
     * not used.
     */
    @Override
    public void gotResult(int i, String s, Set<String> set) {

    }
}
