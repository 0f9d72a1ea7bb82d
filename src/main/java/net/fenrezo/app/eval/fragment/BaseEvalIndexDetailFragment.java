/*
 * Base fragment for one index of a regular evaluation: it reads its ids from the argument bundle,
 * loads the question scheme and the results through EvalApi, and tracks edits for submission.
 * Subclasses choose which requests to fire in fetchData and render in onDataQuesFetched and
 * onDataResultFetched, while failed or empty replies go to the loading indicator's error state.
 * Once results arrive, a snapshot of the submit payload is kept in mInitDTO; checkIsDataReady
 * compares the current view values against it, and submit hands the payload to the host's
 * IndexDetailListener and makes it the new baseline.
 */
package net.fenrezo.app.eval.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.EvalIndexDetailDTO;
import net.fenrezo.app.eval.model.EvalIndexDetailListDTO;
import net.fenrezo.app.eval.model.RE_EvalIndexDetail;
import net.fenrezo.app.eval.model.RE_EvalIndexQues;
import net.fenrezo.app.eval.model.SubmitIndexDetailDTO;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.view.EvalIndexDetailResultView;
import net.fenrezo.app.schoolmanage.R;

/**
 * 常规评价 指标详情
 */
public abstract class BaseEvalIndexDetailFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {
    /**
     * Aliases of the shared result-type codes: 1 selects the self-evaluation data, 2 the
     * evaluation by others.
     */
    public static final int TYPE_EVAL_RESULT_SELF = EvalConstants.RATE_TYPE_SELF;//自评
    public static final int TYPE_EVAL_RESULT_OTHER = EvalConstants.RATE_TYPE_EVAL;//他评

    /**
     * Keys of the argument bundle read in initParams.
     */
    protected static final String PARAM_RESULT_TYPE = "PARAM_RESULT_TYPE";
    protected static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    protected static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    protected static final String PARAM_USER_ID = "PARAM_USER_ID";
    protected static final String PARAM_TOC_ID = "PARAM_TOC_ID";
    protected static final String PARAM_INDEX_POSITION = "PARAM_INDEX_POSITION";

    protected LoadingIndicatorView mLoadingIndicatorView;
    protected LinearLayout mContainer;

    /**
     * Assigned in onAttach only when the host context implements IndexDetailListener; submit calls
     * it without a null check, so the host must implement it.
     */
    protected IndexDetailListener mParent;
    /**
     * Stays null until the first result load or submit, which isQuestionLoaded relies on.
     */
    private SubmitIndexDetailDTO mInitDTO = null;                             //记录初始值，用于判断是否被修改

    protected EvalIndexDetailResultView mResultView = null;
    protected int mResultType;
    protected String mEvalId;
    protected String mTocId;
    protected String mSchoolId;

    private String mUserId;
    protected EvalIndexDetailDTO mData;
    /**
     * Both start as empty instances so getOperateDTO has an object before the result request
     * returns; the result callback replaces them.
     */
    protected EvalIndexDetailListDTO mSelfDTO = new EvalIndexDetailListDTO();
    protected EvalIndexDetailListDTO mEvalDTO = new EvalIndexDetailListDTO();
    private int mPosition;

    /**
     * 根据结果类型取自评或他评数据
     */
    private EvalIndexDetailListDTO getOperateDTO() {
        // Result type 1 selects the self data; any other value, including 2, selects the others'
        // data.
        return mResultType == EvalConstants.RATE_TYPE_SELF ? mSelfDTO : mEvalDTO;
    }

    /**
     * 组装提交数据
     */
    private SubmitIndexDetailDTO getSubmitIndexDetailDTO() {
        // If the operate DTO is null, an empty wrapper is returned. The file list is sent twice,
        // once serialised to JSON and once as the list itself. The teacher id is the logged-in
        // user for self-evaluation and the result owner's userId otherwise.
        SubmitIndexDetailDTO wrapDTO = new SubmitIndexDetailDTO();
        EvalIndexDetailListDTO operateDTO = getOperateDTO();
        if (operateDTO != null) {
            wrapDTO.summary = operateDTO.summary;
            wrapDTO.score = operateDTO.score;
            wrapDTO.tocId = mTocId;
            wrapDTO.selfType = operateDTO.selfType;
            wrapDTO.fileJson = JsonUtil.objectToJson(operateDTO.resultFileList);
            wrapDTO.resources = operateDTO.resultFileList;
            wrapDTO.rateType = mResultType;
            // 自评时为当前登录用户
            String loginUserId = LoginManager.getInstance().getUserId();
            if (mResultType == EvalConstants.RATE_TYPE_SELF) {
                wrapDTO.teacherUserId = loginUserId;
            } else {
                wrapDTO.teacherUserId = operateDTO.userId;
            }
        }
        return wrapDTO;
    }

    private boolean isDataChanged(SubmitIndexDetailDTO dto) {
        // Changed means not content-equal to the snapshot taken after loading or the last submit.
        return !SubmitIndexDetailDTO.contentEquals(mInitDTO, dto);
    }

    /**
     * 更新修改的数据
     */
    private SubmitIndexDetailDTO updateModifyDataDTO() {
        // Copies the view's current score and summary into the operate DTO first, so the payload
        // reflects edits; with no result view, the loaded values are used as they are.
        EvalIndexDetailListDTO operateDTO = getOperateDTO();
        if (mResultView != null) {
            operateDTO.score = mResultView.getScore(mResultType);
            operateDTO.summary = mResultView.getSummary(mResultType);
        }
        return getSubmitIndexDetailDTO();
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        fetchData();
    }

    public boolean checkIsDataReady() {
        // Returns true only when something changed and is valid. Unchanged content returns false
        // with no toast. A changed payload with selfType 2 (upload and score) and an empty score
        // shows a toast and returns false. With selfType 1, an empty score passes.
        SubmitIndexDetailDTO submitIndexDetailDTO = updateModifyDataDTO();
        boolean isDataChanged = isDataChanged(submitIndexDetailDTO);
        if (isDataChanged && submitIndexDetailDTO.selfType == EvalConstants.SELF_TYPE_ALL && TextUtils.isEmpty(submitIndexDetailDTO.score)) {
            ToastUtil.xToast("请输入评分");
            return false;
        }
        return isDataChanged;
    }

    /**
     * Unlike the result request, a success here does not switch the indicator to success; that is
     * left to the subclass.
     */
    protected void fetchIndexDetailQues() {
        // 获取常规评价内容方案。
        EvalApi.ready.queryEvalIndexDetailQues(mEvalId, mTocId)
                .requestV2(this, new ReqCallBackV2<RE_EvalIndexQues>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_EvalIndexQues response) {
                        List<EvalIndexDTO> indexList = response.wrapper;
                        if (CommonUtil.isEmpty(indexList)) {
                            // An empty wrapper is treated as a failure with blank code and
                            // message, so the error view is shown instead of an empty form.
                            onReqFailed("", "");
                        } else {
                            onDataQuesFetched(indexList);
                        }
                    }
                });
    }

    protected abstract void onDataQuesFetched(List<EvalIndexDTO> indexList);

    protected void fetchIndexDetailResult() {
        //分类获取常规评价结果。
        EvalApi.ready.queryEvalIndexDetailResult(mResultType, mEvalId, mSchoolId, mTocId, mUserId)
                .requestV2(this, new ReqCallBackV2<RE_EvalIndexDetail>() {
                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_EvalIndexDetail response) {
                        // Only the first entry of the wrapper is used as this index's detail.
                        List<EvalIndexDetailDTO> indexList = response.wrapper;
                        if (CommonUtil.isEmpty(indexList)) {
                            onReqFailed("", "");
                            return;
                        }
                        mLoadingIndicatorView.success();
                        mData = indexList.get(0);
                        mSelfDTO = mData.getSelfDTO();
                        mEvalDTO = mData.getEvalDTO();
                        // selfType is stored on the self DTO because the submit payload and
                        // checkIsDataReady read it from the operate DTO.
                        mSelfDTO.selfType = mData.selfType;

                        onDataResultFetched();
                        // The baseline is built after onDataResultFetched, so any DTO changes the
                        // subclass makes while rendering count as the initial state rather than as
                        // edits.
                        mInitDTO = getSubmitIndexDetailDTO();
                    }
                });
    }

    protected abstract void onDataResultFetched();

    @Override
    protected int getLayoutId() {
        return R.layout.sm_fragment_detail_index_eval_base;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // A missing int key reads as 0 and a missing string key as null, following Bundle's
        // defaults.
        mResultType = bundle.getInt(PARAM_RESULT_TYPE);
        mEvalId = bundle.getString(PARAM_EVAL_ID);
        mUserId = bundle.getString(PARAM_USER_ID);
        mTocId = bundle.getString(PARAM_TOC_ID);
        mPosition = bundle.getInt(PARAM_INDEX_POSITION);
        mSchoolId = bundle.getString(PARAM_SCHOOL_ID);
    }

    @Override
    protected void initViews() {
        mContainer = (LinearLayout) bindView(R.id.ll_container_indexDetail);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indexDetail);
        // Registers this fragment as the indicator's listener, whose retry goes to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, mContainer);
        initFragmentViews();
    }

    protected abstract void initFragmentViews();

    /**
     * True once a result snapshot exists, after the first result load or after a submit.
     */
    public boolean isQuestionLoaded() {
        return mInitDTO != null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IndexDetailListener) {
            mParent = (IndexDetailListener) context;
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        // Restarts the same loading and fetch path that bindDatas runs.
        mLoadingIndicatorView.loading();
        bindDatas();
    }

    public void submit() {
        // Builds the payload from the DTOs without reading the view, so edits are included only if
        // checkIsDataReady ran first.
        SubmitIndexDetailDTO submitIndexDetailDTO = getSubmitIndexDetailDTO();
        mParent.submit(mPosition, submitIndexDetailDTO);
        // The submitted payload becomes the new baseline, so submitting the same content again
        // counts as unchanged.
        mInitDTO = submitIndexDetailDTO;
    }

    protected abstract void fetchData();

    /**
     * Implemented by the host activity to receive each index's payload along with its position
     * from the bundle.
     */
    public interface IndexDetailListener {

        void submit(int position, SubmitIndexDetailDTO wrapDTO);

    }

}
