/*
 * Exercises LoginManager's sign-in state and the token-expiry path of a BaseTokenExpiredHandler
 * subclass. The static signIn helpers log a user in through LoginApi and block until the reply is
 * stored, so other tests reuse them as a precondition. setUp signs in user 1001 before each test.
 * tearDown removes the login handler from XLApiManager, so a handler set by one test does not
 * reach the next. The expiry test registers ExpiredHandler, fires a request that raises the expiry
 * alert, and follows that alert to its positive button.
 */
package net.fenrezo.android.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.base.BaseTokenExpiredHandler;
import net.fenrezo.android.common.base.XLHttpCommonParamProvider;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.TestApp;

/** Sign-in state in LoginManager, and sign-out when the server says the token has expired. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {

    /**
     * Empty activity that exists only as the class the handler names as the login screen, so the
     * test can check which activity the sign-out starts.
     */
    public static class Login extends Activity {
    }

    /**
     * Counts how many times logOut runs, so the test can check that one alert leads to exactly one
     * sign-out.
     */
    static class ExpiredHandler extends BaseTokenExpiredHandler {
        int logouts;

        @Override
        public Class<?> getLoginActivityClass() {
            return Login.class;
        }

        @Override
        public void logOut() {
            logouts++;
            // Clears LoginManager's state, so isLogin reads false after the alert is confirmed.
            LoginManager.getInstance().logout();
        }
    }

    /**
     * Request declared against a test base URL and path. The test expects its reply to trigger the
     * token-expiry alert.
     */
    interface ExpiringApi {
        @BaseUrl("https://test.example/")
        @GET("xltest/expired.json")
        XLCall<RE_Result> expired();
    }

    /** Signs user 1001 (a teacher in the stand-in) in as the sign-in screen does, with XLApplication's param provider. */
    public static void signIn() throws Exception {
        signIn("1001");
    }

    /** Signs the stand-in's user userId in as the sign-in screen does, with XLApplication's param provider. */
    public static void signIn(String userId) throws Exception {
        XLApiManager.ready().setCommonParamProvider(new XLHttpCommonParamProvider());
        // The one-element array lets the anonymous callback hand its result back to this method. A
        // non-null entry is the signal the wait loop polls for.
        RE_Login[] reply = new RE_Login[1];
        LoginApi.ready.startLogin(userId, "secret", "1", "android", DeviceUtil.getInstallId())
                .requestV2(null, new ReqCallBackV2<RE_Login>() {
                    @Override
                    public void onReqSuccess(RE_Login result) {
                        // Stores the reply together with the user id and password. This stored
                        // state is what isLogin, getToken and the token field of later requests
                        // read.
                        LoginManager.getInstance().setLoginInfo(result, userId, "secret");
                        reply[0] = result;
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        // Throwing here turns a failed sign-in into a test failure instead of
                        // leaving the reply empty.
                        throw new AssertionError(errorMessage);
                    }
                });
        // Blocks until the callback has stored the reply, so callers are signed in when this
        // method returns.
        TestApp.waitFor(() -> reply[0] != null);
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TestApp.init();
        signIn();
    }

    @After
    public void tearDown() {
        XLApiManager.ready().setLoginHandler(null);
    }

    @Test
    public void signedInUserSendsItsTokenUntilSignOut() throws Exception {
        LoginManager login = LoginManager.getInstance();
        // User 1001 signs in as a teacher with the token token-1001, the values the test backend
        // returns for this id.
        assertTrue(login.isLogin());
        assertTrue(login.isTeacher());
        assertEquals("token-1001", login.getToken());

        boolean[] updated = new boolean[1];
        // updateUserInfo completes asynchronously. The flag set in its callback tells the wait
        // loop that the getUserInfo request is done.
        login.updateUserInfo(user -> updated[0] = true);
        TestApp.waitFor(() -> updated[0]);
        assertEquals("token-1001", TestApp.lastRequest("/member/getUserInfo").getJSONObject("fields").getString("token"));
        assertEquals("1001", TestApp.lastRequest("/member/getUserInfo").getJSONObject("fields").getString("userId"));

        // After logout the token is the empty string. The login record for 1001 can still be
        // looked up, but its status is 0.
        login.logout();
        assertFalse(login.isLogin());
        assertEquals("", login.getToken());
        assertEquals(0, login.getLoginByLoginUserId("1001").getStatus());
    }

    @Test
    public void expiredTokenAlertsOnceThenSignsOutToTheLoginScreen() throws Exception {
        ExpiredHandler handler = new ExpiredHandler();
        XLApiManager.ready().setLoginHandler(handler);
        // A live host activity gives the request a context on which the expiry alert can be shown.
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();

        boolean[] answered = new boolean[1];
        XLApiManager.ready().getApi(ExpiringApi.class).expired().requestV2(host, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                answered[0] = true;
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                answered[0] = true;
            }
        });
        // The alert appears after the reply arrives, so the test polls for the latest dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().startsWith("Please sign in again"));

        // A second expiry notice while the alert is showing must not raise another dialog, so the
        // latest dialog is still the same object.
        handler.handleTokenExpired("again");
        assertSame(alert, ShadowDialog.getLatestDialog());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, which includes logOut
        // and starting the login activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, handler.logouts);
        assertFalse(LoginManager.getInstance().isLogin());
        // The login screen is started from the application, using the class returned by
        // getLoginActivityClass.
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
