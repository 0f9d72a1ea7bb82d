/*
 * Runs password login with saved-account selection and a fallback verification code. Typing a user
 * name looks up a saved login and fills in the password and avatar. At startup, saved logins load
 * on a background task into a drop-down list, and the first one prefills the fields. A submit that
 * passes isCanLogin calls the login API. A failure counts toward MAX_TRY, after which the
 * verification-code row appears. A success branches on the returned user and saves the credentials
 * only on the normal path before handing off to BusinessHelper.
 */
package net.fenrezo.xuelets.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginApi;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.privacy.PrivacyDialogUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.login.LoginBaseActivity;
import net.fenrezo.xuelets.app.user.phonebind.activity.AccountFreezingActivity;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.newclass.StudentTypeChooseActivity;
import net.fenrezo.xuelets.ui.activity.setting.ThirdLoginNotifyWebActivity;
import net.fenrezo.xuelets.ui.widget.custom.LoginInfoView;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

@Route("main/loginPage")
public class LoginActivity extends LoginBaseActivity implements LoginInfoView.LoginInfoViewListener {
    /**
     * Failed requests needed before the verification-code row is shown. try_time counts them for
     * the activity's lifetime, and nothing here resets it.
     */
    private static final int MAX_TRY = 3;
    private static final String VERIFICATION_CHARS = null;
    /**
     * Built lazily in showSelect and reused. It is nulled together with v_logins once the last
     * saved row is deleted while the popup is showing.
     */
    protected PopupWindow popupWindow;
    /**
     * Stays null when no saved logins exist, which makes showSelect return without doing anything.
     */
    protected View v_logins;
    protected int try_time = 0;

    public static void show(Activity activity, int requestCode) {
        XLBaseActivity.show(activity, requestCode, new Intent(), LoginActivity.class);
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Compares the Editable by identity, so only user-name edits react, not edits to the
        // password or code fields. An unknown name clears the avatar and password.
        if (mUserNameEditText != null && s == mUserNameEditText.getEditableText()) {
            String userName = mUserNameEditText.getText().toString();
            XLLogin matchLogin = LoginManager.getInstance().getLoginByLoginUserId(userName);
            if (matchLogin != null) {
                loadHead(matchLogin.getUserIcon());
                mPasswordEditText.setText(matchLogin.getPassword());
            } else {
                loadHead("");
                mPasswordEditText.setText("");
            }
        }
    }

    /**
     * Renders the code bitmap off the main thread and sets it on the given view in onSuccess. A
     * null bitmap leaves the previous image in place.
     */
    protected void createVerificationCode(final String chars, final ImageView iv) {
        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() {
                return code.createBitmap(chars);
            }

            @Override
            protected void onSuccess(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                iv.setImageBitmap(bitmap); // 设置验证码
            }
        }.execute();
    }

    @Override
    protected void initParams() {
        super.initParams();
        final XLApplication xlApplication = (XLApplication) XLApp.get();
        xlApplication.stopAndReleaseTime();
        // 更新客户端版本
        BusinessHelper.updateVersion(this, true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIvPasswordLab.setImageResource(R.drawable.icon_login_password_selector);
        mIvUserNameLab.setImageResource(R.drawable.icon_login_username_selector);
        mIvCodeLab.setImageResource(R.drawable.icon_verification_code_selector);
        mBgContainer.setBackgroundResource(R.drawable.splash_screen_bg);
        mBtnLoginSubmit.setBackgroundResource(R.drawable.selector_default_login_btn);
        mUserNameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_edit_line);
        mPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_edit_line);
        mCodeEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.selector_login_edit_line);
        // Saved logins are loaded only when the layout provides the selector view. Otherwise no
        // drop-down list is ever built.
        if (mIvUserNameSelector != null) {
            loadLogins();
        }
        loadHead("");

        // On Done, the keyboard moves focus to the code field if the verification row is visible.
        // Otherwise it hides the keyboard and submits only when both fields are non-empty.
        // Returning true consumes the action; any other action returns false for default handling.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (mVerificationContainer.getVisibility() == View.VISIBLE) {
                            mCodeEditText.requestFocus();
                            return true;
                        }
                        boolean userNameIsEmpty = TextUtils.isEmpty(mUserNameEditText.getText().toString());
                        boolean passwordIsEmpty = TextUtils.isEmpty(mPasswordEditText.getText().toString());
                        hideKeyboard();
                        if (!userNameIsEmpty && !passwordIsEmpty) {
                            submitLogin();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        PrivacyDialogUtil.showFenreZoYun(this);
    }

    protected void loadLogins() {
        new XLTask<List<XLLogin>>() {
            @Override
            protected List<XLLogin> doInBackground() {
                return LoginManager.getInstance().getLoginList();
            }

            @Override
            protected void onSuccess(List<XLLogin> data) {
                // Returning here leaves v_logins null when the list is null or empty.
                if (CommonUtil.isEmpty(data)) {
                    return;
                }
                v_logins = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_logins, null);
                LinearLayout loginItems = (LinearLayout) v_logins.findViewById(R.id.login_items);
                // Adds one row per saved login, each reporting clicks and deletes back to this
                // activity.
                for (XLLogin login : data) {
                    LoginInfoView liv = LoginInfoView.create(LoginActivity.this);
                    liv.setData(login);
                    liv.setListener(LoginActivity.this);
                    loginItems.addView(liv);
                }
                if (!CommonUtil.isEmpty(data)) {
                    // Prefills the fields and avatar from the first saved entry in the list.
                    mUserNameEditText.setText(data.get(0).getLoginUserId());
                    mPasswordEditText.setText(data.get(0).getPassword());
                    loadHead(data.get(0).getUserIcon());
                }

                int height = getAccountPopWindowHeight(data);

                ViewGroup.LayoutParams layoutParam = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
                // The scroll view may have no layout params yet, so new ones are made with full
                // width and the computed height.
                if (layoutParam == null) {
                    layoutParam = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
                } else {
                    layoutParam.height = height;
                }
                v_logins.findViewById(R.id.scroll_view).setLayoutParams(layoutParam);
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_forgot_password:
                PutAccountActivity.start(this);
                break;
            case R.id.login_reset_verification_code:
                // Regenerates the code image on request, using the same characters as at startup.
                createVerificationCode(VERIFICATION_CHARS, mIvRefreshCode);
                break;
            case R.id.fl_splash_content:
                hideKeyboard();
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.select:
                showSelect();
                break;
            case R.id.tv_new_student:
                StudentTypeChooseActivity.start(this);
                break;

            default:
                // Ids not handled here fall through to the base class's click handling.
                super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化验证码
        createVerificationCode(VERIFICATION_CHARS, mIvRefreshCode);
    }

    @Override
    public void onDeleteClick(LoginInfoView loginInfoView) {
        // Removes the row from the popup and the entry from LoginManager's stored list. The fields
        // are cleared only if they hold the deleted account.
        String loginUserId = loginInfoView.getLogin().getLoginUserId();
        LinearLayout loginItems = (LinearLayout) v_logins.findViewById(R.id.login_items);
        loginItems.removeView(loginInfoView);
        LoginManager.getInstance().deleteLogin(loginUserId);
        if (loginUserId.equals(mUserNameEditText.getText().toString())) {
            mUserNameEditText.setText("");
            mPasswordEditText.setText("");
        }
        // With no rows left, the popup is dismissed and both references dropped, but only if it is
        // showing. With one row, the scroll view shrinks to 44dp.
        if (loginItems.getChildCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                v_logins = null;
                popupWindow = null;
            }
        } else if (loginItems.getChildCount() == 1) {
            ViewGroup.LayoutParams layoutParam = v_logins.findViewById(R.id.scroll_view).getLayoutParams();
            if (layoutParam == null) {
                layoutParam = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(44));
            } else {
                layoutParam.height = DisplayUtil.dip2px(44);
            }
            v_logins.findViewById(R.id.scroll_view).setLayoutParams(layoutParam);
        }
    }

    protected void showSelect() {
        if (v_logins == null) {
            return;
        }
        // Width is the user-name field's width plus 4dp, fixed when the popup is first created.
        // The final true makes the popup focusable.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(v_logins, mUserNameEditText.getWidth() + DisplayUtil.dip2px(4),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_white_bg_shadow));
        }
        // The actual showAsDropDown below the user-name field is deferred to
        // PopWindowUtils.safePopWindow through this callback.
        PopWindowUtils.safePopWindow(this, mUserNameEditText, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                popupWindow.showAsDropDown(mUserNameEditText, 0, 0);
            }
        });
    }

    protected void startLogin(final String userName, final String password) {
        // The loading dialog is dismissed first thing in both callbacks below.
        displayLoadingDlg(R.string.login_loginning);
        // Produces text like "[Android]<release>[Model]<brand> <model><device>". Note there is no
        // space between model and device.
        String loginDescription = "[Android]" + android.os.Build.VERSION.RELEASE + "[Model]" + android.os.Build.BRAND
                + " " + android.os.Build.MODEL + android.os.Build.DEVICE;
        String loginType = "2";

        LoginApi.ready.startLogin(userName, password, loginType, loginDescription, DeviceUtil.getDeviceId()).requestV2(this, new ReqCallBackV2<RE_Login>() {
            @Override
            public void onReqFailed(String errorMessage, String code) {
                dismissLoadingDlg();
                // Code 107 opens the account-freezing screen and returns early, so it shows no
                // error and does not count as a failed try.
                if (CommonUtil.equals(code, "107")) {
                    AccountFreezingActivity.start(LoginActivity.this);
                    return;
                }
                // Messages containing that phrase go to a popup anchored on rootView; all others
                // are shown as a toast.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("云家校")) {
                    ConstantHelper.showYunFamilyPop(LoginActivity.this, rootView, errorMessage);
                } else {
                    showOpenApiErrorToast(errorMessage);
                }
                // Pre-increment means the third failure gives 3 >= 3, so the verification row
                // appears from then on.
                if (++try_time >= MAX_TRY) {
                    mVerificationContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReqSuccess(RE_Login response) {
                dismissLoadingDlg();
                M_User user = response.getUser();
                if (user != null) {
                    // An empty user id or a null user only shows a toast; no credentials are
                    // stored in either case.
                    if (TextUtils.isEmpty(user.getUserid())) {
                        ToastUtil.toastBottom(LoginActivity.this, "用户ID为空，请联系客服");
                        return;
                    }
                    // Education duties and SCHOOL_MANAGER open the download screen and stop here,
                    // before the login is saved.
                    if (LoginManager.isEducation(user.getDutyId()) || TextUtils.equals("SCHOOL_MANAGER", user.getDutyId())) {
                        DownloadYunManagerActivity.show(LoginActivity.this);
                        return;
                    }

                    // An http docking URL opens that page instead of finishing login here.
                    if (FormatUtils.isHttp(response.dockingUrl)) {
                        ThirdLoginNotifyWebActivity.start(LoginActivity.this, response.dockingUrl);
                        return;
                    }

                    // Only this path stores the response, user name and password. It does so
                    // before BusinessHelper routes on the numeric status, duty and password type.
                    LoginManager.getInstance().setLoginInfo(response, userName, password);
                    String dutyId = user.getDutyId();
                    // The status value is converted with ConvertUtil.toInt before it is handed to
                    // processLoginResult.
                    int status = ConvertUtil.toInt(user.getStatus());
                    BusinessHelper.processLoginResult(LoginActivity.this, status, dutyId, response.getPasswordType(), false);

                } else {
                    ToastUtil.toastBottom(LoginActivity.this, "获取不到用户信息，请联系客服");
                }
            }
        });
    }

    protected void submitLogin() {
        // isCanLogin comes from the base class and gates every submit, both from the button and
        // from the keyboard's Done action.
        if (!isCanLogin()) {
            return;
        }
        startLogin(mUserNameEditText.getText().toString(), mPasswordEditText.getText().toString());
    }

    @Override
    public void onClick(LoginInfoView loginInfoView) {
        // Copies the chosen row into the fields and avatar, then closes the popup if it is open.
        mUserNameEditText.setText(loginInfoView.getLogin().getLoginUserId());
        mPasswordEditText.setText(loginInfoView.getLogin().getPassword());
        loadHead(loginInfoView.getLogin().getUserIcon());
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public int getDefaultResId() {
        // Student splash background mipmap supplied to the base activity as its default resource.
        return R.mipmap.bg_splash_student_default;
    }
}
