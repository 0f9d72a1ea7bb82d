/*
 * Hosts the home page's fragments in a minimal AppCompatActivity after the app is set up and
 * teacher 1001 is signed in. Each test adds its fragment with commitNow and polls until a to-do
 * item's text appears before asserting. The first checks the home fragment's to-do item and its
 * second tab; the second adds a FLASH_CARD item with only its type set to the track list and
 * clicks it.
 */
package net.fenrezo.xuelets.homepage;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.fragment.IndexHomePageTrackFragment;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.homework.StudentStart;

/** The home tab of the main screen (teacher 1001 signed in): its to-do page lists the stand-in's to-do items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndexHomePageTest {

    /**
     * Exists only to give the fragments an activity; the AppCompat theme is set before
     * super.onCreate because AppCompatActivity refuses to run with a theme that is not
     * Theme.AppCompat.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void homeTabListsToDoItemsAndTabs() throws Exception {
        // Setup comes first, then sign-in, then the host is built, so the fragment loads as the
        // signed-in teacher.
        TestApp.init();
        SignInTest.signIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        IndexHomePageFragment home = IndexHomePageFragment.newInstance();
        // commitNow attaches the fragment at once, so getView() inside the wait below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // The items arrive after the fragment is shown, so waitFor polls the texts instead of
        // checking once.
        TestApp.waitFor(() -> StudentStart.texts(home.getView()).contains("期中考试安排"));
        List<String> shown = StudentStart.texts(home.getView());
        assertTrue(shown.toString(), shown.contains("期中考试安排"));
        assertTrue(shown.toString(), shown.contains("教学轨迹"));   // a teacher's second tab
    }

    @Test
    public void flashCardItemWithoutParamsIsTappedWithoutCrash() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        IndexHomePageTrackFragment track = IndexHomePageTrackFragment.newInstance(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, track).commitNow();
        TestApp.waitFor(() -> StudentStart.texts(track.getView()).contains("期中考试安排"));
        // The list's adapter is cast to BaseQuickAdapter so the test can add data and call the
        // item click listener directly.
        BaseQuickAdapter adapter = (BaseQuickAdapter) ((XLRecyclerView) track.getView().findViewById(R.id.xlRv_list)).getAdapter();
        TraceDTO card = new TraceDTO();
        card.type = "FLASH_CARD";
        // The card goes to position 0, the same position passed to onItemClick; all its fields
        // other than type are left unset.
        adapter.addData(0, card);
        adapter.getOnItemClickListener().onItemClick(adapter, track.getView(), 0);
        // Still being added after the click shows the handler returned without throwing or
        // removing the fragment.
        assertTrue(track.isAdded());
    }
}
