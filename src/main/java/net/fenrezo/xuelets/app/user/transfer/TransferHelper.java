/*
 * Builds the content of a feature landing page from a string type code.
 * getMenuDTOsAndSetTextByType switches on the code and fills one TransferPageDTO with a title, a
 * description and two background resources. It also collects the page's entries as TransferMenuDTO
 * objects, each carrying an icon, labels, a route string and an optional map of route parameters.
 * Entries and page text shared by several codes come from the static add and set helpers, which
 * append to the caller's list in call order, so call order is display order. Many entries depend
 * on LoginManager role checks, TeachAuthUtil permissions or UserLimitManager allow checks made
 * during the call. getOrderRequestType maps the codes whose pages set isCanOrder to a numeric
 * request type.
 */
package net.fenrezo.xuelets.app.user.transfer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.utils.StudentCheckOnUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;
import net.fenrezo.xuelets.app.user.transfer.model.TransferPageDTO;

/**
 * Every member is static and nothing is cached. Each call builds a new page, a new entry list and
 * new parameter maps, so results from separate calls share no mutable objects.
 */
public class TransferHelper {

    /**
     * This route carries its tab selection as a query inside the route string rather than in a
     * parameter map. It is used by the institution and school space pages (codes 18 and 20) and by
     * the 最新动态 entry of addSpaceItemTransparentBase.
     */
    public static final String ROUTE_URL_INDEX_SPACE = "main/indexPage?tab=mySpaceNewPost";

    /**
     * Never returns null. String.valueOf turns a null type into "null", which, like any unknown
     * code, falls to default. The page then has an empty entry list, and its title, description
     * and background fields keep whatever TransferPageDTO starts with. For known codes, each case
     * adds entries directly or through the helpers, then sets titleStr, describStr, bgSmallRes and
     * bgBigRes.
     */
    @NonNull
    public static TransferPageDTO getMenuDTOsAndSetTextByType(@Nullable String type) {
        TransferPageDTO menuDTO = new TransferPageDTO();
        ArrayList<TransferMenuDTO> menuDTOs = new ArrayList<>();
        HashMap<String, String> param;
        String route;
        switch (String.valueOf(type)) {
            // Code 0 adds four growth-record entries with no parameter maps, shown in the order
            // they are added.
            case "0"://健康记录
                menuDTOs.add(new TransferMenuDTO(0, -16132431, R.mipmap.us_ic_transfer_page_height, "添加身高", "记录孩子身高", "growUp/publishHeight"));
                menuDTOs.add(new TransferMenuDTO(0, -11680781, R.mipmap.us_ic_transfer_page_weight, "添加体重", "记录孩子体重", "growUp/publishWeight"));
                menuDTOs.add(new TransferMenuDTO(0, -10263324, R.mipmap.us_ic_transfer_page_sleep, "添加睡眠", "记录孩子睡眠", "growUp/sleep"));
                menuDTOs.add(new TransferMenuDTO(0, -1017666, R.mipmap.us_ic_transfer_page_fvc, "添加肺活量", "记录孩子肺活量", "growUp/vitalCapacity"));

                menuDTO.titleStr = "健康记录";
                menuDTO.describStr = "支持身高、体重、睡眠、肺活量等健康数据记录，参照国家学生体质健康标准进行评价，助力孩子健康成长";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_health_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_health_big;
                break;
            // Codes 1 and 5 share title, text and backgrounds but differ in label and route. The
            // parent variant opens smartCoach/parentPractice; the student variant opens the first
            // page of smartCoach/endLessLand.
            case "1"://智能辅导（家长）
                menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_smart_coach, "布置辅导", "完成智能辅导，强化练习薄弱知识点", "smartCoach/parentPractice"));

                menuDTO.titleStr = "智能辅导";
                menuDTO.describStr = "智能出题，定制个性化辅导方案；名师独家讲解，一对一辅导；精准把握考点；孩子学习状态实时直播；家长发放云朵奖励";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_smart_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_smart_coach_big;
                break;
            // Codes 2 and 4 produce the same page except for the second entry's route:
            // wrongCoachCreate here, wrongCoachStudent for code 4.
            case "2"://错题辅导（布置）
                menuDTOs.add(new TransferMenuDTO(0, -16132431, R.mipmap.us_ic_transfer_page_wrong_question_detail, "错题详情", "查看各科目错题详情", "learnRecord/wrongWorksDetail"));
                menuDTOs.add(new TransferMenuDTO(0, -16727044, R.mipmap.us_ic_transfer_page_wrong_question_coach, "错题辅导", "订正错题，巩固错题", "learnRecord/wrongCoachCreate"));

                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "错题汇聚，便于集中攻克；题目解析，针对错题清晰讲解；错题订正，针对错题有效修正；错题巩固，针对错题巩固训练";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                break;
            case "3"://成长日志
                // The publish entry gets a one-key map with IS_JUMP_MAIN_PAGE set to "1". Codes 13
                // and the space helpers pass the same flag.
                param = new HashMap<>(1);
                param.put("IS_JUMP_MAIN_PAGE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -13381266, R.mipmap.us_ic_transfer_page_grow, "发布成长日志", "记录孩子成长", "growUp/dynamicPublish", param));
                menuDTO.titleStr = "成长日志";
                menuDTO.describStr = "支持文字、照片、视频记录孩子成长点滴，关爱留守儿童，支持家庭成员互动、分享，见证孩子成长瞬间";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_grow_record_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_grow_record_big;
                break;
            case "4"://错题辅导（学生）
                menuDTOs.add(new TransferMenuDTO(0, -16132431, R.mipmap.us_ic_transfer_page_wrong_question_detail, "错题详情", "查看各科目错题详情", "learnRecord/wrongWorksDetail"));
                menuDTOs.add(new TransferMenuDTO(0, -16727044, R.mipmap.us_ic_transfer_page_wrong_question_coach, "错题辅导", "订正错题，巩固错题", "learnRecord/wrongCoachStudent"));

                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "错题汇聚，便于集中攻克；题目解析，针对错题清晰讲解；错题订正，针对错题有效修正；错题巩固，针对错题巩固训练";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                break;
            case "5"://智能辅导（学生）
                menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_smart_coach, "智能辅导", "完成智能辅导，强化练习薄弱知识点", "smartCoach/endLessLand/firstPage"));

                menuDTO.titleStr = "智能辅导";
                menuDTO.describStr = "智能出题，定制个性化辅导方案；名师独家讲解，一对一辅导；精准把握考点；孩子学习状态实时直播；家长发放云朵奖励";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_smart_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_smart_coach_big;
                break;
            // Code 6 chooses by role. Students get route oa/checkOnManageStudent and no 出校批条
            // entry, because the last argument is the negation of isStudent. Everyone else gets
            // oa/checkOnManageNew plus the 出校批条 entry.
            case "6"://学生考勤
                route = LoginManager.getInstance().isStudent() ? "oa/checkOnManageStudent" : "oa/checkOnManageNew";
                addCheckOnItemAndSetInfo(menuDTOs, menuDTO, route, !LoginManager.getInstance().isStudent());
                break;
            // Code 7 routes the single 评价轨迹 entry to the main index page with the studentEval tab
            // and passes no parameter map. Code 21 reuses the same helper with the parent
            // evaluation route.
            case "7"://素质评价
                new HashMap<>(1);
                addQualityEvalItemAndSetInfo(menuDTOs, menuDTO, "main/indexPage?tab=studentEval", null);
                break;
            // Codes 8 and 19 build identical notice pages: the send entries first, then 已发通知, 已收通知
            // and, only with permission, 通知管理. Code 17 differs only in that 已收通知 requires
            // isEducationStaff.
            case "8"://通知
                addNoticeStudentParentSchoolItem(menuDTOs);
                addNoticeSendedItem(menuDTOs);
                addNoticeReceivedItem(menuDTOs);
                addNoticeManageItem(menuDTOs);
                setNoticeBaseInfo(menuDTO);
                break;
            // Approval codes 9, 10 and 11 each add their own application entries, all routed to
            // oa/applyEdit and told apart only by PARAM_TYPE. Code 9 uses 4, 5 and 1; code 10 uses
            // 2, 3 and 7; code 11 uses 6. Each page then gets the same three list entries from
            // addBaseApproveItem.
            case "9"://日常审批
                //采购申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "4");
                menuDTOs.add(new TransferMenuDTO(0, -25542, R.mipmap.us_ic_transfer_page_apply_procurement, "采购申请", "适用于各类物品的采购审批申请，如办公用品、电子产品等", "oa/applyEdit", param));
                //会议申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "5");
                menuDTOs.add(new TransferMenuDTO(0, -16524912, R.mipmap.us_ic_transfer_page_apply_meeting, "会议申请", "适用于各类会议的审批申请，如研讨会、讲座、全体会议等", "oa/applyEdit", param));
                //通用申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -10643206, R.mipmap.us_ic_transfer_page_apply_general, "通用申请", "适用于各类的审批申请、如加班调休申请、用车申请等", "oa/applyEdit", param));

                // Called after the application entries, so 我的申请, 我的审批 and 抄送我的 always come last on
                // the page.
                addBaseApproveItem(menuDTOs);

                menuDTO.titleStr = "日常审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_normal_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_normal_big;
                break;
            case "10"://考勤审批
                //请假申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "2");
                menuDTOs.add(new TransferMenuDTO(0, -16725309, R.mipmap.us_ic_transfer_page_apply_leave, "请假申请", "适用于各类请假的审批申请，如事假、病假、婚假、产假等", "oa/applyEdit", param));
                //出差申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "3");
                menuDTOs.add(new TransferMenuDTO(0, -8620303, R.mipmap.us_ic_transfer_page_apply_travel, "出差申请", "适用于个人出差的审批申请，如因公出差、短/长途出差等", "oa/applyEdit", param));
                //补卡申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "7");
                menuDTOs.add(new TransferMenuDTO(0, -33726, R.mipmap.us_ic_transfer_page_apply_check_on, "补卡申请", "适用于考勤缺卡时的补卡申请", "oa/applyEdit", param));

                addBaseApproveItem(menuDTOs);

                menuDTO.titleStr = "考勤审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_check_on_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_check_on_big;
                break;
            case "11"://财务审批
                //报销申请
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "6");
                menuDTOs.add(new TransferMenuDTO(0, -98268, R.mipmap.us_ic_transfer_page_apply_reimbusement, "报销申请", "适用于各种费用报销的审批申请，如差旅费、采购费等", "oa/applyEdit", param));

                addBaseApproveItem(menuDTOs);

                menuDTO.titleStr = "财务审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_finance_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_finance_big;
                break;
            // Code 12 adds four report entries on oa/logEdit with PARAM_TYPE 1 to 4. These are
            // followed by two entries built with 1, 0 and a null subtitle, the same argument shape
            // the helpers use for 已发通知 and 我的申请.
            case "12"://工作日志
                //日报
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -9579719, R.mipmap.us_ic_transfer_page_log_day, "日报", "记录、分享每日工作内容", "oa/logEdit", param));
                //周报
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "2");
                menuDTOs.add(new TransferMenuDTO(0, -16198198, R.mipmap.us_ic_transfer_page_log_week, "周报", "记录、总结每周工作成果", "oa/logEdit", param));
                //月报
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "3");
                menuDTOs.add(new TransferMenuDTO(0, -12008972, R.mipmap.us_ic_transfer_page_log_month, "月报", "记录、积淀每月工作成绩", "oa/logEdit", param));
                //出差日志
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "4");
                menuDTOs.add(new TransferMenuDTO(0, -8620303, R.mipmap.us_ic_transfer_page_log_travel, "出差日志", "总结出差工作内容及成果", "oa/logEdit", param));
                menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_send, "我发出的", null, "oa/logListMySubmission"));
                menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_received, "我收到的", null, "oa/logListMyReceived"));

                menuDTO.titleStr = "工作日志";
                menuDTO.describStr = "轻松编写日报、周报、月报、出差日志，展现、分享工作成就与心得，积淀工作成绩";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_log_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_log_big;
                break;
            // Code 13's four entries share the route homeWork/teacherHomeWorkPublish and differ
            // only in PARAM_TYPE, 0 to 3. Each map also holds IS_JUMP_MAIN_PAGE, so it stores two
            // keys despite the initial capacity of 1, which HashMap treats only as a sizing hint.
            case "13"://布置作业
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "0");
                param.put("IS_JUMP_MAIN_PAGE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -12474113, R.mipmap.us_ic_transfer_page_homework_smart, "AI堂堂清", "智能布置个性化作业，查漏补缺，有效提分", "homeWork/teacherHomeWorkPublish", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "1");
                param.put("IS_JUMP_MAIN_PAGE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -36282, R.mipmap.us_ic_transfer_page_homework_question_bank, "同步作业", "同步学习进度，自定义选题布置作业", "homeWork/teacherHomeWorkPublish", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "2");
                param.put("IS_JUMP_MAIN_PAGE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -15352929, R.mipmap.us_ic_transfer_page_homework_filp_class, "翻转课堂", "发布预习资料，翻转课堂教学", "homeWork/teacherHomeWorkPublish", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "3");
                param.put("IS_JUMP_MAIN_PAGE", "1");
                menuDTOs.add(new TransferMenuDTO(0, -4557313, R.mipmap.us_ic_transfer_page_homework_jiaofu, "教辅作业", "同步教材适配，线上线下一套作业", "homeWork/teacherHomeWorkPublish", param));

                menuDTO.titleStr = "布置作业";
                menuDTO.describStr = "自适应作业系统，全过程学习轨迹记录，多种类型答题方式，根据学生情况布置个性化作业，做到千人千面，智能批阅";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_homework_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_homework_big;
                break;
            // Code 14 opens main/indexPage three times. It selects tab teachDesign and subTab
            // teachPlan, teachRethink or blackBoard through each entry's own two-key map.
            case "14"://教学设计
                //教案
                param = new HashMap<>(2);
                param.put("tab", "teachDesign");
                param.put("subTab", "teachPlan");
                menuDTOs.add(new TransferMenuDTO(0, -15022089, R.mipmap.us_ic_transfer_page_teach_plan, "教案", "查看和创建教案，支持协同编辑", "main/indexPage", param));
                //反思
                param = new HashMap<>(2);
                param.put("tab", "teachDesign");
                param.put("subTab", "teachRethink");
                menuDTOs.add(new TransferMenuDTO(0, -7563777, R.mipmap.us_ic_transfer_page_teach_reflection, "反思", "查看和创建反思", "main/indexPage", param));
                //板书
                param = new HashMap<>(2);
                param.put("tab", "teachDesign");
                param.put("subTab", "blackBoard");
                menuDTOs.add(new TransferMenuDTO(0, -10702744, R.mipmap.us_ic_transfer_page_black_board, "板书", "查看黑板板书", "main/indexPage", param));

                menuDTO.titleStr = "教学设计";
                menuDTO.describStr = "针对课程对教学内容、教学方法等进行的具体设计和安排的一种实用性教学文书，支持在线协同编辑备课，实时修订批注";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_teach_design_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_teach_design_big;

                break;
            case "15"://个人空间
                // Code 15 chooses by app type and role. When ConfigManager.getAppType() is not "3"
                // and the user is not a student, the four-entry publishing set is added; otherwise
                // only 分享动态 and 发起投票. Both branches then add 最新动态, 个人空间 and 人人通空间. Example: a
                // non-student with app type "1" gets 4 + 3 = 7 entries, and a student gets 2 + 3 =
                // 5.
                if (!TextUtils.equals(ConfigManager.getAppType(), "3") && !LoginManager.getInstance().isStudent()) {
                    addSpaceItemAllWhite(menuDTOs);
                    addSpaceItemTransparentBase(menuDTOs);
                } else {
                    addSpaceItemStudentParentWhite(menuDTOs);
                    addSpaceItemTransparentBase(menuDTOs);
                }
                menuDTO.titleStr = "个人空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动";
                setSpaceBg(menuDTO);
                break;
            // Code 16 always adds three entries on manage/institusionManage, selected by
            // PARAM_TYPE. The fourth, 密码设置, is added only for education managers, so the page has
            // 3 or 4 entries.
            case "16"://机构管理
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "INSTITUTION_MEMBER");
                menuDTOs.add(new TransferMenuDTO(0, -9579719, R.mipmap.us_ic_transfer_page_institution_member, "成员管理", "精细化管理成员信息，如所属部门、所在职务", "manage/institusionManage", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "INSTITUTION_GROUP");
                menuDTOs.add(new TransferMenuDTO(0, -16198198, R.mipmap.us_ic_transfer_page_institution_group, "部门管理", "个性化配置部门架构，提高机构运作效率", "manage/institusionManage", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "INSTITUTION_DUTY");
                menuDTOs.add(new TransferMenuDTO(0, -11680781, R.mipmap.us_ic_transfer_page_institution_duty, "职务管理", "内置常用职务供您选择，精准化功能权限配置", "manage/institusionManage", param));
                if (LoginManager.getInstance().isEducationManager()) {
                    param = new HashMap<>(1);
                    param.put("PARAM_TYPE", "INSTITUTION_PAW_SETTING");
                    menuDTOs.add(new TransferMenuDTO(0, -8620303, R.mipmap.us_ic_transfer_page_password_setting, "密码设置", "更新成员默认密码，账号安全升级", "manage/institusionManage", param));
                }

                menuDTO.titleStr = "机构管理";
                menuDTO.describStr = "对成员、部门、职务等进行有效管理，提高机构运行效率，提升区域教育水平";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_institution_manage_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_institution_manage_big;
                break;
            case "17"://通知（已收通知仅教育局职员可见）
                addNoticeStudentParentSchoolItem(menuDTOs);
                addNoticeSendedItem(menuDTOs);
                if (LoginManager.getInstance().isEducationStaff()) {
                    addNoticeReceivedItem(menuDTOs);
                }
                addNoticeManageItem(menuDTOs);
                setNoticeBaseInfo(menuDTO);
                break;
            // Codes 18 and 20 use the full publishing set, then a space entry on
            // ROUTE_URL_INDEX_SPACE, then 人人通空间. Unlike code 15, they have no 最新动态 or 个人空间
            // entries. All three space codes take their backgrounds from setSpaceBg.
            case "18"://机构空间
                addSpaceItemAllWhite(menuDTOs);
                menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_space_institution, "机构空间", null, ROUTE_URL_INDEX_SPACE));
                addRengRengTongSpace(menuDTOs);

                menuDTO.titleStr = "机构空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动\n";
                setSpaceBg(menuDTO);
                break;
            case "19"://通知
                addNoticeStudentParentSchoolItem(menuDTOs);
                addNoticeSendedItem(menuDTOs);
                addNoticeReceivedItem(menuDTOs);
                addNoticeManageItem(menuDTOs);
                setNoticeBaseInfo(menuDTO);
                break;
            case "20"://学校空间
                addSpaceItemAllWhite(menuDTOs);
                menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_space_school, "学校空间", null, ROUTE_URL_INDEX_SPACE));
                addRengRengTongSpace(menuDTOs);

                menuDTO.titleStr = "学校空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动";
                setSpaceBg(menuDTO);

                break;
            case "21"://家长素质评价
                addQualityEvalItemAndSetInfo(menuDTOs, menuDTO, "homeWork/parentQualityEval", null);
                break;
            // Code 22 passes the fixed route oa/checkOnManageNew and false, so 出校批条 is never added
            // here whatever the role. The 请假申请 entry's route is still chosen by role inside the
            // helper.
            case "22"://学生考勤（不含出校批条）
                addCheckOnItemAndSetInfo(menuDTOs, menuDTO, "oa/checkOnManageNew", false);
                break;
            // Code 23 has a single entry on oa/guardOutTicket, without a parameter map.
            case "23"://出校批条
                menuDTOs.add(new TransferMenuDTO(0, -12276741, R.mipmap.us_ic_transfer_page_out_ticket, "出校批条", "查看班主任发起的学生出校批条", "oa/guardOutTicket"));
                menuDTO.titleStr = "出校批条";
                menuDTO.describStr = "查看班主任发起的出校批条，以批条为凭证，判断学生是否可以出校";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_out_ticket_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_out_ticket_big;
                break;
            case "24"://校园直播
                // Code 24 adds two entries on oa/schoolLiveList, told apart only by their
                // PARAM_TYPE value.
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "PARAM_TYPE_LIVE_CLASS");
                menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_classroom_live, "课堂情况", "课堂实时直播，观看录像回放", "oa/schoolLiveList", param));
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "PARAM_TYPE_LIVE_ACTIVITY");
                menuDTOs.add(new TransferMenuDTO(0, -9801489, R.mipmap.us_ic_transfer_page_school_activity, "学校活动", "学校活动实时直播，观看录像回放", "oa/schoolLiveList", param));

                menuDTO.titleStr = "校园直播";
                menuDTO.describStr = "实时观看校园活动，学生课堂表现尽收眼底，随时观看录像回放";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_school_live_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_school_live_big;
                break;
            case "25"://考试
                // Code 25 opens main/indexPage with tab exam in the map. Code 35 shares this
                // title, text and backgrounds but adds no entries.
                param = new HashMap<>(1);
                param.put("tab", "exam");
                menuDTOs.add(new TransferMenuDTO(0, -12276741, R.mipmap.us_ic_transfer_page_exam, "考试", "查看考试成绩、对线下考试进行批改、录入成绩等操作", "main/indexPage", param));

                menuDTO.titleStr = "考试";
                menuDTO.describStr = "支持智能组卷、手动组卷，简单高效；系统自动阅卷，解放阅卷压力；智能统计考试成绩，考试讲解更有针对性";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_exam_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_exam_big;
                break;
            case "26"://围墙监控
                menuDTOs.add(new TransferMenuDTO(0, -25542, R.mipmap.us_ic_transfer_page_wall_warning, "异常预警日志", "可查看近3个月内围墙监控的异常预警日志", "oa/wallWarning"));

                menuDTO.titleStr = "围墙监控";
                menuDTO.describStr = "对校园围墙实时监控，如遇人员入侵或其他异常情况，将会触发预警功能并及时通知相关人员，有效保护师生的人身财产安全";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wall_warning_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wall_warning_big;
                break;
            // Codes 27 to 31 add no entries and set isCanOrder. These are the five codes
            // getOrderRequestType maps explicitly. An orderable code added here without a matching
            // case there would get request type 1 from that method's default.
            case "27"://投票问卷
                menuDTO.titleStr = "投票问卷";
                menuDTO.describStr = "在线发起投票或问卷调查，自动生成统计数据，支持文字投票、图片等多种方式，满足用户个性需求，操作方便，简单易用";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_invastigation_vote_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_invastigation_vote_big;

                menuDTO.isCanOrder = true;
                break;
            case "28"://场地预约
                menuDTO.titleStr = "场地预约";
                menuDTO.describStr = "提供在线场地预约，解决实际生活中存在的诸多问题和困扰，提高管理者的效率，场地经营更加轻松简单";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_field_order_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_field_order_big;

                menuDTO.isCanOrder = true;
                break;
            case "29"://器材预约
                menuDTO.titleStr = "器材预约";
                menuDTO.describStr = "提供在线器材预约功能，有利于对学校设备的监督及管理，推动学校管理工作的数字化和网络化开展";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_equipment_order_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_equipment_order_big;

                menuDTO.isCanOrder = true;
                break;
            case "30"://收发文管理
                menuDTO.titleStr = "收发文管理";
                menuDTO.describStr = "机构和学校之间以及内部的收发文管理，支持各类文件及文字、图片等类型的通知，并实时反馈接收方的查阅状态";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_big;

                menuDTO.isCanOrder = true;

                break;
            case "31"://错题辅导
                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "教研人员和教师可以一键发起辅导，有效掌握学生错题情况，学生练习自适应的错题辅导，更高效的订正错题";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                menuDTO.isCanOrder = true;
                break;
            // Codes 32 to 39 set only the page text and backgrounds and leave the entry list
            // empty. Code 36 repeats code 30's text but does not set isCanOrder.
            case "32"://资源中心
                menuDTO.titleStr = "资源中心";
                menuDTO.describStr = "教师和学校共建共享资源库，灵活的各科目资源上传规则，按教材和课程查看管理资源，和全国教师共享优质资源";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_resource_center_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_resource_center_big;
                break;
            case "33"://素质评价
                menuDTO.titleStr = "素质评价";
                menuDTO.describStr = "根据教育部《中小学教育质量综合评价指标框架》，从学业、身心、品德、兴趣爱好、学业负担五大指标衡量学生综合素质";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_quality_eval_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_quality_eval_big;
                break;
            case "34"://授课
                menuDTO.titleStr = "授课";
                menuDTO.describStr = "兼容现有教学设备，海量资源随意调用，多屏互动教学，课堂数据实时反馈，为教师提供个性化教学建议";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_lesson_giving_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_lesson_giving_big;
                break;
            case "35"://考试
                menuDTO.titleStr = "考试";
                menuDTO.describStr = "支持智能组卷、手动组卷，简单高效；系统自动阅卷，解放阅卷压力；智能统计考试成绩，考试讲解更有针对性";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_exam_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_exam_big;

                break;
            case "36"://收发文管理
                menuDTO.titleStr = "收发文管理";
                menuDTO.describStr = "机构和学校之间以及内部的收发文管理，支持各类文件及文字、图片等类型的通知，并实时反馈接收方的查阅状态";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_big;
                break;
            case "37"://选课管理
                menuDTO.titleStr = "选课管理";
                menuDTO.describStr = "支持创建对应年级的选课方案，学生可自由选课，同时可学生进行调班处理，选课结束后，将选课信息提交至学生确认";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_course_select_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_course_select_big;
                break;
            case "38"://教学设计（管理教师）
                menuDTO.titleStr = "教学设计";
                menuDTO.describStr = "针对课程对教学内容、教学方法等进行的具体设计和安排的一种实用性教学文书，支持在线协同编辑备课，实时修订批注";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_manage_teach_design_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_manage_teach_design_big;

                break;
            case "39"://作业
                menuDTO.titleStr = "作业";
                menuDTO.describStr = "自适应作业系统，全过程学习轨迹记录，多种类型答题方式，根据学生情况布置个性化作业，做到千人千面，智能批阅";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_manage_homework_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_manage_homework_big;
                break;
            case "40"://教师考勤
                // Code 40 always adds 考勤打卡 and 考勤记录. The two statistics entries are added only
                // when canViewTeacherCheckOnStatistics passes, so the page has 2 or 4 entries. It
                // reuses code 10's backgrounds.
                menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_teacher_check_on, "考勤打卡", "使用手机签到、签退", "oa/dailyAttence", null));
                menuDTOs.add(new TransferMenuDTO(0, -8620303, R.mipmap.us_ic_transfer_page_teacher_check_on_record, "考勤记录", "查看个人当日考勤及历史考勤记录", "oa/checkOnTeacherRecord", null));
                if (TeachAuthUtil.canViewTeacherCheckOnStatistics()) {
                    menuDTOs.add(new TransferMenuDTO(0, -33726, R.mipmap.us_ic_transfer_page_teacher_check_on_abnormal, "今日统计", "当日考勤异常情况实时更新", "oa/checkOnTeacherAbnormal", null));
                    menuDTOs.add(new TransferMenuDTO(0, -11700225, R.mipmap.us_ic_transfer_page_teacher_check_on_history, "历史统计", "考勤情况汇总统计", "oa/checkOnTeacherStatistic", null));
                }
                // Education users see the title 考勤打卡; all others see 教师考勤.
                if (LoginManager.getInstance().isEducation()) {
                    menuDTO.titleStr = "考勤打卡";
                } else {
                    menuDTO.titleStr = "教师考勤";
                }
                menuDTO.describStr = "多个考勤组、多个班次弹性排班，汇总生成准确的考勤报表";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_check_on_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_check_on_big;
                break;
            case "41"://教师评价
                // Code 41 depends on role. Education users get only 评价列表. Otherwise, 我发起的
                // (PARAM_TYPE_EVAL "0") needs school manager or canManageEvaluation, and 我参评的
                // ("1") and 我考评的 ("2") need a user who is not a school manager. Example: a school
                // manager sees only 我发起的; a teacher without manage permission sees only the "1"
                // and "2" entries.
                if (LoginManager.getInstance().isEducation()) {
                    menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_teacher_eval_list, "评价列表", "查看区域下所有学校已结束的教师评价", "schoolmanage/teacherEvalEducation", null));
                } else {
                    if (LoginManager.getInstance().isSchoolManager() || TeachAuthUtil.canManageEvaluation()) {
                        param = new HashMap<>(1);
                        param.put("PARAM_TYPE_EVAL", "0");
                        menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_teacher_eval_launch, "我发起的", "查看所有我发起的教师评价，并可发起新的评价", "schoolmanage/teacherEvalMain", param));
                    }
                    if (!LoginManager.getInstance().isSchoolManager()) {
                        param = new HashMap<>(1);
                        param.put("PARAM_TYPE_EVAL", "1");
                        menuDTOs.add(new TransferMenuDTO(0, -8105502, R.mipmap.us_ic_transfer_page_teacher_eval_participate, "我参评的", "查看所有我参与的教师评价，并完成自评", "schoolmanage/teacherEvalMain", param));
                        param = new HashMap<>(1);
                        param.put("PARAM_TYPE_EVAL", "2");
                        menuDTOs.add(new TransferMenuDTO(0, -159423, R.mipmap.us_ic_transfer_page_teacher_eval_evaluate, "我考评的", "查看所有需要我考核的教师评价，并完成考评", "schoolmanage/teacherEvalMain", param));
                    }
                }
                menuDTO.titleStr = "教师评价";
                menuDTO.describStr = "教师评价着眼于教师的日常工作，通过评价考核对教学工作进行反馈，从而改进和完善教师的教学";
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_eval_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_eval_big;
                break;
            case "42"://直播课堂
                // Code 42 adds 我的课堂 only for teachers. The 直播课堂 entry opens oa/liveStudent for
                // students and parents and oa/liveEdu for everyone else. 课堂录播 is always added, so
                // the page has 2 or 3 entries.
                if (LoginManager.getInstance().isTeacher()) {
                    menuDTOs.add(new TransferMenuDTO(0, -14233953, R.mipmap.us_ic_transfer_page_live_my_class, "我的课堂", "查看自己所有直播课和直播记录", "oa/liveMyClass", null));
                }
                if (!LoginManager.getInstance().isStudent() && !LoginManager.getInstance().isParent()) {
                    menuDTOs.add(new TransferMenuDTO(0, -21979, R.mipmap.us_ic_transfer_page_live_class, "直播课堂", "查看所有进行中的直播课", "oa/liveEdu", null));
                } else {
                    menuDTOs.add(new TransferMenuDTO(0, -21979, R.mipmap.us_ic_transfer_page_live_class, "直播课堂", "查看所有进行中的直播课", "oa/liveStudent", null));
                }
                menuDTOs.add(new TransferMenuDTO(0, -6524673, R.mipmap.us_ic_transfer_page_live_record, "课堂录播", "查看所有直播课的授课记录", "oa/liveRecord", null));
                menuDTO.titleStr = "直播课堂";
                menuDTO.describStr = "示例教学平台联合海康威视提供的直播课堂功能，有效解决老师和学生远程上课的需求";
                // These background resources are the ones code 14 uses.
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_teach_design_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_teach_design_big;
                break;
            // Code 9527 sets title and text but no background fields, so those keep their
            // TransferPageDTO starting values. 微辅导 is always added; 在线问答 and 视频辅导 each depend on
            // their own UserLimitManager permission code, giving 1 to 3 entries.
            case "9527"://微辅导
                menuDTO.titleStr = "微辅导";
                menuDTO.describStr = "教师可以在微辅导中以视频、图片、音频、文档等多重形式对学生的进行辅导";
                menuDTOs.add(new TransferMenuDTO(0, -10825028, R.mipmap.us_transfer_guidance, "微辅导", "多重形式进行辅导", "guidance/indexList", null));
                if (UserLimitManager.getInstance().isUserAllow("113002")) {
                    menuDTOs.add(new TransferMenuDTO(0, -7562512, R.mipmap.us_transfer_online_ask, "在线问答", "教师在线解答学生提问", "onLineAsk/List", null));
                }
                if (UserLimitManager.getInstance().isUserAllow("113001")) {
                    menuDTOs.add(new TransferMenuDTO(0, -9712912, R.mipmap.us_transfer_live, "视频辅导", "通过视频和语音连线实时进行辅导", "brtc/livePlan", null));
                }
                break;
            // Unknown codes and a null type end here with nothing added.
            default:
                break;
        }
        // This assignment runs on every path, including default, so callers always get a non-null
        // list, which may be empty.
        menuDTO.transferMenuDTOs = menuDTOs;
        return menuDTO;
    }


    /**
     * Shared by space codes 15, 18 and 20, so they always show the same pair of backgrounds.
     */
    private static void setSpaceBg(TransferPageDTO menuDTO) {
        menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_personal_space_small;
        menuDTO.bgBigRes = R.mipmap.us_bg_transfer_personal_space_big;
    }

    /**
     * Sets all four page fields for notice codes 8, 17 and 19. Callers add the notice entries
     * separately and may call this before or after them, since it does not touch the list.
     */
    private static void setNoticeBaseInfo(TransferPageDTO menuDTO) {
        menuDTO.titleStr = "通知";
        menuDTO.describStr = "下达指示、布置工作、传达有关事项、家校沟通等多种情景，支持发送附件，已读未读清晰掌握，操作方便，实用高效";
        menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_notice_small;
        menuDTO.bgBigRes = R.mipmap.us_bg_transfer_notice_big;
    }

    /**
     * Appends up to three entries in a fixed order: 考勤统计, 请假申请, 出校批条. Each has its own condition,
     * and then the page text is set. Example: a teacher with statistics permission, a leave list
     * and isNeedAddOutTicket true gets all three. A student without statistics permission gets
     * only 请假申请, and only if hasLeaveApplyList is true. The route argument is used only by the
     * statistics entry.
     */
    private static void addCheckOnItemAndSetInfo(ArrayList<TransferMenuDTO> menuDTOs, TransferPageDTO menuDTO, String route, boolean isNeedAddOutTicket) {
        HashMap<String, String> param;
        if (TeachAuthUtil.canViewStudentCheckOnStatistics()) {
            param = new HashMap<>(1);
            param.put("PARAM_TYPE", "PARAM_TYPE_SHOW_CHECK_SUMMARY");
            // The title uses CHECK_ON_STATISTIC so that addCheckOnTemperatureItem can find this
            // entry by the same constant and insert after it.
            menuDTOs.add(new TransferMenuDTO(0, -13384033, R.mipmap.us_ic_transfer_page_check_on, CHECK_ON_STATISTIC, "考勤异常状况实时更新，汇总生成准确的考勤报表", route, param));
        }
        if (StudentCheckOnUtil.hasLeaveApplyList()) {
            //请假申请
            String tips = "查看学生的请假申请";
            if (LoginManager.getInstance().isStudent()) {
                tips = "发起请假申请";
            } else if (LoginManager.getInstance().isTeacher()) {
                tips = "发起/审批学生的请假申请";
            }
            param = new HashMap<>(1);
            param.put("PARAM_TYPE", "PARAM_TYPE_SHOW_LEAVE_APPLY");
            // The route is chosen again by role, independent of the route the caller passed. So
            // code 22, which passes oa/checkOnManageNew, still sends students' leave entries to
            // oa/checkOnManageStudent.
            String leaveRoute = LoginManager.getInstance().isStudent() ? "oa/checkOnManageStudent" : "oa/checkOnManageNew";
            menuDTOs.add(new TransferMenuDTO(0, -420275, R.mipmap.us_ic_transfer_page_stu_leave_apply, "请假申请", tips,
                    leaveRoute, param));
        }
        if (isNeedAddOutTicket) {
            //出校批条
            param = new HashMap<>(1);
            param.put("PARAM_TYPE", "PARAM_TYPE_SHOW_OUT_TICKET");
            menuDTOs.add(new TransferMenuDTO(0, -12276741, R.mipmap.us_ic_transfer_page_out_ticket, "出校批条", "发起学生出校批条", "oa/checkOnManageNew", param));
        }
        // The description follows role. For teachers it also depends on CommonUtil.isAppTeach(),
        // and only that branch mentions 出校批条.
        menuDTO.titleStr = "学生考勤";
        if (LoginManager.getInstance().isStudent()) {
            menuDTO.describStr = "支持考勤机对接，考勤数据实时上传，汇总生成准确的考勤报表；发起请假申请";
        } else if (LoginManager.getInstance().isTeacher()) {
            if (CommonUtil.isAppTeach()){
                menuDTO.describStr = "支持考勤机对接，考勤数据实时上传，汇总生成准确的考勤报表；发起学生出校批条；发起/审批学生的请假申请";
            } else {
                menuDTO.describStr = "支持考勤机对接，考勤数据实时上传，汇总生成准确的考勤报表";
            }

        } else {
            menuDTO.describStr = " 支持考勤机对接，考勤数据实时上传，汇总生成准确的考勤报表；查看学生的请假申请";
        }
        menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_check_on_small;
        menuDTO.bgBigRes = R.mipmap.us_bg_transfer_check_on_big;
    }

    /**
     * 已发通知, 已收通知 and 通知管理 all open im/notificationManage. The FROM_TYPE value, equal to each
     * entry's label, is what tells the target which list to show.
     */
    public static void addNoticeSendedItem(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("FROM_TYPE", "已发通知");
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_send, "已发通知", null, "im/notificationManage", param));
    }

    /**
     * Always adds 通知同事 with PARAM_TYPE "4". Education users additionally get 通知学校 ("5"), but only
     * with canNotifySchool. All other users get 通知学生和家长 ("3") without a permission check, so this
     * adds one or two entries.
     */
    public static void addNoticeStudentParentSchoolItem(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("PARAM_TYPE", "4");
        menuDTOs.add(new TransferMenuDTO(0, -16725053, R.mipmap.us_ic_transfer_page_co_worker, "通知同事", "向同事通知相关事项", "im/sendNotify", param));
        if (LoginManager.getInstance().isEducation()) {
            if (TeachAuthUtil.canNotifySchool()) {
                param = new HashMap<>(1);
                param.put("PARAM_TYPE", "5");
                menuDTOs.add(new TransferMenuDTO(0, -8024590, R.mipmap.us_ic_transfer_page_notice_school, "通知学校", "向学校通知事项，可发布行政通知和教研通知", "im/sendNotify", param));
            }
        } else {
            param = new HashMap<>(1);
            param.put("PARAM_TYPE", "3");
            menuDTOs.add(new TransferMenuDTO(0, -8024590, R.mipmap.us_ic_transfer_page_student, "通知学生和家长", "向学生和家长通知相关事项", "im/sendNotify", param));
        }
    }

    /**
     * The param argument is handed to the entry as is and may be null; both callers, codes 7 and
     * 21, pass null.
     */
    private static void addQualityEvalItemAndSetInfo(ArrayList<TransferMenuDTO> menuDTOs, TransferPageDTO menuDTO, String route, HashMap<String, String> param) {

        menuDTOs.add(new TransferMenuDTO(0, -13645571, R.mipmap.us_ic_transfer_page_quality_eval, "评价轨迹", "查看所有评价，跟踪评价进度", route, param));

        menuDTO.titleStr = "素质评价";
        menuDTO.describStr = "根据教育部《中小学教育质量综合评价指标框架》，从学业、身心、品德、兴趣爱好、学业负担五大指标衡量学生综合素质";
        menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_quality_eval_small;
        menuDTO.bgBigRes = R.mipmap.us_bg_transfer_quality_eval_big;
    }

    public static void addNoticeManageItem(ArrayList<TransferMenuDTO> menuDTOs) {
        // Returns before creating anything when the user lacks notify-manage permission, so the
        // list is left unchanged.
        if (!TeachAuthUtil.hasNotifyManage()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>(1);
        param.put("FROM_TYPE", "通知管理");
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_notice_setting, "通知管理", null, "im/notificationManage", param));
    }

    public static void addNoticeReceivedItem(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("FROM_TYPE", "已收通知");
        // This constructor form takes no red point key, so redPointKey is set after construction
        // and before the entry is added. addBaseApproveItem instead passes its key as an extra
        // constructor argument.
        TransferMenuDTO menuDTO = new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_received, "已收通知", null, "im/notificationManage", param);
        menuDTO.redPointKey = "RL_NOTIFICATION_NORMAL";
        menuDTOs.add(menuDTO);
    }

    private static void addBaseApproveItem(ArrayList<TransferMenuDTO> menuDTOs) {
        // Called every time an approval page (code 9, 10 or 11) is built, before its list entries
        // are added.
        OaApproveRedNodeHelper.refresh();
        HashMap<String, String> param = new HashMap<>(1);
        param.put("PARAM_TYPE", "0");
        HashMap<String, String> param2 = new HashMap<>(1);
        param2.put("PARAM_TYPE", "1");
        HashMap<String, String> param3 = new HashMap<>(1);
        param3.put("PARAM_TYPE", "2");
        // All three entries open oa/approveList with PARAM_TYPE "0", "1" or "2". Only 我的审批 carries
        // the RL_APPROVAL_UNDO key.
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_apply, "我的申请", null, "oa/approveList", param));
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_approve, "我的审批", null, "oa/approveList", param2, "RL_APPROVAL_UNDO"));
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_my_received, "抄送我的", null, "oa/approveList", param3));
    }

    /**
     * Appends 人脸管理 at the end of the list, routed to oa/checkOnManageNew with its own PARAM_TYPE,
     * in the same way the check-on helper's entries are routed.
     */
    public static void addCheckOnFaceItem(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("PARAM_TYPE", "PARAM_TYPE_SHOW_FACE_MANAGE");
        menuDTOs.add(new TransferMenuDTO(0, -25542, R.mipmap.us_bg_transfer_face, "人脸管理", "管理学生的人脸照片信息", "oa/checkOnManageNew", param));
    }

    /**
     * Inserts 体温统计 directly after the 考勤统计 entry if one is present; otherwise it appends at the
     * end.
     */
    public static void addCheckOnTemperatureItem(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("PARAM_TYPE", "PARAM_TYPE_SHOW_HEAT_STATISTIC");
        // 插在“考勤统计”之后，没有则追加到末尾
        int currentIndex = -1;
        // The loop does not stop at the first match, so the last entry titled CHECK_ON_STATISTIC
        // decides the position. Example: for [考勤统计, 请假申请], currentIndex becomes 1 and the new
        // entry lands between them, shifting 请假申请 to index 2. For an empty list the loop does not
        // run, and the entry is appended as the only element.
        for (int i = 0; i < menuDTOs.size(); i++) {
            if (CommonUtil.equals(menuDTOs.get(i).title, CHECK_ON_STATISTIC)) {
                currentIndex = i + 1;
            }
        }
        if (currentIndex != -1) {
            menuDTOs.add(currentIndex, new TransferMenuDTO(0, -9406515, R.mipmap.us_ic_transfer_page_temperature, "体温统计", "统计学生的体温信息", "oa/checkOnManageNew", param));
        } else {
            menuDTOs.add(new TransferMenuDTO(0, -9406515, R.mipmap.us_ic_transfer_page_temperature, "体温统计", "统计学生的体温信息", "oa/checkOnManageNew", param));
        }
    }

    /**
     * The route depends on a per-user boolean setting whose key appends the user id to
     * ENDLESS_CONTINENT_ENTRY. While it is unset or false the entry opens
     * smartCoach/endLessLand/entry; once true it opens smartCoach/endLessLand/Continent. The
     * caller's param map is passed through unchanged and may be null.
     */
    public static void addEndlessItem(ArrayList<TransferMenuDTO> menuDTOs, HashMap<String, String> param) {
        String route = "smartCoach/endLessLand/entry";
        if (SettingUtil.getBoolean("ENDLESS_CONTINENT_ENTRY" + LoginManager.getInstance().getUserId(), false)){
            route = "smartCoach/endLessLand/Continent";
        }
        menuDTOs.add(new TransferMenuDTO(0, -10263324, R.mipmap.us_ic_transfer_page_endless, "无尽大陆", "挑战无尽大陆，获取道具和云朵奖励", route, param));
    }

    /**
     * 分享动态, 发起投票 and 发起活动 receive the same map instance, holding both jump flags. 分享资源 gets its
     * own map, fileParam, with PARAM_TYPE POST_FILE plus the two flags copied by putAll. That
     * extra key is the only difference from param, and putAll overwrites nothing because param has
     * no PARAM_TYPE.
     */
    private static void addSpaceItemAllWhite(ArrayList<TransferMenuDTO> menuDTOs) {
        HashMap<String, String> param = new HashMap<>(1);
        param.put("IS_JUMP_MAIN_PAGE", "1");
        param.put("IS_JUMP_MAIN_POST_NEW", "1");
        menuDTOs.add(new TransferMenuDTO(0, -16132431, R.mipmap.us_ic_transfer_page_post_dynamic, "分享动态", "分享图片或视频的动态", "space/publishCircle", param));

        HashMap<String, String> fileParam = new HashMap<>(1);
        fileParam.put("PARAM_TYPE", "POST_FILE");
        fileParam.putAll(param);

        menuDTOs.add(new TransferMenuDTO(0, -10263324, R.mipmap.us_ic_transfer_page_post_resource, "分享资源", "分享教学资源", "space/publishCircle", fileParam));
        menuDTOs.add(new TransferMenuDTO(0, -11680781, R.mipmap.us_ic_transfer_page_post_vote, "发起投票", "发起投票类型的动态", "space/postVote", param));
        menuDTOs.add(new TransferMenuDTO(0, -1017666, R.mipmap.us_ic_transfer_page_post_activity, "发起活动", "发起活动类型的动态", "space/postActivity", param));
    }

    /**
     * Adds the two-entry subset used by code 15 for students and for app type "3". Both entries
     * share one map with the same jump flags as the full set.
     */
    private static void addSpaceItemStudentParentWhite(ArrayList<TransferMenuDTO> menuDTOs) {

        HashMap<String, String> param = new HashMap<>(1);
        param.put("IS_JUMP_MAIN_PAGE", "1");
        param.put("IS_JUMP_MAIN_POST_NEW", "1");
        menuDTOs.add(new TransferMenuDTO(0, -16132431, R.mipmap.us_ic_transfer_page_post_dynamic, "分享动态", "分享图片或视频的动态", "space/publishCircle", param));

        menuDTOs.add(new TransferMenuDTO(0, -11680781, R.mipmap.us_ic_transfer_page_post_vote, "发起投票", "发起投票类型的动态", "space/postVote", param));

    }

    /**
     * Adds 最新动态 on ROUTE_URL_INDEX_SPACE, then 个人空间, then 人人通空间, in that order.
     */
    private static void addSpaceItemTransparentBase(ArrayList<TransferMenuDTO> menuDTOs) {
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_latest_circle, "最新动态", null, TransferHelper.ROUTE_URL_INDEX_SPACE));
        //个人空间
        HashMap<String, String> bundle = new HashMap<>(2);
        // The current user's id is read twice: once to derive spaceId through
        // RouteConstant.getSpaceId, and once as PARAM_SPACE_USER_ID.
        bundle.put("spaceId", RouteConstant.getSpaceId(LoginManager.getInstance().getUserId()));
        bundle.put("PARAM_SPACE_USER_ID", LoginManager.getInstance().getUserId());
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_space_personal, "个人空间", null, "space/userDetail", bundle));

        addRengRengTongSpace(menuDTOs);
    }

    /**
     * Like ROUTE_URL_INDEX_SPACE, this route carries its tab as a query in the string itself and
     * passes no parameter map.
     */
    private static void addRengRengTongSpace(ArrayList<TransferMenuDTO> menuDTOs) {
        menuDTOs.add(new TransferMenuDTO(1, 0, R.mipmap.us_ic_transfer_page_space_index, "人人通空间", null, "main/indexPage?tab=spaceRenRen"));
    }

    /**
     * Maps a page code to an order request type: 27 gives 2, 28 gives 3, 29 gives 4 and 31 gives
     * 5. Code 30, every other code and a null type (which becomes "null") all give 1. Example:
     * getOrderRequestType("29") returns 4, and getOrderRequestType("32") returns 1.
     */
    public static int getOrderRequestType(@Nullable String type) {
        int orderType;
        switch (String.valueOf(type)) {
            case "27":
                orderType = 2;
                break;
            case "28":
                orderType = 3;
                break;
            case "29":
                orderType = 4;
                break;
            case "31":
                orderType = 5;
                break;
            case "30":
                orderType = 1;
                break;
            default:
                orderType = 1;
        }
        return orderType;
    }

    /**
     * The single source of the 考勤统计 title. It is used both to build the statistics entry and to
     * find it again in addCheckOnTemperatureItem, so changing it here keeps the two in agreement.
     */
    private static final String CHECK_ON_STATISTIC = "考勤统计";
}
