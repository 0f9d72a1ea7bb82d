/*
 * Drives the signed-in settings screen. initViews makes this fragment the click listener for five
 * items and keeps the update badge, onClick sends each item to a screen or an action, and onResume
 * shows the badge from the stored new-version flag. The version check shows a loading dialog,
 * sends an XLApiHelper request, and its callback picks a forced upgrade, an optional upgrade
 * through MainActivity, or a toast. Logout clears login state in a fixed order and returns to
 * LoginActivity.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.common.ActivityCollector;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.xuelets.model.M_UpDetail;
import net.fenrezo.xuelets.model.re.RE_Update;

/**
 * Also acts as the JPush alias callback for the alias reset done at logout.
 */
public class MainSettingFragment extends XLBaseFragment implements View.OnClickListener, TagAliasCallback {

    public static final String className = MainSettingFragment.class.getName();

    private ImageView versionUpdateIv;

    public static MainSettingFragment newInstance() {
        MainSettingFragment fragment = new MainSettingFragment();
        fragment.setIsNeedReset(true);
        return fragment;
    }

    public static MainSettingFragment newInstance(Bundle args) {
        MainSettingFragment fragment = new MainSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_person;
    }


    @Override
    protected void initViews() {
        bindViewWithClick(R.id.item_personinfo_setting);
        bindViewWithClick(R.id.item_personinfo_about);
        bindViewWithClick(R.id.item_personinfo_share_app);
        bindViewWithClick(R.id.item_personinfo_check_version);
        bindViewWithClick(R.id.list_item_log_out);
        // Kept as a field because onResume toggles its visibility, so initViews must have run
        // before the first onResume.
        versionUpdateIv = (ImageView) bindView(R.id.iv_update);
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_personinfo_setting:
                PersonInformationSettingActivity.show(getActivity(), 0);
                break;
            case R.id.item_personinfo_about:
                PersonInformationAboutActivity.show(getActivity(), 0);
                break;
            case R.id.item_personinfo_check_version:
                // The dialog is dismissed at the start of both callbacks, whether the request
                // fails or succeeds.
                displayLoadingDlg("检查更新中...");
                XLApiHelper.getInstance(getActivity()).updateVersion(new ReqCallBack<RE_Update>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        // An empty or null error message falls back to a generic failure toast.
                        showToast(TextUtils.isEmpty(errorMessage) ? "检查更新失败" : errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_Update result) {
                        dismissLoadingDlg();
                        M_UpDetail upDetail = result.getUpDetail();
                        // The "1".equals form tolerates nulls: a missing detail, or any upgrade
                        // value other than "1", ends in the up-to-date toast. For example, upgrade
                        // "1" with force "0" and ver "2.1" asks MainActivity to offer an optional
                        // update titled 发现新版2.1.
                        if (upDetail != null && "1".equals(upDetail.getUpgrade())) {
                            String url = upDetail.getUpgradeurl();
                            if ("1".equals(upDetail.getForce())) {//强制更新
                                // A forced upgrade with a URL opens UpdateKDActivity. Without a
                                // URL, the guide URL goes to MainActivity.goBower and the host
                                // activity is finished; that branch and the optional branch both
                                // cast the host to MainActivity.
                                if (!TextUtils.isEmpty(url)) {
                                    UpdateKDActivity.show(getActivity(), 0x30,
                                            "升级提示",
                                            "亲爱的用户，由于您使用的云教学平台版本太低，将不能继续使用，请你升级至最新的云教学平台版本。",
                                            "取消",
                                            -1,
                                            "立即更新",
                                            -1,
                                            url);
                                } else {
                                    ((MainActivity) getActivity()).goBower(upDetail.getGuideurl());
                                    getActivity().finish();
                                }
                            } else {
                                ((MainActivity) getActivity()).updateApp("发现新版" + upDetail.getVer(), upDetail.getUpexplain(), url);
                            }
                        } else {
                            showToast("已是最新版");
                        }
                    }
                });
                break;

            case R.id.item_personinfo_share_app:
                PersonInformationAboutWebViewServiceActivity.show(getActivity(), 0,
                        "http://m.appshare.example/appcard.html", "软件分享");
                break;
            case R.id.list_item_log_out:
                // Logout order: the stored login flag is cleared and the push alias reset, then
                // LoginManager logs out, this activity finishes, LoginActivity starts, and
                // ActivityCollector.finishAll runs last.
                SettingUtil.setIsLogin(false);
                // Passes this fragment as the callback, and its gotResult is empty, so the alias
                // outcome is ignored.
                JPushInterface.setAlias(getActivity(), "", this);
                LoginManager.getInstance().logout();
                getActivity().finish();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                ActivityCollector.finishAll();
                // 在登出时取消别名，防止别名重复
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 45 is handled; other codes do nothing.
            case 45:
                if (resultCode == Activity.RESULT_OK) {
                    showToast("下载失败");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is re-read on every resume, so the badge follows the SettingUtil flag when the
        // user comes back to this screen.
        if (SettingUtil.getHasnewVersion()) {
            versionUpdateIv.setVisibility(View.VISIBLE);
        } else {
            versionUpdateIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {

    }
}
