/*
 * Declares the challenge feature's server calls: each method's @POST gives the relative path, each
 * @Param gives the field name sent, and the reply comes back as an XLCall typed to its response
 * class. Callers reach them through the shared ready instance and start a call with
 * request(ReqCallBack), as ChallengeDetailHelper does. The @Param value, not the Java parameter
 * name, is what goes on the wire, and several differ: costChallengeCount sends subjectId as
 * subject, and getChallengeStudentQuestion sends useId as chanllengedStudentId, and
 * challengeAttackAndDefenseRecord sends startTime as challengeTime. submitChallengeQuestion takes
 * its times, counts and score as strings, together with a list of ChallengeUserAnswer, the same
 * answer type ChallengeDetailHelper rebuilds from a past challenge.
 */
package net.fenrezo.xuelets.challenge.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.ui.question.ChallengeUserAnswer;
import net.fenrezo.xuelets.challenge.model.RE_ChallengeResult;
import net.fenrezo.xuelets.challenge.model.RE_CostChallengeCount;
import net.fenrezo.xuelets.challenge.model.ReShowAchieve;
import net.fenrezo.xuelets.challenge.model.ReViewChallengeDetail;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeAndCloud;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRedPoint;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeStudentQuestion;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_ReceiveAward;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.challenge.model.re.RE_SubmitChallengeResult;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.model.re.ReGetAward;
import net.fenrezo.xuelets.challenge.model.re.ReGetCurrentAchieve;
import net.fenrezo.xuelets.challenge.model.re.Re_ChallengeInformation;

/**
 * Methods are declarations only; getChallengeStudentRank and getChallengeClassRank take the same
 * seven parameters in the same order, including pageIndex and pageSize as ints, and differ only in
 * path and response type.
 */
public interface ChallengeApi {

    /**
     * Interface fields are implicitly public static final, so this instance from
     * XLApiManager.ready().getApi is created once, when the interface is first initialized, and
     * every caller shares it.
     */
    ChallengeApi ready = XLApiManager.ready().getApi(ChallengeApi.class);

    //获取挑战的原始数据
    @POST("competition/getChallengeAndClouds")
    XLCall<RE_ChallengeAndCloud> getChallengeAndClouds(@Param("subjectId") String subjectId);

    /**
     * Sends year and month as separate strings, together with gradeNum, studentId and subjectId,
     * whereas getChallengeAndClouds sends only subjectId; the reply carries an attack count,
     * challenge and normal times and a GradeInfo list.
     */
    @POST("competition/getChallengeInformation")
    XLCall<Re_ChallengeInformation> getChallengeInformation(@Param("gradeNum") String gradeNum,
                                                            @Param("studentId") String studentId,
                                                            @Param("subjectId") String subjectId,
                                                            @Param("year") String year,
                                                            @Param("month") String month);

    /**
     * @Description 扣除挑战次数
     */
    @POST("competition/deductionChallengeTimes")
    XLCall<RE_CostChallengeCount> costChallengeCount(@Param("subject") String subjectId,
                                                     @Param("challengeType") int challengeType);


    /**
     * @Description 获取挑战题目
     */
    @POST("competition/challengeSubject")
    XLCall<RE_ChallengeQuestion> getChallengeQuestion(@Param("subject") String subjectId,
                                                      @Param("grade") String grade,
                                                      @Param("correctNumber") int correctNumber,
                                                      @Param("randomKey") String randomKey);

    /**
     * @Description 获取同班同学问题
     */
    @POST("competition/challengeClassmate")
    XLCall<RE_ChallengeStudentQuestion> getChallengeStudentQuestion(@Param("subjectId") String subjectId,
                                                                    @Param("chanllengedStudentId") String useId,
                                                                    @Param("grade") String grade,
                                                                    @Param("logId") String logId);

    /**
     * @Description 开始挑战
     */
    @POST("competition/activitiesChallenge")
    XLCall<RE_ChallengeQuestion> activitiesChallenge(@Param("subjectId") String subjectId,
                                                     @Param("randomKey") String randomKey,
                                                     @Param("aqType") String aqType);

    /**
     * @Description 提交挑战/砍人结果
     */
    @POST("competition/submitChallenge")
    XLCall<RE_SubmitChallengeResult> submitChallengeQuestion(@Param("beginTime") String beginTime,
                                                             @Param("endTime") String endTime,
                                                             @Param("qTotal") String qTotal,
                                                             @Param("qCorrect") String qCorrect,
                                                             @Param("qStatus") String qStatus,
                                                             @Param("score") String score,
                                                             @Param("monthsubject") String monthsubject,
                                                             //答案列表
                                                             @Param("questionList") List<ChallengeUserAnswer> answerList,
                                                             @Param("acccsId") String acccsId,
                                                             @Param("aclId") String aclId,
                                                             @Param("bookId") String bookId,
                                                             @Param("randomKey") String randomKey,
                                                             @Param("logId") String logId,
                                                             @Param("aqType") String aqType);


    /**
     * The Java parameter is named year but is sent under the field name monthsubject; the reply's
     * achieveDTO list holds ChallengeServerAchieve items.
     */
    @POST("achievement/getCurrentAchieve")
    XLCall<ReGetCurrentAchieve> getCurrentAchieve(@Param("monthsubject") String year);

    /**
     * The threshold argument is likewise sent as monthsubject, next to the id.
     */
    @POST("achievement/getShowAchieve")
    XLCall<ReShowAchieve> getShowAchieve(@Param("id") String id, @Param("monthsubject") String threshold);

    /**
     * ChallengeDetailHelper.loadQuestionList calls this and converts the questInfoDTOs of the
     * reply into question models and recorded answers.
     */
    @POST("competition/queryCompetitionDetail")
    XLCall<ReViewChallengeDetail> queryCompetitionDetail(@Param("challengeId") String challengeId, @Param("monthsubject") String monthsubject);

    /**
     * type is the only int parameter here; logId also appears on getChallengeStudentQuestion and
     * submitChallengeQuestion, and studentId is sent as given.
     */
    @POST("competition/queryChallengeResult")
    XLCall<RE_ChallengeResult> queryChallengeResult(@Param("id") String id,
                                                    @Param("monthsubject") String monthsubject,
                                                    @Param("type") int type,
                                                    @Param("logId") String logId,
                                                    @Param("studentId") String studentId);

    /**
     * @Description 获取学科排行榜
     */
    @POST("competition/getStudentStatistics")
    XLCall<RE_StudentRank> getChallengeStudentRank(@Param("subjectId") String subjectId,
                                                   @Param("range") String range,
                                                   @Param("year") String year,
                                                   @Param("month") String month,
                                                   @Param("pageIndex") int pageIndex,
                                                   @Param("pageSize") int pageSize,
                                                   @Param("gradeNum") String gradeNum);


    /**
     * @Description 获取班级排行
     */
    @POST("competition/getClassStatistics")
    XLCall<RE_ClassRank> getChallengeClassRank(@Param("subjectId") String subjectId,
                                               @Param("range") String range,
                                               @Param("year") String year,
                                               @Param("month") String month,
                                               @Param("pageIndex") int pageIndex,
                                               @Param("pageSize") int pageSize,
                                               @Param("gradeNum") String gradeNum);

    /**
     * All award ids go in one string field, awardIds, and the reply is the base RE_Result with no
     * fields of its own.
     */
    @POST("competition/receiveRankAward")
    XLCall<RE_Result> receiveRankAward(@Param("awardIds") String awardIds);

    /**
     * @Description 获取砍人进攻和防御记录
     */
    @POST("competition/queryAttackAndDefend")
    XLCall<RE_ChallengeRecord> challengeAttackAndDefenseRecord(@Param("monthsubject") String monthsubject,
                                                               @Param("challengeTime") String startTime,
                                                               @Param("type") String type);

    /**
     * The reply's single boolean, wrapper, is the whole result.
     */
    @POST("competition/redPointOfDefend")
    XLCall<RE_ChallengeRedPoint> redPointOfDefend(@Param("subjectId") String subjectId);

    /**
     * The argument named year is sent as month, paired with monthsubject; awards come back as a
     * ChallengeAward list with a message.
     */
    @POST("competition/getRankAward")
    XLCall<ReGetAward> getRankAward(@Param("month") String year, @Param("monthsubject") String monthsubject);

    /**
     * Sends no parameters; the reply holds an upgrade flag and upgradeName.
     */
    @POST("competition/upgrade")
    XLCall<RE_UpGrade> upGrade();

    /**
     * @Description 领取画面云朵
     */
    /**
     * 反馈题目问题
     */
    @POST("competition/challengeFeedback")
    XLCall<RE_Result> challengeFeedback(@Param("params") String params, @Param("subjectId") String subjectId, @Param("subjectName") String subjectName,
                                        @Param("classLevel") int classLevel, @Param("selectCode") String selectCode, @Param("unitId") String unitId,
                                        @Param("kpId") String kpId, @Param("qType") String qType, @Param("qOption") String qOption,
                                        @Param("options") String options, @Param("userAnswer") String userAnswer);

    /**
     * Sends the award id with the challenge id and monthsubject; the reply gives an AccAwardDTO
     * and a received flag.
     */
    @POST("competition/getCloudAward")
    XLCall<RE_ReceiveAward> getCloudAward(@Param("awardId") String awardId,
                                          @Param("challengeId") String challengeId,
                                          @Param("monthsubject") String monthsubject);
}
