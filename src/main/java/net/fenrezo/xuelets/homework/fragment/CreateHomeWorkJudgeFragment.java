/*
 * Edits a true/false homework question made of LaTeX-capable text, up to nine image resources, an
 * optional audio recording and an answer stored as "1" or "0". initViews binds the widgets, and
 * bindDatas, which relies on them, wires the adapter and answer listener and, when editing, loads
 * the existing question. Clicks start image selection (request 18) or recording (request 23), and
 * onActivityResult merges what comes back. isNeedToUploadResource starts SimpleUploadActivity
 * (request 26) for resources not yet uploaded, and processUploadResource then swaps in the
 * uploaded lists and calls saveHomeWork. generateQuestion writes the fragment's state back into
 * mQuestion.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkJudgeFragment extends CreateHomeWorkFragment implements MediaSelectAdapter.ResourceSelectListener {
    private MagicImageEditText mEditText;//题目
    private TapePlayView mTapePlayView;//点击录音
    /**
     * File ids handed to setDelFile in generateQuestion; in edit mode it starts with the id of
     * every existing image and of the existing tape.
     */
    private List<String> mDelResourceIdList;//删除的资源
    private ImageButton mImageButton;//点击删除图片
    private ImageView mImageViewAdd, mImageViewAudio;//添加图片 -》 上传录音
    /**
     * The same list object is given to MediaSelectAdapter, so every addAll or clear must be
     * followed by notifyDataSetChanged.
     */
    private List<M_Resource> mArrayList;
    private MediaSelectAdapter mMediaSelectAdapter;//图片选择适配器
    private XRecyclerView mXRecyclerView;//选择图片
    private RadioButton radioButtonTrue, radioButtonFalse;
    /**
     * Duration of a local recording, taken from the ARG_TIME extra or the loaded tape's audio
     * time; 0 means no usable local recording.
     */
    private long mTapeTime;

    public CreateHomeWorkJudgeFragment() {
        mArrayList = new ArrayList<>();
        mDelResourceIdList = new ArrayList<>();
        // New questions start with answer "1", the value the radio listener uses for
        // rg_judge_true.
        mAnswer = "1";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_judge;
    }

    /**
     * Queues the tape's id for deletion only when it is non-empty, then resets duration, upload
     * status and audio so the record button shows again.
     */
    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeTime = 0;
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    private void updateRecordView() {
        // The record button and the play/delete pair are mutually exclusive, keyed only on whether
        // mAudio is set.
        mImageViewAudio.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);

        // Hides the add button at nine images, the same cap used for the selection count in
        // onClick.
        mImageViewAdd.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        if (mAudio == null) {
            return;
        }

        // Audio without a URL is a local recording and is bound by duration and local path only
        // when the duration is non-zero; audio with a URL is bound by its server total time.
        if (TextUtils.isEmpty(mAudio.getUrl())) {
            if (mAudio != null && mTapeTime != 0) {
                mTapePlayView.bindData(mTapeTime, mAudio.getAvailablePathOrUrl());
            }
        } else {
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getUrl(), true);
        }
    }

    @Override
    public void bindDatas() {
        mMediaSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mMediaSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mMediaSelectAdapter);

        mRadioButton.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rg_judge_true gives "0".
                if (checkedId == R.id.rg_judge_true) {
                    mAnswer = "1";
                } else {
                    mAnswer = "0";
                }
            }
        });
        // Edit mode: with no question to load the method returns before the final
        // updateRecordView.
        if (!mIsNew) {
            if (mQuestion == null) {
                return;
            }
            mEditText.bindData(mQuestion.getQueContent());

            List<M_Resource> resources = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resources)) {
                mArrayList.addAll(resources);
            }

            M_Resource resource = mQuestion.getTapeFile();
            if (resource != null) {
                // Status 2 makes isNeedToUploadResource treat the loaded tape as already uploaded.
                mVoiceUploadStatus = 2;
                mAudio = resource;
                mTapeTime = resource.getAudioTime();
                mDelResourceIdList.add(mAudio.getFileId());
            }
            List<AnswersBean> AnswerBean = mQuestion.getAnswers();
            // The first answer's content decides the radio button; anything other than "1" checks
            // the false button.
            mAnswer = AnswerBean.get(0).answerContent;
            if ("1".equals(mAnswer)) {
                radioButtonTrue.setChecked(true);
            } else {
                radioButtonFalse.setChecked(true);
            }
            if (!CommonUtil.isEmpty(resources)) {
                for (M_Resource resource2 : resources) {
                    mDelResourceIdList.add(resource2.getFileId());
                }
            }

        }
        updateRecordView();
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mEditText.getData());
        mQuestion.setResources(mArrayList);
        mQuestion.setTapeFile(mAudio);
        List<AnswersBean> answersBeen = new ArrayList<>(1);
        AnswersBean AnswerBean = new AnswersBean();
        // The single answer always has isCorrect "1" and sort "1", and carries mAnswer as its
        // content.
        AnswerBean.isCorrect = "1";
        if (!CommonUtil.isEmpty(mQuestion.getAnswers())) {
            // Reuses the first existing answer's id when the question already had answers.
            AnswerBean.answerId = mQuestion.getAnswers().get(0).answerId;
        }
        AnswerBean.answerContent = mAnswer;
        AnswerBean.sort = "1";
        answersBeen.add(AnswerBean);
        mQuestion.setAnswers(answersBeen);
        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }
        return mQuestion;
    }

    @Override
    protected void initViews() {
        // All views used by bindDatas and updateRecordView are bound here.
        mRadioButton = (RadioGroup) bindView(R.id.rg_judge_check);
        mEditText = (MagicImageEditText) bindView(R.id.createSelect_Question);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_judge_record_time);
        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_record_delete);
        mImageViewAdd = (ImageView) bindViewWithClick(R.id.iv_add_files);
        mImageViewAudio = (ImageView) bindViewWithClick(R.id.iv_record);
        mXRecyclerView = (XRecyclerView) bindView(R.id.rv_jungle_add_file);
        radioButtonTrue = (RadioButton) bindView(R.id.rg_judge_true);
        radioButtonFalse = (RadioButton) bindView(R.id.rg_judge_false);
        // Images are laid out three per row.
        mXRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mXLLatexEditUIHelper = new XLLatexEditUIHelper((LatexInputToolBar) bindView(R.id.homework_latex_tool_bar), getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mEditText);
    }

    private XLLatexEditUIHelper mXLLatexEditUIHelper;

    @Override
    public boolean isFill() {

        // Only the question text is required; the answer always holds "1" or "0".
        if (TextUtils.isEmpty(mEditText.getData())) {
            UIUtils.focusEditText(mEditText, "请输入题目内容");
            return false;
        }
        return true;
    }

    private int mVoiceUploadStatus;
    private int mResUploadStatus;
    private M_Resource mAudio;
    private String mAnswer;
    private RadioGroup mRadioButton;

    @Override
    public boolean isNeedToUploadResource() {
        //录音已上传 或 通用资源图片已上传
        boolean voiceDone = mAudio == null || mVoiceUploadStatus == 2;
        boolean imageDone = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;

        // Nothing to upload when each part is either absent or already at status 2, e.g. no audio
        // and no images returns false at once.
        if (voiceDone && imageDone) {
            return false;
        }

        // A status of 1 returns true without starting another upload.
        if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
            return true;
        }

        // Images go as the first list and audio as the second, matching how processUploadResource
        // reads them back.
        if (mAudio != null || !CommonUtil.isEmpty(mArrayList)) {
            SimpleUploadActivity.from(this)
                    .firstList(mArrayList)
                    .secondList(mAudio)
                    .requestCode(26)
                    .go();
            return true;
        }

        return false;
    }

    /**
     * Replaces the images with the uploaded list; e.g. three uploaded images and an empty voice
     * list leave three images, mResUploadStatus 2 and mAudio null, before saveHomeWork runs.
     */
    void processUploadResource(Intent data) {
        List<M_Resource> uploadedList = SimpleUploadActivity.getFirstList(data);
        mArrayList.clear();
        if (uploadedList != null) {
            mArrayList.addAll(uploadedList);
        }
        mMediaSelectAdapter.notifyDataSetChanged();
        List<M_Resource> voiceList = SimpleUploadActivity.getSecondList(data);

        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }

        if (!CommonUtil.isEmpty(voiceList)) {
            mAudio = voiceList.get(0);
            mVoiceUploadStatus = 2;

        } else {
            mAudio = null;
        }
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The LaTeX helper sees every result before the request codes below are checked.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // Both statuses return to 0 on any result, so the 2 set by processUploadResource
                // lasts only through its saveHomeWork call.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                break;
            case 23:

                // Only result codes above RESULT_CANCELED (0), i.e. positive codes, are handled.
                if (resultCode > Activity.RESULT_CANCELED) {
                    // mAudio is set from the result before the file checks, but duration and views
                    // change only when the recorded file exists and is non-empty.
                    mAudio = ResUtils.processAudio(data);
                    String tempPath = data.getStringExtra("ARG_PATH");
                    File file = new File(tempPath);
                    if (file.exists()) {
                        if (file.length() > 0) {
                            mTapeTime = data.getLongExtra("ARG_TIME", 0);
                            updateRecordView();
                        }
                    }
                }
                break;
            case 18:

                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<M_Resource> arrayList = ResourceSelectUtils.processResourceSelect(data, "6");
                    // An empty selection returns straight from the method instead of breaking.
                    if (CommonUtil.isEmpty(arrayList)) {
                        return;
                    }
                    mArrayList.addAll(arrayList);
                    mMediaSelectAdapter.notifyDataSetChanged();
                    updateRecordView();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 删除录音
        if (viewId == R.id.ib_record_delete) {
            // The view is refreshed before deleteVoice clears the audio, and deleteVoice refreshes
            // it again afterwards; playback is stopped last.
            updateRecordView();
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
            //添加图片资源
        } else if (viewId == R.id.iv_add_files) {
            // Requests only the free slots; with four images present up to five more can be
            // picked.
            ResourceSelectHelper.showImageSelect(this, v, 18, 9 - mArrayList.size());
            //跳转录音界面
        } else if (viewId == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        }
    }


    @Override
    public void onDeleteCheck(int position) {
        updateRecordView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LaTeX helper created in initViews.
        mXLLatexEditUIHelper.release();
    }
}
