/*
 * Runs XLApiManager calls with both callback styles, sending through CommonApi or through a
 * TestApi built by getApi. callback() records the outcome in the result, failure and onMain
 * fields, and await() waits until result or failure is set, then asserts the callback ran on the
 * main looper. Each test covers one path: a parsed reply with the fields sent, error replies and a
 * refused connection, token expiry passed to the login handler, signing of GET parameters, and
 * dropping the reply when the owning activity is destroyed. A test clears a field itself before it
 * waits on that field again.
 */
package net.fenrezo.android.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.model.RE_FeedBackTypes;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;
import net.fenrezo.xuelets.TestApp;

/** API calls through XLApiManager against the backend stand-in, answered on the main thread of a live owner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLApiManagerTest {

    /** Replies the stand-in serves from stubs/backend/files/xltest; "query" has none, so it answers state "0". */
    interface TestApi {
        @BaseUrl("https://test.example/")
        @GET("xltest/query")
        XLCall<RE_Result> query(@Param(value = "page", isQueryPath = true) String page, @Param("word") String word);

        @BaseUrl("https://test.example/")
        @GET("xltest/error.json")
        XLCall<RE_Result> error();

        @BaseUrl("https://test.example/")
        @GET("xltest/expired.json")
        XLCall<RE_Result> expired();
    }

    private TestApi api;
    private ActivityController<FragmentActivity> owner;
    /**
     * Holds whatever onReqSuccess delivered; typed Object so one field serves every reply type.
     */
    private Object result;
    private String failure;
    /**
     * Whether the last callback ran on the main looper; await() asserts it.
     */
    private boolean onMain;

    @Before
    public void setUp() {
        TestApp.init();
        api = XLApiManager.ready().getApi(TestApi.class);
        // This activity is the owner passed to requestV2; its lifecycle decides whether the reply
        // is still delivered.
        owner = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    private <T> ReqCallBackV2<T> callback() {
        return new ReqCallBackV2<T>() {
            @Override
            public void onReqSuccess(T value) {
                onMain = Looper.myLooper() == Looper.getMainLooper();
                result = value;
            }

            @Override
            public void onReqFailed(String message, String code) {
                onMain = Looper.myLooper() == Looper.getMainLooper();
                // Stored as message|code; for example "Wrong password" with code 1001 gives "Wrong
                // password|1001", and a null part becomes the text null.
                failure = message + "|" + code;
            }
        };
    }

    private void await() throws InterruptedException {
        TestApp.waitFor(() -> result != null || failure != null);
        assertTrue(onMain);
    }

    @Test
    public void commonApiReplyArrivesParsedWithTheParamsSent() throws Exception {
        // The two booleans and the int reach the server as the strings true, false and 7, as the
        // field asserts below show.
        CommonApi.ready.feedBackTypes(true, false, 7).requestV2(owner.get(), callback());
        await();
        RE_FeedBackTypes types = (RE_FeedBackTypes) result;
        assertEquals(4, types.wrapper.size());
        assertEquals("1", types.wrapper.get(0).code);
        JSONObject fields = TestApp.lastRequest("/openapi/feedback/types").getJSONObject("fields");
        assertEquals("true", fields.getString("hasAudio"));
        assertEquals("false", fields.getString("hasSolution"));
        assertEquals("7", fields.getString("questionType"));
    }

    @Test
    public void errorEnvelopeAndRefusedConnectionArriveAtTheErrorPath() throws Exception {
        api.error().requestV2(owner.get(), callback());
        await();
        assertEquals("Wrong password|1001", failure);
        // Cleared so the next wait cannot end on the previous failure.
        failure = null;
        // The plain ReqCallBack gets only the message, without the code, and does not record
        // onMain, so this path waits directly instead of using await().
        api.error().request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result value) {
                result = value;
            }

            @Override
            public void onReqFailed(String message) {
                failure = message;
            }
        });
        TestApp.waitFor(() -> result != null || failure != null);
        assertEquals("Wrong password", failure);

        failure = null;
        // The server address property is pointed at port 1 on localhost so the connection is
        // refused, and the finally block restores it, or clears it if it was unset, whether or not
        // the call fails.
        String server = System.getProperty(BackendInterceptor.PROPERTY);
        System.setProperty(BackendInterceptor.PROPERTY, "http://127.0.0.1:1");
        try {
            CommonApi.ready.getWhiteList().requestV2(owner.get(), callback());
            await();
        } finally {
            if (server == null) System.clearProperty(BackendInterceptor.PROPERTY);
            else System.setProperty(BackendInterceptor.PROPERTY, server);
        }
        // The refused connection arrives with an empty message and the network error code.
        assertEquals("|" + ReqCallBackV2.CODE_NETWORK_ERROR, failure);
        assertNull(result);
    }

    @Test
    public void expiredTokenReachesTheLoginHandlerOnTheMainThread() throws Exception {
        List<String> expired = new ArrayList<>();
        // The handler is installed on the shared manager, so it is removed in finally to keep it
        // from reaching other tests.
        XLApiManager.ready().setLoginHandler(new TokenInterceptor.ILoginHandler() {
            @Override
            public void handlePermission(String usable) {
            }

            @Override
            public void handleTokenExpired(String msg) {
                expired.add((Looper.myLooper() == Looper.getMainLooper()) + " " + msg);
            }
        });
        try {
            api.expired().requestV2(owner.get(), callback());
            await();
        } finally {
            XLApiManager.ready().setLoginHandler(null);
        }
        // The handler runs once, on the main looper, with the message; the callback still fails,
        // with a null code.
        assertEquals("[true Please sign in again]", expired.toString());
        assertEquals("Please sign in again|null", failure);
    }

    @Test
    public void getSendsQueryPathParamsPlainAndTheRestSigned() throws Exception {
        api.query("2", "tree").requestV2(owner.get(), callback());
        await();
        JSONObject request = TestApp.lastRequest("/xltest/query");
        assertEquals("GET", request.getString("method"));
        JSONObject fields = request.getJSONObject("fields");
        assertEquals("2", fields.getString("page"));
        assertEquals("tree", fields.getString("word"));
        // Sign is added among the fields, while page and word still arrive with the values passed
        // in.
        assertTrue(fields.containsKey("Sign"));
    }

    @Test
    public void replyIsDroppedOnceTheOwnerIsDestroyed() throws Exception {
        // The owner is destroyed right after the send; once the call finishes it must be canceled
        // and neither callback field may be set.
        XLCall<RE_FeedBackTypes> call = CommonApi.ready.feedBackTypes(false, false, 1).requestV2(owner.get(), callback());
        owner.pause().stop().destroy();
        TestApp.waitFor(call::isFinished);
        assertTrue(call.isCanceled());
        assertNull(result);
        assertNull(failure);
    }
}
