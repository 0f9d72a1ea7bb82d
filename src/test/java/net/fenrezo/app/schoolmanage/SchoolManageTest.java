package net.fenrezo.app.schoolmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.schoolmanage.adapter.CommentDialogAdapter;
import net.fenrezo.app.schoolmanage.model.Area;
import net.fenrezo.app.schoolmanage.util.AreaHelper;
import net.fenrezo.app.schoolmanage.adapter.ResourceOverviewAdapter;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;

/** School management: the school's web profile, commenting on a teaching plan, the comment form's own message when empty, the area file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SchoolManageTest {

    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    private Activity openRoute(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Activity openComment() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/comment?type=1&lessonPlanId=lp7");
        XLRecyclerView list = screen.findViewById(R.id.rv_comment_dialog);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return screen;
    }

    /** The official web screen opens by its route and shows the school's profile. */
    @Test
    public void officialWebShowsTheSchool() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/officialWebManage");
        TextView name = screen.findViewById(R.id.tv_officialWeb_name);
        TestApp.waitFor(() -> "第一实验小学".contentEquals(name.getText()));
        assertEquals("历下区", ((TextView) screen.findViewById(R.id.tv_officialWeb_area)).getText().toString());
        assertEquals("王校长", ((TextView) screen.findViewById(R.id.tv_officialWeb_manager)).getText().toString());
    }

    /** 机构管理's 成员管理 row opens the members; a tap on a member's name asks for that member and shows them. */
    @Test
    public void institutionMemberShowsDetails() throws Exception {
        Activity screen = StudentStart.fromTransferPage("16", StudentStart.text("成员管理").and(StudentStart.id(R.id.tv_transfer_menu_title)));
        ((ViewPager) screen.findViewById(R.id.vp_internal_manage)).setCurrentItem(1);
        View name = StudentStart.waitShows(screen, StudentStart.text("陈静").and(StudentStart.id(R.id.tv_manageGroup_name)));
        int mark = StudentStart.mark();
        StudentStart.tap(name);
        TestApp.waitFor(() -> StudentStart.count(mark, "/educationStaff/singleStaff") > 0);
        assertEquals("1004", TestApp.lastRequest("/educationStaff/singleStaff").getJSONObject("fields").getString("userId"));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_member_info_name);
        TestApp.waitFor(() -> "陈静".contentEquals(shown.getText()));
        TestApp.settle();
    }

    /** The first preset comment is chosen; sending it posts the text with the plan and closes. */
    @Test
    public void presetCommentIsSent() throws Exception {
        Activity screen = openComment();
        assertEquals("点评教案", ((TextView) screen.findViewById(R.id.tv_comment_title)).getText().toString());
        screen.findViewById(R.id.tv_comment_sure).performClick();
        TestApp.waitFor(screen::isFinishing);
        JSONObject fields = TestApp.lastRequest("/educationCheck/addcomments").getJSONObject("fields");
        assertEquals("教学目标明确，环节清楚", fields.getString("context"));
        assertEquals("lp7", fields.getString("lessonPlanId"));
        assertEquals("1", fields.getString("property"));
        assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
    }

    /** Choosing the free-text row and leaving it empty sends nothing and asks for a comment. */
    @Test
    public void emptyOwnCommentIsNotSent() throws Exception {
        Activity screen = openComment();
        XLRecyclerView list = screen.findViewById(R.id.rv_comment_dialog);
        CommentDialogAdapter adapter = (CommentDialogAdapter) list.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, list.getChildAt(0), 2);
        TestApp.waitFor(() -> adapter.getItem(2).isCheck);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        screen.findViewById(R.id.tv_comment_sure).performClick();
        assertEquals("请输入评语", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    /** A province's cities come from the area file; a city under a directly governed one is the city itself. */
    @Test
    public void areaFileGivesCities() throws Exception {
        List<List<Area>> got = new ArrayList<>();
        AreaHelper.IAreaCallBack callBack = new AreaHelper.IAreaCallBack() {
            @Override
            public void onSuccess(List<Area> cityList) {
                got.add(cityList);
            }

            @Override
            public void onFail() {
                got.add(null);
            }
        };
        AreaHelper.getCityList(host, "37", callBack);
        TestApp.waitFor(() -> got.size() == 1);
        assertEquals("济南市", got.get(0).get(0).getName());
        AreaHelper.getCityList(host, "11", callBack);
        TestApp.waitFor(() -> got.size() == 2);
        assertEquals("北京市", got.get(1).get(0).getName());
        assertEquals("11", AreaHelper.getCityCode("110101"));
        assertEquals("3701", AreaHelper.getCityCode("370102"));
    }

    /** The resource centre opens by its route with its overview rows: the chart, the progress bars and the paged progress. */
    @Test
    public void resourceCentreShowsTheOverview() throws Exception {
        Activity screen = openRoute("xueleapp://manage/resourceCenter");
        XLRecyclerView list = screen.findViewById(R.id.xrv_resource_overview);
        TestApp.waitFor(() -> list.getAdapter() instanceof ResourceOverviewAdapter && ((ResourceOverviewAdapter) list.getAdapter()).getData().size() >= 2
                && list.getRecyclerView().getChildCount() >= 2);
        assertTrue(((ResourceOverviewAdapter) list.getAdapter()).getData().stream().anyMatch(row -> row.viewType == 2 || row.viewType == 3));
    }

    /** 班级管理 (route schoolmanage/classManageList) shows both classes of 三年级 on screen with their counts and head teacher; a class code opens in its popup. */
    @Test
    public void classManagementListsTheGradesClasses() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/classManageList");
        StudentStart.waitOnScreen(screen, StudentStart.text("三年级(2)班"));
        StudentStart.waitShows(screen, "4 任课老师  |  30学生  |  班主任：陈静");
        StudentStart.tap(StudentStart.find(screen.getWindow().getDecorView(), StudentStart.id(R.id.tv_classManage_code)));
        assertEquals("三年级(1)班", ((TextView) StudentStart.popup("A3X7K2").findViewById(R.id.tv_popClass_name)).getText().toString());
    }

    /** 毕业班级 lists the graduated classes under their year. */
    @Test
    public void graduatedClassesShowTheirYear() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/classManageList");
        StudentStart.tap(screen, "毕业班级");
        StudentStart.waitOnScreen(screen, StudentStart.text("六年级(2)班"));
        StudentStart.waitOnScreen(screen, StudentStart.text("2025").and(StudentStart.id(R.id.tv_graduateClass_year)));
    }
}
