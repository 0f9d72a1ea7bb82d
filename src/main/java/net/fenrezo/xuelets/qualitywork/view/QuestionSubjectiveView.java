/*
 * Edits a subjective answer made of free text, at most one audio recording and a grid of
 * attachments. bindData splits the item's resources into the audio and the grid list. The record
 * and add buttons delegate work to an injected fragment through doAction, and the results return
 * via recordSuccess, selectResourceSuccess and uploadSuccess. Before submitting, isAttachUploaded
 * checks that each resource has a file key; if one lacks it, it starts an upload and returns
 * false, and uploadSuccess later stores the uploaded resources and asks the fragment to submit.
 * getUserAnswer returns a submission only when the text or resources differ from what was bound.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class QuestionSubjectiveView extends LinearLayout implements IQualityQuestionView, View.OnClickListener {

    private RE_EvalItem.EvalItemDetail mAnswerDetail;

    private TapePlayView mTapePlayView;

    private ImageButton mIbStartRecord;
    private ResourceNotifySelectAdapter mResourceSelectAdapter;
    private View mTapeContainer;
    private ImageView mIvAddAttachList;
    private EditText mEtDemand;
    /**
     * Receiver of every doAction request; it stays null until injectFragment is called, and while
     * null the record and add buttons do nothing.
     */
    private XLBaseFragment mBaseFragment;
    /**
     * Grid capacity used only for showing the add button; the default of 2 hides the button once
     * two attachments are present.
     */
    private int mMaxResourceCount = 2;
    /**
     * Recording kept apart from mResourceList, shown in the player row instead of the grid.
     */
    private M_Resource mAudio;
    private ArrayList<M_Resource> mResourceList = new ArrayList<>();

    public QuestionSubjectiveView(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSubjectiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        int paddingNormal = DisplayUtil.dip2px(10);
        setPadding(paddingNormal, paddingNormal, paddingNormal, paddingNormal);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.quality_work_subjective_layout, this, true);
        mEtDemand = (EditText) findViewById(R.id.et_qualityWork_demand);
        // Stops Android's view state restore from overwriting the text that bindData sets.
        mEtDemand.setSaveEnabled(false); // 关闭输入框的数据保存
        RecyclerView rvAttachList = (RecyclerView) findViewById(R.id.rv_qualityWork_attachList);
        mTapePlayView = (TapePlayView) findViewById(R.id.ll_qualityWork_recordTime);
        View ibDeleteRecord = findViewById(R.id.ib_qualityWork_recordDelete);
        ibDeleteRecord.setOnClickListener(this);

        mIbStartRecord = (ImageButton) findViewById(R.id.tb_qualityWork_startRecord);
        mIbStartRecord.setOnClickListener(this);

        mIvAddAttachList = (ImageView) findViewById(R.id.iv_qualityWork_addAttachList);
        mIvAddAttachList.setOnClickListener(this);

        mTapeContainer = findViewById(R.id.ll_qualityWork_recordContainer);

        rvAttachList.setLayoutManager(new GridLayoutManager(context, 3));
        // The context is cast to Activity, so this view must be created with an Activity context
        // or construction throws.
        mResourceSelectAdapter = new ResourceNotifySelectAdapter((Activity) context, mResourceList, false, true);
        mResourceSelectAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removing an attachment can bring the count back under the limit, so the add
                // button is refreshed afterwards.
                mResourceList.remove(position);
                mResourceSelectAdapter.notifyDataSetChanged();
                refreshAddAttachBtn();
            }
        });
        rvAttachList.setAdapter(mResourceSelectAdapter);
    }

    /**
     * Returns true when there is nothing to upload, or when the audio and each grid resource
     * already have a file key; one resource with an empty key makes it false.
     */
    private boolean isActualAttachUploaded() {
        if (mAudio == null && CommonUtil.isEmpty(mResourceList)) {
            return true;
        }

        if (mAudio != null && TextUtils.isEmpty(mAudio.getFileKey())) {
            return false;
        }

        for (M_Resource resource : mResourceList) {
            if (TextUtils.isEmpty(resource.getFileKey())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Text is compared with equalsIgnoreEmpty, and resources are compared only when the text
     * matches.
     */
    private boolean isInputChanged(SubmitEvalAnswerDetailDTO submitAnswer) {
        //结果有变化：
        if (!CommonUtil.equalsIgnoreEmpty(submitAnswer.value, mAnswerDetail.fillValue)) {
            return true;
        }

        //资源是否有变化
        return ResourceUtils.isResListChange(submitAnswer.resources, mAnswerDetail.resources);
    }

    private void refreshAddAttachBtn() {
        boolean addBtnVisible = mResourceList.size() < mMaxResourceCount;
        mIvAddAttachList.setVisibility(addBtnVisible ? VISIBLE : GONE);
    }

    /**
     * The record button and the player row are mutually exclusive, so there is only ever one
     * recording.
     */
    private void refreshAudioUI() {
        if (mAudio == null) {
            mTapeContainer.setVisibility(GONE);
            mIbStartRecord.setVisibility(VISIBLE);
        } else {
            mTapeContainer.setVisibility(VISIBLE);
            mIbStartRecord.setVisibility(GONE);
            mTapePlayView.bindData((int) mAudio.getAudioTime(), mAudio.getAvailablePathOrUrl(), false);
        }
    }

    @Override
    public void bindData(RE_EvalItem.EvalItemDetail evalItemDetail) {
        this.mAnswerDetail = evalItemDetail;
        // Unlike the other view, a null item is not guarded against here.
        mEtDemand.setText(evalItemDetail.fillValue);
        if (CommonUtil.isEmpty(evalItemDetail.resources)) {
            mAudio = null;
            mResourceList.clear();
            mResourceSelectAdapter.notifyDataSetChanged();
            refreshAddAttachBtn();
            refreshAudioUI();
            return;
        }
        // The resources are copied so that removing the audio leaves mAnswerDetail.resources
        // intact for the later change check.
        List<M_Resource> resourceList = new ArrayList<>(evalItemDetail.resources);
        mAudio = QualityWorkUtils.findAudioRes(resourceList);
        refreshAudioUI();
        if (mAudio != null) {
            // The audio is taken out so it appears in the player row and not in the grid.
            resourceList.remove(mAudio);
        }

        mResourceList.clear();
        mResourceList.addAll(resourceList);
        mResourceSelectAdapter.notifyDataSetChanged();
        refreshAddAttachBtn();
    }

    @Override
    public SubmitEvalAnswerDetailDTO getUserAnswer() {
        SubmitEvalAnswerDetailDTO submitEvalAnswerDTO = new SubmitEvalAnswerDetailDTO();
        submitEvalAnswerDTO.itemId = mAnswerDetail.itemId;
        submitEvalAnswerDTO.itemType = mAnswerDetail.itemType;
        submitEvalAnswerDTO.value = mEtDemand.getText().toString();

        // Grid resources go first and the audio last; a bound list in a different order may count
        // as a change, depending on isResListChange.
        List<M_Resource> resList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mResourceList)) {
            resList.addAll(mResourceList);
        }
        if (mAudio != null) {
            resList.add(mAudio);
        }

        // Resources stay unset when the list is empty instead of being an empty list.
        if (resList.size() > 0) {
            submitEvalAnswerDTO.resources = resList;
        }

        if (isInputChanged(submitEvalAnswerDTO)) {
            return submitEvalAnswerDTO;
        } else {
            return null;
        }
    }

    public void injectFragment(XLBaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    @Override
    public boolean isAttachUploaded() {
        // When something lacks a file key, false is returned and the upload runs through the
        // fragment; uploadSuccess finishes the flow.
        if (isActualAttachUploaded()) {
            return true;
        }
        if (mBaseFragment == null) {
            // Without a fragment the upload cannot start, so the user is told to leave the page
            // and try again.
            ToastUtil.xToast("程序开了小差，请退出当前页面重试");
            return false;
        }
        SimpleUploadActivity.SimpleActivityCreator creator = SimpleUploadActivity.from(mBaseFragment).
                firstList(mAudio).
                secondList(mResourceList);
        mBaseFragment.doAction("ACTION_UPLOAD_RESOURCE", creator);
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ib_qualityWork_recordDelete) {
            mAudio = null;
            refreshAudioUI();
        } else if (viewId == R.id.tb_qualityWork_startRecord) {
            if (mBaseFragment != null) {

                // The view is handed to the fragment before the recording action, so the fragment
                // already holds it when that action is processed.
                mBaseFragment.doAction("ACTION_SET_SUBJECTIVE_VIEW", this);
                mBaseFragment.doAction("ACTION_RECORD_AUDIO", null);
            }
        } else if (viewId == R.id.iv_qualityWork_addAttachList) {
            if (mBaseFragment != null) {
                mBaseFragment.doAction("ACTION_SET_SUBJECTIVE_VIEW", this);
                // The current list is passed so the selection screen can start from the
                // attachments already chosen.
                mBaseFragment.doAction("ACTION_SELECT_RESOURCE", mResourceList);
            }
        }
    }

    public void recordSuccess(M_Resource audioRes) {
        mAudio = audioRes;
        refreshAudioUI();
    }

    /**
     * Replaces the whole grid; a null or empty result clears it.
     */
    public void selectResourceSuccess(List<M_Resource> resourceList) {
        mResourceList.clear();
        if (!CommonUtil.isEmpty(resourceList)) {
            mResourceList.addAll(resourceList);
        }
        mResourceSelectAdapter.notifyDataSetChanged();
        refreshAddAttachBtn();
    }

    /**
     * Existing attachments above the new limit are kept; only the add button's visibility changes.
     */
    public void setMaxResourceCount(int maxResourceCount) {
        mMaxResourceCount = maxResourceCount;
        refreshAddAttachBtn();
    }

    /**
     * Only the first resource of the first list becomes the audio, and an empty list keeps the
     * current audio. The grid is replaced only when the second list is non-empty, and then
     * submission is requested, which continues the flow paused by isAttachUploaded.
     */
    public void uploadSuccess(Intent data) {
        List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(firstList)) {
            mAudio = firstList.get(0);
        }
        List<M_Resource> secondList = SimpleUploadActivity.getSecondList(data);
        if (!CommonUtil.isEmpty(secondList)) {
            mResourceList.clear();
            mResourceList.addAll(secondList);
        }

        if (mBaseFragment != null) {
            mBaseFragment.doAction("ACTION_SUBMIT_USER_ANSWER", null);
        }
    }
}
