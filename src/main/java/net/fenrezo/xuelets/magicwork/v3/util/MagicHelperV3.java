/*
 * Maps each app-center title constant to a long description, a short index blurb, a card icon and
 * a navigation target, and classifies app-type codes. Each lookup is a switch on the exact title
 * string, so titles are matched case-sensitively, and an unmatched title falls through to a
 * default value or, in jumpToByName, to doing nothing. Navigation opens either a local activity or
 * an XLRouteHelper route, and for three titles the route depends on the logged-in role reported by
 * LoginManager. Because these are switches on String, a null argument throws NullPointerException.
 */
package net.fenrezo.xuelets.magicwork.v3.util;

import android.content.Context;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.v3.activity.CompetitionListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.ImproveListActivity;
import net.fenrezo.xuelets.magicwork.v3.activity.SyncPracticeListActivity;

public class MagicHelperV3 {

    /**
     * Only the after-class and sync-training titles have their own text. Every other title falls
     * to the default, which describes the challenge app; that includes the coach and
     * basic-improvement titles.
     */
    public static String getDetailDescribeByName(String name) {
        switch (name) {
            case MAGIC_TITLE_TANGTANGQING:
                return "根据学生练习数据分析得出各知识点掌握情况，针对性地给出练习方案和题目，所有题目均有解题思路，激发学生热情";
            case MAGIC_TITLE_SYNC_WORK:
                return "与学校所学教材同步，巩固所学知识，通过难点、重点、易错点的控制，设置趣味性的游戏答题形式，提高学生的答题兴趣";
            default:
                return "弥补缺陷、巩固知识的自适应练习系统，包含普通挑战和同学对战两种挑战模式，积分排行，竞技学习，有效提高成绩";
        }
    }

    /**
     * Five titles have their own blurb. MAGIC_TITLE_CHALLENGE and any unknown title both get the
     * default competitive-practice blurb.
     */
    public static String getIndexDescribeByName(String appName) {
        switch (appName) {
            case MAGIC_TITLE_TANGTANGQING:
                return "针对性练习方案，有效查漏补缺";
            case MAGIC_TITLE_LEARN_COACH:
                return "名师独家讲解，定制个性化辅导方案";
            case MAGIC_TITLE_IMPROVE_BASIC:
                return "让基础知识坚如磐石";
            case MAGIC_TITLE_SYNC_WORK:
                return "游戏化答题，巩固所学知识";
            case MAGIC_TITLE_WRONG_COACH:
                return "错题订正+巩固，轻松攻克错题盲点";
            default:
                return "自适应练习系统，竞技PK有效提分";
        }
    }

    /**
     * An unmatched title gets the sync background, so it looks the same as MAGIC_TITLE_SYNC_WORK.
     */
    @DrawableRes
    public static int getAppIconByTitle(String title) {
        switch (title) {
            case MAGIC_TITLE_IMPROVE_BASIC:
                return R.mipmap.magic_bg_index_sub_center_qj;
            case MAGIC_TITLE_LEARN_COACH:
                return R.mipmap.magic_bg_index_sub_center_smart_coach;
            case MAGIC_TITLE_CHALLENGE:
                return R.mipmap.magic_bg_index_sub_center_good;
            case MAGIC_TITLE_TANGTANGQING:
                return R.mipmap.magic_bg_index_sub_center_improve;
            case MAGIC_TITLE_SYNC_WORK:
                return R.mipmap.magic_bg_index_sub_center_sync;
            case MAGIC_TITLE_WRONG_COACH:
                return R.mipmap.magic_bg_index_sub_center_wrong_coach;
        }
        return R.mipmap.magic_bg_index_sub_center_sync;
    }

    /**
     * Only the exact uppercase codes "U" and "E" get their own icons. Any other code, "u"
     * included, gets the sync background.
     */
    public static int getItemIconByType(String type) {
        switch (type) {
            case "U":
                return R.mipmap.magic_bg_index_sub_center_speaker;
            case "E":
                return R.mipmap.magic_bg_index_sub_center_listener;
        }
        return R.mipmap.magic_bg_index_sub_center_sync;
    }


    /**
     * Matches the four codes T, T1, T2 and T3 ignoring case through CommonUtil. For example "t2"
     * gives true, while "T4" and "TO" give false.
     */
    public static boolean isProductMagic(String appType) {
        return CommonUtil.equalsIgnoreCase(appType, "T")
                || CommonUtil.equalsIgnoreCase(appType, "T1")
                || CommonUtil.equalsIgnoreCase(appType, "T2")
                || CommonUtil.equalsIgnoreCase(appType, "T3");
    }

    /**
     * Unknown names reach the default branch and open nothing, with no error.
     */
    public static void jumpToByName(String appName, Context context) {
        switch (appName) {
            case MAGIC_TITLE_TANGTANGQING:
                ImproveListActivity.start(context);
                break;
            case MAGIC_TITLE_LEARN_COACH:
                // Students go to the endless-land first page. Every other role, not only parents,
                // goes to the parent practice route.
                if (LoginManager.getInstance().isStudent()) {
                    XLRouteHelper.want("smartCoach/endLessLand/firstPage").go(context);
                } else {
                    XLRouteHelper.want("smartCoach/parentPractice").go(context);
                }
                break;
            case MAGIC_TITLE_IMPROVE_BASIC:
                // Teachers get the analysis-by-book route. Students and every other role get the
                // improve-basic route.
                if (LoginManager.getInstance().isTeacher()) {
                    XLRouteHelper.want("qiangJi/analyseByBook").go(context);
                } else {
                    XLRouteHelper.want("qiangJi/improveBasic").go(context);
                }
                break;
            case MAGIC_TITLE_SYNC_WORK:
                SyncPracticeListActivity.start(context);
                break;
            case MAGIC_TITLE_WRONG_COACH:
                if (LoginManager.getInstance().isStudent()) {
                    XLRouteHelper.want("learnRecord/wrongCoachStudent").go(context);
                } else {
                    XLRouteHelper.want("learnRecord/wrongCoachCreate").go(context);
                }
                break;
            case MAGIC_TITLE_CHALLENGE:
                CompetitionListActivity.start(context);
                break;
            default:
                break;
        }
    }

    /**
     * Each value is both the displayed title and the switch key above. Changing one changes which
     * calls match.
     */
    public static final String MAGIC_TITLE_TANGTANGQING = "课后堂堂清";
    public static final String MAGIC_TITLE_SYNC_WORK = "同步训练";
    public static final String MAGIC_TITLE_LEARN_COACH = "智能辅导";
    public static final String MAGIC_TITLE_IMPROVE_BASIC = "强基行动";
    public static final String MAGIC_TITLE_CHALLENGE = "金榜题名";
    public static final String MAGIC_TITLE_WRONG_COACH = "错题辅导";
}
