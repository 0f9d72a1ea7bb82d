/*
 * Splash screen that either steps aside when the main screen is already running, or shows the
 * splash image and then hands off to a login path. onCreate decides which path to take. If the
 * main screen is running, it finishes at once and calls actionWhenMainExist, and mIsMainExist
 * makes initViews return without building anything. Otherwise it stores any push data from the
 * launching intent, and initViews binds the splash animation and schedules startLogin after one
 * second. startLogin also runs on a tap of the splash content and picks freeLogin for a logged-in
 * user or turn2LoginActivity otherwise.
 */
package net.fenrezo.xuelets.app.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.push.CommonPushUtils;
import net.fenrezo.android.common.push.PushEntity;
import net.fenrezo.android.common.push.XLPushRouteProvider;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonBusinessHelper;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.helper.SplashHelper;
import net.fenrezo.xuelets.app.user.R;

public abstract class SplashBaseActivity extends XLBaseActivity {


    protected boolean mIsMainExist;  //MainActivity是否已经启动
    protected SplashHelper mSplashHelper;

    /**
     * Kept in a field so onDestroy can remove this same instance from the executor.
     */
    private Runnable mFreeLoginRunnable = new Runnable() {
        @Override
        public void run() {
            startLogin();
        }
    };


    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // True only when onCreate took the running-main path, which sets no layout, so no views
        // are looked up.
        if (mIsMainExist) {
            return;
        }
        bindViewWithClick(R.id.fl_splash_content);
        mSplashHelper = new SplashHelper();
        mSplashHelper.setIdResId(getResId());
        ImageView imageView = (ImageView) findViewById(R.id.iv_splash);
        TextView tvSplashArea = (TextView) findViewById(R.id.tv_splash_areaName);
        TextView tvSplashBrandName = (TextView) findViewById(R.id.tv_splash_brandName);
        TextView tvSplashSchoolName = (TextView) findViewById(R.id.tv_splash_schoolName);
        mSplashHelper.bindAnimView(imageView, tvSplashArea, tvSplashBrandName, tvSplashSchoolName);
        mSplashHelper.getSplashImage();
        //1秒后自动进入登录流程
        XLExecutor.runOnUiThread(mFreeLoginRunnable, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.fl_splash_content) {
            startLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition sets the flag that initViews checks later.
        if (mIsMainExist = XLRouteHelper.isMainActivityStarted()) {
            // super.onCreate is still called on this path even though the activity finishes
            // immediately.
            super.onCreate(savedInstanceState);
            finish();  //finish 后面的语句还是会执行。
            actionWhenMainExist();
            return;
        }

        StatusBarUtil.fitCutSpace(SplashBaseActivity.this);
        CommonBusinessHelper.initOnFirstActivity(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash_base);
        saveIfWakeFromPush();

    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable keeps startLogin from firing after the activity is gone.
        XLExecutor.removeCallback(mFreeLoginRunnable);
        super.onDestroy();
    }

    protected void startLogin() {
        if (!ContextUtil.isAlive(this)) {   //在未destory的情况下再启动
            return;
        }
        if (CommonBusinessHelper.isUserLogin()) {
            freeLogin();
        } else {
            turn2LoginActivity();
        }
    }

    private void saveIfWakeFromPush() {
        PushEntity pushEntity = getPushExtra();
        if (pushEntity != null) {
            // A parsed push payload is stored as JSON under PUSH_ENTITY_JSON_STR. Without a
            // payload, a wake from push only stores the string "true" under RYConversationList.
            XLPushRouteProvider.get().put("PUSH_ENTITY_JSON_STR", JsonUtil.objectToJson(pushEntity));
        } else if (CommonPushUtils.isWakeFromPush(getIntent())) {
            XLPushRouteProvider.get().put("RYConversationList", Boolean.TRUE.toString());
        }
    }

    protected PushEntity getPushExtra() {
        String pushJsonStr = getIntent().getStringExtra("JMessageExtra");
        // A missing or empty extra returns null, which sends saveIfWakeFromPush to its wake-flag
        // branch.
        return TextUtils.isEmpty(pushJsonStr) ? null : PushEntity.parseFromPushJsonStr(pushJsonStr);
    }


    protected abstract void freeLogin();

    protected abstract void turn2LoginActivity();

    /**
     * Passed to SplashHelper.setIdResId before the splash views are bound.
     */
    protected abstract int getResId();

    protected abstract void actionWhenMainExist();

}
