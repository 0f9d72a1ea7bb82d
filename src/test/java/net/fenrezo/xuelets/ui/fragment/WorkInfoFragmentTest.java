/*
 * Checks two work-info fragments with one helper: each is added to its own fresh host activity,
 * its pull list is refreshed, and the first loaded item must be the 语文 homework. Sign-in happens
 * once, before both fragments run.
 */
package net.fenrezo.xuelets.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homepage.IndexHomePageTest;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;

/** The work-info lists (this one and the older fragment's): a pull to refresh lists the stand-in's homework. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkInfoFragmentTest {

    @Test
    public void aRefreshListsTheLoadedWork() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // Both fragments run in one test against the same signed-in state; only the fragment class
        // and its list id differ.
        pullShowsTheWork(new WorkInfoFragment(), R.id.list_work_info);
        pullShowsTheWork(new net.fenrezo.xuelets.fragment.WorkInfoFragment(), R.id.workinfo_listview);
    }

    private static void pullShowsTheWork(Fragment page, int listId) throws Exception {
        IndexHomePageTest.Host host = Robolectric.buildActivity(IndexHomePageTest.Host.class).setup().get();
        // commitNow attaches the fragment at once, so getView on the next line is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        VPullListView list = page.getView().findViewById(listId);
        list.refresh();
        // The refresh loads asynchronously; polling item 0 waits until the adapter holds data
        // before it is cast and read.
        TestApp.waitFor(() -> list.getAdapter().getItem(0) != null);
        assertEquals("语文", ((M_WorkInfos) list.getAdapter().getItem(0)).getSubjectName());
    }
}
