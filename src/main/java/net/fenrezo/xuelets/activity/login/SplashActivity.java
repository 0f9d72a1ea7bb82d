/*
 * Acts as the launch screen: half a second after it appears, it tries to sign in again with the
 * user id and password saved in settings. It then routes to the main screen, the login screen or a
 * first-time setup screen. The delayed login is a posted Runnable that onPause removes and
 * onResume posts again until it has started, so the login begins only while the screen is in
 * front. After a successful login, the user's status and duty id pick the next screen, and this
 * screen finishes in every outcome.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.setting.ParentInitActivity;
import net.fenrezo.xuelets.activity.setting.UserInitActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLMainControlCenter;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_Login;

public class SplashActivity extends BaseActivity {

    protected Intent intent;

    private final Handler mHandler = new Handler();
    private Runnable mLoginRunnable;
    /**
     * Set when the Runnable runs, so later resumes do not post the login a second time.
     */
    private boolean mLoginStarted;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);

         // The login starts half a second after creation. The posted Runnable keeps a reference to
         // this activity until it runs or the screen pauses.
         mLoginRunnable = new Runnable() {
                    @Override
                    public void run() {
                      mLoginStarted = true;
                      startLogin();
                    }
                };
         // onResume runs right after onCreate and removes and reposts this same Runnable, so the
         // 500 ms are counted from the first resume.
         mHandler.postDelayed(mLoginRunnable, 500);
        // 更新消息提醒数据
        XLMainControlCenter.getInstance(SplashActivity.this).setUnRead(true);
        XLMainControlCenter.getInstance(SplashActivity.this).startTimer();
    }

    public static void show(Activity context, String fromPush, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("fromPush", fromPush);
        show(context, requestCode, intent, SplashActivity.class);
    }

    final void startLogin() {
        String phone;
        String pwd;
        pwd = SettingUtil.getUserPwd();
        phone = SettingUtil.getUserId();
        boolean isLogin = SettingUtil.isLogin();
        // All three must hold to try a saved login: a missing id, a missing password or a cleared
        // login flag each go straight to the login screen.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || isLogin == false) {
            LoginActivity.show(this, 3);
            finish();
        } else {
           login(phone, pwd);
        }
    }

    @Override
    protected void initParams() {
        intent = getIntent();
    }

    @Override
    protected void initViews() {

    }

    public static void show(Activity context, int requestCode) {
        show(context, requestCode, new Intent(), SplashActivity.class);
    }

    public static void show(Activity context, int requestCode, boolean isClick) {
        Intent intent = new Intent();
        intent.putExtra("isClick", isClick);
        show(context, requestCode, intent, SplashActivity.class);
    }


    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mLoginRunnable);
        JPushInterface.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposting only before the Runnable has run restarts the full 500 ms wait after each
        // return to the screen; once login has begun, it is not repeated.
        if (mLoginRunnable != null && !mLoginStarted) {
            mHandler.removeCallbacks(mLoginRunnable);
            mHandler.postDelayed(mLoginRunnable, 500);
        }
        JPushInterface.onResume(this);

    }

    protected void tryLogin() {
        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        if (user == null) {
            LoginActivity.show(this, 3);
        } else {
            String status = user.getStatus();
            String dutyId = (user.getDutyId());

            // Status "1" goes straight to the main screen; a null status matches neither "1" nor
            // "0" and falls to the last branch.
            if ("1".equals(status)) {
                MainActivity.show(this, 2, R.layout.ac_main, false);
            } else if ("0".equals(status)) {
                // With status "0", teachers and students are sent back to the login screen, while
                // any other duty id, null included, goes to the main screen.
                if ("TEACHER".equals(dutyId)) {
                    LoginActivity.show(this, 3);
                } else if ("STUDENT".equals(user.getDutyId())) {
                    LoginActivity.show(this, 3);
                } else {
                    MainActivity.show(this, 2, R.layout.ac_main, false);
                }
            } else {
                // Any other status routes by duty id to setup: teachers to UserInitActivity with
                // request code 11, parents to ParentInitActivity and students to UserInitActivity,
                // both with 63; other roles go to the main screen.
                if ("TEACHER".equals(user.getDutyId())) {
                    UserInitActivity.show(this, 11);
                } else if ("PARENT".equals(user.getDutyId())) {
                    //家长流程
                    ParentInitActivity.show(this, 63);
                } else if ("STUDENT".equals(user.getDutyId())) {
                    //学生流程
                    UserInitActivity.show(this, 63);
                } else {
                    MainActivity.show(this, 2, R.layout.ac_main, false);
                }
            }
        }
        // Runs after every branch, including a null user, so the splash never stays under the next
        // screen.
        finish();
    }

    private void login(String phone, String pwd) {
        XLApiHelper.getInstance(this).startLogin(phone, pwd, new ReqCallBack<RE_Login>() {
            @Override
            public void onReqSuccess(RE_Login result) {
                // The response is stored before tryLogin reads the user back from XLLoginHelper,
                // so this order is required.
                XLLoginHelper.getInstance().setLoginInfo(result);
                tryLogin();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Any failure, whatever its message, falls back to the login screen and closes the
                // splash.
                LoginActivity.show(SplashActivity.this, 3);
                finish();
            }
        });
    }
}
