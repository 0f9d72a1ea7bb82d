/*
 * Measures a breath through the microphone and lets the user publish it as a vital capacity
 * record. After the start tap, audio permission is requested and BlowManager is started, and it
 * reports back through start, change, stop and failed. change keeps the latest capped amplitude in
 * value, while a 50 ms timer rolls the displayed count now toward it. The title's right text
 * uploads value, posts a GrownRefreshEvent, returns RESULT_OK and may route to the main page.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.text.DecimalFormat;
import java.util.TimerTask;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.helper.TimerHelper;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.BlowManager;
import net.fenrezo.app.growup.util.GrownUpApi;

@Route("growUp/vitalCapacity")
public class HealthVitalCapacityActivity extends XLBaseNotifyActivity implements BlowManager.ChangeStateListener {

    XLActionbarLayout mActionBarPublish;
    TextView mTvVitalCapacitySize;
    TextView mTvVitalCapacityTip;
    TextView mTvVitalCapacityStart;

    BlowManager mBlowManager;
    TimerHelper mTimerHelper;
    private boolean mIsJumpMain;

    /**
     * Upper bound for value. With the 0000 pattern, counts above 9999 just show more digits, up to
     * six.
     */
    public final static int MAX = 999999;

    /**
     * Set while BlowManager reports recording. onStopRollText stops the timer only after stop
     * clears this flag.
     */
    public boolean isStart = false;

    /**
     * value is the target from the latest amplitude; now is the count on screen, stepped toward
     * value by changeText.
     */
    public int value = 0;

    public int now = 0;

    public final static int REQUEST_CODE_VITAL_CAPACITY = 1;

    public static void start(Activity activity, int requestCode) {
        Intent starter = new Intent(activity, HealthVitalCapacityActivity.class);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Uses REQUEST_CODE_VITAL_CAPACITY, which is one of the codes that make HealthRecordActivity
     * close on RESULT_OK.
     */
    public static void start(Activity activity) {
        Intent starter = new Intent(activity, HealthVitalCapacityActivity.class);
        activity.startActivityForResult(starter, REQUEST_CODE_VITAL_CAPACITY);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mTimerHelper = new TimerHelper();
        mBlowManager = new BlowManager(this);
        if (mIsFromNotification) {
            // Read only when opened from a notification; otherwise the flag stays false and no
            // jump follows publishing.
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        }
    }

    @Override
    protected void initViews() {
        mActionBarPublish = (XLActionbarLayout) bindView(R.id.action_bar_publish);
        mTvVitalCapacitySize = (TextView) bindView(R.id.tv_vital_capacity_size);
        mTvVitalCapacityTip = (TextView) bindView(R.id.tv_vital_capacity_tip);
        mTvVitalCapacityStart = (TextView) bindViewWithClick(R.id.tv_vital_capacity_start);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvVitalCapacityStart) {


            XLPermissionHelper.requestRecordAudioPermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
                @Override
                public void onResult(boolean isSuccess) {
                    mTvVitalCapacityTip.setVisibility(View.GONE);
                    mTvVitalCapacityStart.setVisibility(View.GONE);
                    // These steps run for either value of isSuccess.
                    mTvVitalCapacitySize.setText("0000");
                    // 需要先等响应 RequestPermission 后再调录音功能
                    startPush();
                }
            });


        } else if (v.getId() == R.id.title_right_text) {
            // now only rises above 0 once value has been above 0 on a tick, so uploading is
            // refused until a breath has shown.
            if (now == 0) {
                ToastUtil.shortShow(this, "请先吹口气");
            } else {
                uploadData();
            }
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void onStopRollText() {
        if (!isStart) {
            // Runs on every tick once now reaches value. While recording continues, the timer
            // keeps going so a later, larger value can roll on.
            mTimerHelper.stopTimer();
            mTvVitalCapacityStart.setVisibility(View.VISIBLE);
            mTvVitalCapacityStart.setText("再试一次");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimerHelper.stopTimer();
        mBlowManager.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_capacity);
        setStatusBarColor(-11943099);

    }

    public void startPush() {
        mBlowManager.start();

    }

    @Override
    public void start() {
        isStart = true;
        now = 0;
        value = 0;
        // The first tick comes after 100 ms, then one every 50 ms. TimerTask runs off the UI
        // thread, so the text update is posted back to it.
        mTimerHelper.startTimer(new TimerTask() {
            @Override
            public void run() {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeText();
                    }
                });
            }
        }, 100, 50);
    }

    private void changeText() {
        // The step size depends on the gap: under 10 it moves by 1, under 111 by 11, otherwise by
        // 111. For value 250 from 0 the count goes 111, 222, 233, 244, then by ones to 250.
        if (value - now < 10) {
            now = now + 1;
        } else if (value - now < 111) {
            now = now + 11;
        } else {
            now = now + 111;
        }

        // A gap of zero or less still adds 1, so the clamp sets now back to value. This also makes
        // the display drop at once when value falls.
        if (now > value) {
            now = value;
            onStopRollText();
        }
        // Pads to four digits, so 45 shows as 0045.
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        mTvVitalCapacitySize.setText(decimalFormat.format(now));
    }

    @Override
    public void change(double amplitudeBD) {
        // The amplitude is truncated to int and capped at MAX; the timer picks up the new target
        // on its next tick.
        value = Math.min(MAX, (int) amplitudeBD);
        Log.d("Health", "change " + amplitudeBD);
    }

    @Override
    public void stop() {
        isStart = false;
    }

    @Override
    public void failed() {
        ToastUtil.xToast("初始化音频设备失败");
        mTvVitalCapacityTip.setVisibility(View.VISIBLE);
        mTvVitalCapacityStart.setVisibility(View.VISIBLE);
    }

    private void uploadData() {
        displayLoadingDlg("正在发布中...");

        // Sends value, the captured target, rather than the displayed now, with 4 as the second
        // argument.
        GrownUpApi.ready.addHealth(LoginManager.getInstance().getChildrenStudentId(), 4, String.valueOf(value), "", "")
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(HealthVitalCapacityActivity.this, "肺活量发布成功");
                        EventBusManager.post(new GrownRefreshEvent());
                        // RESULT_OK is set before finish so the caller receives it; the route jump
                        // runs after finish is requested.
                        setResult(RESULT_OK);
                        finish();
                        checkJumpAfterPublish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                    }
                });
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }
}
