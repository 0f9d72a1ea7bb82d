/*
 * Declares the app's HTTP calls as annotated interface methods, each returning an XLCall typed
 * with its response model, and exposes one instance through the ready constant. File calls carry
 * @BizType(1) and often their own @BaseUrl, while block uploads receive their host as an @Host
 * argument. Request fields are named by @Param, and list fields by @ParamList in the existence
 * checks.
 */
package net.fenrezo.android.common;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.model.RE_SyncInfo;
import net.fenrezo.android.common.model.CorrectingQuestionModel;
import net.fenrezo.android.common.model.FeedBackDTO;
import net.fenrezo.android.common.model.RE_CorrectingQuestionModel;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.model.RE_GetDomainUrl;
import net.fenrezo.android.common.model.RE_SaveIconCheck;
import net.fenrezo.android.common.model.RE_SolutionVipStatus;
import net.fenrezo.android.common.model.RE_UrlWhiteList;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.update.RE_Update;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.RE_SchoolState;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.BizType;
import net.fenrezo.android.core.http.annotation.Host;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;

public interface CommonApi {
    /**
     * Interface fields are implicitly static and final, so this instance is fetched from
     * XLApiManager.ready() once, when CommonApi is first initialized, and shared by all callers.
     */
    CommonApi ready = XLApiManager.ready().getApi(CommonApi.class);

    /**
     * Whole-file multipart upload: sends the file together with its hash, size, type and
     * expiration in one request.
     */
    @BizType(1)
    @POST("upload")
    @Multipart
    @BaseUrl("https://files.example/")
    XLCall<Re_FileUpload> upload(@Param("FileHash") String md5, @Param("FileSize") long size, @Param("Filedata") File file, @Param("FileType") String fileType, @Param("Expiration") long expiration);

    /**
     * Starts a block upload without sending any data: only total size, block count, file hash,
     * type and expiration.
     */
    @BizType(1)
    @POST("block/init")
    @BaseUrl("https://files.example/")
    XLCall<Re_BlockInit> blockUploadInit(@Param("FileSize") long fileSize, @Param("FileBlocks") long fileBlock,
                                         @Param("FileHash") String fileHash, @Param("FileType") String fileTypes,
                                         @Param("Expiration") long expiration);

    /**
     * Sends one block's bytes from memory as multipart; unlike init, the target comes from the
     * uploadHost argument, and the request carries a SaveToken.
     */
    @BizType(1)
    @POST("block/bput")
    @Multipart
    XLCall<Re_BlockUpload> uploadBlock(@Host String uploadHost, @Param("SaveToken") String saveToken,
                                       @Param("BlockHash") String blockHash, @Param("BlockIndex") int blockIndex,
                                       @Param("Filedata") byte[] data, @Param("Expiration") long expiration);

    /**
     * Overload of upload, told apart by its parameter list: same block/bput path as uploadBlock,
     * but the block is a File, the index a long and the reply a ResultJson.
     */
    @BizType(1)
    @POST("block/bput")
    @Multipart
    XLCall<ResultJson> upload(@Host String uploadHost, @Param("BlockHash") String blockHash,
                              @Param("BlockIndex") long blockIndex,
                              @Param("SaveToken") String token, @Param("Filedata") File data,
                              @Param("Expiration") long expiration);

    /**
     * Finishing call of the block flow, sent to the given host with the same SaveToken and
     * expiration fields.
     */
    @BizType(1)
    @POST("block/mkfile")
    XLCall<Re_BlockComplete> blockUploadComplete(@Host String uploadHost, @Param("SaveToken") String saveToken,
                                                 @Param("Expiration") long expiration);


    @BizType(1)
    @POST("upload/ExistFiles")
    @BaseUrl("https://files.example/")
    XLCall<RE_BatchCheckExist> batchFileIsExist(@ParamList("filekeys") List<String> fileKeys);

    @BizType(1)
    @POST("block/ExistBlocks")
    @BaseUrl("https://files.example/")
    XLCall<Re_BlockBatchCheck> blockBatchIsExist(@ParamList("ExistBlocks") List<String> blockKeys);

    /**
     * Multipart upload under tempfiles that sends only the file, with no hash, size or expiration.
     */
    @BizType(1)
    @POST("tempfiles/upload")
    @Multipart
    @BaseUrl("https://files.example/")
    XLCall<Re_FileUpload> tempUpload(@Param("Filedata") File file);


    /**
     * Same fields as the whole-file upload, but posted to an icons path on a separate base
     * address, with a ResultJson reply.
     */
    @BizType(1)
    @POST("icons/SaveIconMobile")
    @Multipart
    @BaseUrl("https://photos.example/")
    XLCall<ResultJson> uploadHead(@Param("FileHash") String md5, @Param("FileSize") long size,
                                  @Param("Filedata") File file,
                                  @Param("FileType") String fileType,
                                  @Param("Expiration") long expiration);

    @POST("system/getDomainUrl")
    XLCall<RE_GetDomainUrl> getDomainUrl();

    /**
     * actionType is an int while operating is a boxed Integer, so callers can pass null for
     * operating.
     */
    @POST("redenvelope/getOne")
    XLCall<RE_OpenRedEnvelope> getSingleRedEnvelope(@Param("actionType") int actionType,
                                                    @Param("operating") Integer operating);

    /**
     * The two feedback-type calls and the two feedback-submit calls form pairs with identical
     * parameters that differ only in path, one of each under exercise/.
     */
    @POST("exercise/feedback/types")
    XLCall<RE_FeedBackTypes> c2FeedBackTypes(@Param("hasAudio") boolean hasAudio,
                                             @Param("hasSolution") boolean hasSolution,
                                             @Param("questionType") int questionType);

    @POST("exercise/feedback")
    XLCall<RE_Result> c2FeedBack(@Param("bookId") String bookId, @Param("feedbacks") List<FeedBackDTO> feedbacks,
                                 @Param("model") String model, @Param("questionId") String questionId,
                                 @Param("unitId") String unitId, @Param("log") String log);

    @POST("feedback/types")
    XLCall<RE_FeedBackTypes> feedBackTypes(@Param("hasAudio") boolean hasAudio,
                                           @Param("hasSolution") boolean hasSolution,
                                           @Param("questionType") int questionType);

    @POST("feedback/submit")
    XLCall<RE_Result> feedBack(@Param("bookId") String bookId, @Param("feedbacks") List<FeedBackDTO> feedbacks,
                               @Param("model") String model, @Param("questionId") String questionId,
                               @Param("unitId") String unitId, @Param("log") String log);


    /**
     * Posts a whole list of correcting question models as a single correctingQuestions field.
     */
    @POST("exercise/correct")
    XLCall<RE_CorrectingQuestionModel> exerciseCorrect(@Param("correctingQuestions") List<CorrectingQuestionModel> correctingQuestionModels);

    /**
     * Sends a push token together with a code and a type, all as strings.
     */
    @POST("notify2/dealPushToken")
    XLCall<RE_Result> dealPushToken(@Param("userToken") String token,
                                    @Param("identifyingCode") String code, @Param("type") String type);

    /**
     * Sends each option as its own int field next to the device id, with the reply typed as
     * RE_SyncInfo.
     */
    @POST("asynchronous/asynchronousInfo")
    XLCall<RE_SyncInfo> asynchronousInfo(@Param("uniqueDeviceId") String uniqueDeviceId,
                                         @Param("saveLogin") int saveLogin, @Param("limitCode") int limitCode,
                                         @Param("verified") int verified, @Param("serverTime") int serverTime,
                                         @Param("spaceSize") int spaceSize, @Param("shortcut") int shortcut,
                                         @Param("ad") int ad, @Param("teachingAuthority") int teachingAuthority,
                                         @Param("showGuidanceMenu") int showGuidanceMenu, @Param("eyeMinute") int eyeMinute,
                                         @Param("userIconUrl") int userIconUrl,
                                         @Param("liveDeviceType") int liveDeviceType,
                                         @Param("allowCode") int allowCode, @Param("originalStatus") int originalStatus);

    @POST("whiteList")
    XLCall<RE_UrlWhiteList> getWhiteList();

    @POST("member/saveIconCheck")
    XLCall<RE_SaveIconCheck> saveIconCheck();

    /**
     * Only the student id is sent; the member and class queries below take no arguments.
     */
    @POST("stuCoach/tagMooc")
    XLCall<RE_SolutionVipStatus> getSolutionVipStatus(@Param("studentId") String studentId);

    @POST("member/extraSchoolLimit")
    XLCall<RE_SchoolState> getExtraSchoolLimit();

    @POST("member/teacher/queryTeacherClassNoCount")
    XLCall<RE_GetClassList> getHeadTeacherClasses();

    /**
     * The four version lookups differ in base address and path; three send platform, ver and
     * appId, while updateVersionXBZC sends only ver.
     */
    @BaseUrl("https://app.example/appapi/")
    @POST("version/index")
    XLCall<RE_Update> updateVersionXBZX(@Param("platform") String platform, @Param("ver") String ver,
                                        @Param("appId") String appId);


    @BaseUrl("https://wisdom.example/")
    @POST("wisdom/common/version/index")
    XLCall<RE_Update> updateVersionZXL(@Param("platform") String platform, @Param("ver") String ver,
                                       @Param("appId") String appId);

    @BaseUrl("https://eval.example/")
    @POST("testevaluation/common/versionInfo")
    XLCall<RE_Update> updateVersionXBZC(@Param("ver") String ver);


    @BaseUrl("https://api.example/openapi/")
    @POST("version/index")
    XLCall<RE_Update> updateVersion(@Param("platform") String platform, @Param("ver") String ver,
                                    @Param("appId") String appId);

    /**
     * Both log calls pass a HashMap as one field, named map here and data in bjDot, and reply with
     * RE_Result.
     */
    @BaseUrl("https://wisdom.example/")
    @POST("wisdom/common/log")
    XLCall<RE_Result> happyBjLog(@Param("actionId") String actionId, @Param("map") HashMap<String, Object> map);


    @POST("coachTask/BJDot")
    XLCall<RE_Result> bjDot(@Param("actionId") String actionId, @Param("data") HashMap<String, Object> data);

    //分享圈圈统计
    @POST("circle/sharePostMark")
    XLCall<RE_Result> sharePostMark(@Param("postId") String postId, @Param("shareType") int shareType);
}
