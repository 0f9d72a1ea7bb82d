/*
 * Shows a teacher today's attendance exceptions for one class at a time, in a list whose header
 * holds the class name, date, time, card-holder count and a class picker. Loading runs as a chain.
 * fetchClassInfo picks the first class, fetchClassCardSetting checks whether that class has
 * student cards, and only then does fetchData fill the header and list. mClass is the single
 * shared selection. It is rewritten in place by the first load, the picker and the server's
 * returned name, and the title button hands it to the statistics screen. Pull-to-refresh repeats
 * only the last step; error reload restarts the whole chain.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import route.compiler.annotation.Route;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.CheckOnManageTeacherAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_CheckOnManage;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_GetWheterClassStudentCard;
import net.fenrezo.app.oa.util.OAApi;

/**
 * 老师端考勤管理页面
 */

@Route("oa/checkOnManageTeacher")
public class CheckOnManageTeacherActivity extends XLBaseNotifySwipeBackActivity implements
        OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * The views from mTvClassName to mViewMsgHeader live in the adapter header built by
     * initHeader, not in the activity layout; mViewTitleRight is the title button that opens class
     * statistics.
     */
    private TextView mTvClassName;
    private TextView mTvDate;
    private TextView mTvTime;
    private TextView mTvMsg;
    private TextView mTvClassFilter;
    private TextView mTvNormal;
    private View mViewHeader;
    private View mViewNormal;
    private View mViewMsgHeader;
    private View mViewTitleRight;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private CheckOnManageTeacherAdapter mAdapter;

    /**
     * Full class list from the first successful fetchClassInfo, used to build picker options and
     * passed along to the statistics screen.
     */
    private ArrayList<CheckOnClassDTO> mClassList;
    /**
     * Created empty in initParams and only ever mutated in place, so the object handed to
     * ClassCheckOnStatisticsActivity carries whatever classId and className were last written.
     */
    private CheckOnClassDTO mClass;                       //选中的班级
    /**
     * Picker entries keyed by classId with className as value; filled only when there is more than
     * one class.
     */
    private List<KeyValuePair> mClassFilterOptions;

    /**
     * A null context is ignored, so callers need no check of their own.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, CheckOnManageTeacherActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_manage_teacher);
        setStatusBarColorRes(R.color.color_3f7ff8);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mClassFilterOptions = new ArrayList<>();
        mClass = new CheckOnClassDTO();
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        mViewTitleRight = bindViewWithClick(R.id.title_right_text);
        mViewTitleRight.setVisibility(View.GONE);
        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaCheckOn_view);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnManageTeacherAdapter();
        // Starts false; initNoCardSettingView switches it to true for a class without cards.
        mAdapter.setHeaderAndEmpty(false);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh stays off until initNoCardSettingView confirms the class has cards, so
        // onRefresh cannot query a class before the card check has passed.
        mRecyclerView.setEnableRefresh(false);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        initHeader();
    }

    private void initHeader() {
        // Inflated without a parent and added as an adapter header, so its child views are looked
        // up on headerView rather than on the activity's content view.
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_view_check_on_manage_header, null);
        mViewMsgHeader = headerView.findViewById(R.id.ll_oaCheckOn_msgHeader);
        mTvClassName = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_classname);
        mTvDate = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_date);
        mTvTime = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_time);
        mTvMsg = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_msg);
        mTvClassFilter = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_classFilter);
        // onClick recognises this picker by comparing the view reference.
        mTvClassFilter.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvClassFilter);

        mViewHeader = headerView.findViewById(R.id.fl_oaCheckOn_header);
        mViewNormal = headerView.findViewById(R.id.ll_oaCheckOn_normal);
        mTvNormal = (TextView) headerView.findViewById(R.id.tv_oaCheckOn_normal);

        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        // Both the first bind and onErrorReLoadData start the full chain from the class list.
        fetchClassInfo();
    }

    private void fetchClassInfo() {
        mRecyclerView.indicatorLoading();
        OAApi.ready.getAllGradeClass(null)
                .requestV2(this, new ReqCallBackV2<RE_GetAllGradeClass>() {
                    @Override
                    public void onReqSuccess(RE_GetAllGradeClass result) {
                        // Needs a wrapper, a non-empty class list and a non-zero res; any other
                        // response, including a null wrapper, ends in the "attendance not
                        // configured" empty state rather than the error state.
                        if (result.wrapper != null && !CommonUtil.isEmpty(result.wrapper.classInfoList)
                                && result.wrapper.res != 0) {
                            // The first class becomes the default selection, matching the text
                            // initFilterView puts on the picker.
                            mClass.className = result.wrapper.classInfoList.get(0).className;
                            mClass.classId = result.wrapper.classInfoList.get(0).classId;
                            mClassList = result.wrapper.classInfoList;
                            initFilterView(mClassList);
                            fetchClassCardSetting();
                        } else {
                            mAdapter.clear();
                            mRecyclerView.indicatorEmpty("管理员还未进行考勤相关设置");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String detail) {
                        ToastUtil.xToast(errorMessage);
                        mRecyclerView.indicatorError();
                    }
                });
    }

    private void fetchClassCardSetting() {
        OAApi.ready.getWhetherClassStudentCard(mClass.classId)
                .requestV2(this, new ReqCallBackV2<RE_GetWheterClassStudentCard>() {
                    @Override
                    public void onReqSuccess(RE_GetWheterClassStudentCard result) {
                        // A missing wrapper is handled like a request failure: a toast plus the
                        // error indicator, whose reload restarts fetchClassInfo.
                        if (result.wrapper == null) {
                            onReqFailed("数据加载失败！请重试", "");
                        } else {
                            // The CommonUtil.isZero flag on the result selects the no-card branch
                            // of initNoCardSettingView; otherwise that method goes on to
                            // fetchData.
                            initNoCardSettingView(CommonUtil.isZero(result.wrapper.result));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String detail) {
                        ToastUtil.xToast(errorMessage);
                        mRecyclerView.indicatorError();
                    }
                });
    }

    private void fetchData() {
        // Reads the current time on every call, so each refresh asks for the day it runs on, for
        // whichever class mClass holds at that moment.
        mHelper.query(OAApi.ready.getCheckOnManage(
                mClass.classId, Calendar.getInstance().getTimeInMillis()),
                new ReqCallBackV2<RE_CheckOnManage>() {
                    @Override
                    public void onReqSuccess(RE_CheckOnManage result) {
                        // A null wrapper clears the list and shows the plain empty indicator.
                        if (result.wrapper != null) {
                            updateHeadView(result.wrapper);
                        } else {
                            mAdapter.clear();
                            mRecyclerView.indicatorEmpty();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String detail) {
                        // Failure display is left to the helper, unlike the earlier chain steps,
                        // which toast and set the error indicator themselves.
                        mHelper.handleDataFail(errorMessage);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The back image is matched by id because the view returned by bindViewWithClick for it
        // was not kept; the other two are matched by reference.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v == mViewTitleRight) {
            // Reachable only after updateHeadView has made the title button visible, that is after
            // at least one successful data load.
            ClassCheckOnStatisticsActivity.start(this, this.mClass, this.mClassList);
        } else if (v == mTvClassFilter) {
            new XLMenuPopup.Builder(this, mTvClassFilter)
                    .setStyle(XLMenuPopup.Style.DROPDOWN)
                    .setOptionList(mClassFilterOptions)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String selectedKey, String selectedValue) {
                            // Keys and values come from initClassFilterOptions. Re-running the
                            // card check then decides whether data is fetched for the newly chosen
                            // class.
                            mClass.classId = selectedKey;
                            mClass.className = selectedValue;
                            mTvClassFilter.setText(selectedValue);
                            fetchClassCardSetting();
                        }
                    })
                    .setMaxHeight(DisplayUtil.dip2px(260))
                    .build()
                    .show();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Restarts from fetchClassInfo, so the class list, picker options and default selection
        // are all rebuilt.
        bindDatas();
    }

    private void updateHeadView(@NonNull RE_CheckOnManage.WrapperDTO headerData) {
        mTvClassName.setText(headerData.className + "的考勤异常");
        // The server's class name overwrites the selection's name, so the statistics screen
        // receives the returned name.
        mClass.className = headerData.className;
        mTvDate.setText(DateTimeUtil.chineseYearMonthDay(headerData.ytdDate) + " " + headerData.weekDay);
        mTvTime.setText(headerData.time);
        mTvMsg.setText(String.format("本班有卡学生%d名，无卡学生不纳入统计", headerData.classCount));
        mViewTitleRight.setVisibility(View.VISIBLE);

        // A holiday shows the rest-day state whatever classAttList holds; the exception list is
        // only considered on non-holidays.
        if (headerData.holiday) {                                                 //假期
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("休息日");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_ic_empty_check_on_holiday, 0, 0);
        } else if (CommonUtil.isEmpty(headerData.classAttList)) {               //本班没有异常，显示本班考勤无异常
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("本班今天考勤无异常");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_icon_stu_checkon, 0, 0);
            mViewHeader.setVisibility(View.GONE);
            mAdapter.clear();
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
        } else {
            mViewNormal.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.VISIBLE);
            // Non-empty exceptions go through the helper, which also ends the loading state.
            updateAttendanceList(headerData.classAttList);                    //考勤异常学生列表
        }

    }

    private void initFilterView(@NonNull List<CheckOnClassDTO> list) {
        // Precondition: the list is non-empty, which fetchClassInfo checks first. With one class
        // the picker is hidden but still labelled with that class; with two or more the options
        // are rebuilt and the picker shown.
        if (list.size() > 1) {                                          //初始化班级筛选
            initClassFilterOptions(list);
            mTvClassFilter.setVisibility(View.VISIBLE);
        } else {
            mTvClassFilter.setVisibility(View.GONE);
        }
        mTvClassFilter.setText(list.get(0).className);
    }

    private void updateAttendanceList(@NonNull List<RE_CheckOnManage.WrapperDTO.ClassAttendanceDTO> list) {
        mHelper.handleDataSuccess(list);
    }

    private void initClassFilterOptions(@NonNull List<CheckOnClassDTO> list) {
        // Cleared first so a repeated fetchClassInfo, for example after error reload, does not
        // duplicate entries.
        mClassFilterOptions.clear();
        for (CheckOnClassDTO classDTO : list) {
            KeyValuePair kv = new KeyValuePair(classDTO.classId, classDTO.className);
            mClassFilterOptions.add(kv);
        }
    }

    /**
     * flag is true when the card check reports no student cards for the selected class.
     */
    private void initNoCardSettingView(boolean flag) {
        if (flag) {
            mAdapter.clear();
            // The message and exception headers are hidden and the setup hint appears as the empty
            // state. Refresh is disabled so a pull cannot query a class without cards.
            mAdapter.setHeaderAndEmpty(true);
            mViewMsgHeader.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.GONE);
            mRecyclerView.indicatorEmpty("本班还未添加学生卡，无卡学生\n不纳入考勤统计，请到网页版设置");
            mRecyclerView.setEnableRefresh(false);
        } else {
            // Cards exist: show the message header, allow pull-to-refresh and load today's
            // exceptions.
            mViewMsgHeader.setVisibility(View.VISIBLE);
            mRecyclerView.setEnableRefresh(true);
            fetchData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Repeats only the data step; the class list and card setting are not queried again.
        fetchData();
    }
}
