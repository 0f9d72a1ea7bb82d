/*
 * Shows a list of evaluation indexes under a header that holds a person-info card, a filter
 * checkbox and column labels, with a second copy of the filter checkbox fixed above the list.
 * bindDatas loads the person info when isNeedDisplayPersonInfo allows it, and always loads the
 * index list through the recycler helper. Each successful list load refreshes mStatus, the adapter
 * and the labels, and reports the status to the host activity through doAction. The person-info
 * result decides whether the fixed checkbox is pinned on scroll or shown at all times. Leaf item
 * clicks open detail screens, and a return with REQUEST_CODE_JUMP_DETAIL reloads everything.
 */
package net.fenrezo.app.eval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.eval.activity.EvalExplainActivity;
import net.fenrezo.app.eval.activity.EvalIndexDetailCreateActivity;
import net.fenrezo.app.eval.activity.EvalIndexDetailOtherActivity;
import net.fenrezo.app.eval.activity.EvalIndexDetailSelfActivity;
import net.fenrezo.app.eval.adapter.EvalIndexAdapter;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.EvalPersonalInfoDTO;
import net.fenrezo.app.eval.model.RE_EvalIndexList;
import net.fenrezo.app.eval.model.RE_PersonalEvaInfo;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.eval.view.EvalPersonInfoView;
import net.fenrezo.app.schoolmanage.R;

/**
 * 考评指标列表（基础类）
 */
public class BaseEvalIndexFragment extends XLBaseFragment implements
        OnRefreshListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Argument keys that newInstance writes and initParams reads back, so each pair must stay
     * identical.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_STATUS = "PARAM_STATUS";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_CONTENT_TYPE = "contentType";
    private static final String PARAM_USER_ID = "PARAM_USER_ID";

    /**
     * Request code passed to the self and other detail screens; onActivityResult reloads both
     * requests when it comes back, whatever the result code.
     */
    public static final int REQUEST_CODE_JUMP_DETAIL = 1000;
    /**
     * Action codes this fragment sends to the host activity through doAction, except
     * ACTION_CODE_SWITCH_USER, which the host sends to this fragment.
     */
    public static final String ACTION_CODE_UPDATE_PERSON_INFO = "ACTION_CODE_UPDATE_PERSON_INFO";
    public static final String ACTION_CODE_UPDATE_TITLE = "ACTION_CODE_UPDATE_TITLE";
    public static final String ACTION_CODE_SWITCH_USER = "ACTION_CODE_SWITCH_USER";
    public static final String ACTION_CODE_OPEN_EXPLAIN = "ACTION_CODE_OPEN_EXPLAIN";

    /**
     * mRlCheckboxTop sits in the fragment layout above the list, while mRlCheckboxList lives in
     * the adapter header inflated by initHeader.
     */
    private RelativeLayout mRlCheckboxTop;
    private RelativeLayout mRlCheckboxList;
    private CheckBox mCheckBoxTop;
    private CheckBox mCheckBoxList;
    protected XLRecyclerView mRecyclerView;
    protected XLRecyclerViewHelper mRecyclerViewHelper;
    private EvalPersonInfoView mPersonInfoView;
    protected TextView mTvMySelf;// 自评
    protected TextView mTvOther;// 考评
    protected TextView mTvOverView;// 声明
    // 状态栏与标题栏的高度，用于吸顶判断
    private int mTopHeight;
    // 吸顶监听
    private RecyclerView.OnScrollListener mScrollListener = null;
    private EvalIndexAdapter mAdapter;
    /**
     * Holds the list from the last successful load; the same list is handed to the recycler helper
     * and to the detail screens.
     */
    private List<EvalIndexDTO> mData = new ArrayList<>();
    // 0 为星级评定 1 为自评  2 为考评
    private int mType;
    /**
     * Starts as the value passed in the arguments and is replaced after every successful list load
     * by processEvalStatus.
     */
    private int mStatus;
    private String mEvalId;
    private String mTeacherId;
    private String mSchoolId;
    private int mContentType;
    /**
     * Null until the first successful list load; onItemClick reads selfItem and evaItem from it.
     */
    private RE_EvalIndexList.WrapperBean mWrapperBean;
    /**
     * Cleared only after a successful list load, so the explain screen is requested at most once,
     * and failed loads leave it set.
     */
    private boolean mIsFirstFetched = true;

    /**
     * The teacher id is stored under PARAM_USER_ID, and initParams reads it back into mTeacherId.
     */
    public static BaseEvalIndexFragment newInstance(int type, int status, String evalId, String teacherId, String schoolId, int contentType) {
        BaseEvalIndexFragment fragment = new BaseEvalIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        bundle.putString(PARAM_EVAL_ID, evalId);
        bundle.putInt(PARAM_STATUS, status);
        bundle.putString(PARAM_USER_ID, teacherId);
        bundle.putInt(PARAM_CONTENT_TYPE, contentType);
        bundle.putString(PARAM_SCHOOL_ID, schoolId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_index_eval_base;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // The type, status and content type read here are later handed to the adapter in
        // initViews.
        mType = bundle.getInt(PARAM_TYPE);
        mEvalId = bundle.getString(PARAM_EVAL_ID);
        mStatus = bundle.getInt(PARAM_STATUS);
        mTeacherId = bundle.getString(PARAM_USER_ID);
        mContentType = bundle.getInt(PARAM_CONTENT_TYPE);
        mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
    }

    @Override
    public void bindDatas() {
        // Also runs on pull-to-refresh, on ACTION_REFRESH_DATA and when a detail screen returns,
        // so every reload repeats both requests.
        if (isNeedDisplayPersonInfo()) {
            fetchPersonalInfo();
        }
        fetchData();
    }

    @Override
    protected void initViews() {
        mRlCheckboxTop = bindView(R.id.rl_evalIndex_checkBox_top);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_evalIndex_list);
        // Both checkbox rows use the id cb_evalIndex, so each lookup is scoped to its own
        // container.
        mCheckBoxTop = mRlCheckboxTop.findViewById(R.id.cb_evalIndex);
        mTvOverView = bindViewWithClick(R.id.tv_evalIndex_overView);
        // The adapter gets the initial status here; fetchData later replaces it through setStatus.
        mAdapter = new EvalIndexAdapter(mType, mStatus, mContentType);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
        mRecyclerView.setOnRefreshListener(this);
        // Must run before the listeners below, because initHeader is what assigns mCheckBoxList.
        initHeader();
        mCheckBoxList.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps the two boxes in step. setChecked fires the other box's listener only when
                // its state actually changes, so the echo stops after one hop.
                mCheckBoxTop.setChecked(isChecked);
                displayLoadingDlg();
                fetchData();
            }
        });
        mCheckBoxTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCheckBoxList.setChecked(isChecked);
                displayLoadingDlg();
                fetchData();
            }
        });
        mAdapter.setOnItemClickListener(this);
        UIUtils.trySetRippleBg(bindView(R.id.tv_evalIndex_overView));
    }

    /**
     * Maps the filter to a question type. When checked, the self page (mType 1) asks for 2 and the
     * evaluation page (mType 2) asks for 1. Any other case asks for 0, meaning all. For example,
     * mType 2 with the box checked sends 1.
     */
    private void fetchData() {
        int questionType;
        // Only the list box is read; the listeners keep the top box equal to it.
        if (mCheckBoxList.isChecked()) {
            // checkbox 选中
            // 考评 和 自评 页面传递相反
            if (mType == 1) {
                questionType = 2;
            } else if (mType == 2) {
                questionType = 1;
            } else {
                questionType = 0;
            }
        } else {
            // 全部
            questionType = 0;
        }
        // With contentType 2 the teacher id is sent as null.
        mRecyclerViewHelper.query(
                EvalApi.ready.queryEvalIndexList(mContentType, questionType, mEvalId, mSchoolId, mContentType == 2 ? null : mTeacherId),
                new ReqCallBackV2<RE_EvalIndexList>() {
                    @Override
                    public void onReqSuccess(RE_EvalIndexList response) {
                        // A response without a wrapper goes through onReqFailed, which closes the
                        // loading dialog and lets the helper show the failure.
                        if (response.wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        dismissLoadingDlg();
                        mWrapperBean = response.wrapper;
                        // The status is recomputed from the server's evaType and state, and the
                        // adapter is updated before the new rows are handed over.
                        mStatus = TeacherEvalHelper.processEvalStatus(mWrapperBean.evaType, mWrapperBean.state);
                        mAdapter.setStatus(mStatus);
                        mData.clear();
                        mData.addAll(response.wrapper.topicContentList);
                        mRecyclerViewHelper.handleDataSuccess(mData);
                        updateUI(response.wrapper);
                        XLBaseActivity activity = (XLBaseActivity) getActivity();
                        if (ContextUtil.isAlive(activity)) {
                            activity.doAction(ACTION_CODE_UPDATE_TITLE, mStatus);
                            // Requests the explain screen only on the first successful load, and
                            // only when the status is 1 and selfItem is zero or less.
                            if (mIsFirstFetched && mStatus == 1 && mWrapperBean.selfItem <= 0) {
                                activity.doAction(ACTION_CODE_OPEN_EXPLAIN, mEvalId);
                            }
                        }
                        mIsFirstFetched = false;
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                    }
                }
        );
    }

    /**
     * The person card is loaded unless contentType is 2 or mType is 0. For example, mType 1 with
     * contentType 1 gives true.
     */
    private boolean isNeedDisplayPersonInfo() {
        return !(mContentType == 2 || mType == 0);
    }

    /**
     * Both callbacks bind the info view before calling resetPageLayout, because resetPageLayout
     * branches on that view's visibility. On failure an empty DTO is bound so that the layout is
     * still reset.
     */
    private void fetchPersonalInfo() {
        EvalApi.ready.personalEvalInfo(mEvalId, mSchoolId, mTeacherId).
                requestV2(this, new ReqCallBackV2<RE_PersonalEvaInfo>() {
                    @Override
                    public void onReqSuccess(RE_PersonalEvaInfo response) {

                        // A null response goes down the failure path: a toast, an empty card and a
                        // layout reset.
                        if (response == null) {
                            onReqFailed("", "");
                            return;
                        }

                        mPersonInfoView.bindData(mType, mStatus, response.wrapper);
                        resetPageLayout();
                        XLBaseActivity activity = (XLBaseActivity) getActivity();
                        if (activity.isAlive()) {
                            activity.doAction(ACTION_CODE_UPDATE_PERSON_INFO, response.wrapper);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        mPersonInfoView.bindData(mType, mStatus, new EvalPersonalInfoDTO());
                        resetPageLayout();
                    }
                });
    }

    /**
     * Runs only from the person-info callbacks. If the card is visible, the header checkbox can
     * scroll away, so a scroll listener is attached once to pin the top copy. Otherwise the
     * listener is removed, the list is pushed down by one checkbox row, and the top copy stays
     * visible while the header copy is hidden.
     */
    private void resetPageLayout() {
        if (mPersonInfoView.getVisibility() == View.VISIBLE) {
            // Screen-Y threshold in pixels: the status bar height plus the title bar height.
            mTopHeight = StatusBarUtil.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.md_title_bar_height);
            if (mScrollListener == null) {
                // 列表中的 CheckBox 滚到标题栏下方时显示顶部的 CheckBox
                mScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int[] location = new int[2];
                        mRlCheckboxList.getLocationOnScreen(location);
                        int listCheckboxY = location[1];
                        // For example, with a threshold of 180, a header checkbox at y=170 shows
                        // the top row and one at y=200 hides it. The visibility checks skip calls
                        // that would change nothing.
                        if (listCheckboxY <= mTopHeight && mRlCheckboxTop.getVisibility() == View.INVISIBLE) {
                            mRlCheckboxTop.setVisibility(View.VISIBLE);
                        }
                        if (listCheckboxY > mTopHeight && mRlCheckboxTop.getVisibility() == View.VISIBLE) {
                            mRlCheckboxTop.setVisibility(View.INVISIBLE);
                        }
                    }
                };
                mRecyclerView.getRecyclerView().addOnScrollListener(mScrollListener);
            }
        } else {
            if (mScrollListener != null) {
                mRecyclerView.getRecyclerView().removeOnScrollListener(mScrollListener);
                mScrollListener = null;
            }
            int checkboxHeight = getResources().getDimensionPixelSize(R.dimen.sm_eval_checkbox_layout_height);
            ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin = checkboxHeight;
            mRlCheckboxTop.setVisibility(View.VISIBLE);
            mRlCheckboxList.setVisibility(View.GONE);
            if (mType == 0) {
                mCheckBoxTop.setVisibility(View.GONE);
            }
        }
        // Applies in both branches: once a self evaluation is finished, neither filter box is
        // shown.
        if (mType == 1 && TeacherEvalHelper.isFinished(mStatus)) {
            mCheckBoxList.setVisibility(View.GONE);
            mCheckBoxTop.setVisibility(View.GONE);
        }
    }

    /**
     * selfType comes from the first row and defaults to 2 when the list is empty. The checkbox
     * labels show unSelfNum on the self page and unEvaNum otherwise.
     */
    private void updateUI(RE_EvalIndexList.WrapperBean wrapper) {
        int selfType;
        if (CommonUtil.isEmpty(wrapper.topicContentList)) {
            selfType = 2;
        } else {
            selfType = wrapper.topicContentList.get(0).selfType;
        }
        // 更新 CheckBox 文字信息
        if (mType == 1) {
            mCheckBoxList.setText("未自评" + wrapper.unSelfNum);
            mCheckBoxTop.setText("未自评" + wrapper.unSelfNum);
        } else {
            if (mContentType == 2) {
                mCheckBoxList.setText("未完成考评" + wrapper.unEvaNum);
                mCheckBoxTop.setText("未完成考评" + wrapper.unEvaNum);
            } else {
                mCheckBoxList.setText("未考评" + wrapper.unEvaNum);
                mCheckBoxTop.setText("未考评" + wrapper.unEvaNum);
            }
        }

        // 分数 自评和考评信息处理
        if (isHideSelfScore(selfType)) {
            mTvMySelf.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true only when selfType is 1, contentType is 1, and either mType is 2 or mType is 1
     * with a finished status. Every other combination returns false.
     */
    private boolean isHideSelfScore(int selfType) {
        if (selfType == 1) {
            if (mContentType != 1) {
                return false;
            } else if (mType == 1) {
                return TeacherEvalHelper.isFinished(mStatus);
            } else if (mType == 2) {
                return true;
            }
        }
        return false;
    }

    private boolean isHideInfoSelfScore(int selfType) {
        return selfType == 1;
    }

    private void initHeader() {
        // The header holds the list checkbox, the person card, the column labels and a second
        // overview button.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.sm_view_header_eval_index, null);
        mRlCheckboxList = header.findViewById(R.id.rl_evalIndex_checkBox_list);
        mCheckBoxList = mRlCheckboxList.findViewById(R.id.cb_evalIndex);
        mPersonInfoView = header.findViewById(R.id.view_evalIndex_info);
        // Starts hidden; no code in this class makes it visible, and resetPageLayout branches on
        // its visibility.
        mPersonInfoView.setVisibility(View.GONE);
        mTvMySelf = header.findViewById(R.id.tv_evalIndex_evalMyself);
        mTvOther = header.findViewById(R.id.tv_evalIndex_evalOther);
        TextView tvOverview = header.findViewById(R.id.tv_evalIndex_overView);
        // The header copy of the overview button is wired to the same onClick as the fixed one.
        tvOverview.setOnClickListener(this);
        UIUtils.trySetRippleBg(tvOverview, mTvOverView);
        mTvMySelf.setVisibility(View.INVISIBLE);
        mTvOther.setVisibility(View.INVISIBLE);
        // Both overview buttons are hidden only on the evaluation page (mType 2) when contentType
        // is not 2.
        boolean isHideOverview = mContentType != 2 && mType == 2;
        tvOverview.setVisibility(isHideOverview ? View.GONE : View.VISIBLE);
        mTvOverView.setVisibility(isHideOverview ? View.GONE : View.VISIBLE);
        // 0 星级评定 1 自评状态 -- 显示：自评 2 考评状态 -- 显示：自评和考评
        switch (mType) {
            case 0:
                mTvOther.setVisibility(View.VISIBLE);
                mTvOther.setText("分值");
                break;
            case 1:
                // For example, a finished self evaluation shows both self and evaluation columns,
                // while an unfinished one shows a single self column in the mTvOther slot.
                if (TeacherEvalHelper.isFinished(mStatus)) {
                    mTvMySelf.setVisibility(View.VISIBLE);
                    mTvOther.setVisibility(View.VISIBLE);
                    mTvMySelf.setText("自评");
                    mTvOther.setText("考评");
                } else {
                    mTvOther.setVisibility(View.VISIBLE);
                    mTvOther.setText("自评");
                }
                break;
            default:
                mTvMySelf.setVisibility(View.VISIBLE);
                mTvOther.setVisibility(View.VISIBLE);
                mTvMySelf.setText("自评");
                mTvOther.setText("考评");
                break;
        }
        mAdapter.setHeaderView(header);
        // Keeps the header visible when the list is empty, so the filter and labels remain
        // reachable.
        mAdapter.setHeaderAndEmpty(true);

        // 如果类型是分值不显示 未考评单选框
        if (mType == 0) {
            mCheckBoxList.setVisibility(View.GONE);
            mCheckBoxTop.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        switch (action) {
            case ACTION_CODE_SWITCH_USER:
                mTeacherId = (String) obj;
                fetchPersonalInfo();
                fetchData();
                return false;
            case "ACTION_REFRESH_DATA":
                bindDatas();
                return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_JUMP_DETAIL) {
            bindDatas();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_evalIndex_overView) {
            if (mType == 1) {
                EvalExplainActivity.startSelf(getContext(), mEvalId, mSchoolId);
            } else {
                EvalExplainActivity.startEval(getContext(), mEvalId, mSchoolId);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EvalIndexDTO dto = (EvalIndexDTO) adapter.getItem(position);
        if (dto.isLeaf) {
            switch (mType) {
                case 0:
                    // 评定状态
                    EvalIndexDetailCreateActivity.start(getContext(), mEvalId, mData, dto.tocId, mSchoolId);
                    break;
                case 1:
                    // 自评状态
                    EvalIndexDetailSelfActivity.start(this, mEvalId, mData, dto.tocId, mStatus, mWrapperBean.selfItem, mSchoolId, REQUEST_CODE_JUMP_DETAIL);
                    break;
                default:
                    // The other-evaluation screen opens for status 3 or a finished status;
                    // otherwise a toast explains whether the evaluation was cancelled or has not
                    // started yet.
                    if (mStatus == 3 || TeacherEvalHelper.isFinished(mStatus)) {
                        EvalIndexDetailOtherActivity.start(this, mEvalId, mData, mTeacherId, dto.tocId, mStatus, mContentType == 2, mWrapperBean.evaItem, mSchoolId, REQUEST_CODE_JUMP_DETAIL);
                    } else {
                        String warnMsg;
                        if (TeacherEvalHelper.isCanceled(mStatus)) {
                            warnMsg = "该评价已被作废";
                        } else {
                            warnMsg = "未到考评时间，请耐心等待";
                        }
                        ToastUtil.xToast(warnMsg);
                    }
                    break;
            }
        }
    }

}
