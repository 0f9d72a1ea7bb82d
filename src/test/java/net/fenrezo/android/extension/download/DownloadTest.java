/*
 * Drives DownLoadRequestActivity and DownloadReceiver through the Robolectric DownloadManager and
 * NotificationManager shadows. open() starts the confirm screen with a URL, a name and a size;
 * clicking confirm enqueues a request, and its index in the shadow is the download id used in the
 * broadcasts. Before a completion or click broadcast, the tests that expect a notice create the
 * target file in the public Downloads directory and mark the request successful, while a request
 * left unfinished posts nothing.
 */
package net.fenrezo.android.extension.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import net.fenrezo.android.extension.R;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class DownloadTest {

    private Context app;

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    /**
     * The size goes under the activity's PARAM_FILE_SIZE constant and the other two under literal
     * keys; setup() brings the screen to resumed.
     */
    private DownLoadRequestActivity open(String url, String name, long size) {
        Intent intent = new Intent(app, DownLoadRequestActivity.class)
                .putExtra("PARAM_FILE_URL", url).putExtra("PARAM_FILE_NAME", name)
                .putExtra(DownLoadRequestActivity.PARAM_FILE_SIZE, size);
        ActivityController<DownLoadRequestActivity> controller = Robolectric.buildActivity(DownLoadRequestActivity.class, intent);
        return controller.setup().get();
    }

    /** Confirming enqueues the file with its extension; the completion broadcast posts a notice that opens it. */
    @Test
    public void downloadIsEnqueuedAndCompletionNotified() throws Exception {
        DownLoadRequestActivity activity = open("http://127.0.0.1:18080/files/report.pdf", "report.pdf", 2048);
        EditText name = activity.findViewById(R.id.et_downLoad_windowFileName);
        // The name field shows the name without its extension; confirm adds the extension back in
        // the title.
        assertEquals("report", name.getText().toString());
        TextView size = activity.findViewById(R.id.tv_downLoad_windowFileSize);
        assertTrue(size.getText().toString().startsWith("文件大小："));

        name.setText("week 1");
        activity.findViewById(R.id.tv_downLoad_windowConfirm).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        DownloadManager.Request request = shadowManager.getRequest(0);
        // The typed name plus the original .pdf extension gives "week 1.pdf", with the space kept.
        assertEquals("week 1.pdf", shadowOf(request).getTitle().toString());
        assertTrue(activity.isFinishing());

        // An empty file under the title's name is created before the broadcast so the receiver
        // finds an existing file.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "week 1.pdf");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // Request 0 is the only one enqueued, so id 0 in the broadcast refers to it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下载完成", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("点击打开文件week 1.pdf", notice.extras.getString(Notification.EXTRA_TEXT));
    }

    /** A download that has not finished posts nothing; a name without an extension takes the url's. */
    @Test
    public void unfinishedDownloadIsNotNotified() {
        // With a null name the screen takes notes.txt from the URL and shows it without the
        // extension as notes.
        DownLoadRequestActivity activity = open("http://127.0.0.1:18080/files/notes.txt", null, 0);
        EditText name = activity.findViewById(R.id.et_downLoad_windowFileName);
        assertEquals("notes", name.getText().toString());
        activity.findViewById(R.id.tv_downLoad_windowConfirm).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request was never marked successful, so the broadcast for id 0 posts no notice.
        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals("notes.txt", shadowOf(shadowOf(manager).getRequest(0)).getTitle().toString());
    }

    /** Tapping the notice of a download looks that download up by the clicked id. */
    @Test
    public void notificationClickNotifiesClickedDownload() throws Exception {
        // The two confirms get ids 0 and 1; only the second gets a file and a successful status.
        open("http://127.0.0.1:18080/files/notes.txt", "notes.txt", 0).findViewById(R.id.tv_downLoad_windowConfirm).performClick();
        open("http://127.0.0.1:18080/files/report.pdf", "report.pdf", 2048).findViewById(R.id.tv_downLoad_windowConfirm).performClick();
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "report.pdf");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(manager).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The click carries id 1 in an array, and the notice names report.pdf, which shows the
        // receiver used the clicked id and not the first download.
        new DownloadReceiver().onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[]{1L}));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("点击打开文件report.pdf", notice.extras.getString(Notification.EXTRA_TEXT));
    }
}
