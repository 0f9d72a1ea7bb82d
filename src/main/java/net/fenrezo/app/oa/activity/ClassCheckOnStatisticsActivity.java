/*
 * Shows per-student attendance statistics for one class over a period chosen in a time filter,
 * with keyword search, an optional class switcher, pull-to-refresh and a tap that opens a
 * student's detail. Initial binding, refresh, filter change, class choice, the search key and
 * error reload all run fetchData. Each typed change instead queues a query in DelayQueryManager.
 * Both paths report to the shared fetchCallBackV2. mCurrentClass is shared state; the class menu
 * changes it in place, so later queries and the detail screen use the new class. The activity
 * opens either with a class list, or from the grade view with preset filter values and no list.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.ClearEditText;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnStatisticsAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.CheckOnClassStatisticsDTO;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsClassInfo;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnTimeFilterView;

public class ClassCheckOnStatisticsActivity extends XLBaseSwipeBackActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    private static final String PARAM_CLASS_LIST = "PARAM_CLASS_LIST";
    private static final String PARAM_CLASS = "PARAM_CLASS";
    private static final String PARAM_FILTER_START_DATE = "PARAM_FILTER_START_DATE";
    private static final String PARAM_FILTER_END_DATE = "PARAM_FILTER_END_DATE";
    private static final String PARAM_FILTER_PERIOD_TYPE = "PARAM_FILTER_PERIOD_TYPE";


    private CheckOnStatisticsAdapter mAdapter;
    private XLRecyclerView mRecyclerView;
    private TextView mTvClassFilter;
    private TextView mTvTitle;
    private CheckOnTimeFilterView mCheckOnTimeFilterView;
    private ClassCheckOnStatisticsActivity.SearchHelper mSearchHelper;
    private XLRecyclerViewHelper mHelper;
    private FrameLayout mFlEmpty;
    /**
     * Read without null checks in fetchData, onItemClick and the text watcher, and in initViews
     * unless the app type is "2", so a class must be passed in.
     */
    private CheckOnClassDTO mCurrentClass;
    /**
     * Receives one query per edit of the search text, using the same callback as fetchData.
     */
    private DelayQueryManager mDelayQueryManager;
    private ArrayList<CheckOnClassDTO> mClassList;

    /**
     * Both dates are -1 when not passed; initViews applies only values above zero.
     */
    private long mFilterStartDate;
    private long mFilterEndDate;
    private String mFilterPeriodType;

    /**
     * Shared by fetchData and the delayed text queries, so every load ends in the same UI
     * handling.
     */
    private ReqCallBackV2<RE_CheckOnStatisticsClassInfo> fetchCallBackV2 = new ReqCallBackV2<RE_CheckOnStatisticsClassInfo>() {
        @Override
        public void onReqFailed(String errCode, String errMessage) {
            // The empty frame is hidden on failure so the helper's error view is not covered.
            dismissLoadingDlg();
            mHelper.handleDataFail(errCode, errMessage);
            mFlEmpty.setVisibility(View.GONE);
        }

        @Override
        public void onReqSuccess(RE_CheckOnStatisticsClassInfo result) {
            // The refresh and loading indicators end before the response is inspected, so even a
            // null wrapper stops the spinner.
            mRecyclerView.indicatorSuccess();
            mRecyclerView.refreshComplete();
            mRecyclerView.scrollToTop();
            dismissLoadingDlg();
            RE_CheckOnStatisticsClassInfo.WrapperDTO wrapper = result.wrapper;
            if (wrapper == null) {
                // A null wrapper is handled as a failure, with the message passed in the
                // error-code slot and an empty message.
                onReqFailed("数据加载失败！请重试", "");
                return;
            }
            updateUI(wrapper);
            // An empty student list clears the adapter and shows the dedicated empty frame instead
            // of going through the helper.
            if (CommonUtil.isEmpty(result.wrapper.amStudentStatisticsList)) {
                mAdapter.clear();
                mFlEmpty.setVisibility(View.VISIBLE);
            } else {
                mHelper.handleDataSuccess(result.wrapper.amStudentStatisticsList);
                mFlEmpty.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (getIntent() != null) {
            mCurrentClass = (CheckOnClassDTO) getIntent().getSerializableExtra(PARAM_CLASS);
            // Unchecked raw cast; the list is null when the activity was opened from the grade
            // view.
            mClassList = (ArrayList) getIntent().getSerializableExtra(PARAM_CLASS_LIST);
            mFilterStartDate = getIntent().getLongExtra(PARAM_FILTER_START_DATE, -1);
            mFilterEndDate = getIntent().getLongExtra(PARAM_FILTER_END_DATE, -1);
            mFilterPeriodType = getIntent().getStringExtra(PARAM_FILTER_PERIOD_TYPE);
        }
        // Needed before the search box is edited, since each text change queues a query on it.
        mDelayQueryManager = new DelayQueryManager(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mRecyclerView = bindView(R.id.xLRv_oaCheckOnStatistics_view);
        mTvTitle = bindView(R.id.title_text);
        mTvClassFilter = bindView(R.id.tv_oaCheckOnStatistics_classFilter);
        mCheckOnTimeFilterView = bindView(R.id.ll_period_time_filter);
        // Preset values come only from startFromGradeStatistic. The period type must be present
        // before any dates are applied, and each date is applied only if positive, so the default
        // -1 leaves the filter's own date.
        if (!TextUtils.isEmpty(mFilterPeriodType)) {
            mCheckOnTimeFilterView.setSelectType(mFilterPeriodType);
            Date startDate = mFilterStartDate > 0 ? new Date(mFilterStartDate) : null;
            Date endDate = mFilterEndDate > 0 ? new Date(mFilterEndDate) : null;
            if (startDate != null) {
                mCheckOnTimeFilterView.setSelectStartDate(startDate.getTime());
            }
            if (endDate != null) {
                mCheckOnTimeFilterView.setSelectEndDate(endDate.getTime());
            }
            mCheckOnTimeFilterView.initDateText();
        }
        // Changing the period shows a blocking dialog and reloads with the new range.
        mCheckOnTimeFilterView.setSelectListener(new CheckOnTimeFilterView.TimeSelectListener() {
            @Override
            public void onTimeSelect(long startDate, long endDate) {
                displayLoadingDlg();
                fetchData();
            }
        });
        mFlEmpty = bindView(R.id.fl_oaCheckOnStatistics_empty);
        UIUtils.trySetRippleBg(mTvClassFilter);
        // The search helper is created after the time filter view because its text watcher reads
        // the filter's type and dates.
        mSearchHelper = new SearchHelper(bindView(R.id.et_oaSearch_text));

        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);

        mAdapter = new CheckOnStatisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        initHeadView();

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        // App type "2" hides the class switcher entirely; otherwise it shows the current class
        // name and, when possible, a menu.
        if (CommonUtil.equals(ConfigManager.getAppType(), "2")) {
            mTvClassFilter.setVisibility(View.GONE);
        } else {
            initClassFilterUI(mCurrentClass.className);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click first hides the soft keyboard and clears focus from the search box.
        mSearchHelper.hideIm();
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_classcheckon_statistics);
        setStatusBarColorRes(R.color.color_3f7ff8);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CheckOnClassStatisticsDTO dto = mAdapter.getItem(position);
        if (dto == null) {
            return;
        }
        // The detail screen gets the filter's current type and range plus the current class name,
        // which may have been changed through the class menu.
        StuCheckOnDetailActivity.start(this, mCheckOnTimeFilterView.getSelectStartDate(), mCheckOnTimeFilterView.getSelectEndDate(), mCheckOnTimeFilterView.getSelectType(), dto.studentId, dto.studentName, dto.icon, mCurrentClass.className);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        fetchData();
    }

    private void fetchData() {
        mSearchHelper.hideIm();
        // Uses the trimmed search text, so surrounding spaces do not change the query.
        String key = mSearchHelper.getSearchKey();
        // The filter keeps its period type as a string; the API takes it as an int.
        int type = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());
        mHelper.query(OAApi.ready.getCheckOnStatisticsByClass(type, mCurrentClass.classId, mCheckOnTimeFilterView.getSelectStartDate(), mCheckOnTimeFilterView.getSelectEndDate(), key), fetchCallBackV2);
    }

    private void initClassFilterUI(@Nullable String className) {
        mTvClassFilter.setText(className);
        // Without a class list only the name is shown and no menu is built.
        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }
        List<KeyValuePair> data = new ArrayList<>();
        // With a single class the option list stays empty, so there is nothing to switch to.
        if (mClassList.size() > 1) {
            for (CheckOnClassDTO classDTO : mClassList) {
                data.add(new KeyValuePair(classDTO.classId, classDTO.className));
            }
        }

        new PopWindowTextHelper.Builder(mTvClassFilter, data, R.mipmap.ic_down_arrow_gray, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String classId, String menuName) {
                // Changes the shared class object in place, so later fetches, searches and student
                // details use the chosen class.
                mCurrentClass.classId = classId;
                mCurrentClass.className = menuName;
                displayLoadingDlg();
                fetchData();
            }
        }).setKeepCurrentSelect(false).goneWhenEmpty(true).build().go();
    }

    private void initHeadView() {
        // Inflated without a parent because the adapter attaches it as a header.
        View headView = LayoutInflater.from(this).inflate(R.layout.oa_view_check_on_statistics_header, null);
        mAdapter.addHeaderView(headView);
        mAdapter.setOnItemClickListener(this);
    }

    public static void start(Context context, @Nullable CheckOnClassDTO currentClass, @Nullable ArrayList<CheckOnClassDTO> classList) {
        Intent intent = new Intent(context, ClassCheckOnStatisticsActivity.class);
        intent.putExtra(PARAM_CLASS, currentClass);
        intent.putExtra(PARAM_CLASS_LIST, classList);
        context.startActivity(intent);
    }

    /**
     * No class list is passed here, so the class switcher shows only the name and has no menu.
     */
    public static void startFromGradeStatistic(Context context, @Nullable CheckOnClassDTO currentClass,
                                               long filterStartDate, long filterEndDate, String filterPeriodType) {
        Intent intent = new Intent(context, ClassCheckOnStatisticsActivity.class);
        intent.putExtra(PARAM_CLASS, currentClass);
        intent.putExtra(PARAM_FILTER_START_DATE, filterStartDate);
        intent.putExtra(PARAM_FILTER_END_DATE, filterEndDate);
        intent.putExtra(PARAM_FILTER_PERIOD_TYPE, filterPeriodType);
        context.startActivity(intent);
    }

    private void updateUI(@NonNull RE_CheckOnStatisticsClassInfo.WrapperDTO wrapper) {
        // The title uses the class name returned by the server, not the one passed in the intent.
        mTvTitle.setText(wrapper.className + "考勤统计");
    }


    /**
     * Links the search box to loading: the IME search action runs fetchData, and every text edit
     * queues a delayed query.
     */
    class SearchHelper implements TextView.OnEditorActionListener, TextWatcher {
        ClearEditText etText;

        SearchHelper(ClearEditText etText) {
            this.etText = etText;
            this.etText.setOnEditorActionListener(this);
            this.etText.addTextChangedListener(this);

            // Makes the title focusable and gives it focus, so the search box starts without
            // focus.
            View hidden = findViewById(R.id.title_text);
            if (hidden != null) {
                hidden.setFocusable(true);
                hidden.setFocusableInTouchMode(true);

                this.etText.clearFocus();
                hidden.requestFocus();
            }
        }

        private void search() {
            fetchData();
        }

        @NonNull
        String getSearchKey() {
            return etText.getText().toString().trim();
        }

        void hideIm() {
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the IME search action triggers a fetch; returning false leaves the event to
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            return false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit queues a query with the raw, untrimmed text and the filter's current
            // values, unlike fetchData, which trims the key.
            int type = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());
            mDelayQueryManager.addQuery(OAApi.ready.getCheckOnStatisticsByClass(type, mCurrentClass.classId, mCheckOnTimeFilterView.getSelectStartDate(), mCheckOnTimeFilterView.getSelectEndDate(), s.toString()), fetchCallBackV2);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
