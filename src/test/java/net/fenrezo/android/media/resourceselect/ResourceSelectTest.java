/*
 * Tests two resource-selection screens. The first test resets the permission singleton, grants
 * storage access and opens XLResourceSelectActivity through XLResourceSelectCreator with one
 * picture already chosen. Pressing done should then return that picture's path and the caller's
 * extra. The second opens SelectLessonActivity, waits for the backend's book and units to appear,
 * and checks what a tapped lesson returns.
 */
package net.fenrezo.android.media.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.tools.ResourceUtils;

import net.fenrezo.android.media.resourceselect.activity.SelectLessonActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class ResourceSelectTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestApp.init();
    }

    /** Opened by XLResourceSelectCreator with a picture already chosen, "done" returns the chosen picture's path. */
    @Test
    public void doneReturnsTheChosenPaths() throws Exception {
        // a fresh process, as XLApplication.onCreate starts it, with storage allowed
        Field singleton = RxPermissions.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        // Setting the static field to null lets the following init create the singleton again,
        // bound to this test's application.
        singleton.set(null, null);
        RxPermissions.init(app);
        // The grant is made on the application shadow, so the selector finds both storage
        // permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(app.getFilesDir(), "p.jpg");
        // Creates an empty file, so the chosen path points at a file that exists.
        picture.createNewFile();
        // "e1" is an opaque value that should come back unchanged as PARAM_EXTRA; the single
        // preselected resource is built from the new file's path.
        XLResourceSelectCreator.by(host).selectType(SelectType.IMAGE).extra("e1")
                .selectResList(Collections.singletonList(ResourceUtils.fromPath(picture.getPath()))).go();
        Intent intent = shadowOf(host).getNextStartedActivity();
        XLResourceSelectActivity select = Robolectric.buildActivity(XLResourceSelectActivity.class, intent).setup().get();
        // title_right_text acts as the done button: it sets the result and carries the reselected
        // paths.
        select.findViewById(R.id.title_right_text).performClick();
        ShadowActivity shadow = shadowOf(select);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra(XLResourceSelectActivity.PARAM_RE_SELECTED_LIST);
        assertEquals(Collections.singletonList(picture.getPath()), paths);
        assertEquals("e1", shadow.getResultIntent().getStringExtra("PARAM_EXTRA"));
    }

    /** The lesson list shows the backend's book and units; a tapped lesson is returned. */
    @Test
    public void lessonListShowsTheBooksUnitsAndReturnsTheTappedLesson() throws Exception {
        SelectLessonActivity activity = Robolectric.buildActivity(SelectLessonActivity.class).setup().get();
        RecyclerView units = activity.findViewById(R.id.rv_homework_units);
        // The wait covers both the item count and the child count.
        // findViewHolderForAdapterPosition returns null for rows that have not been laid out yet,
        // so the tap below needs all three rows to exist as views.
        TestApp.waitFor(() -> units.getAdapter().getItemCount() == 3 && units.getChildCount() == 3);
        assertEquals("语文 三年级上册", ((TextView) activity.findViewById(R.id.tv_homework_book)).getText().toString());
        // The subject badge shows the first character of the subject name that appears in the book
        // title.
        assertEquals("语", ((TextView) activity.findViewById(R.id.tv_homework_subject)).getText().toString());
        // Adapter position 2 is the third unit. Its lesson should come back with id l21.
        units.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_unit_lesson).performClick();
        M_LessonUnit lesson = (M_LessonUnit) shadowOf(activity).getResultIntent().getSerializableExtra("PARAM_LESSON");
        assertEquals("l21", lesson.lessonId);
        assertEquals("第3课", lesson.lessonName);
    }
}
