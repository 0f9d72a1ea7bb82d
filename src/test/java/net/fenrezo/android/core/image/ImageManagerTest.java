/*
 * Binds an image URL served by the test server to a 96 by 96 ImageView and checks that the view
 * shows a color drawable first and then a bitmap that matches the view's width.
 */
package net.fenrezo.android.core.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageManagerTest {

    @Test
    public void bindImageShowsTheServedImageAfterThePlaceholder() throws Exception {
        TestApp.init();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The fixed layout size is what the loaded bitmap's width is checked against below.
        activity.setContentView(view, new ViewGroup.LayoutParams(96, 96));

        // The nanoTime query parameter makes each URL new, so a cached copy from an earlier run
        // cannot answer it.
        ImageManager.bindImage(view, System.getProperty(BackendInterceptor.PROPERTY) + "/images/sample1.png?v=" + System.nanoTime());
        // The color placeholder is already set right after binding, before the load completes.
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        TestApp.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
