/*
 * Shows a monthly leaderboard for one subject and grade. The screen has a ViewPager of ranking
 * fragments, one per range key (school, area and global, plus class for teachers), a bottom tab
 * that switches between student and class rankings, and a month picker. initParams picks the
 * role-dependent page titles and range keys, and initViews sets up the picker and tabs. The
 * callbacks onClick and onTimeSelect then change mRankType, mYear and mMonth. Teachers rebuild the
 * pager when the tab changes, because page 0 becomes a different fragment class. Student tab
 * changes and month changes instead post a ChallengeSelectDateEvent through RxBusManager to the
 * live fragments.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.helper.IAppbarOffsetProvider;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.ui.widget.custom.IconTextTabLayout;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ChallengeStudentRankingFragment;
import net.fenrezo.xuelets.ui.fragment.ChallengeTeacherRankingFragment;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeTimePickerView;
import net.fenrezo.xuelets.ui.widget.custom.XLChallengeTabLayout;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;
import net.fenrezo.xuelets.ui.widget.event.ChallengeSelectDateEvent;
import net.fenrezo.xuelets.utils.helper.SubjectUtils;
import net.fenrezo.android.common.login.LoginManager;

public class StudentRankingActivity extends XLBaseActivity implements IAppbarOffsetProvider, IconTextTabLayout.ITabCallback, ChallengeTimePickerView.OnTimeSelectListener {
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_GRADE_NUM = "PARAM_GRADE_NUM";

    /**
     * onTimeSelect stores the month 1-based, by adding 1 to Calendar.MONTH. Both values are passed
     * to every new fragment and to every date event.
     */
    public int mYear = DateUtil.getYear();
    public int mMonth = DateUtil.getMonth();

    @BindView(R.id.xlab_challenge_rank)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(R.id.ll_challenge_studentRankTab)
    XLChallengeTabLayout mTabLayout;
    @BindView(R.id.vp_challenge_studentRank)
    ViewPager mViewPager;
    @BindView(R.id.fl_challenge_bottom_tab)
    IconTextTabLayout mIconTextTabLayout;
    @BindView(R.id.fl_challenge_studentRankTab)
    FrameLayout mFrameLayout;
    @BindView(R.id.tv_challenge_rankingMonth)
    TextView mTvChallengeMonth;

    /**
     * Set to 1 when the class tab is chosen and 0 for the student tab, as onClick maps them.
     */
    private int mRankType;

    private String mSubjectId;
    private String mGradeNum;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Parallel to mRankRangeArr: index i gives the title and the range key of page i, so both
     * arrays must keep the same length.
     */
    private String[] mPageTitleArr;
    private String[] mRankRangeArr;
    private ChallengeTimePickerView mChallengeTimePickerView;
    /**
     * Last month confirmed in the picker. onTimeSelect compares against it to skip a repeat pick
     * of the same month.
     */
    private Calendar selectedDate;

    private void initPagerAdapter() {
        mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mPageTitleArr.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Only a teacher's first page, range "class", in class mode uses the teacher
                // fragment. For example, a teacher on the class tab gets
                // ChallengeTeacherRankingFragment at 0 and student fragments with mRankType 1 at
                // pages 1 to 3.
                if (LoginManager.getInstance().isTeacher() && position == 0 && mRankType == 1) {
                    return ChallengeTeacherRankingFragment.newInstance(mSubjectId, mRankRangeArr[position], mRankType, mGradeNum, mYear, mMonth);
                } else {
                    return ChallengeStudentRankingFragment.newInstance(mSubjectId, mRankRangeArr[position], mRankType, mGradeNum, mYear, mMonth);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitleArr[position];
            }
        };


        // Must follow the adapter's creation, because clearFragmentPagerAdapter installs
        // mPagerAdapter as its last step.
        clearFragmentPagerAdapter();

        // 设置ViewPager
        mViewPager.setOffscreenPageLimit(3);

        // 绑定ViewPager
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * The extras are read back by the same keys in initParams; a null subjectId or gradeNum is
     * passed along as is.
     */
    public static void start(Context context, String subjectId, String gradeNum) {
        Intent intent = new Intent(context, StudentRankingActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_GRADE_NUM, gradeNum);
        context.startActivity(intent);
    }

    /**
     * FragmentPagerAdapter keeps its fragments in the FragmentManager under the tag
     * "android:switcher:<pager id>:<position>" and reuses them by that tag. Without this step a
     * new adapter would show the old fragments built with the previous mRankType. They are removed
     * by the old adapter's count and committed with commitNow, so they are gone before setAdapter
     * asks for new items. On the first call there is no adapter and nothing is removed.
     */
    public void clearFragmentPagerAdapter() {
        if (mViewPager.getAdapter() != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (int i = mViewPager.getAdapter().getCount() - 1; i >= 0; i--) {
                Fragment old = fm.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + i);
                if (old != null) transaction.remove(old);
            }
            transaction.commitNow();
        }
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Bound by the view binder to the title bar's left image.
     */
    @OnClick
    void finishActivity() {
        finish();
    }

    @Override
    public int getOffset() {
        return 0;
    }

    /**
     * The start-challenge button only closes this screen.
     */
    @OnClick
    void goChallenge() {
        finishActivity();
    }

    @Override
    protected void initParams() {
        // Teachers start on class ranking and students on student ranking, which matches the tab
        // at position 0 after the reversal in initViews.
        mRankType = LoginManager.getInstance().isTeacher() ? 1 : 0;
        Intent extra = getIntent();
        if (extra != null) {
            mSubjectId = extra.getStringExtra(PARAM_SUBJECT_ID);
            mGradeNum = extra.getStringExtra(PARAM_GRADE_NUM);
        }

        // Teachers get an extra first page, class, so position 0 means class for teachers and
        // school for students.
        if (LoginManager.getInstance().isTeacher()) {
            mPageTitleArr = new String[]{"任课班级", "本校", ChallengeTotalRankActivity.mArea, "全国"};
            mRankRangeArr = new String[]{"class", "school", "area", "global"};
        } else {
            mPageTitleArr = new String[]{"本校", ChallengeTotalRankActivity.mArea, "全国"};
            mRankRangeArr = new String[]{"school", "area", "global"};
        }

        selectedDate = Calendar.getInstance();
    }

    @Override
    protected void initViews() {
        // %d is filled with mMonth. For example, month 3 and subject name S give the title
        // "3月S金榜".
        mXLActionbarLayout.setTitle(String.format("%d月" + SubjectUtils.getSubjectNameById(mSubjectId) + "金榜", mMonth));
        // Teachers do not get an adapter here; theirs is built by initPagerAdapter in onClick,
        // since their page 0 depends on mRankType.
        if (!LoginManager.getInstance().isTeacher()) {
            initPagerAdapter();
        }
        mChallengeTimePickerView = new ChallengeTimePickerView(this);
        // The selectable range runs from the fixed start month up to now, and the picker opens on
        // the current month.
        mChallengeTimePickerView.setCyclic(false);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.YEAR, 2016);
        startCalendar.set(Calendar.MONTH, 7);
        mChallengeTimePickerView.setStartDate(startCalendar);
        mChallengeTimePickerView.setEndDate(Calendar.getInstance());
        mChallengeTimePickerView.setTime(Calendar.getInstance());
        mChallengeTimePickerView.setOnTimeSelectListener(this);
        mTvChallengeMonth.setText(mMonth + "");
        List<Pair<Integer, String>> pairs = new ArrayList<>(2);
        pairs.add(new Pair<>(R.mipmap.person_blue_icon, "学生"));
        pairs.add(new Pair<>(R.mipmap.circle_blue_dot, "班级"));
        // Reversed for teachers so that the class tab sits at position 0, which onClick maps to
        // mRankType 1.
        if (LoginManager.getInstance().isTeacher()) {
            Collections.reverse(pairs);
        }

        mViewPager.setPageMarginDrawable(R.color.bg_challenge_student_rank);
        mIconTextTabLayout.bindData(pairs);
        mIconTextTabLayout.setTabCallback(this);
        mIconTextTabLayout.select(0);
    }

    @Override
    public void onClick(int newPos) {
        // The fragment class at page 0 depends on mRankType, so the whole pager is rebuilt rather
        // than notified.
        if (LoginManager.getInstance().isTeacher()) {// 老师端
            if (newPos == 0) {// 班级排行榜
                mRankType = 1;
            } else {
                mRankType = 0;
            }
            initPagerAdapter();
        } else {// 学生端
            // Students keep the same pages; the live fragments receive the new rank type, with the
            // current year and month, through the event.
            if (newPos == 0) {
                mRankType = 0;
                RxBusManager.getInstance().post(new ChallengeSelectDateEvent(mYear, mMonth, 0));
            } else {
                mRankType = 1;
                RxBusManager.getInstance().post(new ChallengeSelectDateEvent(mYear, mMonth, 1));
            }
        }
    }

    @Override
    public void onRepeatClick(int newPos) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_student_ranking);
        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student_rank));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open picker and is consumed; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mChallengeTimePickerView.isShowing()) {
            mChallengeTimePickerView.dismiss();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onTimeSelect(Calendar date) {
        // A pick with the same year and month as the last one changes nothing and posts no event.
        if (date.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) &&
                ((date.get(Calendar.MONTH) + 1) == (selectedDate.get(Calendar.MONTH) + 1))) {
            return;
        }

        selectedDate = date;
        mChallengeTimePickerView.setTime(selectedDate);
        mYear = date.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based; for example, a March pick gives MONTH 2 and mMonth 3.
        mMonth = date.get(Calendar.MONTH) + 1;

        mTvChallengeMonth.setText(mMonth + "");

        mXLActionbarLayout.setTitle(String.format("%d月" + SubjectUtils.getSubjectNameById(mSubjectId) + "金榜", mMonth));

        // Subscribed fragments reload for the new month with the current rank type, and the pager
        // itself is not rebuilt.
        RxBusManager.getInstance().post(new ChallengeSelectDateEvent(mYear, mMonth, mRankType));
    }

    @OnClick
    void showDatePicker() {
        // Reopens on the last confirmed month, and calls show only when the picker is not already
        // visible.
        mChallengeTimePickerView.setTime(selectedDate);

        if (!mChallengeTimePickerView.isShowing()) {
            mChallengeTimePickerView.show();
        }
    }
}
