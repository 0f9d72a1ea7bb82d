/*
 * Holds the service host constants and builds the learning-report page URL. The URL is built from
 * the logged-in child's ids and name taken from LoginManager, and HtmlUrlProvider wraps it. Also
 * reads the app's version name from PackageManager and caches the app type read from SettingUtil.
 * All members are static, so the cached app type is shared across the process.
 */
package net.fenrezo.android.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.core.common.XLLibCoreUtils;

public class ConfigManager {

    private static final String OPEN_API_HOST = "://openapi.edu-app.example/openapi/";
    /**
     * DEFAULT_HOST takes its scheme prefix from XLLibCoreUtils.HTTP_PREFIX, while
     * HTTPS_OPEN_API_HOST always uses https with the same path.
     */
    public static final String DEFAULT_HOST = XLLibCoreUtils.HTTP_PREFIX + OPEN_API_HOST;
    public static final String HTTPS_OPEN_API_HOST = "https" + OPEN_API_HOST;

    public static final String AVATAR_HOST = "https://avatar.edu-app.example/";
    public static final String UPLOAD_HOST = "https://ul.edu-app.example/";

    /**
     * This is a regular expression with escaped brackets, so passing it to String.split matches
     * the literal text [xlsplit].
     */
    public static final String XL_PUSH_SPLIT_STR = "\\[xlsplit\\]";

    public static final String APP_SOURCE_OEM_KEY = "appSource";
    public static final String APP_SOURCE_OEM_VALUE = "1";

    private static String appType;
    public static final String DEFAULT_APP_ICON_URL = AVATAR_HOST + "images/96x96_99999999999999999999999999999999.jpg";


    /**
     * periodType goes into the query as a plain number; the ReportDuration overload supplies 1 to
     * 4, and any other int is passed through unchecked.
     */
    public static String generateLearnReport(int periodType, long date) {
        // Ids and name are URL-encoded, and a null id or name becomes the text "null". The
        // date is written as its plain long value.
        String detailQuery = String.format(
                "studentId=%s&studentName=%s&classId=%s&schoolId=%s&periodType=%d&date=%s",
                encodeQueryValue(LoginManager.getInstance().getChildrenStudentIdOrUserId()),
                encodeQueryValue(LoginManager.getInstance().getChildrenStudentNameOrUserName()),
                encodeQueryValue(LoginManager.getInstance().getClassId()),
                encodeQueryValue(LoginManager.getInstance().getSchoolId()),
                periodType,
                date);

        return HtmlUrlProvider.getInstance().getGrowing(detailQuery);
    }

    private static String encodeQueryValue(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    public enum ReportDuration {
        day(1),
        week(2),
        month(3),
        schoolTerm(4);

        private int value;

        ReportDuration(int value) {
            this.value = value;
        }
    }

    /**
     * Unwraps the enum's code, so week produces periodType=2; a null br throws
     * NullPointerException.
     */
    public static String generateLearnReport(ReportDuration br, long date) {
        return generateLearnReport(br.value, date);
    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // Returned when the package lookup throws NameNotFoundException.
        String version = "unknownversion";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAppType() {
        // The value is cached only once SettingUtil returns non-null; a null result is read again
        // on the next call.
        if (appType == null) {
            appType = SettingUtil.getAppType();
        }
        return appType;
    }
}
