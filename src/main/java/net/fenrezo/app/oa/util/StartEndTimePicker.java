/*
 * Wraps a TimePickerView so one dialog edits both a start and an end date. The picker's top bar is
 * replaced with cancel and confirm buttons and two date tabs, and mCurStart says which date the
 * wheels currently edit. Before any tab switch or confirm, flushCurDate runs the picker's confirm
 * path so the wheel value arrives in onTimeSelect and is stored in the active date;
 * updateCurSelect then loads the other date into the wheels. Confirm hands both dates to the
 * Listener, which can keep the dialog open by returning false.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.android.ui.widget.pickerview.view.WheelTime;
import net.fenrezo.app.oa.R;

public class StartEndTimePicker implements TimePickerView.OnTimeSelectListener, View.OnClickListener {
    /**
     * True while the wheels edit the start date; onTimeSelect writes to mDateStart or mDateEnd
     * according to it.
     */
    private boolean mCurStart = true;

    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private View mViewLineStart;
    private View mViewLineEnd;

    @NonNull
    private final TimePickerView mTimePickerView;

    private Date mDateStart;
    private Date mDateEnd;

    private Listener mListener;

    /**
     * configTimePickerView runs first because updateDateShow, called from configTopView, reads the
     * dates it sets.
     */
    public StartEndTimePicker(Context context, TimePickerView.Type type) {
        mTimePickerView = new TimePickerView(context, type);
        configTimePickerView();

        View topContainer = mTimePickerView.getTopContainer();
        if (topContainer instanceof ViewGroup) {
            configTopView(((ViewGroup) topContainer));
        }
    }

    private void configTimePickerView() {
        mTimePickerView.setCancelable(true);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setOnTimeSelectListener(this);

        // Each wheel movement is flushed at once, so the active date and its label follow the
        // wheels live.
        mTimePickerView.getWheelTime().setOnWheelListener(new WheelTime.OnWheelListener() {
            @Override
            public void onWheelChanged() {
                flushCurDate();
            }
        });

        // Both dates start as the same current instant.
        mDateStart = mDateEnd = Calendar.getInstance().getTime();
    }

    private void configTopView(ViewGroup topViewGroup) {
        if (topViewGroup.getLayoutParams() != null) {
            // Height is set to wrap content so the replacement layout decides the bar's height.
            topViewGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        topViewGroup.setOnClickListener(this);

        // Clears the picker's own top bar views before inflating the start/end layout into the
        // same container.
        topViewGroup.removeAllViews();
        View.inflate(topViewGroup.getContext(), R.layout.oa_layout_start_end_timer_picker_top, topViewGroup);
        View tvCancel = topViewGroup.findViewById(R.id.tv_time_cancel);
        tvCancel.setOnClickListener(this);
        View tvConfirm = topViewGroup.findViewById(R.id.tv_time_confirm);
        tvConfirm.setOnClickListener(this);

        mTvDateStart = ((TextView) topViewGroup.findViewById(R.id.tv_time_start));
        mTvDateStart.setOnClickListener(this);
        mTvDateEnd = ((TextView) topViewGroup.findViewById(R.id.tv_time_end));
        mTvDateEnd.setOnClickListener(this);

        mViewLineStart = topViewGroup.findViewById(R.id.view_line_start);
        mViewLineEnd = topViewGroup.findViewById(R.id.view_line_end);

        UIUtils.trySetRippleBg(tvCancel, tvConfirm, mTvDateStart, mTvDateEnd);

        updateDateShow();
        updateCurSelect();
    }

    private void updateDateShow() {
        mTvDateStart.setText(DateTimeUtil.toYYYYMMddDot(mDateStart.getTime()));
        mTvDateEnd.setText(DateTimeUtil.toYYYYMMddDot(mDateEnd.getTime()));
    }

    /**
     * Draws the active tab's underline in blue at 2dp and the other in grey at 1dp, then moves the
     * wheels to the active tab's date.
     */
    private void updateCurSelect() {
        int w2 = DisplayUtil.dip2px(2);
        int w1 = DisplayUtil.dip2px(1);

        int c1 = Color.parseColor("#228AFF");
        int c2 = Color.parseColor("#B5B7BC");
        mViewLineStart.setBackgroundColor(mCurStart ? c1 : c2);
        UIUtils.setViewHeight(mViewLineStart, mCurStart ? w2 : w1);

        mViewLineEnd.setBackgroundColor(mCurStart ? c2 : c1);
        UIUtils.setViewHeight(mViewLineEnd, mCurStart ? w1 : w2);

        mTimePickerView.setTime(mCurStart ? mDateStart : mDateEnd);
    }

    public void dismiss() {
        mTimePickerView.dismiss();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_time_cancel) {
            dismiss();
        } else if (vId == R.id.tv_time_confirm) {
            flushCurDate();

            // A null listener always dismisses; otherwise the dialog closes only when
            // onDateConfirm returns true.
            if (mListener == null || mListener.onDateConfirm(mDateStart, mDateEnd)) {
                dismiss();
            }
        } else if (vId == R.id.tv_time_start) {
            if (!mCurStart) {
                // Flushed before flipping mCurStart so the wheel value is saved into the date
                // being left, not the one being opened; the end branch below follows the same
                // order.
                flushCurDate();

                mCurStart = true;
                updateCurSelect();
            }
        } else if (vId == R.id.tv_time_end) {
            if (mCurStart) {
                flushCurDate();

                mCurStart = false;
                updateCurSelect();
            }
        }
    }

    /**
     * With this object registered as the picker's OnTimeSelectListener, this confirm call is how
     * the wheel's current date reaches onTimeSelect.
     */
    private void flushCurDate() {
        mTimePickerView.onConfirmClick(false);
    }

    @Override
    public void onTimeSelect(Date date) {
        if (mCurStart) {
            mDateStart = date;
        } else {
            mDateEnd = date;
        }
        updateDateShow();
    }

    public StartEndTimePicker setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        // Cancel doesn't restore earlier values, because wheel moves were already stored; show
        // reloads the wheels from the active tab's stored date.
        updateCurSelect();
        mTimePickerView.show();
    }

    /**
     * Replaces both dates and their labels; the wheels pick them up on the next show or tab
     * switch.
     */
    public void setDate(@NonNull Date startDate, @NonNull Date endDate) {
        mDateStart = startDate;
        mDateEnd = endDate;
        updateDateShow();
    }

    @NonNull
    public TimePickerView getTimePickerView() {
        return mTimePickerView;
    }

    /**
     * Listener that rejects a start later than the end with a toast, then defers to an optional
     * wrapped listener.
     */
    public static class SimpleToastListener implements Listener {
        private final Listener mWrap;

        public SimpleToastListener() {
            this(null);
        }

        public SimpleToastListener(Listener wrap) {
            mWrap = wrap;
        }

        /**
         * compareTo is positive when from is later than to. With strict true, only that case fails
         * and equal dates pass; with strict false, equal dates fail as well. A failure shows the
         * toast and returns false.
         */
        private boolean checkTime(@NonNull Date from, @NonNull Date to, String toast, boolean strict) {
            int result = from.compareTo(to);
            if (result >= 0 && (!strict || result != 0)) {
                ToastUtil.xToast(toast);
                return false;
            }
            return true;
        }

        @Override
        public boolean onDateConfirm(Date startDate, Date endDate) {
            if (!checkTime(startDate, endDate, "结束时间必须晚于开始时间", true)) {
                return false;
            }

            // The wrapped listener is reached only after the check passes, and its answer becomes
            // the result.
            if (mWrap != null) {
                return mWrap.onDateConfirm(startDate, endDate);
            }

            return true;
        }
    }

    public interface Listener {
        /* return false to reject confirm event */
        boolean onDateConfirm(Date startDate, Date endDate);
    }
}
