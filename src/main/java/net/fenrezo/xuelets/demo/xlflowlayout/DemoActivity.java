/*
 * Demo launcher screen whose handlers each check the logged-in user's role through LoginManager.
 * When the check passes, a handler opens a route with XLRouteHelper.want(path,
 * params).by(this).go(); otherwise it does nothing. Each jump method takes the clicked View and
 * ignores it, which matches the signature needed by an XML onClick handler. Several handlers share
 * one route and differ only in a string parameter value.
 */
package net.fenrezo.xuelets.demo.xlflowlayout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.R;

public class DemoActivity extends FragmentActivity {

    /**
     * Static entry point that starts this activity from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DemoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo);
    }

    /**
     * Only teachers get through; for anyone else the click does nothing.
     */
    public void jumpHomeworkPublish(View v) {
        if (LoginManager.getInstance()
                .isTeacher()) {
            XLRouteHelper.want("homeWork/teacherHomeWorkPublish", new HashMap<>())
                    .by(this)
                    .go();
        }
    }

    public void jumpEducationBlackBroad(View v) {
        if (LoginManager.getInstance()
                .isTeacher()) {
            Map<String, String> params = new HashMap<>(1);
            // Same route as jumpEducationUpload, but PARAM_UPLOAD_TYPE is "1" here and "2" there.
            params.put("PARAM_UPLOAD_TYPE", "1");
            XLRouteHelper.want("main/blackBoardPhoto", params)
                    .by(this)
                    .go();
        }
    }

    public void jumpEducationUpload(View v) {
        if (LoginManager.getInstance()
                .isTeacher()) {
            Map<String, String> params = new HashMap<>();
            params.put("PARAM_UPLOAD_TYPE", "2");
            XLRouteHelper.want("main/blackBoardPhoto", params)
                    .by(this)
                    .go();
        }
    }

    public void jumpEducationTeacherPlan(View v) {
        if (LoginManager.getInstance()
                .isTeacher()) {
            XLRouteHelper.want("main/handWritePlan", new HashMap<>())
                    .by(this)
                    .go();
        }
    }

    /**
     * The route is blocked only when isUserLimit() is true.
     */
    public void jumpSpacePublish(View v) {
        if (!LoginManager.getInstance()
                .isUserLimit()) {
            XLRouteHelper.want("space/publishCircle", new HashMap<>())
                    .by(this)
                    .go();
        }
    }

    public void jumpNotifyStudentAndParent(View v) {
        // 允许 老师 别的行政可以直接发，校长和年级长不可发
        if (!(LoginManager.getInstance()
                .isTeacher() || !LoginManager.getInstance()
                .isEducationStaff())) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        // PARAM_TYPE selects the variant of im/sendNotify: "1" here, "4" for colleagues and "5"
        // for school.
        params.put("PARAM_TYPE", "1");

        XLRouteHelper.want("im/sendNotify", params)
                .by(this)
                .go();
    }

    public void jumpNotifySendToColleague(View v) {
        // 允许 老师 别的行政可以直接发，校长和年级长不可发
        if (!(LoginManager.getInstance()
                .isTeacher() || !LoginManager.getInstance()
                .isEducationStaff())) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "4");

        XLRouteHelper.want("im/sendNotify", params)
                .by(this)
                .go();
    }

    public void jumpNotifySendToSchool(View v) {
        // Only users for whom isEducationManager() is true can open this variant.
        if (!(LoginManager.getInstance()
                .isEducationManager())) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("PARAM_TYPE", "5");

        XLRouteHelper.want("im/sendNotify", params)
                .by(this)
                .go();
    }

    public void jumpNotifyGroupChat(View v) {
        // 教育局/校长/年级长 用户不允许发群聊消息
        if ((LoginManager.getInstance()
                .isEducationManager()) || (LoginManager.getInstance()
                .isSchoolManager())) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        // The same im/contactList route is used with CONTACT_TYPE "325" here and "322" in
        // jumpNotifyAllChat.
        params.put("CONTACT_TYPE", "325");

        XLRouteHelper.want("im/contactList", params)
                .by(this)
                .go();
    }

    public void jumpNotifyAllChat(View v) {
        // 教育局/校长/年级长 用户不允许发群聊消息
        if ((LoginManager.getInstance()
                .isEducationManager()) || (LoginManager.getInstance()
                .isSchoolManager())) {
            return;
        }

        Map<String, String> params = new HashMap<>(1);
        params.put("CONTACT_TYPE", "322");

        XLRouteHelper.want("im/contactList", params)
                .by(this)
                .go();
    }
}
