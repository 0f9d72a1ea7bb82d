/*
 * Follows the shortcut menu from its route to its data. The route, started from a plain host
 * activity, must launch XLShortMenuActivity. The menu is then built from that same intent. The
 * test waits until the list adapter has filled from the backend, then expects three rows in the
 * order the backend's answer yields: a large shortcut, a split row and a small shortcut.
 */
package net.fenrezo.android.extension.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class ShortMenuTest {

    /** The route opens the menu, which fetches the shortcuts from the backend and shows their names. */
    @Test
    public void routeOpensMenuWithTheBackendsShortcuts() throws Exception {
        TestApp.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // go returns true when the route was handled. Robolectric only records the launch, so the
        // intent is read back from the host.
        assertTrue(XLRouteHelper.want("xueleapp://short/shortMenu").go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(XLShortMenuActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded activity is not started by Robolectric, so the menu is built here from the
        // same intent to keep its extras.
        XLShortMenuActivity menu = Robolectric.buildActivity(XLShortMenuActivity.class, intent).setup().get();
        ShortMenuAdapter adapter = (ShortMenuAdapter) ((net.fenrezo.android.extension.recycler.XLRecyclerView)
                menu.findViewById(net.fenrezo.android.extension.R.id.rv_list)).getAdapter();
        // The rows arrive after the backend replies. Waiting on the count keeps the asserts from
        // running against an empty list.
        TestApp.waitFor(() -> adapter.getDataSize() == 3);
        // the big shortcut, the divider, the small one
        assertEquals("成长日志", adapter.getItem(0).getName());
        // The divider row is matched by its type, since it has no name to compare.
        assertEquals(XLShortMenuManager.ITEM_TYPE_SPLIT, adapter.getItem(1).type);
        assertEquals("健康记录", adapter.getItem(2).getName());
    }
}
