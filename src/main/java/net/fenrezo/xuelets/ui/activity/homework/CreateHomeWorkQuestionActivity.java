/*
 * Hosts one fragment for creating a new homework question or editing an existing one, with the
 * fragment chosen by a numeric question type. One start overload passes the book, lesson and type
 * for a new question, and the other passes a serialized question to edit. initParams turns these
 * extras into mQuestion, mQuestionType and mIsCreateWork, and initViews relies on them to build
 * the title and inject the fragment. Saving asks the fragment to validate and build the question,
 * sends it through Api, and finishes with RESULT_OK on success. An alert panel is inflated lazily
 * from a ViewStub and toggled through doCommand.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.Serializable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkFillTextFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkJudgeFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkRevertFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkSelectFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkSpeakFragment;
import net.fenrezo.xuelets.ui.fragment.CreateHomeWorkSubjectiveFragment;
import net.fenrezo.xuelets.ui.interfaces.IAction;
import net.fenrezo.xuelets.ui.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 创建布置作业
 */
public class CreateHomeWorkQuestionActivity extends XLBaseActivity implements IAction, ICreateHomeWork {

    /**
     * Intent extra keys; whether PARAM_QUESTION is present decides between edit mode and create
     * mode in initParams.
     */
    private static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_QUESTION = "PARAM_QUESTION";

    /**
     * Stays null when injectFragment matches no type, and saveHomeWork then does nothing.
     */
    private CreateHomeWorkFragment mFragment;
    private int mQuestionType;
    private String mBookId, mLessonId;
    private boolean mIsCreateWork;
    /**
     * In edit mode this is the deserialized question; in create mode it is a new question seeded
     * with the type, book id and lesson id.
     */
    private M_CreateHomeWorkQuestion mQuestion;

    private View mEnglishAlertContainerView, mEnglishAlertCloseView;
    private Animation mFadeInSlideIn, mFadeOutSlideOut;

    /**
     * A ViewStub can be inflated only once, because it removes itself from the layout, so the null
     * check keeps later calls from inflating it again; the two animations are likewise loaded on
     * the first call only.
     */
    private void initAlertResource() {
        if (mEnglishAlertContainerView == null) {
            View inflate = ((ViewStub) bindView(R.id.createQuestion_englishAlert)).inflate();
            mEnglishAlertContainerView = inflate.findViewById(R.id.englishAlert_container);
            mEnglishAlertCloseView = inflate.findViewById(R.id.englishAlert_close);
            mEnglishAlertCloseView.setOnClickListener(this);
        }
        if (mFadeInSlideIn == null) {
            mFadeInSlideIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_slide_in_from_bottom);
            mFadeOutSlideOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_slide_out_to_bottom);
        }
    }

    /**
     * Create mode: no PARAM_QUESTION extra is set, so initParams builds a fresh question, and the
     * result comes back to the caller under lauchCode.
     */
    public static void start(Activity activity, int lauchCode, String bookId, String lessonId, int queType) {
        Intent intent = new Intent(activity, CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION_TYPE, queType);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_ID, lessonId);
        activity.startActivityForResult(intent, lauchCode);
    }

    /**
     * Edit mode: only the question is passed, and its own type later picks the fragment.
     */
    public static void start(Activity activity, int lauchCode, M_CreateHomeWorkQuestion question) {
        Intent intent = new Intent(activity, CreateHomeWorkQuestionActivity.class);
        intent.putExtra(PARAM_QUESTION, question);
        activity.startActivityForResult(intent, lauchCode);
    }

    /**
     * When hiding, the view is set to GONE before the fade-out animation is started on it.
     */
    public void changeAlertStatus(boolean isVisible) {
        initAlertResource();
        UIUtils.hideSoftKeyboard(this);
        if (isVisible) {
            mEnglishAlertContainerView.setVisibility(View.VISIBLE);
            mEnglishAlertContainerView.startAnimation(mFadeInSlideIn);
        } else {
            mEnglishAlertContainerView.setVisibility(View.GONE);
            mEnglishAlertContainerView.startAnimation(mFadeOutSlideOut);
        }
    }

    @Override
    public void doCommand(String cmd, Object params) {
        // Only CMD_SHOW_ALERT is handled; params must be a non-null Boolean, or the cast or
        // unboxing throws.
        if (cmd.equals("CMD_SHOW_ALERT")) {
            changeAlertStatus((Boolean) params);
        }
    }

    @Override
    public M_CreateHomeWorkQuestion getQuestion() {
        return mQuestion;
    }

    @Override
    protected void initParams() {
        // A non-null serialized question means the activity edits an existing question.
        Serializable serializable = getIntent().getSerializableExtra(PARAM_QUESTION);
        if (serializable != null) {
            mIsCreateWork = false;
            mQuestion = (M_CreateHomeWorkQuestion) serializable;
            // The stored type string is converted back to the int that injectFragment switches on;
            // for example, "12" leads to the select fragment.
            mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQueType());
        } else {
            mIsCreateWork = true;
            // A missing extra gives -1, which matches no case, so injectFragment shows a toast and
            // finishes the activity.
            mQuestionType = getIntent().getIntExtra(PARAM_QUESTION_TYPE, -1);
            mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
            mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);
            mQuestion = new M_CreateHomeWorkQuestion();
            // The int type is kept as a string on the model; for example, 5 is stored as "5".
            mQuestion.setQueType(String.valueOf(mQuestionType));
            mQuestion.setBookId(mBookId);
            mQuestion.setLessonId(mLessonId);
        }
    }

    @Override
    protected void initViews() {
        TextView titleTV = (TextView) bindView(R.id.title_text);
        // The title is "新建" or "编辑" followed by the type label, so a new question of type 2 shows
        // "新建" plus the label for type 2.
        titleTV.setText((isCreateWork() ? "新建" : "编辑") + ConstantHelper.getCreateQuestionType(mQuestionType));
        titleTV.setTextColor(getResources().getColor(R.color.black));
        injectFragment();
    }

    void injectFragment() {
        // question type codes: 11/12 select, 2 judge, 4 subjective, 3 fill text, 5 speak, 6 revert
        switch (mQuestionType) {
            case 11:
            case 12:
                mFragment = new CreateHomeWorkSelectFragment();
                break;
            case 2:
                mFragment = new CreateHomeWorkJudgeFragment();
                break;
            case 4:
                mFragment = new CreateHomeWorkSubjectiveFragment();
                break;
            case 3:
                mFragment = new CreateHomeWorkFillTextFragment();
                break;
            case 5:
                mFragment = new CreateHomeWorkSpeakFragment();
                break;
            case 6:
                mFragment = new CreateHomeWorkRevertFragment();
                break;
        }
        // An unsupported type shows a toast, reports RESULT_CANCELED and closes the activity
        // instead of leaving an empty container.
        if (mFragment == null) {
            ToastUtil.shortShow(this, "暂不支持的作业类型,请升级程序");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // replace keeps at most one question fragment in the content container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.createQuestion_content, mFragment)
                    .commit();
        }
    }

    @Override
    public boolean isCreateWork() {
        return mIsCreateWork;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon discards any edits and reports cancellation.
            case R.id.title_left_image:
                UIUtils.hideSoftKeyboard(this);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.englishAlert_close:
                changeAlertStatus(false);
                break;
            case R.id.title_right_text:
                saveHomeWork();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_home_work_question);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    public void saveHomeWork() {
        if (mFragment != null) {
            UIUtils.hideSoftKeyboard(this);
            // No request is sent if the fragment reports missing input or resources still waiting
            // for upload.
            if (!mFragment.isFill() || mFragment.isNeedToUploadResource()) {
                return;
            }
            M_CreateHomeWorkQuestion question = mFragment.generateQuestion();
            // A null question from the fragment also skips the request, so the loading dialog is
            // never shown.
            if (question != null) {
                displayLoadingDlg(R.string.notify_sending);
                // Both callbacks dismiss the loading dialog shown just before, so it closes
                // whether the request succeeds or fails.
                Api.ready().addOrModifyQuestion(question, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(CreateHomeWorkQuestionActivity.this, "保存失败，请检查网络并重试");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.shortShow(CreateHomeWorkQuestionActivity.this, R.string.alert_operate_success);
                        // RESULT_OK reaches the launching activity through onActivityResult with
                        // the lauchCode it passed to start.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        }
    }
}
