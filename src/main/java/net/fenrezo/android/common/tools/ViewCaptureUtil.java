/*
 * Renders a view into a new bitmap at the view's current size, or a whole activity screen by
 * rendering the window's decor view. captureAndSaveScreen then writes that screen bitmap as a PNG
 * into the temporary photo folder, named by the current time in milliseconds.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

/**
 * Draws views or a whole screen into bitmaps.
 */
public class ViewCaptureUtil {

    public static Bitmap createBitmapFromView(View view) {
        return createBitmapFromView(view, Bitmap.Config.ARGB_8888);
    }

    /**
     * Null for a view that has no size yet.
     */
    public static Bitmap createBitmapFromView(View view, Bitmap.Config config) {
        // Before layout a view is 0 by 0, and Bitmap.createBitmap throws on a zero size, so such
        // views give null.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children at the bitmap's origin, whatever the view's position
        // inside its parent.
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap captureScreen(Activity activity) {
        return captureScreen(activity, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap captureScreen(Activity activity, Bitmap.Config config) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        return createBitmapFromView(activity.getWindow().getDecorView(), config);
    }

    /**
     * Saves the screen as a PNG in the temporary photo folder; returns its path, or null.
     */
    public static String captureAndSaveScreen(Activity activity) {
        Bitmap bitmap = captureScreen(activity);
        if (bitmap == null) {
            return null;
        }
        String path = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            return path;
        } catch (Exception e) {
            // Any failure to open or write the file gives null instead of a path.
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including after the path has been returned, so the stream is
            // always closed.
            IOUtil.closeQuietly(fos);
        }
    }
}
