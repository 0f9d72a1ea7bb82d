/*
 * Tests the emoji keyboard and emoji sizing in text. setUp places an EditText and an EmojiPageView
 * in one layout and links them with bindEditText, so taps on the page edit that field. Tests read
 * the first grid page of the keyboard's ViewPager after the main looper has run. A second test
 * checks the size span put on an emoji inside typed text.
 */
package net.fenrezo.android.ui.emojicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.emojicon.emoji.AllEmoji;
import net.fenrezo.android.ui.emojicon.emoji.Emojicon;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class EmojiInputTest {

    private EditText editText;
    private EmojiPageView pageView;

    @Before
    public void setUp() {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(activity);
        pageView = new EmojiPageView(activity);
        root.addView(editText);
        root.addView(pageView);
        activity.setContentView(root);
        // Binding comes after both views are in the content view. Taps and backspace act on this
        // EditText.
        pageView.bindEditText(editText);
    }

    private GridView firstPage() {
        ViewPager pager = pageView.findViewById(R.id.vp_emoji_page);
        // The pager builds its pages in pending main-looper work. Without idling, child 0 may not
        // exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return (GridView) pager.getChildAt(0);
    }

    /** A page has rows x columns cells, the last one backspace; tapping types the emoji, backspace deletes it. */
    @Test
    public void tapTypesAndBackspaceDeletes() {
        // One row of four columns makes 4 cells: three emoji at positions 0 to 2 and backspace at
        // position 3.
        pageView.setEmojiList(Arrays.asList(AllEmoji.DATA), 1, 4);
        GridView page = firstPage();
        assertEquals(4, page.getAdapter().getCount());
        page.performItemClick(null, 0, 0);
        assertEquals(AllEmoji.DATA[0].getEmoji(), editText.getText().toString());
        page.performItemClick(null, 3, 3);
        // Position 3 is backspace. Clearing the text back to empty shows it removes the whole
        // emoji just typed.
        assertEquals("", editText.getText().toString());
    }

    /** Emoji in typed text are drawn larger than the text around them. */
    @Test
    public void emojiInTextAreSized() {
        // The one-character prefix puts the emoji at index 1, which is where its span must start.
        editText.setText("好" + Emojicon.fromCodePoint(0x1F600).getEmoji());
        Spanned text = editText.getText();
        EmojiconHandler.EmojiSizeSpan[] spans = text.getSpans(0, text.length(), EmojiconHandler.EmojiSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, text.getSpanStart(spans[0]));
        assertTrue(spans[0].getSize() > editText.getTextSize());
    }
}
