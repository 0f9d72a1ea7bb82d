/*
 * Exercises the wallet screen reached through the user/myWallet route, along with the screens it
 * starts: charge and withdrawal details, the school's red envelopes, setting a pay password and
 * opening an envelope. setUp follows the route from a host activity and builds MyWalletActivity
 * from the intent it produced, made visible. Each test then either clicks in that wallet or calls
 * onMenuClick, and builds the next screen from the wallet's next started intent. Request contents
 * are checked through TestApp.lastRequest or by counting TestApp.requestLines.
 */
package net.fenrezo.xuelets.ui.activity.briberymoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneyActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.BriberyMoneySchoolSituationActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.ChargePhoneDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.MyWalletActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.PickMoneyDetailActivity;
import net.fenrezo.xuelets.app.user.wallet.activity.SetPayPasswordActivity;

/** The wallet of "my" page (teacher 1001): its balance, the pay-password check before a withdrawal, a red envelope. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WalletTest {

    /**
     * Built fresh by each setUp from the intent the route produced, so it carries whatever extras
     * the route adds.
     */
    private MyWalletActivity wallet;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        // The route must succeed before the next line pops its intent; if it fails, the intent
        // would be null and the wallet could not be built.
        assertTrue(XLRouteHelper.want("user/myWallet").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // visible() attaches the window, so later lookups through getDecorView and visibility
        // checks see a laid-out screen.
        wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().visible().get();
    }

    /** The balance shows with two decimals; no frozen amount and, as the server says, the good-luck button. */
    @Test
    public void walletShowsItsBalance() throws Exception {
        TextView amount = wallet.findViewById(R.id.tv_amount);
        // The amount is compared only after the wait, since it arrives after the screen is built.
        // The expected text has two decimals.
        TestApp.waitFor(() -> "12.50".equals(amount.getText().toString()));
        assertEquals(View.GONE, wallet.findViewById(R.id.tv_frozen_amount_my_wallet).getVisibility());
        // Waited for rather than asserted at once, because the button's visibility follows a
        // server reply.
        TestApp.waitFor(() -> wallet.findViewById(R.id.bt_hongyun).getVisibility() == View.VISIBLE);
    }

    /** A phone-charge row opens that charge's detail; a withdrawal row opens the withdrawal's. */
    @Test
    public void rowsOpenTheirDetails() throws Exception {
        // Rows are tapped in the inner RecyclerView, which XLRecyclerView wraps.
        RecyclerView list = ((XLRecyclerView) wallet.findViewById(R.id.rv_my_wallet)).getRecyclerView();
        // Waits until the rows are on screen before tapping, since tapping an empty list would
        // find nothing.
        TestApp.waitFor(() -> StudentStart.find(wallet.getWindow().getDecorView(), "话费充值") != null);
        StudentStart.tap(list, "话费充值");
        // The detail screen is built from the intent the tap queued, so it gets whatever extras
        // the wallet row put in.
        Activity charge = Robolectric.buildActivity(ChargePhoneDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> StudentStart.find(charge.getWindow().getDecorView(), "充值成功") != null);
        // The order id sent proves the tapped row's data reached the detail request.
        assertEquals("c-8001", TestApp.lastRequest("/mobileCharge/getChargeDetail").getJSONObject("fields").getString("orderId"));
        assertTrue(StudentStart.find(charge.getWindow().getDecorView(), "13800001003") != null);

        // Reuses the same list. The charge intent was already popped, so the next started intent
        // is the withdrawal's.
        StudentStart.tap(list, "提现");
        Activity draw = Robolectric.buildActivity(PickMoneyDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TestApp.waitFor(() -> StudentStart.find(draw.getWindow().getDecorView(), "提现申请已提交") != null);
        assertEquals("d-7001", TestApp.lastRequest("/drawMoney/getDetail").getJSONObject("fields").getString("drawId"));
    }

    /** The good-luck button opens the school's red envelopes: who got how much, and the unopened count whose first opens. */
    @Test
    public void goodLuckButtonOpensTheSchoolsRedEnvelopes() throws Exception {
        View button = wallet.findViewById(R.id.bt_hongyun);
        TestApp.waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        Activity school = Robolectric.buildActivity(BriberyMoneySchoolSituationActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView count = school.findViewById(R.id.tv_no_open_red_num);
        // Both the unopened count and a received amount must be showing, so the list is loaded
        // before the later checks.
        TestApp.waitFor(() -> "X2".equals(count.getText().toString()) && StudentStart.find(school.getWindow().getDecorView(), "+1.5元") != null);
        assertTrue(StudentStart.find(school.getWindow().getDecorView(), "完成作业") != null);

        school.findViewById(R.id.iv_ico_open).performClick();
        // peek leaves the intent queued; the next line pops it to check its class.
        TestApp.waitFor(() -> shadowOf(school).peekNextStartedActivity() != null);
        assertEquals(BriberyMoneyActivity.class.getName(), shadowOf(school).getNextStartedActivity().getComponent().getClassName());
        // The open icon first asks for the envelope's remaining time, sending the id of the first
        // unopened envelope.
        assertEquals("re-5001", TestApp.lastRequest("/redenvelope/getNotOpenTime").getJSONObject("fields").getString("redEnvelopeId"));
    }

    /** Setting the pay password: two different entries get the screen's message; the same twice is saved. */
    @Test
    public void payPasswordIsSetAfterTwoEqualEntries() throws Exception {
        // The menu option is called directly with a null argument, without opening the menu.
        wallet.onMenuClick("OPTION_EDIT_PAY_PASSWORD", null);
        TestApp.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Activity set = Robolectric.buildActivity(SetPayPasswordActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        TextView first = set.findViewById(R.id.et_pickMoney_pwd);
        TextView repeat = set.findViewById(R.id.et_pickMoney_RepeatPWD);
        first.setText("123456");
        repeat.setText("654321");
        // No button is pressed, so the mismatch message must be triggered by the second field
        // changing.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        first.setText("123456");
        repeat.setText("123456");
        // Waits until the screen is finishing, so the success toast and save request are checked
        // only after the save completes.
        TestApp.waitFor(set::isFinishing);
        assertEquals("支付密码设置完成！", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", TestApp.lastRequest("/payPassword/saveUserPassword").getJSONObject("fields").getString("newPassword"));
    }

    /** Without a pay password a withdrawal first asks for one; password management goes straight to setting it. */
    @Test
    public void withdrawalNeedsAPayPassword() throws Exception {
        wallet.onMenuClick("OPTION_PICK_MONEY", null);
        // The alert is a PopupWindow, so it is looked up from the application's shadow rather than
        // the activity's.
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow alert = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(StudentStart.find(alert.getContentView(), "您的账户存在风险，请先设置支付密码，再进行提现") != null);
        // Dismissed before the next menu call, so the alert does not stay open during it.
        alert.dismiss();

        wallet.onMenuClick("OPTION_EDIT_PAY_PASSWORD", null);
        TestApp.waitFor(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(SetPayPasswordActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opening a red envelope sends its id and shows who sent it and the money the server gives. */
    @Test
    public void openedRedEnvelopeShowsItsMoney() throws Exception {
        M_RedEnvelope envelope = new M_RedEnvelope();
        envelope.redEnvelopeId = "re-5001";
        envelope.createTime = "600000"; // ten minutes left
        // Starts the envelope screen from the wallet. The false argument is passed as it stands.
        BriberyMoneyActivity.show(wallet, envelope, false);
        Activity screen = Robolectric.buildActivity(BriberyMoneyActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().visible().get();
        screen.findViewById(R.id.btn_open_bribery_money).performClick();
        TextView money = screen.findViewById(R.id.tv_amount_bribery_money);
        // The amount is compared only after the wait, since it is filled in from the open
        // request's reply.
        TestApp.waitFor(() -> "0.88".equals(money.getText().toString()));
        assertEquals("王建国", ((TextView) screen.findViewById(R.id.tv_name_bribery_money)).getText().toString());
        assertEquals("re-5001", TestApp.lastRequest("/redenvelope/openOne").getJSONObject("fields").getString("redEnvelopeId"));
    }

    /** An envelope closed while its opening animation runs is not opened afterwards. */
    @Test
    public void envelopeClosedWhileOpeningIsNotOpened() throws Exception {
        M_RedEnvelope envelope = new M_RedEnvelope();
        envelope.redEnvelopeId = "re-5001";
        envelope.createTime = "600000";
        BriberyMoneyActivity.show(wallet, envelope, false);
        ActivityController<BriberyMoneyActivity> screen = Robolectric.buildActivity(BriberyMoneyActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().visible();
        // Counts earlier open requests as a baseline, so the final check does not depend on
        // requests made before the click.
        long opened = TestApp.requestLines().stream().filter(l -> l.contains("/redenvelope/openOne")).count();
        screen.get().findViewById(R.id.btn_open_bribery_money).performClick();
        screen.get().findViewById(R.id.btn_close_bribery_money).performClick();
        // Runs the screen to destroy right after the close click, while its opening may still be
        // pending.
        screen.pause().stop().destroy();
        // Runs main-looper work for two seconds, so any delayed open would have fired before the
        // count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.settle();
        // An equal count means no open request was sent after the close.
        assertEquals(opened, TestApp.requestLines().stream().filter(l -> l.contains("/redenvelope/openOne")).count());
    }
}
