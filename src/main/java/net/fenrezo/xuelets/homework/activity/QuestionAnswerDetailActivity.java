/*
 * Shows how students answered one or more homework questions, one ViewPager page per question,
 * plus an upload area that displays guidance upload progress rows. initParams picks one of three
 * inputs: notification parameters for a single item, a question list handed over through the
 * XLGlobalManager temp store with a start position, or type "11" launched by startBySmart, which
 * shows a single HomeworkSituationFragment page and a locked side drawer of students. The pager
 * adapter chooses a fragment per page from that state. Page changes keep NumberProgressLayout in
 * step and stop audio. A correction change recorded through onActivityResult or setCorrectChange
 * makes finish report RESULT_OK.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.event.GuidanceListUpdateEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeworkSituationFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherObjSituationFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherSubSituationFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * Route path under which the router can open this screen.
 */
@Route(value = "homeWork/studentAnswerDetailActivity")

public class QuestionAnswerDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener, IUploadDelegate {

    public static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * Key into the XLGlobalManager temp store, not an intent extra: the start methods put the
     * question list there and initParams reads it and then removes it.
     */
    public static final String PARAM_WORK_QUESTION_LIST = "PARAM_WORK_QUESTION_LIST";
    public static final String PARAM_WORK_QUESTION = "PARAM_WORK_QUESTION";
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    /**
     * Global temp-store key that setCorrectChange sets to true.
     */
    public static final String KEY_REFRESH_TEACHER_QUESTION = "KEY_REFRESH_TEACHER_QUESTION";

    /**
     * Action name sent to the first pager fragment, carrying the newly chosen student id.
     */
    public static final String CHANGE_STUDENT = "CHANGE_STUDENT";

    /**
     * Page count handed to the pager adapter when it is created in initViews. It stays 1 unless
     * the question list is non-empty, and changing it after the adapter exists does not resize the
     * pager.
     */
    private int mFixCount = 1;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;

    private DrawerLayout mDrawerLayout;
    private ImageView mImageView;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;
    /**
     * Null until getStudentList succeeds with a non-empty list; the drawer list click indexes into
     * it.
     */
    private List<RE_SmartWorkStudentModel.StuListBean> mMStudents;
    private String mWorkId;
    private String mType;
    private String mClassId;
    /**
     * Last student sent to the fragment, so tapping the same student again does not send the
     * action twice.
     */
    private String mCurrentStudentId;
    private XLActionbarLayout mXLActionbarLayout;

    /**
     * Null on the notification and startBySmart paths. When it is non-empty there is one page per
     * question and the progress bar is shown.
     */
    private ArrayList<SimplifyQuestion> mQuestionArrayList;
    private int mCurrentPosition;
    private ViewPager mViewPager;
    private NumberProgressLayout mNumberProgressLayout;
    private TextView mTvTitleRight;

    private String mItemId;
    private String mItemType;
    private String mQueTittle;
    private String mItemClass;
    /**
     * Set when a correction changed; finish turns it into RESULT_OK.
     */
    private boolean mIsCorrectChange;

    private LinearLayout mLlUploadHolder;

    /**
     * This same list instance is returned by addView and delegateModels, so the upload side sees
     * every row added in uploadGuidanceResource and removed in removeView.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();
    private boolean mIsWorkFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_detail);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification path: there is no question list, so the count stays 1 and the position
        // stays 0. The title joins itemSort and the label from getItemType, e.g. itemSort "3" with
        // itemType "4" gives "3." followed by the label for "4".
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mItemId = getNotifyParam("workItemId");
            mItemClass = getNotifyParam("itemClass");
            mItemType = getNotifyParam("itemType");
            String typeString = getItemType(mItemType);
            String index = getNotifyParam("itemSort");
            mQueTittle = index + "." + typeString;
            mType = getNotifyParam("workType");
        } else if (getIntent() != null) {
            mItemId = getIntent().getStringExtra("PARAM_ITEM_ID");
            mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
            // The list is read from the global temp store and removed right away, so each
            // hand-over is consumed once.
            mQuestionArrayList = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(PARAM_WORK_QUESTION_LIST);
            XLGlobalManager.getInstance().removeVariable(PARAM_WORK_QUESTION_LIST);
            mType = getIntent().getStringExtra(PARAM_TYPE);
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            mCurrentPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
            mIsWorkFinished = getIntent().getBooleanExtra("PARAM_WORK_IS_FINISHED", false);
            // A null or empty list still gives one page, built by the non-list branches of
            // createFragment; a list of 5 questions gives 5 pages.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                mFixCount = 1;
            } else {
                mFixCount = mQuestionArrayList.size();
            }
        }
        // Only a negative start position is clamped, to the first page.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
    }

    /**
     * Maps an item type code to its display label. A null or unlisted code gives an empty string,
     * so the title then ends right after the dot.
     */
    private String getItemType(String type) {
        if (type == null) return "";
        String tag = "";
        switch (type) {
            //单选题
            case "11":
                tag = "单选题";
                break;
            //多选题
            case "12":
                tag = "多选题";
                break;
            //判断选择题
            case "2":
                tag = "判断题";
                break;
            //填空题
            case "3":
                tag = "填空题";
                break;
            //主观题
            case "4":
                tag = "主观题";
                break;
            //口语题
            case "51":
                tag = "口语题";
                break;
            //听力题
            case "52":
                tag = "听力题";
                break;
            //中译英
            case "53":
                tag = "中译英";
                break;
            //英译中
            case "54":
                tag = "英译中";
                break;
            case "6":
                tag = "翻转课堂";
                break;
            case "999":
                tag = "课外作业";
                break;
        }
        return tag;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_question_detail);
        mTvTitleRight = mXLActionbarLayout.getTitleRightTextView();
        // Clicks on the right title text reach onClick as R.id.title_right_text and open the
        // communication screen.
        mTvTitleRight.setOnClickListener(this);

        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_questionDetail);
        mListView = (ListView) bindView(R.id.list_questionDetail_students);
        mImageView = mXLActionbarLayout.getTitleRightImageView();
        mViewPager = (ViewPager) bindView(R.id.vp_questionDetail_content);
        mNumberProgressLayout = (NumberProgressLayout) bindView(R.id.npl_questionDetail);
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder);
        // The progress bar is shown only in question-list mode, since onPageSelected and the slide
        // methods read the list size.
        if (!CommonUtil.isEmpty(mQuestionArrayList)) {
            mNumberProgressLayout.setVisibility(View.VISIBLE);
            mNumberProgressLayout.getTvPage().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            findViewById(R.id.view_shadowBottom).setVisibility(View.VISIBLE);
            // Positions are 0-based and the display is 1-based. Start position 2 of 5 shows page 3
            // of 5 with both arrows enabled; position 4 disables next and position 0 disables
            // previous.
            mNumberProgressLayout.bindData(mCurrentPosition + 1, mQuestionArrayList.size());
            mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
            mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
            // The page label is not clickable, which matches the empty onPageClicked below.
            mNumberProgressLayout.setPageClickable(false);
            mNumberProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
                @Override
                public void onPageClicked() {
                }

                @Override
                public void onPrevClicked() {
                    slideToPre();
                }

                @Override
                public void onNextClicked() {
                    slideToNext();
                }
            });
        }

        // Pages are made lazily by createFragment. Question-list mode has priority; otherwise type
        // "11" gets the class situation page, and any other type gets one subjective or objective
        // page from the notification fields.
        mViewPager.setAdapter(mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mFixCount) {

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                if (!CommonUtil.isEmpty(mQuestionArrayList)) {
                    return generateFragment(position);
                }
                if (CommonUtil.equals(mType, "11")) {
                    return HomeworkSituationFragment.newInstance(mClassId, mWorkId);
                }
                // Item class "1" goes to the subjective fragment unless the type is "51". Every
                // other combination, including class "1" with type "51", gets the objective
                // fragment with empty answer fields.
                if (CommonUtil.equals(mItemClass, "1") && !CommonUtil.equals(mItemType, "51")) {
                    return TeacherSubSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle, mType, mIsWorkFinished);
                } else {
                    return TeacherObjSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle, "", "", mType, mIsWorkFinished);
                }
            }
        });
        // The listener is added before setCurrentItem, so a jump to a non-zero start position also
        // reaches onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mCurrentPosition);
        // Type "11" swaps the communication text for an image that opens the student drawer. Only
        // this mode installs the drawer listener that loads students.
        if (CommonUtil.equals(mType, "11")) {
            mImageView.setImageResource(R.mipmap.hw_three_people);
            mImageView.setVisibility(View.VISIBLE);
            mTvTitleRight.setVisibility(View.GONE);
            mXLActionbarLayout.setTitle("最近完成");
            addStudentListener();
        } else {
            mImageView.setVisibility(View.GONE);
            mXLActionbarLayout.setRightText("交流");
            mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
            mTvTitleRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        }

        // Picking a student closes the drawer and, only if the student changed, tells page 0 to
        // switch. Page 0 is the only page when no question list was given.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mDrawerLayout.closeDrawers();
                if (!CommonUtil.equals(mCurrentStudentId, mMStudents.get(i).studentId)) {
                    mCurrentStudentId = mMStudents.get(i).studentId;
                    XLBaseFragment.doAction(mPagerAdapter.getExistFragment(0), QuestionAnswerDetailActivity.CHANGE_STUDENT, mCurrentStudentId);
                }
            }
        });
        // Locked closed so the user cannot swipe the drawer open; onClick still opens it in code
        // for type "11".
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Students are loaded lazily: each drawer state change starts a request while the list is
     * still empty. A failed or empty response therefore gets retried on the next open or close.
     */
    private void addStudentListener() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //选中第一个
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (CommonUtil.isEmpty(mMStudents)) {
                    getStudentList();
                }
            }
        });
    }

    /**
     * The page title is the 1-based index plus the type label, e.g. position 0 gives "1." and the
     * label. Only the objective fragment gets the question's answer id.
     */
    private XLBaseFragment generateFragment(int position) {
        SimplifyQuestion question = mQuestionArrayList.get(position);
        String questionTypeDesc = String.format("%d.%s", (position + 1), HomeWorkHelper.getTypeString(question.queType));
        if (CommonUtil.equals(question.queClass, "1") && !CommonUtil.equals(question.queType, "51")) {
            return TeacherSubSituationFragment.newInstance(mWorkId, question.queId, question.queType, questionTypeDesc, mType, mIsWorkFinished);
        } else {
            return TeacherObjSituationFragment.newInstance(mWorkId, question.queId, question.queType, questionTypeDesc, question.answerId, "", mType, mIsWorkFinished);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100 with RESULT_OK, the change is recorded for finish and the returned
        // "PARAM_WORK_DETAIL" extra is passed to the page on screen as action "100". data is
        // dereferenced, so such a result must carry an Intent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            mIsCorrectChange = true;
            XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), "100", data.getSerializableExtra("PARAM_WORK_DETAIL"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back goes through the overridden finish, so a recorded correction change is still
        // reported.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            if (CommonUtil.equals(mType, "11")) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        } else if (v.getId() == R.id.title_right_text) {
            // Without a question list the item id from the launch is used; otherwise the id of the
            // question on screen.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                HomeWorkCommunicateActivity.start(this, mWorkId, mItemId);
            } else {
                HomeWorkCommunicateActivity.start(this, mWorkId, mQuestionArrayList.get(mCurrentPosition).queId);
            }
        }
    }

    /**
     * Requests the students of mClassId for mWorkId. An empty result leaves mMStudents empty so
     * the drawer listener asks again, and each success builds a new adapter over the returned
     * list.
     */
    public void getStudentList() {
        Api.ready.getStudentList(mClassId, mWorkId, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_SmartWorkStudentModel>() {
                    @Override
                    public void onReqSuccess(RE_SmartWorkStudentModel result) {
                        List<RE_SmartWorkStudentModel.StuListBean> stuList = result.stuList;
                        if (CommonUtil.isEmpty(stuList)) {
                            return;
                        }
                        mMStudents = stuList;
                        mCommonAdapter = new CommonAdapter<RE_SmartWorkStudentModel.StuListBean>(QuestionAnswerDetailActivity.this, mMStudents, R.layout.item_student_correct) {

                            @Override
                            public void convert(ViewHolder holder, RE_SmartWorkStudentModel.StuListBean bean) {
                                holder.setText(R.id.tv_correct_student_name, bean.studentName);
                                UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                                ImageManager.bindImage((ImageView) holder.getView(R.id.iv_correct_student_head), bean.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                            }
                        };
                        mListView.setAdapter(mCommonAdapter);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reads the question list size. Only question-list mode can have more than one page to
        // move between.
        mCurrentPosition = position;
        mNumberProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
        mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
        // Stops any audio started on the previous page so it does not keep playing after a swipe.
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Bounds check before animating, e.g. on index 4 of 5 questions the next index 5 is out of
     * range and nothing happens.
     */
    private void slideToNext() {
        int count = mCurrentPosition + 1;
        if (count >= mQuestionArrayList.size()) {
            return;
        }
        mViewPager.setCurrentItem(count, true);
    }

    /**
     * Does nothing on the first page; otherwise animates one page back and onPageSelected updates
     * the state.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            return;
        }
        mViewPager.setCurrentItem(mCurrentPosition - 1, true);
    }

    /**
     * Records the change for this screen's result and also sets the global refresh flag, which
     * stays in the temp store for code that reads it.
     */
    public void setCorrectChange(boolean correctChange) {
        mIsCorrectChange = correctChange;
        XLGlobalManager.getInstance().putTempVariable(KEY_REFRESH_TEACHER_QUESTION, true);
    }

    @Override
    public void finish() {
        // Without a recorded change, no result is set here before closing.
        if (mIsCorrectChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * The question list goes through the global temp store before the launch, and initParams
     * removes it. No class id or finished flag is passed, so the finished flag reads false.
     */
    public static void start(Activity from, String workId, ArrayList<SimplifyQuestion> workQuetionList,
                             String type, int position, int requestCode) {
        Intent intent = new Intent(from, QuestionAnswerDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_TYPE, type);
        XLGlobalManager.getInstance().putTempVariable(PARAM_WORK_QUESTION_LIST, workQuetionList);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Same hand-over as start, plus the finished flag, which is passed on to every page fragment.
     */
    public static void startForTeacher(Activity from, String workId, ArrayList<SimplifyQuestion> workQuetionList,
                                       int position, String type, int requestCode, boolean isWorkFinished) {
        Intent intent = new Intent(from, QuestionAnswerDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra("PARAM_WORK_IS_FINISHED", isWorkFinished);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_TYPE, type);
        XLGlobalManager.getInstance().putTempVariable(PARAM_WORK_QUESTION_LIST, workQuetionList);
        from.startActivityForResult(intent, requestCode);
    }


    /**
     * Forces type "11" and passes no question list, so the pager has one HomeworkSituationFragment
     * page and the student drawer is active. The result returns to the given fragment.
     */
    public static void startBySmart(Fragment from, String workId, String classId, String itemId, int requestCode) {
        Intent intent = new Intent(from.getActivity(), QuestionAnswerDetailActivity.class);
        intent.putExtra(PARAM_TYPE, "11");
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra("PARAM_ITEM_ID", itemId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity variant of the fragment launcher above, with the same extras.
     */
    public static void startBySmart(Activity from, String workId, String classId, String itemId, int requestCode) {
        Intent intent = new Intent(from, QuestionAnswerDetailActivity.class);
        intent.putExtra(PARAM_TYPE, "11");
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra("PARAM_ITEM_ID", itemId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * Called by the upload side for each task shown here. It adds a progress row and hands back
     * the shared list of rows.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        uploadGuidanceResource(task);
        return mProgressUploadViews;
    }

    /**
     * The row is added both to the holder layout and to the shared list so that removeView can
     * undo both. A successful publish posts GuidanceListUpdateEvent; a failure is ignored here.
     */
    private void uploadGuidanceResource(IUploadTask task) {
        ProgressUploadView progressUploadView = ProgressUploadView.create(this, task.getDelegateTag(), task.getTaskId());
        mLlUploadHolder.addView(progressUploadView);
        mProgressUploadViews.add(progressUploadView);
        progressUploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                //通知上传成功
                EventBusManager.post(new GuidanceListUpdateEvent());
            }

            @Override
            public void onPublishFailed(String msg) {

            }
        });
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // Tag made of user id, a fixed marker and work id, so tags differ per user and per work.
        return LoginManager.getInstance().getUserId() + "HOMEWORK_GUIDANCE_UPLOAD_TAG" + mWorkId;
    }

    /**
     * Removes the first row whose task id matches and returns that id. It returns right after
     * removing, so the for-each loop never continues over the changed list. An unknown id returns
     * "". Each row is cast to View, which holds for the ProgressUploadView rows added above.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate viewDelegate : mProgressUploadViews) {
            if (viewDelegate.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(viewDelegate);
                mLlUploadHolder.removeView((View)viewDelegate);
                return taskId;
            }
        }
        return "";
    }
}
