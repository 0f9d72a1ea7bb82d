/*
 * Builds a "report problem" popup for a question and submits the user's choices to the server.
 * show() screenshots the activity on the UI thread. It then fetches the allowed feedback types,
 * cached per question type, tape flag and solution flag, and fills the popup with them. Confirming
 * the popup reads the report view and uploads the screenshot if one was saved; whether the upload
 * succeeds or fails, it ends in callFeedBack, which hands the chosen codes and typed text to the
 * CallBack. CommonCallBack turns them into FeedBackDTOs and posts them with a log that joins the
 * screenshot file key and the question JSON; C2CallBack points both requests at the c2 API calls.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.functions.Action1;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.report.AlertMagicQuestionReportView;

/**
 * Acts as both the popup's click listener and the screenshot uploader's listener, so one instance
 * carries a feedback attempt from confirmation through upload to submission. Instances come only
 * from Builder.build, because the constructor is private.
 */
public class QuestionFeedBack implements XLAlertPopup.IDialogClickListener, IUploadListener {


    private static final String TAG = "QuestionFeedBack";

    /**
     * Code of the option whose DTO carries the user's answers, marked correct, when the question
     * type is 3.
     */
    private static final String FEED_BACK_OPTION_ACCEPT_MY_ANSWER = "1";
    /**
     * Code of the option that gets a free-text field in the popup; its typed text becomes the DTO
     * remark, and without text the option is dropped from the submission.
     */
    private static final String FEED_BACK_OPTION_OTHER_QUESTION = "9";


    /**
     * File key of the uploaded screenshot, embedded in the submitted log; it is reset before each
     * upload so that a failed upload does not reuse an earlier key.
     */
    private String mScreenCaptureFileKey = "";

    private QuestionFeedBack(@NonNull XLBaseContext baseContext, @NonNull View anchorView
            , int questionType, boolean hasSolution, boolean hasTape
            , String bookId, String unitId, String model, String questionId, String questionDtoJson
            , @NonNull CallBack callBack) {

        mBaseContext = baseContext;
        mAnchorView = anchorView;

        mQuestionType = questionType;
        mHasSolution = hasSolution;
        mHasTape = hasTape;


        mBookId = bookId;
        mUnitId = unitId;
        mModel = model;
        mQuestionId = questionId;

        mQuestionDtoJson = questionDtoJson;


        mCallBack = callBack;

    }


    @NonNull
    private final XLBaseContext mBaseContext;
    @NonNull
    private final View mAnchorView;


    private final int mQuestionType;
    private final boolean mHasSolution;
    private final boolean mHasTape;

    /**
     * The single-value Builder.by sets only one of these two ids and leaves the other null.
     */
    public final String mBookId;
    public final String mUnitId;
    private final String mModel;
    private final String mQuestionId;

    /**
     * Question serialized as JSON by the builder, or null when serialization failed or none was
     * given; it is appended to the log after the screenshot key.
     */
    private final String mQuestionDtoJson;

    @NonNull
    private final CallBack mCallBack;

    /**
     * Set from the confirmed popup's content in onClick; callFeedBack and isUserInputData read it,
     * so they must run only after onClick has found it.
     */
    private AlertMagicQuestionReportView mReportView;

    /**
     * Merges the ticked option codes and the codes that have typed text into one set, so a code
     * that is both ticked and typed appears once. For example, ticked [1, 9] with text {9:
     * "blurry"} yields codes {1, 9} and remark map {9: "blurry"}. It returns without calling back
     * when both are empty.
     */
    private void callFeedBack() {
        HashMap<String, String> editStringList = mReportView.getEditStringList();
        List<String> selectedOption = mReportView.getSelectedOption();

        if (CommonUtil.isEmpty(selectedOption) && CommonUtil.isEmpty(editStringList)) {
            return;
        }
        Set<String> collect = new HashSet<>();
        if (!CommonUtil.isEmpty(selectedOption)) {
            collect.addAll(selectedOption);
        }


        Map<String, String> map;
        if (!CommonUtil.isEmpty(editStringList)) {
            collect.addAll(editStringList.keySet());
            // The read-only view keeps the CallBack from changing the report view's own map.
            map = Collections.unmodifiableMap(editStringList);
        } else {
            map = Collections.emptyMap();
        }


        mCallBack.feedBack(QuestionFeedBack.this, Collections.unmodifiableSet(collect), map);
    }


    // 截图文件 key 与题目 json 拼接成日志
    private String generateLog() {
        String screenCaptureFileKey = mScreenCaptureFileKey;
        return String.format("%s_%s", screenCaptureFileKey, mQuestionDtoJson);
    }


    /**
     * Delivers the feedback type list to action. It reads from the global temp-variable cache when
     * a non-empty list is stored under this question's key; otherwise it asks the CallBack's
     * request and shows a loading dialog meanwhile. Only non-empty results are cached and passed
     * on; a failure only dismisses the dialog and shows a toast, so action is not called in that
     * case.
     */
    private static void getFeedTypes(@NonNull final QuestionFeedBack questionFeedBack, @NonNull final Action1<List<RE_FeedBackTypes.FeedBackTypeDTO>> action) {
        // The key joins the tag, question type and both flags; for example, type 3 with tape and
        // no solution gives QuestionFeedBack3truefalse, and questions sharing those three values
        // share one cached list.
        String cacheKey = TAG + questionFeedBack.mQuestionType + questionFeedBack.mHasTape + questionFeedBack.mHasSolution;
        RE_FeedBackTypes cached = (RE_FeedBackTypes) XLGlobalManager.getInstance().getTempVariable(cacheKey);
        if (cached != null && !CommonUtil.isEmpty(cached.wrapper)) {
            action.call(cached.wrapper);
            return;
        }

        questionFeedBack.mBaseContext.displayLoadingDlg();
        XLCall<RE_FeedBackTypes> feedBackTypesCall = questionFeedBack.mCallBack.generateFeedBackTypeCall(questionFeedBack);
        feedBackTypesCall.requestV2(questionFeedBack.mBaseContext, new ReqCallBackV2<RE_FeedBackTypes>() {
            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                questionFeedBack.mBaseContext.dismissLoadingDlg();
                ToastUtil.xToast(errorMsg, "获取反馈类型失败");

            }

            @Override
            public void onReqSuccess(RE_FeedBackTypes wrapper) {
                // An empty list is handled as a failure, which dismisses the dialog and shows the
                // default failure toast, because no message is passed.
                if (CommonUtil.isEmpty(wrapper.wrapper)) {
                    onReqFailed(null, null);
                    return;
                }
                questionFeedBack.mBaseContext.dismissLoadingDlg();
                XLGlobalManager.getInstance().putTempVariable(cacheKey, wrapper);
                action.call(wrapper.wrapper);
            }
        });

    }

    /**
     * True when at least one option is ticked or some text is typed; onClick stops when it is
     * false, so an empty confirmation sends nothing.
     */
    private boolean isUserInputData() {
        HashMap<String, String> editStringList = mReportView.getEditStringList();
        return !(CommonUtil.isEmpty(mReportView.getSelectedOption()) && CommonUtil.isEmpty(editStringList));
    }

    /**
     * Opens the report popup anchored on mAnchorView, with one row per feedback type in the order
     * the list gives. Code 9 gets a row with a text field, and every other code gets a plain
     * checkable row. Does nothing when the base context has no Context.
     */
    private void showInternal(@NonNull final List<RE_FeedBackTypes.FeedBackTypeDTO> feedBackTypeDTOS) {
        Context myContext = mBaseContext.getMyContext();
        if (myContext == null) {
            return;
        }

        new XLAlertPopup.Builder(myContext, mAnchorView).setTitle("报告问题")
                .setContentLayout(R.layout.ui_view_home_work_question_report, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View contentView) {

                        AlertMagicQuestionReportView reportView = contentView.findViewById(R.id.magic_question_report_content);

                        for (RE_FeedBackTypes.FeedBackTypeDTO feedBackTypeDTO : feedBackTypeDTOS) {
                            if (CommonUtil.equals(FEED_BACK_OPTION_OTHER_QUESTION, feedBackTypeDTO.code)) {
                                reportView.addCheckEditText(feedBackTypeDTO.code, feedBackTypeDTO.name);
                            } else {
                                reportView.addCheckText(feedBackTypeDTO.code, feedBackTypeDTO.name);
                            }
                        }
                    }
                })
                .setDialogClickListener(QuestionFeedBack.this)
                .setNegativeText("取消")
                .build()
                .show();
    }

    private FileUploadManager mFileUploadManager;
    /**
     * Saved screenshot file, written by the UI-thread task posted in show(); when it is empty at
     * confirmation, the upload step is skipped.
     */
    private String mScreenCapturePath;

    /**
     * Stops any earlier upload before starting a new one for the single screenshot, so repeated
     * confirmations leave one active upload; results arrive in the onUpload callbacks below.
     */
    private void uploadScreenCapture() {
        if (mFileUploadManager != null) {
            mFileUploadManager.stop();
        }
        mScreenCaptureFileKey = "";
        List<M_Resource> resourceList = new ArrayList<>(1);
        M_Resource resource = new M_Resource();
        resource.setPath(mScreenCapturePath);
        resourceList.add(resource);
        mFileUploadManager = new FileUploadManager(resourceList, this);
        mFileUploadManager.start();
    }

    /**
     * Handles only the positive button. The report view is looked up from the clicked view; if it
     * is missing or nothing was entered, the click does nothing further.
     */
    @Override
    public void onClick(View clickView, boolean isPositive) {
        if (!isPositive) {
            return;
        }
        mReportView = clickView.findViewById(R.id.magic_question_report_content);
        if (mReportView == null) {
            return;
        }

        if (!isUserInputData()) {
            return;
        }


        // With no screenshot, feedback is sent at once; otherwise it is sent from the upload
        // callbacks.
        if (TextUtils.isEmpty(mScreenCapturePath)) {
            callFeedBack();
        } else {
            uploadScreenCapture();
        }

    }

    @Override
    public void alert(String msg) {

    }


    /**
     * Same conversion and submission flow as CommonCallBack, but both the type list and the
     * submission use the c2 API calls; createUserAnswer stays abstract.
     */
    public static abstract class C2CallBack extends CommonCallBack {

        @Override
        @NonNull
        protected XLCall<RE_Result> generateCall(@NonNull QuestionFeedBack questionFeedBack, @NonNull List<FeedBackDTO> feedBackList) {
            return CommonApi.ready.c2FeedBack(questionFeedBack.mBookId, feedBackList, questionFeedBack.mModel, questionFeedBack.mQuestionId, questionFeedBack.mUnitId, questionFeedBack.generateLog());
        }


        @Override
        public XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack) {
            return CommonApi.ready.c2FeedBackTypes(questionFeedBack.mHasTape, questionFeedBack.mHasSolution, questionFeedBack.mQuestionType);
        }
    }

    /**
     * String constants for the model value; the builder accepts any string and does not check it
     * against these.
     */
    public interface Model {
        String COMPETITION = "COMPETITION";
        String DND = "DND";
        String EXAM = "EXAM";
        String HOMEWORK = "HOMEWORK";
        String MAGIC = "MAGIC";
        String QUIZ = "QUIZ";
        String STRENGTHEN = "STRENGTHEN";
        String TUTOR = "TUTOR";
    }

    /**
     * Supplies the request for the feedback types and receives the final choices; CommonCallBack
     * provides the default conversion and submission.
     */
    public interface CallBack {


        /**
         * @param questionFeedBack current object
         * @return possible type list
         */
        XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack);

        /**
         * handle user feedback
         *
         * @param questionFeedBack current object
         * @param choseTypeSet     types which user chose
         * @param editInput        user content input if one of list has user content input option
         */
        void feedBack(@NonNull QuestionFeedBack questionFeedBack
                , @NonNull Set<String> choseTypeSet
                , @NonNull Map<String, String> editInput);

    }

    public static abstract class CommonCallBack implements CallBack {


        /**
         * Sends the built list while a loading dialog is shown and reports the outcome only by
         * toast; the popup instance gets no result back.
         */
        private void handleFeedBack(@NonNull final QuestionFeedBack feedBack, @NonNull List<FeedBackDTO> feedBackList) {

            feedBack.mBaseContext.displayLoadingDlg();

            XLCall<RE_Result> call = generateCall(feedBack, feedBackList);

            call.requestV2(feedBack.mBaseContext, new ReqCallBackV2<RE_Result>() {
                @Override
                public void onReqFailed(String errorMsg, String errorCode) {
                    feedBack.mBaseContext.dismissLoadingDlg();
                    ToastUtil.xToast(errorMsg, "题目反馈提交失败");

                }

                @Override
                public void onReqSuccess(RE_Result wrapper) {
                    feedBack.mBaseContext.dismissLoadingDlg();
                    ToastUtil.xToastGreen("反馈成功");
                }
            });


        }

        /**
         * Called with true for option 1 when the question type is 3, and with false for option 9
         * when it has text; NoUserAnswerCallBack returns null, so those DTOs get null answers.
         */
        protected abstract List<FeedBackDTO.UserAnswer> createUserAnswer(boolean correct);

        @NonNull
        protected XLCall<RE_Result> generateCall(@NonNull QuestionFeedBack questionFeedBack, @NonNull List<FeedBackDTO> feedBackList) {
            return CommonApi.ready.feedBack(questionFeedBack.mBookId, feedBackList, questionFeedBack.mModel, questionFeedBack.mQuestionId, questionFeedBack.mUnitId, questionFeedBack.generateLog());
        }


        @Override
        public XLCall<RE_FeedBackTypes> generateFeedBackTypeCall(@NonNull QuestionFeedBack questionFeedBack) {
            return CommonApi.ready.feedBackTypes(questionFeedBack.mHasTape, questionFeedBack.mHasSolution, questionFeedBack.mQuestionType);
        }

        @Override
        public void feedBack(@NonNull final QuestionFeedBack feedBack, @NonNull Set<String> choseTypeSet, @NonNull Map<String, String> editInput) {

            List<FeedBackDTO> mFeedBackList = new ArrayList<>(choseTypeSet.size());
            FeedBackDTO dto;
            for (String feedBackTypeCode : choseTypeSet) {

                switch (feedBackTypeCode) {
                    case FEED_BACK_OPTION_ACCEPT_MY_ANSWER:
                        dto = new FeedBackDTO();
                        // Only question type 3 attaches the user's answers to option 1.
                        if (feedBack.mQuestionType == 3) {
                            dto.setUserAnswers(createUserAnswer(true));
                        }
                        break;
                    case FEED_BACK_OPTION_OTHER_QUESTION:
                        String remark = editInput.get(feedBackTypeCode);
                        if (TextUtils.isEmpty(remark)) {
                            dto = null;
                        } else {
                            dto = new FeedBackDTO();
                            dto.setRemark(remark);
                            dto.setUserAnswers(createUserAnswer(false));
                        }
                        break;
                    default:
                        dto = new FeedBackDTO();
                        break;
                }


                if (dto == null) {
                    continue;
                }
                // The code string is parsed to the DTO's numeric type, for example "9" becomes 9.
                dto.setType(ConvertUtil.toInt(feedBackTypeCode));
                mFeedBackList.add(dto);

            }

            if (!CommonUtil.isEmpty(mFeedBackList)) {
                // do feed back
                handleFeedBack(feedBack, mFeedBackList);

            }
        }
    }

    /**
     * For callers with no answers to report: every DTO gets null user answers.
     */
    public static class NoUserAnswerCallBack extends CommonCallBack {

        @Override
        protected List<FeedBackDTO.UserAnswer> createUserAnswer(boolean correct) {
            return null;
        }
    }

    /**
     * Collects the question data before build; fields that are not set keep type 0, false flags
     * and null strings.
     */
    public static class Builder {
        @NonNull
        private final XLBaseContext mBaseContext;
        @NonNull
        private final View mAnchorView;

        private int mQuestionType = 0;
        private boolean mHasSolution;
        private boolean mHasTape;
        private String mBookId;
        private String mUnitId;
        private String mModel;
        private String mQuestionId;

        private String mQuestionDtoJson;


        private Builder(@NonNull XLBaseContext context, @NonNull View anchorView) {
            mBaseContext = context;
            mAnchorView = anchorView;
        }

        /**
         * The isBook flag routes value to bookId or to unitId; the other id stays null.
         */
        public static Builder by(@NonNull XLBaseContext context, @NonNull View anchor
                , int quesType, String model, String questionId
                /* accept one of bookId or unitId */
                , String value, boolean isBook) {
            Builder result = new Builder(context, anchor);
            result.setQuestionType(quesType)
                    .setModel(model)
                    .setQuestionId(questionId);


            if (isBook) {
                result.setBookId(value);
            } else {
                result.setUnitId(value);
            }


            return result;
        }


        /**
         * Sets both ids at once; the flags and the question JSON still need their own setters.
         */
        public static Builder by(@NonNull XLBaseContext context, @NonNull View anchor
                , int quesType, String model, String questionId
                , String bookId, String unitId) {
            Builder result = new Builder(context, anchor);

            result.setQuestionType(quesType)
                    .setModel(model)
                    .setQuestionId(questionId)
                    .setBookId(bookId)
                    .setUnitId(unitId);


            return result;

        }

        /**
         * Checks neither the ids nor the model; the given CallBack decides which requests are
         * made.
         */
        public QuestionFeedBack build(@NonNull CallBack callBack) {
            return new QuestionFeedBack(mBaseContext, mAnchorView, mQuestionType, mHasSolution, mHasTape, mBookId, mUnitId, mModel, mQuestionId, mQuestionDtoJson, callBack);
        }


        public Builder setBookId(String bookId) {
            mBookId = bookId;
            return this;
        }


        public Builder setHasSolution(boolean hasSolution) {
            mHasSolution = hasSolution;
            return this;
        }

        public Builder setHasTape(boolean hasTape) {
            mHasTape = hasTape;
            return this;
        }

        public Builder setModel(String model) {
            mModel = model;
            return this;
        }


        /**
         * Serializes with JsonUtil; any exception leaves the JSON null instead of breaking the
         * builder chain.
         */
        public Builder setQuestionDto(Object dto) {

            try {
                mQuestionDtoJson = JsonUtil.objectToJson(dto);
            } catch (Exception e) {
                mQuestionDtoJson = null;
            }

            return this;
        }

        /**
         * Takes JSON that is already serialized; whichever of this and setQuestionDto is called
         * last wins.
         */
        public Builder setQuestionDtoJsonStr(String jsonStr) {
            mQuestionDtoJson = jsonStr;
            return this;
        }


        public Builder setQuestionId(String questionId) {
            mQuestionId = questionId;
            return this;
        }

        public Builder setQuestionType(int questionType) {
            mQuestionType = questionType;
            return this;
        }


        public Builder setUnitId(String unitId) {
            mUnitId = unitId;
            return this;
        }


    }


    /*------------------------------反馈提交日志上传图片截屏----------------------------*/

    @Override
    public void onUploadStart() {
        // The loading dialog covers the upload and is dismissed in onUploadSuccess or
        // onUploadFail.
        mBaseContext.displayLoadingDlg();
    }

    @Override
    public void onUploadProgress(float progress, int current, int total, boolean success, long uploadedBytes, long totalBytes) {

    }

    @Override
    public void onUploadSuccess(List<M_Resource> data) {
        // An empty result counts as a failure, so the feedback still goes out without a screenshot
        // key.
        if (CommonUtil.isEmpty(data)) {
            onUploadFail();
            return;
        }
        mBaseContext.dismissLoadingDlg();
        // Only one resource was uploaded, so the first entry is the screenshot.
        M_Resource picResult = data.get(0);
        mScreenCaptureFileKey = picResult.getFileKey();
        callFeedBack();
    }


    @Override
    public void onUploadFail() {
        // A failed upload still submits the feedback, with the key left empty from
        // uploadScreenCapture.
        mBaseContext.dismissLoadingDlg();
        callFeedBack();
    }

    /**
     * Posts the screenshot to the UI thread, then fetches the types and opens the popup once they
     * arrive; if the fetch fails, no popup appears.
     */
    public void show() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScreenCapturePath = ViewCaptureUtil.captureAndSaveScreen(QuestionFeedBack.this.mBaseContext.getMyActivity());
            }
        });
        getFeedTypes(QuestionFeedBack.this, new Action1<List<RE_FeedBackTypes.FeedBackTypeDTO>>() {
            @Override
            public void call(List<RE_FeedBackTypes.FeedBackTypeDTO> feedBackTypeDTOS) {
                showInternal(feedBackTypeDTOS);
            }
        });
    }

}
