/*
 * Shows a blocking dialog with a message and a countdown, both parsed from an error string of the
 * form "message|duration". tryShow acts only for error code "101" and otherwise returns false.
 * show() returns whether a dialog was actually displayed. Dismissing the dialog, including through
 * its single button, stops the timer and finishes the hosting Activity.
 */
package net.fenrezo.android.ui.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.common.tools.XLDialog;

/**
 * 作答次数用作的dialog
 */
@SuppressWarnings("Duplicates")
public class AnswerFrozenDialog extends XLDialog implements View.OnClickListener {

    public static final String ERROR_CODE_FROZEN = "101";
    private final Context mContext;
    private TextView tvCountdown;
    private TextView tvErrorInfo;
    private XLCountDownTimer mCountDownTimer;

    public AnswerFrozenDialog(@NonNull Context context) {
        super(context);
        mContext = context;

        setContentView(R.layout.c2_dialog_answer_frozen);
        initView();
    }

    private void initView() {
        // Touches outside the dialog do not close it; the positive button calls dismiss().
        setCanceledOnTouchOutside(false);
        tvCountdown = findViewById(R.id.tv_countdown);
        tvErrorInfo = findViewById(R.id.tv_error_info);
        findViewById(R.id.tv_positive).setOnClickListener(this);
    }

    /**
     * @param errorRet 格式： "提示信息|时长"
     */
    public static boolean show(Context context, String errorRet) {
        if (TextUtils.isEmpty(errorRet)) {
            return false;
        }
        // The pipe is escaped because split takes a regex. Segments after the second are ignored,
        // so "a|b|c" uses "a" and "b".
        String[] split = errorRet.split("\\|");
        if (split.length < 2) {
            return false;
        }
        try {
            // Example: "frozen|3600" shows "frozen" with a time of 3600. A non-numeric duration
            // returns false and shows nothing.
            long time = Long.parseLong(split[1]);
            new AnswerFrozenDialog(context)
                    .setMessageAndTime(split[0], time)
                    .show();
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean tryShow(Context context, String errorRet, String errorCode) {
        if (!TextUtils.equals(errorCode, ERROR_CODE_FROZEN)) {
            return false;
        }
        return show(context, errorRet);
    }

    @Override
    public void dismiss() {
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        // The context must be an Activity; any other context throws ClassCastException here, after
        // the dialog has already closed.
        super.dismiss();
        ((Activity) mContext).finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            this.dismiss();
        }
    }

    public AnswerFrozenDialog setMessageAndTime(String message, long time) {
        tvErrorInfo.setText(message);
        // Ticks once per second and formats each tick for the countdown label. The label shows
        // zeros once the timer finishes.
        mCountDownTimer = new XLCountDownTimer(time, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished, long totalDuration) {
                tvCountdown.setText(DurationUtil.formatMillionForClock(totalDuration));
            }

            @Override
            public void onTimeFinish() {
                tvCountdown.setText("00:00:00");
            }
        };
        mCountDownTimer.start();
        return this;
    }
}
