/*
 * Modal that must be answered before the app can be used. It links to the service, privacy and
 * optional child privacy agreements, records consent on agree, and closes every activity on
 * disagree. The caller constructs it and then calls show with the app name and URLs, which fills
 * in the links before displaying the dialog. Back presses never dismiss it; they go to a
 * double-click listener that exits the app.
 */
package net.fenrezo.android.extension.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.webview.WhiteCloseWebViewActivity;

import app.toast.CustomToast;

/**
 * 隐私协议弹框，点击同意后记录，不再显示；
 * 点击“不同意关闭”时关闭所有页面，不能继续进入系统
 */
public class PrivacyDialog extends XLDialog implements View.OnClickListener {

    /**
     * Storage key for the consent flag; agreeing stores "1" under it, and PrivacyDialogUtil reads
     * and clears it.
     */
    public static final String PRIVACY_DIALOG_SHOWED_KEY = "PRIVACY_DIALOG_SHOWED_KEY";

    private TextView mTvServiceAgreement;
    private TextView mTvPrivacyAgreement;
    private TextView mTvChildPrivacy;
    private TextView mTvDisagree;
    private TextView mTvAgree;
    /**
     * Kept so the hint toast from the first back press can be cancelled when the app exits.
     */
    private CustomToast mExitToast;

    private String mAppName;

    private String mPrivacyUrl;
    private String mServiceUrl;
    /**
     * A null or empty value hides the child privacy link; only show sets it.
     */
    private String mChildPrivacyUrl;

    public PrivacyDialog(@NonNull Context context) {
        super(context);

        setContentView(R.layout.ex_dialog_privacy_agreement);
        initView();
    }

    private void initView() {
        mTvServiceAgreement = (TextView) findViewById(R.id.tv_service_agreement);
        mTvServiceAgreement.setOnClickListener(this);
        mTvPrivacyAgreement = (TextView) findViewById(R.id.tv_privacy_agreement);
        mTvPrivacyAgreement.setOnClickListener(this);
        mTvChildPrivacy = (TextView) findViewById(R.id.tv_child_privacy_agreement);
        mTvChildPrivacy.setOnClickListener(this);

        mTvDisagree = (TextView) findViewById(R.id.tv_disagree_close);
        mTvDisagree.setOnClickListener(this);
        mTvAgree = (TextView) findViewById(R.id.tv_agree);
        mTvAgree.setOnClickListener(this);

        TextView tvServiceContent = (TextView) findViewById(R.id.tv_service_content);
        // The tip's placeholder gets an empty string when ConfigManager reports app type "15" and
        // "-设置" for every other type.
        CharSequence serverContent = String.format(getContext().getString(R.string.privacy_tip_content),
                CommonUtil.equals(ConfigManager.getAppType(), "15") ? "" : "-设置");
        tvServiceContent.setText(serverContent);

        UIUtils.trySetRippleBg(mTvServiceAgreement, mTvPrivacyAgreement, mTvDisagree);
    }

    @Override
    public void onBackPressed() {
        // The back key only feeds the double-click listener and never dismisses the dialog itself.
        mKeyBackClickListener.triggerClick();
    }

    /**
     * A single back press shows an exit hint. A press the listener counts as a double click resets
     * the HTTP check state and the user limit time, closes every activity and cancels the hint
     * toast.
     */
    private final XLDoubleClickListener mKeyBackClickListener = new XLDoubleClickListener(2000L) {
        @Override
        protected void onDoubleClick() {
            SettingUtil.resetHttpCheckState();
            UserLimitManager.getInstance().resetLimitTime();
            ActivityCollector.finishAll();

            if (mExitToast != null) {
                mExitToast.cancel();
            }
        }

        @Override
        protected void onSingleClick() {
            mExitToast = ToastUtil.xToast("再按一次退出程序");
        }
    };

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_service_agreement) {
            WhiteCloseWebViewActivity.start(getContext(), mServiceUrl);
        } else if (i == R.id.tv_privacy_agreement) {
            WhiteCloseWebViewActivity.start(getContext(), mPrivacyUrl);
        } else if (i == R.id.tv_child_privacy_agreement) {
            WhiteCloseWebViewActivity.start(getContext(), mChildPrivacyUrl);
        } else if (i == R.id.tv_disagree_close) {
            // Disagreeing closes all activities without writing the flag, so PrivacyDialogUtil
            // will show the dialog again on the next check.
            ActivityCollector.finishAll();
        } else if (i == R.id.tv_agree) {
            // The flag must be written before dismiss, because the dismiss listener set in
            // PrivacyDialogUtil reads it to decide whether to report consent.
            XLDataManager.put(XLDataType.Private, PRIVACY_DIALOG_SHOWED_KEY, "1");
            dismiss();
        }
    }

    /**
     * Use this rather than the plain show(), which would leave the URLs null. Each link reads
     * 《name…》; for example, showLeXue passes an empty appName, which gives 《隐私协议》 and 《服务协议》.
     */
    public void show(String appName, String privacyUrl, String serviceUrl, String childPrivacyUrl) {
        this.mAppName = appName;
        this.mPrivacyUrl = privacyUrl;
        this.mServiceUrl = serviceUrl;
        this.mChildPrivacyUrl = childPrivacyUrl;

        mTvPrivacyAgreement.setText(String.format("《%s隐私协议》", appName));
        mTvServiceAgreement.setText(String.format("《%s服务协议》", mAppName));
        if (!TextUtils.isEmpty(mChildPrivacyUrl)) {
            mTvChildPrivacy.setText(String.format("《%s儿童隐私协议》", mAppName));
            mTvChildPrivacy.setVisibility(View.VISIBLE);
        } else {
            mTvChildPrivacy.setVisibility(View.GONE);
        }

        show();
    }

}
