package net.fenrezo.xuelets.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/**
 * The teacher's way in, as the start takes it under XLApplication: signed in as 1001, the main screen, a tab and a
 * page by their words; screens that a tap starts are started as Android would.
 */
public final class TeacherScreens {

    /** The screens opened here, closed again by {@link #closeAll()} so that the next test starts with none. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private TeacherScreens() {
    }

    /** Finishes the screens that this test opened, as leaving the app does (the app keeps a list of open screens). */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPENED.get(i);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The main screen of the signed-in teacher, on the tab with that word (首页 or 教学) and, if given, its page. */
    public static Activity main(String tab, String... pages) throws Exception {
        SignInTest.signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        OPENED.add(controller);
        Activity main = controller.get();
        // the intro slides that a first run shows over the main screen are left alone
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TestApp.waitFor(() -> shown(main.getWindow().getDecorView(), tab) != null);
        tap(main, tab);
        for (String page : pages) tap(main, page);
        return main;
    }

    /** Taps the view showing that text, as a finger would: the nearest view holding it that takes taps. */
    public static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) throws Exception {
        View[] view = new View[1];
        TestApp.waitFor(() -> (view[0] = shown(root, text)) != null);
        // replies that arrive meanwhile may still redraw the screen, as a user waits for it to settle
        settle();
        TestApp.waitFor(() -> (view[0] = shown(root, text)) != null);
        View target = view[0];
        // as a finger would: a list row goes to its list, anything else to the nearest view holding it that takes taps
        for (View row = target; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
        }
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        settle();
    }

    /** Runs the app for half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until a view showing that text is on screen. */
    public static void waitForText(Activity activity, String text) throws Exception {
        try {
            TestApp.waitFor(() -> shown(activity.getWindow().getDecorView(), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " on " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        }
    }

    /** The activity that the last tap started, started and resumed. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        Intent[] intent = new Intent[1];
        TestApp.waitFor(() -> {
            if (intent[0] == null) {
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (started != null && started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                    intent[0] = started;
                }
            }
            return intent[0] != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        OPENED.add(controller);
        // as a phone draws a shown screen's first frame before its first reply comes back (pagers make their pages then)
        View decor = controller.get().getWindow().getDecorView();
        android.util.DisplayMetrics display = controller.get().getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, display.widthPixels, display.heightPixels);
        return controller.get();
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        texts(view, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View shown(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
