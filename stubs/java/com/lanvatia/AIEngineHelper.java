// Stand-in for the speech-evaluation SDK's resource helper: copies a resource from the app's assets
// into its files dir once and answers the copy's path (the path where it would be without the asset).
package com.lanvatia;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    public static String extractResourceOnce(Context context, String name) {
        File target = new File(context.getFilesDir(), name);
        if (!target.exists()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception ignored) {
                // no such asset
            }
        }
        return target.getAbsolutePath();
    }
}
