/*
 * Drives the old image picker against a fake MediaStore. Two three-byte JPEG files are written in
 * the app's files dir, and their rows are served by a content provider registered under the
 * MediaStore authority. The activity is started for images with a limit of one. collect finds the
 * visible check views, and a second tap past the limit must be refused with a toast. Confirming
 * with the title bar's right text then returns RESULT_OK with exactly one path.
 */
package net.fenrezo.commons.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.commons.R;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.xuelets.TestApp;

/** The old picker lists the phone's images, keeps to the limit and returns the chosen paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLResourceSelectActivityTest {

    @Test
    public void picksImagesUpToTheLimitAndReturnsTheirPaths() throws Exception {
        Application app = TestApp.init();
        File dir = new File(app.getFilesDir(), "DCIM");
        dir.mkdirs();
        // The columns the rows supply: id, file path and modified time. p1 gets 1001 and p2 gets
        // 1002, so p2 is the newer and comes first in the list.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_MODIFIED});
        for (int i = 1; i <= 2; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            // Real files exist at the paths the rows give, so every path the picker returns points
            // at a file.
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            rows.addRow(new Object[]{i, f.getPath(), 1000 + i});
        }
        // Every query the activity sends to this authority gets these rows, whatever URI,
        // projection, selection or order it asks for.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaProvider(rows));

        Intent intent = new Intent(app, XLResourceSelectActivity.class)
                .putExtra("PARAM_SELECT_TYPE", SelectType.IMAGE).putExtra("PARAM_MAX_COUNT", 1);
        ActivityController<XLResourceSelectActivity> c = Robolectric.buildActivity(XLResourceSelectActivity.class, intent).setup();
        XLResourceSelectActivity activity = c.get();
        List<View> checks = new ArrayList<>();
        // The list is cleared before each walk so a retry doesn't count views twice. The wait ends
        // when exactly two visible check views exist, one per row.
        TestApp.waitFor(() -> {
            checks.clear();
            collect(activity.findViewById(R.id.rv_list_resource_select), checks);
            return checks.size() == 2;
        });

        checks.get(0).performClick();  // newest first: p2
        checks.get(1).performClick();  // over the total limit of 1: refused
        assertFalse(checks.get(1).isSelected());
        // The refusal must also show the limit toast, not only leave the view unselected.
        assertEquals("已达到资源选择数量上限", ShadowToast.getTextOfLatestToast());

        // Tapping the title bar's right text confirms the choice and finishes with the chosen
        // paths under PARAM_SELECTED_LIST.
        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> paths = shadowOf(activity).getResultIntent()
                .getStringArrayListExtra(XLResourceSelectActivity.PARAM_SELECTED_LIST);
        assertEquals(1, paths.size());
        // Only the file name is compared, because the directory part comes from the test app's
        // files dir.
        assertEquals("p2.jpg", new File(paths.get(0)).getName());
    }

    /**
     * A depth-first walk that visits each parent before its children, in child index order. It
     * adds every visible view with the check id, so the list follows layout order.
     */
    private static void collect(View v, List<View> out) {
        if (v.getId() == R.id.iv_resource_select && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * A minimal provider: query returns the same cursor for every call and ignores its arguments,
     * and the writes change nothing and report zero rows.
     */
    private static class MediaProvider extends ContentProvider {
        private final Cursor rows;

        MediaProvider(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
