/*
 * Robolectric tests that build the rank and submitted-student adapters straight from beans, create
 * and bind their view holders under a RecyclerView parent, and read back view types, visibility
 * and text. Each test gets a fresh Activity from setUp as the context for its views, and the text
 * helper reads a TextView by id from a bound holder. The last test drives ClearEditText through
 * focus, text changes and raw ACTION_UP events at chosen x positions.
 */
package net.fenrezo.xuelets.ui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.ClearEditText;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;

/** The class and student ranking lists' row rules, the submitted students' counts and the clear-icon edit text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsAdaptersTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestApp.init();
        // A started Activity is the context for the RecyclerViews and the ClearEditText, and a new
        // one per test keeps one test's views out of the next.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Row i gets name "Class i", rank i+1 and school "School i", so with five rows position 4
     * holds "Class 4", rank "5" and "School 4", the values classRankRowsBind checks.
     */
    private static ChallengeClassRankAdapter rankAdapter(int count) {
        List<RE_ClassRank.ClassStatisticsListBean> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RE_ClassRank.ClassStatisticsListBean row = new RE_ClassRank.ClassStatisticsListBean();
            row.setClassName("Class " + i);
            row.setClassRank(String.valueOf(i + 1));
            row.setSchoolName("School " + i);
            rows.add(row);
        }
        return new ChallengeClassRankAdapter(rows, "1");
    }

    /** Position 0 is the header when the user's own class leads; the last row is the footer once no more data come. */
    @Test
    public void classRankRowTypes() {
        ChallengeClassRankAdapter adapter = rankAdapter(5);
        // The field is set directly, and with it true position 0 is the header type 0.
        adapter.hasUserInfo = true;
        assertEquals(0, adapter.getItemViewType(0));
        // With five rows and more data possibly to come, the last position, 4, is still an
        // ordinary row of type 1.
        assertEquals(1, adapter.getItemViewType(4));
        // Only the last position changes: 4 becomes the footer type 2 while 3 stays 1.
        adapter.setNoMoreData(true);
        assertEquals(1, adapter.getItemViewType(3));
        assertEquals(2, adapter.getItemViewType(4));
        // a single row never becomes the footer
        ChallengeClassRankAdapter one = rankAdapter(1);
        one.setNoMoreData(true);
        assertEquals(1, one.getItemViewType(0));
    }

    /** Bound rows: the header shows the daily-update note, positions 1 to 3 a medal, later ones the rank text. */
    @Test
    public void classRankRowsBind() {
        ChallengeClassRankAdapter adapter = rankAdapter(5);
        adapter.hasUserInfo = true;
        // createViewHolder inflates against a parent ViewGroup, so a RecyclerView with a layout
        // manager serves as one.
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        // Each holder is created with the view type of its own position, so position 0 gets the
        // header layout that carries mIvHead.
        EfficientViewHolder header = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(header, 0);
        assertNotNull(((ChallengeClassRankAdapter.ViewHolder) header).mIvHead);
        assertEquals("班级排名每日更新", text(header, R.id.tv_description_challenge_studentRank));
        assertEquals(View.GONE, header.itemView.findViewById(R.id.tv_rank_challenge_studentRank).getVisibility());

        EfficientViewHolder second = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        // Bound positions index the list directly: position 1 shows "Class 1", not "Class 0", and
        // ranks 1 to 3 show the medal image.
        adapter.bindViewHolder(second, 1);
        assertEquals(View.VISIBLE, second.itemView.findViewById(R.id.iv_rank_challenge_studentRank).getVisibility());
        assertEquals("Class 1", text(second, R.id.tv_name_challenge_studentRank));

        EfficientViewHolder fifth = adapter.createViewHolder(parent, adapter.getItemViewType(4));
        adapter.bindViewHolder(fifth, 4);
        // Position 4 is past the medal range, so the image is gone and row 4's classRank "5" shows
        // as text, with its school as the description.
        assertEquals(View.GONE, fifth.itemView.findViewById(R.id.iv_rank_challenge_studentRank).getVisibility());
        assertEquals("5", text(fifth, R.id.tv_rank_challenge_studentRank));
        assertEquals("School 4", text(fifth, R.id.tv_description_challenge_studentRank));
    }

    /** Without a header row the first student gets the gold medal and the fourth shows its rank text. */
    @Test
    public void studentRankFirstRowGetsTheMedal() {
        List<RE_StudentRank.StuStatisticsListBean> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            RE_StudentRank.StuStatisticsListBean row = new RE_StudentRank.StuStatisticsListBean();
            row.setRank(String.valueOf(i + 1));
            row.setStudentName("Student " + i);
            rows.add(row);
        }
        // No hasUserInfo is set here, so position 0 is an ordinary row, not a header.
        ChallengeStudentRankAdapter adapter = new ChallengeStudentRankAdapter(rows, "school");
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        EfficientViewHolder first = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.iv_rank_challenge_studentRank).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.tv_rank_challenge_studentRank).getVisibility());

        EfficientViewHolder fourth = adapter.createViewHolder(parent, adapter.getItemViewType(3));
        adapter.bindViewHolder(fourth, 3);
        assertEquals(View.GONE, fourth.itemView.findViewById(R.id.iv_rank_challenge_studentRank).getVisibility());
        // Rank "4" from the bean is shown as text once the medal range is passed.
        assertEquals("4", text(fourth, R.id.tv_rank_challenge_studentRank));
    }

    /** Before any filter is chosen a student's row counts the right answers; a student without answers shows 0. */
    @Test
    public void submitStudentCountsBeforeAFilter() {
        M_Students.ScoreInfosEntity right = new M_Students.ScoreInfosEntity();
        // The score type is stored as the string of the enum ordinal, and amount "3" is the number
        // the row should show as right answers.
        right.setScoreType(String.valueOf(ScoreType.SCORE_RIGHT.ordinal()));
        right.setAmount("3");
        M_Students answered = new M_Students();
        answered.setStudentName("Li");
        answered.setObjectiveInfo(Collections.singletonList(right));
        // No objective info is set on this student, the case that must show 0.
        M_Students blank = new M_Students();
        blank.setStudentName("Wang");
        SubmitStuentAdapter adapter = new SubmitStuentAdapter(new ArrayList<>(Arrays.asList(answered, blank)), activity);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));

        // One holder is bound twice: rebinding it to position 1 must replace "3" with "0", so a
        // value left over from the previous student fails here.
        EfficientViewHolder row = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("3", text(row, R.id.right_count));
        adapter.bindViewHolder(row, 1);
        assertEquals("Wang", text(row, R.id.student_name));
        assertEquals("0", text(row, R.id.right_count));
    }

    /**
     * findViewById returns null for an id missing from the row, which fails here with a
     * NullPointerException rather than an assertion.
     */
    private static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The clear icon shows only while focused with text; lifting a finger on it empties the text and tells the listener. */
    @Test
    public void clearEditTextIcon() {
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        // Laying out at 400 by 80 gives the touches real coordinates: x 10 is near the left edge
        // and x 399 at the right edge, where the end drawable sits.
        edit.layout(0, 0, 400, 80);
        edit.setText("abc");
        // Index 2 is the right compound drawable; text alone, without focus, shows no icon.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.requestFocus();
        // The icon appears on a text change made while focused, which is why the text is set again
        // after requestFocus.
        edit.setText("abcd");
        assertNotNull(edit.getCompoundDrawables()[2]);

        boolean[] cleared = {false};
        edit.setClearEditTextListener(e -> cleared[0] = true);
        long now = SystemClock.uptimeMillis();
        // A release far from the icon leaves the text as it was.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 40, 0));
        assertEquals("abcd", edit.getText().toString());
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 40, 0));
        assertEquals("", edit.getText().toString());
        assertTrue(cleared[0]);
        assertNull(edit.getCompoundDrawables()[2]);
    }
}
