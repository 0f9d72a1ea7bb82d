/*
 * Declares the client's HTTP endpoints for staff check-in rules and records, live class rooms and
 * their recordings, student attendance statistics, leave-slip batches, camera video and
 * temperature reports. Each method's @POST annotation gives the request path, and its @Param
 * annotations give the field names sent. Every method returns an XLCall typed to its response
 * model, which a caller then runs, for example with requestV2 and a LifecycleOwner as
 * OAExceptionDayHelper does. The only state here is the shared ready instance obtained from
 * XLApiManager.
 */
package net.fenrezo.app.oa.util;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.live.model.RE_ClassLiveDetail;
import net.fenrezo.app.live.model.RE_ClassLivePeople;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_GetSchoolList;
import net.fenrezo.app.live.model.RE_GradeList;
import net.fenrezo.app.live.model.RE_LiveClassChoose;
import net.fenrezo.app.live.model.RE_LiveCreate;
import net.fenrezo.app.live.model.RE_LiveVedeoYingshi;
import net.fenrezo.app.live.model.RE_LiveVideo;
import net.fenrezo.app.live.model.RE_LiveYinshiRollingPost;
import net.fenrezo.app.live.model.RE_MyLiveClassList;
import net.fenrezo.app.live.model.RE_OpenClassLive;
import net.fenrezo.app.live.model.RE_RecordVideoList;
import net.fenrezo.app.live.model.RE_ReplayLiveList;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.live.model.RE_getAreaList;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.model.CheckDateMarkDTO;
import net.fenrezo.app.oa.model.CheckOnMemberDTO;
import net.fenrezo.app.oa.model.CheckOnShiftDTO;
import net.fenrezo.app.oa.model.RE_AvailableWiFi;
import net.fenrezo.app.oa.model.RE_CheckAbnormalList;
import net.fenrezo.app.oa.model.RE_CheckClassAttToday;
import net.fenrezo.app.oa.model.RE_CheckGroupList;
import net.fenrezo.app.oa.model.RE_CheckOnGetMembers;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsClassInfo;
import net.fenrezo.app.oa.model.RE_CheckOnStatisticsClassInfoByGrade;
import net.fenrezo.app.oa.model.RE_CheckStudentAttRecord;
import net.fenrezo.app.oa.model.RE_CurrentCheckRecord;
import net.fenrezo.app.oa.model.RE_EditGroup;
import net.fenrezo.app.oa.model.RE_GetAllGradeClass;
import net.fenrezo.app.oa.model.RE_GetChargeClass;
import net.fenrezo.app.oa.model.RE_GetCheckOnApproveShiftDTO;
import net.fenrezo.app.oa.model.RE_GetCheckOnFaceDetail;
import net.fenrezo.app.oa.model.RE_GetCheckOnType;
import net.fenrezo.app.oa.model.RE_GetCheckRecord;
import net.fenrezo.app.oa.model.RE_GetCheckSettingDetail;
import net.fenrezo.app.oa.model.RE_GetClasses;
import net.fenrezo.app.oa.model.RE_GetClassesDetail;
import net.fenrezo.app.oa.model.RE_GetFullCheckRule;
import net.fenrezo.app.oa.model.RE_GetMonthExceptionDays;
import net.fenrezo.app.oa.model.RE_GetMonthStatistics;
import net.fenrezo.app.oa.model.RE_GetOutTicketDetail;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.model.RE_GetServerTime;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;
import net.fenrezo.app.oa.model.RE_GroupDetail;
import net.fenrezo.app.oa.model.RE_SetCheckRule;
import net.fenrezo.app.oa.model.RE_StudentAttStatistics;
import net.fenrezo.app.oa.model.RE_TemperatureClass;
import net.fenrezo.app.oa.model.RE_TemperatureModel;
import net.fenrezo.app.oa.model.RE_TemperatureSchool;

public interface OAApi {
    /**
     * An interface field is implicitly public static final, so this one instance is built once,
     * when OAApi is first touched, and every caller in the app shares it.
     */
    OAApi ready = XLApiManager.ready().getApi(OAApi.class);

    /**
     * The int sent as checkInOut tells the server which of the two punches this is; location,
     * shiftId and wifiMacid travel with it so the server can test them against the group's
     * location and Wi-Fi rules.
     */
    @POST("oa/checkWork/check/checkInOut")
    XLCall<RE_CurrentCheckRecord> checkInOut(@Param("checkInOut") int status,
                                             @Param("locationGps") String location, @Param("shiftId") String shiftId,
                                             @Param("wifiMacid") String wifiMacId);

    /**
     * Takes the month as a string; OAExceptionDayHelper builds it as year times 100 plus month, so
     * the last two digits are the month.
     */
    @POST("oa/checkWork/check/getMonthExceptionDays")
    XLCall<RE_GetMonthExceptionDays> GetMonthExceptionDays(@Param("month") String month);

    @POST("oa/checkWork/install/deleteGroup")
    XLCall<RE_Result> deleteGroup(@Param("groupId") String groupId);

    /**
     * Replaces a group's whole configuration in one call: members, shifts and special days go as
     * lists, workingDays as a single string, and defaultGroup and holidayRelation as int flags.
     */
    @POST("oa/checkWork/install/editGroup")
    XLCall<RE_EditGroup> editGroup(@Param("checkId") String checkId, @Param("defaultGroup") int isDefault,
                                   @Param("groupId") String groupId, @Param("groupName") String groupName,
                                   @Param("holidayRelation") int holidayRelation, @Param("members") List<CheckOnMemberDTO> members,
                                   @Param("shifts") List<CheckOnShiftDTO> shifts, @Param("specialDays") List<CheckDateMarkDTO> specialDays, @Param("workingDays") String workingDays);

    @POST("oa/checkWork/install/getCheckWifis")
    XLCall<RE_AvailableWiFi> getAvailableWiFi();

    /**
     * Shares its response type and its leading int type with setCheckWiFi, so both location and
     * Wi-Fi entries are edited through the same pattern, keyed by checkId.
     */
    @POST("oa/checkWork/install/setCheckLocation")
    XLCall<RE_SetCheckRule> setCheckLocation(@Param("type") int type, @Param("locationGps") String locationGps,
                                             @Param("locationName") String locationName, @Param("checkId") String checkId);

    /**
     * Turns location checking on or off for the rule named by checkId; validRange is sent as a
     * plain int alongside the flag.
     */
    @POST("oa/checkWork/install/useLocation")
    XLCall<RE_Result> setCheckRuleLocation(@Param("checkId") String checkId, @Param("useLocationCheck") int useLocationCheck,
                                           @Param("validRange") int validRange);

    /**
     * Only toggles Wi-Fi checking; the Wi-Fi entries themselves are managed through setCheckWiFi.
     */
    @POST("oa/checkWork/install/useWifi")
    XLCall<RE_Result> setCheckUseWifi(@Param("checkId") String checkId, @Param("useWifiCheck") int useWifiCheck);

    /**
     * Unlike setCheckLocation this also takes wifiId, which names the existing entry that the type
     * value acts on.
     */
    @POST("oa/checkWork/install/setCheckWifi")
    XLCall<RE_SetCheckRule> setCheckWiFi(@Param("type") int type, @Param("wifiMacid") String wifiMacId,
                                         @Param("wifiName") String wifiName, @Param("checkId") String checkId,
                                         @Param("wifiId") String wifiId);

    @POST("oa/checkWork/statistics/selectMembers")
    XLCall<RE_CheckAbnormalList> getCheckAbnormalList(@Param("groupId") String groupId, @Param("shiftId") String shiftId);

    /**
     * This and the next two calls take no arguments.
     */
    @POST("oa/checkWork/check/detail")
    XLCall<RE_GetClassesDetail> getCheckClassesDetail();

    @POST("oa/checkWork/install/detail")
    XLCall<RE_GetCheckSettingDetail> getCheckGroupDetail();

    @POST("oa/checkWork/statistics/selects")
    XLCall<RE_CheckGroupList> getCheckGroupList();

    /**
     * Both checkDay and checkTime are strings, so the caller decides their format.
     */
    @POST("oa/approval/apply/absenceShiftList")
    XLCall<RE_GetCheckOnApproveShiftDTO> getCheckOnApproveShifts(@Param("checkDay") String checkDay, @Param("checkTime") String checkTime);

    /**
     * The Java parameter is called checkId, yet its value is sent under the name groupId.
     */
    @POST("oa/checkWork/install/groupDetail")
    XLCall<RE_GroupDetail> groupDetail(@Param("groupId") String checkId);

    @POST("oa/timecard/getServerTime")
    XLCall<RE_GetServerTime> getServerTime();

    @POST("oa/timecard/getFullCheckRule")
    XLCall<RE_GetFullCheckRule> getFullCheckRule();

    /**
     * startTime and endTime are boxed Long here and in getStatisticsDetail, whereas the attendance
     * calls further down use primitive long for their dates.
     */
    @POST("oa/checkWork/statistics/simple")
    XLCall<RE_GetMonthStatistics> getMonthStatistics(@Param("groupId") String groupId, @Param("startTime") Long startTime,
                                                     @Param("endTime") Long endTime);

    @POST("oa/checkWork/check/log")
    XLCall<RE_GetCheckRecord> getDayRecord(@Param("day") String day);

    /**
     * checkStatus picks which kind of record the detailed statistics return for the group and time
     * span.
     */
    @POST("oa/checkWork/statistics/complex")
    XLCall<RE_GetStatisticsDetail> getStatisticsDetail(@Param("startTime") Long start, @Param("endTime") Long end,
                                                       @Param("checkStatus") int status, @Param("groupId") String groupId);


    /**
     * Needs both checkId and groupId, unlike groupDetail, which sends only a group id.
     */
    @POST("oa/checkWork/install/getMembers")
    XLCall<RE_CheckOnGetMembers> getMembers(@Param("checkId") String checkId, @Param("groupId") String groupId);


    /**
     * The two lookups chain: an area is queried by areaId, and schools are then listed by
     * areaCode.
     */
    @POST("studentManagement/getArea")
    XLCall<RE_getAreaList> getAreaList(@Param("areaId") String areaId);

    @POST("schoolManager/querySchoolsByArea")
    XLCall<RE_GetSchoolList> getSchoolList(@Param("areaCode") String areaCode);


    /**
     * The elements of classList are of a type nested in RE_LiveClassChoose, the model
     * getLiveRoomClassList returns, so classes picked from that list can be passed straight back
     * here; rRange is an int here but a String in getMyLiveList.
     */
    @POST("oa/living/room/create")
    XLCall<RE_LiveCreate> createLiveClass(@Param("roomId") String roomId, @Param("title") String title, @Param("rDesc") String rDesc,
                                          @Param("grade") String grade, @Param("subjectId") String subjectId, @Param("startTime") Long startTime,
                                          @Param("endTime") Long endTime, @Param("classList") List<RE_LiveClassChoose.WrapperBean> classList,
                                          @Param("rRange") int rRange);


    /**
     * Paged with page and pageSize; grade, rRange and subjectId narrow the list.
     */
    @POST("oa/living/room/myList")
    XLCall<RE_MyLiveClassList> getMyLiveList(@Param("grade") String grade, @Param("rRange") String rRange,
                                             @Param("subjectId") String subjectId, @Param("page") int page, @Param("pageSize") int pageSize);


    /**
     * From here on, rooms are addressed by an int roomId, while createLiveClass sends roomId as a
     * String.
     */
    @POST("oa/living/room/detail")
    XLCall<RE_ClassLiveDetail> getClassLiveDetail(@Param("roomId") int roomId);

    @POST("oa/living/room/end")
    XLCall<RE_Result> closeClassLive(@Param("roomId") int roomId);

    /**
     * start, end, cancel and the inout call below all act on one room id; only start returns its
     * own model, and the others return a bare RE_Result.
     */
    @POST("oa/living/room/start")
    XLCall<RE_OpenClassLive> openClassLive(@Param("roomId") int roomId);

    /**
     * The inout int tells the server whether the user is entering or leaving the room.
     */
    @POST("oa/living/inout")
    XLCall<RE_Result> classLiveInOut(@Param("roomId") int roomId, @Param("inout") int inout);


    /**
     * Same response model as getMyLiveList, so both lists can be shown the same way, but this one
     * takes no rRange.
     */
    @POST("oa/living/room/myRecordList")
    XLCall<RE_MyLiveClassList> getMyLiveRecordList(@Param("grade") String grade, @Param("subjectId") String subjectId,
                                                   @Param("page") int page, @Param("pageSize") int pageSize);


    @POST("oa/living/room/cancel")
    XLCall<RE_Result> deleteLiveRoom(@Param("roomId") int roomId);


    @POST("oa/living/classList")
    XLCall<RE_LiveClassChoose> getLiveRoomClassList();


    /**
     * all and from are boxed Integer, which lets a caller hand in null rather than a number.
     */
    @POST("oa/living/selectList")
    XLCall<RE_getLiveFilters> getLiveFilters(@Param("all") Integer all, @Param("from") Integer from);

    //教育云直播
    @POST("oa/living/org/liveList")
    XLCall<RE_MyLiveClassList> getEducationalLiveList(@Param("grade") String grade, @Param("subjectId") String subjectId,
                                                      @Param("areaId") String areaId, @Param("schoolId") String schoolId,
                                                      @Param("page") int page, @Param("pageSize") int pageSize);


    /**
     * The Java name pageNum is sent as page, as it is in the next two student lists.
     */
    @POST("oa/living/teacher/liveList")
    XLCall<RE_MyLiveClassList> getTeacherLiveList(@Param("grade") String grade, @Param("subjectId") String subjectId,
                                                  @Param("page") int pageNum, @Param("pageSize") int pageSize);


    @POST("oa/living/room/userList")
    XLCall<RE_ClassLivePeople> getRoomPeople(@Param("roomId") int roomId);


    @POST("oa/living/room/openLiveList")
    XLCall<RE_MyLiveClassList> getStudentOpenLiveList(@Param("grade") String grade, @Param("subjectId") String subjectId,
                                                      @Param("page") int pageNum, @Param("pageSize") int pageSize);


    /**
     * Takes only paging and no filters.
     */
    @POST("oa/living/room/classLiveList")
    XLCall<RE_MyLiveClassList> getStudentClassLiveList(@Param("page") int pageNum, @Param("pageSize") int pageSize);


    /**
     * Adds a searchRecord text on top of the grade and subject filters.
     */
    @POST("oa/living/room/recordList")
    XLCall<RE_MyLiveClassList> getLiveClassRecordList(@Param("grade") String grade, @Param("subjectId") String subjectId,
                                                      @Param("searchRecord") String searchRecord,
                                                      @Param("page") int pageNum, @Param("pageSize") int pageSize);

    /**
     * Sends a room and a video id together; the video ids come from getRecordVideoList for that
     * same room.
     */
    @POST("oa/living/record/play")
    XLCall<RE_Result> recordPlay(@Param("roomId") int roomId, @Param("videoId") String videoId);


    @POST("oa/living/room/recordVideoList")
    XLCall<RE_RecordVideoList> getRecordVideoList(@Param("roomId") int roomId);


    /**
     * Grades for the live pages are fetched from an attendance path.
     */
    @POST("attendance/gradeList")
    XLCall<RE_GradeList> getLiveGrades();

    /**
     * isGetAllClass is sent as a String, not a boolean.
     */
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClasses(@Param("isGetAllClass") String isGetAllClass);

    /**
     * weekOrMonth picks the period type, and startDate and endDate are primitive long, so a value
     * is always sent.
     */
    @POST("attendance/studentAttStatistics")
    XLCall<RE_StudentAttStatistics> studentAttStatistics(@Param("weekOrMonth") int weekOrMonth, @Param("startDate") long startDate,
                                                         @Param("endDate") long endDate);


    /**
     * attAbnormalStatus picks which abnormal records to return for one student within the range.
     */
    @POST("attendance/checkStudentAttRecord")
    XLCall<RE_CheckStudentAttRecord> checkStudentAttRecord(@Param("weekOrMonth") int weekOrMonth, @Param("attAbnormalStatus") int attAbnormalStatus,
                                                           @Param("studentId") String studentId, @Param("startDate") long startDate,
                                                           @Param("endDate") long endDate);

    //缺勤学生签到记录

    @POST("attendance/checkClassAttToday")
    XLCall<RE_CheckClassAttToday> checkClassAttToday(@Param("classId") String classId);
    /**
     * The path names the school's current attendance, although the method is called
     * getCheckOnType.
     */
    @POST("attendance/schoolCurrentAttendance")
    XLCall<RE_GetCheckOnType> getCheckOnType();


    @POST("attendance/schoolActivities")
    XLCall<RE_SchoolActivities> getSchoolActivities();

    /**
     * grade and studentId are both plain strings.
     */
    @POST("attendance/classroomSituation")
    XLCall<RE_ClassRoomSituation> getClassRoomSituation(@Param("grade") String grade,
                                                        @Param("studentId") String studentId);

    /**
     * The schoolActivitiesId comes from the activities returned by getSchoolActivities.
     */
    @POST("attendance/situationCameraList")
    XLCall<RE_SituationCameraList> getSituationCameraList(@Param("schoolActivitiesId") String schoolActivitiesId);

    /**
     * grade is a boxed Integer here and in getAllGradeClass, unlike the String grade that the live
     * and temperature calls use.
     */
    @POST("attendance/gradeAttStatistics")
    XLCall<RE_CheckOnStatisticsClassInfoByGrade> getCheckOnStatisticsByGrade(@Param("weekOrMonth") int weekOrMonth,
                                                                             @Param("grade") Integer grade,
                                                                             @Param("startDate") Long startDate,
                                                                             @Param("endDate") Long endDate);

    /**
     * Narrows class statistics further by userName, with the dates as boxed Long.
     */
    @POST("attendance/classAttStatistics")
    XLCall<RE_CheckOnStatisticsClassInfo> getCheckOnStatisticsByClass(@Param("weekOrMonth") int weekOrMonth,
                                                                      @Param("classId") String classId,
                                                                      @Param("startDate") Long startDate,
                                                                      @Param("endDate") Long endDate,
                                                                      @Param("userName") String userName);


    @POST("leave/getChargeClasses")
    XLCall<RE_GetChargeClass> getChargeClasses();

    /**
     * grade is boxed, so a caller can pass null.
     */
    @POST("attendance/getGradesAndClasses")
    XLCall<RE_GetAllGradeClass> getAllGradeClass(@Param("grade") Integer grade);


    /**
     * The Java name waitConfirm is sent as bStatus; page is a primitive int while pageSize is
     * boxed. The teacher list that follows sends the same four names, but its Java parameters come
     * in a different order.
     */
    @POST("attendance/batchList")
    XLCall<RE_GetOutTicketList> getGuardOutTicketList(@Param("bStatus") Integer waitConfirm,
                                                      @Param("page") int page,
                                                      @Param("pageSize") Integer pageSize,
                                                      @Param("studentName") String studentName);

    //老师端接口
    @POST("attendance/attendList")
    XLCall<RE_GetOutTicketList> getTeacherOutTicketList(@Param("bStatus") Integer bStatus,@Param("studentName") String studentName,
                                                        @Param("page") Integer page, @Param("pageSize") Integer pageSize);


    /**
     * The id field is spelled bachId on the wire, and every batch call below uses that spelling.
     */
    @POST("attendance/batchDetails")
    XLCall<RE_GetOutTicketDetail> getOutTicketDetail(@Param("bachId") long bachId);


    /**
     * Confirms a batch by its id alone.
     */
    @POST("attendance/leaveSchool")
    XLCall<RE_Result> confirmOutTicket(@Param("bachId") long bachId);


    /**
     * Shares the editBatch path with remakeOutTicket; this variant sends only the id and
     * rollBackStatus.
     */
    @POST("attendance/editBatch")
    XLCall<RE_Result> rollBackOutTicket(@Param("bachId") long bachId, @Param("rollBackStatus") int status);


    /**
     * Same path as rollBackOutTicket, but it also sends a new allowLeaveTime, bRange and cause;
     * the id comes fourth in the Java signature.
     */
    @POST("attendance/editBatch")
    XLCall<RE_Result> remakeOutTicket(@Param("allowLeaveTime") long time,
                                      @Param("bRange") Integer bRange,
                                      @Param("cause") String cause,
                                      @Param("bachId") long bachId,
                                      @Param("rollBackStatus") int status);


    /**
     * Sends the same fields as remakeOutTicket, with a studentId in place of a batch id.
     */
    @POST("attendance/newBuiltBatch")
    XLCall<RE_Result> createOutTicket(@Param("allowLeaveTime") long time,
                                      @Param("bRange") Integer bRange,
                                      @Param("cause") String cause,
                                      @Param("studentId") String studentId);

    /**
     * substream is an int chosen by the caller; the replayList call sends it too.
     */
    @POST("attendance/liveVideo")
    XLCall<RE_LiveVideo> liveVideo(@Param("deviceCode") String deviceCode,
                                   @Param("channelId") String channelId,
                                   @Param("substream") int substream);


    /**
     * Takes no arguments, so the caller can simply call it again and again.
     */
    @POST("attendance/livePolling")
    XLCall<RE_LiveYinshiRollingPost> liveParentRollingCheck();


    /**
     * Uses the same device and channel pair as liveVideo, but without substream.
     */
    @POST("attendance/liveDetailPage")
    XLCall<RE_LiveVedeoYingshi> liveVideoYingshi(@Param("deviceCode") String deviceCode,
                                                 @Param("channelId") String channelId);


    /**
     * Adds a date string to the device, channel and substream that liveVideo uses.
     */
    @POST("attendance/replayList")
    XLCall<RE_ReplayLiveList> replayList(@Param("date") String date,
                                         @Param("deviceCode") String deviceCode,
                                         @Param("channelId") String channelId,
                                         @Param("substream") int substream);


    /**
     * Fetches one face-attendance notice by its string id.
     */
    @POST("attendance/faceAttNotifyDetailsPage")
    XLCall<RE_GetCheckOnFaceDetail> getCheckOnFaceDetail(@Param("id") String id);

    /**
     * Each of the three temperature calls takes date and schoolId, and the class and student views
     * add grade or classId.
     */
    @POST("temperature/clazz")
    XLCall<RE_TemperatureClass> temperatureClass(@Param("date") String date,
                                                 @Param("grade") String grade,
                                                 @Param("schoolId") String schoolId);

    @POST("temperature/school")
    XLCall<RE_TemperatureSchool> temperatureSchool(@Param("date") String date,
                                                   @Param("schoolId") String schoolId);

    /**
     * classId comes first here, unlike the other two temperature calls, where date leads.
     */
    @POST("temperature/student")
    XLCall<RE_TemperatureModel> temperatureStudent(@Param("classId") String classId,
                                                   @Param("date") String date,
                                                   @Param("schoolId") String schoolId);
}
