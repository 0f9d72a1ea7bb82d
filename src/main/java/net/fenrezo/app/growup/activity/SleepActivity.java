/*
 * Lets the user set a bedtime and a wake-up time with one hour-and-minute picker, then publishes
 * both through the growth API. Initial times arrive as "HH:mm" strings from notification
 * parameters or from the launching Intent. They are parsed into millisecond values that the picker
 * and the request share. A missing string leaves that field's default value and its label
 * untouched. Each tap on a time label reopens the shared picker for that field.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.util.GrownUpApi;

@Route("growUp/sleep")
public class SleepActivity extends XLBaseNotifyActivity {

    private TextView mTextViewSleep;
    private TextView mTextViewWake;
    private TimePickerView mTimePickerView;
    public static final int REQUEST_CODE_SLEEP = 4;
    /**
     * These select which of the two times createDateDialog edits.
     */
    private static final int PARAM_TYPE_SLEEP = 1;
    private static final int PARAM_TYPE_WAKE_UP = 2;
    /**
     * Defaults used when no bedtime or wake-up string arrives. The picker then opens at these
     * values, and addHealth sends them if the user picks nothing.
     */
    private long mSleepTime = 631202400000L;
    private long mWakeTime = 3600000 * 3L;
    private static final String PARAM_SLEEP_TIME_NIGHT = "PARAM_SLEEP_TIME_NIGHT";
    private static final String PARAM_SLEEP_TIME_MORNING = "PARAM_SLEEP_TIME_MORNING";
    private String mMorning;
    private String mNight;
    private boolean mIsJumpMain;

    public static void start(Activity activity, String night, String morning) {
        Intent intent = new Intent(activity, SleepActivity.class);
        intent.putExtra(PARAM_SLEEP_TIME_MORNING, morning);
        intent.putExtra(PARAM_SLEEP_TIME_NIGHT, night);
        activity.startActivityForResult(intent, REQUEST_CODE_SLEEP);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mMorning = getNotifyParam("PARAM_TYPE_HEALTH_SLEEP_MORNING");
            mNight = getNotifyParam("PARAM_TYPE_HEALTH_SLEEP_NIGHT");
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            mMorning = getIntent().getStringExtra(PARAM_SLEEP_TIME_MORNING);
            mNight = getIntent().getStringExtra(PARAM_SLEEP_TIME_NIGHT);
        }
        // Empty or null strings skip parsing, so the field defaults stay in place.
        if (!TextUtils.isEmpty(mMorning)) {
            mWakeTime = getSleepTime(mMorning);
        }
        if (!TextUtils.isEmpty(mNight)) {
            mSleepTime = getSleepTime(mNight);
        }
    }

    @Override
    protected void initViews() {
        mTextViewSleep = bindViewWithClick(R.id.tv_sleep_time);
        mTextViewWake = bindViewWithClick(R.id.tv_wake_up_time);
        // One picker serves both labels, and createDateDialog reconfigures it each time it opens.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        if (!TextUtils.isEmpty(mMorning)) {
            mTextViewWake.setText(mMorning);
        }
        if (!TextUtils.isEmpty(mNight)) {
            mTextViewSleep.setText(mNight);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sleep_time) {
            createDateDialog(PARAM_TYPE_SLEEP);
        } else if (id == R.id.tv_wake_up_time) {
            createDateDialog(PARAM_TYPE_WAKE_UP);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            addHealth();
        }
    }

    private void addHealth() {
        displayLoadingDlg("正在发布中...");
        String studentId = LoginManager.getInstance().getChildrenStudentId();
        // The value argument is empty here. The bedtime and then the wake time are passed as
        // strings formatted by toHourMinsTime.
        GrownUpApi.ready.addHealth(studentId, 3, "",
                DateTimeUtil.toHourMinsTime(mSleepTime),
                DateTimeUtil.toHourMinsTime(mWakeTime))
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showOpenApiErrorToast(errorMsg);
                        // A failure also closes the screen but sets no result, so the launching
                        // activity gets RESULT_CANCELED.
                        finish();
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(SleepActivity.this, "睡眠发布成功");
                        EventBusManager.post(new GrownRefreshEvent());
                        setResult(Activity.RESULT_OK);
                        finish();
                        checkJumpAfterPublish();
                    }
                });
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }

    private void createDateDialog(final int type) {
        // The picker opens on the current value of the field being edited.
        mTimePickerView.setTime(new Date(type == PARAM_TYPE_SLEEP ? mSleepTime : mWakeTime));
        mTimePickerView.show();
        // The listener is replaced on every open. Its captured type therefore always matches the
        // label that opened the picker.
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Dropping the seconds keeps the stored values on whole minutes.
                date.setSeconds(0);
                if (type == PARAM_TYPE_SLEEP) {
                    mSleepTime = date.getTime();
                    mTextViewSleep.setText(DateTimeUtil.toHourMinsTime(mSleepTime));
                } else {
                    mWakeTime = date.getTime();
                    mTextViewWake.setText(DateTimeUtil.toHourMinsTime(mWakeTime));
                }
            }
        });
    }

    private long getSleepTime(String date) {
        // A pattern with only hours and minutes yields that time of day on the epoch day, in the
        // default time zone. For example, "22:30" gives 22:30 on that day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long sleepTime = 0;
        try {
            sleepTime = simpleDateFormat.parse(date).getTime();
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and 0 is returned. The picker and the
            // request then use 0 as the time.
            e.printStackTrace();
        }
        return sleepTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        StatusBarUtil.setTransparent(this);
    }
}
