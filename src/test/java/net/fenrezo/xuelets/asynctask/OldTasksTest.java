/*
 * Exercises three request tasks against the test backend. Each test gives the task a listener that
 * stores the parsed reply in the result slot, then starts the task. It spins the main looper with
 * TestApp.waitFor until the slot fills. Last, it reads the request log through TestApp.lastRequest
 * to check the fields that were posted. JUnit makes a new instance for each test, so the slot
 * never carries a reply from one test into another.
 */
package net.fenrezo.xuelets.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.model.re.RE_Praise;
import net.fenrezo.xuelets.model.re.RE_PraiseCircle;

/** The older request tasks: a task posts its params through APIs to the stand-in and hands the parsed reply on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OldTasksTest {

    /**
     * A one-element array lets the anonymous listeners write from their callbacks; null means no
     * reply yet, which is what waitFor polls for.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        TestApp.init();
    }

    @Test
    public void praiseOfAnAnswerSendsItsFieldsAndHandsOnTheReply() throws Exception {
        Task_Praise task = new Task_Praise();
        task.setListener(new Task_Praise.PraiseListener() {
            @Override
            public void onPrePraise() {
            }

            @Override
            public void onPostPraise(RE_Praise entity) {
                result[0] = entity;
            }
        });
        // The asserted fields show the positional params land as userId, answerId and workType for
        // the first, third and fourth; the second, tk, is not asserted.
        task.execute("1001", "tk", "a7", "2");
        // waitFor throws "timed out" if the slot is still empty after 500 rounds of 20 ms, about
        // 10 s.
        TestApp.waitFor(() -> result[0] != null);

        assertTrue(((RE_Praise) result[0]).isSuccess());
        JSONObject fields = TestApp.lastRequest("/workManager/praise").getJSONObject("fields");
        assertEquals("1001", fields.getString("userId"));
        assertEquals("a7", fields.getString("answerId"));
        assertEquals("2", fields.getString("workType"));
    }

    @Test
    public void circlePraiseReadsTheNewCount() throws Exception {
        Task_Praise_For_Circle task = new Task_Praise_For_Circle();
        task.setListener(new Task_Praise_For_Circle.PraiseListener() {
            @Override
            public void onPrePraise() {
            }

            @Override
            public void onPostPraise(RE_PraiseCircle entity) {
                result[0] = entity;
            }
        });
        task.execute("1001", "tk", "p1", "s1");
        TestApp.waitFor(() -> result[0] != null);

        // The praise count comes back as a string, so it is compared with "1" rather than 1.
        assertEquals("1", ((RE_PraiseCircle) result[0]).getPraiseCount());
        assertEquals("p1", TestApp.lastRequest("/circle/praise").getJSONObject("fields").getString("postId"));
    }

    @Test
    public void commonTaskPassesTheRawReplyOnSuccessAndTheEnvelopeOnFailure() throws Exception {
        CommonTask.IListener listener = new CommonTask.IListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                result[0] = response;
            }

            @Override
            public void onFail(RE_Result reply) {
                result[0] = reply;
            }
        };
        JSONObject json = new JSONObject();
        json.put("userId", "1001");
        new CommonTask(listener).execute("circle/uncomment", json);
        TestApp.waitFor(() -> result[0] != null);
        assertTrue(result[0] instanceof String);

        // Clearing the slot is needed, otherwise the second waitFor would pass at once on the
        // first reply.
        result[0] = null;
        new CommonTask(listener).execute("circle/noSuchPath", json);
        TestApp.waitFor(() -> result[0] != null);
        RE_Result failed = (RE_Result) result[0];
        assertFalse(failed.isSuccess());
        // An unknown path comes back as a failure envelope with state "0", which onFail receives
        // instead of onSuccess.
        assertEquals("0", failed.getState());
    }
}
