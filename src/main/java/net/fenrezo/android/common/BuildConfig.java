package net.fenrezo.android.common;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "net.fenrezo.android.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String BUILD_TIME = "1208_1711";
    public static final String GIT_SHA = "745ab32";
    public static final boolean DEBUG = false;
    public static final String AES_ENCRYPT_KEY = "YOUR_AES_KEY_16B";
    public static final String DB_ENCRYPT_KEY = "YOUR_DB_KEY";
    public static final String LIBRARY_PACKAGE_NAME = "net.fenrezo.android.common";

}
