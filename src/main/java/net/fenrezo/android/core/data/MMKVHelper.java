package net.fenrezo.android.core.data;

import android.content.Context;
import android.os.Build;

import com.tencent.mmkv.MMKV;

import com.getkeepsafe.relinker.ReLinker;

public class MMKVHelper {

    public static MMKV get() {
        // Multi-process mode lets every process of the app share the same default store.
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }

    /**
     * Must run before the first get(), because MMKV must be initialized before any instance is
     * opened.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // On KitKat the root directory is given explicitly, and MMKV's native library loading
            // goes through ReLinker.
            MMKV.initialize(context.getFilesDir().getAbsolutePath() + "/mmkv", path -> ReLinker.loadLibrary(context, path));
        } else {
            MMKV.initialize(context);
        }
    }
}
