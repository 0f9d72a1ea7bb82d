/*
 * Declares the client contract for the school-management backend. Each method binds one relative
 * POST path to named form parameters and a typed response model wrapped in an XLCall. Callers use
 * the shared ready instance obtained from XLApiManager. The form key for each argument comes from
 * its @Param value, not from the Java parameter name. Several method names do not match their
 * paths, so find an endpoint by its path string. Some paths are bound twice with different
 * parameter sets, such as teacherManager/queryPage. Arguments marked @Cache carry a strategy
 * string instead of a form key.
 */
package net.fenrezo.app.schoolmanage.util;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.app.schoolmanage.model.AddClassDTO;
import net.fenrezo.app.schoolmanage.model.RE_BigDataNewDate;
import net.fenrezo.app.schoolmanage.model.RE_BigDataTabList;
import net.fenrezo.app.schoolmanage.model.RE_CommentCopy;
import net.fenrezo.app.schoolmanage.model.RE_DistrictList;
import net.fenrezo.app.schoolmanage.model.RE_EditorList;
import net.fenrezo.app.schoolmanage.model.RE_GetDutyList;
import net.fenrezo.app.schoolmanage.model.RE_GetGroupList;
import net.fenrezo.app.schoolmanage.model.RE_GetInitPwdList;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberDetail;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberList;
import net.fenrezo.app.schoolmanage.model.RE_GetNewestStatistic;
import net.fenrezo.app.schoolmanage.model.RE_GetSubject;
import net.fenrezo.app.schoolmanage.model.RE_GetTeachResearchMember;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.model.RE_GroupList;
import net.fenrezo.app.schoolmanage.model.RE_PositionList;
import net.fenrezo.app.schoolmanage.model.RE_School;
import net.fenrezo.app.schoolmanage.model.RE_SchoolSubject;
import net.fenrezo.app.schoolmanage.model.RE_TeacherList;
import net.fenrezo.app.schoolmanage.model.RE_UpdateInitPwd;
import net.fenrezo.app.schoolmanage.model.UpdateEditorEntity;
import net.fenrezo.app.schoolmanage.model.re.LargeScreenTabList;
import net.fenrezo.app.schoolmanage.model.re.REGetJoinClassRecord;
import net.fenrezo.app.schoolmanage.model.re.RE_AreaMemeberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_ChangIdentity;
import net.fenrezo.app.schoolmanage.model.re.RE_ClassCode;
import net.fenrezo.app.schoolmanage.model.re.RE_CommentList;
import net.fenrezo.app.schoolmanage.model.re.RE_EduOrgList;
import net.fenrezo.app.schoolmanage.model.re.RE_EvaluationMenu;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetAreaUnderMemberAmount;
import net.fenrezo.app.schoolmanage.model.re.RE_GetBlackboardTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetCityInsResourceContribution;
import net.fenrezo.app.schoolmanage.model.re.RE_GetClassList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetClassroomTeacherStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetDistrictInfo;
import net.fenrezo.app.schoolmanage.model.re.RE_GetDistrictPageList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetGradeStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetInsResourceContribution;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLessonPlanTeacherStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetLogDetail;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolResource;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatistics;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSchoolStatisticsOverview;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectAndGrade;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectList;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectStatistic;
import net.fenrezo.app.schoolmanage.model.re.RE_GetSubjectTeacherStatisticsOverview;
import net.fenrezo.app.schoolmanage.model.re.RE_GetTeacherResource;
import net.fenrezo.app.schoolmanage.model.re.RE_GetUnderSchoolDescription;
import net.fenrezo.app.schoolmanage.model.re.RE_GraduateClass;
import net.fenrezo.app.schoolmanage.model.re.RE_LogCommentList;
import net.fenrezo.app.schoolmanage.model.re.RE_MemberParent;
import net.fenrezo.app.schoolmanage.model.re.RE_OANoticeList;
import net.fenrezo.app.schoolmanage.model.re.RE_OAProperties;
import net.fenrezo.app.schoolmanage.model.re.RE_OaDetail;
import net.fenrezo.app.schoolmanage.model.re.RE_OaReadInfo;
import net.fenrezo.app.schoolmanage.model.re.RE_QuerySchoolsByArea;
import net.fenrezo.app.schoolmanage.model.re.RE_ReThinkDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_ResetPassword;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceFilterList;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceList;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceOverView;
import net.fenrezo.app.schoolmanage.model.re.RE_SchoolPeriod;
import net.fenrezo.app.schoolmanage.model.re.RE_SchoolWeb;
import net.fenrezo.app.schoolmanage.model.re.RE_TeachingMenuList;
import net.fenrezo.app.schoolmanage.model.re.RE_TextBook;
import net.fenrezo.app.schoolmanage.model.re.ReBlackBoardBookStatistics;
import net.fenrezo.app.schoolmanage.model.re.ReFilterArea;
import net.fenrezo.app.schoolmanage.model.re.ReFilterBook;
import net.fenrezo.app.schoolmanage.model.re.ReFilterSchool;
import net.fenrezo.app.schoolmanage.model.re.ReGetLogTopStat;
import net.fenrezo.app.schoolmanage.model.re.ReNewestBlackBoardList;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.model.re.ReTeachingPageLogList;

public interface SchoolManageApi {

    String PATH_OA_NOTICELIST = "notice/list";
    String PATH_OA_PROPERTY = "notice/getProperties";

    /**
     * Interface fields are implicitly public static final. This single instance is created once,
     * when the interface is first initialized, and every caller then shares it. That
     * initialization happens on the first read of this field; reading the two string constants
     * does not trigger it. Because the lookup runs inside interface initialization,
     * XLApiManager.ready() must already work at that moment. An exception thrown here surfaces as
     * ExceptionInInitializerError, and later accesses in the same class loader fail with
     * NoClassDefFoundError instead of retrying.
     */
    SchoolManageApi ready = XLApiManager.ready().getApi(SchoolManageApi.class);

    /**
     * Fetches one education-staff member, sending the id under the form key userId. It shares its
     * response model with getTeacherMemberDetail, so the same parsing reads either result. Only
     * the path decides whether the lookup goes to the educationStaff side or the teacherManager
     * side.
     */
    @POST("educationStaff/singleStaff")
    XLCall<RE_GetMemberDetail> getEducationMemberDetail(@Param("userId") String userId);

    /**
     * Teacher-side counterpart of the method above, with the same parameter key and response type.
     * Its path is under teacherManager, the prefix also used by addTeacher, updateTeacherInfo and
     * queryPage for other teacher records. Edits to RE_GetMemberDetail affect both methods,
     * because they share that model.
     */
    @POST("teacherManager/getTeacherInfo")
    XLCall<RE_GetMemberDetail> getTeacherMemberDetail(@Param("userId") String userId);

    @POST("educationStaff/largeScreenTabList")
    XLCall<LargeScreenTabList> largeScreenTabList(@Cache String cacheStrategy);


    // 学校-部门列表
    @POST("educationManager/querySubOrgs")
    XLCall<RE_GetGroupList> getEducationGroupList();

    // 学校-创建部门
    @POST("educationManager/createOrg")
    XLCall<RE_Result> createOrg(@Param("orgName") String orgName);

    // 学校-人员加入部门
    @POST("educationManager/joinToOrg")
    XLCall<RE_Result> joinToOrg(@Param("orgId") String orgId, @Param("userId") String userId);

    // 学校-职务列表
    @POST("educationStaff/listPosition")
    XLCall<RE_GetDutyList> getEducationDutyList();

    // 学校-职务列表（非默认职务）
    @POST("position/queryPositions")
    XLCall<RE_GetDutyList> getEducationDutyNoNormalList();

    // 学校-新增职务
    @POST("position/add")
    XLCall<RE_Result> addEducationPosition(@Param("postName") String postName);

    // 学校-修改职务
    @POST("position/update")
    XLCall<RE_Result> educationUpdate(@Param("postId") String postId, @Param("postName") String postName);

    // 学校-获取部门下所有职务已存在人员列表
    @POST("educationManager/queryStaffsOfOrg")
    XLCall<RE_GetMemberList> getEducationMemberList(@Param("orgId") String orgId);

    // 学校-添加人员
    @POST("educationStaff/add")
    XLCall<RE_Result> addStaff(@Param("departId") String departId, @Param("realName") String
            realName, @Param("mobile") String mobile, @Param("grade") ArrayList<Integer> grade,
                               @Param("subjectId") ArrayList<String> subjectId, @Param
                                       ("positionIds") ArrayList<String> positionIds);

    // 学校-添加教职工
    @POST("teacherManager/addTeacher")
    XLCall<RE_Result> createTeacherMember(@Param("realName") String realName,
                                          @Param("grade") ArrayList<Integer> grade,
                                          @Param("subjectIds") ArrayList<String> subjectIds,
                                          @Param("positionIds") ArrayList<String> positionIds);

    // 学校-修改教职工信息
    @POST("teacherManager/updateTeacherInfo")
    XLCall<RE_Result> updateTeacherMember(@Param("realName") String realName,
                                          @Param("grade") ArrayList<Integer> grade,
                                          @Param("subjectIds") ArrayList<String> subjectIds,
                                          @Param("positionIds") ArrayList<String> positionIds,
                                          @Param("userId") String userId);

    // 学校-教职工分页列表
    @POST("teacherManager/queryPage")
    XLCall<RE_GetTeacherList> getTeacherMemberList(@Param("page") int page,
                                                   @Param("positionId") String positionId,
                                                   @Param("realName") String realName,
                                                   @Param("subjectId") String subjectId,
                                                   @Param("status") int status);

    // 学校-指定学校的教职工分页列表
    @POST("teacherManager/queryPage")
    XLCall<RE_GetTeacherList> getTeacherInSchool(@Param("isManager") String isManager,
                                                 @Param("page") int page,
                                                 @Param("positionId") String positionId,
                                                 @Param("realName") String realName,
                                                 @Param("subjectId") String subjectId,
                                                 @Param("status") String status,
                                                 @Param("schoolId") String schoolId);

    // 学校-学校学科
    @POST("teacherManager/querySchoolSubject")
    XLCall<RE_SchoolSubject> getSchoolSubject();

    // 学校-删除部门
    @POST("educationManager/deleteOrg")
    XLCall<RE_Result> deleteOrg(@Param("orgId") String orgId);

    // 学校-修改教育行政机构
    @POST("educationManager/updateOrg")
    XLCall<RE_Result> updateOrg(@Param("orgId") String orgId, @Param("orgName") String orgName);

    // 学校-正常列表
    @POST("educationStaff/normalStaff")
    XLCall<RE_GetMemberList> getNormalStaff(@Param("positionId") String positionId);

    // 学校-离职列表
    @POST("educationStaff/leaveStaff")
    XLCall<RE_GetMemberList> getLeaveStaff(@Param("educationalId") String educationalId);

    // 学校-根据姓名模糊搜索部门下人员
    @POST("educationManager/searchStaffByName")
    XLCall<RE_GetMemberList> searchStaffByName(@Param("orgId") String orgId,
                                               @Param("realName") String realName);

    // 学校-编辑正常人员信息
    @POST("educationStaff/update")
    XLCall<RE_Result> updateStaff(@Param("departId") String departId, @Param("realName") String
            realName,
                                  @Param("mobile") String mobile, @Param("userId") String
                                          userId, @Param("positionIds") ArrayList<String>
                                          positionIds, @Param("grade") ArrayList<Integer> grade,
                                  @Param("subjectId") ArrayList<String> subjectId);

    // 学校-根据状态修改人员信息(离职转正常)
    @POST("educationStaff/updateStaffStatus")
    XLCall<RE_Result> updateStaffStatus(@Param("status") String status, @Param("userId") String
            userId);

    // 学校-离职人员恢复
    @POST("educationStaff/regress")
    XLCall<RE_Result> backEducationMember(@Param("departId") String departId,
                                          @Param("userId") String userId,
                                          @Param("positionIds") ArrayList<String> positionIds,
                                          @Param("grade") ArrayList<Integer> grade,
                                          @Param("subjectId") ArrayList<String> subjectId);

    // 学校-变更部门
    @POST("educationStaff/changeDepart")
    XLCall<RE_Result> changeDepartment(@Param("departId") String departId, @Param("userId")
            String userId);

    // 学校-查询人员所属的职位列表
    @POST("teacherManager/queryPositionList")
    XLCall<RE_PositionList> queryPositionList();

    /**
     * Has the same response model and the same empty parameter list as queryPositionList above;
     * only the path suffix 2 differs. The result type alone therefore cannot tell which list was
     * fetched, so callers must pick the method that matches the list they want. Position edits go
     * through teacherManager/savePosition, updatePosition and deletePosition, which take a
     * positionId or positionName and return the generic RE_Result.
     */
    @POST("teacherManager/queryPositions2")
    XLCall<RE_PositionList> queryPositionNoMasterList();

    // 学校-保存人员所属的职务列表的职务信息
    @POST("teacherManager/saveManagers")
    XLCall<RE_Result> saveManagers(@Param("userId") String userId);

    // 班级管理-查询全校的班级年级列表
    @POST("classManager/getSchoolPeriod")
    XLCall<RE_SchoolPeriod> getSchoolPeriod();

    // 班级管理-查询毕业年级的班级列表
    @POST("classManager/getGraduateClass")
    XLCall<RE_GraduateClass> getGraduateClass();

    // 班级管理-修改学校的学段年级
    @POST("classManager/updateSchoolPeriod")
    XLCall<RE_Result> updateSchoolPeriod(@Param("primary") String primary, @Param("junior")
            String junior, @Param("senior") String senior);

    // 班级管理-根据年份获取班级code
    @POST("classManager/getClassCode")
    XLCall<RE_ClassCode> getClassCode(@Param("year") String year);

    // 班级管理-添加班级
    @POST("classManager/saveClass")
    XLCall<AddClassDTO> addClass(@Param("className") String className, @Param("grade")
            String grade);

    // 班级管理-删除班级
    @POST("classManager/deleteClass")
    XLCall<RE_Result> deleteClass(@Param("classId") String classId);

    // 班级管理-修改班主任
    @POST("classManager/updateClassTeacher")
    XLCall<RE_Result> updateClassTeacher(@Param("chargeId") String chargeId, @Param("classId")
            String classId);

    // 班级管理-修改班级名
    @POST("classManager/updateClassName")
    XLCall<RE_Result> updateClassName(@Param("classId") String classId, @Param("className")
            String className);

    // 筛选-教材列表
    @POST("cloudmanage/cloudteach/getBookList")
    XLCall<ReFilterBook> getBookList(@Param("schoolId") String schoolId,
                                     @Param("subjectId") String subjectId,
                                     @Param("gradeId") String gradeId);

    // 学校教材
    @POST("bookManager/getSchoolBook")
    XLCall<RE_TextBook> getSchoolBook(@Param("subjectId") String subjectId);

    // 职务管理-删除职务
    @POST("teacherManager/deletePosition")
    XLCall<RE_Result> deletePosition(@Param("positionId") String positionId);

    // 职务管理-新增职位信息
    @POST("teacherManager/savePosition")
    XLCall<RE_Result> savePosition(@Param("positionName") String positionName);

    // 职务管理-修改职务
    @POST("teacherManager/updatePosition")
    XLCall<RE_Result> updatePosition(@Param("positionId") String positionId, @Param
            ("positionName") String positionName);

    // 教研成员列表
    @POST("teacherManager/listTeaching")
    XLCall<RE_GetTeachResearchMember> getTeachReserchMemberList();

    // 班级管理-学科信息
    @POST("teacherManager/allSubject")
    XLCall<RE_GetSubject> getSubjectList();

    // 学生管理-学生分页列表
    @POST("studentManager/queryStudentPage")
    XLCall<ReQueryStudentPage> queryStudentPage(@Param("classId") String classId, @Param("divideClass") String divideClass, @Param("page") int page, @Param("realName") String realName, @Param("status") String status, @Param("years") String years, @Param("schoolId") String schoolId, @Param("isNeedParentAmount") String isNeedParentAmount);

    // 学生管理-添加学生
    @POST("studentManager/saveStudent")
    XLCall<RE_Result> saveStudent(@Param("classId") String classId, @Param("realName") String realName);


    //通知管理--通知列表

    @POST("notice/list")
    XLCall<RE_OANoticeList> getNoticeList(@Cache String cacheStrategy, @Param("name") String name,
                                          @Param("page") int page, @Param("pageSize") int pageSize,
                                          @Param("type") int type);

    @POST("notice/getProperties")
    XLCall<RE_OAProperties> getOAProperties(@Cache String cacheStrategy);


    // 学生管理-将学生加入班级
    @POST("studentManager/addStudents")
    XLCall<RE_Result> updateStudentInfo(@Param("classId") String classId, @Param("userId") String
            userId);

    // 学生管理-修改学生信息
    @POST("studentManager/updateStudentInfo")
    XLCall<RE_Result> saveStudent(@Param("classId") String classId, @Param("realName") String
            realName, @Param("userId") String userId);

    // 入班申请-审核
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyIds, @Param("operateType")
            String operateType);

    // 入班申请-获取入班记录
    @POST("studentManagement/getJoinClassRecord")
    XLCall<REGetJoinClassRecord> getJoinClassRecord(@Param("classId") String classId);

    // 电子校务-查询电子校务地址
    @POST("schoolManager/getSchoolWeb")
    XLCall<RE_SchoolWeb> getSchoolWeb();


    //云校本-日志列表
    @POST("cloudmanage/cloudteach/getPageLogList")
    XLCall<ReTeachingPageLogList> teachingLogList(@Param("areaCode") String areaCode, @Param("bookId") String bookId, @Param("endTime") long endTime, @Param("gradeId") String gradeId, @Param("isCommented") String isCommented, @Param("schoolId") String schoolId, @Param("beginTime") long beginTime, @Param("subjectId") String subjectId, @Param("teacherId") String teacherId, @Param("page") int page, @Param("pageSize") int pageSize);


    // 云校本/大数据-筛选-级联教材
    @POST("educationCheck/bookList")
    XLCall<ReFilterBook> getThinksBookList(@Param("schoolId") String schoolId, @Param("subjectId")
            String subjectId, @Param("grade") String grade);

    // 云校本/大数据-筛选-级联学区范围
    @POST("cloudteach/colessonplan/districtList")
    XLCall<RE_DistrictList> districtList();

    /**
     * Second step of the cascade named in the comment above districtList. districtList takes
     * nothing and returns RE_DistrictList. This method takes a single district id, sent under
     * districtId, and returns RE_School. The district calls that follow use the district/ prefix
     * and send their Java parameter districtId under the key id instead.
     */
    @POST("cloudteach/colessonplan/districtSchoolList")
    XLCall<RE_School> districtSchoolList(@Param("districtId") String districtId);

    @POST("district/getById")
    XLCall<RE_GetDistrictInfo> queryDistrictById(@Param("id") String districtId);

    /**
     * Removes a district, using the same id key as queryDistrictById. It answers with the generic
     * RE_Result, so success or failure must be read from that result rather than from a typed
     * payload. The interface declares no required order between this call and the other district
     * calls.
     */
    @POST("district/delete")
    XLCall<RE_Result> deleteDistrict(@Param("id") String districtId);

    /**
     * Posts a whole district in one call: area, central school, id, member school list and name,
     * declared in alphabetical order of their form keys. The member schools go as one ArrayList of
     * strings under a single key. How that list is encoded in the request is decided by the call
     * machinery behind XLApiManager, not by this declaration. The answer is the generic RE_Result.
     */
    @POST("district/save")
    XLCall<RE_Result> saveDistrict(@Param("area") String area,
                                   @Param("centralSchool") String centralSchool,
                                   @Param("id") String id,
                                   @Param("memberSchools") ArrayList<String> memberSchools,
                                   @Param("name") String name);

    // 学区统计列表
    @POST("cloudteach/districtResource/districtPageList")
    XLCall<RE_GetDistrictPageList> queryDistrictPageList(@Param("area") String area, @Param("page") int page, @Param("pageSize") int pageSize);

    // 云校本/大数据-筛选-获取教学设计的评语
    @POST("educationCheck/commentItems/designs")
    XLCall<RE_CommentCopy> getTeachCommentCopy();

    // 云校本/大数据-筛选-获取思考的评语
    @POST("educationCheck/commentItems/rethinks")
    XLCall<RE_CommentCopy> getReThinkCopy();

    // 云校本/大数据-点评教学日志
    @POST("cloudmanage/cloudteach/commentTeachLog")
    XLCall<RE_Result> commentTeachLog(@Param("cclIds") String[] cclIds, @Param("context") String context, @
            Param("schoolIds") String[] schoolIds);

    /**
     * Forms a teacher-status pair with leaveSchool below. Both post only a userId under
     * teacherManager and return RE_Result, differing only in path. The education-staff side has
     * differently shaped calls for its status changes. updateStaffStatus takes a status string
     * plus userId, and regress takes department, positions, grades and subjects. Keep teacher
     * calls and staff calls apart when changing status screens.
     */
    @POST("teacherManager/backSchool")
    XLCall<RE_Result> backSchool(@Param("userId") String userId);

    /**
     * Counterpart of backSchool, with the same single userId key and the same generic result.
     * Because the body is identical, swapping the two path strings would post the opposite action
     * with no other visible difference. Keep each annotation value paired with its method name.
     */
    @POST("teacherManager/leaveSchool")
    XLCall<RE_Result> leaveSchool(@Param("userId") String userId);

    // 地区人员数量
    @POST("area/getareamemberamount")
    XLCall<RE_AreaMemeberAmount> getAreaMemberAmount(@Cache String cacheStrategy);

    //通知管理--详情
    @POST("notice/info")
    XLCall<RE_OaDetail> getOaDetail(@Param("noticeId") String noticeId, @Param("type") int type);

    //通知管理--召回

    @POST("notice/recall")
    XLCall<RE_Result> recall(@Param("noticeId") String noticeId);

    // 日志-日志详情
    @POST("cloudmanage/cloudteach/getLogDetail")
    XLCall<RE_GetLogDetail> getTeachLogDetail(@Param("cclId") String cclId, @Param("schoolId") String schoolId);

    // 日志-日志评论列表
    @POST("cloudmanage/cloudteach/getPageLogCommentsList")
    XLCall<RE_LogCommentList> getPageLogCommentsList(@Param("cclId") String cclId, @Param("page") int page);

    // 设计-教学设计评论
    @POST("educationCheck/addcomments")
    XLCall<RE_Result> addComment(@Param("context") String context, @Param("lessonPlanId") String lessonPlanId, @Param("property") String property);

    // 日志-默认评语列表
    @POST("cloudmanage/cloudteach/getDefaultLogComments")
    XLCall<RE_CommentCopy> getDefaultLogComments();

    // 评价菜单
    @POST("evaluationmenu/menus")
    XLCall<RE_EvaluationMenu> getEvaluationMenu(@Cache String cacheStrategy);

    // 发布界面--查看阅读情况
    @POST("notice/publish/readInfo")
    XLCall<RE_OaReadInfo> getReadInfo(@Param("noticeId") String noticeId);

    // 发布界面--查看已发布机构
    @POST("notice/getPublishOrg")
    XLCall<RE_EduOrgList> getPublishOrg(@Param("noticeId") String noticeId, @Param("inboxType") String inboxType);

    // 发布界面--审批
    @POST("notice/audit")
    XLCall<RE_Result> approval(@Param("noticeId") String noticeId, @Param("remark") String remark, @Param("status") String status);

    // 协同备课-编辑者列表
    @POST("cloudteach/colessonplan/editorList")
    XLCall<RE_EditorList> getEditorList(@Param("lessonPlanId") String lessonPlanId);

    // 协同备课-最近邀请列表
    @POST("cloudteach/colessonplan/recentInviteList")
    XLCall<RE_TeacherList> recentInviteList(@Param("lessonPlanId") String lessonPlanId);

    // 协同备课-学校老师列表
    @POST("cloudteach/colessonplan/schoolUserList")
    XLCall<RE_TeacherList> schoolUserList(@Param("districtId") String districtId, @Param
            ("groupId") String groupId, @Param("schoolId") String schoolId, @Param("userName") String userName);

    // 协同备课-分组列表
    @POST("cloudteach/colessonplan/groupList")
    XLCall<RE_GroupList> groupList();

    // 协同备课-分组老师列表
    @POST("cloudteach/colessonplan/groupUserList")
    XLCall<RE_TeacherList> groupUserList(@Param("groupId") String groupId);

    // 协同备课-更新编辑者
    @POST("cloudteach/colessonplan/updateEditors")
    XLCall<RE_Result> updateEditor(@Param("lessonPlanId") String lessonPlanId, @Param("editors") List<UpdateEditorEntity> editors);

    // 批阅-再思考页面
    @POST("educationCheck/view/rethink")
    XLCall<RE_ReThinkDTO> rethink(@Param("lessonPlanId") String lessonPlanId);

    // 批阅-设计页面
    @POST("educationCheck/view/design")
    XLCall<RE_ReThinkDTO> designList(@Param("lessonPlanId") String lessonPlanId);

    // 查询学校密码设置列表
    @POST("pwd/school/list")
    XLCall<RE_GetInitPwdList> getSchoolRoleInitPwdList();

    // 设置密码
    @POST("pwd/school/save")
    XLCall<RE_UpdateInitPwd> updateSchoolRoleInitPwd(@Param("identityId") String identityId);

    // 查询学区密码设置列表
    @POST("pwd/edu/list")
    XLCall<RE_GetInitPwdList> getEducationRoleInitPwdList();

    // 设置密码
    @POST("pwd/edu/save")
    XLCall<RE_UpdateInitPwd> updateEducationRoleInitPwd(@Param("identityId") String identityId);

    // 重置密码
    @POST("system/resetPassword")
    XLCall<RE_ResetPassword> resetPassword(@Param("userIds") String userIds);

    //批阅- 设计页面 评论列表
    @POST("educationCheck/comment/list")
    XLCall<RE_CommentList> commentList(@Param("lessonPlanId") String lessonPlanId, @Param("beginTime") String beginTime,
                                       @Param("endTime") String endTime, @Param("page") int page);

    //大屏-筛选-获取当前身份
    @POST("cloudtchstat/filterView")
    XLCall<RE_ChangIdentity> filterIdentity(@Param("switchType") String switchType);

    //大屏-筛选-获取筛选学科
    @POST("cloudtchstat/filterSubject")
    XLCall<RE_GetSubjectList> filterSubject(@Param("classId") String classId, @Param("schoolId") String schoolId,
                                            @Param("switchType") String switchType);

    //大屏-筛选-获取筛选班级
    @POST("cloudtchstat/filterClass")
    XLCall<RE_GetClassList> filterClass(@Param("gradeId") String gradeId, @Param("schoolId") String schoolId,
                                        @Param("switchType") String switchType);

    //大屏-筛选-获取筛选地区
    @POST("studentManagement/getArea")
    XLCall<RE_GetAreaList> filterArea(@Param("areaId") String areaId);

    // 查学生家长
    @POST("circle/parentMember")
    XLCall<RE_MemberParent> geMemberParent(@Param("studentId") String studentId);

    /**
     * Lists the schools of one area, keyed by areaCode. Area-scoped calls in this interface name
     * that argument differently. educationAreaManager, resourcestat and educationCheck use areaId.
     * The cloudteach log lists and the blackboard lists use areaCode. The district pages use area.
     * Copy the key exactly from the matching annotation rather than assuming it.
     */
    @POST("schoolManager/querySchoolsByArea")
    XLCall<RE_QuerySchoolsByArea> querySchoolsByArea(@Param("areaCode") String areaCode);


    /**
     * Counts members under one area. Each of the seven isNeed ints is posted under its own form
     * key. Java interfaces have no default arguments, so every caller passes all eight values, and
     * adding a flag here forces every call site to change. These flags are ints, unlike
     * isNeedParentAmount on queryStudentPage, which is a String, so the two cannot share one
     * variable without conversion. This interface does not define which values turn a count on.
     */
    @POST("educationAreaManager/getAreaUnderMemberAmount")
    XLCall<RE_GetAreaUnderMemberAmount> getAreaUnderMemberAmount(@Param("areaId") String areaId, @Param("isNeedSchoolAmount") int isNeedSchoolAmount,
                                                                 @Param("isNeedTeacherAmount") int isNeedTeacherAmount,
                                                                 @Param("isNeedStudentAmount") int isNeedStudentAmount,
                                                                 @Param("isNeedFamilyAmount") int isNeedFamilyAmount,
                                                                 @Param("isNeedParentAmount") int isNeedParentAmount,
                                                                 @Param("isNeedValidStudentAmount") int isNeedValidStudentAmount,
                                                                 @Param("isNeedValidTeacherAmount") int isNeedValidTeacherAmount);

    // 地区下属学校概况
    @POST("educationAreaManager/getUnderSchoolDescription")
    XLCall<RE_GetUnderSchoolDescription> getUnderSchoolDescription(@Param("page") int page,
                                                                   @Param("areaId") String areaId,
                                                                   @Param("schoolName") String schoolName);


    @POST("cloudtchstat/menus")
    XLCall<RE_TeachingMenuList> getTeachingMenus(@Cache String cacheStrategy);

    //大数据-标签列表
    @POST("cloudtchstat/tabList")
    XLCall<RE_BigDataTabList> getBigDataTabList();

    // 获取最新数据日期
    @POST("cloudtchstat/getNewDate")
    XLCall<RE_BigDataNewDate> filterNewDate(@Param("productId") int productId);

    //日志统计-顶部概览
    @POST("cloudmanage/cloudteach/getLogTopStat")
    XLCall<ReGetLogTopStat> getLogTopStat(@Param("schoolId") String schoolId);


    //最新板书列表
    @POST("blackBoardBook/newestBlackBoardList")
    XLCall<ReNewestBlackBoardList> newestBlackBoardList(@Param("areaCode") String areaCode,
                                                        @Param("date") String date,
                                                        @Param("periodType") String periodType,
                                                        @Param("gradeNum") String gradeNum,
                                                        @Param("schoolId") String schoolId,
                                                        @Param("subjectId") String subjectId,
                                                        @Param("teacherId") String teacherId,
                                                        @Param("page") int page,
                                                        @Param("pageSize") int pageSize
    );

    //概览
    @POST("blackBoardBook/newestStatistics")
    XLCall<ReBlackBoardBookStatistics> blackBoardNewestStatistics(@Param("schoolId") String schoolId);

    // 最新教学设计列表
    @POST("educationCheck/lessonplanList")
    XLCall<RE_GetLessonPlanList> getNewestTeachDesigns(
            @Param("areaCode") String areaCode, @Param("date") String date, @Param("periodType") String periodType, @Param("bookId") String bookId,
            @Param("commentState") String commentState, @Param("gradeId") String gradeId, @Param("schoolId") String schoolId,
            @Param("subjectId") String subjectId, @Param("teacherId") String teacherId, @Param("page") int page,
            @Param("pageSize") int pageSize);

    //思考列表
    @POST("educationCheck/rethinkList")
    XLCall<RE_GetLessonPlanList> getNewestRethinks(
            @Param("areaCode") String areaCode, @Param("date") String date, @Param("periodType") String periodType, @Param("bookId") String bookId,
            @Param("commentState") String commentState, @Param("gradeId") String gradeId, @Param("schoolId") String schoolId,
            @Param("subjectId") String subjectId, @Param("teacherId") String teacherId, @Param("page") int page,
            @Param("pageSize") int pageSize);

    //概览
    @POST("educationCheck/countStat")
    XLCall<RE_GetNewestStatistic> newestStatistics(@Param("areaType") int areaType, @Param("areaId") String areaId);

    // 年级统计信息
    @POST("educationCheck/gradeStatList")
    XLCall<RE_GetGradeStatistic> getThingTeacherStatisticsOverview(@Param("type") int type, @Param("areaId") String areaId, @Param("areaType") int areaType);

    //概览
    @POST("educationCheck/subjectStatList")
    XLCall<RE_GetSubjectStatistic> getTeachPlanSchoolStatisticsOverview(@Param("type") int type, @Param("areaId") String areaId, @Param("areaType") int areaType);

    // 学校教学设计统计信息
    @POST("educationCheck/schoolStat")
    XLCall<RE_GetSchoolStatisticList> getTeachPlanOrThinkSchoolStatisticList(@Param("type") int type, @Param("areaId") String areaId, @Param("areaType") int areaType,
                                                                             @Param("date") String date, @Param("periodType") String periodType, @Param("gradeId") String gradeId,
                                                                             @Param("subjectId") String subjectId, @Param("page") int page, @Param("pageSize") int pageSize);

    // 教师教学设计统计信息
    @POST("educationCheck/teacherStat")
    XLCall<RE_GetLessonPlanTeacherStatistic> getTeachPlanTeacherStatistics(@Param("type") int type, @Param("areaType") int areaType, @Param("areaId") String areaId,
                                                                           @Param("periodType") String periodType, @Param("date") String date, @Param("gradeId") String gradeId,
                                                                           @Param("subjectId") String subjectId, @Param("page") int page, @Param("pageSize") int pageSize);

    // 云校本/大数据-筛选-级联学科年级
    @POST("educationCheck/subjectAndGrade")
    XLCall<RE_GetSubjectAndGrade> getThinksSubjectAndGrade();

    // 云校本/大数据-筛选-获取学校列表
    @POST("cloudmanage/cloudteach/getSchoolList")
    XLCall<ReFilterSchool> getSchoolList(@Param("areaCode") String areaCode);

    // 云校本/大数据-筛选-获取地区
    @POST("cloudmanage/cloudteach/getAreaList")
    XLCall<ReFilterArea> getAreaList();

    //云校本数据统计-日志统计-校本日志排名（学校维度）
    @POST("cloudmanage/cloudteach/getPageLogSchoolStat")
    XLCall<RE_GetSchoolStatistics> getClassroomSchoolStatistics(@Param("page") int page, @Param("beginTime") long bigTime,
                                                                @Param("endTime") long endTime, @Param("areaCode") String areaCode,
                                                                @Param("schoolId") String schoolId, @Param("gradeId") String gradeId,
                                                                @Param("subjectId") String subjectId, @Param("bookId") String bookId,
                                                                @Param("isCommented") String isCommented);

    //云校本数据统计-日志统计-概览
    @POST("cloudmanage/cloudteach/getLogSchoolStat")
    XLCall<RE_GetSchoolStatisticsOverview> getClassroomSchoolStatisticsOverview();

    //云校本数据统计-教学日志统计-老师维度数据使用情况统计
    @POST("cloudmanage/cloudteach/getTeachLogStat")
    XLCall<RE_GetClassroomTeacherStatistics> getClassroomTeacherStatistics(@Param("page") int page, @Param("beginTime") long bigTime,
                                                                           @Param("endTime") long endTime, @Param("areaCode") String areaCode,
                                                                           @Param("schoolId") String schoolId, @Param("gradeId") String gradeId,
                                                                           @Param("subjectId") String subjectId, @Param("bookId") String bookId,
                                                                           @Param("isCommented") String isCommented);

    //云校本数据统计-教学日志统计-教学日志处理建议
    @POST("cloudmanage/cloudteach/getLogTeacherStat")
    XLCall<RE_GetSubjectTeacherStatisticsOverview> getClassroomTeacherStatisticsOverview(@Param("schoolId") String schoolId);

    //大数据-板书统计-板书老师统计概览
    @POST("blackBoardBook/teacherBookStatistics")
    XLCall<RE_GetSubjectTeacherStatisticsOverview> getBlackboardTeacherStatisticsOverview(@Param("schoolId") String schoolId);

    //大数据-板书统计-板书老师板书使用情况统计
    @POST("blackBoardBook/teacherBlackBoardList")
    XLCall<RE_GetBlackboardTeacherStatistics> getBlackboardTeacherStatistics(@Param("page") int page, @Param("date") String date, @Param("periodType") String periodType, @Param("areaCode") String areaCode,
                                                                             @Param("schoolId") String schoolId,
                                                                             @Param("gradeId") String gradeId, @Param("subjectId") String subjectId,
                                                                             @Param("bookId") String bookId, @Param("isCommented") String isCommented);

    //大数据-板书统计-板书学校使用情况概览
    @POST("blackBoardBook/schoolBookStatistics")
    XLCall<RE_GetSchoolStatisticsOverview> getBlackboardSchoolStatisticsOverview();

    //大数据-板书统计-板书学校板书使用情况统计
    @POST("blackBoardBook/schoolBlackBoardList")
    XLCall<RE_GetSchoolStatistics> getBlackboardSchoolStatistics(@Param("page") int page, @Param("date") String date,
                                                                 @Param("periodType") String periodType, @Param("areaCode") String areaCode,
                                                                 @Param("gradeId") String gradeId, @Param("subjectId") String subjectId,
                                                                 @Param("bookId") String bookId, @Param("isCommented") String isCommented
    );

    //资源数据统计-资源概览
    @POST("cloudmanage/resourcestat/getInsResourceOverview")
    XLCall<RE_ResourceOverView> getInsResourceOverview(@Param("areaId") String areaId,
                                                       @Param("areaType") int areaType,
                                                       @Param("institutionId") String institutionId);

    //资源数据统计-资源概览
    @POST("cloudmanage/resourcestat/getSchoolResourceOverview")
    XLCall<RE_ResourceOverView> getSchoolResourceOverview(@Param("areaId") String areaId,
                                                          @Param("areaType") int areaType);

    //资源数据统计-资源概览
    @POST("cloudmanage/resourcestat/getTeacherResourceOverview")
    XLCall<RE_ResourceOverView> getTeacherResourceOverview(@Param("areaId") String areaId,
                                                           @Param("areaType") int areaType);

    //资源统计机构筛选
    @POST("cloudmanage/resourcestat/filterList")
    XLCall<RE_ResourceFilterList> resourceFilterList(@Param("areaId") String areaId,
                                                     @Param("areaType") int areaType,
                                                     @Param("filterSubjectByRole") int filterSubjectByRole);

    //资源数据统计-统计列表-资源数量
    @POST("cloudmanage/resourcestat/resourceList")
    XLCall<RE_ResourceList> resourceList(@Param("areaType") int areaType,
                                         @Param("gradeId") String gradeId,
                                         @Param("subjectId") String subjectId,
                                         @Param("page") int page,
                                         @Param("pageSize") int pageSize,
                                         @Param("resourceType") String resourceType,
                                         @Param("sourceId") String sourceId);

    //资源数据统计-统计列表
    @POST("cloudmanage/resourcestat/getCityInsResourceContributionStat")
    XLCall<RE_GetCityInsResourceContribution> getCityInsResourceContributionStat(@Param("areaId") String areaId,
                                                                                 @Param("gradeId") String gradeId,
                                                                                 @Param("resourceType") String resourceType,
                                                                                 @Param("searchAreaId") String searchAreaId,
                                                                                 @Param("subjectId") String subjectId,
                                                                                 @Param("page") int page,
                                                                                 @Param("pageSize") int pageSize);

    //资源数据统计-统计列表-机构详情
    @POST("cloudmanage/resourcestat/getInsResourceContributionStat")
    XLCall<RE_GetInsResourceContribution> getInsResourceContributionStat(@Param("areaType") int areaType,
                                                                         @Param("date") String date,
                                                                         @Param("gradeId") String gradeId,
                                                                         @Param("institutionId") String institutionId,
                                                                         @Param("resourceType") String resourceType,
                                                                         @Param("sourceId") String sourceId,
                                                                         @Param("subjectId") String subjectId,
                                                                         @Param("page") int page,
                                                                         @Param("pageSize") int pageSize);

    //资源数据统计-统计列表-学校
    @POST("cloudmanage/resourcestat/getSchoolResourceStat")
    XLCall<RE_GetSchoolResource> getSchoolResourceStat(@Param("areaId") String areaId,
                                                       @Param("areaType") int areaType,
                                                       @Param("gradeId") String gradeId,
                                                       @Param("resourceType") String resourceType,
                                                       @Param("searchAreaId") String searchAreaId,
                                                       @Param("subjectId") String subjectId,
                                                       @Param("page") int page,
                                                       @Param("pageSize") int pageSize);

    //资源数据统计-统计列表-教师
    @POST("cloudmanage/resourcestat/getTeacherResourceStat")
    XLCall<RE_GetTeacherResource> getTeacherResourceStat(@Param("areaType") int areaType,
                                                         @Param("areaId") String areaId,
                                                         @Param("gradeId") String gradeId,
                                                         @Param("resourceType") String resourceType,
                                                         @Param("sourceId") String sourceId,
                                                         @Param("subjectId") String subjectId,
                                                         @Param("searchAreaId") String searchAreaId,
                                                         @Param("searchSchoolId") String searchSchoolId,
                                                         @Param("page") int page,
                                                         @Param("pageSize") int pageSize);


}
