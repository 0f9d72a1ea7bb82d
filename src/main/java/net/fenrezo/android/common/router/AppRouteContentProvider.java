/*
 * Fills a caller-supplied map with the main app's routes, each path string keyed to the activity
 * class it opens. Nothing is started here; the method only adds entries.
 */
package net.fenrezo.android.common.router;

import route.compiler.api.core.RouteModule;

import java.util.Map;

import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.activity.classFeedback.TeachUploadActivity;
import net.fenrezo.xuelets.ui.activity.education.SelectCourseStuActivity;
import net.fenrezo.xuelets.ui.activity.education.TeachingPlanActivity;
import net.fenrezo.xuelets.ui.activity.family.InviteDetailActivity;
import net.fenrezo.xuelets.ui.activity.family.InviteFragmentActivity;
import net.fenrezo.xuelets.ui.activity.family.MyFamilyActivity;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.login.SplashActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.activity.newclass.NewClassNoAccountActivity;
import net.fenrezo.xuelets.ui.activity.setting.SettingActivity;
import net.fenrezo.xuelets.ui.activity.setting.TeachSettingActivity;
import net.fenrezo.xuelets.utils.RouteDeliverActivity;

public class AppRouteContentProvider implements RouteModule {
    @Override
    public void handleRoute(Map<String, Class<?>> route) {

        // Keys are exact strings of the form group/name, so a lookup must match case and text
        // exactly. Putting a key that already exists replaces its class.
        route.put("main/splashPage", SplashActivity.class);
        route.put("main/loginPage", LoginActivity.class);
        route.put("main/indexPage", MainActivity.class);
        route.put("main/selectCourse", SelectCourseStuActivity.class);
        // The key prefix need not match this module: user/, family/, myInfo/, cloudTeach/ and
        // space/ paths are mapped here too.
        route.put("user/setting", SettingActivity.class);
        route.put("userInfo/teacherSetting", TeachSettingActivity.class);
        route.put("family/invite", InviteDetailActivity.class);
        route.put("main/familyInvite", InviteFragmentActivity.class);
        route.put("myInfo/family", MyFamilyActivity.class);
        route.put("cloudTeach/teachUpload", TeachUploadActivity.class);
        route.put("cloudTeach/feedBackInClass", ChooseStudentActivity.class);
        route.put("main/deliverPage", RouteDeliverActivity.class);
        route.put("main/handWritePlan", TeachingPlanActivity.class);
        route.put("space/joinClass", NewClassNoAccountActivity.class);
    }
}
