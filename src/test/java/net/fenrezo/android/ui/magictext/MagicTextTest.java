package net.fenrezo.android.ui.magictext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.core.http.interceptor.BackendInterceptor;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // XLApplication is not in the build yet
public class MagicTextTest {

    /** A fill-in question: the blank becomes an input placeholder whose place is reported on draw. */
    @Test
    public void fillQuestionReportsItsBlank() {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicImageTextView view = new MagicImageTextView(activity);
        List<String> prepared = new ArrayList<>();
        List<String> placed = new ArrayList<>();
        view.setViewPositionListener(new MagicImageTextView.IEditTextListener() {
            @Override
            public void onDataPrepared(HashMap<String, String> imageMap) {
                prepared.addAll(imageMap.keySet());
            }

            @Override
            public void onPosChange(String answerPostId, int x, int y, int width, int height) {
                placed.add(answerPostId + "@" + width);
            }
        });
        M_Question.AnswersEntity answer = new M_Question.AnswersEntity();
        answer.setAnswerId("a7");
        answer.setAnswerContent("abcd");
        // Laid out once before the text comes, as in a list: images and blanks are capped to its width.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.bindData("1+1=<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", Collections.singletonList(answer));
        assertEquals(Collections.singletonList("a7"), prepared);

        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 600, view.getMeasuredHeight());
        assertEquals(1, view.getContentListSize());
        view.draw(new Canvas(Bitmap.createBitmap(600, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888)));
        // The width written in the tag (max(2, 4) + 1) is the placeholder's width.
        assertEquals(Collections.singletonList("a7@5"), placed);

        // The edit text over the blank reports its real size: the blank takes it.
        view.imageSizeChanged("a7", 120, 40);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        placed.clear();
        view.draw(new Canvas(Bitmap.createBitmap(600, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(Collections.singletonList("a7@120"), placed);
    }

    /** Text typed while an image of the bound content still loads stays when the image arrives. */
    @Test
    public void typingWhileAnImageLoadsIsKept() throws Exception {
        TestApp.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicLatexEditText edit = new MagicLatexEditText(activity);
        List<String> loaded = new ArrayList<>();
        edit.setImageEditListener("a1", (id, width, height) -> loaded.add(id));
        edit.bindData("x=<img src=\"" + System.getProperty(BackendInterceptor.PROPERTY) + "/images/sample1.png?v=" + System.nanoTime() + "\"/>");
        edit.getText().append("5");
        TestApp.waitFor(() -> !loaded.isEmpty());
        assertTrue(edit.getText().toString().endsWith("5"));
    }

    @Test
    public void inputPlaceholderSources() {
        assertArrayEquals(new String[]{"5", "a7"}, MagicImageHelper.getXLInputInfo("FENREZOAndroidInput_5,a7"));
        assertEquals("a7", MagicImageHelper.getInputAnswerId("FENREZOAndroidInput_5,a7"));
        assertNull(MagicImageHelper.getXLInputInfo("http://x/a.png"));
        assertEquals("", MagicImageHelper.getInputAnswerId("http://x/a.png"));
        // Only real images count as loads; input placeholders load nothing.
        assertEquals(1, MagicImageHelper.pickImageUrlList("<img src='http://x/a.png'/> <img src='FENREZOAndroidInput_5,a7'/>"));
        assertTrue(MagicImageHelper.pickImageUrlList("plain") == 0);
    }

    /** Each image's own source is picked, whatever digits its name has and whether or not it is a full url. */
    @Test
    public void imageSourcesArePickedAsWritten() {
        assertEquals(Arrays.asList("http://x/1.png", "img/a.png"),
                MagicImageHelper.getContentImageList("<img src='http://x/1.png'/> <img src=\"img/a.png\"/>"));
    }
}
