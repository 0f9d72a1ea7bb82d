package net.fenrezo.android.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ScrollView;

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
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.android.ui.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.TestApp;

/** Chart views on a portrait screen, drawn onto a canvas that notes their texts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartAndTabViewTest {

    private Activity screen;
    private final List<Object> drawn = new ArrayList<>();
    private final Canvas canvas = new Canvas() {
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
        DisplayUtil.adaptScreen4Portrait(screen);
    }

    /** A chart laid out while empty is measured again and draws its rows once its data comes. */
    @Test
    public void pillarChartBoundAfterAnEmptyLayoutShowsItsRows() {
        ScrollView scroll = new ScrollView(screen);
        HorizontalDoublePillarChart chart = new HorizontalDoublePillarChart(screen);
        scroll.addView(chart);
        screen.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();

        DoublePillarChartModel model = new DoublePillarChartModel();
        List<DoublePillarChartModel.OptionModel> options = new ArrayList<>();
        options.add(DoublePillarChartModel.createOptionModel("正确", 0xff9ff347, 0.6f));
        model.setPrimaryOptionInfo(options);
        chart.bindData(model);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        chart.draw(canvas);
        assertTrue(drawn.toString(), drawn.contains("正确"));
    }
}
