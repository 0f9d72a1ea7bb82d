/*
 * Checks XLBaseFragment.isViewEmpty under a plain Application with four inputs: null, a bare
 * Object, a new TextView and the same TextView after setText; only the last counts as not empty.
 */
package net.fenrezo.xuelets.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older base fragment's empty-text rule: null, no getText() and empty text count as empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLBaseFragmentTest {

    @Test
    public void viewEmptyRule() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        assertTrue(XLBaseFragment.isViewEmpty(null));
        assertTrue(XLBaseFragment.isViewEmpty(new Object()));
        // A new TextView has empty text, so it counts as empty until 作业 is set.
        assertTrue(XLBaseFragment.isViewEmpty(text));
        text.setText("作业");
        assertFalse(XLBaseFragment.isViewEmpty(text));
    }
}
