/*
 * Robolectric tests for the magic store screen and the app-detail dialog it opens. The first test
 * goes through the store's list: it waits for the rows, checks the status texts, taps a row and
 * then finds the detail fragment, which is a child of the activity's first fragment. The second
 * test shows the dialog directly for a type "C" app and checks the carousel that replaces the
 * plain picture row. Results are awaited with TestApp.waitFor throughout, because list data and
 * detail data load asynchronously.
 */
package net.fenrezo.xuelets.ui.activity.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MagicStoreActivity;
import net.fenrezo.xuelets.magicwork.fragment.MagicStoreAppDetailDialogFragment;

/** The magic store that the main screen opens (teacher 1001 signed in): the bought apps and an app's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicStoreTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /**
     * Waits until RecyclerView has laid out a holder for the position, then looks it up again,
     * because the polling lambda cannot return the holder. An unbound position never satisfies the
     * wait.
     */
    private static RecyclerView.ViewHolder row(XLRecyclerView list, int position) throws InterruptedException {
        RecyclerView recycler = list.getRecyclerView();
        TestApp.waitFor(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** The store lists the apps the stand-in says were bought; a tap on one shows its detail from the server. */
    @Test
    public void storeListsBoughtAppsAndShowsDetail() throws Exception {
        FragmentActivity store = Robolectric.buildActivity(MagicStoreActivity.class).setup().get();
        XLRecyclerView list = store.findViewById(R.id.rv_magicStore_appInfo);
        // At least two items are needed, because rows 0 and 1 are both read below.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        View first = row(list, 0).itemView;
        assertEquals("Maths Sync Practice", ((TextView) first.findViewById(R.id.tv_magicStore_appDescription)).getText().toString());
        // Row 0 is expected to be 已订购 and row 1 试用中, so the status text follows each app's state.
        assertEquals("已订购", ((TextView) first.findViewById(R.id.tv_magicStore_appStatus)).getText().toString());
        assertEquals("试用中", ((TextView) row(list, 1).itemView.findViewById(R.id.tv_magicStore_appStatus)).getText().toString());

        first.performClick();
        // The detail dialog is added to the first fragment's child manager, not the activity's, so
        // the lookup must go through getFragments().get(0).
        TestApp.waitFor(() -> store.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag(MagicStoreAppDetailDialogFragment.className) != null);
        MagicStoreAppDetailDialogFragment detail = (MagicStoreAppDetailDialogFragment) store.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().findFragmentByTag(MagicStoreAppDetailDialogFragment.className);
        TextView desc = detail.getView().findViewById(R.id.tv_appDesc);
        // The dialog opens before its server data arrives, so the description starts empty and the
        // test waits for text.
        TestApp.waitFor(() -> desc.getText().length() > 0);
        assertEquals("Practice by unit with answers and explanations.", desc.getText().toString());
        // Tapping row 0 sends that row's app id, app101, to the detail endpoint.
        assertEquals("app101", TestApp.lastRequest("/appCenter/getAppDetail").getJSONObject("fields").getString("appId"));
        // an app of any type but "C" shows its pictures in a plain row
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.image_switch).getVisibility());
    }

    /** An app of type "C" shows its pictures in the turning carousel instead, one page a picture. */
    @Test
    public void typeCAppShowsCarousel() throws Exception {
        FragmentActivity store = Robolectric.buildActivity(MagicStoreActivity.class).setup().get();
        // The dialog is created and shown directly on the activity's manager, so this test does
        // not depend on the list.
        MagicStoreAppDetailDialogFragment detail = MagicStoreAppDetailDialogFragment.newInstance("app102", "C");
        detail.show(store.getSupportFragmentManager(), MagicStoreAppDetailDialogFragment.className);
        TestApp.waitFor(() -> detail.getView() != null);
        InfiniteIndicator carousel = detail.getView().findViewById(R.id.image_switch_infinite);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // For type "C" the carousel is shown and the plain picture row is GONE, the reverse of the
        // first test.
        assertEquals(View.GONE, detail.getView().findViewById(R.id.image_switch).getVisibility());
        TestApp.waitFor(() -> carousel.getViewPager().getAdapter() != null);
        // Two pictures give two pages.
        assertEquals(2, carousel.getViewPager().getAdapter().getCount());
        // The two waits see the pager turn by itself from page 1 and then wrap back to 0, so the
        // carousel loops after its last page.
        TestApp.waitFor(() -> carousel.getViewPager().getCurrentItem() == 1);
        TestApp.waitFor(() -> carousel.getViewPager().getCurrentItem() == 0);
        assertTrue(detail.getView().findViewById(R.id.tv_makeName) instanceof TextView);
    }
}
