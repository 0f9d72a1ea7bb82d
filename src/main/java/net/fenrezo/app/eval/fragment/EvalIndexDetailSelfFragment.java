/*
 * Shows one index's detail for the logged-in user's own evaluation and lets them attach resources
 * and submit. Questions are loaded and rendered first, and then the result request is made. Until
 * the status is finished, the result view is editable through bindSelfData; after that it is bound
 * read-only through bindEvalData. Picked resources go both into the result view and into
 * mSelfDTO.resultFileList, and deletions remove by the same position, so the two must stay in the
 * same order. On submit, files that are not yet uploaded go through SimpleUploadActivity first;
 * its result copies back URLs and file keys and then runs the base submit.
 */
package net.fenrezo.app.eval.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.eval.activity.EvalRecordActivity;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.EvalIndexDetailListDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.eval.view.EvalIndexDetailQuesView;
import net.fenrezo.app.eval.view.EvalIndexDetailResultView;

public class EvalIndexDetailSelfFragment extends BaseEvalIndexDetailFragment implements EvalIndexDetailResultView.Listener {
    private static final String PARAM_STATUS = "PARAM_STATUS";
    private final int REQUEST_CODE_SELECT_RESOURCE = 1001;
    /**
     * @see #REQUEST_CODE_SELECT_RESOURCE
     * 不能用重复了
     */
    protected static final int REQUEST_UPLOAD = 1002;


    public static EvalIndexDetailSelfFragment newInstance(String evalId, String tocId, String schoolId, int indexPosition, int status) {
        EvalIndexDetailSelfFragment fragment = new EvalIndexDetailSelfFragment();
        Bundle args = new Bundle();
        args.putString("PARAM_EVAL_ID", evalId);
        args.putString("PARAM_TOC_ID", tocId);
        args.putInt("PARAM_INDEX_POSITION", indexPosition);
        // Finished evaluations open with result type 2 and all others with 1; the rated user is
        // always the logged-in user.
        args.putInt("PARAM_RESULT_TYPE", TeacherEvalHelper.isFinished(status) ? 2 : 1);
        args.putInt(PARAM_STATUS, status);
        args.putString("PARAM_USER_ID", LoginManager.getInstance().getUserId());
        args.putString("PARAM_SCHOOL_ID", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    private int mStatus;
    private String mMaxScore;

    @Override
    protected void fetchData() {
        fetchIndexDetailQues();
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mStatus = bundle.getInt(PARAM_STATUS);
    }

    @Override
    protected void initFragmentViews() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_RESOURCE) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                if (!CommonUtil.isEmpty(resources) && mResultView != null) {
                    // The view and mSelfDTO.resultFileList are appended together, so later delete
                    // positions point to the same item in both.
                    mResultView.addResources(resources);
                    mSelfDTO.resultFileList.addAll(resources);
                }
            }
        } else if (requestCode == REQUEST_UPLOAD) {
            if (resultCode == Activity.RESULT_OK) {
                List<M_Resource> resourceList = SimpleUploadActivity.getFirstList(data);
                if (!CommonUtil.isEmpty(resourceList)) {
                    // Copies by index only over the shorter of the two lists. For example, 3
                    // uploaded files against 2 entries updates entries 0 and 1 and ignores the
                    // third. A null mSelfDTO gives len 0.
                    int len = Math.min(resourceList.size(), mSelfDTO != null ? CommonUtil.getSize(mSelfDTO.resultFileList) : 0);
                    for (int i = 0; i < len; i++) {
                        M_Resource resource = resourceList.get(i);
                        mSelfDTO.resultFileList.get(i).setSmallUrl(resource.getAvailablePathOrUrl());
                        mSelfDTO.resultFileList.get(i).setFileKey(resource.getFileKey());
                    }
                }
                // Calls the base submit directly rather than this class's submit, so the upload
                // check is not repeated. A cancelled upload submits nothing.
                super.submit();
            }
        }
    }

    @Override
    protected void onDataQuesFetched(List<EvalIndexDTO> dataList) {
        // Set here, before the result request, so the score is available to whichever bind call
        // runs later.
        mMaxScore = TeacherEvalHelper.getIndexQuesScore(dataList);
        mContainer.removeAllViews();
        EvalIndexDetailQuesView quesView = new EvalIndexDetailQuesView(getContext());
        quesView.bindData(dataList);
        mContainer.addView(quesView);
        fetchIndexDetailResult();
    }


    @Override
    protected void onDataResultFetched() {
        mLoadingIndicatorView.success();
        mResultView = new EvalIndexDetailResultView(getContext());
        if (TeacherEvalHelper.isFinished(mStatus)) {
            mResultView.bindEvalData(this, 1, mEvalDTO, mSelfDTO, mStatus, mMaxScore);
        } else {
            mResultView.bindSelfData(this, mSelfDTO, mStatus, mMaxScore);
        }
        mContainer.addView(mResultView);
    }

    @Override
    public void onDeleteClicked(int position) {
        mSelfDTO.resultFileList.remove(position);
    }

    @Override
    public void onRaterClicked(String userId) {
        EvalRecordActivity.start(getContext(), mEvalId, mTocId, userId, mSchoolId);
    }

    @Override
    public void onSelectClicked(int indexPosition, int resultType, int maxOptional) {
        // maxOptional is the remaining allowance. At zero or below, a toast reports the limit
        // instead of opening the picker. A picked selection comes back in onActivityResult under
        // REQUEST_CODE_SELECT_RESOURCE.
        if (maxOptional > 0) {
            ResourceSelectHelper.showCloudSelect(this
                    , mContainer, REQUEST_CODE_SELECT_RESOURCE, "0", ""
                    , resultType, maxOptional);
        } else {
            ToastUtil.xToast("已达到资源选择数量上限");
        }
    }

    @Override
    public void submit() {
        //没有全部上传
        if (!ResourceUtils.isAllResUpload(mSelfDTO.resultFileList)) {
            // The upload result arrives in onActivityResult under REQUEST_UPLOAD, which finishes
            // the submit.
            SimpleUploadActivity.from(this)
                    .firstList(mSelfDTO.resultFileList)
                    .requestCode(REQUEST_UPLOAD)
                    .go();
        } else {
            super.submit();
        }
    }
}
