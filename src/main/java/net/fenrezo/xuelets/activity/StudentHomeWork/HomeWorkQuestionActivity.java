/*
 * Shows a homework's questions as swipeable pages, one HomeWorkQuestionFragment each, times how
 * long each question stays on screen and submits answers through XLApiHelper. initData builds the
 * pages from the M_WorkDetail read from the launch intent, and each page change restarts a
 * per-question timer whose totals accumulate in mQuestionTakeTimeList. The public subAnswer and
 * subAnswerWithUpload are the submission entry points; the upload path goes through
 * BlockUploadActivity and resumes in onActivityResult from answer fields saved on the activity. In
 * check mode a report button opens a feedback dialog whose chosen options are sent to the server.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.adapters.HomeWorkQuestionAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.helper.XLDomHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.view.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.view.CustomSwitchProgressBar;

import org.json.JSONObject;

public class HomeWorkQuestionActivity extends BaseActivity implements UIUtils.IDialogClickCallback, UIUtils.IPopViewListener {
    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_MULTI_SELECT = 12;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;
    public static final int TYPE_SUBJECTIVE = 4;
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_POSITION = "position";
    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private ViewPager mViewPager;
    /**
     * Shows "current of total" and owns the previous/next buttons; its pre/next enabled state is
     * kept in step by initData, goNext and slideToPre.
     */
    CustomSwitchProgressBar switchProgressBar;
    private String workId;
    /**
     * Zero-based index of the page treated as current; it starts as the launch position and is
     * updated in onPageSelected.
     */
    int mQuestionPosition;
    M_WorkDetail workDetail;
    private String workType;
    private String finishStatus;
    HomeWorkQuestionAdapter adapter;
    private String questionAmount;
    /**
     * Total shown in the progress bar, parsed from questionAmount in initData rather than taken
     * from the size of questions.
     */
    int count;

    List<M_Question_work> questions;
    public HashMap<String, List<M_Question_work.Answers>> mUserSelectMap = new HashMap<>();
    M_Question_work mCurrentQuestion;

    /**
     * Accumulated milliseconds per question id; created in initViews and read by subAnswer as the
     * time reported for a question.
     */
    public HashMap<String, Integer> mQuestionTakeTimeList;
    /**
     * Wall-clock start in milliseconds of the running timer; reset to 0 whenever the timer stops.
     */
    private long mCurrentQuestionTakeTime;
    /**
     * Id of the question being timed; an empty value means no timer is running.
     */
    private String mCurrentQuestionId;
    private boolean isLookAnswer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_question);
        initData();
        XLEnSentHelper.getInstance().onCreate(getApplicationContext());
    }

    /**
     * False only while the user is dragging the pager; dispatchKeyEvent reads it to swallow key
     * events mid-drag.
     */
    boolean isFragmentStatOk = true;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event as handled, so during a drag no key event reaches the
        // focused view.
        if (!isFragmentStatOk) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * True when the answers are being viewed or finishStatus is a yes value; it decides whether
     * the report button is shown and whether a click on it is acted on.
     */
    public boolean getIsCheckMode() {
        if (isLookAnswer) {
            return true;
        }
        return Utils.isYes(finishStatus);
    }

    /**
     * Packs every argument into the intent extras that initParams reads back; isLookAnswer uses a
     * literal key instead of one of the PARAM constants.
     */
    public static void show(Activity activity, int requestCode, String workId,
                            String workType, String finishStatus, M_WorkDetail workDetail, int position, boolean isLookAnswer, boolean isGetWork) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_WORKID, workId);
        intent.putExtra(PARAM_WORKDETAIL, workDetail);
        intent.putExtra(PARAM_FINISHSTATUS, finishStatus);
        intent.putExtra(PARAM_WORKTYPE, workType);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra("isLookAnswer", isLookAnswer);
        intent.putExtra(PARAM_IS_GET_WORK, isGetWork);
        show(activity, requestCode, intent, HomeWorkQuestionActivity.class);
    }

    private boolean mIsGetWork = false;

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            workId = bundle.getString(PARAM_WORKID);
            // Defaults to 0 when the extra is absent, so the pager then opens on the first
            // question.
            this.mQuestionPosition = bundle.getInt(PARAM_POSITION);
            this.workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
            // Read with getSerializable and cast, so these extras must be stored as Strings, which
            // show does.
            this.workType = (String) bundle.getSerializable(PARAM_WORKTYPE);
            this.finishStatus = (String) bundle.getSerializable(PARAM_FINISHSTATUS);
            this.isLookAnswer = bundle.getBoolean("isLookAnswer");
            this.mIsGetWork = bundle.getBoolean(PARAM_IS_GET_WORK);
        }
    }

    @Override
    protected void initViews() {
        // The timing map is created here, so stopCountQuestionTime and subAnswer depend on this
        // having run first.
        mQuestionTakeTimeList = new HashMap<>();
        mViewPager = bindView(R.id.viewPager);
        switchProgressBar = bindView(R.id.switchProgressBar);

        XLDomHelper.setBackgroundDrawable(this, R.id.btn_back, R.drawable.color_transparent);
        // The report button is only wired and made visible in check mode; otherwise it keeps its
        // layout defaults.
        if (getIsCheckMode()) {
            ImageView btnReport = bindView(R.id.iv_report);
            btnReport.setImageResource(R.mipmap.question_error_icon);
            btnReport.setBackgroundResource(R.drawable.color_transparent);
            btnReport.setOnClickListener(this);
            btnReport.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_report:
                // Rechecked at click time, and with no current question the dialog is not opened,
                // because onLoad reads the question's type.
                if (getIsCheckMode()) {
                    if (mCurrentQuestion == null) {
                        return;
                    }
                    UIUtils.alert(this, mViewPager, "报告问题", R.layout.dlg_alert_magic_question_report, this, this);
                }
                break;

            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Expects workDetail, mViewPager and switchProgressBar to be set already; questions comes only
     * from workDetail, so each fragment gets its index, its question and the work id, type and
     * get-work flag.
     */
    private void initData() {
        if (null != workDetail) {
            questionAmount = workDetail.getQuestionAmount();
            questions = workDetail.getQuestions();
        }
        adapter = new HomeWorkQuestionAdapter(getSupportFragmentManager());
        List<HomeWorkQuestionFragment> homeWorkQuestionFragments = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            HomeWorkQuestionFragment homeWorkQuestionFragment = HomeWorkQuestionFragment.newInstance(i, questions.get(i), workId, workType, mIsGetWork);
            homeWorkQuestionFragments.add(homeWorkQuestionFragment);
        }

        adapter.add(homeWorkQuestionFragments);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Runs on the page being left, because mQuestionPosition is only updated after
                    // this call; any exception is printed and does not stop the page change.
                    adapter.getItem(mQuestionPosition).doAction("show", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mQuestionPosition = position;
                // Switching pages also restarts the timer on the new question, which first folds
                // the elapsed time of the previous question into its total.
                mCurrentQuestion = workDetail.getQuestions().get(mQuestionPosition);
                startCountQuestionTime(questions.get(position).getQueId());
                // The bar is one-based: selecting index 2 of 10 shows 3 of 10.
                switchProgressBar.bindValues(mQuestionPosition + 1, count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        isFragmentStatOk = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isFragmentStatOk = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        isFragmentStatOk = true;
                        break;
                }
            }
        });


        try {
            // For example "12" gives 12, while a null or non-numeric amount falls back to 1.
            count = Integer.valueOf(questionAmount);
        } catch (Exception e) {
            count = 1;
        }

        // On the first question no page change happens, so the bar is set here; for other
        // positions setCurrentItem triggers onPageSelected, which updates the bar.
        if (mQuestionPosition == 0) {
            switchProgressBar.setPreEnable(false);
            switchProgressBar.bindValues(mQuestionPosition + 1, count);
        } else {
            mViewPager.setCurrentItem(mQuestionPosition, true);
        }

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

        // Sets the current question directly, because the listener is not called when the pager
        // stays on position 0.
        mCurrentQuestion = workDetail.getQuestions().get(mQuestionPosition);
    }

    /**
     * Moves one page forward, or finishes the activity when the current page is the last: with 5
     * questions, moving from index 3 goes to index 4, while moving from index 4 closes the screen.
     */
    final void goNext() {
        try {
            int position = mQuestionPosition + 1;
            if (position >= questions.size()) {
                finish();
            } else {
                switchProgressBar.setNextEnable(position == questions.size() - 1);
                switchProgressBar.setPreEnable(true);
                mViewPager.setCurrentItem(position, true);
                // The new page is sent a "show" action right away, in addition to the one
                // onPageSelected sends to the page being left.
                XLBaseFragment baseFragment = (XLBaseFragment) adapter.getItem(position);
                if (null != baseFragment) {
                    baseFragment.doAction("show", "");
                }
            }
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Parents move on without any check; for others the current fragment's doAction("", "") must
     * return true before the pager advances.
     */
    public void slideToNext() {
        ConfigManager.hideTheKeyboard(this, rootView);
        //如果是家长
        if (XLLoginHelper.getInstance().isParent()) {
            goNext();
        } else {
            try {
                XLBaseFragment baseFragment = (XLBaseFragment) adapter.getItem(mQuestionPosition);
                if (baseFragment.doAction("", "")) {
                    goNext();
                }
            } catch (Exception e) {
                // If the fragment lookup or its action throws, the pager still advances, so a
                // failing fragment cannot block navigation.
                goNext();
            }

        }

    }

    public void slideToPre() {
        try {
            ConfigManager.hideTheKeyboard(this, rootView);
            // On the first page this only disables the previous button and does not move.
            if (mQuestionPosition == 0) {
                switchProgressBar.setPreEnable(false);
            } else {
                int position = mQuestionPosition - 1;
                // Moving back to index 0 disables the previous button; any other target keeps it
                // enabled.
                switchProgressBar.setPreEnable(!(position == 0));
                mViewPager.setCurrentItem(position, true);
            }
        } catch (IllegalStateException e) {
        }
    }


    /**
     * 变换编辑选项的状态，包括 正确答案，错误答案
     */
    public enum OptionStateEnum {
        Empty,
        Selected,
        Correct,
        Wrong,
        Disable
    }

    /**
     * True when viewing answers or when the work detail's sub status is a yes value, and false
     * when there is no work detail.
     */
    public boolean isSubStatus() {
        if (isLookAnswer) {
            return true;
        }


        if (workDetail == null) {
            return false;
        }


        return Utils.isYes(workDetail.getSubStatus());
    }

    /**
     * Request code for BlockUploadActivity; its result is handled in onActivityResult and ends in
     * subAnswer.
     */
    static final int WORK_AUDIO_REQUEST_CODE = 1000;

    /**
     * 提交答案到服务器
     *
     * @param queId            问题Id
     * @param workId           问题的workId
     * @param queType          问题类型
     * @param objectiveAnswers 客观答案列表
     * @param subjectAnswer    主观答案
     * @param scores           评分列表
     * @param audio            音频资源
     * @param images           图片资源
     */
    public void subAnswer(String queId,
                          String workId,
                          String queType,
                          List<String> objectiveAnswers,
                          String subjectAnswer,
                          String listenContent,
                          List<Integer> scores,
                          JSONObject audio,
                          List<M_Resource> images) {

        // Stopping first adds the time spent so far to this question's total before that total is
        // read below.
        stopCountQuestionTime();

        // Only unsubmitted work answered by a non-parent goes to the server; in every other case
        // the pager just advances.
        if (workDetail != null && !"1".equals(workDetail.getSubStatus()) && !XLLoginHelper.getInstance().isParent()) {//未作答过

            Integer tookTime = mQuestionTakeTimeList.get(queId);
            // The reported time has a floor of one second: 420 ms is sent as 1000, 3500 ms as
            // 3500, and a question never timed also sends 1000.
            if (tookTime == null || tookTime < 1000) {
                tookTime = 1000;
            }

            XLApiHelper.getInstance(HomeWorkQuestionActivity.this).subAnswer(queId, workId, queType, objectiveAnswers, subjectAnswer, String.valueOf(tookTime), listenContent, scores, audio, images,
                    new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {

                            // Broadcasts the submitted answer on the Rx bus so other screens can
                            // refresh before this one moves on.
                            HomeWorkSyscEvent event = new HomeWorkSyscEvent();
                            event.setWorkId(workId);
                            event.setQueId(queId);
                            event.setQueType(queType);
                            event.setListenContent(listenContent);
                            event.setAnswer(objectiveAnswers);
                            RxBusManager.getInstance().post(event);
                            showToast("提交成功");
                            goNext();
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            // Restarts timing on the last stopped question id so a retry keeps
                            // adding to its total; the pager does not advance.
                            startCountQuestionTime(mTempQuestionId);
                        }
                    });

        } else {
            goNext();
        }
    }

    /**
     * These fields hold the answer while BlockUploadActivity runs, so onActivityResult can submit
     * it with the uploaded media.
     */
    private List<String> local_objectiveAnswers;
    private String local_subjectiveContent;
    private String local_listenContent;
    private String local_queId;
    private String local_queType;
    private List<Integer> local_scores;
    private String local_workId;

    /**
     * Saves the answer and either starts an upload when there are images or audio, or submits
     * directly; with a null work detail or a sub status of "1" nothing is saved, submitted or
     * advanced.
     */
    public void subAnswerWithUpload(String queId,
                                    String workId,
                                    String queType,
                                    ArrayList<String> objectiveAnswers,
                                    String subjectAnswer,
                                    String listenContent,
                                    ArrayList<Integer> scores,
                                    ArrayList<M_Resource> audio,
                                    ArrayList<M_Resource> images) {

        stopCountQuestionTime();

        if (workDetail != null && !"1".equals(workDetail.getSubStatus())) {//未作答过
            this.local_queId = queId;
            this.local_workId = workId;
            this.local_queType = queType;
            this.local_objectiveAnswers = objectiveAnswers;
            this.local_subjectiveContent = subjectAnswer;
            this.local_listenContent = listenContent;
            this.local_scores = scores;

            if ((images != null && images.size() > 0) || (audio != null && audio.size() > 0)) {
                uploadFiles(images, audio);
            } else {
                // With no media, audio and images are sent as null instead of empty values.
                subAnswer(queId, workId, queType, objectiveAnswers, subjectAnswer, listenContent, scores, null, null);
            }
        }

    }


    public void startCountQuestionTime(String questionId) {
        // Any running timer is stopped first, so calling this twice never loses elapsed time.
        stopCountQuestionTime();

        mCurrentQuestionTakeTime = new Date().getTime();
        mCurrentQuestionId = questionId;
    }

    String mTempQuestionId;

    public void stopCountQuestionTime() {
        // An empty id means nothing is being timed, so a second stop in a row has no effect.
        if (TextUtils.isEmpty(mCurrentQuestionId)) {
            return;
        }

        // Adds onto any earlier total: 2000 ms on a first visit plus 1500 ms on a return stores
        // 3500.
        int takeTime = (int) (new Date().getTime() - mCurrentQuestionTakeTime);
        if (mQuestionTakeTimeList.containsKey(mCurrentQuestionId)) {
            takeTime += mQuestionTakeTimeList.get(mCurrentQuestionId);
        }

        mQuestionTakeTimeList.put(mCurrentQuestionId, takeTime);
        // Remembers the stopped id so a failed submission can restart timing on the same question.
        mTempQuestionId = mCurrentQuestionId;
        mCurrentQuestionId = "";
        mCurrentQuestionTakeTime = 0;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case WORK_AUDIO_REQUEST_CODE:
                // Only a positive result code triggers submission; any other result leaves the
                // saved answer unsent.
                if (resultCode > 0) {
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> images = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    ArrayList<M_Resource> imageList = new ArrayList<>();
                    if (images != null) {
                        for (ResourceHelper resourceHelper : images) {
                            imageList.add(resourceHelper.toResource());
                        }
                    }
                    // 只提交第一个音频
                    JSONObject audioJson = null;
                    if (audios != null && audios.size() > 0) {
                        // Each ResourceHelper is turned back into an M_Resource, and only the
                        // first audio's JSON is submitted.
                        audioJson = audios.get(0).toResource().toJson();
                    }

                    subAnswer(local_queId,
                            local_workId,
                            local_queType,
                            local_objectiveAnswers,
                            local_subjectiveContent,
                            local_listenContent,
                            local_scores,
                            audioJson,
                            imageList);
                }
                break;


            // This request code is deliberately ignored.
            case 38:
                break;

            default:
                // 把结果转给发起请求的子Fragment
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The support FragmentActivity puts the requesting fragment's index plus one in
                // the upper 16 bits; for example 0x20005 gives index 1, and the fragment receives
                // code 5. A zero upper part means no fragment made the request.
                int index = (requestCode >> 16);
                if (index != 0) {
                    index--;
                    // Out-of-range indexes and null fragments are skipped silently.
                    if (fragmentManager.getFragments() == null
                            || index < 0
                            || index >= fragmentManager.getFragments().size()) {

                    } else {
                        Fragment frag = fragmentManager.getFragments().get(index);
                        if (frag == null) {

                        } else {
                            handleResult(frag, requestCode, resultCode, data);
                        }
                    }
                }

        }
    }

    /**
     * Passes the result to a fragment with the lower 16 bits of the code, then recursively to each
     * of its non-null child fragments, each receiving the same masked code.
     */
    private void handleResult(Fragment frag, int requestCode,
                              int resultCode, Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();

        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }

    }

    @Override
    public void onLoad(View alertView) {
        // Fills the report dialog with option ids and labels; the "correct answer" option is left
        // out for question types 5 and 8.
        AlertMagicQuestionReportView magicQuestionReportView = (AlertMagicQuestionReportView) alertView.findViewById(R.id.ams_report);
        int queType = Convert.toInt(mCurrentQuestion.getQueType());

        if (!(queType == 5 || queType == 8)) {
            magicQuestionReportView.addCheckText("2", "“正确答案”有误");
        }
        magicQuestionReportView.addCheckText("4", "音频听起来不正确");
        magicQuestionReportView.addCheckEditText("9", "有其他问题？请在此说明");
    }

    /*****
     * 报告问题对话框按钮回调
     *
     * @param alertView
     * @param isOK_Button
     */
    @Override
    public void onClick(View alertView, boolean isOK_Button) {
        // Cancel, a missing current question or no selected option ends the method without sending
        // anything.
        if (!isOK_Button) {
            return;
        }

        if (mCurrentQuestion == null) {
            return;
        }

        AlertMagicQuestionReportView magicQuestionReportView = (AlertMagicQuestionReportView) alertView.findViewById(R.id.ams_report);

        int selectedOptionCount = magicQuestionReportView.getSelectedOption().size();

        if (selectedOptionCount == 0) {
            return;
        }

        // The selected option ids are concatenated with no separator, so selecting "2" and "9"
        // sends "29".
        StringBuilder stringBuilder = new StringBuilder(selectedOptionCount);
        for (int i = 0; i < selectedOptionCount; i++) {
            stringBuilder.append(magicQuestionReportView.getSelectedOption().get(i));
        }

        // The free-text reason is the first value from the edit fields, or an empty string when
        // there is none.
        String reason = magicQuestionReportView.getEditStringList().size() > 0
                ? (String) (magicQuestionReportView.getEditStringList().values().toArray())[0] : "";
        // The toast appears before the request finishes; only a failure is reported again, by the
        // callback below.
        ToastUtil.shortShow(this, "已提交");

        XLApiHelper.getInstance(HomeWorkQuestionActivity.this).teacherWorkQuestFeedBack(mCurrentQuestion.getQueId()
                , Convert.toInt(mCurrentQuestion.getQueType())
                , mCurrentQuestion.getLessonId()
                , mCurrentQuestion.getBookId()
                , stringBuilder.toString()
                , reason,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // Falls back to a generic message when the server gives no error text.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(HomeWorkQuestionActivity.this, "提交失败");
                        } else {
                            ToastUtil.shortShow(HomeWorkQuestionActivity.this, errorMessage);
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Releases the helper set up in onCreate, before the base class tears down the activity.
        XLEnSentHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Wraps each image and audio resource in a ResourceHelper and opens BlockUploadActivity with
     * both lists, whose result comes back under WORK_AUDIO_REQUEST_CODE.
     */
    public void uploadFiles(List<M_Resource> images, List<M_Resource> audios) {
        ArrayList<ResourceHelper> audioList = new ArrayList<>();
        if (audios != null && audios.size() > 0) {
            for (M_Resource r : audios) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(r);
                audioList.add(helper);
            }
        }


        ArrayList<ResourceHelper> imageList = new ArrayList<>();
        if (images != null && images.size() > 0) {
            for (M_Resource r : images) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(r);
                imageList.add(helper);
            }
        }

        BlockUploadActivity.show(this, WORK_AUDIO_REQUEST_CODE, imageList, audioList);
    }
}
