package net.fenrezo.app.learnrecord.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/**
 * 练习中心 → 智能辅导 → a subject's island: the practice start screen checks membership itself (the stand-in's student is
 * no member), so the screens behind the check open by class as their callers open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class SmartCoachPracticeTest {

    @After
    public void signOut() throws InterruptedException {
        StudentStart.closeAll();
        StudentStart.signOut();
    }

    /** The 数学 island's param, as SubjectIslandFragment binds it from the stand-in's island list. */
    private static LearnQuestionNormalParam mathIsland() {
        LearnQuestionNormalParam param = new LearnQuestionNormalParam();
        param.subjectId = "2";
        param.subjectName = "数学";
        param.taskId = "";
        return param;
    }

    /** The start screen sends a non-member to the purchase screen, and shows the subject's weak points to train under it. */
    @Test
    public void beginShowsTheTagsToTrain() throws Exception {
        Activity main = StudentStart.main("练习中心");
        int mark = StudentStart.mark();
        PracticeBeginActivity.show(main, mathIsland());
        Activity begin = StudentStart.open(StudentStart.started(PracticeBeginActivity.class));
        StudentStart.started(AutoCoachBuyActivity.class);
        StudentStart.waitShows(begin, "数学导师");
        StudentStart.waitShows(begin, StudentStart.containing("两位数减法"));
        StudentStart.waitShows(begin, "进入训练");
        assertEquals("2", StudentStart.sent(mark, "/stuCoach/getQueTags").getString("subjectId"));
    }

    /** The question screens' shared start opens an island's practice screen, as its own start does. */
    @Test
    public void sharedStartOpensThePractice() throws Exception {
        Activity main = StudentStart.main("练习中心");
        LearnQuestionV2Activity.start(main, mathIsland(), PracticeBeginActivity.LEARN_QUESTION_REQUEST_CODE);
        Activity questions = StudentStart.open(StudentStart.started(main));
        assertEquals(LearnQuestionNormalActivity.class, questions.getClass());
        StudentStart.waitShows(questions, "1.单选题");
    }

    /** Behind the check: both questions answered, the answers are submitted and the result shows with its reward to claim. */
    @Test
    public void answeredQuestionsShowTheResult() throws Exception {
        Activity main = StudentStart.main("练习中心");
        int mark = StudentStart.mark();
        // as PracticeBeginActivity passes it on once the island's tags are in
        LearnQuestionNormalParam param = mathIsland();
        param.parentRole = "数学";
        param.tagsId = new ArrayList<>(Arrays.asList("201", "202"));
        param.challengeId = "cc-201";
        LearnQuestionNormalActivity.start(main, param, PracticeBeginActivity.LEARN_QUESTION_REQUEST_CODE);
        LearnQuestionNormalActivity questions = (LearnQuestionNormalActivity) StudentStart.open(StudentStart.started(LearnQuestionNormalActivity.class));
        StudentStart.waitShows(questions, "1.单选题");

        EndlessContinentTest.choose(questions, "B");
        StudentStart.tap(questions.findViewById(R.id.tv_answer_question));
        StudentStart.waitShows(questions, "2/2");
        EndlessContinentTest.choose(questions, "A");
        StudentStart.tap(questions.findViewById(R.id.tv_answer_question));

        JSONObject sent = StudentStart.sent(mark, "/stuCoach/submit");
        assertEquals("cc-201", sent.getString("challengeId"));
        assertTrue(sent.getString("ansQueJSON"), sent.getString("ansQueJSON").contains("cq2011a2") && sent.getString("ansQueJSON").contains("cq2012a1"));
        Activity result = StudentStart.open(StudentStart.started(CoachResultNormalActivity.class));
        StudentStart.waitShows(result, "正确率:100%");
        StudentStart.waitShows(result, "两位数减法");

        int claim = StudentStart.mark();
        View popup = StudentStart.popup("领取奖励");
        StudentStart.tap(popup, "领取奖励");
        assertEquals("cc-201", StudentStart.sent(claim, "/stuCoach/userBagAdd").getString("challengeId"));
    }
}
