/*
 * Renders chart and tab widgets under Robolectric on a portrait-adapted activity and checks what
 * they draw or how they lay out. The anonymous Canvas records every drawArc sweep angle and every
 * drawText string, in call order, into one list, which the chart tests compare or search. The tab
 * tests read text colour, text size and icon layout sizes straight from the bound views. setUp
 * runs before each test, so every widget is built on a freshly adapted screen.
 */
package net.fenrezo.android.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.widget.chart.ArcProgressBar;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.android.ui.widget.custom.IconTextTabLayout;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.xuelets.TestApp;

/** Chart and tab views on a portrait screen, drawn onto a canvas that notes their arcs and texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartAndTabViewTest {

    private Activity screen;
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list; sweeps
     * land as Float and texts as String, and no other Canvas call adds anything.
     */
    private final List<Object> drawn = new ArrayList<>();
    private final Canvas canvas = new Canvas() {
        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            drawn.add(sweepAngle);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    };

    @Before
    public void setUp() {
        TestApp.init();
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before any widget is built, so the widgets and the dip2px/sp2px values in the
        // assertions are computed on the same adapted screen.
        DisplayUtil.adaptScreen4Portrait(screen);
    }

    /** Without setMax the gauge's max is 100: progress 50 sweeps half of its 270 degrees. */
    @Test
    public void arcProgressWithTheDefaultMaxSweepsItsShare() {
        ArcProgressBar bar = new ArcProgressBar(screen);
        bar.setProgress(50);
        // Lets posted main-looper work run through a second of clock time before drawing, so the
        // sweep drawn comes from the settled progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bar.draw(canvas);
        // List equality is positional: the full 270-degree track comes first, then 50 / 100 × 270
        // = 135. Any extra arc or any drawn text would also fail this.
        assertEquals(List.of(270f, 135f), drawn);
    }

    /** A chart laid out while empty is measured again and draws its rows once its data comes. */
    @Test
    public void pillarChartBoundAfterAnEmptyLayoutShowsItsRows() {
        ScrollView scroll = new ScrollView(screen);
        HorizontalDoublePillarChart chart = new HorizontalDoublePillarChart(screen);
        scroll.addView(chart);
        screen.setContentView(scroll);
        // Lays the chart out while it has no data, which is the case under test.
        shadowOf(Looper.getMainLooper()).idle();

        DoublePillarChartModel model = new DoublePillarChartModel();
        List<DoublePillarChartModel.OptionModel> options = new ArrayList<>();
        options.add(DoublePillarChartModel.createOptionModel("正确", 0xff9ff347, 0.6f));
        model.setPrimaryOptionInfo(options);
        chart.bindData(model);
        // Gives the re-measure and layout that follow bindData time to run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chart.draw(canvas);
        // The recorded list is the failure message, so a miss shows everything that was drawn.
        assertTrue(drawn.toString(), drawn.contains("正确"));
    }

    /** Tab bars made in code show their titles in colour and size, and their icons at the default 32dp. */
    @Test
    public void tabBarsMadeInCodeShowTextAndIcons() {
        IconTextTabLayout tabs = new IconTextTabLayout(screen);
        List<Pair<Integer, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>(R.drawable.selector_transparent_gray, "学生"));
        tabs.bindData(pairs);
        assertEquals(screen.getResources().getColor(R.color.Grey_800), ((TextView) tabs.findViewById(R.id.tv_iconTextTab_text)).getCurrentTextColor());
        assertEquals(DisplayUtil.dip2px(32), tabs.findViewById(R.id.iv_iconTextTab_icon).getLayoutParams().height);

        IconTextTableLayout table = new IconTextTableLayout(screen);
        List<IconTextTableLayout.TabItem> items = new ArrayList<>();
        items.add(new IconTextTableLayout.TabItem("首页", R.drawable.selector_transparent_gray, "首页"));
        table.bindData(items);
        // Text size is a float and sp2px rounds, so a half-pixel tolerance absorbs the difference.
        assertEquals(DisplayUtil.sp2px(11), ((TextView) table.findViewById(R.id.tv_iconTextTab_text)).getTextSize(), 0.5f);
        assertEquals(DisplayUtil.dip2px(32), table.findViewById(R.id.iv_iconTextTab_icon).getLayoutParams().width);
    }
}
