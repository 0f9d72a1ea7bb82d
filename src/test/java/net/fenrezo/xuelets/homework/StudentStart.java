package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.data.XLDataRequest;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.app.user.transfer.TransferPageActivity;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
import net.fenrezo.xuelets.ui.activity.login.SplashActivity;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;

/**
 * The start as the student takes it (README "Start" with -Dxl.user=1002), for tests under XLApplication: the sign-in
 * screen signs in 李小明, the main screen opens on a tab, and screens open from taps as the system opens them.
 */
public final class StudentStart {

    private StudentStart() {
    }

    /** Signs the student in on the sign-in screen and opens the main screen on the given tab (null: the first). */
    public static Activity main(String tab) throws Exception {
        // as a user who has allowed what the app asks for (the start does the same)
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        LoginManager.getInstance().logout();
        // with none of an earlier test's screens open (the app keeps them in a static stack)
        ActivityCollector.finishAll();
        ActivityCollector.getActivityStack().clear();
        freshTempData();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, "1002", "secret");
        Intent toMain = started(login);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        if (tab != null) tap(main, tab);
        // the intro slides that a first run shows over the main screen are passed over
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    /**
     * Fills the sign-in screen as a user does: agrees to the privacy notice if it shows, types the name and the
     * password, ticks the agreement and taps the sign-in button.
     */
    public static void signIn(Activity login, String userId, String password) {
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) press(privacy.findViewById(R.id.tv_agree));
        ((TextView) login.findViewById(R.id.login_id)).setText(userId);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        if (!login.findViewById(R.id.tv_privacy_agreement).isSelected()) press(login.findViewById(R.id.tv_privacy_agreement));
        press(login.findViewById(R.id.login_submit));
    }

    /** The launcher, the sign-in screen as the user userId fills it, and the main screen that sign-in opens. */
    public static ActivityController<MainActivity> launch(String userId) throws Exception {
        LoginManager.getInstance().logout();
        // a fresh process: no screen of an earlier test class is still open
        ActivityCollector.getActivityStack().clear();
        // a phone with room in its storage, as the start gives it
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        signIn(login, userId, "secret");
        return Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
    }

    /**
     * Empties the app's temporary data as on a fresh install: its store is kept in a static map that outlives the test's
     * Application, so an assign screen would read back an earlier test's saved class list.
     */
    public static void freshTempData() {
        new XLDataRequest(XLDataType.Temp).clear();
    }

    /**
     * Signs out, and the next test starts as a fresh install does: without the agreement and with none of this test's
     * screens open (the app keeps its open screens in a static stack, which outlives the test's Application).
     */
    public static void signOut() throws InterruptedException {
        TestApp.settle();
        SettingUtil.setBoolean("SET_IS_READ_PRIVACY", false);
        LoginManager.getInstance().logout();
        ActivityCollector.finishAll();
        ActivityCollector.getActivityStack().clear();
    }

    /** Taps the view showing text (a dialog's first), or the one holding it that takes taps as a finger does, once it shows. */
    public static void tap(Activity screen, String text) throws Exception {
        View[] view = new View[1];
        BooleanSupplier shows = () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            view[0] = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
            return view[0] != null || (view[0] = find(screen.getWindow().getDecorView(), text)) != null;
        };
        waitShowing(screen.getWindow().getDecorView(), text, shows);
        // replies that arrive meanwhile may still redraw the screen, as a user waits for it to settle
        runFor(500);
        waitShowing(screen.getWindow().getDecorView(), text, shows);
        tap(view[0]);
    }

    /** The same, for the view showing text under root (a popup's content, say). */
    public static void tap(View root, String text) throws Exception {
        View[] view = new View[1];
        BooleanSupplier shows = () -> (view[0] = find(root, text)) != null;
        waitShowing(root, text, shows);
        runFor(500);
        waitShowing(root, text, shows);
        tap(view[0]);
    }

    /**
     * Taps the view as a finger does: the nearest view holding it (itself too) that takes taps takes it, or, if a list's
     * row comes first, its list as a tap on that row; then runs the app for half a second. A view that a finger's tap
     * does nothing on (see {@link #untappable}) fails the test.
     */
    public static void tap(View view) throws InterruptedException {
        press(view);
        runFor(500);
    }

    /** The same, without running the app after. */
    private static void press(View view) {
        String untappable = untappable(view);
        if (untappable != null) throw new AssertionError("a finger's tap does nothing here: " + untappable);
        View taker = taker(view);
        if (!taker.isClickable() && taker.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) taker.getParent();
            int position = list.getPositionForView(taker);
            list.performItemClick(taker, position, list.getItemIdAtPosition(position));
            return;
        }
        // a finger's touch on the view's middle, given to what takes it (a click comes on the lift, posted)
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        taker.getLocationInWindow(origin);
        long down = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    at[0] - origin[0] + view.getWidth() / 2f, at[1] - origin[1] + view.getHeight() / 2f, 0);
            event.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
            taker.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** What a finger's tap on the view goes to: the nearest view holding it (itself too) that takes taps, or a list's row met first. */
    private static View taker(View view) {
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) view = (View) view.getParent();
        return view;
    }

    /**
     * Why a finger's tap on the view does nothing, or null if it takes the tap: the view is not shown, or it or what
     * takes the tap (the nearest view holding it that takes taps, or the list and its row) is disabled.
     */
    public static String untappable(View view) {
        if (!view.isShown()) return describe(view) + " is not shown";
        if (!view.isEnabled()) return describe(view) + " is disabled";
        View taker = taker(view);
        if (!taker.isClickable() && taker.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) taker.getParent();
            boolean rowEnabled = !(list.getAdapter() instanceof ListAdapter)
                    || ((ListAdapter) list.getAdapter()).isEnabled(list.getPositionForView(taker));
            return list.isEnabled() && rowEnabled ? null : "the list row of " + describe(view) + " is disabled";
        }
        return taker.isEnabled() ? null : describe(taker) + ", which takes the tap on " + describe(view) + ", is disabled";
    }

    /** A view as a message names it: its text, its class and its id. */
    public static String describe(View view) {
        String text = view instanceof TextView ? "\"" + ((TextView) view).getText() + "\" " : "";
        return text + view.getClass().getSimpleName() + (view.getId() > 0 ? " (" + id(view.getId()) + ")" : "");
    }

    private static void waitShowing(View root, String text, BooleanSupplier shows) throws InterruptedException {
        try {
            TestApp.waitFor(shows);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " on screen: " + texts(root));
        }
    }

    /** Runs the app (the main looper and its clock) for that many milliseconds. */
    public static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits until the screen shows text; the view that shows it. */
    public static View waitShows(Activity screen, String text) throws Exception {
        return waitShows(screen, text(text));
    }

    /** Waits until the screen shows a view that is wanted; that view. */
    public static View waitShows(Activity screen, Predicate<View> wanted) throws Exception {
        View[] found = new View[1];
        View root = screen.getWindow().getDecorView();
        try {
            TestApp.waitFor(() -> (found[0] = find(root, wanted)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("not shown on " + screen.getClass().getSimpleName() + ": " + wanted + "; shown: " + texts(root));
        }
        return found[0];
    }

    /**
     * Waits until a view that is wanted is on screen (see {@link #onScreen}), drawing frames meanwhile as a phone does
     * (a pager's scroll moves on when it is drawn); that view.
     */
    public static View waitOnScreen(Activity screen, Predicate<View> wanted) throws Exception {
        View[] found = new View[1];
        View root = screen.getWindow().getDecorView();
        Predicate<View> shown = onScreen(wanted);
        try {
            TestApp.waitFor(() -> {
                draw(screen);
                return (found[0] = find(root, shown)) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("not shown on " + screen.getClass().getSimpleName() + ": " + shown + "; shown: " + texts(root));
        }
        return found[0];
    }

    /** The shown text view under root whose text is text, or null. */
    public static View find(View root, String text) {
        return find(root, text(text));
    }

    /** Opens a feature page (user/transferPage?typeCode=N) as the home tab's rows do, taps its wanted row once shown; the screen it opens. */
    public static Activity fromTransferPage(String typeCode, Predicate<View> row) throws Exception {
        Activity page = Robolectric.buildActivity(TransferPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TransferPageActivity.class).putExtra(TransferPageActivity.PARAM_TYPE_CODE, typeCode)).setup().get();
        waitShows(page, row);
        // a reply that arrives meanwhile may still redraw the menu (考勤 asks for its mode), as a user waits for it to settle
        runFor(500);
        tap(waitShows(page, row));
        return next(page);
    }

    /** The shown view under root with that id, or null. */
    public static View shown(View root, int id) {
        return find(root, id(id));
    }

    /** The first shown view under root (root and the views holding it visible) that is wanted, or null. */
    public static View find(View root, Predicate<View> wanted) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (wanted.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A text view whose text is text. */
    public static Predicate<View> text(String text) {
        return new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return v instanceof TextView && text.contentEquals(((TextView) v).getText());
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }

    /** A text view whose text holds text. */
    public static Predicate<View> containing(String text) {
        return new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return v instanceof TextView && ((TextView) v).getText().toString().contains(text);
            }

            @Override
            public String toString() {
                return "…" + text + "…";
            }
        };
    }

    /** A view with that id. */
    public static Predicate<View> id(int id) {
        return new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return v.getId() == id;
            }

            @Override
            public String toString() {
                try {
                    return "id " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
                } catch (android.content.res.Resources.NotFoundException e) {
                    return "id " + id;
                }
            }
        };
    }

    /** A wanted view that is on screen: shown, in the window's visible part (not on a pager's page aside, say). */
    public static Predicate<View> onScreen(Predicate<View> wanted) {
        return new Predicate<View>() {
            @Override
            public boolean test(View v) {
                return wanted.test(v) && v.isShown() && v.getGlobalVisibleRect(new Rect());
            }

            @Override
            public String toString() {
                return wanted + " on screen";
            }
        };
    }

    /** The texts of the shown text views under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
            return false;
        });
        return out;
    }

    /** The screen that the last tap on from started, opened as the system opens it. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next started screen of that class (others started before it, such as the intro slides, are passed over), opened as {@link #open} does. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return type.cast(open(started(type)));
    }

    /** The next started screen's intent of that class (others started before it are passed over). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) next[0] = intent;
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Opens the screen of the intent, started and resumed, and lays it out as a phone does for its first frame before
     * its first reply comes back (pagers make their pages then); {@link #closeAll()} closes it again.
     */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
        OPENED.add(controller);
        // The window is added as visible() adds it, and its first frame drawn before the main looper runs, where the reply waits.
        Activity activity = controller.get();
        activity.getWindow().getAttributes().type = android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "doTraversal");
        controller.visible().topActivityResumed(true);
        return activity;
    }

    /** The screens opened by {@link #open}, closed again by {@link #closeAll()}. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    /** Finishes and destroys the screens that {@link #open} opened, last first, as leaving the app does. */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPENED.get(i);
            controller.get().finish();
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Waits until the screen that from started for a result finishes, and hands its result back, as Android does. */
    public static void returnTo(Activity from, Activity done) throws Exception {
        TestApp.waitFor(done::isFinishing);
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The next screen that from (or anything in the app) started. */
    public static Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A mark in the stand-in's request log: requests after it are the ones a test's taps sent. */
    public static int mark() throws Exception {
        return TestApp.requestLines().size();
    }

    /** How many requests to a path ending with pathEnd were sent after the mark. */
    public static long count(int mark, String pathEnd) {
        return count(mark, pathEnd, fields -> true);
    }

    /** How many of them carry fields that are wanted. */
    public static long count(int mark, String pathEnd, Predicate<JSONObject> wanted) {
        List<String> lines;
        try {
            lines = TestApp.requestLines();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return lines.subList(Math.min(mark, lines.size()), lines.size()).stream()
                .map(JSONObject::parseObject)
                .filter(entry -> entry.getString("path").endsWith(pathEnd) && wanted.test(entry.getJSONObject("fields"))).count();
    }

    /** The fields of the last request to a path ending with pathEnd sent after the mark, once it is sent. */
    public static JSONObject sent(int mark, String pathEnd) throws Exception {
        return sent(mark, pathEnd, null);
    }

    /** The same, for a request that carries the field named field (any, if null). */
    public static JSONObject sent(int mark, String pathEnd, String field) throws Exception {
        JSONObject[] found = new JSONObject[1];
        TestApp.waitFor(() -> {
            try {
                List<String> lines = TestApp.requestLines();
                for (int i = lines.size() - 1; i >= mark; i--) {
                    JSONObject entry = JSONObject.parseObject(lines.get(i));
                    if (entry.getString("path").endsWith(pathEnd) && (field == null || entry.getJSONObject("fields").containsKey(field))) {
                        return (found[0] = entry.getJSONObject("fields")) != null;
                    }
                }
                return false;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return found[0];
    }


    /** The root of a popup window showing text over the screens (as the app's alert popups are), once one shows. */
    public static View popup(String text) throws Exception {
        View[] found = new View[1];
        TestApp.waitFor(() -> {
            for (View root : windows()) {
                if (root.getClass().getName().contains("PopupDecorView") && root.isAttachedToWindow() && find(root, text) != null) found[0] = root;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The root of the popup window showing over the screen (the last one opened above it), or null. */
    public static View popup(Activity screen) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root == screen.getWindow().getDecorView()) return null;
            if (root.getClass().getName().contains("PopupDecorView") && root.isAttachedToWindow()) return root;
        }
        return null;
    }

    /** The root views of the app's windows (screens, dialogs, popups), in the order they were added. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws the screen once, as a frame on a phone does (views that place their parts while drawing rely on it); the
     * drawing time moves on as the system's frame moves it, so view animations run and end; the frame drawn.
     */
    public static Bitmap draw(Activity screen) {
        View root = screen.getWindow().getDecorView();
        try {
            java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attach = info.get(root);
            if (attach != null) {
                java.lang.reflect.Field time = info.getType().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attach, android.os.SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        root.draw(new Canvas(frame));
        return frame;
    }

    private static Bitmap frame;
}
