package net.fenrezo.app.schoolmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.ByteLimitMaterialEditText;
import net.fenrezo.app.schoolmanage.activity.AddSchoolDistrictActivity;
import net.fenrezo.app.schoolmanage.activity.StudentCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.CommentDialogAdapter;
import net.fenrezo.app.schoolmanage.model.Area;
import net.fenrezo.app.schoolmanage.model.M_ResourceOverviewModel;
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
        return StudentStart.next(host);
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
        assertEquals("1016", TestApp.lastRequest("/educationStaff/singleStaff").getJSONObject("fields").getString("userId"));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.tv_member_info_name);
        TestApp.waitFor(() -> "陈静".contentEquals(shown.getText()));
        TestApp.settle();
    }

    /** The first preset comment is chosen; sending it posts the text with the plan and closes. */
    @Test
    public void presetCommentIsSent() throws Exception {
        Activity screen = openComment();
        assertEquals("点评教案", ((TextView) screen.findViewById(R.id.tv_comment_title)).getText().toString());
        StudentStart.tap(screen, "确定");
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
        // the list scrolled down to the free-text row, as a finger does
        list.getRecyclerView().scrollToPosition(2);
        TestApp.waitFor(() -> list.getRecyclerView().getLayoutManager().findViewByPosition(2) != null);
        // its circle, as a finger chooses it (a first tap on the field only puts the cursor there)
        StudentStart.tap(StudentStart.find(list.getRecyclerView().getLayoutManager().findViewByPosition(2), StudentStart.id(R.id.iv_comment)));
        TestApp.waitFor(() -> adapter.getItem(2).isCheck);
        StudentStart.tap(screen, "确定");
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

    /** The overview's rows handed again with one grade fewer, as a refresh hands them: the grade bars take one row's height less. */
    @Test
    public void gradeBarsFitARefreshWithFewerGrades() throws Exception {
        Activity screen = openRoute("xueleapp://manage/resourceCenter");
        XLRecyclerView list = screen.findViewById(R.id.xrv_resource_overview);
        View[] bars = new View[1];
        TestApp.waitFor(() -> (bars[0] = StudentStart.find(list, StudentStart.id(R.id.chart_resourceOverview_progress))) != null && bars[0].getHeight() > 0);
        int rowsHeight = bars[0].getHeight();
        ResourceOverviewAdapter adapter = (ResourceOverviewAdapter) list.getAdapter();
        List<M_ResourceOverviewModel> rows = new ArrayList<>(adapter.getData());
        M_ResourceOverviewModel grades = rows.stream().filter(row -> row.viewType == 3).findFirst().get();
        int count = grades.gradeDataList.size();
        grades.gradeDataList = grades.gradeDataList.subList(1, count);
        adapter.clear();
        adapter.addAll(rows);
        StudentStart.runFor(500);
        assertEquals(rowsHeight / count * (count - 1), StudentStart.find(list, StudentStart.id(R.id.chart_resourceOverview_progress)).getHeight());
    }

    /** 教材管理's subject filter set to 数学 lists that subject's books alone. */
    @Test
    public void textbookFilterListsTheSubjectsBooks() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/textBookManage");
        StudentStart.waitShows(screen, "语文二年级上册");
        StudentStart.tap(screen.findViewById(R.id.tv_subject_filter));
        StudentStart.tap(StudentStart.popup("数学"), "数学");
        TestApp.waitFor(() -> StudentStart.find(screen.getWindow().getDecorView(), StudentStart.text("语文二年级上册")) == null);
        StudentStart.waitShows(screen, "数学二年级上册");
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

    /** The signed-in user as a school manager: the manager's screens read the role from the signed-in user (no stand-in user has it). */
    private static void asSchoolManager() {
        M_User user = LoginManager.getInstance().getUser();
        user.setDutyId("SCHOOL_MANAGER");
        LoginManager.getInstance().saveUser(user);
    }

    /** 学生管理's 申请入班 lists both applications for the teacher, without the manager's menu; a tap on an applicant's words shows the whole application. */
    @Test
    public void teacherSeesBothClassApplications() throws Exception {
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "申请入班");
        StudentStart.waitOnScreen(screen, StudentStart.text("周子轩"));
        StudentStart.waitOnScreen(screen, StudentStart.text("申请加入三年级(2)班"));
        assertEquals(null, StudentStart.find(screen.findViewById(R.id.recycler_apply_class), StudentStart.id(R.id.iv_user_manage_menu)));
        StudentStart.tap(screen, "老师您好，我是孙雨涵，申请加入三年级(2)班。");
        View detail = StudentStart.popup("孙雨涵");
        assertEquals("申请加入三年级(2)班", ((TextView) detail.findViewById(R.id.tv_applyStudent_class)).getText().toString());
    }

    /** A school manager opens a row's menu, taps 同意 and confirms: the application is approved and the list asked again. */
    @Test
    public void managerApprovesAClassApplication() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "申请入班");
        StudentStart.waitOnScreen(screen, StudentStart.text("周子轩"));
        StudentStart.tap(StudentStart.find(screen.findViewById(R.id.recycler_apply_class), StudentStart.id(R.id.iv_user_manage_menu)));
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.text("同意")));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.popup("同意该学生的入班申请，是否确认"), "确定");
        JSONObject fields = StudentStart.sent(mark, "/studentManagement/checkJoinClass");
        assertEquals("id1", fields.getString("applyIds"));
        assertEquals("2", fields.getString("operateType"));
        StudentStart.sent(mark, "/studentManagement/getJoinClassRecord");
    }

    /** A school manager's + 新增班级 asks for the grade's next class, takes its name in the popup and adds the class to the list. */
    @Test
    public void managerAddsAClass() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/classManageList");
        StudentStart.waitOnScreen(screen, StudentStart.text("三年级(2)班"));
        StudentStart.tap(screen, "+ 新增班级");
        View pop = StudentStart.popup("三年级(3)班");
        assertEquals("新增班级", ((TextView) pop.findViewById(R.id.tv_popClass_title)).getText().toString());
        ((TextView) pop.findViewById(R.id.et_popClass_name)).setText("三班");
        int mark = StudentStart.mark();
        StudentStart.tap(pop, "确定");
        JSONObject fields = StudentStart.sent(mark, "/classManager/saveClass");
        assertEquals("三班", fields.getString("className"));
        assertEquals("3", fields.getString("grade"));
        StudentStart.waitShows(screen, "班级（3）");
        // the list scrolled down to its end, as a finger does
        XLRecyclerView list = screen.findViewById(R.id.xrv_school_class);
        list.getRecyclerView().scrollToPosition(list.getAdapter().getItemCount() - 1);
        StudentStart.waitOnScreen(screen, StudentStart.text("三年级(3)班 三班"));
    }

    /** A school manager's 在校学生 shows its tip above the search bar and the list; a student's menu resets the password and shows the new one. */
    @Test
    public void managerResetsAnInSchoolStudentsPassword() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.waitOnScreen(screen, StudentStart.text("在校学生可在这里分班或调班"));
        StudentStart.waitOnScreen(screen, StudentStart.text("李小明"));
        StudentStart.tap(StudentStart.find(screen.findViewById(R.id.recycler_in_school), StudentStart.id(R.id.iv_user_manage_menu)));
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.text("重置密码")));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.popup("确定将李小明的密码重置为默认密码？"), "确定");
        assertEquals("1002", StudentStart.sent(mark, "/system/resetPassword").getString("userIds"));
        StudentStart.popup("密码已重置，默认密码为 xl123456");
    }

    /** 新增学生 in a manager's title bar opens the form; the grade and class picked from their lists by taps and a name typed, 创建 saves the student in that class. */
    @Test
    public void managerCreatesAStudent() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "新增学生");
        Activity form = StudentStart.next(screen);
        assertEquals(StudentCreateActivity.class, form.getClass());
        StudentStart.tap(form.findViewById(R.id.rl_pop_text_step_1).findViewById(R.id.tv_pop_text_edit_content));
        StudentStart.tap(StudentStart.popup("四年级"), "三年级");
        StudentStart.tap(form.findViewById(R.id.rl_pop_text_step_2).findViewById(R.id.tv_pop_text_edit_content));
        StudentStart.tap(StudentStart.popup("三年级(1)班"), "三年级(2)班");
        ((TextView) form.findViewById(R.id.et_edit_content)).setText("张小雨");
        int mark = StudentStart.mark();
        StudentStart.tap(form, "创建");
        JSONObject fields = StudentStart.sent(mark, "/studentManager/saveStudent");
        assertEquals("3002", fields.getString("classId"));
        assertEquals("张小雨", fields.getString("realName"));
        TestApp.waitFor(form::isFinishing);
    }

    /** 未分班's 全部分班 takes both unplaced students to the chosen class. */
    @Test
    public void managerAssignsTheUnplacedStudents() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "未分班");
        StudentStart.waitOnScreen(screen, StudentStart.text("孙雨涵"));
        StudentStart.tap(screen, "全部分班");
        Activity assign = StudentStart.next(screen);
        TestApp.settle(); // the grades that the screen asks for on opening
        StudentStart.tap(assign.findViewById(R.id.tv_assign_class_choose_grade));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.popup("三年级"), "三年级");
        StudentStart.sent(mark, "/classManager/getClassesOfGrade");
        StudentStart.tap(assign.findViewById(R.id.tv_assign_class_choose_class));
        StudentStart.tap(StudentStart.popup("三年级(2)班"), "三年级(2)班");
        StudentStart.tap(assign, "确定");
        JSONObject fields = StudentStart.sent(mark, "/studentManager/addStudents");
        assertEquals("3002", fields.getString("classId"));
        assertEquals("1035,1036", fields.getString("userId"));
        TestApp.waitFor(assign::isFinishing);
        assertEquals("分配成功", ShadowToast.getTextOfLatestToast());
    }

    /** 未分班's search finds 孙雨涵; a tap on her row opens the batch screen with her chosen, not the list's first row. */
    @Test
    public void managerPicksAnUnplacedStudentFromTheSearch() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "未分班");
        StudentStart.waitOnScreen(screen, StudentStart.text("孙雨涵"));
        StudentStart.tap(((View) screen.findViewById(R.id.recycler_not_in_class).getParent()).findViewById(R.id.search));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText key = dialog.findViewById(R.id.et_search_text);
        key.setText("孙雨涵");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XLRecyclerView found = dialog.findViewById(R.id.recycler_view_search_result);
        TestApp.waitFor(() -> StudentStart.find(found, StudentStart.text("孙雨涵")) != null);
        StudentStart.tap(StudentStart.find(found, StudentStart.id(R.id.ll_user_manange_content)));
        StudentStart.waitOnScreen(screen, StudentStart.text("孙雨涵").and(v -> v.getParent().getParent() == screen.findViewById(R.id.rv_select_base_top)));
    }

    /** A left student's 返校 asks to put the student back in the class and sends the return. */
    @Test
    public void managerReturnsALeftStudent() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "离校学生");
        StudentStart.waitOnScreen(screen, StudentStart.text("离校学生(1)"));
        StudentStart.tap(StudentStart.find(screen.findViewById(R.id.recycler_leave_school), StudentStart.id(R.id.iv_user_manage_menu)));
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.text("返校")));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.popup("学生将加入三年级(2)班"), "确定");
        assertEquals("1032", StudentStart.sent(mark, "/teacherManager/backSchool").getString("userId"));
        StudentStart.waitOnScreen(screen, StudentStart.text("离校学生(0)"));
        assertEquals("用户返校成功", ShadowToast.getTextOfLatestToast());
    }

    /** A row of 申请入班 opens the batch screen with that application chosen; choosing the other too and 拒绝 refuses both, and the tabs show again. */
    @Test
    public void managerRefusesBothApplicationsInBatch() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/studentManage");
        StudentStart.tap(screen, "申请入班");
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.text("周子轩")));
        View batch = StudentStart.waitOnScreen(screen, StudentStart.id(R.id.select_base_recycler));
        StudentStart.tap(batch, "孙雨涵");
        StudentStart.waitOnScreen(screen, StudentStart.text("孙雨涵").and(v -> v.getParent().getParent() == screen.findViewById(R.id.rv_select_base_top)));
        StudentStart.tap(screen.findViewById(R.id.tv_refuse_apply));
        int mark = StudentStart.mark();
        StudentStart.tap(StudentStart.popup("批量拒绝"), "确定");
        JSONObject fields = StudentStart.sent(mark, "/studentManagement/checkJoinClass");
        assertEquals("id1,id2", fields.getString("applyIds"));
        assertEquals("3", fields.getString("operateType"));
        StudentStart.waitOnScreen(screen, StudentStart.text("在校学生"));
    }

    /** A row of 离校教师 opens the batch screen; its back arrow shows the teachers' tabs again. */
    @Test
    public void managerBacksOutOfTheTeachersBatch() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/teacherManage");
        StudentStart.tap(screen, "离校教师");
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.text("陈静")));
        StudentStart.waitOnScreen(screen, StudentStart.id(R.id.select_base_recycler));
        StudentStart.tap(StudentStart.waitOnScreen(screen, StudentStart.id(R.id.title_left_image)));
        StudentStart.waitOnScreen(screen, StudentStart.text("离校教师"));
    }

    /** A school manager's class list shows its tip above the classes until 我知道了. */
    @Test
    public void managerSeesTheClassListTip() throws Exception {
        asSchoolManager();
        Activity screen = openRoute("xueleapp://schoolmanage/classManageList");
        StudentStart.waitOnScreen(screen, StudentStart.text("三年级(2)班"));
        StudentStart.waitOnScreen(screen, StudentStart.text("在这里新增、修改和删除班级"));
        StudentStart.tap(screen, "我知道了");
        TestApp.waitFor(() -> StudentStart.find(screen.getWindow().getDecorView(), StudentStart.onScreen(StudentStart.text("在这里新增、修改和删除班级"))) == null);
    }

    /** The name field given a byte limit after its text: typing in front of the longer text trims it to the limit, no crash. */
    @Test
    public void typingBeforeTextOverTheByteLimitTrimsIt() {
        ByteLimitMaterialEditText field = new ByteLimitMaterialEditText(host, null);
        host.setContentView(field);
        field.setText("abcdefghij");
        field.setByteLength(5);
        field.getText().insert(0, "x");
        assertEquals("abcde", field.getText().toString());
    }

    /** A new district's name: an emoji typed over a selected part of the name is refused, and the name stays. */
    @Test
    public void emojiTypedOverPartOfADistrictNameIsRefused() throws Exception {
        AddSchoolDistrictActivity.add(host, "110000", 1);
        Activity screen = StudentStart.next(host);
        EditText name = screen.findViewById(R.id.et_addSchool_name);
        name.setText("一中");
        name.setSelection(1, 2);
        name.getText().replace(1, 2, "\uD83D\uDE00");
        assertEquals("一中", name.getText().toString());
    }
}
