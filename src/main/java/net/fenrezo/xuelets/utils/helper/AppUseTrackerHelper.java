/*
 * Counts the minutes the app is in use. For students with the eye-protection check enabled, it
 * also shows an EyeProtectAlertDialog over the top activity every mServerIntervalMinute minutes.
 * start builds a one-minute XLCountDownTimer once. Each tick raises the count, posts an
 * EyeProtectTimeChangeEvent and, at a multiple of the interval, sets mShouldShowAlertDialog and
 * calls checkActivityAlive. The flag stays set until showDialog clears it, so if no activity is
 * alive the alert is tried again on the next tick.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.event.EyeProtectTimeChangeEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.xuelets.app.user.personinfo.view.EyeProtectAlertDialog;

public class AppUseTrackerHelper {

    private boolean mIsRunning;
    /**
     * A very long total in milliseconds, so the timer keeps ticking once a minute for 999999
     * minutes.
     */
    private static final long TIME_LEARN_LIMITED = TimeUnit.MINUTES.toMillis(999999);
    private XLCountDownTimer mCountDownTimer;

    private int mServerIntervalMinute = DEFAULT_INTERVAL;
    private boolean mShouldShowAlertDialog = false;
    private int mCountMinuteValue = 0;//累计使用app的时间 分钟

    public static final int DEFAULT_INTERVAL = 45;

    private EyeProtectAlertDialog mEyeProtectAlertDialog;

    private void showDialog(Activity activity) {
        // The flag is cleared first, so a later tick only updates the time on an open dialog until
        // the next interval falls due.
        mShouldShowAlertDialog = false;
        if (mEyeProtectAlertDialog == null) {
            mEyeProtectAlertDialog = new EyeProtectAlertDialog(activity);
            mEyeProtectAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dropping the reference makes the next alert build a new dialog on whatever
                    // activity is then on top.
                    mEyeProtectAlertDialog = null;
                }
            });
        }
        mEyeProtectAlertDialog.setShowTime(mCountMinuteValue);
        if (!mEyeProtectAlertDialog.isShowing()) {
            mEyeProtectAlertDialog.show();
        }
    }

    public void checkActivityAlive() {
        //只对学生端开启
        if (!LoginManager.getInstance().isStudent()) {
            mShouldShowAlertDialog = false;
            return;
        }
        // Both early returns drop a pending alert, so it is not shown later even if the user type
        // or setting changes before the next interval.
        if (!EyeProtectAlertDialog.isEyeProtectAlertChecked()) {
            mShouldShowAlertDialog = false;
            return;
        }
        if (!mShouldShowAlertDialog) {
            return;
        }
        Activity activity = ActivityCollector.getTopActivity();
        if (ContextUtil.isAlive(activity)) {
            showDialog(activity);
        }
    }

    public int getCountMinuteValue() {
        return mCountMinuteValue;
    }

    public void resetCountTimeValue() {
        mCountMinuteValue = 0;
    }

    public void setServerIntervalMinute(int serverIntervalMinute) {
        // Zero or a negative value falls back to DEFAULT_INTERVAL (45), which keeps the modulo in
        // onTick from dividing by zero.
        mServerIntervalMinute = serverIntervalMinute <= 0 ? DEFAULT_INTERVAL : serverIntervalMinute;
    }

    public void start() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new XLCountDownTimer(TIME_LEARN_LIMITED, TimeUnit.MINUTES.toMillis(1)) {
                @Override
                public void onTimeFinish() {

                }

                @Override
                public void onTick(long untilTime, long countDownInterval) {

                    // A tick that reports no remaining time is not counted.
                    if (untilTime == 0)
                        return;

                    mCountMinuteValue++;// time already learned

                    EventBusManager.post(new EyeProtectTimeChangeEvent(mCountMinuteValue));

                    // With an interval of 45, counts 45, 90 and 135 are due. At count 46 with no
                    // pending alert, the tick only refreshes a dialog that is already open.
                    boolean shouldShow = mServerIntervalMinute > 0 && mCountMinuteValue % mServerIntervalMinute == 0;
                    if (mShouldShowAlertDialog || shouldShow) {
                        mShouldShowAlertDialog = true;
                        checkActivityAlive();
                    } else if (mEyeProtectAlertDialog != null && mEyeProtectAlertDialog.isShowing()) {
                        mEyeProtectAlertDialog.setShowTime(mCountMinuteValue);
                    }
                }
            };
        }
        // The timer is created once and reused, and the flag keeps a second start from restarting
        // a timer that is already running.
        if (mIsRunning)
            return;

        mCountDownTimer.start();
        mIsRunning = true;
    }

    public void stop() {
        // mCountMinuteValue is not reset here, so a later start continues from the stopped count;
        // only resetCountTimeValue starts over.
        mIsRunning = false;
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        mShouldShowAlertDialog = false;
    }
}
