/*
 * Declares the server endpoints as interface methods: each @POST gives a request path, each @Param
 * names a request parameter, and the XLCall return type names the response class the result is
 * read into. The shared instance comes from XLApiManager, so callers go through Api.ready rather
 * than implementing this interface.
 */
package net.fenrezo.ensentol.utils;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishType;
import net.fenrezo.ensentol.model.RE_GetSpokenEnglishWords;
import net.fenrezo.ensentol.model.re.RE_AnalysisAnswer;
import net.fenrezo.ensentol.model.re.RE_GetLocateTagWords;
import net.fenrezo.ensentol.model.re.RE_GetUnitInfos;
import net.fenrezo.ensentol.model.re.RE_SavePractice;

/**
 * savePractice takes startTime and endTime as boxed Long, so they may be null, and tagWords as a
 * raw ArrayList whose element type the compiler does not check; showPracticeResult reuses
 * RE_SavePractice as its response type.
 */
public interface Api {
    /**
     * Fields of an interface are implicitly static and final, so this instance is fetched once,
     * when Api is initialized, and shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * 单元信息
     */
    @POST("listenEnglish/getUnitInfos")
    XLCall<RE_GetUnitInfos> getUnitInfos(
            @Param("studentId") String studentId,
            @Param("bookId") String bookId
    );

    /**
     * 各个主题详情
     */
    @POST("listenEnglish/getLocateTagWords")
    XLCall<RE_GetLocateTagWords> getLocateTagWords(
            @Param("studentId") String studentId,
            @Param("unitId") String unitId,
            @Param("tagName") String tagName
    );

    /**
     * 练习提交
     */
    @POST("listenEnglish/savePractice")
    XLCall<RE_SavePractice> savePractice(
            @Param("studentId") String studentId,
            @Param("unitId") String unitId,
            @Param("tagName") String tagName,
            @Param("startTime") Long startTime,
            @Param("endTime") Long endTime,
            @Param("questionCount") int questionCount,
            @Param("type") String type,
            @Param("tagWords") ArrayList tagWords
    );

    /**
     * 练习结果
     */
    @POST("listenEnglish/showPracticeResult")
    XLCall<RE_SavePractice> showPracticeResult(
            @Param("postId") String postId,
            @Param("schoolId") String schoolId
    );

    /**
     * 听听说说语音评测
     */
    @POST("listenEnglish/analysisAnswer")
    XLCall<RE_AnalysisAnswer> analysisAnswer(
            @Param("content") String content,
            @Param("answer") String answer
    );
    /**
     * type
     */
    @POST("appCenter/getSpokenEnglishType")
    XLCall<RE_GetSpokenEnglishType> getSpokenEnglishType(
            @Param("ekCode") String ekCode
    );
    /**
     * words
     */
    @POST("appCenter/getSpokenEnglishWords")
    XLCall<RE_GetSpokenEnglishWords> getSpokenEnglishWords(
            @Param("ekCode") String ekCode
    );
    /**
     * Declares no response subclass, so only what RE_Result itself holds comes back from this
     * call.
     */
    @POST("appCenter/addUserSpokenEnglishScore")
    XLCall<RE_Result> addUserSpokenEnglishScore(
            @Param("eId") String eId,
            @Param("score") String score
    );
}
