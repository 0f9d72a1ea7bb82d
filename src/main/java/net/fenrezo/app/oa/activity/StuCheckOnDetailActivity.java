/*
 * Shows one student's attendance records for a date range, optionally narrowed to a single
 * attendance status, in a paged list. Callers open it with start for any student or with startSelf
 * for the logged-in user, and both put the student, the range and the period type into Intent
 * extras. initParams copies those extras into fields, and initViews fills the header, sets up both
 * filters and the list helper, then runs the first fetchData. Each filter callback writes its
 * choice back into the shared fields and calls fetchData again, so the request always uses the
 * latest filter values.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.StuCheckOnDetailAdapter;
import net.fenrezo.app.oa.model.RE_CheckStudentAttRecord;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnTimeFilterView;

/**
 * Implements the loading-indicator listener so the list's error view can call onErrorReLoadData to
 * retry the query.
 */
public class StuCheckOnDetailActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    private static final String PARAM_FILTER_ID = "PARAM_FILTER_ID";
    private static final String PARAM_FILTER_NAME = "PARAM_FILTER_NAME";
    private static final String PARAM_FILTER_START_DATE = "PARAM_FILTER_START_DATE";
    private static final String PARAM_FILTER_END_DATE = "PARAM_FILTER_END_DATE";
    private static final String PARAM_FILTER_PERIOD_TYPE = "PARAM_FILTER_PERIOD_TYPE";
    private static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    private static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    private static final String PARAM_STUDENT_AVATAR_URL = "PARAM_STUDENT_AVATAR_URL";
    private static final String PARAM_STUDENT_CLASS_NAME = "PARAM_STUDENT_CLASS_NAME";
    private static final String PARAM_SELF_MODE = "PARAM_SELF_MODE";


    private CheckOnTimeFilterView mCheckOnTimeFilterView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Status filter id sent to the server; initParams defaults it to "0", which is the id of the
     * first status-menu entry.
     */
    private String mFilterId;
    private String mFilterName;
    private String mFilterPeriodType;
    private long mFilterStartDate;
    private long mFilterEndDate;

    private String mStudentId;
    private String mStudentName;
    private String mStudentAvatarUrl;
    private String mClassName;

    /**
     * True only when opened through startSelf; it hides the status menu and switches how the title
     * is built.
     */
    private boolean mIsSelfMode;

    public static void start(Context context, long startTime, long endTime, String periodType, String studentId, String studentName, String studentAvatarUrl, String className) {
        context.startActivity(createIntent(context, startTime, endTime, periodType, studentId, studentName, studentAvatarUrl, className));
    }

    /**
     * Fills every extra except the filter id, filter name and self-mode flag, which only startSelf
     * adds.
     */
    private static Intent createIntent(Context context, long startTime, long endTime, String periodType, String studentId, String studentName, String studentAvatarUrl, String className) {
        Intent intent = new Intent(context, StuCheckOnDetailActivity.class);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_STUDENT_NAME, studentName);
        intent.putExtra(PARAM_STUDENT_AVATAR_URL, studentAvatarUrl);
        intent.putExtra(PARAM_STUDENT_CLASS_NAME, className);
        intent.putExtra(PARAM_FILTER_START_DATE, startTime);
        intent.putExtra(PARAM_FILTER_END_DATE, endTime);
        intent.putExtra(PARAM_FILTER_PERIOD_TYPE, periodType);
        return intent;
    }

    /**
     * Takes the student's id, name, avatar and class from the logged-in user, so the caller
     * supplies only the filter and the range. The status menu is hidden in this mode, so the
     * filterId passed here stays fixed for the life of the screen.
     */
    public static void startSelf(Context context, String filterId, String filterName, long startTime, long endTime, String periodType) {
        Intent intent = createIntent(context, startTime, endTime, periodType,
                LoginManager.getInstance().getIdByRole(),
                LoginManager.getInstance().getChildrenStudentNameOrUserName(),
                LoginManager.getInstance().getUserIconByRole(),
                LoginManager.getInstance().getClassName());
        intent.putExtra(PARAM_FILTER_ID, filterId);
        intent.putExtra(PARAM_FILTER_NAME, filterName);
        intent.putExtra(PARAM_SELF_MODE, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_student_check_on_statistics_detail);
        StatusBarUtil.setTransparent(this);
    }

    /**
     * Runs before initViews reads these fields. The dates default to -1 when absent, and
     * prepareDateFilter treats that as "not given".
     */
    @Override
    protected void initParams() {
        mFilterId = getIntent().getStringExtra(PARAM_FILTER_ID);
        // An absent or empty extra becomes "0", so ConvertUtil.toInt in fetchData always gets a
        // set value.
        if (TextUtils.isEmpty(mFilterId)) {
            mFilterId = "0";
        }
        mFilterName = getIntent().getStringExtra(PARAM_FILTER_NAME);
        mIsSelfMode = getIntent().getBooleanExtra(PARAM_SELF_MODE, false);

        mStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        mStudentName = getIntent().getStringExtra(PARAM_STUDENT_NAME);
        mStudentAvatarUrl = getIntent().getStringExtra(PARAM_STUDENT_AVATAR_URL);
        mClassName = getIntent().getStringExtra(PARAM_STUDENT_CLASS_NAME);

        mFilterStartDate = getIntent().getLongExtra(PARAM_FILTER_START_DATE, -1);
        mFilterEndDate = getIntent().getLongExtra(PARAM_FILTER_END_DATE, -1);
        mFilterPeriodType = getIntent().getStringExtra(PARAM_FILTER_PERIOD_TYPE);
    }

    @Override
    protected void initViews() {
        TextView stuName = (TextView) bindView(R.id.tv_stuCheckOn_studentName);
        ImageView stuAvatar = (ImageView) bindView(R.id.iv_stuCheckOn_avatar);
        TextView clazzName = (TextView) bindView(R.id.tv_stuCheckOn_className);

        stuName.setText(mStudentName);
        clazzName.setText(mClassName);
        ImageManager.bindImage(stuAvatar, mStudentAvatarUrl, ImageManager.getCommonProvider().getCircleAvatarOption());

        // The date filter must be prepared before fetchData, because fetchData reads the filter
        // view's period type and may rely on the range that prepareDateFilter copies from the
        // view.
        prepareStatusFilter();
        prepareDateFilter();
        XLRecyclerView recyclerView = bindView(R.id.xlRv_stuCheckOn_list);
        StuCheckOnDetailAdapter adapter = new StuCheckOnDetailAdapter();
        recyclerView.setAdapter(adapter);
        // The helper is created before fetchData runs, and the filter callbacks that use it only
        // fire later, on user action.
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, this);
        TextView title = bindView(R.id.title_text);
        recyclerView.setErrorReloadListener(this);
        // In self mode the title comes from the filter name passed to startSelf; otherwise it
        // comes from the student's name.
        if (mIsSelfMode) {
            title.setText(mFilterName + "统计");
        } else {
            title.setText(mStudentName + "的考勤");
        }
        fetchData();
    }


    /**
     * Builds the status menu only for another student's record. Each pick stores the chosen id and
     * reloads with a loading dialog.
     */
    private void prepareStatusFilter() {
        if (mIsSelfMode) {
            return;
        }

        List<KeyValuePair> items = new ArrayList<>();
        // Each key is the status code sent to the server through mFilterId. Key "0" matches the
        // default set in initParams.
        items.add(new KeyValuePair("0", "全部"));
        items.add(new KeyValuePair("2", "迟到"));
        items.add(new KeyValuePair("3", "早退"));
        items.add(new KeyValuePair("1", "缺卡"));
        items.add(new KeyValuePair("5", "旷课"));
        items.add(new KeyValuePair("7", "请假"));


        TextView tvFilter = bindView(R.id.tv_stuCheckOn_statusFilter);
        tvFilter.setVisibility(View.VISIBLE);

        // autoSelectText(true) is passed to the helper's builder, and onMenuClick receives the
        // picked entry's id.
        new PopWindowTextHelper.Builder(tvFilter, items, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String name) {
                mFilterId = id;
                displayLoadingDlg();
                fetchData();
            }
        }).autoSelectText(true)
                .build()
                .go();
    }

    /**
     * Seeds the period filter view with the passed type and range, then lets it report new ranges
     * back. Only positive timestamps are used, so a missing extra (-1) or 0 leaves the view's own
     * default for that end of the range.
     */
    private void prepareDateFilter() {
        mCheckOnTimeFilterView = bindView(R.id.ll_period_time_filter);
        mCheckOnTimeFilterView.setSelectType(mFilterPeriodType);

        Date startDate = null;
        Date endDate = null;
        if (mFilterStartDate > 0) {
            startDate = new Date(mFilterStartDate);
        }
        if (mFilterEndDate > 0) {
            endDate = new Date(mFilterEndDate);
        }
        if (startDate != null) {
            mCheckOnTimeFilterView.setSelectStartDate(startDate.getTime());
        }
        if (endDate != null) {
            mCheckOnTimeFilterView.setSelectEndDate(endDate.getTime());
        }
        // Called after the start and end dates are set, so the shown text can reflect the passed
        // range.
        mCheckOnTimeFilterView.initDateText();
        mCheckOnTimeFilterView.setSelectListener(new CheckOnTimeFilterView.TimeSelectListener() {
            @Override
            public void onTimeSelect(long startTime, long endTime) {
                // The new range replaces both fields before the reload, so fetchData sends the
                // range the user just picked.
                mFilterStartDate = startTime;
                mFilterEndDate = endTime;
                displayLoadingDlg();
                fetchData();
            }
        });
        // without a date passed in, take the filter view's own range
        if (startDate == null) {
            mFilterStartDate = mCheckOnTimeFilterView.getSelectStartDate();
        }
        if (endDate == null) {
            mFilterEndDate = mCheckOnTimeFilterView.getSelectEndDate();
        }
    }

    /**
     * Only the back button in the title bar is handled here; every other click is left to the base
     * class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * Queries the records for mStudentId using the view's current period type, the status id and
     * the stored range. Both callbacks dismiss the loading dialog, which the filter callbacks open
     * before calling here.
     */
    private void fetchData() {
        int timeType = ConvertUtil.toInt(mCheckOnTimeFilterView.getSelectType());
        mRecyclerViewHelper.query(OAApi.ready.checkStudentAttRecord(timeType, ConvertUtil.toInt(mFilterId), mStudentId, mFilterStartDate,
                mFilterEndDate), new ReqCallBackV2<RE_CheckStudentAttRecord>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                // Gives the error code and message to the helper, which uses them for the list's
                // failed state.
                mRecyclerViewHelper.handCacheDataFail(errorCode, errorMessage);

            }

            @Override
            public void onReqSuccess(RE_CheckStudentAttRecord resultV2) {
                dismissLoadingDlg();
                // Only the statistics list inside the response wrapper is given to the helper to
                // show.
                mRecyclerViewHelper.handleDataSuccess(resultV2.wrapper.attResultStatisticsDTOList);
            }
        });

    }

    /**
     * Called from the list's error view, as set up by setErrorReloadListener. It repeats the last
     * query with unchanged filters and opens no loading dialog.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
