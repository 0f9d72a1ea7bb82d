/*
 * Application entry point that keeps a static instance. Only in the default process, it sets up
 * storage, settings, the HTTP client, permissions, uploads, routing and sharing on the main
 * thread. It then hands crash handling, the player, image cache, receivers, English evaluation,
 * error monitoring and notification channels to a background executor. Other processes only get a
 * WebView adjustment. As error monitor it forwards throwables to MobclickAgent. As app-event
 * listener, action 1 ensures the lifecycle listener exists and starts eye-protect mode.
 */
package net.fenrezo.xuelets.ui;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.umeng.analytics.MobclickAgent;

import net.fenrezo.android.common.base.XLHttpCommonParamProvider;
import net.fenrezo.android.common.biz.XLCrashHandler;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.IAppEventListener;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.ImageCacheProvider;
import net.fenrezo.android.common.permission.RxPermissions;
import net.fenrezo.android.common.push.NotifyChannelHelper;
import net.fenrezo.android.common.receiver.XLReceiverHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.share.UMengShareHelper;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.WebViewUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.data.MMKVHelper;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLErrorReporter;
import net.fenrezo.android.core.image.cache.ImageHttpCacheManager;
import net.fenrezo.android.media.play2.util.PlayerTools;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.im.util.helper.XLUnReadMessageHelper;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.activity.main.MainActivity;
import net.fenrezo.xuelets.utils.helper.TokenExpiredHandler;
import net.fenrezo.xuelets.utils.helper.XLApplicationListener;
import net.fenrezo.commons.common.BaseApi;
import org.xutils.x;

public class XLApplication extends MultiDexApplication implements XLErrorReporter.Monitor, IAppEventListener {

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static XLApplication sInstance;
    private net.fenrezo.Nativeapi mApi;

    public static XLApplication getInstance() {
        return sInstance;
    }

    /** The native audio library, one for the app. */
    public net.fenrezo.Nativeapi getApi() {
        // Created on the first call and reused on later calls.
        if (mApi == null) {
            mApi = new net.fenrezo.Nativeapi();
        }
        return mApi;
    }


    private XLApplicationListener mXLApplicationListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialization, so code run during startup can already reach getInstance.
        sInstance = this;
        XLApp.init(this);

        // Secondary processes skip all of the setup below, including the lifecycle listener and
        // error monitor.
        if (DeviceUtil.isDefaultProcess(this)) {
            //默认进程的初始化
            MMKVHelper.init(this);
            SettingUtil.setAppVersion("5.9.22");
            SettingUtil.setAppType("1");
            BusinessHelper.initThirdConfig();
            XLLibCoreUtils.init();
            x.Ext.init(this);
            BaseApi.init(this);
            initNewApi();
            RxPermissions.init(this);
            XLUnReadMessageHelper.getInstance().registerRedPointEventTopActivity(MainActivity.class);
            //全局注册
            IUpload.Fetcher.getInstance().registerApplication(this);

            // Registers the activity lifecycle listener at startup in the default process.
            initAppLifeCircle();
            BusinessHelper.initRoute();
            UMengShareHelper.preInit();

            //后台线程初始化
            XLExecutor.DEFAULT.execute(new Runnable() {
                // Runs on an executor thread, so these steps may still be running after onCreate
                // has returned and the first activity starts.
                @Override
                public void run() {
                    //CrashHandler 初始化
                    XLCrashHandler.init();
                    //播放器 初始化
                    PlayerTools.initPlayer();
                    //图片缓存自定义配置
                    ImageHttpCacheManager.getInstance().setImageCacheStorage(new ImageCacheProvider());
                    //注册全局广播接收器
                    XLReceiverHelper.registerReceivers(XLApplication.this);
                    //英语评测
                    initXLEnSentContext();
                    //错误上报监听
                    XLErrorReporter.get().setMonitor(XLApplication.this);
                    //通知渠道注册
                    NotifyChannelHelper.registerNotifyChannel();
                }
            });
        } else {
            WebViewUtils.safeWebViewInOtherThread(this);
        }

    }

    /**
     * Each step calls ready() again to configure the shared client: base URL, token-expiry
     * handler, common parameter provider, then two headers.
     */
    private void initNewApi() {
        //设置Http接口 主机地址头
        XLApiManager
                .ready()
                .baseUrl(ConfigManager.DEFAULT_HOST);
        //设置登录过期处理
        XLApiManager
                .ready()
                .setLoginHandler(new TokenExpiredHandler());
        //传递 CommonParam
        XLApiManager
                .ready()
                .setCommonParamProvider(new XLHttpCommonParamProvider());

        //设置默认header
        XLApiManager.ready()
                .addHeader("appType", ConfigManager.getAppType());
        XLApiManager.ready()
                .addHeader("deviceId", DeviceUtil.getInstallId());

    }

    private void initXLEnSentContext() {
        // If init returns null, no listener is set and the evaluation context gets no login
        // details.
        XLEnSentContext xlEnSentContext = XLEnSentContext.init(this);
        if (xlEnSentContext != null) {
            // Each method reads LoginManager at call time, so it reports the current login rather
            // than the login at startup. isChild maps to isStudent.
            xlEnSentContext.setXlEnSentInfoListener(new XLEnSentContext.XLEnSentInfoListener() {
                @Override
                public String getToken() {
                    return LoginManager.getInstance().getToken();
                }

                @Override
                public String getUserId() {
                    return LoginManager.getInstance().getUserId();
                }

                @Override
                public boolean isChild() {
                    return LoginManager.getInstance().isStudent();
                }

                @Override
                public boolean isParent() {
                    return LoginManager.getInstance().isParent();
                }
            });
        }
    }

    @Override
    public void doAppAction(int action, Object data) {
        // For action 1, data must be an Integer, because the cast unboxes it. initAppLifeCircle
        // ensures the listener exists before use, including when onCreate skipped it in a
        // non-default process.
        if (action == 1) {
            int operate = (int) data;
            initAppLifeCircle();
            mXLApplicationListener.startEyeProtectMode(operate);
        }
    }

    /**
     * 学生计时的分钟数
     */
    public int getStudentTimeCountMinuteValue() {
        // Returns 0 until the lifecycle listener has been created.
        if (mXLApplicationListener != null) {
            return mXLApplicationListener.getHelperCountMinuteValue();
        } else {
            return 0;
        }
    }

    @Override
    public void handle(@NonNull Throwable throwable) {
        // Reached once the background startup has called setMonitor with this instance.
        MobclickAgent.reportError(this, throwable);
    }

    public void initAppLifeCircle() {
        // The null check keeps registration to one time, even though onCreate and doAppAction both
        // call this.
        if (mXLApplicationListener == null) {
            mXLApplicationListener = new XLApplicationListener();
            registerActivityLifecycleCallbacks(mXLApplicationListener);
        }
    }

    public void stopAndReleaseTime() {
        // Does nothing when no listener was ever created.
        if (mXLApplicationListener != null) {
            mXLApplicationListener.stopEyeTimeCount();
        }
    }

}
