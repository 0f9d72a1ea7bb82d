package net.fenrezo.xuelets.ui.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.shortcut.XLShortMenuActivity;
import net.fenrezo.app.growup.activity.BehaviorActivity;
import net.fenrezo.app.growup.activity.GrowUpPublishActivity;
import net.fenrezo.app.growup.adapter.BehaviorAdapter;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.learnrecord.activity.LearnRecordActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.educationvip.activity.EducationVipBuyActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivateActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.BindEmailActivity;
import net.fenrezo.xuelets.app.user.personinfo.adapter.FamilyTiesAdapter;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.homework.activity.FamilyHomeworkDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.activity.family.MyFamilyActivity;
import net.fenrezo.xuelets.ui.activity.information.PersonInformationSafeActivity;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.ui.activity.setting.SettingActivity;

/** The parent's jobs as the start reaches them: sign in as 1003 (parent of 1002 李小明), then the main screen's tabs and menus. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class ParentJobsTest {

    /** The next test class starts signed out and without the agreement, as a fresh install does. */
    @After
    public void signOut() throws InterruptedException {
        StudentStart.signOut();
        // as the user leaving the app: the screens close, so the next sign-in opens a main screen again
        StudentStart.closeAll();
    }

    /** After sign-in the parent's children load and the first is current; the 学习 tab lists that child's homework. */
    @Test
    public void signInLoadsTheChildWhoseHomeworkTheStudyTabLists() throws Exception {
        Activity main = signInAsParent();
        assertEquals("1003", TestApp.lastRequest("/member/getChildByParentId").getJSONObject("fields").getString("parentId"));
        assertEquals("1002", LoginManager.getInstance().getCurChild().getStudentId());

        StudentStart.tap(main, "学习");
        StudentStart.waitShows(main, "背诵课文《春晓》并完成练习册第12页");
        JSONObject list = TestApp.lastRequest("/coachTask/workInfos").getJSONObject("fields");
        assertEquals("1002", list.getString("studentId"));
        assertEquals("0", list.getString("correctStatus"));
    }

    /** A submitted family homework opens its questions; a question shows the child's answer and answer time from the item detail, the time the work's header shows. */
    @Test
    public void familyHomeworkQuestionShowsTheChildsAnswer() throws Exception {
        Activity work = familyHomework();
        StudentStart.waitShows(work, "01:35");
        StudentStart.waitShows(work, StudentStart.id(R.id.ll_studentQuestion_content)).performClick();

        Activity detail = StudentStart.next(FamilyHomeworkDetailActivity.class);
        TextView result = detail.findViewById(R.id.tv_familyQuestion_desc);
        TestApp.waitFor(() -> "回答正确".contentEquals(result.getText()));
        assertEquals("A ", ((TextView) detail.findViewById(R.id.tv_familyQuestion_answer)).getText().toString());
        assertEquals("答题用时 01:35", ((TextView) detail.findViewById(R.id.tv_familyQuestion_time)).getText().toString());
        JSONObject fields = TestApp.lastRequest("/teacherWork/v3/getItemDetail").getJSONObject("fields");
        assertEquals("q-901", fields.getString("itemId"));
        assertEquals("1002", fields.getString("studentId"));
    }

    /** The child's marked family homework (家校共育) among the handed-in works of the 学习 tab, opened. */
    private static Activity familyHomework() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "学习");
        StudentStart.waitShows(main, "已交");
        main.findViewById(R.id.commit_switcher).performClick();
        StudentStart.waitShows(main, "家校共育");
        StudentStart.tap(main, "家校共育");
        return StudentStart.next(HomeWorkStudentActivity.class);
    }

    /** The marked family homework heads its single choice as 客观题 (itemClass 2) and its photo question as 主观题. */
    @Test
    public void familyHomeworkHeadsEachQuestionWithItsKind() throws Exception {
        Activity work = familyHomework();
        assertEquals("客观题", heading(StudentStart.waitShows(work, "1.单选题")));
        assertEquals("主观题", heading(StudentStart.waitShows(work, "1.主观题")));
    }

    /** The kind heading the question row that holds view. */
    private static String heading(View view) {
        while (view.findViewById(R.id.tv_studentQuestion_tittle) == null) view = (View) view.getParent();
        return ((TextView) view.findViewById(R.id.tv_studentQuestion_tittle)).getText().toString();
    }

    /** The 我的 tab's header shows the clouds from the stand-in, and the education VIP's pay hint clear of the scan icon. */
    @Test
    public void myTabHeaderShowsCloudsAndTheVipHint() throws Exception {
        Activity main = signInAsParent();
        // the tab shows the hint from the VIP answer that sign-in asked for, when it opens after that answer
        TestApp.waitFor(() -> net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper.getReEiVIP() != null);
        StudentStart.tap(main, "我的");
        View clouds = StudentStart.waitShows(main, "云朵：120");
        assertTrue(clouds.isShown());
        StudentStart.waitShows(main, "开通教育会员，可使用全部功能");
        // the scan icon stands clear of the hint's 立即开通
        Rect pay = new Rect();
        Rect scan = new Rect();
        StudentStart.waitShows(main, "立即开通").getGlobalVisibleRect(pay);
        StudentStart.shown(main.getWindow().getDecorView(), R.id.iv_scan).getGlobalVisibleRect(scan);
        assertFalse(Rect.intersects(pay, scan));
    }

    /** The header's 立即开通 opens the education VIP page; 立即开通 there lists the packages, and paying the second one orders it for the child. */
    @Test
    public void vipBuyOrdersTheChosenPackage() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "我的");
        StudentStart.tap(StudentStart.waitShows(main, "立即开通"));
        Activity buy = StudentStart.next(EducationVipBuyActivity.class);
        StudentStart.waitShows(buy, "学习报告");
        buy.findViewById(R.id.tv_education_buy).performClick();
        StudentStart.tap(StudentStart.waitShows(buy, "季卡"));
        assertEquals("¥80.00", ((TextView) buy.findViewById(R.id.tv_educationBuy_payPrice)).getText().toString());
        StudentStart.tap(buy, "购买服务");
        StudentStart.tap(StudentStart.waitShows(buy, "支付宝付款"));
        // the stand-in's pay app ends unpaid, as a user who cancels: the page's own message
        TestApp.waitFor(() -> "您已经取消支付。".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = TestApp.lastRequest("/pay/createOrder").getJSONObject("fields");
        assertEquals("op2", order.getString("priceId"));
        assertEquals("1002", order.getString("studentId"));
    }

    /** 设置 → 账号与安全 → 绑定邮箱: a malformed address gets the form's message; a good one is sent and the activation page opens. */
    @Test
    public void bindEmailSendsTheAddress() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "我的");
        // as a finger scrolls the 我的 list down to its last row
        View row = StudentStart.waitShows(main, "我的家人");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        ((RecyclerView) row).scrollToPosition(((RecyclerView) row).getAdapter().getItemCount() - 1);
        StudentStart.tap(StudentStart.waitShows(main, "设置"));
        Activity setting = StudentStart.next(SettingActivity.class);
        StudentStart.tap(StudentStart.waitShows(setting, "账号与安全"));
        Activity safe = StudentStart.next(PersonInformationSafeActivity.class);
        safe.findViewById(R.id.bindemail).performClick();
        Activity bind = StudentStart.next(BindEmailActivity.class);
        ((TextView) bind.findViewById(R.id.bind_email)).setText("lxm@");
        StudentStart.tap(StudentStart.waitShows(bind, "下一步"));
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        ((TextView) bind.findViewById(R.id.bind_email)).setText("lxm@example.com");
        Thread.sleep(450); // the button takes one tap per 400 ms of the wall clock
        StudentStart.tap(StudentStart.waitShows(bind, "下一步"));
        StudentStart.started(BindEmailActivateActivity.class);
        assertEquals("lxm@example.com", TestApp.lastRequest("/system/sendBindEmailByEmail").getJSONObject("fields").getString("email"));
    }

    /** 我的家人 lists the current child's family, the parent's own row first. */
    @Test
    public void myFamilyListsTheChildsFamily() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "我的");
        StudentStart.tap(StudentStart.waitShows(main, "我的家人"));
        Activity family = StudentStart.next(MyFamilyActivity.class);
        StudentStart.waitShows(family, "李小明的家庭");
        StudentStart.waitShows(family, "爸爸（我）");
        // the parent's own row (listed last by the stand-in) comes first
        assertEquals("1003", ((FamilyTiesAdapter) ((XLRecyclerView) family.findViewById(R.id.relative_items)).getAdapter()).getItem(0).getUserId());
        assertEquals("1002", TestApp.lastRequest("/family/getFamilyTies").getJSONObject("fields").getString("studentId"));
    }

    /** The centre + lists the synced shortcuts without a request; 成长日志 opens its transfer page, which opens publishing. */
    @Test
    public void shortcutMenuOpensTheGrowthTransferPage() throws Exception {
        Activity main = signInAsParent();
        main.findViewById(R.id.nav_main_add).performClick();
        Activity menu = StudentStart.next(XLShortMenuActivity.class);
        StudentStart.waitShows(menu, "健康记录");
        StudentStart.tap(StudentStart.waitShows(menu, "成长日志"));

        Activity transfer = StudentStart.next(TransferPageActivity.class);
        assertEquals("成长日志", ((TextView) transfer.findViewById(R.id.tv_transfer_title)).getText().toString());
        StudentStart.tap(StudentStart.waitShows(transfer, "发布成长日志"));
        assertEquals(GrowUpPublishActivity.class.getName(), StudentStart.started(GrowUpPublishActivity.class).getComponent().getClassName());
    }

    /** 李小明 has picked no sport yet: publishing's 行为 still holds the sports group, and a sport added there joins it. */
    @Test
    public void sportAddedWhileNoneIsPickedJoinsTheSportsGroup() throws Exception {
        signInAsParent();
        Activity publish = StudentStart.open(new Intent(RuntimeEnvironment.getApplication(), GrowUpPublishActivity.class));
        publish.findViewById(R.id.tv_publish_action).performClick();
        BehaviorActivity screen = StudentStart.next(BehaviorActivity.class);
        XLRecyclerView list = screen.findViewById(R.id.rv_behavior_action);
        TestApp.waitFor(() -> list.getAdapter() instanceof BehaviorAdapter && !((BehaviorAdapter) list.getAdapter()).getData().isEmpty());
        assertEquals(2, ((BehaviorAdapter) list.getAdapter()).getData().size());
        List<BehaviorModel.InterestsBean> sports = ((BehaviorAdapter) list.getAdapter()).getItem(0);
        assertTrue(sports.isEmpty());

        screen.onBehaviorAddClick("跳绳", "1");
        TestApp.waitFor(() -> sports.size() == 1);
        assertEquals("跳绳", sports.get(0).getActionName());
    }

    /** 学习大数据's child switch shows on screen and lists both children; picking the other one tells the server and makes it current. */
    @Test
    public void learnRecordSwitchesToTheOtherChild() throws Exception {
        Activity main = signInAsParent();
        main.findViewById(R.id.title_right_text).performClick();
        Activity record = StudentStart.next(LearnRecordActivity.class);
        // the switch shows its image, and the child's title reads dark on the light header
        ImageView change = (ImageView) StudentStart.waitOnScreen(record, StudentStart.id(R.id.iv_change_child));
        assertNotNull(change.getDrawable());
        TextView title = (TextView) StudentStart.waitOnScreen(record, StudentStart.containing("今日称号"));
        assertNotEquals(Color.WHITE, title.getCurrentTextColor());
        StudentStart.tap(change);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StudentStart.tap(dialog.getWindow().getDecorView(), "李小红");
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals("1106", TestApp.lastRequest("/family/switchCurrentKid").getJSONObject("fields").getString("studentId"));
        assertEquals("1106", LoginManager.getInstance().getCurChild().getStudentId());
    }

    /** The practice center's 英语口语 lists the spoken-English topics right under the bar that names the child. */
    @Test
    public void spokenEnglishListsTheTopics() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "练习中心");
        XLRecyclerView tiles = (XLRecyclerView) StudentStart.waitOnScreen(main, StudentStart.id(R.id.recycler_subCenter_list));
        tiles.getRecyclerView().scrollToPosition(tiles.getAdapter().getItemCount() - 1);
        StudentStart.tap(main, "英语口语");
        Activity topics = StudentStart.next(main);
        StudentStart.waitShows(topics, "常用英语口语| 李小明");
        View topic = StudentStart.waitShows(topics, "Greetings");
        int[] at = new int[2];
        topic.getLocationOnScreen(at);
        assertTrue(at[1] < topics.getWindow().getDecorView().getHeight() / 4);
    }

    /** 智能辅导 for a non-member parent ends on the member offer, whose white title sits on its blue bar. */
    @Test
    public void smartCoachOfferTitleIsReadable() throws Exception {
        Activity main = signInAsParent();
        StudentStart.tap(main, "练习中心");
        StudentStart.tap(main, "智能辅导");
        StudentStart.next(net.fenrezo.app.learnrecord.activity.ParentCreateSmartQuestionActivity.class);
        Activity offer = StudentStart.next(net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity.class);
        TextView title = (TextView) StudentStart.waitShows(offer, "智能辅导会员");
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(0xFF3F98D7, ((android.graphics.drawable.ColorDrawable) offer.findViewById(R.id.lr_title_bar).getBackground()).getColor());
    }

    static Activity signInAsParent() throws Exception {
        LoginManager.getInstance().logout();
        // a fresh process: no screen of an earlier test class is still open
        ActivityCollector.getActivityStack().clear();
        Activity login = StudentStart.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        StudentStart.signIn(login, "1003", "secret");
        Activity main = StudentStart.next(MainActivity.class);
        StudentStart.waitShows(main, "我的");
        return main;
    }
}
