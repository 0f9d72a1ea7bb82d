/*
 * Catalogue of the server actions the client can call, each constant pairing a relative request
 * path with a request kind. The path in actionName has the form module/action with no leading
 * slash, and the module prefix groups related calls, such as system for login and account
 * security, member for users and classes, notify for notifications, and workManager or teacherWork
 * for homework. Every constant here is built with the one-argument constructor, so every ntype is
 * POST. Constant names do not always match their paths, so read the string to know which action is
 * sent.
 */
package net.fenrezo.commons.protocol;

public enum ReqEnum {
    /**
     * Paths are kept exactly as written and their casing is mixed, with some actions in PascalCase
     * and others in camelCase, so copy the server's spelling when adding or editing an entry.
     */
    URL_SAVELOGINSTATISTICS_POST("system/saveLoginStatistics"),
    URL_GETTIME_POST("system/getTime"),
    URL_LOGIN_POST("system/login"),
    /**
     * The path is sendFindPasswordMobileCode, which is narrower than the general verification code
     * the constant name suggests.
     */
    URL_GETMOBILEVERIFICATIONCODE_POST("system/sendFindPasswordMobileCode"),
    URL_CHECKMOBILEVERIFICATIONCODE_POST("system/checkMobileCode"),
    URL_RESETPASSWORDBYMOBILE_POST("system/resetPasswordByMobile"),
    URL_GETEMAILVERIFICATIONCODE_POST("system/GetEmailVerificationCode"),
    URL_CHECKEMAILVERIFICATIONCODE_POST("system/CheckEmailVerificationCode"),
    /**
     * The path is sendResetPasswordEmail, which differs from the constant's name.
     */
    URL_RESETPASSWORDBYEMAIL_POST("system/sendResetPasswordEmail"),

    URL_GETROLES_POST("member/GetRoles"),
    URL_GETCLASSES_POST("member/GetClasses"),
    URL_GETUSERSBYCLASS_POST("member/GetUsersByClass"),
    URL_GETGROUPS_POST("member/GetGroups"),
    URL_GETUSERSBYGROUP_POST("member/GetUsersByGroup"),
    URL_SEARCHUSERBYNAME_POST("member/SearchUserByName"),

    URL_SENDNOTIFICATION_POST("notify/SendNotification"),
    URL_GETRECEIVENOTIFICATION_POST("notify/GetReceiveNotification"),
    URL_GETSENDNOTIFICATION_POST("notify/GetSendNotification"),
    URL_DELETERECEIVENOTIFICATION_POST("notify/DeleteReceiveNotification"),
    URL_DELETESENDNOTIFICATION_POST("notify/DeleteSendNotification"),
    URL_GETNOTIFICATIONDETAIL_POST("notify/GetNotificationDetail"),

    /**
     * The path is cloudteach/GetMyTasks, which the constant name does not reflect.
     */
    URL_GETYUNS_POST("cloudteach/GetMyTasks"),
    URL_GETMATERIALSBYUSERID_POST("member/GetMaterialsByUserid"),
    URL_MODIFYMATERIALFORUSER_POST("member/ModifyMaterialForUser"),
    URL_GETCOURSE_POST("member/GetCourses"),
    /**
     * The path is GetMaterialByGradeAndCourse, though the name mentions only the course.
     */
    URL_GETMATERIALBYCOURSE_POST("member/GetMaterialByGradeAndCourse"),
    URL_DELETEMATERIALFORUSER_POST("member/DeleteMaterialForUser"),
    URL_ADDCLASS_POST("member/teacherAddClass"),
    /**
     * Shares the path cloudteach/GetYunLesson with URL_GETSYNCCLASSLESSON_POST, so both constants
     * send an identical request.
     */
    URL_GETYUNLESSON_POST("cloudteach/GetYunLesson"),
    URL_DELETECLASS_POST("member/deleteTeacherClass"),
    URL_CHANGEROLE_POST("system/changeRole"),
    URL_FINDTEACHERCLASSANDSUBJECT_POST("member/findTeacherClassAndSubject"),
    URL_GETRESOURCES_POST("cloudteach/GetResources"),
    URL_GETWORK_POST("cloudteach/getWork"),
    URL_PUBLISHTASK_POST("cloudteach/PublishTask"),
    URL_QUICKLYCORRECT_POST("workManager/quicklyCorrect"),
    /**
     * From here on some names drop the _POST suffix, but the suffix is only part of the name and
     * ntype is still POST for these entries.
     */
    URL_COUNT_SAFE_CHANGE_PASSWORD("system/resetPasswordByOldPassword"),
    URL_SEND_BIND_MOBILE_CODE("system/sendBindMobileMessage"),
    URL_BIND_MOBILE_SUCCESS_BY_VERIFICATION("system/userBindMobile"),
    URL_BIND_EMAIL("system/sendBindEmailByEmail"),
    URL_NO_BIND_EMAIL_MOBILE("system/userUnBindEmailOrMobile"),
    URL_QUICKLYALLCORRECT_POST("workManager/quicklyAllCorrect"),
    /**
     * Same path as URL_MARKHAVEREADMESSAGE_POST further down, so the two constants are
     * interchangeable.
     */
    URL_MarkHaveReadMessage_POST("notify/MarkHaveReadMessage"),
    URL_GETWORKITEMS_POST("workManager/getWorkItems"),
    URL_GETMYWORKS_POST("workManager/getMyWorks"),
    URL_GETWORKFINISHSTATUS_POST("workManager/getWorkFinishStatus"),
    URL_DELWORK_POST("workManager/delWork"),
    URL_PRAISE_POST("workManager/praise"), //点赞
    URL_UNPRAISE_POST("workManager/unPraise"), //取消点赞
    /**
     * Unlike the neighbouring workManager entries, this comment action goes to the cloudWork
     * module.
     */
    URL_COMMENT_POST("cloudWork/comment"),
    URL_DELCOMMENT_POST("workManager/delComment"),
    URL_MORECOMMENT_POST("workManager/moreComment"),
    URL_WARNSUB_POST("workManager/warnSub"),
    URL_GETCLOUDWORKS_POST("cloudWork/GetCloudWorks"),
    URL_GETCLOUDWORKDETAIL_POST("cloudWork/GetCloudWorkDetail"),
    URL_COMMITCLOUDWORK_POST("cloudWork/CommitCloudWork"),
    URL_GETWORKCOMMUNATION_POST("cloudWork/GetWorkCommunation"),
    URL_GETMYCHALLENGERECORD_POST("cloudWork/GetMyChallengeRecord"),
    URL_GETWORKANSWERDETAIL_POST("workManager/getWorkAnswerDetail"),
    URL_DELETTASK_POST("cloudteach/DeleteTask"),
    URL_SCORE_POST("workManager/score"),

    URL_GETSPOKENENGLISHWORDS_POST("appCenter/getSpokenEnglishWords"),
    URL_YUNTYPE_POST("appCenter/getSpokenEnglishType"),
    /**
     * Same action name as URL_YUNTYPE_POST but under the listenEnglish module, so the two reach
     * different endpoints.
     */
    URL_NEW_YUNTYPE_POST("listenEnglish/getSpokenEnglishType"),

    /**
     * Same path as URL_GETYUNLESSON_POST.
     */
    URL_GETSYNCCLASSLESSON_POST("cloudteach/GetYunLesson"),
    URL_UPLOADFILETOCLOUDDISK_POST("cloudteach/uploadFileToCloudDisk"),

    URL_GETCONTACTS_POST("contacts/getContacts"),
    URL_GETNEWNOTIFYMESSAGE_POST("notify/getNewNotifyMessage"),
    URL_UPDATECHATTIME_POST("chat/updateChatTime"),
    URL_MARKHAVEREADMESSAGE_POST("notify/MarkHaveReadMessage"),
    URL_CANCELSENDNOTIFICATION_POST("notify/CancelSendNotification"),
    URL_HAVENEWMESSAGE("notify/HaveNewMessage"),

    URL_ADDUSERSPOKENENGLISHSCORE("appCenter/addUserSpokenEnglishScore"),
    URL_GETELITESCHOOLINFOS("appCenter/getEliteSchoolInfos"),
    URL_USERISHAVEMAGICWORK("appCenter/userIsHaveMagicWork"),
    /**
     * The path is getUnitMagicWork, which differs from the constant name.
     */
    URL_FindUserMagicWorkLogs("appCenter/getUnitMagicWork"),
    URL_NewMagicWorkInfo("appCenter/newMagicWorkInfo"),
    URL_GetStudentApplyStore("appCenter/getStudentApplyStore"),
    URL_UserMagicWorkLessonInfo("appCenter/newMagicWorkLessonInfo"),

    /**
     * The path is getEliteSchoolClassTask, which has no link to the constant name.
     */
    URL_CLASSESREAPPEAR_POST("appCenter/getEliteSchoolClassTask"),
    URL_GETUSERINFO_POST("member/getUserInfo"),
    URL_UPDATEUSERINFO_POST("member/updateUserInfo"),
    URL_DOFAMILYINVITE_POST("notify/doFamilyInvite"),
    URL_GenerateMagicRecord("cloudWork/GenerateMagicRecord"),

    URL_GETRELATIONANDMOBILE_POST("member/getRelationAndMobile"),
    URL_USERINITFINISHED_POST("member/userInitFinished"),
    URL_PARENTINIT_POST("member/parentInit"),
    URL_GETCHILDBYPARENTID_POST("member/getChildByParentId"),
    URL_GETABOUTELITESCHOOL_POST("appCenter/getAboutEliteSchool"),
    /**
     * Points at version/index, the index action of the version module.
     */
    URL_UPDATE_POST("version/index"),

    URL_ISFIRSTSHARED_POST("actives/isFirstShared"), //活动是否是第一次分享
    URL_GETACTIVELIST_POST("actives/getActiveList"), //获取活动列表

    URL_GETFAMILYTIES_POST("family/getFamilyTies"),
    URL_GETTARGETUSERINFO_POST("family/getTargetUserInfo"),
    URL_SENDINVITEMESSAGE_POST("family/sendInviteMessage"),
    URL_MOBILEINVITE_POST("family/mobileInvite"),
    URL_INVITEPARENT_POST("family/inviteParent"),
    URL_RELIEVERELATION_POST("family/relieveRelation"),
    URL_REINVITEPARENT_POST("family/reInviteParent"),
    URL_UPDATE_MEMBER_NAME_POST("family/updateMemberName"),

    URL_ALLOCATEINTEGRALTASK_POST("integration/allocateIntegralTask"), //分配每日任务

    URL_GETRONGYUNTOKEN_POST("chat/getRongyunToken"),

    URL_GETUSERLEARNAPP("appCenter/getUserLearnApp"),
    URL_GETNEWINTEGRALTASK("integration/getNewIntegralTask"),
    URL_GETUSERINTEGRAL("integration/getUserIntegral"),
    URL_GETINTEGRALREWARD("integration/getIntegralReward"),
    URL_GETUSERINTEGRALTASKS("integration/getUserIntegralTasks"),
    URL_PUBLISHPOST("circle/publishPost"),
    UR_CLOUDTEACHFEEDBACKRANDOMCALL("cloudteachFeedback/randomCall"),  //随机点名
    URL_CLOUDTEACHFEEDBACKCANCLERANDOMCALL("cloudteachFeedback/cancleRandomCall"),    //取消随机点名
    URL_CIRCLECANCELVOTE("circle/cancelVote"),
    URL_CIRCLEVOTE("circle/vote"), //投票
    URL_WITHCLASSFEEDBACKINFOS("cloudteachFeedback/withClassFeedbackInfos"), //班级反馈信息列表
    URL_UPLOADCFBFILE("cloudteachFeedback/uploadCFbFile"),  //上传反馈的文件
    URL_UPLOADCFBFILES("cloudteachFeedback/uploadCFbFiles"),  //上传反馈的文件
    URL_FINDSUBJECTFORCLASSID_POST("appCenter/findSubjectBySchoolAndClass"),  //获取学科

    URL_POSTINFOLIST_POST("circle/getPostInfos"),//圈子动态信息列表
    URL_PRAISE_POST_CIRCLE("circle/praise"),  //点赞
    URL_CANCELPRAISE_POST_CIRCLE("circle/cancelPraise"),  //取消点赞
    URL_CIRCLECOMMENT_POST("circle/comment"),  //评论
    URL_CIRCLEUNCOMMENT_POST("circle/uncomment"),
    URL_DELETECIRCLE_POST("circle/deletePost"), //删除动态
    URL_GETPOSTDETAIL_POST("circle/getPostDetail"), //获取圈子详情
    URL_GETMOREEVALUATION_POST("circle/moreEvaluation"), //获取更多评论
    URL_SELECTHEADPHOTO_POST("chat/selectHeadPhoto"),
    URL_SAVEPRACTICE_POST("listenEnglish/savePractice"),  //保存练习数据
    URL_SHOWPRACTICERESULT_POST("listenEnglish/showPracticeResult"),
    URL_GETUNITINFOS_POST("listenEnglish/getUnitInfos"),
    URL_GETLOCATETAGWORDS_POST("listenEnglish/getLocateTagWords"),
    URL_GET_USER_NORMAL_TASK_LIST("integration/getUserIntegralTasks"), // 接口名与 URL_GETUSERINTEGRALTASKS 相同
    URL_GET_USER_BLUE_MOON_TASK_LIST("integration/blueMoonIntegral"), // 积分蓝月亮任务接口
    URL_GET_USER_HAS_BLUE_MOON("integration/haveBlueMoon"), // 学院是否有蓝月亮接口
    URL_getBlueMoonIntegral("integration/getBlueMoonIntegral"),
    URL_GETPOSTDETAILBYNOTIFICATIONID("circle/getPostDetailByNotificationId"), //根据通知ID获取动态详情
    /**
     * The path is blueMoonNotice, even though the constant name says check.
     */
    URL_checkUserBlueMoon("integration/blueMoonNotice"),  //检查用户是否由权限领取蓝月亮
    URL_getMagicWorkQuestion("appCenter/getMagicWorkQuestion"),

    URL_CIRCLEGETNEWNOTIFYMESSAGE("notify/circleGetNewNotifyMessage"), //圈子点赞信息数
    URL_CIRCLEGETRECEIVENOTIFICATION("notify/circleGetReceiveNotification"), //读取圈子点赞信息
    URL_CIRCLEMARKHAVEREADMESSAGE("notify/circleMarkHaveReadMessage"), //标记圈子通知已读
    URL_ANALYSISANSWER_POST("listenEnglish/analysisAnswer"),  //获取答案详情

    URL_GET_BOOK_LIST_POST("syncClass/getBookList"), //获取书本列表
    URL_GET_UNIT_DETAIL_POST("syncClass/getUnitDetail"), //获取单元详情
    URL_GET_UNIT_LIST_POST("syncClass/getUnitList"), //获取单元列表

    URL_newUserMagicWorkLessonInfo("appCenter/newMagicWorkUnitLessonInfo"),//课文详情
    URL_submitMagicWork("appCenter/submitMagicWork"),//提交作答结果
    URL_magicFeedBack("appCenter/feedBack"),//疑问反馈
    URL_INITPASSWORD_POST("system/initPassword"),//修改密码

    URL_GET_CALENDAR("teacherWork/getCalendar"),
    URL_GET_WORKINFOS("teacherWork/workInfos"),
    URL_GET_WORK_REPORT("teacherWork/getWorkReport"),
    URL_GET_SUBMIT_STUDENTS("teacherWork/getWorkSubmitStudentInfos"),  //老师作业管理提交作业的学生列表
    URL_GET_NOT_DONE_STUDENTS("teacherWork/getNotDoneStudents"),
    URL_TAKE_WORK("teacherWork/takeWork"),

    URL_GET_STUDENT_WORK_DETAIL("teacherWork/studentWorkDetail"),
    URL_GET_STUDENT_ANSWER_DETAIL("teacherWork/studentAnswerDetail"),
    URL_REMIND_WORK("teacherWork/remindWork"),
    URL_COMMENT_WORK("teacherWork/commentWork"),

    URL_GETWORKDETAIL("studentHomework/getWorkDetail"),
    URL_getWorkRequest("teacherWork/getWorkRequest"),//查看作业
    URL_getWorkClassInfo("teacherWork/getWorkClassInfo"), //班级完成详情统计
    URL_teacherWork_deleteWork("teacherWork/deleteWork"),//删除作业
    URL_teacherWork_getWorkQuestions("teacherWork/getWorkQuestions"),//根据作业id查询所有的题目
    URL_teacherWork_getWorkContent("teacherWork/getWorkContent"),//作业完成详情
    URL_teacherWork_getWorkStudentInfo("teacherWork/getWorkStudentInfo"),  //学生完成详情
    URL_teacherWork_quickCorrections("teacherWork/quickCorrections"), //一键批阅
    URL_classStatistics("appCenter/classStatistics"),    //作业统计
    URL_myStatistics("appCenter/myStatistics"),    //个人学习统计

    URL_GETQUESTIONDETAIL("studentHomework/getQuestionDetail"),    //获取题目信息
    URL_GETUNITS_POST("assignHomework/getUnits"),
    URL_GETWORKPUBLISHER_POST("studentHomework/getWorkPublisher"),
    URL_GETSCOREDETAIL_POST("teacherWork/getScoreDetail"),
    URL_GETTCHREGULARCOMMENT_POST("teacherWork/getTchRegularComment"),
    URL_DELMYQUESTION_POST("assignHomework/delMyQuestion"),
    URL_GETQUESTIONS_POST("assignHomework/getQuestions"),
    URL_SETLASTLESSONID_POST("assignHomework/setLastLessonId"),
    URL_ADDORMODIFYQUESTION_POST("assignHomework/addOrModifyQuestion"),
    URL_SUBMITHOMEWORK_POST("assignHomework/submitHomework"),
    URL_teacherWorkQuestionDetail("teacherWork/questionDetail"),
    URL_PRAISEORUNPRAISE("teacherWork/praiseOrUnpraise"),
    URL_WORKDISCUSSGETSTUDENTLIST("studentHomework/workDiscussGetStudentList"),

    URL_SUBHOMEWORK("studentHomework/subHomework"),    //提交作业
    /**
     * Same path as URL_studentHomework_subAnswer below, so either constant sends the same request.
     */
    URL_SUBANSWER("studentHomework/subAnswer"),    //提交答案
    URL_CORRECT_ANSWER("teacherWork/correctAnswer"),
    URL_TEACHER_WORK_COMMENT("teacherWork/comment"),
    URL_TEACHER_WORK_UNCOMMENT("teacherWork/uncomment"),
    URL_teacherWork_questFeedBack("teacherWork/questFeedBack"),
    URL_studentHomework_subAnswer("studentHomework/subAnswer"),
    URL_actives_getAvailableActivity("actives/getAvailableActivity"),
    URL_appCenter_solutionFeedback("appCenter/solutionFeedback"),


    URL_GETCIRCLECLASS_POST("circle/getCircleClass"),
    URL_CHALLENGEHISTORYQUE_POST("magic2/challengeHistoryQue"),
    /**
     * Last constant, and the only path with no module prefix.
     */
    URL_END("end");

    /**
     * Relative path of the action in module/action form. The field is public and not final, so
     * callers read it directly and could also reassign it, which would change it for every user of
     * that constant.
     */
    public String actionName;
    /**
     * Request kind for the action, set to POST by the one-argument constructor. It is also public
     * and not final.
     */
    public REQ ntype;

    /**
     * Defaults the kind to POST, and every constant above is built through this constructor.
     */
    ReqEnum(String actionName) {
        this.actionName = actionName;
        ntype = REQ.POST;
    }

    /**
     * Lets an entry declare GET or FILE instead, by adding the kind as a second argument to that
     * constant.
     */
    ReqEnum(String actionName, REQ ntype) {
        this.actionName = actionName;
        this.ntype = ntype;
    }

    /**
     * Request kinds a constant can carry. The trailing comma after FILE is legal Java and adds no
     * constant.
     */
    public enum REQ {
        POST,
        GET,
        FILE,
    }
}
