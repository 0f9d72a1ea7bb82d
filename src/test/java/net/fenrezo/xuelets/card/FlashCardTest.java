/*
 * Opens the day's flash-card task through the happyCard/task route from a bare host activity,
 * waits for the list header, then starts the practice. It answers the two cards, one remembered
 * and one forgotten. After each click it first waits on the progress label, then reads the request
 * log through TestApp.lastRequest, so each study request is checked once the screen has moved on.
 * The practice screen is expected to finish with RESULT_OK.
 */
package net.fenrezo.xuelets.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.card.activity.FlashCardAnswerActivity;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.magicwork.R;

/** The day's flash cards: the task screen opens by its route and starts the practice, which sends each answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlashCardTest {

    /**
     * The activity the route is launched from.
     */
    private RouteTest.Host host;

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
        // setup() takes the host activity through its lifecycle until it is visible, so it can
        // start the route's screen.
        host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
    }

    @Test
    public void practiceSendsEachAnswer() throws Exception {
        // go returns whether the route was taken, so the test stops here if it reports false.
        assertTrue(XLRouteHelper.want("happyCard/task").param("subjectId", "s1").param("subjectName", "English").go(host));
        Activity task = StudentStart.next(host);
        XLRecyclerView list = task.findViewById(R.id.rv_currentTask_list);
        // The start button lives in the adapter's header layout, so the test waits until a header
        // exists before reaching into it.
        TestApp.waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() > 0);
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayout().findViewById(R.id.tv_currentTask_do).performClick();
        Activity cards = StudentStart.next(task);
        assertEquals(FlashCardAnswerActivity.class, cards.getClass());
        TextView progress = cards.findViewById(R.id.tv_cardAnswer_progress);
        // The label reading 1/2 shows the first of the two cards has loaded, so the challenge
        // request is in the log by the next line.
        TestApp.waitFor(() -> "1/2".contentEquals(progress.getText()));
        // a first practice asks for the normal task, not the again one
        assertEquals("1", TestApp.lastRequest("/flashcard/task/challenge").getJSONObject("fields").getString("cType"));
        // the card names where it comes from
        assertNotNull(StudentStart.find(cards.getWindow().getDecorView(), "—英语三年级上 Unit 1"));
        cards.findViewById(R.id.tv_cardAnswer_remembered).performClick();
        // The label moving to 2/2 is the sign that the first answer went through, so the study
        // request for c1 is read only after it.
        TestApp.waitFor(() -> "2/2".contentEquals(progress.getText()));
        JSONObject fields = TestApp.lastRequest("/flashcard/task/study").getJSONObject("fields");
        assertEquals("c1", fields.getString("cardId"));
        assertEquals("1", fields.getString("isLearned"));
        cards.findViewById(R.id.tv_cardAnswer_forgot).performClick();
        // isFinishing is polled because the screen closes only once the last answer has been
        // handled.
        TestApp.waitFor(cards::isFinishing);
        assertEquals("0", TestApp.lastRequest("/flashcard/task/study").getJSONObject("fields").getString("isLearned"));
        assertEquals(Activity.RESULT_OK, shadowOf(cards).getResultCode());
    }
}
