/*
 * Checks the order in which XLBaseActivity runs its setup hooks, how it restores fields marked
 * @SaveInstance after the activity is recreated, and how it delays its loading dialog. Screen
 * records each hook call as a line in steps, and the tests compare those lines with the expected
 * order. The dialog test moves the main looper's clock forward by hand, so it can check what
 * happens before and after the delay.
 */
package net.fenrezo.android.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.tools.XLLoadingDialog;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLBaseActivityTest {

    public static class Screen extends XLBaseActivity {
        /**
         * Each instance gets a new, empty list, so after recreate() the new activity shows only
         * its own three steps and not the old ones.
         */
        final List<String> steps = new ArrayList<>();
        @SaveInstance
        String draft;
        /**
         * A LinkedHashMap prints its entries in the order they were added, which keeps the
         * expected text "{math=90}" fixed.
         */
        @SaveInstance
        LinkedHashMap<String, Integer> scores;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void initParams() {
            steps.add("initParams " + draft);
        }

        @Override
        protected void initViews() {
            steps.add("initViews " + draft + " " + scores);
        }

        @Override
        public void bindDatas() {
            // The expected "bindDatas true" means mIsViewInitial is already set by the time
            // bindDatas runs.
            steps.add("bindDatas " + mIsViewInitial);
        }
    }

    private ActivityController<Screen> controller;

    @Before
    public void setUp() {
        TestApp.init();
        // setup() takes the activity through create, start and resume, so every test begins with
        // its hooks already run.
        controller = Robolectric.buildActivity(Screen.class).setup();
    }

    @Test
    public void opensInOrderAndRestoresSavedFieldsAfterRecreate() {
        assertEquals("[initParams null, initViews null null, bindDatas true]", controller.get().steps.toString());
        controller.get().draft = "essay";
        controller.get().scores = new LinkedHashMap<>();
        controller.get().scores.put("math", 90);

        // The expected steps show initParams still sees null while initViews sees the restored
        // values, so saved fields come back between those two hooks.
        Screen again = controller.recreate().get();
        assertEquals("[initParams null, initViews essay {math=90}, bindDatas true]", again.steps.toString());
        assertEquals(Integer.valueOf(90), again.scores.get("math"));
    }

    @Test
    public void loadingDialogShowsAfterItsDelayUnlessDismissedBefore() {
        Screen screen = controller.get();
        screen.displayLoadingDlg();
        screen.dismissLoadingDlg();
        // The dialog was dismissed before 200 ms had passed, so no dialog should ever have been
        // shown.
        idle(200);
        assertNull(ShadowDialog.getLatestDialog());

        screen.displayLoadingDlg();
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof XLLoadingDialog);
        assertTrue(dialog.isShowing());
        screen.dismissLoadingDlg();
        assertFalse(dialog.isShowing());
    }

    private static void idle(long millis) {
        // This runs every main-looper task that falls due within the given time, which is what
        // triggers the delayed dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
