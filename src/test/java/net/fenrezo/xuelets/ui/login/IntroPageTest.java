/*
 * Tests the intro screens without launching them directly: a plain host activity calls the start
 * helper, the Intent that the shadow recorded is read back, and the intro activity is built from
 * that Intent so its extras reach it. After the "get started" tap, each test checks that the
 * screen is finishing and reads the intro version stored in SettingUtil.
 */
package net.fenrezo.xuelets.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.activity.login.CustomIntroSlidePageActivity;
import net.fenrezo.xuelets.ui.activity.login.IntroSinglePageActivity;
import net.fenrezo.xuelets.utils.helper.IntroUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntroPageTest {

    /** The single intro page shows the given picture; "get started" closes it and marks the intro as seen. */
    @Test
    public void singleIntroShowsItsImageAndIsSeenOnceStarted() {
        Activity host = host();
        // start only records an Intent under Robolectric; the next two lines read it and build the
        // page from it so that the image id it carries is used.
        IntroSinglePageActivity.start(host, R.mipmap.app_icon_square);
        Intent started = shadowOf(host).getNextStartedActivity();
        IntroSinglePageActivity page = Robolectric.buildActivity(IntroSinglePageActivity.class, started).setup().get();

        ImageView image = page.findViewById(R.id.intro_singleBg);
        // getCreatedFromResId shows that the drawable came from the passed resource, not just that
        // some image is set.
        assertEquals(R.mipmap.app_icon_square, shadowOf(image.getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.intro_getStarted).performClick();
        assertTrue(page.isFinishing());
        assertEquals(31, SettingUtil.getAppIntroVersion());
    }

    /** The main screen's slide intro shows until seen: the last slide's "get started" closes it for good. */
    @Test
    public void slideIntroIsSeenFromItsLastSlide() {
        Activity host = host();
        IntroUtils.startIntro(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        CustomIntroSlidePageActivity intro = Robolectric.buildActivity(CustomIntroSlidePageActivity.class, started).setup().get();

        ViewPager pager = findPager(intro.getWindow().getDecorView());
        // The pager is found by walking the view tree because the test does not look it up by an
        // id; three slides means index 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // Idling the main looper lets the page change finish before the last slide's button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        intro.findViewById(R.id.intro_slide_getStarted).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(IntroUtils.GUIDE_TIME, SettingUtil.getAppIntroVersion());
        IntroUtils.startIntro(host);
        // Once the stored version equals GUIDE_TIME, a second startIntro starts nothing, so no
        // Intent is recorded.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Each test initialises the app first and then hosts the starts from a bare Activity.
     */
    private static Activity host() {
        TestApp.init();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A depth-first search that returns the first ViewPager found, or null for a leaf view that is
     * not one.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = findPager(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
