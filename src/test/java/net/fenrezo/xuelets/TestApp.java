package net.fenrezo.xuelets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.fenrezo.android.common.base.XLHttpCommonParamProvider;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.data.MMKVHelper;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.ensentol.XLEnSentContext;

/**
 * The base layer set up as XLApplication.onCreate does, as far as its classes are in the build (tests use
 * XLApplication once it is). Calling init again on the same files dir is a restart of the app.
 */
public final class TestApp {

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        XLApp.init(app);
        MMKVHelper.init(app);
        SettingUtil.setAppType("1");
        XLLibCoreUtils.init();
        org.xutils.x.Ext.init(app);
        net.fenrezo.commons.common.BaseApi.init(app);
        XLApiManager.ready().baseUrl(ConfigManager.DEFAULT_HOST);
        XLApiManager.ready().setCommonParamProvider(new XLHttpCommonParamProvider());
        XLApiManager.ready().addHeader("appType", ConfigManager.getAppType());
        XLApiManager.ready().addHeader("deviceId", DeviceUtil.getInstallId());
        // the route tables that are in the build, as BusinessHelper.initRoute registers them
        XLRouteManager.getInstance().initLocalRouteModule("app", "app_challenge", "app_englishspeak", "app_growup",
                "app_homework", "app_im", "app_learnrecord", "app_magicwork", "app_oa", "app_schoolmanage", "app_space",
                "app_user", "woshizaixian", "xllibextension", "xllibhardwrite");
        // as XLApplication.initXLEnSentContext does
        XLEnSentContext.init(app).setXlEnSentInfoListener(new XLEnSentContext.XLEnSentInfoListener() {
            @Override
            public String getToken() {
                return LoginManager.getInstance().getToken();
            }

            @Override
            public String getUserId() {
                return LoginManager.getInstance().getUserId();
            }

            @Override
            public boolean isParent() {
                return LoginManager.getInstance().isParent();
            }

            @Override
            public boolean isChild() {
                return LoginManager.getInstance().isStudent();
            }
        });
        return app;
    }

    /**
     * A photo in the phone's gallery, where the app's pickers look (the media store's images): a JPEG under DCIM/Camera
     * that a media provider lists, as on a phone with one picture.
     */
    public static File putPhoto() throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File photo = new File(dir, "IMG_20251214_0800.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 170, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.photo = photo;
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        return photo;
    }

    /** The media store of a phone with one photo and no video. */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection
                    : new String[] {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (photo == null || !uri.getPath().contains("images")) return cursor;
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case MediaStore.MediaColumns._ID: row[i] = 1; break;
                    case MediaStore.MediaColumns.DATA: row[i] = photo.getPath(); break;
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[i] = photo.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = photo.getName(); break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[i] = "image/jpeg"; break;
                    case MediaStore.MediaColumns.SIZE: row[i] = photo.length(); break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the main looper (where replies arrive) until done, at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Waits until the app's requests are answered and their answers handled on the main thread, so that none is
     * handled while the next test's application is being set up.
     */
    public static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) org.robolectric.util.ReflectionHelpers.getField(XLApiManager.ready(), "okHttpClient")).dispatcher();
        for (int i = 0; i < 3; i++) {
            for (int wait = 0; wait < 1000 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; wait++) Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The backend stand-in's request log, a JSON object a line; whole lines only, as the stand-in may be writing the last. */
    public static List<String> requestLines() throws java.io.IOException {
        String log = new String(Files.readAllBytes(Paths.get("stubs/backend/state/requests.jsonl")), StandardCharsets.UTF_8);
        int end = log.lastIndexOf('\n');
        return end < 0 ? new java.util.ArrayList<>() : java.util.Arrays.asList(log.substring(0, end).split("\n"));
    }

    /** The backend stand-in's log entry of the last request whose path ends with pathEnd: method, path, fields, files. */
    public static JSONObject lastRequest(String pathEnd) throws Exception {
        List<String> lines = requestLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            JSONObject entry = JSONObject.parseObject(lines.get(i));
            if (entry.getString("path").endsWith(pathEnd)) return entry;
        }
        throw new AssertionError("no request to " + pathEnd);
    }
}
