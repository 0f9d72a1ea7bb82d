package net.fenrezo.xuelets.ui.widget.custom;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.XLApplication;

/** The title view reads its styleable by index: the content (topText) at 0 and the title (bottomText) at 1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class TwoVerticalTextViewTest {

    @Test
    public void showsTheTitleAndContentItIsGiven() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.topText, "12")
                .addAttribute(R.attr.bottomText, "挑战次数")
                .build();
        TwoVerticalTextView view = new TwoVerticalTextView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals("12", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("挑战次数", ((TextView) view.findViewById(R.id.tv_tittle)).getText().toString());
    }
}
