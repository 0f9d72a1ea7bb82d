package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.activity.login.LoginActivity;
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) privacy.findViewById(R.id.tv_agree).performClick();
        ((TextView) login.findViewById(R.id.login_id)).setText("1002");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret");
        if (!login.findViewById(R.id.tv_privacy_agreement).isSelected()) login.findViewById(R.id.tv_privacy_agreement).performClick();
        login.findViewById(R.id.login_submit).performClick();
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
        TestApp.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) view[0] = find(dialog.getWindow().getDecorView(), text);
            return view[0] != null || (view[0] = find(screen.getWindow().getDecorView(), text)) != null;
        });
        View target = view[0];
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
    }

    /** Waits until the screen shows text. */
    public static void waitShows(Activity screen, String text) throws Exception {
        TestApp.waitFor(() -> find(screen.getWindow().getDecorView(), text) != null);
    }

    /** The shown text view under root whose text is text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view under root with that id, or null. */
    public static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The screen that the last tap on from started, opened as the system opens it. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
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
            try {
                Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
                java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
                views.setAccessible(true);
                for (Object root : (List<?>) views.get(global)) {
                    if (root.getClass().getName().contains("PopupDecorView") && ((View) root).isAttachedToWindow()
                            && find((View) root, text) != null) found[0] = (View) root;
                }
                return found[0] != null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return found[0];
    }

    /** Draws the screen once, as a frame on a phone does (views that place their parts while drawing rely on it). */
    public static void draw(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }
}
