// Stand-in for RongCloud's io.rong.imkit.widget.AsyncImageView: shows a local file image, else the default.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(String url, int defaultResId) {
        Bitmap bitmap = null;
        if (url != null && url.startsWith("file://")) {
            bitmap = BitmapFactory.decodeFile(url.substring("file://".length()));
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (defaultResId != 0) {
            setImageResource(defaultResId);
        }
    }
}
