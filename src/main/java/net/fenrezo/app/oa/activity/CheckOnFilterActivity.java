/*
 * Lists one student's attendance exceptions for a month, filtered by exception type. The launch
 * extras give an optional fixed type, a date and a student id; initParams reads them, and
 * initViews depends on mInitTypeFilter already being set. Every reload goes through fetchData,
 * which sends the month date, the current filter id as an int and the student id. On success it
 * updates the profile header, title and month label, then either fills the list or shows an empty
 * message. The month picker and the filter menu change mDate or mCurrentFilter and then refresh
 * the list.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnFilterAdapter;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_CheckOnFilterResult;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

public class CheckOnFilterActivity extends XLBaseSwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {
    /**
     * Extra keys written by start and read back in initParams; the filter and the date travel as
     * Serializable extras.
     */
    private static final String PARAM_INIT_FILTER = "PARAM_INIT_FILTER";
    private static final String PARAM_INIT_DATE = "PARAM_INIT_DATE";
    private static final String PARAM_INIT_STUDENT_ID = "PARAM_INIT_STUDENT_ID";

    private XLRecyclerViewHelper mHelper;
    private XLRecyclerView mRecyclerView;
    private TextView mTvMonth;
    private TextView mTvFilter;
    private CheckOnFilterAdapter mAdapter;
    private ImageView mIvHead;
    private TextView mTvName;
    private View mViewCountHeader;
    private TextView mTvCount;
    private TextView mTvBarTitle;
    /**
     * Filter menu entries as id and label pairs, filled in initParams. The ids are converted to
     * ints before they are sent with the request.
     */
    private List<KeyValuePair> mFilterOption = new ArrayList<>(5);
    /**
     * Id of the active type filter. "0" is the unfiltered case, which gets no count header and a
     * generic empty message.
     */
    private String mCurrentFilter = "0";

    /**
     * When non-null, the type filter is fixed: the filter button is hidden, and the title and the
     * empty message use this model's name.
     */
    private IdNameModel mInitTypeFilter;
    private Date mDate;
    private String mStudentId;

    public static void start(@NonNull Context context, @Nullable IdNameModel typeFilter, @Nullable Date date, @Nullable String studentId) {
        Intent intent = new Intent(context, CheckOnFilterActivity.class);
        intent.putExtra(PARAM_INIT_FILTER, typeFilter);
        intent.putExtra(PARAM_INIT_DATE, date);
        intent.putExtra(PARAM_INIT_STUDENT_ID, studentId);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mInitTypeFilter = (IdNameModel) getIntent().getSerializableExtra(PARAM_INIT_FILTER);
            mDate = (Date) getIntent().getSerializableExtra(PARAM_INIT_DATE);
            mStudentId = getIntent().getStringExtra(PARAM_INIT_STUDENT_ID);
        }
        if (mDate == null) {
            // Without a date extra, the current month is shown.
            mDate = Calendar.getInstance().getTime();
        }
        if (mInitTypeFilter != null) {
            // An initial filter replaces the default "0" before initViews creates the adapter with
            // it.
            mCurrentFilter = mInitTypeFilter.getId();
        }
        mFilterOption.add(new KeyValuePair("0", "全部"));
        mFilterOption.add(new KeyValuePair("2", "迟到"));
        mFilterOption.add(new KeyValuePair("3", "早退"));
        mFilterOption.add(new KeyValuePair("1", "缺卡"));
        mFilterOption.add(new KeyValuePair("5", "旷课"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_filter);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        mTvBarTitle = bindView(R.id.title_text);
        mIvHead = bindView(R.id.iv_check_on_filter_head);
        mTvName = bindView(R.id.tv_check_on_filter_name);
        mTvFilter = bindViewWithClick(R.id.tv_check_on_filter_filter);
        mTvMonth = bindViewWithClick(R.id.tv_check_on_filter_month);
        mRecyclerView = bindView(R.id.rv_check_on_filter);

        // The filter menu is offered only when no fixed type was passed in.
        mTvFilter.setVisibility(mInitTypeFilter == null ? View.VISIBLE : View.GONE);
        UIUtils.trySetRippleBg(mTvMonth, mTvFilter);

        mAdapter = new CheckOnFilterAdapter(mCurrentFilter);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mHelper = new XLRecyclerViewHelper<>(mRecyclerView, mAdapter, this);
        intiHeadView();
    }

    private void intiHeadView() {
        // Inflated without a parent and kept detached. updateUI adds it to the adapter as a header
        // only for a specific filter.
        mViewCountHeader = LayoutInflater.from(this).inflate(R.layout.oa_view_check_on_statistics_count_header, null);
        mTvCount = mViewCountHeader.findViewById(R.id.tv_viewchecke_on_statistics_header);
    }

    private void refreshHeader(int count) {
        mTvCount.setText(String.format("共 %d 次", count));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mTvMonth) {
            showMonthPop();
        } else if (v == mTvFilter) {
            showFilterPop();
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // Scrolls up first, so a reloaded month or filter starts at the top of the list.
        mRecyclerView.scrollToTop();
        mHelper.query(OAApi.ready.getCheckOnFilter(mDate.getTime(),
                ConvertUtil.toInt(mCurrentFilter), mStudentId), new ReqCallBackV2<RE_CheckOnFilterResult>() {
            @Override
            public void onReqSuccess(RE_CheckOnFilterResult result) {
                // A response without a wrapper goes through the failure path with a fixed message,
                // so the helper shows its error state.
                if (result.wrapper == null) {
                    onReqFailed("数据加载失败！请重试", "");
                } else {
                    updateUI(result.wrapper);
                    // An empty list is not passed to the helper. The adapter is cleared and the
                    // empty indicator is shown instead.
                    if (CommonUtil.isEmpty(result.wrapper.attAbnormalList)) {
                        mAdapter.clear();
                        indicatorEmptyList();
                    } else {
                        mHelper.handleDataSuccess(result.wrapper.attAbnormalList);
                        // Tells the adapter which filter the new rows were fetched for, since the
                        // adapter was built with only the initial one.
                        mAdapter.setStatus(mCurrentFilter);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                mHelper.handleDataFail(errorMsg);
            }
        });

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void updateUI(RE_CheckOnFilterResult.WrapperDTO result) {
        // Removed first so that repeated loads don't add the header twice, and so that switching
        // back to "0" drops it.
        mAdapter.removeHeaderView(mViewCountHeader);
        if (!CommonUtil.equals(mCurrentFilter, "0")) {
            mAdapter.addHeaderView(mViewCountHeader);
            refreshHeader(result.count);
        }
        // Puts the name and the class on two lines through an HTML string, with the name enlarged.
        String nameText = String.format("<big>%s</big><br/>%s", result.studentName, result.className);
        mTvName.setText(Html.fromHtml(nameText));
        ImageManager.bindImage(mIvHead, result.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Normalises mDate again and refreshes the month label on each load.
        setDate(mDate);

        if (mInitTypeFilter != null) {
            mTvBarTitle.setText(mInitTypeFilter.getName() + "统计");
        } else {
            mTvBarTitle.setText(result.studentName + "的考勤");
        }
    }

    private void showMonthPop() {
        LogCalendarViewHelper.OnDateChanged listener = new LogCalendarViewHelper.OnDateChanged() {
            @Override
            public void onSelectDateChanged(@Nullable CustomDate date, @NonNull LogCalendarView logCalendarView) {
                // A null date keeps the current month, but the list is still refreshed.
                if (date != null) {
                    setDate(date.toDate());
                }
                mRecyclerView.refresh();
            }
        };
        LogCalendarViewHelper.showMonthLogCalendar(mTvMonth,
                listener, mDate, mDate == null ? null : new CustomDate(mDate), null, Calendar.getInstance().getTime());
    }

    private void showFilterPop() {
        new XLMenuPopup.Builder(this, mTvFilter)
                .setStyle(XLMenuPopup.Style.DROPDOWN)
                .setOptionList(mFilterOption)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String text) {
                        // The new filter and label are stored before the refresh, so the next
                        // fetch and any empty message use them.
                        mCurrentFilter = value;
                        mTvFilter.setText(text);
                        mRecyclerView.refresh();
                    }
                }).build()
                .show();
    }

    // Truncates the date to the first day of its month
    private void setDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // clear() unsets every field, including the time of day, so the result falls at midnight
        // in the default time zone. Any day within one month therefore yields the same mDate.
        calendar.clear();
        calendar.set(year, month, day);
        calendar.clear(Calendar.DAY_OF_MONTH);
        mDate = calendar.getTime();
        mTvMonth.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
    }

    private void indicatorEmptyList() {
        if (mInitTypeFilter != null) {
            // A fixed type supplies its own name. Otherwise the label on the filter button names
            // the type, except for "0", which gets a generic message.
            mRecyclerView.indicatorEmpty(String.format("此月没有%s记录", mInitTypeFilter.getName()));
        } else {
            if (CommonUtil.equals(mCurrentFilter, "0")) {
                mRecyclerView.indicatorEmpty("此月没有考勤记录");
            } else {
                mRecyclerView.indicatorEmpty(String.format("此月没有%s记录", mTvFilter.getText()));
            }
        }
    }
}
