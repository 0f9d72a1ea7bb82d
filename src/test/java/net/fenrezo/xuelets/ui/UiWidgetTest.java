/*
 * Checks the circle vote view and a set of ConstantHelper lookups, with the test app initialised
 * before each test. The vote test builds a post with two options, the signed-in user having voted
 * for the first. It binds the post to a CircleVoteView in a hosting activity and clicks the second
 * option twice. The first click switches the vote and the second cancels it. Each step waits for
 * the model to change, then reads the last request sent and the turnout. The other tests map score
 * types, question types, circled numbers and answer letters to their icons and words.
 */
package net.fenrezo.xuelets.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.router.RouteTest;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.model.M_ObjectiveAnswers;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.circle.M_VoteInfo;
import net.fenrezo.xuelets.ui.model.circle.RE_PostDetail;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleVoteView;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

/** The circle vote toggle against the stand-in, and the ConstantHelper mappings the homework lists rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiWidgetTest {

    @Before
    public void setUp() {
        // Initialises the test app before each test, so requests are recorded and can be read by
        // lastRequest.
        TestApp.init();
    }

    @Test
    public void voteOnAnotherOptionSendsBothIdsAndTappingItAgainCancels() throws Exception {
        RouteTest.Host host = Robolectric.buildActivity(RouteTest.Host.class).setup().get();
        RE_PostDetail.PostDetailBean bean = new RE_PostDetail.PostDetailBean();
        RE_PostDetail.PostDetailBean.PostInfoBean info = new RE_PostDetail.PostDetailBean.PostInfoBean();
        // o1 is the user's current vote with 2 supporters and o2 is not, with 1. The list is an
        // ArrayList because List.of gives an immutable list.
        info.setVoteInfos(new ArrayList<>(List.of(option("o1", "1", "2"), option("o2", "0", "1"))));
        // The post is marked as already voted, which is why the first click is sent as a switch
        // carrying both old and new option ids.
        info.setIsVoted("1");
        info.setVoterTurnout("3");
        info.setEndTimeDescription("2天");
        info.setVoteByLoginUser(true);
        bean.setPostInfo(info);
        bean.setSchoolId("s1");
        CircleVoteView view = new CircleVoteView(host);
        host.setContentView(view);
        view.bindData(bean);

        // Clicking o2 while o1 is marked as the user's own vote.
        optionView(view, "o2").performClick();
        // Index 1 is o2; its own-vote flag turns "1" only once the vote reply is handled.
        TestApp.waitFor(() -> "1".equals(info.getVoteInfos().get(1).getIsVoteByMyself()));
        JSONObject fields = TestApp.lastRequest("/circle/vote").getJSONObject("fields");
        assertEquals("o1", fields.getString("oldOptionId"));
        assertEquals("o2", fields.getString("newOptionId"));
        // The turnout was "3" before the click and is read back from the model after the reply.
        assertEquals("6", info.getVoterTurnout());

        // The same option is clicked again, now that it is the user's own vote, so this click
        // cancels.
        optionView(view, "o2").performClick();
        // Cancelling clears the post's voted flag to "0".
        TestApp.waitFor(() -> "0".equals(info.getIsVoted()));
        assertEquals("o2", TestApp.lastRequest("/circle/cancelVote").getJSONObject("fields").getString("optionId"));
        assertEquals("5", info.getVoterTurnout());
    }

    @Test
    public void scoreTypesGiveTheirIconTitleAndEmptyText() {
        assertEquals(R.mipmap.icon_score_a, ConstantHelper.getHomeWorkScoreTypeId(1));
        assertEquals(R.mipmap.icon_score_wrong, ConstantHelper.getHomeWorkScoreTypeId(6));
        assertEquals(R.mipmap.icon_score_undo, ConstantHelper.getHomeWorkScoreTypeId(8));
        // no score yet counts as not corrected
        assertEquals(R.mipmap.icon_score_un_correct, ConstantHelper.getHomeWorkScoreTypeId(0));
        assertEquals("未改", ConstantHelper.getTabTitleByScoreType(7));
        assertEquals("未改学生", ConstantHelper.getTabTitleByScoreTypeSingle(7));
        assertEquals("暂无未做的学生", ConstantHelper.getScoreTypeEmptyWords(8));
        // A score type with no mapping gives an empty string rather than failing.
        assertEquals("", ConstantHelper.getScoreTypeEmptyWords(42));
    }

    @Test
    public void questionTypesBlanksAndChoicesReadAsWords() {
        assertEquals("单选", ConstantHelper.getTinyQuestionType(11));
        assertEquals("判断", ConstantHelper.getTinyQuestionType(2));
        // An unknown question type also gives an empty string.
        assertEquals("", ConstantHelper.getTinyQuestionType(99));
        // Indexes 0 to 19 give circled digits, so 0 → ① and 19 → ⑳; index 20 falls back to the
        // 1-based number in brackets, "(21)".
        assertEquals("①", ConstantHelper.getCircleText(0));
        assertEquals("⑳", ConstantHelper.getCircleText(19));
        assertEquals("(21)", ConstantHelper.getCircleText(20));

        M_ObjectiveAnswers right = new M_ObjectiveAnswers();
        right.setStudentAnswer("0");
        right.setIsRight("1");
        M_ObjectiveAnswers wrong = new M_ObjectiveAnswers();
        wrong.setStudentAnswer("2");
        wrong.setIsRight("0");
        // Each student answer index becomes a letter (0 → A, 2 → C), coloured by its isRight flag,
        // and the letters are joined by a space.
        assertEquals("<font color=\"#23c865\">A</font> <font color=\"#f05050\">C</font>",
                ConstantHelper.selectCodeToWords(List.of(right, wrong)));

        M_Question_work.Answers option = new M_Question_work.Answers();
        option.setAnswerId("a1");
        option.setIsCorrect("1");
        // transAnswer copies each option's answerId and isCorrect into a question-library answer
        // entity.
        List<M_Question.AnswersEntity> entities = ConstantHelper.transAnswer(List.of(option));
        assertEquals("a1", entities.get(0).getAnswerId());
        assertEquals("1", entities.get(0).getIsCorrect());
    }

    /**
     * The content is set to the option id, so each option row has some text to show.
     */
    private static M_VoteInfo option(String id, String mine, String count) {
        M_VoteInfo info = new M_VoteInfo();
        info.setOptionId(id);
        info.setIsVoteByMyself(mine);
        info.setSupportCount(count);
        info.setContent(id);
        return info;
    }

    /**
     * Matches children by their M_VoteInfo tag rather than by position.
     */
    private static View optionView(CircleVoteView view, String optionId) {
        for (int i = 0; i < view.getChildCount(); i++) {
            Object tag = view.getChildAt(i).getTag();
            if (tag instanceof M_VoteInfo && optionId.equals(((M_VoteInfo) tag).getOptionId())) {
                return view.getChildAt(i);
            }
        }
        // If no child carries the id, the test fails with this message naming the option.
        throw new AssertionError("no option " + optionId);
    }
}
