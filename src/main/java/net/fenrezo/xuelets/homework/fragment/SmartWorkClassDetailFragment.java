/*
 * Shows one assignment's results for one class: a header with unit names and a radar chart of how
 * students spread over score bands, then a list of students grouped as submitted, late and not
 * submitted. newInstance stores the ids in the arguments and holds the parent, and initParams
 * reads them back and registers with that parent. The pull-to-refresh listener sends both the
 * summary and the radar requests. bindDatas, filterClass and error reload all call the list's
 * refresh. The remind button starts a countdown in the adapter before the request goes out, and a
 * failure resets it.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.PolygonChartView;
import net.fenrezo.android.ui.widget.chart.model.ArrayChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.HomeWorkCommunicateActivity;
import net.fenrezo.xuelets.homework.activity.SmartWorkTeacherActivity;
import net.fenrezo.xuelets.homework.activity.StudentDoWorkListActivity;
import net.fenrezo.xuelets.homework.adapter.ClassSummaryAdapter;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ScoreRadarData;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkDetailTea;
import net.fenrezo.xuelets.homework.model.ReClassSummary;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeworkGapView;

/**
 * Implements the indicator listener so the list's error view can reload, and the child contract so
 * the parent activity can change the class filter.
 */
public class SmartWorkClassDetailFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, SmartWorkTeacherActivity.Contract.Child {
    private static final String CLASS_ID = "CLASS_ID";
    private static final String WORK_ID = "WORK_ID";
    //未交
    public static final int STATUS_UN_HAND_IN = 0;
    //已交
    public static final int STATUS_HAND_IN = 1;
    //补交
    public static final int STATUS_AFTER_HAND_IN = 2;

    /**
     * Value handed to the adapter's setLeftTime when a reminder is sent; 0 is used elsewhere to
     * stop the countdown.
     */
    private static final int COUNT_TIME = 90000;
    /**
     * Action id handled by doAction, which opens the communication screen for this assignment.
     */
    public static final String ACTION_GO_COMMUNICATE = "ACTION_GO_COMMUNICATE";

    private String mWorkId;
    /**
     * Unit id from the last successful summary; doAction falls back to it when no unit id is
     * passed.
     */
    private String mUnitId;
    /**
     * Becomes an empty string, never null, once filterClass clears the filter; both requests send
     * it as is.
     */
    private String mClassId;

    XLRecyclerView mRvClassDetail;
    IInteractiveListener mInteractiveListener;
    private View header;
    private TextView mTvUnitName;
    private TextView mTvLesson;
    private PolygonChartView mPolygonChartView;
    private ClassSummaryAdapter mAdapter;

    /**
     * Set only through newInstance or setParent and not kept in the arguments, so it can be null
     * and every use checks it.
     */
    private SmartWorkTeacherActivity.Contract.Parent mParent;

    /**
     * Hides the whole header, unit names included, when there are no bands. Otherwise it sums
     * studentNum over all bands first, so each band can be shown as its share of the total. For
     * example, counts 3 and 1 give a total of 4 and points of 75 and 25.
     */
    private void bindPolyChart(RE_ScoreRadarData data) {
        if (CommonUtil.isEmpty(data.wrapper)) {
            header.setVisibility(View.GONE);
            return;
        }
        header.setVisibility(View.VISIBLE);
        List<ArrayChartDataModel> list = new ArrayList<>();
        int personNum = 0;

        for (RE_ScoreRadarData.ScoreRadarDTO t : data.wrapper) {
            personNum += t.studentNum;
        }
        for (RE_ScoreRadarData.ScoreRadarDTO t : data.wrapper) {
            list.add(generate(t.scoreContext, t.studentNum, personNum));
        }

        mPolygonChartView.bindData(list);
    }

    private ArrayChartDataModel generate(String context, float studentNum, int total) {
        List<ArrayChartDataModel.ChartModel> list = new ArrayList<>();
        // Guards a zero total, such as every band having 0 students, so each point becomes 0
        // instead of dividing by zero. For example, 3 students out of 4 gives 3 * 100 / 4 = 75.0.
        float percent = total > 0 ? studentNum * 100 / total : 0;

        ArrayChartDataModel.ChartModel model = new ArrayChartDataModel.ChartModel(Color.parseColor("#7EE8A6"), percent);
        list.add(model);

        return new ArrayChartDataModel(context, list);
    }


    private void getScoreRadarData() {

        // On failure it shows a fixed message when the error code is empty and shows the code
        // itself otherwise.
        Api.ready.getScoreRadarData(mWorkId, mClassId).requestV2(this, new ReqCallBackV2<RE_ScoreRadarData>() {
            @Override
            public void onReqSuccess(RE_ScoreRadarData reScoreRadarData) {
                bindPolyChart(reScoreRadarData);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorCode)) {
                    showOpenApiErrorToast("获取作业统计失败");
                } else {
                    showOpenApiErrorToast(errorCode);
                }
            }
        });
    }


    /**
     * The ids go into the arguments, where initParams reads them. The parent is held directly and
     * must be set before initParams runs, or the fragment never registers as a child.
     */
    public static SmartWorkClassDetailFragment newInstance(String workId, String classId, SmartWorkTeacherActivity.Contract.Parent parent) {
        Bundle bundle = new Bundle();

        SmartWorkClassDetailFragment fragment = new SmartWorkClassDetailFragment();
        bundle.putString(WORK_ID, workId);
        bundle.putString(CLASS_ID, classId);
        fragment.setArguments(bundle);
        fragment.setParent(parent);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_class_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle params) {
        super.initParams(params);
        // Without arguments the ids stay null and the fragment does not register with the parent.
        if (params == null) {
            return;
        }

        mClassId = params.getString(CLASS_ID);
        mWorkId = params.getString(WORK_ID);

        if (mParent != null) {
            mParent.registerChild(this);
        }
    }

    @Override
    protected void initViews() {
        mRvClassDetail = (XLRecyclerView) bindView(R.id.rv_class_detail);
        // Keeps the list out of the swipe-back activity's gesture handling.
        if (getActivity() instanceof XLBaseSwipeBackActivity) {
            ((XLBaseSwipeBackActivity) getActivity()).getSwipeBackHelper().addIgnoredViews(mRvClassDetail);
        }

        header = View.inflate(getContext(), R.layout.hw_class_detail_header, null);
        mPolygonChartView = header.findViewById(R.id.polygon_chart_view);
        mTvUnitName = header.findViewById(R.id.tv_smartUnit_name);
        mTvLesson = header.findViewById(R.id.tv_smartLesson_name);

        mRvClassDetail.setEnableOverScrollDragAct(false);
        mAdapter = new ClassSummaryAdapter();
        mAdapter.setWorkId(mWorkId);
        // Students still see the header while the empty view is showing; teachers do not.
        if (LoginManager.getInstance().isTeacher()) {
            mAdapter.setHeaderAndEmpty(false);
        } else {
            mAdapter.setHeaderAndEmpty(true);
        }
        mRvClassDetail.setAdapter(mAdapter);
        mAdapter.addHeaderView(header);
        mAdapter.addFooterView(new HomeworkGapView(getContext()));

        mRvClassDetail.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both requests run on each refresh, but only the summary callbacks end the
                // refresh state.
                obtainClassSummary();
                getScoreRadarData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SmartWorkStatisticsDTO item = mAdapter.getItem(position);
                // Skips rows with status 0, which include the 未交 title row, and rows without a
                // student id. Teachers open the student's work for this assignment; other users
                // open that student's best challenge.
                if (item == null || item.getStatus() == 0 || TextUtils.isEmpty(item.getStudentId())) {
                    return;
                }

                if (LoginManager.getInstance().isTeacher()) {
                    RE_SmartWorkDetailTea.WrapperBean workDetail = mParent != null ? mParent.getWorkDetail() : null;
                    // The report counts as ready only when finishStatus converts to 1; a missing
                    // parent or detail counts as not ready.
                    boolean reportCreateSuccess = (workDetail != null && ConvertUtil.toInt(workDetail.finishStatus) == 1);
                    StudentDoWorkListActivity.startByHomework(getActivity(), mWorkId, mClassId, item.getStudentId(), reportCreateSuccess);
                } else {
                    StudentDoWorkListActivity.startByQuestion(getActivity(), item.getBestChallengeId());
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the remind button inside a row reacts to child clicks.
                if (view.getId() == R.id.tv_tab_remind_student) {
                    remindStudent();
                }
            }
        });
        mRvClassDetail.setErrorReloadListener(this);

        if (getActivity() instanceof IInteractiveListener) {
            mInteractiveListener = (IInteractiveListener) getActivity();
        }
    }

    @Override
    public void bindDatas() {
        // The first load also goes through the list's refresh, not through a direct request.
        refreshClassSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // mAdapter is null when initViews never ran, so it is checked before stop.
            mAdapter.stop();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean doAction(final String actionId, Object obj) {
        if (CommonUtil.equals(actionId, ACTION_GO_COMMUNICATE)) {
            // A non-null object is converted with String.valueOf. An empty result falls back to
            // the unit of the last summary. The method returns false whether or not the action
            // matched.
            String unitId = obj == null ? null : String.valueOf(obj);
            if (TextUtils.isEmpty(unitId)) {
                unitId = mUnitId;
            }
            HomeWorkCommunicateActivity.start(getActivity(), mWorkId, unitId);
        }
        return false;
    }


    @Override
    public void filterClass(String classId) {
        if (TextUtils.isEmpty(classId)) {
            // Turns a null or empty id into an empty string, which means no class is selected.
            mClassId = "";
        } else {
            mClassId = classId;
        }
        //停止倒计时
        mAdapter.setLeftTime(0);

        // Reloads the list and the chart for the new class through the same refresh path.
        refreshClassSummary();
    }

    @Override
    public void onErrorReLoadData() {
        refreshClassSummary();
    }

    private void refreshClassSummary() {
        // Calls that arrive before initViews have no list yet and are ignored.
        if (mRvClassDetail == null) {
            return;
        }
        mRvClassDetail.refresh();
    }

    private void obtainClassSummary() {
        if (mRvClassDetail == null) {
            return;
        }
        Api.ready.classSummary(mWorkId, mClassId).requestV2(this, new ReqCallBackV2<ReClassSummary>() {
            @Override
            public void onReqSuccess(ReClassSummary result) {
                // A response with no wrapper goes down the failure path with empty codes, so the
                // error indicator shows.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }

                // True shows the list; false shows the empty indicator.
                if (addDataToAdapter(result)) {
                    mRvClassDetail.indicatorSuccess();
                } else {
                    mRvClassDetail.indicatorEmpty();
                }

                mRvClassDetail.refreshComplete();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The refresh state ends before the error indicator shows, so the pull gesture
                // does not stay open.
                mRvClassDetail.refreshComplete();
                mRvClassDetail.indicatorError(errorCode, errorMessage);
            }
        });
    }

    private void remindStudent() {
        // The countdown starts before the request is sent; if the request fails it is set back to
        // 0.
        mAdapter.setLeftTime(COUNT_TIME);
        Api.ready.remindWork(mWorkId, mClassId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToast("已发送提醒");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showOpenApiErrorToast(errorCode);
                mAdapter.setLeftTime(0);
            }
        });
    }

    /**
     * Clears the list and rebuilds it in a fixed order: submitted, late, not submitted. Each
     * non-empty group adds a title row carrying its count and status, then its students. For
     * example, 3 submitted, 0 late and 2 not submitted give a title, 3 rows, a title and 2 rows,
     * so 7 items. Unit names are updated only when they are non-empty, so otherwise the old text
     * stays.
     */
    protected boolean addDataToAdapter(ReClassSummary result) {
        mAdapter.clear();
        mUnitId = result.getWrapper().getUnitId();
        if (!TextUtils.isEmpty(result.getWrapper().getUnitName())) {
            mTvLesson.setText(result.getWrapper().getUnitName());
        }
        if (!TextUtils.isEmpty(result.getWrapper().getPunitName())) {
            mTvUnitName.setText(result.getWrapper().getPunitName());
        }
        List<SmartWorkStatisticsDTO> submitStudentList = result.getWrapper().getSubmitStuList();
        List<SmartWorkStatisticsDTO> lateStudentList = result.getWrapper().getOverdueStuList();
        List<SmartWorkStatisticsDTO> notSubmitStudentList = result.getWrapper().getUnpaidStuList();

        boolean result1 = false;

        if (!CommonUtil.isEmpty(submitStudentList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "已交 %d人", submitStudentList.size()), STATUS_HAND_IN));
            mAdapter.addAll(submitStudentList);
            result1 = true;
        }

        if (!CommonUtil.isEmpty(lateStudentList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "补交 %d人", lateStudentList.size()), STATUS_AFTER_HAND_IN));
            mAdapter.addAll(lateStudentList);
            result1 = true;
        }

        if (!CommonUtil.isEmpty(notSubmitStudentList)) {
            mAdapter.add(new SmartWorkStatisticsDTO(String.format(Locale.CHINESE, "未交 %d人", notSubmitStudentList.size()), STATUS_UN_HAND_IN));
            mAdapter.addAll(notSubmitStudentList);
            result1 = true;
        }

        if (!CommonUtil.isEmpty(submitStudentList) || !CommonUtil.isEmpty(lateStudentList) || !CommonUtil.isEmpty(notSubmitStudentList)) {
            return result1;
        }

        // When all three lists are empty, a single zero-count title row is added and true is
        // returned, so the list shows instead of the empty view.
        mAdapter.add(new SmartWorkStatisticsDTO("已交 0人", STATUS_HAND_IN));

        return true;
    }

    /**
     * Must be called before initParams, since registration with the parent happens there.
     */
    public void setParent(SmartWorkTeacherActivity.Contract.Parent parent) {
        this.mParent = parent;
    }
}
