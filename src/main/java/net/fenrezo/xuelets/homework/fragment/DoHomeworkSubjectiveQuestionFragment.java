/*
 * Runs a subjective question whose answer is text plus an optional audio recording and picked
 * images or videos. After the question arrives, it fills mUserAnswer with the first text answer,
 * saved audio, score and saved files, then binds them into SubjectiveAnswerView. The view's
 * listener opens a record/attach menu, launches resource pickers and removes deleted items from
 * the answer lists. Three request codes come back through onActivityResult: RECORD_AUDIO for a
 * recording, 1001 for picked resources and 1002 for the upload result. Submitting first uploads
 * whatever is not yet uploaded, and the base submission resumes only when that upload succeeds.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.SubjectiveAnswerView;

public class DoHomeworkSubjectiveQuestionFragment extends BaseDoHomeworkQuestionFragment {

    /**
     * Request code for RecordAudioActivity, matched in onActivityResult.
     */
    public static final int RECORD_AUDIO = 188;
    protected static final String PARAM_SUBMIT_STATUS = "PARAM_SUBMIT_STATUS";

    SubjectiveAnswerView mAnswerView;

    /**
     * Read in initParams, defaulting to 0 when the argument is absent.
     */
    private int mSubmitStatus;


    public static DoHomeworkSubjectiveQuestionFragment newInstance(int questionIndex, String homeworkId, String homeworkAnswerId, UserAnswer userAnswer, int submitStatus) {
        DoHomeworkSubjectiveQuestionFragment fragment = new DoHomeworkSubjectiveQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", questionIndex);
        bundle.putInt(PARAM_SUBMIT_STATUS, submitStatus);
        bundle.putString("PARAM_QUESTION_WORK_ID", homeworkId);
        bundle.putString("PARAM_ANSWER_ID", homeworkAnswerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initFragmentViews() {
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_subjective_question, mSvContainer, true);
        mRequireView = mFragmentView.findViewById(R.id.ll_require_homework);
        mAnswerView = mFragmentView.findViewById(R.id.sav_answer_homework);
        // Preview is disabled only for students whose submit status is 0; other roles and statuses
        // keep it.
        boolean disablePreview = LoginManager.getInstance().isStudent() && mSubmitStatus == 0;
        mAnswerView.setDisablePreview(disablePreview);
        mAnswerView.setListener(new SubjectiveAnswerView.Listener() {

            @Override
            public void onShowUpload(View view) {
                showUpload();
            }

            @Override
            public void onSelectClicked(int leftImageCount, int leftVideoCount, int leftCount) {
                // leftCount is the number of free slots; at zero or below only a toast is shown. A
                // school limit of 1 allows images only, capped by leftCount; otherwise videos are
                // capped by leftVideoCount and the total by leftCount, both under request 1001.
                if (leftCount > 0) {
                    if (XLInfoSyncManager.getInstance().getExtraSchoolLimit() == 1) {
                        //受限学校只能选择图片
                        ResourceSelectHelper.showImageSelect(
                                DoHomeworkSubjectiveQuestionFragment.this,
                                mAnswerView,
                                1001, leftCount);

                    } else {
                        ResourceSelectHelper.showImageAndVideoSelect(
                                DoHomeworkSubjectiveQuestionFragment.this,
                                mAnswerView,
                                1001, leftVideoCount, leftCount);
                    }

                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }

            @Override
            public void onDeleteClicked(int position) {
                // The view position is used directly as an index into answerResourceList, so the
                // two orders must stay aligned; the 1001 branch appends the same resources to both
                // in the same order.
                mUserAnswer.answerResourceList.remove(position);
            }

            @Override
            public void onDeleteAudio() {
                // Removing the audio clears every entry, not only the first.
                mUserAnswer.answerAudioList.clear();
            }
        });
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mSubmitStatus = bundle.getInt(PARAM_SUBMIT_STATUS, 0);
    }

    @Override
    protected void onQuestionFetched() {
        // initUserAnswer must come first, because bindServerData reads answerContentList.get(0),
        // which initUserAnswer always adds.
        initUserAnswer();
        bindServerData();
    }

    private void bindServerData() {
        mRequireView.bindDataRes(null, mQuestion.getItemContent(),
                mQuestion.getAudioUrl(), mQuestion.getAudioDuration(),
                null, mQuestion.getItemFiles());

        //答案（在InitUserAnswer方法中已经初始化）
        mAnswerView.bindData(mUserAnswer.answerContentList.get(0), mQuestion.getAnswertAudioUrl(),
                mQuestion.getAnswertAudioDuration(), mUserAnswer.answerResourceList);
        // Added after the text is bound.
        mAnswerView.addTextWatcher(mTextWatcher);
    }

    private void initUserAnswer() {
        List<String> serverAnswers = mQuestion.getAnswerList();
        // Uses the first server answer, or "" when the list is empty; a null entry also becomes
        // "", so the content list always holds exactly one non-null string.
        String content = !CommonUtil.isEmpty(serverAnswers) ? serverAnswers.get(0) : "";
        if (content == null) {
            content = "";
        }
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(content);

        if (!TextUtils.isEmpty(mQuestion.getAnswertAudioUrl())) {
            M_Resource m_resource = ResourceUtils.fromAudioUrl(mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration());
            m_resource.setFileKey(mQuestion.getAnswertAudioKey());
            m_resource.setAudioTime(ConvertUtil.toLong(mQuestion.getAnswertAudioDuration()));
            m_resource.setUrl(mQuestion.getAnswertAudioUrl());
            mUserAnswer.answerAudioList.add(m_resource);
        }


        // The score is copied whether or not a saved recording exists.
        mUserAnswer.score = mQuestion.getScore();

        // Saved answer files are converted and appended to the resources the view shows.
        List<M_Resource> m_resources = HomeWorkHelper.toM_Resource(mQuestion.getAnswerFileList());
        mUserAnswer.answerResourceList.addAll(m_resources);
    }

    private void showUpload() {
        // No menu is shown once the hosting activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BottomMenuDialog.from(getContext())
                .addOption("录音",
                        new BottomMenuOption.BottomMenuClickListener() {
                            @Override
                            public void onClick() {
                                if (getActivity() == null) {
                                    return;
                                }
                                RecordAudioActivity.show(DoHomeworkSubjectiveQuestionFragment.this, RECORD_AUDIO, false);
                            }
                        })
                .addOption("上传附件",
                        new BottomMenuOption.BottomMenuClickListener() {
                            @Override
                            public void onClick() {
                                mAnswerView.selectResource();
                            }
                        })
                .build().show();

    }

    @Override
    public void submitQuestion() {
        //上传资源和音频
        if (ResourceUtils.isAllResUpload(mUserAnswer.answerResourceList) && ResourceUtils.isAllResUpload(mUserAnswer.answerAudioList)) {
            super.submitQuestion();
        } else {

            SimpleUploadActivity.from(this)
                    .firstList(mUserAnswer.answerResourceList)
                    .secondList(mUserAnswer.answerAudioList)
                    .requestCode(1002)
                    .go();
            mParent.markUpload(mQuestionIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RECORD_AUDIO:
                // The recorder reports success with result code 1, not Activity.RESULT_OK (-1), so
                // RESULT_OK would be ignored here.
                if (resultCode != 1) {
                    return;
                }
                // A null result from processAudio drops the recording; otherwise it is appended to
                // the answer and shown in the view.
                M_Resource m_resource = ResUtils.processAudio(data);
                if (m_resource == null) {
                    return;
                } else {
                    mUserAnswer.answerAudioList.add(m_resource);
                    mAnswerView.bindAudio(m_resource.getPath(), m_resource.getTotalTime());
                }
                break;
            //资源选择结果
            case 1001:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                // Picked resources go to the view and the answer list in the same order, keeping
                // the positions used by onDeleteClicked aligned.
                if (!CommonUtil.isEmpty(resources)) {
                    mAnswerView.addResources(resources);
                    mUserAnswer.answerResourceList.addAll(resources);
                }
                break;
            //上传结果
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> uploadList = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(uploadList)) {
                        // Only as many items as all three lists hold are updated, e.g. 3 uploaded,
                        // 3 answer resources and 2 view selections update 2; a null answer or view
                        // makes it 0. Items are paired by index, so the upload list must follow
                        // answerResourceList's order.
                        int availableSize = Math.min(uploadList.size(), mUserAnswer != null ? CommonUtil.getSize(mUserAnswer.answerResourceList) : 0);
                        availableSize = Math.min(availableSize, mAnswerView != null ? CommonUtil.getSize(mAnswerView.getSelectedResources()) : 0);
                        for (int i = 0; i < availableSize; i++) {
                            M_Resource resource = uploadList.get(i);
                            // The uploaded file's path or URL becomes the small URL, and its key
                            // goes to both the answer copy and the view copy.
                            mUserAnswer.answerResourceList.get(i).setSmallUrl(resource.getAvailablePathOrUrl());
                            mUserAnswer.answerResourceList.get(i).setFileKey(resource.getFileKey());
                            mAnswerView.getSelectedResources().get(i).setFileKey(resource.getFileKey());
                        }
                    }
                    // The second list holds the audio; only the first uploaded key is applied, and
                    // only if an answer audio exists.
                    uploadList = SimpleUploadActivity.getSecondList(data);
                    if (!CommonUtil.isEmpty(uploadList)) {
                        if (!CommonUtil.isEmpty(mUserAnswer.answerAudioList)) {
                            mUserAnswer.answerAudioList.get(0).setFileKey(uploadList.get(0).getFileKey());
                        }
                    }
                    mParent.uploadResult(mQuestionIndex, true);
                    // Calls the base submit directly, so the upload check in this override is not
                    // repeated.
                    super.submitQuestion();
                } else {
                    mParent.uploadResult(mQuestionIndex, false);
                }
                break;
        }
    }

}
