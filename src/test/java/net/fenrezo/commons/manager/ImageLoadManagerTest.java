/*
 * Checks that loading a remote URL into an ImageView ends with a BitmapDrawable, and that
 * getBitMap then returns the same bitmap for that URL from the loader's cache.
 */
package net.fenrezo.commons.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.TestApp;

/** The old image loader shows a remote picture and keeps it for the next caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadManagerTest {
    private static final String URL = "https://img.example/images/sample1.png";

    @Test
    public void showsTheImageAndCachesIt() throws Exception {
        Application app = TestApp.init();
        ImageView iv = new ImageView(app);
        ImageLoadManager.getInstance(app).loadImage(iv, URL);
        // Loading is asynchronous, so the test waits until the view holds a BitmapDrawable.
        TestApp.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable);

        Bitmap cached = ImageLoadManager.getInstance(app).getBitMap(URL);
        assertNotNull(cached);
        // Equality with the displayed bitmap shows the cache hands back the loaded image rather
        // than decoding a second copy.
        assertEquals(cached, ((BitmapDrawable) iv.getDrawable()).getBitmap());
    }
}
