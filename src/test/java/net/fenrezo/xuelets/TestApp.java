package net.fenrezo.xuelets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import net.fenrezo.android.common.base.XLHttpCommonParamProvider;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.data.MMKVHelper;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.ensentol.XLEnSentContext;

/**
 * The base layer set up as XLApplication.onCreate does, as far as its classes are in the build (tests use
 * XLApplication once it is). Calling init again on the same files dir is a restart of the app.
 */
public final class TestApp {

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        XLApp.init(app);
        MMKVHelper.init(app);
        SettingUtil.setAppType("1");
        XLLibCoreUtils.init();
        org.xutils.x.Ext.init(app);
        net.fenrezo.commons.common.BaseApi.init(app);
        XLApiManager.ready().baseUrl(ConfigManager.DEFAULT_HOST);
        XLApiManager.ready().setCommonParamProvider(new XLHttpCommonParamProvider());
        XLApiManager.ready().addHeader("appType", ConfigManager.getAppType());
        XLApiManager.ready().addHeader("deviceId", DeviceUtil.getInstallId());
        // the route tables that are in the build, as BusinessHelper.initRoute registers them
        XLRouteManager.getInstance().initLocalRouteModule("app", "app_challenge", "app_englishspeak", "app_growup",
                "app_homework", "app_im", "app_learnrecord", "app_magicwork", "app_oa", "app_schoolmanage", "app_space",
                "app_user", "woshizaixian", "xllibextension", "xllibhardwrite");
        // as XLApplication.initXLEnSentContext does
        XLEnSentContext.init(app).setXlEnSentInfoListener(new XLEnSentContext.XLEnSentInfoListener() {
            @Override
            public String getToken() {
                return LoginManager.getInstance().getToken();
            }

            @Override
            public String getUserId() {
                return LoginManager.getInstance().getUserId();
            }

            @Override
            public boolean isParent() {
                return LoginManager.getInstance().isParent();
            }

            @Override
            public boolean isChild() {
                return LoginManager.getInstance().isStudent();
            }
        });
        return app;
    }

    /** Runs the main looper (where replies arrive) until done, at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The backend stand-in's log entry of the last request whose path ends with pathEnd: method, path, fields, files. */
    public static JSONObject lastRequest(String pathEnd) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/backend/state/requests.jsonl"), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            JSONObject entry = JSONObject.parseObject(lines.get(i));
            if (entry.getString("path").endsWith(pathEnd)) return entry;
        }
        throw new AssertionError("no request to " + pathEnd);
    }
}
