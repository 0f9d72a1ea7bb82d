/*
 * Hosts an activity that pages through the questions of one homework, one fragment per question in
 * a ViewPager, and submits answers, optionally uploading files first. Launch goes through show(),
 * whose extras initParams reads back; initData then builds the pages and wires the previous/next
 * bar. Navigation moves through slideToPre, slideToNext and goNext, and onPageSelected keeps the
 * bar, the begin button and the per-question timer in step. Answers go through subAnswerWithUpload
 * or subAnswer. An upload leaves its answer arguments in the local_ fields until onActivityResult
 * gets request 1000 and resumes the submit. Question fragments are expected to call back into the
 * public methods, such as subAnswer and getmCurrentQuestionId.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.config.ConfigManager;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.ensentol.lanvatia.XLEnSentHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.HomeWorkQuestionAdapter;
import net.fenrezo.xuelets.ui.fragment.HomeWorkQuestionFragment;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.AlertMagicQuestionReportView;
import net.fenrezo.xuelets.ui.widget.custom.CustomSwitchProgressBar;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.android.common.login.LoginManager;

import org.json.JSONObject;

public class HomeWorkQuestionActivity extends XLBaseActivity implements PopWindowUtils.IDialogClickCallback, PopWindowUtils.IPopViewListener {

    /**
     * Question type codes. onLoad compares raw queType values 11, 12, 2 and 3, which equal these
     * constants.
     */
    public static final int TYPE_SINGLE_SELECT = 11;
    public static final int TYPE_MULTI_SELECT = 12;
    public static final int TYPE_JUDGE = 2;
    public static final int TYPE_FILL_TEXT = 3;
    public static final int TYPE_SUBJECTIVE = 4;

    /**
     * Extra keys shared by show() and initParams, so both must change together.
     */
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_POSITION = "position";
    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private static final String PARAM_WORKTYPE = "workType";

    /**
     * Index of the page currently treated as active. onPageSelected still reads the old value to
     * reach the page being left, and only then overwrites it.
     */
    private int mQuestionPosition;
    private ViewPager mViewPager;
    private M_WorkDetail workDetail;
    private String workId;
    private String workType;
    private String finishStatus;
    private TextView mTvBegin;
    /**
     * Total question count for the progress bar, parsed from questionAmount in initData.
     */
    private int count;
    private String questionAmount;
    private List<M_Question_work> questions;
    private boolean isLookAnswer = false;
    private HomeWorkQuestionAdapter adapter;

    private CustomSwitchProgressBar switchProgressBar;
    /**
     * False while the user drags the pager. dispatchKeyEvent then swallows every key event so that
     * no key input reaches a page in mid-drag.
     */
    private boolean isFragmentStatOk = true;

    // 上传完成后提交答案所用的参数
    private String local_queId, local_workId, local_queType, local_listenContent, local_subjectiveContent;
    /**
     * Holds the answer arguments across the upload round trip, until onActivityResult resumes the
     * submit.
     */
    private List<String> local_objectiveAnswers;
    private List<Integer> local_scores;

    private XLActionbarLayout mXLActionbarLayout;
    public boolean isShowToaste;

    private M_Question_work mCurrentQuestion;
    /**
     * Accumulated viewing time in milliseconds, keyed by question id. stopCountQuestionTime adds
     * to it, and subAnswer reads it as the take time.
     */
    public HashMap<String, Integer> mQuestionTakeTimeList;
    private String mCurrentQuestionId;
    private long mCurrentQuestionTakeTime;
    private boolean mIsGetWork = false;
    /**
     * Id of the question whose timer was stopped last, so a failed submit can resume timing the
     * same question.
     */
    private String mTempQuestionId;

    public enum OptionStateEnum {
        Empty,
        Selected,   // 选中
        Correct,
        Wrong,
        Disable
    }

    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> childFragment = fragment.getChildFragmentManager().getFragments();
        if (childFragment != null)
            for (Fragment f : childFragment) {
                if (f != null) handleResult(f, requestCode, resultCode, data);
            }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true marks the event as handled without dispatching it, so key presses are
        // dropped while a drag is in progress.
        if (!isFragmentStatOk) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 38:
                switch (resultCode) {

                }
                break;
            case 1000:
                // Request 1000 is the upload started by uploadFiles, and a positive resultCode is
                // taken as success. The uploaded helpers are turned back into resources. Only the
                // first audio entry is sent, as a JSON object, and then the answer saved in the
                // local_ fields is submitted.
                if (resultCode > 0) {
                    // 成功上传则提交答案（继续原来的过程）
                    ArrayList<ResourceHelper> audio = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> attachment = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    ArrayList<M_Resource> resource = new ArrayList<>();
                    if (attachment != null) {
                        for (ResourceHelper helper : attachment) {
                            resource.add(helper.toResource());
                        }
                    }
                    JSONObject audioObj = null;
                    if (audio != null && audio.size() > 0) {
                        audioObj = audio.get(0).toResource().toJson();
                    }
                    subAnswer(local_queId, local_workId, local_queType, local_objectiveAnswers, local_subjectiveContent, local_listenContent, local_scores, audioObj, resource);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_homework_question);
        setStatusBarColor();
        initData();
        XLEnSentHelper.getInstance().onCreate(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        XLEnSentHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Needs workDetail from initParams and the views bound in initViews before it runs, because it
     * reads questions, mViewPager and switchProgressBar without checking them.
     */
    private void initData() {
        if (workDetail != null) {
            questionAmount = workDetail.getQuestionAmount();
            questions = workDetail.getQuestions();
        }
        adapter = new HomeWorkQuestionAdapter(getSupportFragmentManager());
        List<HomeWorkQuestionFragment> list = new ArrayList<>();
        // Creates one fragment per question, each given its index, the question, the work ids and
        // the get-work flag.
        for (int i = 0; i < questions.size(); i++) {
            list.add(HomeWorkQuestionFragment.newInstance(i, questions.get(i), workId, workType, mIsGetWork));
        }
        adapter.add(list);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // mQuestionPosition still holds the page being left, so the "show" action goes
                    // to the previous fragment. Any failure there is only logged, so the page
                    // change is never blocked.
                    XLBaseFragment preFragment = (XLBaseFragment) HomeWorkQuestionActivity.this.adapter.getItem(mQuestionPosition);
                    preFragment.doAction("show", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mQuestionPosition = position;
                // setNextEnable gets true only on the last page, and setPreEnable gets false only
                // on the first page.
                switchProgressBar.setNextEnable(mQuestionPosition == questions.size() - 1);
                switchProgressBar.setPreEnable(mQuestionPosition != 0);
                mCurrentQuestion = workDetail.getQuestions().get(mQuestionPosition);
                // Starting the new timer first stops the old one, so the question just left has
                // its time added to mQuestionTakeTimeList.
                startCountQuestionTime(questions.get(mQuestionPosition).getQueId());
                setVisibleForButton();
                // Shows the position as 1-based, so page index 2 of a 5-question work binds (3,
                // 5).
                switchProgressBar.bindValues((mQuestionPosition + 1), count);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING counts as settled as well, so keys are blocked only while a finger is
                // dragging.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    isFragmentStatOk = true;
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFragmentStatOk = false;
                }
            }
        });

        try {
            // For example, "5" gives 5. A null or non-numeric amount throws, and the count falls
            // back to 1.
            count = Integer.valueOf(questionAmount);
        } catch (Exception e) {
            count = 1;
        }

        // The pager starts at page 0, and selecting page 0 fires no onPageSelected, so the first
        // question's state is set up here by hand. For any other start page, setCurrentItem fires
        // the listener registered above, and count is already parsed by then.
        if (mQuestionPosition == 0) {
            mCurrentQuestion = workDetail.getQuestions().get(mQuestionPosition);
            startCountQuestionTime(questions.get(mQuestionPosition).getQueId());
            switchProgressBar.setPreEnable(false);
            switchProgressBar.bindValues((mQuestionPosition + 1), count);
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
    }

    /**
     * Starts the activity with every argument as an intent extra. isLookAnswer uses a literal key
     * that initParams reads with the same literal.
     */
    public static void show(Activity activity, int requestCode, String workId, String workType, String finishStatus, M_WorkDetail workDetail, int position, boolean isLookAnswer, boolean getWork) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_WORKID, workId);
        intent.putExtra(PARAM_WORKDETAIL, workDetail);
        intent.putExtra(PARAM_FINISHSTATUS, finishStatus);
        intent.putExtra(PARAM_WORKTYPE, workType);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra("isLookAnswer", isLookAnswer);
        intent.putExtra(PARAM_IS_GET_WORK, getWork);
        show(activity, requestCode, intent, HomeWorkQuestionActivity.class);
    }

    @Override
    protected void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            workId = bundle.getString(PARAM_WORKID);
            mQuestionPosition = bundle.getInt(PARAM_POSITION);
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
            // workType and finishStatus are stored as Strings, and reading them as Serializable
            // with a cast back to String works because String is Serializable.
            workType = (String) bundle.getSerializable(PARAM_WORKTYPE);
            finishStatus = (String) bundle.getSerializable(PARAM_FINISHSTATUS);
            isLookAnswer = bundle.getBoolean("isLookAnswer");
            mIsGetWork = bundle.getBoolean(PARAM_IS_GET_WORK);
        }
    }

    @Override
    protected void initViews() {
        mQuestionTakeTimeList = new HashMap<>();
        mViewPager = (ViewPager) bindView(R.id.viewpager_homework_question);
        switchProgressBar = (CustomSwitchProgressBar) bindView(R.id.custom_switch);
        mTvBegin = (TextView) bindViewWithClick(R.id.tv_begin_excersise);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_bar);

        // Only students in check mode get the title-bar menu image that opens the question report
        // popup.
        if (LoginManager.getInstance().isStudent() && getIsCheckMode()) {
            ImageView imageView = (ImageView) bindView(R.id.title_right_image);
            imageView.setImageResource(R.mipmap.dot_white_vertical_3);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Check mode holds when finishStatus passes CommonUtil.isNotZero or when the activity was
     * opened to get the work.
     */
    public boolean getIsCheckMode() {
        return CommonUtil.isNotZero(finishStatus) || mIsGetWork;
    }

    /**
     * Look-answer mode always counts as submitted. Otherwise the work's own sub status decides,
     * and a missing workDetail counts as not submitted.
     */
    public boolean isSubStatus() {
        if (isLookAnswer) {
            return true;
        }

        if (workDetail == null) {
            return false;
        }

        return CommonUtil.isNotZero(workDetail.getSubStatus());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_begin_excersise:
                slideToNext();
                break;
            case R.id.title_left_image:
                onBackPressed();
                break;
            case R.id.title_right_image:
                // This activity is both the popup's view listener and its click callback, so
                // onLoad fills the report options and onClick(View, boolean) handles the confirm.
                PopWindowUtils.alert(this, mViewPager, "报告问题", R.layout.view_magic_question_report, this, this);
                break;
        }
    }


    /**
     * Builds the report options for the current question type. Type 3 offers "accept my answer".
     * Types 11, 12 and 2 offer "correct answer is wrong". Types 8 and 5 offer the audio option
     * only when the work has a tape file with a non-empty URL. Every type gets the free-text
     * option "9".
     */
    @Override
    public void onLoad(View v) {
        AlertMagicQuestionReportView view = (AlertMagicQuestionReportView) v.findViewById(R.id.magic_question_report_content);

        int queType = ConvertUtil.toIntForServer(mCurrentQuestion.getQueType());

        // 应该接受我的答案
        if (queType == 3) {
            view.addCheckText("1", "应该接受我的答案");
        }

        if (queType == 11 || queType == 12 || queType == 2) {
            view.addCheckText("2", "“正确答案”有误");
        }

        // 本应该播放音频
        if (queType == 8 || queType == 5) {
            boolean isNotNull = workDetail != null && workDetail.getTapeFile() != null && !TextUtils.isEmpty(workDetail.getTapeFile().getUrl());
            if (isNotNull) {
                view.addCheckText("4", "音频听起来不正确");
            }
        }

        // 其他问题
        view.addCheckEditText("9", "有其他问题？请在此说明");
    }

    @Override
    public void onClick(View customView, boolean isPositive) {
        if (isPositive && mCurrentQuestion != null) {
            AlertMagicQuestionReportView view = (AlertMagicQuestionReportView) customView.findViewById(R.id.magic_question_report_content);
            int selectedNum = view.getSelectedOption().size();
            if (selectedNum != 0) {
                // The selected option codes are joined with no separator, so choosing "2" and "9"
                // sends "29". The constructor argument only sets the initial capacity.
                StringBuilder params = new StringBuilder(selectedNum);
                for (int i = 0; i < selectedNum; i++) {
                    params.append(view.getSelectedOption().get(i));
                }
                String edit = "";
                if (view.getEditStringList().size() > 0) {
                    // Only the first value the edit map's values() yields is sent as the free
                    // text, and it stays empty when nothing was entered.
                    edit = (String) view.getEditStringList().values().toArray()[0];
                }

                // The toast shows before the request finishes. Success does nothing more, and only
                // a failure shows a message, using the server text or a default.
                ToastUtil.shortShow(this, "已提交");
                Api.ready().teacherWorkQuestFeedBack(
                        mCurrentQuestion.getQueId(),
                        ConvertUtil.toIntForServer(mCurrentQuestion.getQueType()),
                        mCurrentQuestion.getLessonId(),
                        mCurrentQuestion.getBookId(),
                        params.toString(),
                        edit, new ReqCallBack<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {

                            }

                            @Override
                            public void onReqFailed(String errorMsg) {
                                if (TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.shortShow(HomeWorkQuestionActivity.this, "提交失败");
                                } else {
                                    ToastUtil.shortShow(HomeWorkQuestionActivity.this, errorMsg);
                                }
                            }
                        });
            }
        }
    }

    public void slideToPre() {
        try {
            ConfigManager.hideTheKeyboard(HomeWorkQuestionActivity.this, rootView);
            // On the first page the previous button is only disabled and the pager does not move.
            if (mQuestionPosition == 0) {
                switchProgressBar.setPreEnable(false);
            } else {
                int value = mQuestionPosition - 1;

                switchProgressBar.setNextEnable(value == questions.size() - 1);
                switchProgressBar.setPreEnable(value != 0);

                // This also fires onPageSelected, which sets the bar state and the timer again for
                // the new page.
                mViewPager.setCurrentItem(value, true);

                // The title comes from the question type parsed as an integer. An
                // IllegalStateException anywhere in the method is swallowed, leaving the current
                // page as it is.
                mXLActionbarLayout.setTitle(ConstantHelper.getTinyQuestionType(Integer.parseInt(questions.get(mViewPager.getCurrentItem()).getQueType())));
            }
        } catch (IllegalStateException e) {

        }
    }

    private void goNext() {
        try {
            int value = mQuestionPosition + 1;
            // Moving past the last question closes the activity.
            if (value >= questions.size()) {
                finish();
            } else {
                switchProgressBar.setNextEnable(value == questions.size() - 1);
                switchProgressBar.setPreEnable(true);

                mViewPager.setCurrentItem(value, true);
                // The newly shown fragment gets the "show" action, while onPageSelected sends the
                // same action to the page that was left.
                XLBaseFragment fragment = (XLBaseFragment) adapter.getItem(value);
                if (fragment != null) {
                    fragment.doAction("show", "");
                }

                mXLActionbarLayout.setTitle(ConstantHelper.getTinyQuestionType(Integer.parseInt(questions.get(mViewPager.getCurrentItem()).getQueType())));
            }
        } catch (IllegalStateException e) {

        }
    }

    public void slideToNext() {
        ConfigManager.hideTheKeyboard(HomeWorkQuestionActivity.this, rootView);
        // Parents cannot answer, so they move on without the current fragment being asked to
        // validate or submit.
        if (LoginManager.getInstance().isParent()) {
            goNext();
        } else {
            try {
                XLBaseFragment fragment = (XLBaseFragment) adapter.getItem(mQuestionPosition);
                // On the last question, types "6" and "4" of unsubmitted work set the public
                // isShowToaste flag before the fragment acts.
                if (mQuestionPosition == questions.size() - 1) {
                    if (mCurrentQuestion.getQueType().equals("6")
                            || mCurrentQuestion.getQueType().equals("4")) {
                        if (!CommonUtil.isNotZero(workDetail.getSubStatus())) {
                            isShowToaste = true;
                        }
                    }
                }
                // The fragment's doAction decides whether to advance. If it returns false the page
                // stays, and any exception advances anyway so a failing fragment cannot trap the
                // user.
                boolean isSuccess = fragment.doAction("", "");
                if (isSuccess) {
                    goNext();
                }
            } catch (Exception e) {
                goNext();
            }
        }
    }

    public void setVisibleForButton() {
        // The begin button starts hidden on every call. It shows only when the current question is
        // type "6" and the next question exists and is not type "6". With types [6, 6, 11], it is
        // visible at index 1 and hidden at index 0.
        mTvBegin.setVisibility(View.GONE);
        if ("1".equals(workDetail.getSubStatus())) {
            mTvBegin.setText("查看习题");
        }

        if (mCurrentQuestion.getQueType().equals("6")) {
            if (workDetail.getQuestions().size() > mQuestionPosition + 1) {
                if (!workDetail.getQuestions().get(mQuestionPosition + 1).getQueType().equals("6")) {
                    mTvBegin.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        ConfigManager.hideTheKeyboard(HomeWorkQuestionActivity.this, rootView);
        // The global flag "SUBJECTIVE_DO_HOMEWORK" marks unsubmitted subjective changes. When it
        // is true, back opens a confirm dialog instead of leaving.
        Object isSubjective = XLGlobalManager.getInstance().getTempVariable("SUBJECTIVE_DO_HOMEWORK");
        if (isSubjective != null && (boolean) isSubjective)
            showExitTip();
        else
            super.onBackPressed();
    }

    private void showExitTip() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您有更改未提交");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the flag before finishing so the warning does not carry over to a later
                // session.
                XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", false);
                finish();
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Besides returning the id, it refreshes the title, the next button and the begin button.
     * Title and id come from the pager's current item, while the next button uses
     * mQuestionPosition.
     */
    public String getmCurrentQuestionId() {
        mXLActionbarLayout.setTitle(ConstantHelper.getTinyQuestionType(Integer.parseInt(questions.get(mViewPager.getCurrentItem()).getQueType())));
        switchProgressBar.setNextEnable(mQuestionPosition == questions.size() - 1);
        setVisibleForButton();
        return questions.get(mViewPager.getCurrentItem()).getQueId();
    }

    /**
     * Wraps each resource in a ResourceHelper and starts the upload with request code 1000, whose
     * result onActivityResult handles. The first list is passed as the third argument of
     * BlockUploadActivity.show and the second list as the fourth.
     */
    public void uploadFiles(List<M_Resource> attachements, List<M_Resource> audios) {
        ArrayList<ResourceHelper> audioHelperList = new ArrayList<>();
        if (attachements != null && attachements.size() > 0) {
            for (M_Resource resource : attachements) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(resource);
                audioHelperList.add(helper);
            }
        }

        ArrayList<ResourceHelper> attachmentHelperList = new ArrayList<>();
        if (audios != null && audios.size() > 0) {
            for (M_Resource resource : audios) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(resource);
                attachmentHelperList.add(helper);
            }
        }

        BlockUploadActivity.show(this, 1000, audioHelperList, attachmentHelperList);
    }

    /**
     * 包括上传的 提交
     */
    public void subAnswerWithUpload(final String queId, final String workId, final String queType, final ArrayList<String> objectiveAnswers
            , final String subjectiveContent, final String listenContent, final ArrayList<Integer> scores
            , final ArrayList<M_Resource> secondList, final ArrayList<M_Resource> firstList) {
        // Submitted or missing work returns without saving anything or advancing. Stopping the
        // timer here also makes the later stop in subAnswer a no-op, because the current id is
        // already cleared.
        stopCountQuestionTime();
        if (workDetail == null || "1".equals(workDetail.getSubStatus())) {
            return;
        }

        //保存本地变量，上传完成后用于提交答案
        this.local_queId = queId;
        this.local_workId = workId;
        this.local_queType = queType;
        this.local_objectiveAnswers = objectiveAnswers;
        this.local_subjectiveContent = subjectiveContent;
        this.local_listenContent = listenContent;
        this.local_scores = scores;

        // The upload runs when either list has items. With no files the answer is submitted at
        // once, with no audio or resources.
        if ((firstList != null && firstList.size() > 0) || (secondList != null && secondList.size() > 0)) {
            uploadFiles(firstList, secondList);
        } else {
            subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, listenContent, scores, null, null);
        }

    }


    public void subAnswer(final String queId, final String workId, final String queType, final List<String> objectiveAnswers
            , final String subjectiveContent, final String listenContent, final List<Integer> scores, JSONObject audioObj, List<M_Resource> resources) {
        stopCountQuestionTime();
        // When nothing can be submitted (missing work, already submitted, or a parent user), it
        // only advances to the next question.
        if (workDetail == null || "1".equals(workDetail.getSubStatus()) || LoginManager.getInstance().isParent()) {
            goNext();
            return;
        }

        Integer takeTime = mQuestionTakeTimeList.get(queId);
        // The take time has a floor of 1000 ms: 400 ms or no record becomes 1000, while 2500 stays
        // 2500.
        if (takeTime == null || takeTime < 1000) {
            takeTime = 1000;
        }

        Api.ready().subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, String.valueOf(takeTime), listenContent, scores, audioObj, resources, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Posts the submitted answer on the RxBus so that subscribers can update their
                // copy of this question.
                HomeWorkSyscEvent event = new HomeWorkSyscEvent();
                event.setWorkId(workId);
                event.setQueId(queId);
                event.setQueType(queType);
                event.setListenContent(listenContent);
                event.setAnswer(objectiveAnswers);
                RxBusManager.getInstance().post(event);

                showToast("提交成功");
                goNext();
                XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", false);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "提交失败";
                }
                ToastUtil.shortShow(HomeWorkQuestionActivity.this, errorMsg);
                // mTempQuestionId is the question stopped at the start of this call, so its time
                // keeps adding up while the user retries.
                startCountQuestionTime(mTempQuestionId);
            }
        });
    }

    /**
     * Stopping first means a timer already running is never lost, and its time is added before the
     * new question starts.
     */
    public void startCountQuestionTime(String questionId) {
        stopCountQuestionTime();

        mCurrentQuestionTakeTime = new Date().getTime();
        mCurrentQuestionId = questionId;
    }

    public void stopCountQuestionTime() {
        // An empty current id means no timer is running, so repeated stops add nothing.
        if (!TextUtils.isEmpty(mCurrentQuestionId)) {
            // Elapsed milliseconds are added to any earlier total. For example, 3000 ms on a first
            // visit and 2000 ms on a return leave 5000 for that id.
            int takeTime = (int) (new Date().getTime() - mCurrentQuestionTakeTime);
            if (mQuestionTakeTimeList.containsKey(mCurrentQuestionId)) {
                takeTime += mQuestionTakeTimeList.get(mCurrentQuestionId);
            }
            mQuestionTakeTimeList.put(mCurrentQuestionId, takeTime);

            mTempQuestionId = mCurrentQuestionId;
            // Clearing the id and start time ensures each interval is counted once.
            mCurrentQuestionId = "";
            mCurrentQuestionTakeTime = 0;
        }
    }
}
