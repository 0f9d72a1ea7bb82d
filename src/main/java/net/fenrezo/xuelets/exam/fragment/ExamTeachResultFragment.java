/*
 * Shows a teacher the paged list of student exam results, with a class filter and, when the
 * overview is on, rank tabs that decide which classes may be chosen. Arguments from newInstance
 * are read in initParams, and initViews then builds the list and calls initTopView, which sets up
 * tabs and filter and makes the first query. mClassId, mRankState and mClassKeyValuePairs are
 * shared by the tab listener, the filter popup and fetchData, so every change to them is followed
 * by a refreshed query. Each successful fetch also recomputes whether the absent and
 * required-attendance marks may be toggled by tapping a score.
 */
package net.fenrezo.xuelets.exam.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseEventBusFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.adapter.ExamResultAdapter;
import net.fenrezo.xuelets.exam.event.ExamInputScoreEvent;
import net.fenrezo.xuelets.exam.model.LiteStudentEntity;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_ExamResultStudent;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.exam.view.CornerTabLayout;
import net.fenrezo.xuelets.homework.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 考试卷子老师结果列表
 */

public class ExamTeachResultFragment extends XLBaseEventBusFragment implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener, XLMenuPopup.IMenuOptionListener, ILoadingIndicatorImp.IListener {

    public static final String PARAM_EXAM_PAPER_TYPE = "PARAM_EXAM_PAPER_TYPE";
    public static final String PARAM_EXAM_HEAD_INFO = "PARAM_EXAM_HEAD_INFO";
    public static final String PARAM_SHOW_OVERVIEW = "PARAM_SHOW_OVERVIEW";

    private XLRecyclerView mXLRecyclerView;
    private ExamResultAdapter mAdapter;
    private TextView mTvClassFilter;
    private CornerTabLayout mLlCornerTabLayout;

    /**
     * Class key sent with every query and status edit; an empty key is the "all classes" entry.
     */
    private String mClassId;
    private int mPaperType;
    private String mExamId;
    /**
     * May hold an extra entry with an empty key at index 0 for "all classes", which the tab
     * listener adds and removes.
     */
    private List<KeyValuePair> mClassKeyValuePairs = new ArrayList<>();
    private XLRecyclerViewHelper mHelper;
    private RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    /**
     * Stays null unless a rank tab is clicked; tabs 0, 1 and 2 set it to 2, 3 and 4.
     */
    private Integer mRankState;
    private boolean mIsShowOverview;

    private boolean mIsStatusEditable = false;//学生列表状态是否可编辑，控制班主任缺考必考标记
    private boolean mIsClassSelectedUnlessAll = false;//是否选择了具体班级（非全部班级）

    /**
     * Tab position doubles as the index into these arrays, so the area tab, position 2, only
     * exists in the longer list.
     */
    private static final String[] TAB_STR_LIST_ALL = new String[]{"班级排名", "学校排名", "区县排名"};
    private static final String[] TAB_STR_LIST_NO_AREA = new String[]{"班级排名", "学校排名"};

    /**
     * The exam id uses a literal key rather than a constant, and it must match the key read back
     * in initParams.
     */
    public static ExamTeachResultFragment newInstance(String examId, RE_ExamHeadInfo.WrapperDTO examHeadInfo, int paperType, boolean showOverview) {
        Bundle bundle = new Bundle();
        ExamTeachResultFragment fragment = new ExamTeachResultFragment();
        bundle.putString("PARAM_EXAM_ID", examId);
        bundle.putInt(PARAM_EXAM_PAPER_TYPE, paperType);
        bundle.putBoolean(PARAM_SHOW_OVERVIEW, showOverview);
        bundle.putSerializable(PARAM_EXAM_HEAD_INFO, examHeadInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments every field keeps its default, and initTopView then returns at once
     * because the head info is null.
     */
    @Override
    protected void initParams(Bundle arguments) {
        super.initParams(arguments);
        if (arguments != null) {
            mExamId = arguments.getString("PARAM_EXAM_ID");
            mPaperType = arguments.getInt(PARAM_EXAM_PAPER_TYPE);
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) arguments.getSerializable(PARAM_EXAM_HEAD_INFO);
            mIsShowOverview = arguments.getBoolean(PARAM_SHOW_OVERVIEW);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_exam_result;
    }

    @Override
    protected void initViews() {
        mTvClassFilter = (TextView) bindViewWithClick(R.id.tv_result_class_filter);
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_result_student);
        UIUtils.trySetRippleBg(mTvClassFilter);
        mAdapter = new ExamResultAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // The helper owns the refresh flag and page index that fetchData reads, and it feeds
        // results or errors back into the list.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mLlCornerTabLayout = (CornerTabLayout) bindView(R.id.ll_exam_result_tab);
        initTopView();
    }

    /**
     * Runs on first view creation and again from doAction with new head info, so it rebuilds tabs
     * and class list and always ends with a fresh first-page query.
     */
    private void initTopView() {
        if (mExamHeadInfo == null) {
            return;
        }

        if (mExamHeadInfo.exam.uType == 1) {//班主任
            mLlCornerTabLayout.setVisibility(View.GONE);
        } else {
            if (!mIsShowOverview) {
                mLlCornerTabLayout.setVisibility(View.GONE);
            } else {
                //显示概览
                mLlCornerTabLayout.setVisibility(View.VISIBLE);
                // Order matters: a sourceType of 1 drops the area tab whatever the uType is, and
                // only after that is uType 2 checked.
                if (mExamHeadInfo.exam.sourceType == 1) {//新框架无区县排名
                    mLlCornerTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
                } else if (mExamHeadInfo.exam.uType == 2) {//校长无区县排名
                    mLlCornerTabLayout.bindData(Arrays.asList(TAB_STR_LIST_NO_AREA));
                } else {
                    mLlCornerTabLayout.bindData(Arrays.asList(TAB_STR_LIST_ALL));
                }
                mLlCornerTabLayout.setIndicatorDrawableId(R.drawable.hw_round_square_4285f4_13);
                mLlCornerTabLayout.setTabClickListener(new XLTabLayout.ITabClickListener() {
                    @Override
                    public void onTabClicked(int position, float currentPositionOffset, float offsetXPercent) {
                        // Tab 0 removes the empty-key entry; if "all classes" was selected and
                        // real classes remain, the first class is selected, otherwise the current
                        // key is reselected. Tabs 1 and 2 put "all classes" back.
                        if (position == 0) {
                            //班级排名
                            if (!mClassKeyValuePairs.isEmpty() && TextUtils.isEmpty(mClassKeyValuePairs.get(0).getKey())) {
                                //移除全部班级
                                mClassKeyValuePairs.remove(0);
                            }
                            //设置filter的文字，不让用户选择全部班级
                            resetClassFilterPopupMenu(TextUtils.isEmpty(mClassId) && !mClassKeyValuePairs.isEmpty());
                            mRankState = 2;
                        } else if (position == 1) {
                            addAllClassOptionAndSetDefaultClass();
                            mRankState = 3;
                        } else {
                            addAllClassOptionAndSetDefaultClass();
                            mRankState = 4;
                        }
                        fetchData(true);
                    }
                });
            }
        }

        // Replaces any previous list, discarding an added "all classes" entry, and selects index 0
        // so mClassId matches the first parsed class.
        if (!CommonUtil.isEmpty(mExamHeadInfo.classList) && mTvClassFilter != null) {
            mClassKeyValuePairs = ExamCommonHelper.parseToKeyValuePair(mExamHeadInfo.classList);
            resetClassFilterPopupMenu(true);
        }
        fetchData(true);
    }

    /**
     * A refresh reloads from the first page and a load-more appends the next page; both go through
     * the helper's page index.
     */
    private void fetchData(boolean isRefresh) {
        mHelper.setIsRefresh(isRefresh);
        // The fourth argument is null while the overview is shown and 1 otherwise; the last
        // argument is always null.
        mHelper.query(ExamApi.ready.getResultStudent(mClassId, mExamId, mRankState, mIsShowOverview ? null : Integer.valueOf(1), mHelper.getPageIndex(), null)
                , new ReqCallBackV2<RE_ExamResultStudent>() {
                    @Override
                    public void onReqSuccess(RE_ExamResultStudent result) {
                        mHelper.handleDataSuccess(result.wrapper.rows);
                        // Editability depends on the server's finish flag, so it is recomputed on
                        // every successful page load and pushed to the adapter.
                        mIsStatusEditable = ExamCommonHelper.isStudentListStatusEditable(mExamHeadInfo.exam.sourceType, mPaperType, mExamHeadInfo.exam.uType, result.wrapper.finishFlag);
                        mAdapter.setShowIconAndNotify(mIsStatusEditable);//缺考必考状态初始化
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The toast shows the error code, not the message; the helper receives
                        // both.
                        ToastUtil.xToast(errorCode);
                        mHelper.handleDataFail(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Only action "1" is handled, where obj must be the new head info; false is returned in every
     * case.
     */
    @Override
    public boolean doAction(String action, Object obj) {
        if (CommonUtil.equals(action, "1")) { //刷新数据
            mExamHeadInfo = (RE_ExamHeadInfo.WrapperDTO) obj;
            initTopView();
        }
        return false;
    }

    @Override
    public void bindDatas() {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_ExamResultStudent.WrapperDTO.RowsBean statisticsBean = mAdapter.getItem(position);
        if (statisticsBean == null) {
            return;
        }

        // For this exam kind every row opens the student's list; otherwise only rows with
        // attendType 1 and a score of 0 or more open the detail, and other rows do nothing.
        if (ExamCommonHelper.isUnderLineAndNoPaper(mExamHeadInfo.exam.sourceType, mPaperType)) {
            ExamListStuActivity.start(getContext(), statisticsBean.studentId, statisticsBean.schoolId, statisticsBean.studentName, statisticsBean.classOrSchoolName);
        } else if (statisticsBean.attendType == 1 && statisticsBean.score >= 0) {
            // The whole loaded list is passed along as lite students, so the detail screen only
            // sees pages loaded so far.
            ExamStuDetailActivity.start(getContext(), mExamId, statisticsBean.studentId,
                    statisticsBean.schoolId, !ExamCommonHelper.isExamInLine(mExamHeadInfo.exam.sourceType), LiteStudentEntity.parse((ArrayList<RE_ExamResultStudent.WrapperDTO.RowsBean>) mAdapter.getData()));
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData(true);
    }

    /**
     * Taps on the score view toggle only while mIsStatusEditable is true; rows in any other attend
     * state are ignored.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //缺考必考状态切换
        if (view.getId() == R.id.tv_result_score) {
            RE_ExamResultStudent.WrapperDTO.RowsBean statisticsBean = mAdapter.getItem(position);
            if (statisticsBean == null) {
                return;
            }

            //是否可编辑
            if (statisticsBean.attendType == 2 && mIsStatusEditable) {//缺考 -> 正常
                changeStudentStatus(false, statisticsBean.studentId);
            } else if (statisticsBean.attendType == 5 && mIsStatusEditable) {//必考 -> 缺考
                changeStudentStatus(true, statisticsBean.studentId);
            }
        }
    }


    /**
     * A loading dialog covers the request and is dismissed on both outcomes; on success the list
     * reloads from page one so the row shows the server's new state.
     */
    private void changeStudentStatus(final boolean toAbsent, String studentId) {
        displayLoadingDlg(net.fenrezo.android.common.R.string.notify_Loading);
        // The flag sent is 0 when marking absent and 1 when clearing absence, e.g. a row with
        // attendType 2 sends 1.
        ExamApi.ready.editExamStudentStatus(mClassId, mExamId, studentId, !toAbsent ? 1 : 0).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen(toAbsent ? "已设置为缺考!" : "已取消缺考!");
                fetchData(true);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast("切换状态失败!");
            }
        });
    }


    private void addAllClassOptionAndSetDefaultClass() {
        // The empty-key check keeps a single "all classes" entry at index 0 when tabs are clicked
        // again and again; an empty class list gets just that entry.
        if (mClassKeyValuePairs.isEmpty() || !TextUtils.isEmpty(mClassKeyValuePairs.get(0).getKey())) {
            mClassKeyValuePairs.add(0, new KeyValuePair("", "全部班级"));
        }
        // When no specific class was chosen from the menu, index 0, which is now "all classes", is
        // selected and mClassId becomes empty; otherwise the chosen class stays selected by key.
        resetClassFilterPopupMenu(!mIsClassSelectedUnlessAll);
    }

    /**
     * A new popup helper is built on each call so the menu reflects the current list; passing true
     * requires the list to be non-empty because index 0 is read.
     */
    private void resetClassFilterPopupMenu(boolean setDefaultSelectWhenInit) {
        PopWindowTextHelper popWinTextHelper = new PopWindowTextHelper.Builder(mTvClassFilter, mClassKeyValuePairs, R.mipmap.hw_icon_arrow_down_black, this).build();
        popWinTextHelper.go();
        if (setDefaultSelectWhenInit) {
            popWinTextHelper.setDefaultSelectIndex(0);
            mClassId = mClassKeyValuePairs.get(0).getKey();
            mTvClassFilter.setText(mClassKeyValuePairs.get(0).getValue());
        } else {
            popWinTextHelper.setDefaultSelectIndexByKey(mClassId);
        }
    }

    /**
     * Delivered on the main thread, so the list refresh after score input touches views safely
     * from the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(ExamInputScoreEvent event) {
        mXLRecyclerView.refresh();
    }

    /**
     * Records whether a real class (non-empty key) was picked, so later switches to tabs 1 or 2
     * keep it instead of jumping back to "all classes".
     */
    @Override
    public void onMenuClick(String menuKey, String menuValue) {
        mIsClassSelectedUnlessAll = !TextUtils.isEmpty(menuKey);
        mClassId = menuKey;
        mTvClassFilter.setText(menuValue);
        mXLRecyclerView.refresh();
    }
}
