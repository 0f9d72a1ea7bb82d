/*
 * Lets the user pick a start and end date and returns both to the calling activity through
 * startActivityForResult. start packs the two times into the launching intent, initParams reads
 * them back, and initViews shows them as dates. Tapping either date opens a year-month-day picker
 * that overwrites the matching field and its label. The title's right text checks that the start
 * is not after the end before returning both values with RESULT_OK.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDateUtil;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;

public class WallWarningFilterActivity extends XLBaseSwipeBackActivity {

    /**
     * These keys name the extras both for the input to this screen and for the result it hands
     * back.
     */
    public static final String PARAM_START_TIME = "PARAM_START_TIME";
    public static final String PARAM_END_TIME = "PARAM_END_TIME";


    private TextView mTvStartTime;
    private TextView mTvEndTime;

    private Long mStartTime;
    private Long mEndTime;

    public static void start(Activity activity, Long startTime, Long endTime, int requestCode) {
        Intent intent = new Intent(activity, WallWarningFilterActivity.class);
        intent.putExtra(PARAM_START_TIME, startTime);
        intent.putExtra(PARAM_END_TIME, endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // A missing extra falls back to 0L, the epoch millisecond, and initViews then formats that
        // value.
        mStartTime = getIntent().getLongExtra(PARAM_START_TIME, 0L);
        mEndTime = getIntent().getLongExtra(PARAM_END_TIME, 0L);
    }

    @Override
    protected void initViews() {
        mTvStartTime = (TextView) bindViewWithClick(R.id.tv_wallWarningFilter_startTime);
        mTvEndTime = (TextView) bindViewWithClick(R.id.tv_wallWarningFilter_endTime);

        mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime));
        mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_wallWarningFilter_startTime) {
            onTimePickClick(v);

        } else if (i == R.id.tv_wallWarningFilter_endTime) {
            onTimePickClick(v);

        } else if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.title_right_text) {
            // Both Longs are unboxed and compared as milliseconds. When the start is later, a
            // toast is shown and the screen stays open with no result set.
            if (mStartTime > mEndTime) {
                ToastUtil.xToast("截止日期不能早于起始日期");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(PARAM_START_TIME, mStartTime);
            intent.putExtra(PARAM_END_TIME, mEndTime);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void onTimePickClick(final View v) {
        // The tapped view's id decides which stored time seeds the picker.
        Date date = v.getId() == R.id.tv_wallWarningFilter_startTime ? new Date(mStartTime) : new Date(mEndTime);

        Calendar startDate = Calendar.getInstance(Locale.CHINA);
        // The picker runs from three months before now up to today. Calendar.MONTH is 0-based, so
        // the +1 below turns it into 1 to 12; January's 0 becomes 1.
        startDate.setTimeInMillis(XLDateUtil.getTimeByMonthDiff(System.currentTimeMillis(), -3)); //保留3个月的数据
        Calendar endDate = Calendar.getInstance(Locale.CHINA);

        TimePickerView pv = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pv.setRange(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR)
                , startDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.MONTH) + 1
                , startDate.get(Calendar.DAY_OF_MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        pv.setCyclic(false);
        pv.setTime(date);
        pv.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (date == null) {
                    return;
                }
                // A picked start is stored as returned. A picked end first passes through
                // XLDateUtil.reachLastTime. Either label is redrawn from the stored value, not
                // from the raw date.
                if (v.getId() == R.id.tv_wallWarningFilter_startTime) {
                    mStartTime = date.getTime();
                    mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime));
                } else {
                    mEndTime = XLDateUtil.reachLastTime(date.getTime());
                    mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime));
                }
            }
        });
        pv.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_warning_filter);
        StatusBarUtil.setTranslucent(this);
    }
}
