/*
 * Robolectric tests for spoken-English practice, the elite-school pages and audio on the lesson
 * web page. The first test walks the navigation chain from the route to the categories, the units
 * and the words. Each screen is built from the intent its predecessor started, and the test checks
 * the ekCode sent at each level. The elite-school tests check the intent each show helper
 * produces. The audio test registers a clip with ShadowMediaPlayer before asking the page to play
 * it, because the shadow player can only prepare sources that have been registered.
 */
package net.fenrezo.xuelets.ui.activity.yunstuday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.fenrezo.android.common.login.SignInTest;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.ensentol.activity.EnglishEvalActivity;
import net.fenrezo.ensentol.activity.YunWordActivity;
import net.fenrezo.ensentol.model.M_Type;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;

/** The study screens of xuelets.ui: spoken English practice and the elite school pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnglishWordsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.init();
        SignInTest.signIn();
    }

    /** The route opens the categories; a category opens its units; a unit opens its words. */
    @Test
    public void routeLeadsToTheWordList() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The route only starts an intent from the bare host, so the next line reads the intent
        // and checks its target.
        assertTrue(XLRouteHelper.want("homeWork/englishEvaluation").go(host));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(EnglishEvalActivity.class.getName(), next.getComponent().getClassName());
        Activity eval = Robolectric.buildActivity(EnglishEvalActivity.class, next).setup().get();
        XLRecyclerView categories = eval.findViewById(R.id.rv_english_evalution_list);
        // Two categories are expected once the list loads.
        TestApp.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);

        // The unit screen is started directly with code g1. The request below must carry that same
        // ekCode.
        YunWordActivity.start(eval, "g1", "Greetings", 1);
        Activity units = Robolectric.buildActivity(YunWordActivity.class, shadowOf(eval).getNextStartedActivity()).setup().get();
        XLRecyclerView unitList = units.findViewById(R.id.rv_yun_word);
        TestApp.waitFor(() -> unitList.getAdapter() != null && unitList.getAdapter().getItemCount() == 2);
        assertEquals("g1", TestApp.lastRequest("/appCenter/getSpokenEnglishType").getJSONObject("fields").getString("ekCode"));

        // A hand-built M_Type with only a code and a name is enough for WordActivity.start,
        // because those fields are all the word list needs.
        M_Type type = new M_Type();
        type.setEkCode("g2");
        type.setEkName("At school");
        WordActivity.start(units, type, 1);
        Intent toWords = shadowOf(units).getNextStartedActivity();
        assertEquals(WordActivity.class.getName(), toWords.getComponent().getClassName());
        Activity words = Robolectric.buildActivity(WordActivity.class, toWords).setup().get();
        ListView list = words.findViewById(R.id.mlistView);
        // Three words for g2, fetched with ekCode g2.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("g2", TestApp.lastRequest("/appCenter/getSpokenEnglishWords").getJSONObject("fields").getString("ekCode"));
        android.view.View row = list.getAdapter().getView(1, null, list);
        // Row position 1 shows the number 2, so the displayed number is the position plus one,
        // followed by the word text.
        assertEquals("2.Thank you", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The score column shows the word's stored score as plain text.
        assertEquals("85", ((TextView) row.findViewById(R.id.score)).getText().toString());
    }

    /** The elite school page shows the stand-in's school, teacher and lesson texts for the asked school. */
    @Test
    public void aboutEliteSchoolShowsTheSchool() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The 0 and the school id e7 go into the intent. e7 is then sent as eliteId.
        PrestigiousAboutSchoolActivity.show(host, 0, "e7");
        Activity screen = Robolectric.buildActivity(PrestigiousAboutSchoolActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView school = screen.findViewById(R.id.tv_school_name_title);
        // The school name arrives with the server reply, so the test waits for it before checking
        // the other texts.
        TestApp.waitFor(() -> "城东实验中学".equals(school.getText().toString()));
        assertEquals("周志远", ((TextView) screen.findViewById(R.id.tv_charge_name_title)).getText().toString());
        assertEquals("本课程展示该校的日常课堂。", ((TextView) screen.findViewById(R.id.tv_lesson_abstract)).getText().toString());
        assertEquals("e7", TestApp.lastRequest("/appCenter/getAboutEliteSchool").getJSONObject("fields").getString("eliteId"));
    }

    /** The elite lesson list's show opens the lesson list, not the about-school page. */
    @Test
    public void eliteLessonListShowOpensTheList() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // This only checks the target class of the started intent; the lesson list itself is not
        // built.
        PrestigiousSchoolLessonActivity.show(host, 0, "1002");
        assertEquals(PrestigiousSchoolLessonActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The lesson page asks for a clip while nothing plays: the clip plays. */
    @Test
    public void lessonPagePlaysAClipWhileNothingPlays() throws Exception {
        String url = "http://127.0.0.1:18080/files/lesson.mp3";
        // MediaInfo(60_000, 0) registers a 60-second clip with no preparation delay, so the shadow
        // player can prepare this URL at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Activity host = Robolectric.setupActivity(Activity.class);
        LessonSyncWebViewActivity page = Robolectric.buildActivity(LessonSyncWebViewActivity.class,
                new Intent(host, LessonSyncWebViewActivity.class).putExtra("PARAM_URL", "about:blank")).setup().get();
        page.playUrlAudio(url);
        // Playback is read from the shared XLMediaPlayerHelper instance, which is the player the
        // page used.
        TestApp.waitFor(() -> XLMediaPlayerHelper.getInstance().getXlMediaPlayer().isPlaying());
    }
}
