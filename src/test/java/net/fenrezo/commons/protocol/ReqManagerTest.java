/*
 * Runs the old request layer end to end and checks four things: a POST reply parsed into the
 * callback's generic type and kept in the disk cache, a request that ends in onReqFailed with the
 * server's message, a list reply parsed element by element, and a file download that reports
 * progress. Each asynchronous test stores its outcome in the one-slot result array and then polls
 * TestApp.waitFor until the slot is non-null. The first test clears the slot between its two
 * waits.
 */
package net.fenrezo.commons.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DiskCacheHelper;
import net.fenrezo.xuelets.TestApp;

/** The old layer's protocol: ReqEnum requests to the backend stand-in, typed replies, the reply cache, downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReqManagerTest {

    /**
     * The reply type is picked from the callback's type argument, so the field must be named after
     * the reply's JSON key "time", as the list test's items also show.
     */
    public static class RE_Time extends RE_Result {
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    private Application app;
    /**
     * A one-element array so the anonymous callbacks can write to it. It holds a reply object, an
     * error string or a file, and null means no answer has come yet, which every wait checks.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    @Test
    public void replyIsReadIntoTheCallbacksTypeAndKeptForTheCache() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "1001");
        // The value of this parameter is appended to the action name to make the disk cache key
        // read back below: actionName + "1001".
        params.addBodyParameter(ReqManager.CACHE_KEY_PARAM, "1001");
        ReqManager.getInstance(app).sendRequest(ReqEnum.URL_GETTIME_POST, new ReqCallBack<RE_Time>() {
            @Override
            public void onReqSuccess(RE_Time reply) {
                result[0] = reply;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        }, params, true);
        // onReqFailed also fills the slot, so a failure ends the wait too and then shows up as a
        // ClassCastException at the RE_Time cast instead of a timeout.
        TestApp.waitFor(() -> result[0] != null);

        assertEquals("1797292800000", ((RE_Time) result[0]).getTime());
        // lastRequest returns the recorded body of the call to that path, with the body parameters
        // under "fields".
        assertEquals("1001", TestApp.lastRequest("/system/getTime").getJSONObject("fields").getString("userId"));
        // Cleared so the next wait lasts until the cache callback answers, instead of passing at
        // once on the earlier reply.
        result[0] = null;
        // Same key as the request built, actionName plus "1001"; the callback's RE_Time type
        // argument decides how the cached entry is read back.
        DiskCacheHelper.getCache(ReqEnum.URL_GETTIME_POST.actionName + "1001", new DiskCacheHelper.ICallBack<RE_Time>() {
            @Override
            public void onGetCache(RE_Time cached) {
                result[0] = cached.getTime();
            }
        });
        TestApp.waitFor(() -> result[0] != null);
        assertEquals("1797292800000", result[0]);
    }

    @Test
    public void failedEnvelopeGoesToOnReqFailedWithItsMessage() throws Exception {
        // The three-argument overload with empty params; the message asserted below reaches
        // onReqFailed, not onReqSuccess.
        ReqManager.getInstance(app).sendRequest(ReqEnum.URL_END, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result reply) {
                result[0] = reply;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        }, new RequestParams());
        TestApp.waitFor(() -> result[0] != null);

        // The slot's value is the assertion message, so a failure shows what arrived; a reply
        // object in place of a string fails at the cast.
        assertTrue(String.valueOf(result[0]), ((String) result[0]).startsWith("the backend stand-in has no reply"));
    }

    @Test
    public void listRepliesAreReadElementByElement() {
        // An anonymous subclass keeps List<RE_Time> in its generic superinterface, where it
        // survives erasure and can be read from the class; no request is sent.
        TypeInfo type = ReqCallbackUtils.getCallbackGenericType(new ReqCallBack<List<RE_Time>>() {
            public void onReqSuccess(List<RE_Time> reply) {
            }

            public void onReqFailed(String errorMsg) {
            }
        }.getClass());
        // The TypeInfo's element type turns each array item into an RE_Time: two items, "t1" and
        // "t2", so index 1 gives "t2".
        List<RE_Time> list = ReqHelper.parseHttpResult(type, "[{\"time\":\"t1\"},{\"time\":\"t2\"}]");

        assertEquals(List.class, type.getRawType());
        assertEquals("t2", list.get(1).getTime());
    }

    @Test
    public void loadFileDownloadsWithProgress() throws Exception {
        File target = new File(app.getCacheDir(), "app.apk");
        long[] loaded = new long[1];
        ReqManager.getInstance(app).loadFile("https://files.example/update/app-6.0.0.apk", target.getPath(), false, true,
                new Callback.ProgressCallback<File>() {
                    public void onWaiting() {
                    }

                    public void onStarted() {
                    }

                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Keeps the latest progress value; the last assertion checks it reached
                        // the full length of the downloaded file.
                        loaded[0] = current;
                    }

                    public void onSuccess(File file) {
                        result[0] = file;
                    }

                    public void onError(Throwable ex, boolean isOnCallback) {
                        result[0] = ex;
                    }

                    public void onCancelled(CancelledException cex) {
                    }

                    public void onFinished() {
                    }
                });
        // onError also fills the slot, so a failed download ends the wait and the Throwable then
        // fails the equality with the target file.
        TestApp.waitFor(() -> result[0] != null);

        assertEquals(target, result[0]);
        assertEquals(new File("stubs/backend/files/update/app-6.0.0.apk").length(), target.length());
        assertEquals(target.length(), loaded[0]);
    }
}
