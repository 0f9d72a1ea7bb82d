/*
 * Drives a check-in and check-out button for one shift, using server time from ServerTimeSync
 * along with the previous, current and next shifts. bindData picks a STATE_ value by comparing the
 * server clock with shift times and recorded check timestamps, then sets the title, background,
 * clickability and visibility. While a visible state is active, a timer ticks once per DURATION.
 * Each tick refreshes the date text and, once the current state's threshold has passed, calls
 * ICheckOnButtonStatusListener so the owner can rebind. mTimerRunning records whether the timer is
 * wanted, while the attach and detach callbacks create and cancel the actual task.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import java.util.TimerTask;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.helper.TimerHelper;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetClassesDetail;
import net.fenrezo.app.oa.util.OASettingUtils;
import net.fenrezo.app.oa.util.ServerTimeSync;

public class CheckOnButtonView extends FrameLayout {

    /**
     * Timer period in milliseconds, so the date text and the threshold checks run once a second.
     */
    private static final long DURATION = 1000;

    /**
     * Used before the previous shift's check-out time, when the button is gray and not clickable.
     */
    public static final int STATE_NON_ARRIVE_TIME = 1;
    //提前打卡
    public static final int STATE_SIGN_IN_NON_ARRIVE = 2;
    //签到
    public static final int STATE_SIGN_IN = 3;
    //签退
    public static final int STATE_SIGN_OUT = 4;
    //已签退
    public static final int STATE_SIGN_OUT_ALREADY = 5;
    //超过时间
    public static final int STATE_SIGN_OVER_TIME = 6;

    private VerticalTitleTextView mVerticalTitleTextView;

    private ServerTimeSync mServerTimeSync;
    private RE_GetClassesDetail.WrapperBean.ShiftsBean mPreBean;
    private RE_GetClassesDetail.WrapperBean.ShiftsBean mCurBean;
    private RE_GetClassesDetail.WrapperBean.ShiftsBean mNextBean;
    private ICheckOnButtonStatusListener mCheckOnButtonStatusListener;
    /**
     * 当前打卡状态
     */
    private int mCurStatus;

    /**
     * mTimerRunning says whether a timer is wanted, separately from whether a task exists, so a
     * detached view can resume when it is reattached.
     */
    private TimerHelper mTimerHelper = new TimerHelper();
    private TimerTask mTimerTask;
    private boolean mTimerRunning = false;

    public CheckOnButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public CheckOnButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CheckOnButtonView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.mipmap.oa_ic_check_on_btn_blue);
        LayoutInflater.from(context).inflate(R.layout.oa_view_check_on_button, this);
        mVerticalTitleTextView = (VerticalTitleTextView) findViewById(R.id.vttv_check_on_check);
    }

    /**
     * 比较时间
     *
     * @return true:超过该时间
     * false:没到该时间
     */
    private boolean isBeyondTime(long curTime, String time) {
        // Strips colons from both strings and compares the digits as integers, so both times need
        // the same fixed-width hours, minutes and seconds form. For example, "09:15:20" against
        // "08:30:00" compares 91520 >= 83000 and returns true. The date is ignored, and a target
        // containing non-digits throws NumberFormatException.
        String timeStr = DateTimeUtil.toHHmmss(curTime).replaceAll(":", "");
        String target = time.replaceAll(":", "");
        return Integer.valueOf(timeStr) >= Integer.valueOf(target);
    }


    private void startTimer() {
        mTimerRunning = true;
        startTimerActual();
    }

    private void startTimerActual() {
        if (!mTimerRunning) {
            return;
        }

        // A detached view gets no task; onAttachedToWindow calls back in and creates it then.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }

        // Rebinding while a task exists reuses that task. Because the task reads mCurStatus and
        // the shift fields on every tick, new values take effect without a restart.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each timer tick is handed to the UI thread with post, because the view text
                    // and listener calls must run there.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mVerticalTitleTextView.setBottomText(DateTimeUtil.formatCurDay(mServerTimeSync.getCurrentServerTime()));

                            // mCurStatus changes only in bindData, so once a threshold passes the
                            // listener is called on every tick until the owner rebinds. Each case
                            // watches the next boundary for its state, and the two finished states
                            // watch nothing. The listener is called without a null check, so it
                            // must be set before bindData starts the timer.
                            switch (mCurStatus) {
                                case STATE_NON_ARRIVE_TIME:
                                    if (mPreBean != null && isBeyondTime(mServerTimeSync.getCurrentServerTime(), mPreBean.checkOutTime)) {
                                        //上次排班的signOutTime
                                        mCheckOnButtonStatusListener.onStatusChanged();
                                    }
                                    break;
                                case STATE_SIGN_IN_NON_ARRIVE:
                                    if (isBeyondTime(mServerTimeSync.getCurrentServerTime(), mCurBean.checkInTime)) {
                                        //本次排班的signInTime
                                        mCheckOnButtonStatusListener.onStatusChanged();
                                    }
                                    break;
                                case STATE_SIGN_IN:
                                    if (isBeyondTime(mServerTimeSync.getCurrentServerTime(), mCurBean.checkOutTime)) {
                                        mCheckOnButtonStatusListener.onStatusChanged();
                                    }
                                    break;
                                case STATE_SIGN_OUT:
                                    if (mNextBean != null && isBeyondTime(mServerTimeSync.getCurrentServerTime(), mNextBean.checkInTime)) {
                                        //下次次排班的signInTime
                                        mCheckOnButtonStatusListener.onStatusChanged();
                                    }
                                    break;
                                case STATE_SIGN_OUT_ALREADY:
                                    break;
                                case STATE_SIGN_OVER_TIME:
                                    break;
                            }
                        }
                    });
                }
            };
            mTimerHelper.startTimer(mTimerTask, 0, DURATION);
        }
    }

    /**
     * Cancels both the helper and the task, then nulls mTimerTask so the next startTimerActual
     * builds a fresh one.
     */
    private void stopTimerActual() {
        mTimerHelper.stopTimer();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * If check-in is recorded or the current check-out time has passed: with no check-out recorded
     * the state is SIGN_OUT, unless the next shift's check-in has also passed, which gives
     * SIGN_OVER_TIME. With check-out recorded, both timestamps above zero give SIGN_OUT_ALREADY,
     * and anything else gives SIGN_OVER_TIME. Otherwise, with no previous shift the state is
     * SIGN_IN, and before the previous check-out time it is NON_ARRIVE_TIME. After that time it is
     * SIGN_IN_NON_ARRIVE while the previous check-out is unrecorded and this check-in time is
     * still ahead; otherwise it is SIGN_IN.
     */
    public void bindData(ServerTimeSync serverTimeSync, RE_GetClassesDetail.WrapperBean.ShiftsBean curBean, RE_GetClassesDetail.WrapperBean.ShiftsBean preBean, RE_GetClassesDetail.WrapperBean.ShiftsBean nextBean) {
        // The server clock is stored first because the checks below read it through the field, and
        // the timer task reads all four fields later.
        this.mServerTimeSync = serverTimeSync;
        this.mPreBean = preBean;
        this.mCurBean = curBean;
        this.mNextBean = nextBean;
        //校验当前时间
        if (OASettingUtils.isCheckedAlready(curBean.checkInDatetime) || isBeyondTime(mServerTimeSync.getCurrentServerTime(), curBean.checkOutTime)) {
            //上班已打卡,或已过本次排班的签退时间
            if (!OASettingUtils.isCheckedAlready(curBean.checkOutDatetime)) {
                //未签退
                if (nextBean != null && isBeyondTime(mServerTimeSync.getCurrentServerTime(), nextBean.checkInTime)) {
                    //超过下个排班的签到时间
                    mCurStatus = STATE_SIGN_OVER_TIME;
                    // The hidden states stop the timer outright and clear mTimerRunning, so
                    // reattaching will not restart it.
                    setVisibility(GONE);
                    stopTimer();
                } else {
                    //未超时
                    setVisibility(VISIBLE);
                    mVerticalTitleTextView.setTitleText("签退");
                    mCurStatus = STATE_SIGN_OUT;
                    setBackgroundResource(R.mipmap.oa_ic_check_on_btn_green);
                    startTimer();
                    setClickable(true);
                }
            } else {
                // Requiring check-in as well separates a completed shift from one whose check-in
                // was missed.
                if (curBean.checkInDatetime > 0 && curBean.checkOutDatetime > 0) {
                    //两者都打卡
                    mCurStatus = STATE_SIGN_OUT_ALREADY;
                    setVisibility(GONE);
                    stopTimer();
                } else {
                    //不在打卡时间内
                    mCurStatus = STATE_SIGN_OVER_TIME;
                    setVisibility(GONE);
                    stopTimer();
                }
            }
        } else {
            //上班未打卡
            setVisibility(VISIBLE);
            if (preBean == null) {
                //第一次签到
                mVerticalTitleTextView.setTitleText("签到");
                setBackgroundResource(R.mipmap.oa_ic_check_on_btn_blue);
                mCurStatus = STATE_SIGN_IN;
                startTimer();
                setClickable(true);
            } else {
                //不是第一次签到
                if (isBeyondTime(mServerTimeSync.getCurrentServerTime(), preBean.checkOutTime)) {
                    //大于上个排班的签退时间
                    if (preBean.checkOutDatetime == 0 && !isBeyondTime(mServerTimeSync.getCurrentServerTime(), curBean.checkInTime)) {
                        //上个排班未打卡,且未到该排班打卡时间
                        mVerticalTitleTextView.setTitleText("签到");
                        // Example: the previous check-out time is 12:00:00 with no check-out
                        // recorded, this shift's check-in time is 13:30:00, and the server time is
                        // 12:40:00. That case ends up here, gray and not clickable, and at
                        // 13:30:00 the timer's SIGN_IN_NON_ARRIVE case calls the listener.
                        setBackgroundResource(R.mipmap.oa_ic_check_on_btn_gray);
                        mCurStatus = STATE_SIGN_IN_NON_ARRIVE;
                        startTimer();
                        setClickable(false);
                    } else {
                        mVerticalTitleTextView.setTitleText("签到");
                        setBackgroundResource(R.mipmap.oa_ic_check_on_btn_blue);
                        mCurStatus = STATE_SIGN_IN;
                        startTimer();
                        setClickable(true);
                    }
                } else {
                    //小于上个排班的签退时间
                    mVerticalTitleTextView.setTitleText("未到时间");
                    setBackgroundResource(R.mipmap.oa_ic_check_on_btn_gray);
                    mCurStatus = STATE_NON_ARRIVE_TIME;
                    startTimer();
                    setClickable(false);
                }
            }
        }
    }

    public int getCurCheckStatus() {
        return mCurStatus;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the task only if startTimer was requested and stopTimer has not run since.
        startTimerActual();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the task but leaves mTimerRunning set, so reattaching restarts it.
        stopTimerActual();
    }

    public void setCheckOnButtonStatusListener(ICheckOnButtonStatusListener listener) {
        mCheckOnButtonStatusListener = listener;
    }

    /**
     * Unlike detaching, this also clears mTimerRunning, so neither reattaching nor
     * startTimerActual brings the timer back. Only a new startTimer from bindData does.
     */
    public void stopTimer() {
        mTimerRunning = false;
        stopTimerActual();
    }

    public interface ICheckOnButtonStatusListener {
        void onStatusChanged();
    }
}
