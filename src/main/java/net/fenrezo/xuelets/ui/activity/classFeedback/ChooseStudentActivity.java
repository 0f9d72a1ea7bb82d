/*
 * Lets a teacher photograph students during an in-class feedback session and record each photo on
 * the server. A successful load request fills the student list, the class and unit fields, the
 * deadline and two tabs: a teacher-chosen tab and a random tab. Photos from the chosen tab go
 * through a separate upload screen and then `postServer`. Photos from the random tab are uploaded
 * here with progress reports to the random fragment and then go to `postServerRandom`. After the
 * server accepts a photo, that student's count goes up and every registered listener is notified.
 * While the screen is resumed, a timer checks the deadline and shows a closing dialog once it has
 * passed.
 */
package net.fenrezo.xuelets.ui.activity.classFeedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.camera.TakePictureEnterActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.FeedBackRandomStudentFragment;
import net.fenrezo.xuelets.ui.fragment.FeedbackTotalStudentFragment;
import net.fenrezo.xuelets.ui.model.M_ClassFeedbackUpload;
import net.fenrezo.xuelets.ui.model.M_Feedback_Book;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;
import net.fenrezo.xuelets.ui.model.re.RE_Feedback_Student;
import net.fenrezo.xuelets.ui.widget.custom.MaterialSummaryView;
import net.fenrezo.xuelets.ui.widget.event.EducationEvent;
import net.fenrezo.xuelets.utils.Api;

@Route("cloudTeach/feedBackInClass")
public class ChooseStudentActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Request codes for the camera screen, one per tab; the same value is passed to it as its
     * type, and `onActivityResult` uses it to choose between the two upload paths.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x1;
    private static final int REQUEST_TAKE_PHOTO_RANDOM = 0x2;

    /**
     * Expected number of tabs; it sizes the tab title list, the listener array and the fragment
     * list.
     */
    private static final int PARAM_TAB_SIZE = 2;
    public static final int ACTION_SHOW_ASYNC_DIALOG = 0x1;
    /**
     * Period in milliseconds of the deadline check; if the deadline passes 1 second after a tick,
     * the dialog appears about 5 seconds later.
     */
    public static final int LOOP_DURATION = 6000;

    /**
     * A key callers can pass to `addListener`; listeners are stored by this key, so registering
     * again with the same key replaces the earlier listener.
     */
    public static final int LISTENER_TYPE_TOTAL = 0x1;


    private TextView mTitleTextView;
    private MaterialSummaryView mMaterialSummaryView;
    private XLTabLayout mXLTabLayout;
    private ViewPager mViewPager;
    private LoadingIndicatorView mLoadingIndicatorView;

    private List<String> tabTitleList;
    /**
     * Cleared and refilled in place on each successful load, so callers of `getStudentList` keep
     * the same list instance.
     */
    private List<M_Feedback_Student> mStudentList;
    /**
     * Assigned only when the student load succeeds; the page listener, the random upload path and
     * `finishActivity` all reach it.
     */
    private FeedBackRandomStudentFragment mRandomStudentFragment;

    private List<Fragment> fragmentList;

    /**
     * Current unit of the loaded book, sent with every upload record.
     */
    private String mUnitId;

    private String mClassId;
    private String mClassName;
    // 页面切换监听，销毁时移除
    private ViewPager.OnPageChangeListener mOnPageChangeListener;


    //学生被拍照次数集合，用于notify
    private HashMap<String, Integer> mStudentClickCountMap;
    /**
     * Listeners keyed by the type given to `addListener`; all of them are called after each
     * accepted upload.
     */
    private SparseArray<ITakenPhotoListener> mListenerList;

    private Timer timer;
    private TimerTask mTimerTask;
    /**
     * Deadline in epoch milliseconds, compared with `Date.getTime()`; zero or less turns the timer
     * check off.
     */
    private long mFeedbackEndTime;

    /**
     * Created with the activity, so messages from the timer thread are handled on the thread that
     * owns the views, where the dialog can be shown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ACTION_SHOW_ASYNC_DIALOG) {
                showEndDialog(null);
            }
        }
    };

    /**
     * Hides the chooser content and shows a popup that cannot be dismissed by an outside touch;
     * dismissing it always finishes the activity.
     */
    private void alertView(String alertTitle) {
        findViewById(R.id.cl_feedback_chooseStudentContainer).setVisibility(View.GONE);
        new XLAlertPopup.Builder(this, mTitleTextView)
                .setTitle("提示")
                .setTouchOutsideCancelable(false)
                .setContent(alertTitle)
                .setPositiveText("确定")
                .setDialogOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    /**
     * Linear search using a case-insensitive id comparison; returns the first match, or null when
     * no loaded student has this id.
     */
    private M_Feedback_Student findStudentById(String studentId) {
        for (M_Feedback_Student feedback_student : mStudentList) {
            if (CommonUtil.equalsIgnoreCase(feedback_student.getStudentId(), studentId)) {
                return feedback_student;
            }
        }
        return null;
    }

    /**
     * Returns null, after showing a toast, when the file is empty, so callers must check for null
     * before uploading.
     */
    @Nullable
    private M_Resource getUploadResource(File file) {

        M_Resource resource = new M_Resource();
        resource.setPath(file);

        if (file.length() == 0) {//长度为0 该文件已被删除 文件系统异常
            ToastUtil.xToast("拍照失败，请检查存储空间");
            return null;
        }

        resource.setFileType("6");
        resource.setMediaId(0);
        return resource;
    }

    /**
     * Zeroing the deadline first stops later timer ticks from asking for the dialog a second time;
     * a null or empty message falls back to the default prompt.
     */
    private void showEndDialog(String msg) {
        mFeedbackEndTime = 0;
        if (!isFinishing() ) {
            msg=TextUtils.isEmpty(msg)?"请先在电脑端开始AIclass授课":msg;
            alertView(msg);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseStudentActivity.class));
    }

    /**
     * Uploads one photo for the random tab and passes state codes to the fragment: 1 at start and
     * during progress, 3 on success and 2 on failure. The float progress is truncated, so 42.7 is
     * shown as 42.
     */
    private void uploadImageRandom(String studentId, M_Resource resource) {

        M_Feedback_Student student = findStudentById(studentId);
        // An id that is not in the loaded list stops the method without any upload or state
        // change.
        if (student == null) {
            return;
        }

        ArrayList<M_Resource> resources = new ArrayList<>();
        resources.add(resource);

        FileUploadManager fileUploadManager = new FileUploadManager(resources, new IUploadListener() {
            @Override
            public void alert(String msg) {
                ToastUtil.xToast(msg);
            }

            @Override
            public void onUploadProgress(float currentProgressInRequest, int indexOfRequest, int sumOfRequest,
                                         boolean canceled, long completedLength, long totalLength) {
                mRandomStudentFragment.setStudentUploadProgress(student, (int) currentProgressInRequest, 1);
            }

            @Override
            public void onUploadSuccess(List<M_Resource> resources) {
                mRandomStudentFragment.setStudentUploadProgress(student, 100, 3);
                // The file upload only stores the file; the feedback record is created by this
                // follow-up request, which can still set the state to 2.
                postServerRandom(student, resource);
            }

            @Override
            public void onUploadFail() {
                mRandomStudentFragment.setStudentUploadProgress(student, 0, 2);
            }

            @Override
            public void onUploadStart() {
                mRandomStudentFragment.setStudentUploadProgress(student, 0, 1);
            }
        });

        fileUploadManager.start();
    }

    public void addListener(int type, ITakenPhotoListener taskCompleteListener) {
        mListenerList.put(type, taskCompleteListener);
    }

    /**
     * Used both from `onPause` and from inside the timer task itself; the fields are left in
     * place, and `startTimer` replaces them.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
    }

    public void clickStudent(M_Feedback_Student student) {
        takePhoto(student, REQUEST_TAKE_PHOTO);
    }

    public void clickStudentByRandom(M_Feedback_Student student) {
        takePhoto(student, REQUEST_TAKE_PHOTO_RANDOM);
    }

    /**
     * Asks the random tab to clear its selection before closing; the null check covers a close
     * that happens before the students have loaded.
     */
    void finishActivity() {
        if (mRandomStudentFragment != null) {
            mRandomStudentFragment.sendClearRandom();
        }
        finish();
    }

    /**
     * Builds the upload record from the class, name and unit of the last successful load, the
     * current user and the file metadata of one resource.
     */
    M_ClassFeedbackUpload generatePost(M_Resource resource, String studentId) {
        M_ClassFeedbackUpload post = new M_ClassFeedbackUpload();
        post.setClassId(mClassId);
        post.setClassName(mClassName);
        post.setStudentId(studentId);
        post.setUnitId(mUnitId);
        post.setUploadUserId(LoginManager.getInstance().getUserId());
        M_ClassFeedbackUpload.ResourcesEntity entity = new M_ClassFeedbackUpload.ResourcesEntity();
        entity.setFileKey(resource.getFileKey());
        entity.setFileExtension(resource.getFileExtension());
        entity.setFileName(resource.getFileName());
        entity.setFileSize(resource.getFileSize());
        post.setResources(entity);
        return post;
    }

    /**
     * Unseen ids count as 0; counts grow only after the server accepts an upload.
     */
    public int getStudentCalledCount(String studentId) {
        return mStudentClickCountMap.containsKey(studentId) ? mStudentClickCountMap.get(studentId) : 0;
    }

    public List<M_Feedback_Student> getStudentList() {
        return mStudentList;
    }

    /**
     * Sets up the collections; the two titles are matched by position to the two fragments built
     * later.
     */
    @Override
    protected void initParams() {
        mStudentClickCountMap = new HashMap<>();
        mListenerList = new SparseArray<>(PARAM_TAB_SIZE);
        mStudentList = new ArrayList<>();
        tabTitleList = new ArrayList<>(PARAM_TAB_SIZE);
        tabTitleList.add("教师点名");
        tabTitleList.add("随机点名");
    }

    @Override
    protected void initViews() {
        mTitleTextView = (TextView) bindView(R.id.title_text);
        mMaterialSummaryView = (MaterialSummaryView) bindView(R.id.rl_material_summary);
        mXLTabLayout = (XLTabLayout) bindView(R.id.viewPagerIndicator_feedback_type);
        mViewPager = (ViewPager) bindView(R.id.viewPager_feedback_student);
        // Every page selection, whatever its position, tells the random fragment to switch to its
        // random option.
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mRandomStudentFragment.changeToRandomOption();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.fl_feedback_indicator);
        mLoadingIndicatorView.readyForWork(this, mViewPager);
        mLoadingIndicatorView.setCustomLoadingView(R.layout.feedback_empty_view);
        // Starts the first load; the loading indicator calls this same method again for retries.
        onErrorReLoadData();
    }

    /**
     * Results that are not RESULT_OK, such as a cancelled camera, are ignored; an OK result is
     * expected to carry data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera returns the student id and the photo path as extras.
                String studentId = data.getStringExtra("PARAM_EXTRA");
                String filePath = data.getStringExtra("PARAM_FILE_PATH");
                File file = new File(filePath);
                if (!file.exists()) {
                    ToastUtil.xToast("拍照失败，请检查存储空间");
                    return;
                }
                M_Resource resource = getUploadResource(file);
                if (resource != null) {
                    // The chosen-tab photo goes through the upload screen under request code 26,
                    // and the student id travels with it as its extra.
                    SimpleUploadActivity.from(this).firstList(resource).extra(studentId).requestCode(26).go();
                }
                break;
            case REQUEST_TAKE_PHOTO_RANDOM:
                String id = data.getStringExtra("PARAM_EXTRA");
                String path = data.getStringExtra("PARAM_FILE_PATH");
                File file2 = new File(path);
                if (!file2.exists()) {
                    ToastUtil.xToast("拍照失败，请检查存储空间");
                    return;
                }
                M_Resource resource2 = getUploadResource(file2);
                if (resource2 == null) {
                    return;
                }

                // Shows the local photo in the random tab before the upload starts.
                mRandomStudentFragment.setStudentImage(id, path);
                uploadImageRandom(id, resource2);

                break;
            // Return from the upload screen; the uploaded resources and the student id are read
            // back from the data.
            case 26://upload img
                postServer(data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also clears the random tab's selection on the way out.
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_choose_student);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange_dark), false);
    }

    @Override
    protected void onDestroy() {
        mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        // Posts a refresh event as the screen is destroyed, so subscribers can reload.
        RxBusManager.getInstance().post(new EducationEvent(EducationEvent.EventType.refresh));
        super.onDestroy();
    }

    /**
     * Disables the tabs while loading. A failure shows the error and then the closing dialog, with
     * the error code as its message. An empty student list shows the empty view and leaves the
     * tabs disabled.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mXLTabLayout.setEnabled(false);
        Api.ready.getWithclassfeedbackinfos().requestV2(this, new ReqCallBackV2<RE_Feedback_Student>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
                mFeedbackEndTime = 0;
                showEndDialog(errorCode);
            }

            @Override
            public void onReqSuccess(RE_Feedback_Student response) {
                boolean hasStudent = response != null && response.getStudents() != null && response.getStudents().size() > 0;
                if (!hasStudent) {
                    ToastUtil.xToast("当前班级没有学生");
                    mLoadingIndicatorView.empty();
                    return;
                }
                // Setting the deadline here makes the running timer start checking it.
                mFeedbackEndTime = ConvertUtil.toLong(response.getEndTime());
                mLoadingIndicatorView.success();
                mXLTabLayout.setEnabled(true);

                mClassId = response.getClassId();
                mClassName = response.getClassName();

                M_Feedback_Book book = response.getBook();
                mUnitId = book.getCurrentUnitId();
                mMaterialSummaryView.bindData(book.getSubjectName(), book.getBookName(), book.getCurrentUnitName());
                mTitleTextView.setText(mClassName);
                mStudentList.clear();
                mStudentList.addAll(response.getStudents());
                // Each successful load builds a new fragment list and adapter and replaces the
                // random fragment reference.
                fragmentList = new ArrayList<>(PARAM_TAB_SIZE);
                fragmentList.add(new FeedbackTotalStudentFragment());
                mRandomStudentFragment = new FeedBackRandomStudentFragment();
                fragmentList.add(mRandomStudentFragment);
                FragmentPagerAdapter feedbackStudentAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public int getCount() {
                        return fragmentList.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return fragmentList.get(position);
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabTitleList.get(position);
                    }
                };

                mViewPager.setAdapter(feedbackStudentAdapter);
                mXLTabLayout.setupWithViewPager(mViewPager);
            }
        });
    }

    /**
     * The deadline check runs only while the screen is resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        dismissLoadingDlg();
        cancelTimer();
    }

    /**
     * A screen rebuilt from saved state is closed at once.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay means the deadline is checked as soon as the screen resumes.
        startTimer();
    }

    /**
     * Sends the record for the first uploaded resource of the chosen-tab path under a loading
     * dialog; an empty result list stops with a failure toast.
     */
    void postServer(Intent data) {

        List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
        if (CommonUtil.isEmpty(resources)) {
            ToastUtil.xToast(R.string.alert_send_fail);
            return;
        }

        displayLoadingDlg(R.string.notify_Loading);

        final String studentId = SimpleUploadActivity.getExtra(data);
        Api.ready.uploadcfbfile(generatePost(resources.get(0), studentId)).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, R.string.alert_load_fail);
            }

            @Override
            public void onReqSuccess(RE_Result response) {
                dismissLoadingDlg();
                // A first accepted upload stores 1 and a second one stores 2.
                if (mStudentClickCountMap.containsKey(studentId)) {
                    int count = mStudentClickCountMap.get(studentId);
                    count++;
                    mStudentClickCountMap.put(studentId, count);
                } else {
                    mStudentClickCountMap.put(studentId, 1);
                }
                for (int i = 0; i < mListenerList.size(); i++) {
                    mListenerList.valueAt(i).notifyPhotoTaken();
                }
            }
        });
    }

    /**
     * Random-tab counterpart of `postServer`; it shows no loading dialog and reports failure
     * through state 2 in the fragment.
     */
    void postServerRandom(final M_Feedback_Student student, M_Resource resource) {
        Api.ready.uploadcfbfile(generatePost(resource, student.getStudentId())).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRandomStudentFragment.setStudentUploadProgress(student, 0, 2);
                ToastUtil.xToast(errorCode, R.string.alert_load_fail);
            }

            @Override
            public void onReqSuccess(RE_Result response) {
                String studentId = student.getStudentId();
                if (mStudentClickCountMap.containsKey(studentId)) {
                    int count = mStudentClickCountMap.get(studentId);
                    count++;
                    mStudentClickCountMap.put(studentId, count);
                } else {
                    mStudentClickCountMap.put(studentId, 1);
                }
                for (int i = 0; i < mListenerList.size(); i++) {
                    mListenerList.valueAt(i).notifyPhotoTaken();
                }
            }
        });
    }

    /**
     * Retries a random-tab upload from a saved path; an empty file stops the retry, as in the
     * first attempt.
     */
    public void reUploadRandomStudent(M_Feedback_Student student, String path) {
        M_Resource resource = getUploadResource(new File(path));
        if (resource == null) {
            return;
        }
        uploadImageRandom(student.getStudentId(), resource);
    }

    /**
     * A cancelled `Timer` cannot be reused, so a new one is created each time; the old timer and
     * task are cancelled first so only one check runs.
     */
    void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mFeedbackEndTime <= 0) {
                    return;
                }
                Date currentTime = new Date();
                long inner = currentTime.getTime();
                // With a deadline of 10:00:00.000 and a tick at 10:00:03, the message is sent and
                // the timer stops, so the dialog is asked for only once.
                if (inner >= mFeedbackEndTime) {
                    mHandler.sendEmptyMessage(ACTION_SHOW_ASYNC_DIALOG);
                    cancelTimer();
                }
            }
        };

        timer.schedule(mTimerTask, 0, LOOP_DURATION);
    }

    /**
     * The type doubles as the request code that comes back in `onActivityResult`, and the student
     * id is returned there as `PARAM_EXTRA`.
     */
    void takePhoto(M_Feedback_Student student, int type) {
        TakePictureEnterActivity.start(this, type, student.getStudentId());
    }

    /**
     * Implemented by listeners given to `addListener`; it is called after each accepted upload, so
     * they can refresh the per-student counts.
     */
    public interface ITakenPhotoListener {
        void notifyPhotoTaken();
    }


}
