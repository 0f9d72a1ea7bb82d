/*
 * Covers the family screens reached through the route table: the member list, the invite form in
 * its finished and new states, and renaming a member. setUp signs in and builds a RouteTest.Host.
 * The route helper opens routed screens with StudentStart.next, while openInvite builds the invite
 * screen from the host's started intent. The rename dialog is started from a hand-built intent
 * carrying an M_FamilyTies. Each check reads either the screen's views, the latest toast or the
 * last request sent to a path.
 */
package net.fenrezo.xuelets.ui.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.security.Code;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.app.user.personinfo.activity.ChangeRelativeDialogActivity;
import net.fenrezo.xuelets.app.user.personinfo.model.M_FamilyTies;

/** The family screens of the "app" route table (teacher 1001 signed in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FamilyScreensTest {

    /**
     * Rebuilt by every setUp, so started intents never carry over between tests.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    /**
     * Fails if the helper refuses the route; otherwise returns the screen the host started.
     */
    private Activity route(String route) throws Exception {
        assertTrue(XLRouteHelper.want(route).go(host));
        return StudentStart.next(host);
    }

    /** myInfo/family lists the stand-in's family members for the signed-in user. */
    @Test
    public void familyListShowsMembers() throws Exception {
        Activity page = route("myInfo/family");
        assertTrue(page instanceof MyFamilyActivity);
        XLRecyclerView list = page.findViewById(R.id.relative_items);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        // The list request carries the signed-in user's id as the student id.
        assertEquals("1001", TestApp.lastRequest("/family/getFamilyTies").getJSONObject("fields").getString("studentId"));
        assertEquals("我的家庭", ((TextView) page.findViewById(R.id.username_for_family)).getText().toString());
    }

    /**
     * Passes the ties as JSON in the route parameters, next to the student id, so the screen
     * starts in its finished-invite state for the given status.
     */
    private Activity openInvite(String status) throws Exception {
        M_FamilyTies ties = new M_FamilyTies();
        ties.userId = "1028";
        ties.userName = "李强";
        ties.relativeName = "爸爸";
        ties.status = status;
        ties.password = "123456";
        Map<String, String> params = new HashMap<>();
        params.put(InviteFragmentActivity.STUDENT_ID, "1001");
        // Serialised with JsonUtil, so the screen receives the ties as text.
        params.put(InviteFragmentActivity.FAMILY_TIES, JsonUtil.objectToJson(ties));
        assertTrue(XLRouteHelper.want("main/familyInvite", params).go(host));
        return Robolectric.buildActivity(InviteFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A finished invite shows the parent's login; the password row only after an SMS-code invite (status "5"). */
    @Test
    public void finishedInviteShowsPasswordOnlyForSmsCode() throws Exception {
        Activity sms = openInvite("5");
        // In both states the switch is hidden; only the password row depends on the status.
        assertEquals(View.GONE, sms.findViewById(R.id.custom_switch).getVisibility());
        assertEquals(View.VISIBLE, sms.findViewById(R.id.user_password_layout).getVisibility());
        assertEquals("123456", ((TextView) sms.findViewById(R.id.user_password)).getText().toString());
        assertEquals("李强", ((TextView) sms.findViewById(R.id.user_name)).getText().toString());
        // Status "1" hides both the password row and the code-sending row.
        Activity accepted = openInvite("1");
        assertEquals(View.GONE, accepted.findViewById(R.id.user_password_layout).getVisibility());
        assertEquals(View.GONE, accepted.findViewById(R.id.send_verify_layout).getVisibility());
    }

    /** Renaming a member: an empty name gets the form's message; a name is sent with the member's event. */
    @Test
    public void renameSendsNewName() throws Exception {
        M_FamilyTies ties = new M_FamilyTies();
        ties.eventId = "ev-2001";
        ties.relativeName = "妈妈";
        // The dialog is started with a hand-built intent holding the ties as an extra, not through
        // a route.
        Intent intent = new Intent(host, ChangeRelativeDialogActivity.class).putExtra(ChangeRelativeDialogActivity.FAMILY_TIES, ties);
        Activity dialog = Robolectric.buildActivity(ChangeRelativeDialogActivity.class, intent).setup().get();
        assertEquals("请输入对妈妈新的称谓", ((TextView) dialog.findViewById(R.id.tv_change_relative_title)).getText().toString());
        // Clicked while the name field is still empty, so the empty-name message is shown.
        dialog.findViewById(R.id.tv_change_relative_ok).performClick();
        assertEquals("称谓不得为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_relative_name)).setText("外婆");
        Thread.sleep(450); // the screen takes one tap per 400 ms
        // Runs main-looper work so the second click is handled as a separate tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        dialog.findViewById(R.id.tv_change_relative_ok).performClick();
        TestApp.waitFor(dialog::isFinishing);
        JSONObject fields = TestApp.lastRequest("/family/updateMemberName").getJSONObject("fields");
        assertEquals("ev-2001", fields.getString("eventId"));
        assertEquals("外婆", fields.getString("memberName"));
        // A successful rename also sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    /** The invite form: the relation field shows what to choose, an empty relation gets its message; then it looks the parent up and invites by user id. */
    @Test
    public void inviteFormSendsFields() throws Exception {
        // The student id is passed in the route's query string rather than in a parameter map.
        Activity page = route("main/familyInvite?studentId=1001");
        assertTrue(page instanceof InviteFragmentActivity);
        assertEquals("请选择家长的称谓", ((TextView) page.findViewById(R.id.relative_name)).getHint().toString());
        page.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择家长的称谓", ShadowToast.getTextOfLatestToast());

        ImageView codeImage = page.findViewById(R.id.reset_verification_code);
        // Waits for the code image before typing a code, so the code read from Code.getInstance
        // matches the one on screen.
        TestApp.waitFor(() -> codeImage.getDrawable() != null);
        ((TextView) page.findViewById(R.id.relative_name)).setText("妈妈");
        ((EditText) page.findViewById(R.id.target_userid)).setText("2003");
        ((EditText) page.findViewById(R.id.verify_code)).setText(Code.getInstance().getCode());
        page.findViewById(R.id.tv_next).performClick();
        // The name view may not exist until the next step is showing, hence the null check before
        // reading it.
        TestApp.waitFor(() -> page.findViewById(R.id.user_name) != null
                && "张伟".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        JSONObject lookUp = TestApp.lastRequest("/family/getTargetUserInfo").getJSONObject("fields");
        assertEquals("2003", lookUp.getString("targetUserId"));
        assertEquals("妈妈", lookUp.getString("relativeName"));

        // The second next click sends the invite; the switch going away marks the form's finished
        // state.
        page.findViewById(R.id.tv_next).performClick();
        TestApp.waitFor(() -> page.findViewById(R.id.custom_switch).getVisibility() == View.GONE);
        JSONObject invite = TestApp.lastRequest("/family/inviteParent").getJSONObject("fields");
        assertEquals("1001", invite.getString("studentId"));
        assertEquals("2003", invite.getString("targetUserId"));
        assertEquals("妈妈", invite.getString("relativeName"));
    }
}
