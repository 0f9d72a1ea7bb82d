/*
 * Checks both answers of XLPermissionHelper in a single test. For storage permissions that are
 * already granted, the callback fires synchronously. For a missing record-audio permission,
 * ShadowActivity is started, a denial result is fed to it, and the main looper is drained so the
 * false answer gets delivered.
 */
package net.fenrezo.commons.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.permission.ShadowActivity;
import net.fenrezo.xuelets.TestApp;

/** Runtime permissions of the old layer: granted ones answer at once, missing ones are asked through ShadowActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLPermissionHelperTest {

    @Test
    public void grantedAnswersAtOnceAndADeniedRequestAnswersFalse() {
        Application app = TestApp.init();
        // one Application per process on a phone; here every test has its own, so the singleton starts anew
        org.robolectric.util.ReflectionHelpers.setStaticField(RxPermissions.class, "sSingleton", null);
        // init has to follow the reset; otherwise the singleton from an earlier test would remain
        // bound to a dead Application.
        RxPermissions.init(app);
        Boolean[] answer = new Boolean[1];

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null first argument is accepted here, and because both permissions are granted the
        // answer is asserted at once with no waiting.
        XLPermissionHelper.requestStoragePermission(null, granted -> answer[0] = granted);
        assertEquals(Boolean.TRUE, answer[0]);

        answer[0] = null;
        XLPermissionHelper.requestRecordAudioPermission(null, granted -> answer[0] = granted);
        // Record audio was never granted, so the helper has to ask through an activity instead of
        // answering directly.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShadowActivity.class.getName(), ask.getComponent().getClassName());
        ShadowActivity shadow = Robolectric.buildActivity(ShadowActivity.class, ask).setup().get();
        // The request code 42 is arbitrary in this call; only the denied grant result for
        // RECORD_AUDIO matters.
        shadow.onRequestPermissionsResult(42, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Drains the main looper because the false answer is delivered through queued main-thread
        // work rather than synchronously.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, answer[0]);
    }
}
