/*
 * Opens DocumentPreviewActivity on files written to the app's files directory, passing their path
 * and length as strings in a QUERY_PARAMS map. A text file should show its name and its content,
 * and a zip should show the button that hands the file to another app. allText gathers the text of
 * every TextView under a view, so the content check does not depend on which view the preview uses
 * to show it.
 */
package net.fenrezo.android.extension.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.extension.R;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class DocumentPreviewTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    private DocumentPreviewActivity open(File file) {
        // Both values go into one HashMap, which is put into the intent as a single Serializable
        // extra; the length is passed as decimal text.
        HashMap<String, String> params = new HashMap<>();
        params.put("PARAM_FILE_URL", file.getPath());
        params.put("PARAM_FILE_SIZE", String.valueOf(file.length()));
        Intent intent = new Intent(app, DocumentPreviewActivity.class).putExtra("QUERY_PARAMS", params);
        return Robolectric.buildActivity(DocumentPreviewActivity.class, intent).setup().get();
    }

    private static File write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a newline;
     * views that are neither a TextView nor a ViewGroup add nothing.
     */
    private static String allText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** A local text document opens in place: its name and its content show. */
    @Test
    public void localTextDocumentIsShown() throws Exception {
        File file = write(new File(app.getFilesDir(), "plan.txt"), "第一课：认识分数");
        DocumentPreviewActivity activity = open(file);
        assertEquals("plan.txt", ((TextView) activity.findViewById(R.id.tv_docPreview_name)).getText().toString());
        assertTrue(allText(activity.findViewById(R.id.fl_docPreview_content)).contains("第一课：认识分数"));
    }

    /** A type the preview cannot show offers another app instead. */
    @Test
    public void unsupportedTypeOffersOtherApp() throws Exception {
        // The .zip name is what sets this case apart from the text case; the two-byte content only
        // gives the file a nonzero length.
        File file = write(new File(app.getFilesDir(), "data.zip"), "PK");
        DocumentPreviewActivity activity = open(file);
        assertEquals("用其他应用打开", ((TextView) activity.findViewById(R.id.btn_docPreview_previewBtn)).getText().toString());
    }
}
