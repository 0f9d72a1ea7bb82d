/*
 * Pages through a list of subjective questions, one SubjectiveDetailFragment per question, with
 * previous/next controls and a progress indicator. The show method packs the questions, start
 * index, work type, work id and student id into the intent, and initParams unpacks them. initViews
 * builds the fragments, the adapter and the controls and then jumps to the start index. After
 * that, onPageSelected keeps mCurrentPosition, the control flags, the progress and the title in
 * step with the pager. A result with request code 100 refreshes the visible page.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.SubjectiveDetailFragment;
import net.fenrezo.xuelets.homework.model.M_Question;

public class SubjectiveDetailActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys shared by show and initParams; the work id and student id travel under
     * literal keys instead.
     */
    public static final String PARAM_QUSTIONS = "param_questions";
    public static final String PARAM_INDEX = "param_index";
    public static final String PARAM_WORK_TYPE = "param_work_type";
    public static final String CORRECT_STATUS = "correct_status";

    private ViewPager mViewPager;
    private CustomSwitchProgressBar mCustomSwitchProgressBar;
    private XLActionbarLayout mXLActionbarLayout;
    private XLFragmentPagerAdapter<Fragment> mPageAdapter;
    /**
     * Last page reported by onPageSelected; it starts at 0 whatever start index was requested.
     */
    private int mCurrentPosition = 0;

    private int mWorkType;
    private String mWorkId;
    private String mStudentId;

    private List<M_Question> mMQuestions;
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Start page from PARAM_INDEX; it selects the first page and builds the first title, so it
     * must lie within mMQuestions.
     */
    private int index;

    /**
     * Page i shows mMQuestions.get(i). Because this appends to mFragments, calling it twice would
     * duplicate every page.
     */
    private void bindData() {
        for (int i = 0; i < mMQuestions.size(); i++) {
            mFragments.add(SubjectiveDetailFragment.newInstance(mWorkId, mStudentId, mMQuestions.get(i), mWorkType));
        }
    }

    /**
     * The questionId argument is stored under PARAM_INDEX and read back as the zero-based starting
     * page, not looked up as an id.
     */
    public static void show(Activity activity
            , String workId
            , String studentId
            , ArrayList<M_Question> MQuestions
            , int type
            , int questionId
            , int requestCode) {
        Intent i = new Intent();
        i.putExtra(SubjectiveDetailActivity.PARAM_QUSTIONS, MQuestions);
        i.putExtra(SubjectiveDetailActivity.PARAM_INDEX, questionId);
        i.putExtra(SubjectiveDetailActivity.PARAM_WORK_TYPE, type);
        i.putExtra("PARAM_WORK_ID", workId);
        i.putExtra("param_student_id", studentId);
        i.setClass(activity, SubjectiveDetailActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * On the last page a next tap ends the activity instead of paging; with 5 questions at
     * position 4, nextPosition is 5 >= 5, so it finishes.
     */
    private void slideToNext() {
        int nextPosition = mCurrentPosition + 1;
        if (nextPosition >= mFragments.size()) {
            finish();
            return;
        }

        mCustomSwitchProgressBar.setPreEnable(true);
        mViewPager.setCurrentItem(nextPosition, true);
    }

    /**
     * On the first page it only disables the previous control. Otherwise it enables next and moves
     * back one page, after which onPageSelected recomputes both flags.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            mCustomSwitchProgressBar.setPreEnable(false);
        } else {
            mCustomSwitchProgressBar.setNextEnable(true);
            mViewPager.setCurrentItem(mCurrentPosition - 1, true);
        }
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            // show puts an ArrayList, which is Serializable, so the cast holds for intents built
            // there.
            mMQuestions = (List<M_Question>) getIntent().getSerializableExtra(SubjectiveDetailActivity.PARAM_QUSTIONS);
            index = getIntent().getIntExtra(SubjectiveDetailActivity.PARAM_INDEX, 0);
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            mStudentId = getIntent().getStringExtra("param_student_id");
            mWorkType = getIntent().getIntExtra(SubjectiveDetailActivity.PARAM_WORK_TYPE, 0);
        }
    }


    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_detail);
        mViewPager = bindView(R.id.vp_subjective_detail);
        mCustomSwitchProgressBar = bindView(R.id.custom_switch_subjective_detail);

        // Fragments must exist before the adapter is set, because getCount and getFragmentItem
        // read mFragments.
        bindData();
        mCustomSwitchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToPre();
            }
        });
        mCustomSwitchProgressBar.setOnNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToNext();
            }
        });
        mViewPager.setAdapter(mPageAdapter = new XLFragmentPagerAdapter<Fragment>(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            protected Fragment getFragmentItem(int position) {
                return mFragments.get(position);
            }
        });

        mCustomSwitchProgressBar.setPreEnable(false);
        // Passes true only when there is exactly one page, the same rule onPageSelected applies
        // (true only on the last page).
        mCustomSwitchProgressBar.setNextEnable(mFragments.size() == 1);
        // Shows 1 of N at first; onPageSelected rebinds it whenever the pager moves.
        mCustomSwitchProgressBar.bindValues(mCurrentPosition + 1, mFragments.size());

        mViewPager.addOnPageChangeListener(this);
        // The listener is added first, so a non-zero index goes through onPageSelected and updates
        // the position, controls and title.
        mViewPager.setCurrentItem(index);
        // Title is the 1-based number plus the question type; index 2 gives "3." followed by the
        // type string.
        mXLActionbarLayout.setTitle((index + 1) + "." + mMQuestions.get(index).getTypeString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK is handled; the visible page receives the returned
        // score id and comment text extras.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            SubjectiveDetailFragment fragment = (SubjectiveDetailFragment) mPageAdapter.getItem(mViewPager.getCurrentItem());
            fragment.refreshData(data.getStringExtra("PARAM_SCORE_ID"), data.getStringExtra("PARAM_COMMENT_TEXT"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjective_detail);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        mCurrentPosition = i;
        mCustomSwitchProgressBar.setNextEnable(i == mFragments.size() - 1);
        mCustomSwitchProgressBar.setPreEnable(mCurrentPosition != 0);
        mCustomSwitchProgressBar.bindValues(i + 1, mFragments.size());
        mXLActionbarLayout.setTitle((i + 1) + "." + mMQuestions.get(i).getTypeString());
        // Stops and releases the shared audio controller on every page change, so playback started
        // on one page does not continue on the next.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
