package net.fenrezo.commons.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import net.fenrezo.android.common.tools.IOUtil;

/**
 * Bitmap helpers of the old layer.
 */
public class BitmapUtils {

    /** Decodes a drawable resource in RGB_565 (half the memory of ARGB_8888); null when no resource is given. */
    public static Bitmap readBitMap(Context context, int resId) {
        if (resId == 0) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            IOUtil.closeQuietly(is);
        }
    }
}
