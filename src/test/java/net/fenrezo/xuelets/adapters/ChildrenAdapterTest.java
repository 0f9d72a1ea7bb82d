/*
 * Checks the older child picker adapter under Robolectric. It builds the adapter over two children
 * and renders row 1 with s2 selected. It then hands that same view back for row 0 to see the
 * selection mark hidden on reuse. Finally it checks the row count for a two-child list and for a
 * null list.
 */
package net.fenrezo.xuelets.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;

/** The older child picker grid: only the selected child carries the mark, also in a reused row; no list, no rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChildrenAdapterTest {

    @Before
    public void setUp() {
        // Each test starts from a freshly initialised base layer on Robolectric's application,
        // which is also the context given to the adapter.
        TestApp.init();
    }

    private static M_Child child(String id, String name) {
        M_Child c = new M_Child();
        c.setStudentId(id);
        c.setStudentName(name);
        return c;
    }

    @Test
    public void marksTheSelectedChildOnly() {
        ChildrenAdapter adapter = new ChildrenAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(child("s1", "小明"), child("s2", "小红")));
        // Position 1 holds s2, so the row rendered next is the selected one.
        adapter.settSelect("s2");
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(1, null, parent);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tvStudentName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivSelected).getVisibility());
        // the same row reused for another child drops the mark
        View reused = adapter.getView(0, row, parent);
        // Comparing the views checks that the adapter hands back the convertView it was given
        // instead of inflating a new row.
        assertEquals(row, reused);
        assertEquals(View.GONE, reused.findViewById(R.id.ivSelected).getVisibility());
        assertEquals(2, adapter.getCount());
        // A null list counts as zero rows rather than throwing.
        assertEquals(0, new ChildrenAdapter(RuntimeEnvironment.getApplication(), null).getCount());
    }
}
