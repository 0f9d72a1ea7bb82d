/*
 * Checks two BaseApi request flows end to end. Opening a red envelope starts the screen registered
 * for the open-envelope route and passes the parsed envelope as a route parameter. A file upload
 * runs as three calls in order (init, one block upload, complete), and each call's reply is fed
 * into the next one. The shared result slot is cleared before each new call so that every wait
 * observes only that call's reply.
 */
package net.fenrezo.commons.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.router.XLRouteHelper;
import net.fenrezo.commons.router.XLRouteManager;
import net.fenrezo.commons.upload.helper.BlockUploadHelper;
import net.fenrezo.xuelets.TestApp;

/** BaseApi's requests: a red envelope opened by route, and a block upload joined by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseApiTest {

    public static class EnvelopeScreen extends Activity {
    }

    private Application app;
    /**
     * Shared callback slot: success stores the ResultJson and failure stores the error string, so
     * a non-null value means the last request has finished either way.
     */
    private final Object[] result = new Object[1];

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    @Test
    public void serversEnvelopeOpensTheOpenEnvelopeRoute() throws Exception {
        // The route has to be registered before getRedEnvelope runs; otherwise the started intent
        // could not name EnvelopeScreen as its component.
        XLRouteManager.getInstance().addRoute(XLRouteHelper.ROUTE_MONEY_OPEN_RED, EnvelopeScreen.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RedEnvelopeUtils.getRedEnvelope(host, 13);
        Intent[] opened = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the captured
        // intent is checked first and a later poll that returns null cannot overwrite it.
        TestApp.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(host).getNextStartedActivity()) != null);

        assertEquals(EnvelopeScreen.class.getName(), opened[0].getComponent().getClassName());
        // The envelope travels as a JSON string under PARAM_MONEY_DTO and is parsed back into
        // M_RedEnvelope here.
        M_RedEnvelope envelope = JSON.parseObject(XLRouteHelper.getParam(opened[0]).get(RedEnvelopeUtils.PARAM_MONEY_DTO), M_RedEnvelope.class);
        assertEquals("re-5001", envelope.redEnvelopeId);
        // The action type 13 passed above reaches the getOne request as the string field "13".
        assertEquals("13", TestApp.lastRequest("/redenvelope/getOne").getJSONObject("fields").getString("actionType"));
        // The action type also serves as a key into the global temp variables, and nothing may
        // remain stored under it once the route has opened.
        assertNull(net.fenrezo.android.common.base.XLGlobalManager.getInstance().getTempVariable("13"));
    }

    @Test
    public void blockUploadIsJoinedIntoOneFile() throws Exception {
        File file = new File(app.getCacheDir(), "note.txt");
        Files.write(file.toPath(), "a short note to upload".getBytes(StandardCharsets.UTF_8));
        String md5 = MD5Util.md5(file);

        BaseApi.getInstance().uploadInit(file.length(), 1, md5, "3303", callback());
        TestApp.waitFor(() -> result[0] != null);
        ResultJson init = (ResultJson) result[0];
        assertEquals("true", init.getStatus());

        // Clear the slot so the next wait cannot be satisfied by the init reply.
        result[0] = null;
        long[] sent = new long[1];
        // The host and save token returned by init address this block; index 0 is given both as
        // the block number and to getBlock.
        BaseApi.getInstance().upload(init.getHost(), md5, 0, init.getSaveToken(), BlockUploadHelper.getBlock(file, 0),
                new ReqUploadCallBack<ResultJson>() {
                    public void onReqSuccess(ResultJson reply) {
                        result[0] = reply;
                    }

                    public void onReqFailed(String errorMsg) {
                        result[0] = errorMsg;
                    }

                    public void updateProgress(long total, long current) {
                        // Keeps only the latest progress value, which is checked against the file
                        // size afterwards.
                        sent[0] = current;
                    }
                });
        TestApp.waitFor(() -> result[0] != null);
        assertEquals("true", ((ResultJson) result[0]).getStatus());
        // Progress at or past the file length shows that this single block carried the whole note.
        assertTrue(sent[0] >= file.length());

        result[0] = null;
        // Completion takes the whole init reply rather than separate fields.
        BaseApi.getInstance().uploadComplete(init, callback());
        TestApp.waitFor(() -> result[0] != null);
        assertEquals(md5, ((ResultJson) result[0]).getFileKey());
        // The joined file is named by the md5 and the "3303" value passed to uploadInit, and it
        // has to match the original byte count.
        assertEquals(file.length(), new File("stubs/backend/state/files/" + md5 + ".3303").length());
    }

    /**
     * Builds a fresh callback that writes into the shared slot; the upload call uses its own
     * variant because it also tracks progress.
     */
    private ReqCallBack<ResultJson> callback() {
        return new ReqCallBack<ResultJson>() {
            public void onReqSuccess(ResultJson reply) {
                result[0] = reply;
            }

            public void onReqFailed(String errorMsg) {
                result[0] = errorMsg;
            }
        };
    }
}
