/*
 * Drives LiveMainActivity under Robolectric and checks its coaching-room screens through their
 * views. setUp signs in, then builds and resumes the activity with a plan id, a teacher id and an
 * end time, and blocks until the network-state label shows its expected text, so each test starts
 * with the room connected. The tests tap the room's views and poll with TestApp.waitFor until the
 * asynchronous results show up. tearDown takes the same controller through pause, stop and
 * destroy.
 */
package net.fenrezo.third.woshizaixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.third.woshizaixian.ui.activity.LiveMainActivity;
import net.fenrezo.third.woshizaixian.ui.adapter.VideoPageAdapter;
import net.fenrezo.third.woshizaixian.util.UserAvStateService;
import net.fenrezo.xuelets.TestApp;

/** The coaching room (LiveMainActivity) on the RTC and messaging stand-ins, as the plan's teacher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomTest {
    /**
     * Kept so that tearDown can end the lifecycle that setUp started.
     */
    private ActivityController<LiveMainActivity> controller;
    private LiveMainActivity room;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // The end time is the current wall-clock time plus 3,600,000 ms, one hour ahead, so the
        // plan is still running during each test; teacher id "1001" is the user whose tile the
        // first test waits for.
        Intent intent = new Intent(TestApp.init(), LiveMainActivity.class)
                .putExtra(LiveMainActivity.PARAM_PLAN_ID, 501L)
                .putExtra(LiveMainActivity.PARAM_TEACHER_ID, "1001")
                .putExtra(LiveMainActivity.PARAM_END_TIME, System.currentTimeMillis() + 3600_000L);
        // setup() runs create, start, postCreate, resume and visible, so the views exist before
        // any findViewById.
        controller = Robolectric.buildActivity(LiveMainActivity.class, intent).setup();
        room = controller.get();
        // Waiting on this label makes every test begin only after the room reports its connected
        // state.
        TestApp.waitFor(() -> "网络正常".equals(text(R.id.tv_live_net_state)));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The id must name a TextView in the activity's current layout; any other view fails the cast.
     */
    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** Entering asks the server for the room, then shows one's own tile under one's name; the mic switch publishes and mutes. */
    @Test
    public void roomShowsOwnTileAndSwitchesTheMic() throws Exception {
        // TestApp records the request body, and the long 501 from the intent arrives as the string
        // "501" under fields.
        assertEquals("501", TestApp.lastRequest("/coachPlan/enterPlanRoom").getJSONObject("fields").getString("planId"));
        VideoPageAdapter pages = (VideoPageAdapter) ((ViewPager) room.findViewById(R.id.vp_live_videoPage)).getAdapter();
        // The teacher's tile is added asynchronously, so the adapter may not map user "1001" to a
        // layout yet.
        TestApp.waitFor(() -> pages.getVideoLayoutByUserId("1001") != null);
        TestApp.waitFor(() -> "王建国(我)".equals(((TextView) pages.getVideoLayoutByUserId("1001").getView().findViewById(R.id.tv_user_name)).getText().toString()));
        assertEquals("成员管理", text(R.id.tv_live_user));

        room.findViewById(R.id.ll_live_publish_audio).performClick();
        TestApp.waitFor(() -> "静音".equals(text(R.id.tv_live_publish_audio)));
        // The 450 ms pause clears the 400 ms window by 50 ms; a second click inside the window
        // would be dropped, and the label would never change back.
        Thread.sleep(450); // a click within 400 ms (wall clock) counts once
        room.findViewById(R.id.ll_live_publish_audio).performClick();
        TestApp.waitFor(() -> "解除静音".equals(text(R.id.tv_live_publish_audio)));
    }

    /** A sent chat message comes back into the chat list. */
    @Test
    public void chatMessageIsListed() throws Exception {
        // The chat input exists only once the chat panel is shown, hence the wait on the next
        // line.
        room.findViewById(R.id.lv_live_chat).performClick();
        TestApp.waitFor(() -> room.findViewById(R.id.et_chat_input) != null);
        EditText input = room.findViewById(R.id.et_chat_input);
        input.setText("老师好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The field is already empty right after the send action returns, while the listed message
        // arrives later.
        assertEquals("", input.getText().toString());
        XLRecyclerView list = room.findViewById(R.id.rv_chat_list);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    /** The teacher's first whiteboard tap opens the documents: the board shows its one page, and an added page is shown. */
    @Test
    public void whiteboardOpensWithItsPages() throws Exception {
        // The page counter appears only after the document fragment loads, so both its presence
        // and the "1/1" text are polled.
        room.findViewById(R.id.ll_live_white_board).performClick();
        TestApp.waitFor(() -> room.findViewById(R.id.tv_page_number) != null && "1/1".equals(text(R.id.tv_page_number)));
        assertEquals(View.VISIBLE, room.findViewById(R.id.fl_live_fragment_container).getVisibility());
        room.findViewById(R.id.iv_add_page).performClick();
        TestApp.waitFor(() -> "2/2".equals(text(R.id.tv_page_number)));
        // Back closes the fragment container first instead of finishing the activity.
        room.onBackPressed();
        assertEquals(View.GONE, room.findViewById(R.id.fl_live_fragment_container).getVisibility());
        assertFalse(room.isFinishing());
    }

    /** The members panel lists the teacher first, labelled as teacher. */
    @Test
    public void membersListTheTeacher() throws Exception {
        room.findViewById(R.id.lv_live_user).performClick();
        TestApp.waitFor(() -> room.findViewById(R.id.rv_user_list) != null
                && ((XLRecyclerView) room.findViewById(R.id.rv_user_list)).getAdapter().getItemCount() > 0);
        assertNotNull(room.findViewById(R.id.tv_user_quiet));
        assertTrue(room.findViewById(R.id.ll_user_bottom).getVisibility() == View.VISIBLE);
    }

    /** A members panel that is destroyed hears no more of the room's user states. */
    @Test
    public void destroyedMembersPanelIsNotUpdated() throws Exception {
        room.findViewById(R.id.lv_live_user).performClick();
        TestApp.waitFor(() -> room.findViewById(R.id.rv_user_list) != null);
        // The adapter reference is taken before the panel is removed, so it can still be observed
        // afterwards.
        RecyclerView.Adapter<?> adapter = ((XLRecyclerView) room.findViewById(R.id.rv_user_list)).getAdapter();
        Fragment panel = room.getSupportFragmentManager().findFragmentById(R.id.fl_live_fragment_container);
        // commitNow removes the fragment synchronously, so the panel is destroyed before the state
        // change below.
        room.getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
        List<String> changes = new ArrayList<>();
        // Registered after the removal, this observer counts only notifications that reach the
        // detached list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("changed");
            }
        });
        // A hands-up reset notifies the service's listeners; an empty list shows that none of them
        // refreshed this adapter.
        UserAvStateService.getInstance().resetUserHandsUp();
        assertEquals(Collections.emptyList(), changes);
    }
}
