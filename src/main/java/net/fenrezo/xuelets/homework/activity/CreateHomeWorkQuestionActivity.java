/*
 * Runs the screen for creating a new homework question or editing an existing one, and hosts a
 * fragment that does the type-specific editing. initParams chooses the mode: a serialized question
 * in the intent means edit mode, and without one a blank question is built from the type, book and
 * lesson extras. initViews relies on mQuestionType, so it must run after initParams; it sets the
 * title and injects the fragment. saveHomeWork asks the fragment to check and build the question,
 * sends it to the server, and returns the question type to the caller. The activity also forwards
 * image-position callbacks to the fragment and shows or hides an alert panel when asked.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.io.Serializable;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.constant.HomeWorkConstant;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.KeyboardChangeListener;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkFillTextFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkJudgeFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSelectFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSpeakFragment;
import net.fenrezo.xuelets.homework.fragment.CreateHomeWorkSubjectiveFragment;
import net.fenrezo.xuelets.homework.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.HomeWorkSelectOptionView;

public class CreateHomeWorkQuestionActivity extends XLBaseActivity implements ICreateHomeWork, IAction, HomeWorkSelectOptionView.IpPositionInterface, KeyboardChangeListener.KeyBoardListener {

    /**
     * Serves as both the incoming int extra read in initParams and the outgoing result extra,
     * which is written as a string (mQuestionType + "").
     */
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";
    private static final String PARAM_LESSON_ID = "PARAM_LESSON_ID";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    /**
     * The activity switches to edit mode when this extra is present; start never sets it.
     */
    private static final String PARAM_QUESTION = "PARAM_QUESTION";
    public static final String PARAM_IMAGE_RESOURCE = "OPEN_SELECT_RESOURCE";

    /**
     * Loaded lazily and together in initAlertResource, so both stay null until the alert is first
     * shown.
     */
    private Animation mFadeInSlideIn, mFadeOutSlideOut;
    /**
     * Stays null until the ViewStub is inflated; initAlertResource uses this null check to avoid
     * inflating twice.
     */
    private View mEnglishAlertContainerView;

    private int mQuestionType;
    private CreateHomeWorkFragment mFragment;
    public String mLessonId;
    private M_CreateHomeWorkQuestion mQuestion;
    private boolean mIsCreateWork;
    /**
     * Starts at -1 until setPosition or the option-view callback stores an index.
     */
    private int mPosition = -1;//用于 判断当前 存在的是哪张图片

    /**
     * Shows a modal notice anchored to v that mobile question creation and editing are offline. It
     * has a single confirm button and does not touch any activity state.
     */
    public static void closeEnter(Context context, View v) {
        new XLAlertPopup.Builder(context, v)
                .setTitle("温馨提示")
                .setContent("由于移动端建题存在操作体验较差，功能不完善（无法插入公式）等问题，我们决定将移动端的题目新建和编辑功能暂时下线（再次上线时间未定）。\n" +
                        "建议各位对题目有新建编辑需求的老师登录网页端进行操作。我们正在持续对网页端的录题流程进行升级优化，争取为大家带来更便捷高效的操作体验。感谢您的支持！")
                .setPositiveText("知道了")
                .build()
                .show();
    }

    private void initAlertResource() {
        if (mEnglishAlertContainerView == null) {
            // A ViewStub can only be inflated once, so this branch must run only on the first
            // call; the close button routes back to onClick.
            ViewStub viewStub = bindView(R.id.createQuestion_englishAlert);
            View inflate = viewStub.inflate();
            mEnglishAlertContainerView = inflate.findViewById(R.id.englishAlert_container);
            inflate.findViewById(R.id.englishAlert_close).setOnClickListener(this);
        }

        // Both animations are loaded at the same time, so checking only one of them is enough.
        if (mFadeInSlideIn == null) {
            mFadeInSlideIn = AnimationUtils.loadAnimation(CreateHomeWorkQuestionActivity.this, R.anim.fade_in_slide_in_from_bottom);
            mFadeOutSlideOut = AnimationUtils.loadAnimation(CreateHomeWorkQuestionActivity.this, R.anim.fade_out_slide_out_to_bottom);
        }
    }

    /**
     * Always launches in create mode because PARAM_QUESTION is not set; the result arrives in the
     * caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, String bookId, String lessonId, int questionType) {
        Intent intent = new Intent(activity, CreateHomeWorkQuestionActivity.class);

        intent.putExtra(PARAM_QUESTION_TYPE, questionType);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_LESSON_ID, lessonId);

        activity.startActivityForResult(intent, requestCode);
    }

    public void changeAlertStatus(boolean show) {
        initAlertResource();
        // Hides the keyboard before the panel animates in or out, so the keyboard does not cover
        // it.
        SoftKeyboardUtil.hideSoftKeyboard(CreateHomeWorkQuestionActivity.this);
        if (show) {
            mEnglishAlertContainerView.setVisibility(View.VISIBLE);
            mEnglishAlertContainerView.startAnimation(mFadeInSlideIn);
        } else {
            mEnglishAlertContainerView.setVisibility(View.GONE);
            mEnglishAlertContainerView.startAnimation(mFadeOutSlideOut);
        }
    }

    /**
     * Only "CMD_SHOW_ALERT" is handled, and its pData must be a Boolean; null fails on unboxing
     * and any other type fails the cast. Other command names are ignored.
     */
    @Override
    public void doCommand(String commandName, Object pData) {
        if (commandName.equals("CMD_SHOW_ALERT")) {
            changeAlertStatus((boolean) pData);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public M_CreateHomeWorkQuestion getQuestion() {
        return mQuestion;
    }

    @Override
    protected void initParams() {
        Serializable serializableExtra = getIntent().getSerializableExtra(PARAM_QUESTION);
        if (serializableExtra != null) {
            mIsCreateWork = false;

            mQuestion = (M_CreateHomeWorkQuestion) serializableExtra;
            // The stored type is a string and is converted here, for example "11" becomes 11,
            // which later selects the select-question fragment.
            mQuestionType = ConvertUtil.toIntForServer(mQuestion.getQueType());
            mLessonId = mQuestion.getLessonId();
        } else {
            mIsCreateWork = true;

            // A missing extra gives -1, which matches no case in injectFragment, so the screen
            // shows a toast and closes.
            mQuestionType = getIntent().getIntExtra(PARAM_QUESTION_TYPE, -1);
            String bookId = getIntent().getStringExtra(PARAM_BOOK_ID);
            mLessonId = getIntent().getStringExtra(PARAM_LESSON_ID);

            mQuestion = new M_CreateHomeWorkQuestion();
            // The new question stores the type as a decimal string, for example 3 becomes "3",
            // which mirrors how edit mode reads it back.
            mQuestion.setQueType(String.valueOf(mQuestionType));
            mQuestion.setBookId(bookId);
            mQuestion.setLessonId(mLessonId);
        }
    }

    @Override
    protected void initViews() {
        TextView title = bindView(R.id.title_text);
        // The title prefix is "新建" (new) in create mode or "编辑" (edit) in edit mode, followed by
        // the type's display name.
        title.setText((isCreateWork() ? "新建" : "编辑") + HomeWorkConstant.getCreateQuestionType(mQuestionType));
        title.setTextColor(getResources().getColor(R.color.white));

        TextView tvSave = bindView(R.id.title_right_text);
        tvSave.setTextColor(getResources().getColor(R.color.color1567f0));
        tvSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));

        XLActionbarLayout titleContainer = bindView(R.id.createQuestion_title);
        titleContainer.adjustVerticalMargin(tvSave, 67, 10, 16);

        injectFragment();
    }

    /**
     * Maps the numeric type to an editor: 4 and 6 share the subjective editor, and 11 and 12 share
     * the select editor. Any other value leaves mFragment null.
     */
    void injectFragment() {
        switch (mQuestionType) {
            case 2:
                mFragment = new CreateHomeWorkJudgeFragment();
                break;
            case 3:
                mFragment = new CreateHomeWorkFillTextFragment();
                break;
            case 4:
            case 6:
                mFragment = new CreateHomeWorkSubjectiveFragment();
                break;
            case 5:
                mFragment = new CreateHomeWorkSpeakFragment();
                break;
            case 11:
            case 12:
                mFragment = new CreateHomeWorkSelectFragment();
                break;
            default:
                break;
        }

        // The early return keeps a fragment transaction from being committed on an activity that
        // is already finishing.
        if (mFragment == null) {
            ToastUtil.xToast("暂不支持的作业类型,请升级程序");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // replace swaps out any fragment already in the container rather than stacking another one
        // on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.createQuestion_content, mFragment).commit();
    }

    @Override
    public boolean isCreateWork() {
        return mIsCreateWork;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.englishAlert_close) {
            changeAlertStatus(false);
        } else if (id == R.id.title_right_text) {
            saveHomeWork();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_home_work_question);
        StatusBarUtil.setColor(CreateHomeWorkQuestionActivity.this, getResources().getColor(R.color.color4285f4), false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // keyboard changes are not handled here
    }

    @Override
    protected void onStop() {
        super.onStop();
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    /**
     * Each guard returns without sending anything: no fragment, incomplete input, a resource still
     * waiting to upload, or a null question. Only when all of them pass does the loading dialog
     * appear and the request go out.
     */
    @Override
    public void saveHomeWork() {
        if (mFragment == null) {
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (!mFragment.isFill()) {
            return;
        }

        if (mFragment.isNeedToUploadResource()) {
            return;
        }

        final M_CreateHomeWorkQuestion question = mFragment.generateQuestion();
        if (question == null) {
            return;
        }

        displayLoadingDlg(R.string.notify_sending);

        // The request is sent with an object rebuilt from JSON, which is produced with "fileId"
        // passed to objectToJson, rather than with the generated question itself.
        String json = JsonUtil.objectToJson(question, "fileId");
        M_CreateHomeWorkQuestion createHomeWorkQuestion = JsonUtil.jsonToObject(json, M_CreateHomeWorkQuestion.class);
        // On success the loading dialog closes, a toast shows, and the activity finishes with
        // RESULT_OK. On failure only the dialog closes and a toast shows, so the user's input
        // stays on screen for a retry.
        Api.ready.addOrModifyQuestion(createHomeWorkQuestion).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen(R.string.alert_operate_success);

                Intent data = new Intent();
                // Written as a string, so 11 becomes "11"; callers must read it with
                // getStringExtra and not getIntExtra.
                data.putExtra(PARAM_QUESTION_TYPE, mQuestionType + "");
                setResult(RESULT_OK, data);

                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();

                ToastUtil.xToast(errorCode, "保存失败，请检查网络并重试");
            }
        });
    }

    public void setPosition(int pPosition) {
        mPosition = pPosition;
    }

    /**
     * Called back by HomeWorkSelectOptionView. It stores the index, then packs position and
     * imageCount into an Intent for the fragment's doAction("position"). It relies on mFragment
     * having been injected.
     */
    @Override
    public void getPosition(int p, int imageCount) {// 回调

        mPosition = p;

        Intent intent = new Intent();
        intent.putExtra("position", p);
        intent.putExtra("imageCount", imageCount);

        mFragment.doAction("position", intent);
    }
}
