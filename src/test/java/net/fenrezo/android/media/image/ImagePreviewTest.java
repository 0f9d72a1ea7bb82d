/*
 * Tests the image preview through its launch Intent. XLImagePreviewStart builds the Intent from a
 * url list and an index, and the host's shadow records that Intent instead of starting it. A
 * second activity is then built from the recorded Intent, so the pager and its adapter can be
 * checked against the urls and index that were passed in.
 */
package net.fenrezo.android.media.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.R;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class ImagePreviewTest {

    /** XLImagePreviewStart opens the preview on the chosen picture, one page per picture, each with its own address. */
    @Test
    public void previewOpensOnTheChosenPicture() {
        TestApp.init();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> urls = Arrays.asList(ConfigManager.DEFAULT_HOST + "images/a.jpg", ConfigManager.DEFAULT_HOST + "images/b.jpg");
        new XLImagePreviewStart(host).setOriginImgUrlList(urls).setCurIndex(1).go();
        // Robolectric does not launch started activities. This recorded Intent is the only link
        // between the builder and the preview activity built next.
        Intent intent = shadowOf(host).getNextStartedActivity();
        XLImagePreviewActivity preview = Robolectric.buildActivity(XLImagePreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.imagePreview_viewPager);
        // The cast is unchecked. It relies on the pager's adapter being a BaseFragmentPagerAdapter
        // over ThumbViewInfo items.
        BaseFragmentPagerAdapter<ThumbViewInfo, ?> adapter = (BaseFragmentPagerAdapter<ThumbViewInfo, ?>) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        // setCurIndex(1) should open the pager on the second url, b.jpg, not on the first page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(urls.get(1), adapter.getItemData(1).getSrcUrl());
    }
}
