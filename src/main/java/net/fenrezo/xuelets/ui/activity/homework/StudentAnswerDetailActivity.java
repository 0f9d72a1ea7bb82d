/*
 * Shows one student's answers to a homework as swipeable pages, one fragment per question. When
 * opened from a notification, it builds the student from notification parameters and shows a
 * single subjective-answer page. Otherwise it reads intent extras and makes one page per entry in
 * the static list StudentWorkDetailActivity.mStudentWorkDetailEntities, which is shared state that
 * an extra-work launch replaces with a single placeholder entry. The pager, the Next and Done
 * buttons and the switch bar's previous/next arrows all move through mCurrentPosition. After every
 * move, the same first/middle/last rules decide which control is visible, and the title is
 * recomputed from the question type of the current page.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.ObjectiveAnswerDetailFragment;
import net.fenrezo.xuelets.ui.fragment.SubjectiveAnswerDetailFragment;
import net.fenrezo.xuelets.ui.model.HomeWorkType;
import net.fenrezo.xuelets.model.M_Students;
import net.fenrezo.xuelets.ui.model.re.RE_GetStudentWorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

/**
 * 学生答题详情
 */
public class StudentAnswerDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * These keys name either intent extras (PARAM, IS_EXTRA, IS_GET_WORK, POSITION) or
     * notification parameters read through getNotifyParam (question and student fields, class
     * name); "workId" and "workType" are written as literals instead.
     */
    private static final String PARAM = "PARAM_STUDENT";
    private static final String IS_EXTRA = "is_extra";
    private static final String IS_GET_WORK = "get_work";
    private static final String POSITION = "position";
    private static final String QUESTION_TYPE = "questionType";
    private static final String QUESTION_ID = "questionId";
    private static final String STUDENT_ID = "studentId";
    private static final String STUDENT_NAME = "studentName";
    private static final String STUDENT_ICON = "studentIcon";
    private static final String CLASS_NAME = "className";
    private String mWorkId;
    private HomeWorkType mWorkType;
    private ViewPager mViewPager;
    private M_Students mStudent;
    private CustomSwitchProgressBar switchProgressBar;
    /**
     * True for extra work; that path uses question type "10" and builds a single page instead of
     * using the entries list.
     */
    private boolean mIsExtra;
    private FragmentPagerAdapter adapter;
    private String tittle;
    /**
     * Index of the selected page. onPageSelected keeps it current, and getItem, slideToNext and
     * slideToPre all read it.
     */
    private int mCurrentPosition;
    private TextView mTvNext;
    private TextView mTvDone;
    private boolean mIsGetWork;
    private List<XLBaseFragment> fragments;
    private RE_GetStudentWorkDetail.StudentWorkDetailEntity mStudentWorkDetailEntity;
    /**
     * Set only on the notification path; the intent path takes each page's type from the entries
     * list instead.
     */
    private String mQueType;


    /**
     * Packs the student, work id, numeric work type, starting page and the two flags into the
     * intent that initParams reads back; the request code goes to the base class's show.
     */
    public static void show(Activity activity, int requestCode, int position, String workId, M_Students student, int workType, boolean isGetWork, boolean isExtra) {
        Intent data = new Intent();
        data.putExtra(PARAM, student);
        data.putExtra("workId", workId);
        data.putExtra("workType", workType);
        data.putExtra(POSITION, position);
        data.putExtra(IS_EXTRA, isExtra);
        data.putExtra(IS_GET_WORK, isGetWork);
        show(activity, requestCode, data, StudentAnswerDetailActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_student_answer_detail);
        setStatusBarColor(getResources().getColor(R.color.md_gray));

    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification carries no page list, so everything is rebuilt from notification
        // parameters and the work id comes from getNotifyId.
        if (mIsFromNotification) {
            //是从通知进入
            mStudent = new M_Students();
            mStudent.setStudentId(getNotifyParam(STUDENT_ID));
            mStudent.setStudentName(getNotifyParam(STUDENT_NAME));
            mStudent.setUserHead(getNotifyParam(STUDENT_ICON));
            mStudent.setClassName(getNotifyParam(CLASS_NAME));
            mWorkType = HomeWorkType.parseFromWorkType(ConvertUtil.toInt(getNotifyParam("workType")));
            mWorkId = getNotifyId();
            // A work type code of 6 marks extra work. Its question type is then fixed at "10",
            // which getTittleByType labels 课外题; other work takes its question type from the
            // notification.
            mIsExtra = mWorkType.getWorkType() == 6;
            if (mIsExtra) {
                mQueType = "10";
            } else {
                mQueType = getNotifyParam(QUESTION_TYPE);
            }

            // Notification entry always starts on the first and only page with the get-work flag
            // off.
            mIsGetWork = false;
            mCurrentPosition = 0;

        } else {
            Bundle bundle = getIntent().getExtras();
            // Without extras every field keeps its default, and later steps such as bindData,
            // which calls mWorkType.getWorkType(), need these fields set.
            if (bundle != null) {
                mStudent = getIntent().getParcelableExtra(PARAM);
                mWorkId = getIntent().getStringExtra("workId");
                // A missing work type falls back to code 1 before HomeWorkType parses it.
                mWorkType = HomeWorkType.parseFromWorkType(getIntent().getIntExtra("workType", 1));
                mIsGetWork = bundle.getBoolean(IS_GET_WORK, false);
                mIsExtra = bundle.getBoolean(IS_EXTRA, false);
                mCurrentPosition = bundle.getInt(POSITION);
            }
        }
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.viewpager_answer_detail);
        switchProgressBar = bindView(R.id.custom_switch_answer_detail);
        mTvNext = bindViewWithClick(R.id.tv_next_question);
        mTvDone = bindViewWithClick(R.id.tv_done_question);
        bindData();
        switchProgressBar.setOnPre(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToPre();
            }
        });
        switchProgressBar.setOnNext(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideToNext();
            }
        });
    }

    private void bindData() {
        fragments = new ArrayList<>();
        SubjectiveAnswerDetailFragment fragment;
        ObjectiveAnswerDetailFragment subFragment;
        // The notification path builds exactly one subjective page from the notification's
        // question id and question type; it never reads the shared entries list.
        if (mIsFromNotification) {
            fragment = SubjectiveAnswerDetailFragment.newInstance(mWorkId, mStudent, mWorkType.getWorkType(), ConvertUtil.toIntForServer(mQueType), getNotifyParam(QUESTION_ID), mIsGetWork);
            fragments.add(fragment);
        } else {
            // Extra work overwrites the shared static list with one placeholder entry of type
            // "10". Because the list is shared, whatever it held before is lost for any other
            // screen that reads it.
            if (mIsExtra) {
                mStudentWorkDetailEntity = new RE_GetStudentWorkDetail.StudentWorkDetailEntity();
                mStudentWorkDetailEntity.setQueType("10");
                if (CommonUtil.isEmpty(StudentWorkDetailActivity.mStudentWorkDetailEntities)) {
                    StudentWorkDetailActivity.mStudentWorkDetailEntities = new ArrayList<RE_GetStudentWorkDetail.StudentWorkDetailEntity>();
                } else {
                    StudentWorkDetailActivity.mStudentWorkDetailEntities.clear();
                }
                StudentWorkDetailActivity.mStudentWorkDetailEntities.add(mStudentWorkDetailEntity);
            }
            // When not extra, the shared list must already hold this student's entries. Fragment
            // index i then matches list index i, which onPageSelected relies on.
            for (RE_GetStudentWorkDetail.StudentWorkDetailEntity studentWorkDetailEntity : StudentWorkDetailActivity.mStudentWorkDetailEntities) {
                // Types "6", "4" and "10" get the subjective answer page; any other type gets the
                // objective one. The type string is converted with ConvertUtil.toIntForServer
                // before it reaches the fragment.
                if (studentWorkDetailEntity.getQueType().equals("6") || studentWorkDetailEntity.getQueType().equals("4") || studentWorkDetailEntity.getQueType().equals("10")) {
                    fragment = SubjectiveAnswerDetailFragment.newInstance(mWorkId, mStudent, mWorkType.getWorkType(), ConvertUtil.toIntForServer(studentWorkDetailEntity.getQueType()), studentWorkDetailEntity.getQueId(), mIsGetWork);
                    fragments.add(fragment);
                } else {
                    subFragment = ObjectiveAnswerDetailFragment.newInstance(mWorkId, mStudent, mWorkType.getWorkType(), ConvertUtil.toIntForServer(studentWorkDetailEntity.getQueType()), studentWorkDetailEntity.getQueId(), mIsGetWork);
                    fragments.add(subFragment);
                }
            }
        }
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The title and button state here come from mCurrentPosition, the selected page,
                // not from the position argument of the page being created.
                if (mIsFromNotification) {
                    tittle = getTittleByType(ConvertUtil.toInt(mQueType));
                } else {
                    tittle = getTittleByType(ConvertUtil.toIntForServer(StudentWorkDetailActivity.mStudentWorkDetailEntities.get(mCurrentPosition).getQueType()));
                }
                ((TextView) findViewById(R.id.title_text)).setText(tittle);
                // With 3 pages: at 0 only Next shows; at 1 only the switch bar shows; at 2 only
                // Done shows. With a single page the first test fails because the size is 1, and
                // the second shows Done.
                if (mCurrentPosition == 0 && fragments.size() != 1) {
                    //当前位置为第一个
                    switchProgressBar.setVisibility(View.GONE);
                    mTvDone.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.VISIBLE);

                } else if (mCurrentPosition == fragments.size() - 1 || fragments.size() == 1) {
                    //当前位置为最后一个
                    switchProgressBar.setVisibility(View.GONE);
                    mTvDone.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.GONE);
                } else {
                    //当前位置处于中间
                    switchProgressBar.setVisibility(View.VISIBLE);
                    mTvDone.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.GONE);
                }
                // The next arrow's enable flag is true only when the current page is the last; the
                // previous arrow is disabled only on page 0.
                switchProgressBar.setNextEnable(mCurrentPosition == fragments.size() - 1);
                switchProgressBar.setPreEnable(mCurrentPosition == 0 ? false : true);
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mViewPager.setAdapter(adapter);
        // Opens on the page passed at launch, or on page 0 from a notification.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and programmatic moves both land here, so this is where mCurrentPosition
                // follows the pager before the visibility rules and the title are recomputed.
                mCurrentPosition = position;
                if (mCurrentPosition == 0 && fragments.size() != 1) {
                    //当前位置为第一个
                    switchProgressBar.setVisibility(View.GONE);
                    mTvDone.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.VISIBLE);

                } else if (mCurrentPosition == fragments.size() - 1 || fragments.size() == 1) {
                    //当前位置为最后一个
                    switchProgressBar.setVisibility(View.GONE);
                    mTvDone.setVisibility(View.VISIBLE);
                    mTvNext.setVisibility(View.GONE);
                } else {
                    //当前位置处于中间
                    switchProgressBar.setVisibility(View.VISIBLE);
                    mTvDone.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.GONE);
                }
                switchProgressBar.setNextEnable(mCurrentPosition == fragments.size() - 1);
                switchProgressBar.setPreEnable(mCurrentPosition == 0 ? false : true);
                if (mIsFromNotification) {
                    tittle = getTittleByType(ConvertUtil.toInt(mQueType));
                } else {
                    // Keeps mStudentWorkDetailEntity on the entry of the selected page, using the
                    // index alignment between fragments and the shared list.
                    mStudentWorkDetailEntity = StudentWorkDetailActivity.mStudentWorkDetailEntities.get(mCurrentPosition);
                    tittle = getTittleByType(ConvertUtil.toIntForServer(StudentWorkDetailActivity.mStudentWorkDetailEntities.get(mCurrentPosition).getQueType()));
                }
                ((TextView) findViewById(R.id.title_text)).setText(tittle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_question:
                slideToNext();
                break;
            case R.id.tv_done_question:
                finish();
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private void slideToNext() {
        int position = mCurrentPosition + 1;
        // Asking for the page after the last closes the screen rather than moving.
        if (position >= fragments.size()) {
            finish();
        } else {
            // Sets the target page's controls before the smooth scroll. For example, with 3 pages
            // and the current page at 1, target 2 is last, so Done shows; onPageSelected then
            // applies the same rules again.
            if (position == fragments.size() - 1) {
                switchProgressBar.setVisibility(View.GONE);
                mTvDone.setVisibility(View.VISIBLE);
                mTvNext.setVisibility(View.GONE);
            } else {
                switchProgressBar.setVisibility(View.VISIBLE);
                mTvDone.setVisibility(View.GONE);
                mTvNext.setVisibility(View.GONE);
            }
            switchProgressBar.setPreEnable(true);
            mViewPager.setCurrentItem(position, true);
        }
    }

    private void slideToPre() {
        // On the first page the previous arrow is only disabled and nothing moves.
        if (mCurrentPosition == 0) {
            switchProgressBar.setPreEnable(false);
        } else {
            int position = mCurrentPosition - 1;
            // Moving back to page 0 with several pages shows Next; a single-page pager can only be
            // at 0 here, so its Done branch follows the same rule as in the other places; anything
            // else shows the switch bar.
            if (position == 0 && fragments.size() != 1) {
                //当前位置为第一个
                switchProgressBar.setVisibility(View.GONE);
                mTvDone.setVisibility(View.GONE);
                mTvNext.setVisibility(View.VISIBLE);

            } else if (fragments.size() == 1) {
                //当前位置为最后一个
                switchProgressBar.setVisibility(View.GONE);
                mTvDone.setVisibility(View.VISIBLE);
                mTvNext.setVisibility(View.GONE);
            } else {
                //当前位置处于中间
                switchProgressBar.setVisibility(View.VISIBLE);
                mTvDone.setVisibility(View.GONE);
                mTvNext.setVisibility(View.GONE);
            }
            // Moving back always leaves a page after the target, so the next arrow is enabled.
            switchProgressBar.setNextEnable(true);
            mViewPager.setCurrentItem(position, true);
        }

    }

    /**
     * Maps a numeric question type to its Chinese label; any code not listed, such as 1, 7 or 9,
     * gives an empty title.
     */
    public String getTittleByType(int type) {
        String title = "";
        switch (type) {
            case 2:
                title = "判断题";
                break;
            case 3:
                title = "填空题";
                break;
            case 4:
                title = "主观题";
                break;
            case 5:
                title = "英语口语题";
                break;
            case 6:
                title = "讨论题";
                break;
            case 8:
                title = "英语听力题";
                break;
            case 10:
                title = "课外题";
                break;
            case 11:
                title = "单选题";
                break;
            case 12:
                title = "多选题";
                break;
        }
        return title;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry rebuilds the fragment list and installs a new adapter from the current fields; the
        // activity does no loading itself that could fail.
        bindData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared slow-voice player singleton so audio started from an answer page does
        // not keep playing once the screen leaves the foreground.
        XLSlowVoicePlayer.getInstance().stop();
    }
}
