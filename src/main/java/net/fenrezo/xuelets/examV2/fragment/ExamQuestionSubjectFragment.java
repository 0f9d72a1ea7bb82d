/*
 * Subjective-question page: the user answers with text, one audio recording and further
 * attachments, and the answer is submitted through the base class. initParams splits the saved
 * attachments into the first audio file and the rest. bindDatas shows them together with the saved
 * text, and the answer view's callbacks change both fields and mark the answer changed.
 * submitUserAnswer first checks for a change, then either launches an upload screen for resources
 * that still need uploading or submits directly. The upload result replaces the local resources
 * and then submits. Recording, selection and upload results arrive through onActivityResult, keyed
 * by the three request codes.
 */
package net.fenrezo.xuelets.examV2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.SubjectiveAnswerView;

/**
 * 主观题
 */
public class ExamQuestionSubjectFragment extends ExamQuestionBaseFragment {

    /**
     * Distinct request codes let onActivityResult tell recording, resource selection and upload
     * results apart.
     */
    public static final int REQUEST_CODE_RECORD_AUDIO = 3301;
    public static final int REQUEST_CODE_SELECT_RES = 3302;
    public static final int REQUEST_CODE_UPLOAD_RES = 3303;

    private RequireView mRequireView;
    private SubjectiveAnswerView mAnswerView;

    private List<M_Resource> mUserAttachResList;
    private M_Resource mUserAudioRes;

    private boolean needUploadResources() {
        // When either the audio or any attachment still needs uploading, the upload screen
        // receives the attachments as its first list and the audio as its second. Submission then
        // continues in onActivityResult under REQUEST_CODE_UPLOAD_RES, and true tells the caller
        // to stop for now.
        if (ResourceUtils.isResNeedUpload(mUserAudioRes)
                || ResourceUtils.isResNeedUpload(mUserAttachResList)) {
            SimpleUploadActivity.from(this)
                    .firstList(mUserAttachResList)
                    .secondList(mUserAudioRes)
                    .requestCode(REQUEST_CODE_UPLOAD_RES)
                    .go();
            return true;
        }
        return false;
    }

    /**
     * 静态工厂方法建立新实例
     */
    public static ExamQuestionSubjectFragment newInstance(int index,
                                                          String examId,
                                                          RE_ExamAnswerDetail.QuestionItemDTO question,
                                                          long examDate) {
        Bundle bundle = new Bundle();
        addParam(bundle, examId, index, question, examDate);
        ExamQuestionSubjectFragment fragment = new ExamQuestionSubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showUpload() {
        // The menu is only shown while a live, non-finishing activity hosts this fragment.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        BottomMenuDialog.from(getContext())
                .addOption("录音", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        if (getActivity() != null) {
                            RecordAudioActivity.show(ExamQuestionSubjectFragment.this, REQUEST_CODE_RECORD_AUDIO, false);
                        }
                    }
                })
                .addOption("上传附件", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        // Attachment selection is started through the answer view, which calls
                        // back onSelectClicked with its remaining image and video counts.
                        mAnswerView.selectResource();
                    }
                })
                .build()
                .show();
    }

    private void submitUserText() {
        List<M_Resource> attaches = null;
        // attaches stays null when there is neither an attachment nor an audio, and otherwise
        // holds the attachments followed by the audio last.
        if (!CommonUtil.isEmpty(mUserAttachResList) || mUserAudioRes != null) {
            attaches = new ArrayList<>();
            if (mUserAttachResList != null) {
                attaches.addAll(mUserAttachResList);
            }
            if (mUserAudioRes != null) {
                attaches.add(mUserAudioRes);
            }

            // 附件未上传成功时不提交答案
            for (M_Resource each : attaches) {
                // A resource without a file key is treated as not uploaded. The whole answer is
                // then skipped with a toast naming the question 1-based (mQuestionIndex 2 shows
                // question 3), and the activity is still closed when submit was meant to finish
                // it.
                if (TextUtils.isEmpty(each.getFileKey())) {
                    ToastUtil.xToast(String.format("第%d题答题失败，请重新添加附件", mQuestionIndex + 1));
                    if (mFinishAfterSubmit) {
                        finishActivity();
                    }
                    return;
                }
            }
        }

        String text = mAnswerView.getUserAnswerText();
        List<String> userAnswers = null;

        // A null text sends null answers, while any non-null text, even an empty string, is sent
        // as a one-element list.
        if (text != null) {
            userAnswers = new ArrayList<>();
            userAnswers.add(text);
        }

        submitAnswerImpl(userAnswers, attaches);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // 答题要求
        mRequireView.bindData(null, getQuestionStr(), null, null, null,
                mQuestion.questDTO.questFiles);

        // 用户答案文字
        String userAnswerStr = "";
        // Only the first saved result's userAnswer is shown as the text; otherwise the text starts
        // as an empty string.
        if (mQuestion.resultInfo != null && !CommonUtil.isEmpty(mQuestion.resultInfo.results)) {
            userAnswerStr = mQuestion.resultInfo.results.get(0).userAnswer;
        }

        // Audio URL and length are passed as null when there is no audio.
        mAnswerView.bindData(userAnswerStr,
                mUserAudioRes == null ? null : mUserAudioRes.getUrl(),
                mUserAudioRes == null ? null : mUserAudioRes.getTotalTime(),
                mUserAttachResList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_exam_question_subjective;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        // 用户附件：分离出第一个音频和其它附件
        if (mQuestion.resultInfo != null && !CommonUtil.isEmpty(mQuestion.resultInfo.resultFileList)) {
            mUserAttachResList = new ArrayList<>(mQuestion.resultInfo.resultFileList);
            for (M_Resource each : mUserAttachResList) {
                if (XLFileExtension.isAudio(each.getAvailablePathOrUrl())) {
                    mUserAudioRes = each;
                    break;
                }
            }

            if (mUserAudioRes != null) {
                mUserAttachResList.remove(mUserAudioRes);
            }
        } else {
            // An empty list rather than null lets the delete and add callbacks work without null
            // checks.
            mUserAttachResList = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mRequireView = (RequireView) bindView(R.id.ll_exam_require);
        mAnswerView = (SubjectiveAnswerView) bindView(R.id.sav_exam_answer);
        mAnswerView.setListener(new SubjectiveAnswerView.Listener() {
            @Override
            public void onDeleteClicked(int index) {
                // The index from the view is used directly on mUserAttachResList, so the two must
                // list attachments in the same order; onActivityResult appends to both in the same
                // order.
                mUserAttachResList.remove(index);
                markChangeAnswer();
            }

            @Override
            public void onDeleteAudio() {
                mUserAudioRes = null;
                markChangeAnswer();
            }

            @Override
            public void onSelectClicked(int resourceType, int imageResourceNum, int videoResourceNum) {
                // A video count of zero or less means the limit is reached, and only a toast is
                // shown.
                if (videoResourceNum > 0) {
                    // When the school limit setting equals 1, only image selection is opened;
                    // otherwise images and videos may both be chosen.
                    if (XLInfoSyncManager.getInstance().getExtraSchoolLimit() == 1) {
                        ResourceSelectHelper.showImageSelect(ExamQuestionSubjectFragment.this, mAnswerView,
                                REQUEST_CODE_SELECT_RES,
                                videoResourceNum);
                    } else {
                        ResourceSelectHelper.showImageAndVideoSelect(ExamQuestionSubjectFragment.this, mAnswerView,
                                REQUEST_CODE_SELECT_RES,
                                imageResourceNum,
                                videoResourceNum);
                    }
                } else {
                    ToastUtil.xToast("已达到资源选择数量上限");
                }
            }

            @Override
            public void onShowUpload(View ignored) {
                showUpload();
            }
        });
    }

    @Override
    public boolean isUserChanged() {
        if (mIsUserChanged) {
            return true;
        }
        // Besides the explicit flag, a changed answer is detected by comparing the current text
        // with the first saved answer, so typing alone counts without a callback.
        return !TextUtils.equals(mAnswerView.getUserAnswerText(), safeGetUserAnswer(0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RECORD_AUDIO:
                // The recording screen reports success with RESULT_FIRST_USER, not RESULT_OK; a
                // null processed resource leaves the current audio unchanged.
                if (resultCode == Activity.RESULT_FIRST_USER) {
                    M_Resource audioRes = ResUtils.processAudio(data);
                    if (audioRes != null) {
                        mUserAudioRes = audioRes;
                        // The new recording replaces any previous audio and is shown from its
                        // local path.
                        mAnswerView.bindAudio(audioRes.getPath(), audioRes.getTotalTime());
                        markChangeAnswer();
                    }
                }
                break;
            case REQUEST_CODE_SELECT_RES:
                if (resultCode == Activity.RESULT_OK) {
                    // Selected resources are appended to both the local list and the view, keeping
                    // their indexes aligned for onDeleteClicked.
                    ArrayList<M_Resource> result = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(result)) {
                        mUserAttachResList.addAll(result);
                        mAnswerView.addResources(result);
                        markChangeAnswer();
                    }
                }
                break;

            case REQUEST_CODE_UPLOAD_RES:
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> firstList = SimpleUploadActivity.getFirstList(data);
                    List<M_Resource> secondList = SimpleUploadActivity.getSecondList(data);

                    // The uploaded attachment list replaces the local list only when it is
                    // non-null. The audio is replaced by the first uploaded entry only when the
                    // second list is non-empty.
                    if (firstList != null) {
                        if (mUserAttachResList == null) {
                            mUserAttachResList = new ArrayList<>();
                        }
                        mUserAttachResList.clear();
                        mUserAttachResList.addAll(firstList);
                    }

                    if (!CommonUtil.isEmpty(secondList)) {
                        // 只支持一个音频
                        mUserAudioRes = secondList.get(0);
                    }

                    // After a successful upload, submission continues with the returned resources,
                    // whose file keys submitUserText checks; a cancelled upload submits nothing.
                    submitUserText();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void submitUserAnswer() {
        if (!isUserChanged()) {
            return;
        }

        // While an upload is pending, submission waits for the upload result instead of sending
        // text now.
        if (needUploadResources()) {
            return;
        }

        submitUserText();
    }
}
