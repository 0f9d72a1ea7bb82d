/*
 * Robolectric flows for teacher 1001 from the 首页 tab into 教学大数据 and its filter screen. Both wait
 * for 上课统计 before using the title's filter button, then read the LearnStatusFilterEntity passed
 * under PARAM_FILTER_DATA. The first reads it from the intent that opened the filter. The second
 * reads it from the result intent the filter sets after a class and a subject are picked and 确定 is
 * tapped. @After closes the screens.
 */
package net.fenrezo.xuelets.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.fenrezo.app.schoolmanage.activity.BigDataFilterActivity;
import net.fenrezo.app.schoolmanage.activity.BigDataInfoActivity;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.TestApp;
import net.fenrezo.xuelets.homework.StudentStart;
import net.fenrezo.xuelets.ui.XLApplication;

/** 首页's 教学大数据 (teacher 1001, not a head teacher): its tabs, and its filter button opens the filter with the teacher's role. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XLApplication.class)
public class BigDataTest {

    @After
    public void closeScreens() {
        TeacherScreens.closeAll();
    }

    @Test
    public void theFilterOpensWithTheSubjectTeachersRole() throws Exception {
        Activity main = TeacherScreens.main("首页");
        StudentStart.tap(main, "教学大数据");
        BigDataInfoActivity bigData = StudentStart.next(BigDataInfoActivity.class);
        StudentStart.waitShows(bigData, "上课统计");
        View filterButton = bigData.findViewById(R.id.title_right_image);
        assertEquals(View.VISIBLE, filterButton.getVisibility());
        StudentStart.tap(filterButton);
        BigDataFilterActivity filter = StudentStart.next(BigDataFilterActivity.class);
        LearnStatusFilterEntity entity = (LearnStatusFilterEntity) filter.getIntent()
                .getSerializableExtra(BigDataFilterActivity.PARAM_FILTER_DATA);
        // mSwitchType "2" is the role this teacher, who is not a head teacher, opens the filter
        // with.
        assertEquals("2", entity.mSwitchType);
    }

    @Test
    public void aClassAndSubjectChosenInTheFilterAreHandedBack() throws Exception {
        Activity main = TeacherScreens.main("首页");
        StudentStart.tap(main, "教学大数据");
        BigDataInfoActivity bigData = StudentStart.next(BigDataInfoActivity.class);
        StudentStart.waitShows(bigData, "上课统计");
        StudentStart.tap(bigData.findViewById(R.id.title_right_image));
        BigDataFilterActivity filter = StudentStart.next(BigDataFilterActivity.class);
        StudentStart.waitShows(filter, "语文");
        // The mark is taken before the class pick, so the filterSubject request that pick sends is
        // the one read.
        int mark = StudentStart.mark();
        StudentStart.tap(filter, "三年级(1)班");
        StudentStart.tap(StudentStart.popup("三年级(2)班"), "三年级(2)班");
        // Picking 三年级(2)班 in the popup asks for that class's subjects with classId 3002.
        assertEquals("3002", StudentStart.sent(mark, "cloudtchstat/filterSubject").getString("classId"));
        TestApp.settle();
        StudentStart.tap(filter, "语文");
        StudentStart.tap(StudentStart.popup("数学"), "数学");
        StudentStart.tap(filter, "确定");
        TestApp.waitFor(filter::isFinishing);
        // Robolectric's shadow exposes the intent the filter set as its result before finishing.
        LearnStatusFilterEntity chosen = (LearnStatusFilterEntity) shadowOf(filter).getResultIntent()
                .getSerializableExtra(BigDataFilterActivity.PARAM_FILTER_DATA);
        assertEquals("3002", chosen.classId);
        // 数学 comes back as subjectId "2" together with its name.
        assertEquals("2", chosen.subjectId);
        assertEquals("数学", chosen.subjectName);
    }
}
