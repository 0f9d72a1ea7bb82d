/*
 * Holds the fields of a guidance post to create or edit, and turns them into a request once its
 * files are uploaded. uploadResource hands the resources and the voice file to the shared upload
 * fetcher and stores this helper under KEY_UPLOAD. The nested Call then swaps in the uploaded
 * lists and calls generateCall, which chooses upload or edit by whether an edited resource was
 * given. After the request succeeds, publishSuccess refreshes the edited resource or announces a
 * new post on the event bus, then shows a toast.
 */
package net.fenrezo.space.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.space.events.GuidancePublishEvent;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;

public class GuidancePostHelper implements Serializable {

    /**
     * Parameter key under which the upload task carries this helper back to Call.
     */
    private static final String KEY_UPLOAD = "KEY_UPLOAD";

    /**
     * Non-null means the post edits this existing resource, and null means a new post. After a
     * successful edit it is replaced by the server copy when one is returned.
     */
    private M_GuidanceResource mEditGuidanceResource;

    /** 微辅导资源信息 */
    private final String mTitle;
    private final String mSummary;
    private final String mGradeNum;
    private final String mBookId;
    private final String mBookName;
    private final String mSubjectId;
    private final String mSubjectName;
    private final String mUnitId;
    private final String mUnitName;
    private final String mUploadType;
    private final String mCommentState;
    /**
     * Not final, because Call replaces it with the uploaded resources before the request is built.
     */
    private List<M_Resource> mResources;
    private final List<M_TagList> mKnowledgeTag;

    private final int mBookType;
    private String mCoachBookName;
    private int mPageNumber;
    private int mQuestionNumber;
    /**
     * Not final, because Call replaces it with the first uploaded voice entry.
     */
    private M_Resource mVoiceRes;

    /** 从作业辅导中关联上传微辅导－－作业相关信息 */
    private String mWorkId;
    private String mWorkQueId;
    private String mWorkQueType;

    public GuidancePostHelper(String title, String summary, String gradeNum, String bookId, String bookName, String subjectId,
                              String subjectName, String unitId, String unitName, String uploadType, String commentState,
                              @NonNull List<M_Resource> resources, List<M_TagList> knowledgeTag, M_GuidanceResource editGuidanceResource,
                              String workId, String workQueId, String workQueType, int bookType, M_Resource voiceRes) {
        mTitle = title;
        mSummary = summary;
        mGradeNum = gradeNum;
        mBookId = bookId;
        mBookName = bookName;
        mSubjectId = subjectId;
        mSubjectName = subjectName;
        mUnitId = unitId;
        mUnitName = unitName;
        mUploadType = uploadType;
        mCommentState = commentState;
        mResources = resources;
        mKnowledgeTag = knowledgeTag;
        mEditGuidanceResource = editGuidanceResource;
        mWorkId = workId;
        mWorkQueId = workQueId;
        mWorkQueType = workQueType;
        mBookType = bookType;
        mVoiceRes = voiceRes;
    }

    /**
     * Constructor for posts tied to a coach book page and question; it leaves the work id fields
     * null. The other constructor leaves the coach book name null and the page and question
     * numbers at zero.
     */
    public GuidancePostHelper(String title, String summary, String gradeNum, String bookId, String bookName, String subjectId,
                              String subjectName, String unitId, String unitName, String uploadType, String commentState,
                              @NonNull List<M_Resource> resources, List<M_TagList> knowledgeTag, M_GuidanceResource editGuidanceResource,
                              int bookType, String coachBookName, int pageNumber, int questionNumber, M_Resource voiceResource) {
        mTitle = title;
        mSummary = summary;
        mGradeNum = gradeNum;
        mBookId = bookId;
        mBookName = bookName;
        mSubjectId = subjectId;
        mSubjectName = subjectName;
        mUnitId = unitId;
        mUnitName = unitName;
        mUploadType = uploadType;
        mCommentState = commentState;
        mResources = resources;
        mKnowledgeTag = knowledgeTag;
        mBookType = bookType;
        mCoachBookName = coachBookName;
        mPageNumber = pageNumber;
        mQuestionNumber = questionNumber;
        mEditGuidanceResource = editGuidanceResource;
        mVoiceRes = voiceResource;
    }

    /**
     * Both requests pass the same fields, and the edit request adds the existing resourceId.
     */
    public XLCall<RE_GuidanceUpload> generateCall() {
        if (mEditGuidanceResource == null) {
            return Api.ready.guidanceUpload(mBookId, mBookName, mGradeNum, mUploadType, mSubjectId, mSubjectName, mSummary,
                    mTitle, mUnitId, mUnitName, mCommentState, mResources, mKnowledgeTag, mWorkId, mWorkQueType, mWorkQueId,
                    mBookType, mCoachBookName, mPageNumber, mQuestionNumber, mVoiceRes);
        }

        return Api.ready.guidanceEdit(mEditGuidanceResource.resourceId, mBookId, mBookName, mGradeNum, mUploadType, mSubjectId,
                mSubjectName, mSummary, mTitle, mUnitId, mUnitName, mCommentState, mResources, mKnowledgeTag, mWorkId, mWorkQueType,
                mWorkQueId, mBookType, mCoachBookName, mPageNumber, mQuestionNumber, mVoiceRes);
    }

    /**
     * On edit, the response is used only when it is an RE_GuidanceUpload; otherwise local fields
     * are copied in. The update event then carries the refreshed resource. A new post sends a
     * publish event with null.
     */
    public void publishSuccess(RE_Result response) {
        String successMsg;
        if (mEditGuidanceResource != null) {
            RE_GuidanceUpload reGuidanceUpload = null;
            if (response instanceof RE_GuidanceUpload) {
                reGuidanceUpload = (RE_GuidanceUpload) response;
            }
            updateEditGuidanceDto(reGuidanceUpload);
            successMsg = "编辑微辅导成功";
            EventBusManager.post(new GuidanceUpdateEvent(mEditGuidanceResource));
        } else {
            successMsg = "发布微辅导成功";
            EventBusManager.post(new GuidancePublishEvent(null));
        }
        ToastUtil.xToastGreen(successMsg);
    }

    public void uploadResource() {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.firstList(mResources)
                .secondList(mVoiceRes)
                .setTag(this)
                .param(KEY_UPLOAD, this)
                .setIUploadCall(new Call());

        // The task key combines the user id with the list fragment's class name.
        String key = LoginManager.getInstance().getUserId() + GuidanceListFragment.class.getName();
        IUpload.Fetcher.getInstance().addTask(key, builder.build());
    }

    /**
     * Variant with fixed success and error messages. Its key combines the user id, a fixed marker
     * and uniqueTag, so each caller's tag gives a separate key.
     */
    public void uploadResource(String uniqueTag) {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.firstList(mResources)
                .secondList(mVoiceRes)
                .setTag(this)
                .param(KEY_UPLOAD, this)
                .successMessage("分享到微辅导成功")
                .errorMessage("分享到微辅导失败")
                .setIUploadCall(new Call());

        String key = LoginManager.getInstance().getUserId() + "HOMEWORK_GUIDANCE_UPLOAD_TAG" + uniqueTag;
        IUpload.Fetcher.getInstance().addTask(key, builder.build());
    }

    private static class Call implements IUploadCall<RE_GuidanceUpload> {
        @Override
        public XLCall<RE_GuidanceUpload> setResource(HashMap<String, Object> params,
                                                     List<M_Resource> mResourceList,
                                                     List<M_Resource> voiceList) {
            // An empty uploaded list keeps the helper's original resources or voice file, and only
            // the first voice entry is used.
            GuidancePostHelper helper = (GuidancePostHelper) params.get(KEY_UPLOAD);
            if (!CommonUtil.isEmpty(mResourceList)) {
                helper.mResources = mResourceList;
            }
            if (!CommonUtil.isEmpty(voiceList)) {
                helper.mVoiceRes = voiceList.get(0);
            }
            return helper.generateCall();
        }
    }

    /**
     * Prefers the server's wrapper; without one, the local fields are copied onto the edited
     * resource. Requires mEditGuidanceResource to be non-null, which publishSuccess checks before
     * calling.
     */
    private void updateEditGuidanceDto(@Nullable RE_GuidanceUpload reGuidanceUpload) {
        if (reGuidanceUpload != null && reGuidanceUpload.wrapper != null) {
            mEditGuidanceResource = reGuidanceUpload.wrapper;
            return;
        }

        mEditGuidanceResource.title = mTitle;
        mEditGuidanceResource.summary = mSummary;
        mEditGuidanceResource.grade = mGradeNum;
        mEditGuidanceResource.bookId = mBookId;
        mEditGuidanceResource.bookName = mBookName;
        mEditGuidanceResource.subjectId = mSubjectId;
        mEditGuidanceResource.subjectName = mSubjectName;
        mEditGuidanceResource.unitId = mUnitId;
        mEditGuidanceResource.unitName = mUnitName;
        mEditGuidanceResource.guidanceType = mUploadType;
        mEditGuidanceResource.voiceFile = GuidanceHelper.convertToFileResource(mVoiceRes);
        mEditGuidanceResource.files = GuidanceHelper.convertToFileResourceList(mResources);
    }

    /**
     * Returns the entry whose filterId matches, falls back to the first entry when none match, and
     * returns null only for an empty list.
     */
    public static RE_GuidanceType.GuidanceTypeDTO findGuidanceType(@NonNull List<RE_GuidanceType.GuidanceTypeDTO> guidanceTypeList,
                                                                   final String filterId) {
        if (CommonUtil.isEmpty(guidanceTypeList)) {
            return null;
        }

        for (RE_GuidanceType.GuidanceTypeDTO item : guidanceTypeList) {
            if (CommonUtil.equals(item.filterId, filterId)) {
                return item;
            }
        }

        return guidanceTypeList.get(0);
    }

}
