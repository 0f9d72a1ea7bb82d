/*
 * Shows twelve consecutive month calendars starting from a year-month passed in by the caller, and
 * returns the month the user taps. start() packs group, year-month, week flag, holiday flag and
 * earlier selections into the intent; initParams reads them back and splits the year-month string
 * into mYear and mMonth, which bindDatas needs to build the list. bindDatas fills mYearMonthList
 * with month entries and year headers, shows it at once, then fetchData asks the server for
 * special days over the same twelve months and hands the built list to a marking helper before
 * refreshing the adapter. Tapping a month sets RESULT_OK with that month's year-month string;
 * tapping a header closes without a result.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnYearCalendarAdapter;
import net.fenrezo.app.oa.model.CheckDateMarkDTO;
import net.fenrezo.app.oa.model.CheckOnYearCalendarEntity;
import net.fenrezo.app.oa.model.RE_GetSpecialDays;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.xCalendar.CalendarUtils;

public class CheckOnYearCalendarActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Both the list-building loop and the server request use this count, so the months shown and
     * the months marked cover the same span.
     */
    private static final int TOTAL_MONTH_COUNT = 12;

    XLRecyclerView mRecyclerView;

    XLRecyclerViewHelper mRecyclerViewHelper;
    CheckOnYearCalendarAdapter mAdapter;

    /**
     * Year header entries (isTitle true, only year set) sit between month entries here, so adapter
     * positions do not equal month offsets.
     */
    List<CheckOnYearCalendarEntity> mYearMonthList = new ArrayList<>();

    //year_month_weekFlag_withHoliday
    private String mGroupId;
    private String mSystemYearMonth;
    private int mYear;
    private int mMonth;
    private String mWeekFlag;
    private int mWithHoliday;
    /**
     * Days chosen earlier by the caller, passed to the marking helper along with the server's
     * dates.
     */
    private ArrayList<CheckDateMarkDTO> mUserSelectList;

    /**
     * The caller gets the picked month in onActivityResult under requestCode; systemYearMonth must
     * be a string CalendarUtils.getYearMonthFromStr can split into year and month.
     */
    public static void start(Activity context, String groupId, String systemYearMonth, String weekFlag, int withHoliday, ArrayList<CheckDateMarkDTO> select, int requestCode) {
        Intent intent = new Intent(context, CheckOnYearCalendarActivity.class);
        intent.putExtra("PARAM_GROUP_ID", groupId);
        intent.putExtra("PARAM_YEAR_MONTH", systemYearMonth);
        intent.putExtra("PARAM_WEEK_WORK_FLAG", weekFlag);
        intent.putExtra("PARAM_WITH_HOLIDAY", withHoliday);
        intent.putExtra("PARAM_USER_SELECT_DAYS", select);
        XLBaseActivity.alphaTrans(context);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        mYearMonthList.clear();
        Calendar curr = Calendar.getInstance();
        // Calendar months are zero-based, hence mMonth - 1; starting on day 1 keeps the later
        // month additions from spilling into the next month, as they could from the 31st.
        curr.set(mYear, mMonth - 1, 1);

        for (int i = 0; i < TOTAL_MONTH_COUNT; i++) {

            //跨年，从RecyclerView添加一个年头
            int year = curr.get(Calendar.YEAR);
            int month = curr.get(Calendar.MONTH) + 1;

            // The i == 0 check also keeps get(size - 1) from running on the empty list. Starting
            // at month 11: header, month 11, month 12, new header, months 1 to 10, so 14 entries
            // for 12 months.
            if (i == 0 || year != mYearMonthList.get(mYearMonthList.size() - 1).year) {
                CheckOnYearCalendarEntity entity = new CheckOnYearCalendarEntity();
                entity.year = year;
                entity.isTitle = true;
                mYearMonthList.add(entity);
            }

            CheckOnYearCalendarEntity entity = new CheckOnYearCalendarEntity(year, month, CalendarUtils.getMonthItemList(year, month));
            mYearMonthList.add(entity);

            //move to next
            curr.add(Calendar.MONTH, 1);
        }
        // Months are shown before the server responds; fetchData only adds marks to this list.
        mRecyclerViewHelper.handleDataSuccess(mYearMonthList);

        fetchData();
    }

    private void fetchData() {
        Api.ready.getSpecialDays(mGroupId, CalendarUtils.generateYearMonth(mYear, mMonth), mWithHoliday, mWeekFlag, TOTAL_MONTH_COUNT)
                .requestV2(this, new ReqCallBackV2<RE_GetSpecialDays>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast("考勤日期设定获取失败，请退出重试");
                    }

                    @Override
                    public void onReqSuccess(final RE_GetSpecialDays result) {
                        // A missing or empty date list leaves the calendar unmarked and shows no
                        // message.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.dates)) {
                            return;
                        }
                        //以SystemYearMondth 开始，个数为： TOTAL_MONTH_COUNT 的数据，进行全局标注
                        CalendarUtils.markTotalSpecialMonthDay(mYearMonthList, result.wrapper.dates, mUserSelectList);
                        // A full refresh, since marks may touch any of the twelve months.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void initParams() {
        mGroupId = getIntent().getStringExtra("PARAM_GROUP_ID");
        mSystemYearMonth = getIntent().getStringExtra("PARAM_YEAR_MONTH");
        mWeekFlag = getIntent().getStringExtra("PARAM_WEEK_WORK_FLAG");
        // Falls back to 1 when the caller did not put this extra.
        mWithHoliday = getIntent().getIntExtra("PARAM_WITH_HOLIDAY", 1);
        mUserSelectList = (ArrayList<CheckDateMarkDTO>) getIntent().getSerializableExtra("PARAM_USER_SELECT_DAYS");

        // Raw Pair, so both parts need the Integer casts below.
        Pair yearMonth = CalendarUtils.getYearMonthFromStr(mSystemYearMonth);
        mYear = (Integer) yearMonth.first;
        mMonth = (Integer) yearMonth.second;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_calendarYear_year);

        mAdapter = new CheckOnYearCalendarAdapter();
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);

        setContentView(R.layout.activity_check_on_year_calendar);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckOnYearCalendarEntity entity = (CheckOnYearCalendarEntity) adapter.getItem(position);
        // Header or null rows close without setResult, so the caller sees RESULT_CANCELED.
        if (entity == null || entity.isTitle) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // Sent back under the same key used for the input year-month.
        intent.putExtra("PARAM_YEAR_MONTH", CalendarUtils.generateYearMonth(entity.year, entity.month));

        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
