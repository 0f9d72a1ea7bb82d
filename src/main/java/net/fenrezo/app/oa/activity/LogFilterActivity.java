/*
 * Lets the user choose at most one log type and an optional begin/end date range, then returns the
 * choice to the caller. The incoming choice arrives as serializable extras; initParams marks the
 * matching type in mLogTypes, and initViews shows the four types in a grid and sets up two date
 * pickers that check against each other. The title-right action copies the checked type and both
 * times into the result with RESULT_OK, while title-left returns RESULT_CANCELED. A null time
 * means that side of the range is unset.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogFilterTypeGridViewAdapter;
import net.fenrezo.app.oa.model.IdNameModel;

/**
 * 日志筛选
 */
public class LogFilterActivity extends XLBaseActivity {
    /**
     * Used both as launch extras and as result extras, so the caller reads the result with the
     * same constants it launched with.
     */
    public static final String PARAM_LOG_TYPE_SELECTED = "PARAM_LOG_TYPE_SELECTED";
    public static final String PARAM_LOG_TIME_BEGIN = "PARAM_LOG_TIME_BEGIN";
    public static final String PARAM_LOG_TIME_END = "PARAM_LOG_TIME_END";

    /**
     * The grid's fixed entries. Their check flags hold the type selection, and resetCheck and
     * setSelectedLogType read and write this list.
     */
    private ArrayList<IdNameModel> mLogTypes = new ArrayList<IdNameModel>() {
        {
            add(new IdNameModel("日报", 1));
            add(new IdNameModel("周报", 2));
            add(new IdNameModel("月报", 3));
            add(new IdNameModel("出差日志", 4));
        }
    };

    private XLRecyclerView mRecyclerView;
    private LogFilterTypeGridViewAdapter mTypeFilterAdapter;
    private TextView mTvTimeBegin;
    private TextView mTvTimeEnd;

    private TimePickerView mBeginDatePickerView;
    private TimePickerView mEndDatePickerView;

    private IdNameModel mSelectedLogType;
    /**
     * Times in epoch milliseconds, boxed so that null can mean no bound.
     */
    private Long mSelectedTimeBegin;
    private Long mSelectedTimeEnd;

    /**
     * The Long arguments go through Intent's Serializable overload, so a null bound survives and
     * is read back with getSerializableExtra.
     */
    public static void start(Activity activity, int requestCode, IdNameModel selectedType, Long beginTime, Long endTime) {
        Intent intent = new Intent(activity, LogFilterActivity.class);
        intent.putExtra(PARAM_LOG_TYPE_SELECTED, selectedType);
        intent.putExtra(PARAM_LOG_TIME_BEGIN, beginTime);
        intent.putExtra(PARAM_LOG_TIME_END, endTime);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_filter);
        setStatusBarColorRes(R.color.color4285f4);
    }

    @Override
    protected void initParams() {
        if (getIntent() == null) {
            return;
        }
        // Each entry whose getType equals the incoming type is checked and every other entry is
        // unchecked. With no incoming type, the flags stay as constructed.
        mSelectedLogType = (IdNameModel) getIntent().getSerializableExtra(PARAM_LOG_TYPE_SELECTED);
        mSelectedTimeBegin = (Long) getIntent().getSerializableExtra(PARAM_LOG_TIME_BEGIN);
        mSelectedTimeEnd = (Long) getIntent().getSerializableExtra(PARAM_LOG_TIME_END);
        mSelectedLogType = (IdNameModel) getIntent().getSerializableExtra(PARAM_LOG_TYPE_SELECTED);
        if (mSelectedLogType != null) {
            for (IdNameModel idNameModel : mLogTypes) {
                if (idNameModel.getType() == mSelectedLogType.getType()) {
                    idNameModel.setCheck(true);
                } else {
                    idNameModel.setCheck(false);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_log_filter_type);
        mTypeFilterAdapter = new LogFilterTypeGridViewAdapter();
        mRecyclerView.setAdapter(mTypeFilterAdapter);
        mTypeFilterAdapter.addAll(mLogTypes);
        mTypeFilterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The new state is read before resetCheck clears every flag. Tapping the checked
                // type therefore leaves nothing checked, and tapping another type checks only that
                // one.
                final IdNameModel idNameModel = mTypeFilterAdapter.getItem(position);
                int i = view.getId();
                if (i == R.id.oa_cb_log_type_filter) {
                    boolean check = !idNameModel.isCheck();
                    resetCheck();
                    idNameModel.setCheck(check);
                    mTypeFilterAdapter.notifyDataSetChanged();
                }
            }
        });

        mTvTimeBegin = bindView(R.id.tv_log_filter_time_begin);
        mTvTimeEnd = bindView(R.id.tv_log_filter_time_end);
        UIUtils.trySetRippleBg(mTvTimeBegin, mTvTimeEnd);
        mTvTimeBegin.setOnClickListener(this);
        mTvTimeEnd.setOnClickListener(this);

        // The labels are prefilled only for times that came in.
        if (mSelectedTimeBegin != null) {
            mTvTimeBegin.setText(DateTimeUtil.chineseYearMonthDay(mSelectedTimeBegin));
        }
        if (mSelectedTimeEnd != null) {
            mTvTimeEnd.setText(DateTimeUtil.chineseYearMonthDay(mSelectedTimeEnd));
        }
        mBeginDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mBeginDatePickerView.setMaxRange();
        mBeginDatePickerView.setCyclic(false);
        // The picker opens on the incoming begin time, or on now when there is none.
        mBeginDatePickerView.setTime(mSelectedTimeBegin == null ? Calendar.getInstance().getTime() : new Date(mSelectedTimeBegin));
        mBeginDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The begin time keeps whatever time of day the picker's Date carries.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                if (mSelectedTimeEnd != null) {
                    // A begin later than the current end is rejected with a toast, and neither the
                    // label nor the stored time changes.
                    if (calendar.getTime().after(new Date(mSelectedTimeEnd))) {
                        ToastUtil.shortShow(LogFilterActivity.this, "选择失败，开始日期不能迟于结束日期！");
                        return;
                    }
                }

                String timeBeginText = DateTimeUtil.chineseYearMonthDay(date.getTime());
                mTvTimeBegin.setText(timeBeginText);
                mSelectedTimeBegin = calendar.getTimeInMillis();
            }
        });

        mEndDatePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mEndDatePickerView.setMaxRange();
        mEndDatePickerView.setCyclic(false);
        mEndDatePickerView.setTime(mSelectedTimeEnd == null ? Calendar.getInstance().getTime() : new Date(mSelectedTimeEnd));
        mEndDatePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The end is moved to 23:59 of the chosen day so that the whole day counts.
                // Picking day D stores D 23:59, so a begin on the same day still passes the check
                // below. Seconds and milliseconds keep the picker's values.
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);

                if (mSelectedTimeBegin != null) {
                    if (calendar.getTime().before(new Date(mSelectedTimeBegin))) {
                        ToastUtil.shortShow(LogFilterActivity.this, "选择失败，结束日期不能早于开始日期！");
                        return;
                    }
                }

                String timeEndText = DateTimeUtil.chineseYearMonthDay(date.getTime());
                mTvTimeEnd.setText(timeEndText);
                mSelectedTimeEnd = calendar.getTimeInMillis();
            }
        });

    }

    private void resetCheck() {
        setUnCheck(mLogTypes);
    }

    /**
     * Returns before notifying the adapter when the list is null or empty.
     */
    private void setUnCheck(ArrayList<IdNameModel> idNameModels) {
        if (CommonUtil.isEmpty(idNameModels)) {
            return;
        }
        for (IdNameModel idNameModel : idNameModels) {
            idNameModel.setCheck(false);
        }
        mTypeFilterAdapter.notifyDataSetChanged();
    }

    /**
     * The last checked entry wins, and the result is null when none is checked. The single-select
     * toggle keeps it to at most one.
     */
    private void setSelectedLogType(ArrayList<IdNameModel> idNameModels) {
        mSelectedLogType = null;

        for (IdNameModel idNameModel : idNameModels) {
            if (idNameModel.isCheck()) {
                mSelectedLogType = idNameModel;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();

        if (i == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (i == R.id.title_right_text) {
            Intent intent = new Intent();
            // The selection is taken from the check flags at confirm time, not from the value
            // passed in at launch.
            setSelectedLogType(mLogTypes);
            intent.putExtra(LogFilterActivity.PARAM_LOG_TYPE_SELECTED, mSelectedLogType);
            intent.putExtra(LogFilterActivity.PARAM_LOG_TIME_BEGIN, mSelectedTimeBegin);
            intent.putExtra(LogFilterActivity.PARAM_LOG_TIME_END, mSelectedTimeEnd);
            setResult(RESULT_OK, intent);
            finish();
        } else if (i == R.id.tv_log_filter_time_begin) {
            mBeginDatePickerView.show();
        } else if (i == R.id.tv_log_filter_time_end) {
            mEndDatePickerView.show();
        }
    }
}
