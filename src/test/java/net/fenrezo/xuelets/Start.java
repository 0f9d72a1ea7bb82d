package net.fenrezo.xuelets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import net.fenrezo.xuelets.homework.StudentStart;

/**
 * The start (README): the app under Robolectric as on a phone, against the backend stand-in. Arguments in order:
 * the first may be an activity class to open instead of the manifest's launcher; then a route (xueleapp://...)
 * opens through the app's router, "name=text" types into the view with that id, "back" presses back, "swipe" turns
 * the pager on screen to its next page, any other word taps the view with that id, or else the view showing that
 * text (or, left empty, that hint). Signs in as the stand-in's user that -Dxl.user names (default the teacher, 1001). Prints the activity on top
 * and the screen's texts, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final List<Activity> started = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("xl.start.args", String.join("\n", args));
        int port = Integer.parseInt(System.getenv().getOrDefault("XL_PORT", "18080"));
        Process backend = null;
        if (!answers(port)) {
            backend = new ProcessBuilder("python3", "stubs/backend/server.py").inheritIO().start();
            for (int i = 0; i < 50 && !answers(port); i++) Thread.sleep(100);
        }
        System.setProperty("xl.server", "http://127.0.0.1:" + port);
        Matcher app = Pattern.compile("<application[^>]*android:name=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        boolean appIn = app.find() && Start.class.getClassLoader().getResource(app.group(1).replace('.', '/') + ".class") != null;
        if (!appIn) System.out.println("note: the manifest's Application is not in the build yet; android.app.Application stands in");
        Result result = new JUnitCore().run(Request.method(Start.class, appIn ? "run" : "runWithPlainApplication"));
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        if (backend != null) backend.destroy();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    @Config(application = Application.class)
    public void runWithPlainApplication() throws Exception {
        TestApp.init();
        run();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as a user who has allowed what the app asks for
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // a phone with room in its storage (Robolectric reports none)
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        // a phone with a photo in its gallery, where the app's pickers look
        TestApp.putPhoto();
        String[] args = System.getProperty("xl.start.args", "").split("\n");
        int next = 0;
        Intent first = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (args[0].matches("[\\w.$]+\\.[A-Z][\\w$]*")) first = new Intent().setClassName(app, args[next++]);
        open(first);
        if (next == 0) signIn();
        for (; next < args.length; next++) {
            String arg = args[next];
            if (arg.isEmpty()) continue;
            System.out.println("> " + arg);
            if (arg.contains("://")) {
                Object creator = Class.forName("net.fenrezo.android.common.router.XLRouteHelper").getMethod("want", String.class).invoke(null, arg);
                creator.getClass().getMethod("go", Activity.class).invoke(creator, top());
            } else if (arg.equals("back")) {
                top().onBackPressed();
            } else if (arg.equals("swipe")) {
                View pager = shown(topWindow(), v -> v instanceof androidx.viewpager.widget.ViewPager);
                if (pager == null) throw new IllegalArgumentException("no pager on " + top().getClass().getName());
                androidx.viewpager.widget.ViewPager vp = (androidx.viewpager.widget.ViewPager) pager;
                vp.setCurrentItem(vp.getCurrentItem() + 1, true);
            } else if (arg.contains("=")) {
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
            } else {
                // as a finger would: a view that is disabled or not shown takes no tap
                View view = find(arg);
                String untappable = StudentStart.untappable(view);
                if (untappable != null) System.out.println("no tap: " + untappable);
                else StudentStart.tap(view);
            }
            settle();
        }
        Activity top = top();
        System.out.println("activity on top: " + top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            screen = dialog.getWindow().getDecorView();
        }
        if (StudentStart.popup(top) != null) {
            System.out.println("popup:");
            screen = StudentStart.popup(top);
        }
        View root = top.getWindow().getDecorView();
        print(root);
        if (screen != root) print(screen);
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Bitmap bitmap = StudentStart.draw(top);
        if (screen != root) {
            // the dialog or popup where the window manager puts its window: by its gravity and offsets (a popup's
            // place by its anchor) on the screen
            WindowManager.LayoutParams window = (WindowManager.LayoutParams) screen.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(window.gravity, screen.getWidth(), screen.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()),
                    window.x, window.y, at, screen.getLayoutDirection());
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(at.left, at.top);
            screen.draw(canvas);
        }
        Files.createDirectories(Paths.get("target"));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    /** On the sign-in screen: agrees to the privacy notice and signs in as the stand-in's user (stubs/backend/data/system_login.json). */
    private void signIn() throws Exception {
        int submit = top().getResources().getIdentifier("login_submit", "id", top().getPackageName());
        if (submit == 0 || top().findViewById(submit) == null) return;
        JSONObject reply = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data/system_login.json")), "UTF-8"));
        String userId = System.getProperty("xl.user", "1001");
        while (reply != null && !userId.equals(reply.getJSONObject("_when").getString("userId"))) reply = reply.getJSONObject("_else");
        if (reply == null) throw new IllegalArgumentException("the stand-in signs in no user " + userId);
        JSONObject user = reply.getJSONObject("_when");
        System.out.println("> sign in as " + user.getString("userId"));
        StudentStart.signIn(top(), user.getString("userId"), user.getString("password"));
        settle();
    }

    /** Starts the activity and runs the app for a while: the main looper, its clock, and the activities it starts. */
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e.getMessage() + " is not in the build yet: give an activity class as the first argument");
        }
        System.out.println("start " + type.getName());
        // as Android does: an activity that finishes in onCreate is not started or resumed
        Activity caller = started.isEmpty() ? null : top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        callers.put(controller.get(), caller);
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        started.add(controller.get());
        settle();
    }

    private void settle() throws Exception {
        for (int i = 0; i < 10 * Integer.getInteger("xl.settle", 5); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // as a phone's screen does each frame, the top window draws (views that place their parts while drawing rely on it)
            StudentStart.draw(top());
            returnResults();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) open(intent);
        }
    }

    /** As Android does: a screen that finishes hands its result to the one that started it for a result. */
    private void returnResults() {
        for (Activity done : started) {
            Activity caller = callers.get(done);
            if (!done.isFinishing() || caller == null || caller.isFinishing()) continue;
            callers.remove(done);
            try {
                shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // it was started without asking for a result
            }
        }
    }

    private Activity top() {
        for (int i = started.size() - 1; i > 0; i--) {
            if (!started.get(i).isFinishing()) return started.get(i);
        }
        return started.get(0);
    }

    /** The view with that id on screen (a popup's or a dialog's first), or else the one showing that text (or, empty, that hint). */
    private View find(String name) {
        Activity top = top();
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View popup = StudentStart.popup(top);
        View view = null;
        for (Predicate<View> wanted : Arrays.<Predicate<View>>asList(id != 0 ? StudentStart.id(id) : v -> false, StudentStart.text(name),
                v -> v instanceof TextView && name.contentEquals(String.valueOf(shownText((TextView) v))))) {
            view = view != null ? view : popup != null ? shown(popup, wanted) : null;
            view = view != null ? view : dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), wanted) : null;
            view = view != null ? view : shown(top.getWindow().getDecorView(), wanted);
        }
        if (view == null) throw new IllegalArgumentException("no view with id or text " + name + " on " + top.getClass().getName());
        return view;
    }

    private View topWindow() {
        View popup = StudentStart.popup(top());
        if (popup != null) return popup;
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Whether the view is on a pager's page that is scrolled aside (so not on screen). */
    private static boolean onPageAside(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof androidx.viewpager.widget.ViewPager) {
                int x = child.getLeft() - parent.getScrollX();
                if (x >= parent.getWidth() || x + child.getWidth() <= 0) return true;
            }
        }
        return false;
    }

    /** The first view on screen that is wanted, as the one a user would tap. */
    private static View shown(View view, Predicate<View> wanted) {
        return StudentStart.find(view, v -> wanted.test(v) && !onPageAside(v));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = shownText((TextView) view);
            String id = view.getId() > 0 ? name(view) : "";
            if (text != null && text.length() > 0) System.out.println("  " + (id.isEmpty() ? "" : "[" + id + "] ") + text);
        } else if (view.isClickable() && view.getId() > 0) {
            System.out.println("  [" + name(view) + "] (tap)");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** What a text view shows: its text, or, left empty, its hint. */
    private static CharSequence shownText(TextView view) {
        return view.length() == 0 ? view.getHint() : view.getText();
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
