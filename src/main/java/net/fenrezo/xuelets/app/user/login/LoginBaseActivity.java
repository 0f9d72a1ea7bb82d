/*
 * Base login screen that binds account, password and verification-code fields, a cached splash
 * background, an avatar and a privacy-agreement toggle. It keeps the submit button and the field
 * icons in step with the input. Every text change and focus change in the three fields calls
 * updateUI, which recomputes enabled states from isLoginEnable and the current focus. isCanLogin
 * repeats the same checks with one toast per failure and also requires the privacy agreement to be
 * selected; onResume reloads that agreement state from settings. Subclasses supply the fallback
 * background through getDefaultResId and can use loadHead and getAccountPopWindowHeight for
 * account selection.
 */
package net.fenrezo.xuelets.app.user.login;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.biz.PrivacyUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.xuelets.app.user.R;

public abstract class LoginBaseActivity extends XLBaseActivity implements TextWatcher, ClearEditText.ClearEditTextListener, View.OnFocusChangeListener {
    /**
     * 账号冻结时系统返回的code
     */
    public static final String ACCOUNT_FREEZING_CODE = "107";
    /**
     * Caps the number of rows getAccountPopWindowHeight counts, however many accounts are passed.
     */
    private static final int MAX_ACCOUNT_WINDOW_VISIBLE_ROW = 3;
    /**
     * Shown when there is no head URL, while a head image loads, and when the load fails.
     */
    private static final int DEFAULT_LOGIN_AVATAR = R.mipmap.icon_login_header_default;

    protected View mVerificationContainer;
    protected ImageView mIvCodeLab;
    protected ImageView mIvPasswordLab;
    protected ImageView mIvUserNameLab;
    protected View mBgContainer;
    protected Code code;
    protected ClearEditText mPasswordEditText;
    protected LinearLayout mContainerViewGroup;
    protected View mViewHeadContainer;
    protected TextView mTvForgetPassword;
    protected Button mBtnLoginSubmit;
    protected ClearEditText mUserNameEditText;
    protected ClearEditText mCodeEditText;
    protected ImageView mIvRefreshCode;
    protected ImageView mIvUserNameSelector;
    protected ImageView mIvUserHeader;
    protected TextView mTvNewStudent;
    protected ImageView mImageView;
    protected TextView mTvPrivacyAgreement;
    protected ImageOption mHeaderImageOption;

    /**
     * Rebuilds the splash cache path from the cache download dir, a splash folder, the MD5 of the
     * image URL and that URL's extension. Returns null when splashImage is null or no file exists
     * at that path.
     */
    private Bitmap getImageBitmap(SplashHelper.RE_SplashImage splashImage) {
        File file = null;
        if (splashImage != null) {
            String root = XLFileManager.getDownloadDir(XLDataType.Cache);
            String dirPath = root + "/splash/";
            String path = String.format("%s/%s.%s", dirPath, MD5Util.md5(splashImage.imageUrl), XLFileExtension.getFileExtension(splashImage.imageUrl));
            file = new File(path);
        }
        if (file != null && file.exists()) {
            int height = DisplayUtil.getScreenHeight();
            // A non-positive screen height falls back to 1920 so the decode always gets a positive
            // bound.
            if (height <= 0) {
                height = 1920;
            }
            return BitmapUtil.getBitmapFromFile(file, DisplayUtil.getScreenWidth(), height);
        }
        return null;
    }

    /**
     * 加载缓存的启动页背景，没有缓存时用默认的背景
     */
    private void loadBgCache() {
        // Reads the splash record cached as JSON under this key; a null result means nothing is
        // cached.
        SplashHelper.RE_SplashImage re_splashImage = XLDataManager.getAsObjectByJson(XLDataType.Cache,
                "system/startupImageRESULT_SPLASH", SplashHelper.RE_SplashImage.class);
        Bitmap bitmap = null;
        if (re_splashImage != null) {
            bitmap = getImageBitmap(re_splashImage);
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            // Used when there is no cached record or its image file could not be found or decoded.
            mImageView.setImageDrawable(getResources().getDrawable(getDefaultResId()));
        }
    }

    /**
     * 将背景图上移屏幕高度的40%
     */
    private void setTopImageY() {
        float screenHeight = DisplayUtil.getScreenHeight();
        float percent = 0.4f;
        // Example: a 2000 px tall screen gives an offset of 800, so the image moves up by 800 px.
        int offset = (int) (screenHeight * percent);
        mImageView.setTranslationY(-offset);
    }

    private void updateUI() {
        // Focus is read so that an empty field's icon still shows as enabled while the user is in
        // it.
        View focusView = getCurrentFocus();
        mBtnLoginSubmit.setEnabled(isLoginEnable());
        mIvUserNameLab.setEnabled(!UIUtils.isTextViewEmpty(mUserNameEditText) || focusView == mUserNameEditText);
        mIvPasswordLab.setEnabled(!UIUtils.isTextViewEmpty(mPasswordEditText) || focusView == mPasswordEditText);
        //模拟compoundDrawables selector状态
        boolean iconSelected = code != null && CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString());
        // The code icon turns on only once the typed text matches the current code, ignoring case,
        // or while its field has focus. A null code never matches.
        mIvCodeLab.setEnabled(iconSelected || focusView == mCodeEditText);
    }


    @Override
    public void afterTextChanged(Editable s) {
        updateUI();
    }

    protected int getAccountPopWindowHeight(List accountList) {
        int height = 0;
        int rowHeight = DisplayUtil.dip2px(44);
        if (CommonUtil.isEmpty(accountList)) {
            return 0;
        }

        // Each row is 44 dp. Example: 5 accounts give 3 × 44 dp and 2 accounts give 2 × 44 dp; a
        // null or empty list returns 0 before this point.
        height = Math.min(accountList.size(), MAX_ACCOUNT_WINDOW_VISIBLE_ROW) * rowHeight;

        return height;
    }


    protected void hideKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.fl_splash_content);
        mImageView = (ImageView) bindView(R.id.iv_splash);
        mBgContainer = bindView(R.id.bg_container);
        mIvUserNameLab = (ImageView) bindView(R.id.iv_login_name_lab);
        mIvPasswordLab = (ImageView) bindView(R.id.iv_login_password_lab);
        mIvCodeLab = (ImageView) bindView(R.id.iv_code_lab);
        mIvRefreshCode = (ImageView) bindViewWithClick(R.id.login_reset_verification_code);
        mTvForgetPassword = (TextView) bindViewWithClick(R.id.login_forgot_password);
        mIvUserHeader = (ImageView) bindViewWithClick(R.id.iv_login_userHead);
        mIvUserNameSelector = (ImageView) bindViewWithClick(R.id.select);
        mContainerViewGroup = (LinearLayout) bindView(R.id.ll_login_container);
        mBtnLoginSubmit = (Button) bindViewWithClick(R.id.login_submit);

        mVerificationContainer = bindView(R.id.login_verification_code_pan);
        mUserNameEditText = (ClearEditText) bindView(R.id.login_id);
        mPasswordEditText = (ClearEditText) bindView(R.id.login_password);
        mCodeEditText = (ClearEditText) bindView(R.id.login_verification_code);
        mViewHeadContainer = findViewById(R.id.fl_login_userContainer);

        // The circular shadow background is applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mViewHeadContainer.setBackgroundResource(R.drawable.circle_shadow_2b2b2b_43);
        }

        // Only these two fields report clears; onClear empties the password when the account field
        // is cleared.
        mUserNameEditText.setClearEditTextListener(this);
        mPasswordEditText.setClearEditTextListener(this);

        // All three fields share this activity as TextWatcher and focus listener, so any edit or
        // focus move re-runs updateUI.
        mUserNameEditText.addTextChangedListener(this);
        mPasswordEditText.addTextChangedListener(this);
        mCodeEditText.addTextChangedListener(this);

        mUserNameEditText.setOnFocusChangeListener(this);
        mPasswordEditText.setOnFocusChangeListener(this);
        mCodeEditText.setOnFocusChangeListener(this);

        mTvNewStudent = (TextView) bindViewWithClick(R.id.tv_new_student);
        mHeaderImageOption = new ImageOption();
        mHeaderImageOption.setErrorDrawableId(DEFAULT_LOGIN_AVATAR);
        mHeaderImageOption.setLoadingDrawableId(DEFAULT_LOGIN_AVATAR);

        mTvPrivacyAgreement = (TextView) bindView(R.id.tv_privacy_agreement);
        PrivacyUtil.privacyText(mTvPrivacyAgreement);

        // Must be set before updateUI, which reads it for the code icon and, through
        // isLoginEnable, whenever the verification panel is visible.
        code = Code.getInstance();
        loadBgCache();
        updateUI();
        // The background offset is applied once, here, from the screen height at this moment.
        setTopImageY();

    }

    /**
     * Checks run in order and stop at the first failure with a toast. The code checks apply only
     * while the verification panel is visible. The privacy agreement is checked last and only
     * here, not in isLoginEnable.
     */
    protected boolean isCanLogin() {
        if (UIUtils.isTextViewEmpty(mUserNameEditText)) {
            ToastUtil.xToast("请输入账号");
            return false;
        }

        if (UIUtils.isTextViewEmpty(mPasswordEditText)) {
            ToastUtil.xToast("请输入密码");
            return false;
        }

        if (mVerificationContainer.getVisibility() == View.VISIBLE && UIUtils.isTextViewEmpty(mCodeEditText)) {
            ToastUtil.xToast("请输入验证码");
            return false;
        }

        if (mVerificationContainer.getVisibility() == View.VISIBLE && !CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString())) {
            ToastUtil.xToast("验证码错误");
            return false;
        }

        if (!mTvPrivacyAgreement.isSelected()) {
            ToastUtil.xToast("请先同意服务协议和隐私协议");
            return false;
        }
        return true;
    }

    /**
     * The same field checks as isCanLogin, without toasts or the privacy check; updateUI uses the
     * result to enable the submit button.
     */
    protected boolean isLoginEnable() {
        if (UIUtils.isTextViewEmpty(mUserNameEditText)) {
            return false;
        }

        if (UIUtils.isTextViewEmpty(mPasswordEditText)) {
            return false;
        }

        if (mVerificationContainer.getVisibility() == View.VISIBLE && UIUtils.isTextViewEmpty(mCodeEditText)) {
            return false;
        }

        if (mVerificationContainer.getVisibility() == View.VISIBLE && !CommonUtil.equalsIgnoreCase(code.getCode(), mCodeEditText.getText().toString())) {
            return false;
        }
        return true;
    }


    /**
     * Returns without effect if the avatar view is missing and shows the default avatar for an
     * empty URL. Otherwise the image loads asynchronously, with mHeaderImageOption supplying the
     * default avatar as the loading and error drawable. Both callbacks check the view again before
     * use.
     */
    protected void loadHead(String headUrl) {
        if (mIvUserHeader == null) {
            return;
        }
        if (TextUtils.isEmpty(headUrl)) {
            mIvUserHeader.setImageResource(DEFAULT_LOGIN_AVATAR);
            return;
        }
        ImageManager.loadDrawable(LoginBaseActivity.this, headUrl, new ILoadingCallback() {

            @Override
            public void onFail() {
                if (mIvUserHeader != null) {
                    mIvUserHeader.setImageResource(DEFAULT_LOGIN_AVATAR);

                }
            }

            @Override
            public void onSuccess(Drawable res, Bitmap bitmap) {
                if (mIvUserHeader != null) {
                    mIvUserHeader.setImageDrawable(res);
                }
            }
        }, mHeaderImageOption);
    }

    @Override
    public void onClear(ClearEditText et) {
        if (et == mUserNameEditText) {
            // Clearing the account also empties the password; clearing the password leaves the
            // account untouched.
            mPasswordEditText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar cutout handling is applied before super.onCreate.
        StatusBarUtil.fitCutSpace(LoginBaseActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_login_base);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so an agreement accepted on another screen shows here; with
        // no stored value the toggle stays unselected.
        mTvPrivacyAgreement.setSelected(SettingUtil.getBoolean("SET_IS_READ_PRIVACY", false));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Drawable that loadBgCache shows when no cached splash image can be used.
     */
    public abstract int getDefaultResId();
}
