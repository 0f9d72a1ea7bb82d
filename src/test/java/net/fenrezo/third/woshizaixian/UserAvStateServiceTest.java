/*
 * Tests UserAvStateService through its getInstance() object by feeding it user lists and stream,
 * auth and hands-up updates. Each listener callback is recorded as a "kind userId" string in
 * events, so assertions check which callbacks fired and in what order. Auth comes from a fake
 * online-user manager that looks up the user number joined with the auth index in the auth map.
 * setUp registers the recording listener, and tearDown calls destroy() after each test.
 */
package net.fenrezo.third.woshizaixian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baijiayun.brtm.context.BRTMError;
import com.baijiayun.brtm.models.BRTMUserModel;
import com.baijiayun.brtm.models.imodels.IUserModel;
import com.baijiayun.brtm.viewmodels.interfaces.IBRTMOnlineUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.third.woshizaixian.util.IUserStateChangeListener;
import net.fenrezo.third.woshizaixian.util.UserAVStateModel;
import net.fenrezo.third.woshizaixian.util.UserAvStateService;

/** The room's per-user audio/video state: parking of unlisted users, auth, enable and hands-up rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserAvStateServiceTest {
    /**
     * Keys are the user number followed by the index: "21" is user 2 at index 1. A missing key
     * reads as false through Boolean.TRUE.equals.
     */
    private final Map<String, Boolean> auth = new HashMap<>();
    private final List<String> events = new ArrayList<>();
    private UserAvStateService service;

    /**
     * Lists no online users and returns null from every auth write, so only getUserAuthAtIndex
     * affects the service.
     */
    private final IBRTMOnlineUserManager users = new IBRTMOnlineUserManager() {
        public List<IUserModel> getOnlineUser() { return Collections.emptyList(); }
        public BRTMError setUserAuthWithIndex(String number, int index, boolean openAuth) { return null; }
        public boolean getUserAuthAtIndex(String number, int index) { return Boolean.TRUE.equals(auth.get(number + index)); }
    };

    @Before
    public void setUp() {
        service = UserAvStateService.getInstance();
        service.registerStateChangeListener(new IUserStateChangeListener() {
            public void onAudioCanPlayChanged(UserAVStateModel m) { events.add("audioCan " + m.userId); }
            public void onVideoCanPlayChanged(UserAVStateModel m) { events.add("videoCan " + m.userId); }
            public void onAudioPlayStateChanged(UserAVStateModel m) { events.add("audioPlay " + m.userId); }
            public void onVideoPlayStateChanged(UserAVStateModel m) { events.add("videoPlay " + m.userId); }
            // The model can be null, as the hands-up reset shows with "auth null".
            public void onAuthChanged(UserAVStateModel m) { events.add("auth " + (m == null ? null : m.userId)); }
            public void onUserListChanged(List<UserAVStateModel> list) { events.add("list " + list.size()); }
        });
    }

    @After
    public void tearDown() {
        UserAvStateService.destroy();
    }

    /**
     * Each model gets number n and name "u" + n, so user "2" is named "u2".
     */
    private static List<IUserModel> list(String... numbers) {
        List<IUserModel> models = new ArrayList<>();
        for (String n : numbers) models.add(new BRTMUserModel(n, "u" + n, ""));
        return models;
    }

    /** A stream of a user not yet listed is kept aside and taken over, with the user, when the list names them. */
    @Test
    public void unlistedUsersAreParkedThenAdopted() {
        // User 2 is not listed yet, so the flag is kept aside and the lookup finds no model.
        service.updateVideoAvailable("2", true);
        assertNull(service.getUserAvStateModelByUserId("2"));
        // Index 1 for user 2 reads true, and it ends up as audioAuth while videoAuth stays false.
        auth.put("21", true);
        service.updateUserList(list("1", "2"), users);
        UserAVStateModel two = service.getUserAvStateModelByUserId("2");
        assertTrue(two.videoAvailable);
        assertEquals("u2", two.userModel.getName());
        assertTrue(two.audioAuth);
        assertFalse(two.videoAuth);
        assertEquals("list 2", events.get(events.size() - 1));
    }

    /** Only new users read their auth; users left out of a list are dropped; an empty list changes nothing. */
    @Test
    public void listKeepsKnownUsersAndDropsTheMissing() {
        // Both users are new here, so both read their auth, which is still all false.
        service.updateUserList(list("1", "2"), users);
        auth.put("11", true);
        // User 1 is already known, so its auth is not read again and stays false despite "11";
        // user 2 is left out of this list and is dropped.
        service.updateUserList(list("1"), users);
        assertFalse(service.getUserAvStateModelByUserId("1").audioAuth);
        assertNull(service.getUserAvStateModelByUserId("2"));
        // An empty list keeps the one remaining user.
        service.updateUserList(new ArrayList<>(), users);
        assertEquals(1, service.getAllUserAvStateModel().size());
        // An explicit re-read picks up "11" and fires "auth 1".
        service.updateUserAuthAtIndex("1", users);
        assertTrue(service.getUserAvStateModelByUserId("1").audioAuth);
        assertEquals("auth 1", events.get(events.size() - 1));
    }

    /** Enabling tells only on a change; a stream that can play then needs its play state synced. */
    @Test
    public void enableAndAvailabilityDecideWhatPlays() {
        service.updateUserList(list("1"), users);
        events.clear();
        // Video is not yet enabled, so disabling it is no change and fires nothing.
        service.updateVideoEnable("1", false);
        assertTrue(events.isEmpty());
        service.updateVideoEnable("1", true);
        service.updateVideoAvailable("1", true);
        // Enabling and then setting availability are two changes, and each fires one videoCan
        // callback.
        assertEquals(Arrays.asList("videoCan 1", "videoCan 1"), events);
        assertTrue(service.getUserAvStateModelByUserId("1").canPlayVideo());
        service.updateVideoPlayState("1", true);
        events.clear();
        // The availability is already true and play has been synced, so repeating it fires
        // nothing.
        service.updateVideoAvailable("1", true);
        assertTrue(events.isEmpty());
    }

    /** Hands go up only for listed users and the teacher puts all of them down at once. */
    @Test
    public void handsUpAndDown() {
        // Set before the list arrives, so hasTeacher and getTeacher resolve user 1.
        service.teacherId = "1";
        service.updateUserList(list("1", "2"), users);
        assertTrue(service.hasTeacher("1"));
        // User 3 is not listed, so the hands-up is ignored and fires no event.
        service.updateUserHandsUp("3");
        service.updateUserHandsUp("2");
        assertTrue(service.getUserAvStateModelByUserId("2").handsUp);
        service.resetUserHandsUp();
        assertFalse(service.getUserAvStateModelByUserId("2").handsUp);
        // The list fires "list 2", user 2's hands-up fires "auth 2", and the reset fires a single
        // callback with a null model.
        assertEquals(Arrays.asList("list 2", "auth 2", "auth null"), events);
        assertEquals("1", service.getTeacher().userId);
    }
}
