/*
 * Checks, under Robolectric, how the app's custom widgets behave when they are clicked, filtered,
 * timed or bound to new data. Each test builds one widget on the bare Activity made in setUp,
 * drives it through its public methods or performClick, and asserts on the child views it renders
 * or the callbacks it fires. The activity field is the only shared state, and it is rebuilt before
 * every test. Several tests bind the same widget twice, so that anything the first binding leaves
 * behind shows up in the second.
 */
package net.fenrezo.xuelets.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_Comment;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.model.M_Grade;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.ui.widget.custom.AnswerView;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankItemView;
import net.fenrezo.xuelets.ui.widget.custom.CheckBoxListView;
import net.fenrezo.xuelets.ui.widget.custom.CommentView;
import net.fenrezo.xuelets.ui.widget.custom.EditInputFilter;
import net.fenrezo.xuelets.ui.widget.custom.GiveUpChallengeDialog;
import net.fenrezo.xuelets.ui.widget.custom.GradeForYunView;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageEditText;
import net.fenrezo.xuelets.ui.widget.custom.TimerCountDownTextView;
import net.fenrezo.xuelets.ui.widget.custom.hybirdText.TextProcessor;
import net.fenrezo.xuelets.utils.PlaceHolderBitmapHelper;
import net.fenrezo.xuelets.view.LoadingIndicatorView;

/** Rules of the part-14 widgets that screens rely on: the like queue, the money filter, the give-up dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {
    /**
     * Fresh for each test; the like view, the edit box and the loading indicator are set as its
     * content view before they are driven.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Runs before the Activity is built, so whatever it prepares is in place when the widgets
        // are created.
        TestApp.init();
        // setup() takes the Activity through create, start and resume, so the views attached to it
        // behave as they would on screen.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void likeClicksCountAtOnceAndAreSentOneAtATime() {
        List<String> sent = new ArrayList<>();
        LikeTextView like = new LikeTextView(activity);
        activity.setContentView(like);
        // Starts unliked with a count of 3; the lambda records each request the view sends, as
        // liked:count.
        like.bindData((isLike, count) -> sent.add(isLike + ":" + count), false, 3);
        TextView number = like.findViewById(R.id.like_textView);

        // The first click likes and shows 4 and sends true:4 at once; the second unlikes and shows
        // 3, but its request is held back.
        like.performClick();
        assertEquals("4", number.getText().toString());
        like.performClick();
        assertEquals("3", number.getText().toString());
        // the second click waits until the first request is done
        assertEquals(List.of("true:4"), sent);
        // doneRequest marks the earlier request as finished, which releases the held unlike as
        // false:3.
        like.doneRequest();
        assertEquals(List.of("true:4", "false:3"), sent);
    }

    @Test
    public void moneyFilterTakesDigitsAndAtMostTwoDecimals() {
        EditInputFilter filter = new EditInputFilter();
        // Arguments follow InputFilter.filter: the typed text, its range, the current text and the
        // range it replaces. Appending 5 to 12.3 gives 12.35, two decimals, so the 5 comes back
        // unchanged.
        assertEquals("5", filter.filter("5", 0, 1, new SpannedString("12.3"), 4, 4).toString());
        // Appending to 12.34 would give a third decimal, so the filter returns empty text and the
        // keystroke is dropped.
        assertEquals("", filter.filter("5", 0, 1, new SpannedString("12.34"), 5, 5).toString());
        // A first point after whole digits is allowed.
        assertEquals(".", filter.filter(".", 0, 1, new SpannedString("12"), 2, 2).toString());
        // a deletion passes through unchanged
        assertNull(filter.filter("", 0, 0, new SpannedString("12"), 1, 2));
    }

    @Test
    public void moneyFilterRefusesLettersAndASecondPoint() {
        EditInputFilter filter = new EditInputFilter();
        assertEquals("", filter.filter("a", 0, 1, new SpannedString("12"), 2, 2).toString());
        // 1.2 already has a point, so a second one is refused.
        assertEquals("", filter.filter(".", 0, 1, new SpannedString("1.2"), 3, 3).toString());
        // the wallet's withdrawal screen has its own copy
        assertEquals("", new net.fenrezo.xuelets.app.user.util.EditInputFilter().filter("a", 0, 1, new SpannedString("12"), 2, 2).toString());
    }

    @Test
    public void giveUpDialogReportsTheButtonAndCloses() {
        List<Boolean> results = new ArrayList<>();
        // setTitle and setTip return the dialog, so they chain before show.
        GiveUpChallengeDialog dialog = new GiveUpChallengeDialog(activity).setTitle("放弃挑战？").setTip("本次成绩不计");
        dialog.setResultListener(results::add);
        dialog.show();
        // The right button reports true and dismisses the dialog; the same instance is shown again
        // for the left button, which reports false.
        dialog.findViewById(R.id.tv_giveUp_rightBtn).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.tv_giveUp_leftBtn).performClick();
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void aGradeWithOnlyItsFirstClassPreselectedIsNotTicked() {
        M_Grade grade = new M_Grade();
        List<M_Class> classes = new ArrayList<>();
        for (String id : new String[]{"c1", "c2"}) {
            M_Class c = new M_Class();
            c.setClassid(id);
            classes.add(c);
        }
        grade.setClasses(classes);
        // Only c1 of the two classes is preselected, and the list is a mutable copy because
        // List.of lists reject changes.
        GradeForYunView view = GradeForYunView.create(activity, grade, null, new ArrayList<>(List.of("c1")));
        assertFalse(((CheckBox) view.findViewById(R.id.chk)).isChecked());
    }

    /** A like count rebound to zero gives the number its plain colour back. */
    @Test
    public void likeCountBackToZeroDropsTheHighlight() {
        LikeTextView like = new LikeTextView(activity);
        TextView number = like.findViewById(R.id.like_textView);
        // The colour read before any binding is the plain value the final assertion compares
        // against.
        int plain = number.getCurrentTextColor();
        // This overload takes a click callback instead of a request listener; binding 3 and then 0
        // must leave the number in its starting colour.
        like.bindData(null, false, 3, v -> { });
        like.bindData(null, false, 0, v -> { });
        assertEquals(plain, number.getCurrentTextColor());
    }

    /** A podium slot that showed a placeholder shows the score of the class bound to it next. */
    @Test
    public void aRankSlotFilledAfterAPlaceholderShowsItsScore() {
        ChallengeRankItemView slot = new ChallengeRankItemView(activity);
        RE_ClassRank.ClassStatisticsListBean empty = new RE_ClassRank.ClassStatisticsListBean();
        // A placeholder for rank 1 with no class; it is bound at the same position 0 as the real
        // class that follows.
        empty.isEmptyData = true;
        empty.setClassRank("1");
        slot.bindData(empty, 0, "school");
        RE_ClassRank.ClassStatisticsListBean real = new RE_ClassRank.ClassStatisticsListBean();
        real.setClassName("三年级一班");
        real.setClassRank("1");
        real.setTotalScore("120");
        slot.bindData(real, 0, "school");
        // After the real class is bound, the score view must be visible again.
        assertEquals(View.VISIBLE, slot.findViewById(R.id.tv_challenge_score).getVisibility());
    }

    /** Line breaks and spaces after a closed tag still become <br/> and &nbsp;. */
    @Test
    public void textAfterATagKeepsItsLineBreaks() {
        // Tags pass through as they are; the newline after </b> becomes <br/>, and the space
        // between b and c becomes &nbsp;.
        assertEquals("<b>a</b><br/>b&nbsp;c", TextProcessor.decorateText("<b>a</b>\nb c"));
    }

    @Test
    public void deletingALastBlankAfterSpacesKeepsTheCursorInTheText() {
        MagicImageEditText edit = new MagicImageEditText(activity);
        activity.setContentView(edit);
        edit.setInputTag("FENREZOAndroidInput_");
        // The count listener ignores what it gets; the helper returns a fresh 40 by 20 ARGB bitmap
        // whenever the edit box asks for a placeholder image, and resetNumber does nothing.
        edit.bindListener(number -> { }, new PlaceHolderBitmapHelper.IPlaceHolder() {
            @Override
            public Bitmap getPlaceHolderBitmap() {
                return Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void resetNumber() {
            }
        });
        edit.bindData("ab");
        // The text is now ab followed by three blanks, and the placeholder goes after them.
        edit.getText().append("   ");
        edit.addInputPlaceHolder();
        // Deletes the very last character of the text.
        edit.getText().delete(edit.length() - 1, edit.length());
        // the rebuilt text is trimmed, so the cursor ends at its new end
        assertEquals("ab", edit.getText().toString());
        // 2 is the length of ab; a cursor left at its old offset would lie past the end of the
        // shorter text.
        assertEquals(2, edit.getSelectionStart());
    }

    /** An answer row reused for another answer does not keep the grading panel opened on the first. */
    @Test
    public void aReboundAnswerRowClosesTheGradingPanel() {
        AnswerView row = AnswerView.create(activity);
        // Both callbacks do nothing; the listener is set before the row is bound and clicked.
        row.setListener(new AnswerView.AnswerViewListener() {
            @Override
            public void onComment(AnswerView view) {
            }

            @Override
            public void onMoreComment(AnswerView view) {
            }
        });
        row.setData(new M_CommitUser());
        // Tapping score_for_teacher opens the grading panel for the first answer; after the
        // rebind, score_pan must be GONE, not merely INVISIBLE.
        row.findViewById(R.id.score_for_teacher).performClick();
        row.setData(new M_CommitUser());
        assertEquals(View.GONE, row.findViewById(R.id.score_pan).getVisibility());
    }

    /** A comment row reused for a comment without a user name does not show the earlier author. */
    @Test
    public void aReboundCommentWithoutANameShowsNoEarlierName() {
        CommentView row = CommentView.create(activity);
        M_Comment first = new M_Comment();
        first.setUserName("王老师");
        row.setData(first);
        // This comment has no user name, so the name view must read empty.
        row.setData(new M_Comment());
        assertEquals("", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }

    /** A class list bound again shows only the new classes, not the earlier ones under them. */
    @Test
    public void aReboundCheckBoxListShowsOnlyTheNewItems() {
        CheckBoxListView list = new CheckBoxListView(activity);
        List<KeyValuePair> classes = new ArrayList<>();
        classes.add(new KeyValuePair("c1", "一班"));
        classes.add(new KeyValuePair("c2", "二班"));
        list.bindData(classes, true, false);
        // Both bindings pass the same two flags; a count of 1 direct child means the earlier rows
        // were removed, not kept beside the new one.
        list.bindData(classes.subList(0, 1), true, false);
        assertEquals(1, list.getChildCount());
    }

    /** A fill-in answer field takes focus on a tap, as a plain edit box does, so the student can type. */
    @Test
    public void aFillInFieldTakesFocusOnATap() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // isFocusableInTouchMode is what lets a tap give an EditText focus; both layouts must
        // inflate their fields with it on.
        assertTrue(inflater.inflate(R.layout.home_work_student_fill_text, null).findViewById(R.id.homework_fillText_editText).isFocusableInTouchMode());
        assertTrue(inflater.inflate(R.layout.item_text_edit, null).findViewById(R.id.item_text_edit_editET).isFocusableInTouchMode());
    }

    @Test
    public void aFinishedCountdownLeavesNoTime() {
        TimerCountDownTextView countdown = new TimerCountDownTextView(activity);
        countdown.setMillionSecond(3000);
        countdown.startCountDown();
        // idleFor advances the main looper's clock by four seconds and runs every tick posted in
        // that time, which is more than the 3000 set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, countdown.getMillionSecond());
        // The count stops at 0 and does not go negative, and the text shows 00:00.
        assertEquals("00:00", countdown.getText().toString());
    }

    /** A custom empty view is hidden while loading and shown when empty; the loading panel stays in view. */
    @Test
    public void aCustomEmptyViewShowsOnlyWhenEmpty() {
        LoadingIndicatorView indicator = new LoadingIndicatorView(activity);
        activity.setContentView(indicator);
        // The returned view is the one the assertions follow.
        View empty = indicator.setCustomEmptyView(R.layout.view_work_list_empty_teacher);
        indicator.loading();
        // The indicator itself must stay visible while loading, since hiding it would hide the
        // loading panel too.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        indicator.empty();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
