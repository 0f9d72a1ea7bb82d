package net.fenrezo.commons.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.commons.database.XLDBManager;
import net.fenrezo.commons.database.XLVoiceCache;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.TestApp;

/** The voice cache: a voice is downloaded once, recorded in the database, then served from disk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceCacheTest {
    private static final String URL = "https://files.example/voices/sample1.amr?token=1";

    @Test
    public void voiceIsDownloadedOnceThenServedFromTheCache() throws Exception {
        Application app = TestApp.init();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // room on the card (Robolectric reports none), so no cache cleanup runs beside the download
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        String[] got = new String[2];

        TaskManager.getInstance(app).downLoadVoiceFile(URL, p -> got[0] = p);
        TestApp.waitFor(() -> got[0] != null);
        assertTrue(new File(got[0]).length() > 0);
        XLVoiceCache row = XLDBManager.getInstance(app).queryVoiceCache(MD5Util.md5(Utils.replaceUrl(URL)));
        assertEquals(got[0], row.getVoicePath());

        // Another token, same file: the cached copy answers at once.
        TaskManager.getInstance(app).downLoadVoiceFile(URL.replace("token=1", "token=2"), p -> got[1] = p);
        assertEquals(got[0], got[1]);
    }

    @Test
    public void cleanupOrderIsLeastRecentlyUsedFirst() {
        Application app = TestApp.init();
        XLDBManager db = XLDBManager.getInstance(app);
        for (String md5 : new String[]{"a", "b"}) {
            XLVoiceCache c = new XLVoiceCache();
            c.setVoiceMd5(md5);
            c.setVoicePath("/voices/" + md5);
            c.setCurrentTime(md5.equals("a") ? 100 : 200);
            db.saveCacheVoice(c);
        }
        db.updateVoiceCacheByMd5("a");
        List<XLVoiceCache> order = db.queryIHYVoiceCaches();
        // the database is the process's: rows of other tests stay out of the comparison
        order.removeIf(c -> !"a".equals(c.getVoiceMd5()) && !"b".equals(c.getVoiceMd5()));
        assertEquals("b", order.get(0).getVoiceMd5());
        assertEquals("a", order.get(1).getVoiceMd5());

        db.deleteIHYVoiceCache(order.get(0));
        assertNull(db.queryVoiceCache("b"));
    }
}
