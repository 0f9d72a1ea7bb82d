/*
 * Declares the media module's remote endpoints as an annotated interface. Each method maps to a
 * POST path, its @Param names become the request parameter names, and the result is an XLCall
 * typed with the response model for that endpoint. Callers use the single instance held in the
 * ready field, which XLApiManager supplies once for MediaApi.class.
 */
package net.fenrezo.android.media;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.media.resourceselect.model.RE_AiClassResource;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.media.webview.model.RE_DetailUrl;

public interface MediaApi {

    /**
     * Interface fields are implicitly public static final, so this instance is created once, when
     * the interface is first initialized, and then shared by every caller.
     */
    MediaApi ready = XLApiManager.ready().getApi(MediaApi.class);

    @POST("teacherWork/v3/getUnits")
    XLCall<RE_GetUnits> getUnits(@Param(value = "bookId") String bookId);

    @POST("cloudteach/guidance/getAIClassResources")
    XLCall<RE_AiClassResource> getAiClassResource(@Param(value = "unitId") String unitId);

    /**
     * Sends both the old and the new file key together with the work and answer ids, so the caller
     * must know the key currently stored as well as the replacement.
     */
    @POST("teacherWork/v3/correctAnswerPic")
    XLCall<RE_Result> correctAnswerPic(@Param(value = "workId") String workId,
                                       @Param(value = "answerId") String answerId,
                                       @Param(value = "oldFileKey") String oldFileKey,
                                       @Param(value = "newFileKey") String newFileKey);

    @POST("cloudteach/guidance/see")
    XLCall<RE_Result> see(@Param(value = "resourceId") String resourceId,
                          @Param(value = "fileType") int fileType,
                          @Param(value = "fileKey") String fileKey);

    /**
     * The duration is sent as a long with the resource id and file key; the unit is not fixed by
     * this declaration and must match what the caller measures.
     */
    @POST("cloudteach/guidance/updateDuration")
    XLCall<RE_Result> updateDuration(@Param(value = "duration") long duration,
                                     @Param(value = "resourceId") String resourceId,
                                     @Param(value = "fileKey") String fileKey);

    /**
     * Paged query: page and pageSize go to the server unchanged, so the caller has to step page
     * itself to load further results.
     */
    @POST("cloudteach/GetPageResources")
    XLCall<RE_GetResources> getYunResource(@Param(value = "lessonId") String lessonId,
                                           @Param(value = "type") String type,
                                           @Param(value = "page") int page,
                                           @Param(value = "pageSize") int pageSize);

    @POST("cloudteach/colessonplan/bjurl")
    XLCall<RE_DetailUrl> getJumpUrl(@Param(value = "bjType") int bjType,
                                    @Param(value = "lessonPlanId") String lessonPlanId,
                                    @Param(value = "type") int type);
}
