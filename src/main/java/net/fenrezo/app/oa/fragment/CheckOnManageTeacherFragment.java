/*
 * Shows today's attendance for one class of a head teacher. bindDatas starts a chain:
 * fetchClassInfo loads the class list and picks the first class. fetchClassCardSetting then calls
 * initNoCardSettingView(false), and getCurrentCheckOnData fetches today's data, which
 * updateHeadView spreads over the header and the list. The selected class lives in mClass, which
 * is changed in place both by that first result and by picks in the class filter popup.
 * Pull-to-refresh reloads only the attendance for mClass, while error reload restarts from the
 * class list.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ClassCheckOnStatisticsActivity;
import net.fenrezo.app.oa.adapter.CheckOnManageTeacherAdapter;
import net.fenrezo.app.oa.model.CheckOnClassDTO;
import net.fenrezo.app.oa.model.RE_CheckClassAttToday;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.model.RE_HeadMasterClassList;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.CheckOnBottomTipView;

public class CheckOnManageTeacherFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener {

    /**
     * Argument key for the serialized check-on type; newInstance writes it and initParams reads it
     * back.
     */
    public static final String PARAM_CHECK_ON_TYPE = "PARAM_CHECK_ON_TYPE";

    private XLRecyclerView mRecyclerView;
    private CheckOnManageTeacherAdapter mAdapter;
    /**
     * The currently selected class. It is created empty in initParams and then filled in place, so
     * getCurrentCheckOnData and the statistics screen always see the latest pick.
     */
    private CheckOnClassDTO mClass;
    private RE_GetCheckOnType.WrapperBean mCheckOnType;
    private XLRecyclerViewHelper mHelper;
    private View mViewHeader;
    private TextView mTvClassStatistic;
    private TextView mTvDate;
    private TextView mTvClassFilter;
    private View mViewMsgHeader;

    private View mViewNormal;
    private TextView mTvNormal;
    private List<KeyValuePair> mClassFilterOptions;
    /**
     * Stays null until the class list request succeeds with a non-empty list; onClick passes
     * whatever it holds at that moment.
     */
    private ArrayList<CheckOnClassDTO> mClassList;
    private CheckOnBottomTipView mLlTip;

    public static CheckOnManageTeacherFragment newInstance(RE_GetCheckOnType.WrapperBean checkOnType) {
        Bundle bundle = new Bundle();
        CheckOnManageTeacherFragment fragment = new CheckOnManageTeacherFragment();
        bundle.putSerializable(PARAM_CHECK_ON_TYPE, checkOnType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public RE_GetCheckOnType.WrapperBean getCheckOnType() {
        return mCheckOnType;
    }

    /**
     * Replaces the arguments value; fetchClassInfo and the mode checks read the field each time,
     * so later calls see the new type.
     */
    public void setCheckOnType(RE_GetCheckOnType.WrapperBean checkOnType) {
        mCheckOnType = checkOnType;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // With no bundle mCheckOnType stays null. Every check below then treats it as configured
        // and not mode 2 or 3, so the class list is still requested.
        if (bundle != null) {
            mCheckOnType = (RE_GetCheckOnType.WrapperBean) bundle.getSerializable(PARAM_CHECK_ON_TYPE);
        }
        // Allocated once here because initClassFilterOptions clears and refills this same list.
        mClassFilterOptions = new ArrayList<>();
        mClass = new CheckOnClassDTO();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_fragment_check_on_manage_teacher;
    }

    @Override
    protected void initViews() {
        mLlTip = bindView(R.id.ll_check_on_tip);
        mRecyclerView = bindView(R.id.xlRv_oaCheckOn_view);
        // Refresh starts disabled (see below) and initNoCardSettingView(false) enables it once a
        // class is picked, so pull-to-refresh cannot query attendance before mClass has an id.
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        mAdapter = new CheckOnManageTeacherAdapter();
        // initNoCardSettingView(true) is the only place that turns this on.
        mAdapter.setHeaderAndEmpty(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEnableRefresh(false);
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        initHeader();
    }

    private void initHeader() {
        // Inflated without a parent and added as the adapter header; the statistics text routes
        // its clicks to onClick.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.oa_view_check_on_manage_header, null);
        mViewMsgHeader = view.findViewById(R.id.ll_oaCheckOn_msgHeader);
        mTvClassStatistic = view.findViewById(R.id.tv_oaCheckOn_class_statistic);
        mTvClassStatistic.setOnClickListener(this);
        mTvDate = view.findViewById(R.id.tv_oaCheckOn_date);
        mTvClassFilter = view.findViewById(R.id.tv_oaCheckOn_classFilter);
        mViewHeader = view.findViewById(R.id.fl_oaCheckOn_header);
        mViewNormal = view.findViewById(R.id.ll_oaCheckOn_normal);
        mTvNormal = view.findViewById(R.id.tv_oaCheckOn_normal);
        mAdapter.addHeaderView(view);
    }

    @Override
    public void bindDatas() {
        fetchClassInfo();
    }

    private void fetchClassInfo() {
        // A type flagged as not set skips the network request and shows the not-configured message
        // at once.
        if (mCheckOnType != null && mCheckOnType.isCheckNotSetting()) {
            notSetCheckInfo();
            return;
        }
        Api.ready.headMasterClassList()
                .requestV2(this, new ReqCallBackV2<RE_HeadMasterClassList>() {
                    @Override
                    public void onReqSuccess(RE_HeadMasterClassList result) {
                        // A null or empty class list shows the same not-configured message as an
                        // unset type.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            notSetCheckInfo();
                            return;
                        }

                        mClassList = result.wrapper;
                        // Defaults to the first class: for a list of classes A and B, A becomes
                        // mClass and its name fills the filter text.
                        mClass.classId = mClassList.get(0).classId;
                        mClass.className = mClassList.get(0).className;

                        initFilterView(mClassList);
                        fetchClassCardSetting();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Shows the error indicator; its reload button leads to onErrorReLoadData
                        // and so back into this request.
                        mRecyclerView.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    private void initFilterView(@NonNull List<CheckOnClassDTO> classes) {
        initClassFilterOptions(classes);
        mTvClassFilter.setText(mClass.className);
    }

    private void initClassFilterOptions(@NonNull List<CheckOnClassDTO> classes) {
        // Cleared first so that a repeated call does not duplicate options.
        mClassFilterOptions.clear();
        KeyValuePair keyValuePair;
        for (CheckOnClassDTO Class : classes) {
            keyValuePair = new KeyValuePair(Class.classId, Class.className);
            mClassFilterOptions.add(keyValuePair);
        }

        new PopWindowTextHelper.Builder(mTvClassFilter,
                mClassFilterOptions,
                R.mipmap.ic_down_arrow_gray,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String value, String key) {
                        // The handler stores value as the id and key as the name, then shows the
                        // loading dialog. fetchClassCardSetting dismisses it again before the
                        // attendance query is sent.
                        mClass.classId = value;
                        mClass.className = key;

                        displayLoadingDlg();
                        fetchClassCardSetting();
                    }
                }).setKeepCurrentSelect(false)
                .build()
                .go();
    }

    /**
     * Either branch dismisses the loading dialog and calls initNoCardSettingView(false), which
     * goes on to load today's attendance.
     */
    private void fetchClassCardSetting() {
        if (mCheckOnType != null && mCheckOnType.mode == 2) {
            dismissLoadingDlg();
            initNoCardSettingView(false);
            return;
        }

        dismissLoadingDlg();
        initNoCardSettingView(false);
    }

    private void getCurrentCheckOnData() {
        // Queries today's data for mClass.classId through the helper; failures go to
        // mHelper.handleDataFail.
        mHelper.query(OAApi.ready.checkClassAttToday(mClass.classId),
                new ReqCallBackV2<RE_CheckClassAttToday>() {
                    @Override
                    public void onReqSuccess(RE_CheckClassAttToday result) {
                        RE_CheckClassAttToday.CheckClassAttTodayDTO data = result.wrapper;
                        // With no payload the old rows are cleared and the empty indicator is
                        // shown, and the header is left as it was.
                        if (data == null) {
                            mAdapter.clear();
                            mRecyclerView.indicatorEmpty();
                            return;
                        }
                        updateHeadView(data);
                        // The tip is hidden for mode 3 and shown otherwise. Its text fills %d with
                        // classCount, so a classCount of 30 prints 30, and the wording differs for
                        // mode 2.
                        mLlTip.setVisibility(mCheckOnType != null && mCheckOnType.mode == 3 ? View.GONE : View.VISIBLE);
                        if (mCheckOnType != null && mCheckOnType.mode == 2) {
                            mLlTip.setTvContent(String.format("本班有人脸信息学生%d名，无人脸信息学生不显示打卡记录", result.wrapper.classCount));
                        } else {
                            mLlTip.setTvContent(String.format("本班有卡学生%d名，无卡学生不显示打卡记录", result.wrapper.classCount));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }


    /**
     * true hides the header parts, disables refresh and shows an empty message with the header
     * kept. false shows the header, enables refresh and fetches attendance.
     */
    private void initNoCardSettingView(boolean isShow) {
        if (isShow) {
            mAdapter.clear();
            mAdapter.setHeaderAndEmpty(true);
            mViewMsgHeader.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.GONE);
            mViewNormal.setVisibility(View.GONE);
            mTvClassStatistic.setVisibility(View.GONE);
            mRecyclerView.indicatorEmpty("本班还未添加学生卡，无卡学生\n不纳入考勤统计，请到网页版设置");
            mRecyclerView.setEnableRefresh(false);
            mLlTip.setVisibility(View.GONE);
        } else {
            mViewMsgHeader.setVisibility(View.VISIBLE);
            mTvClassStatistic.setVisibility(View.VISIBLE);
            mRecyclerView.setEnableRefresh(true);
            getCurrentCheckOnData();
        }
    }

    /**
     * Clears the rows so that an earlier class's data does not stay under the message.
     */
    private void notSetCheckInfo() {
        mAdapter.clear();
        mRecyclerView.indicatorEmpty("管理员还未进行考勤相关设置");
    }

    private void updateAttendanceList(@NonNull List<RE_CheckClassAttToday.HeadMasterClassAttDTOList> dataList) {
        mHelper.handleDataSuccess(dataList);
    }

    /**
     * Picks one of three states: a holiday, a day with no entries (which hides the list header),
     * or a day with entries that go to the list. The date line is formatted with
     * DateTimeUtil.chineseYearMonthDay plus the weekday.
     */
    private void updateHeadView(@NonNull RE_CheckClassAttToday.CheckClassAttTodayDTO data) {
        mTvDate.setText(DateTimeUtil.chineseYearMonthDay(data.ytdDate) + " " + data.weekDay);

        mTvClassStatistic.setVisibility(View.VISIBLE);
        if (data.holiday) {
            // The holiday and empty branches end the refresh and set the success indicator here,
            // while the list branch leaves that step to mHelper through updateAttendanceList.
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("休息日");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_ic_empty_check_on_holiday, 0, 0);
        } else if (CommonUtil.isEmpty(data.headMasterClassAttDTOList)) {
            mViewNormal.setVisibility(View.VISIBLE);
            mTvNormal.setText("暂无异常");
            mTvNormal.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.oa_icon_stu_checkon, 0, 0);

            mViewHeader.setVisibility(View.GONE);

            mAdapter.clear();
            mRecyclerView.refreshComplete();
            mRecyclerView.indicatorSuccess();
        } else {
            mViewNormal.setVisibility(View.GONE);
            mViewHeader.setVisibility(View.VISIBLE);
            updateAttendanceList(data.headMasterClassAttDTOList);
        }
    }


    /**
     * Restarts from the class list, so mClass is reset to the first class in the new result.
     */
    @Override
    public void onErrorReLoadData() {
        fetchClassInfo();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return false;
    }

    /**
     * Reloads only the attendance of the current mClass and keeps the class list and filter as
     * they are.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getCurrentCheckOnData();
    }

    @Override
    public void onClick(View v) {
        // Opens the statistics screen with the selected class and the whole class list.
        if (v == mTvClassStatistic) {
            ClassCheckOnStatisticsActivity.start(getContext(), mClass, mClassList);
        }
    }
}
