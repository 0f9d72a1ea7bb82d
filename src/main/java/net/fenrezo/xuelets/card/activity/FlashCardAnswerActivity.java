/*
 * startPractice and startWrongPractice both go through start, which packs the mode into extras and
 * starts for a result from the activity when one is given, else from the fragment. initParams
 * builds the FlashCardAnswerController from the extras; bindDatas fetches the cards through it and
 * shows the first one, or shows a toast and finishes when there are none. Each answer is submitted
 * for the current card, and the page moves on only after the submit succeeds. After the last card,
 * or when the page is closed, exit asks the controller to leave the challenge and returns
 * RESULT_OK whether that call succeeds or fails.
 */
package net.fenrezo.xuelets.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.card.model.FlashCardDTOKt;
import net.fenrezo.xuelets.card.model.M_Card;
import net.fenrezo.xuelets.card.model.RE_FlashCardChallenge;
import net.fenrezo.xuelets.card.model.RE_TaskExit;
import net.fenrezo.xuelets.card.util.FlashCardAnswerController;
import net.fenrezo.xuelets.card.util.FlashCardAnswerControllerKt;
import net.fenrezo.xuelets.card.view.FlashCardLayout;
import net.fenrezo.xuelets.magicwork.R;

/**
 * Goes through the subject's flash cards one by one (the day's task, or the wrong-question cards): each card
 * is answered "remembered" or "not yet", then the practice is left and the caller gets RESULT_OK.
 */
public class FlashCardAnswerActivity extends XLBaseActivity {

    /**
     * The keys are private, so only start builds this page's intent.
     */
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private static final String PARAM_IS_WRONG = "PARAM_IS_WRONG";
    private static final String PARAM_WRONG_TYPE = "PARAM_WRONG_TYPE";
    private static final String PARAM_PRACTICE_AGAIN = "PARAM_PRACTICE_AGAIN";

    /**
     * Created in initParams; every request to the server goes through it.
     */
    private FlashCardAnswerController mController;
    private FlashCardLayout mCardLayout;
    private TextView mTvProgress;
    /**
     * Null until the fetch succeeds; answer checks it so taps before then do nothing.
     */
    private List<M_Card> mCards;
    private int mIndex;

    public static void startPractice(Activity activity, Fragment fragment, String subjectId, String subjectName,
                                     boolean isPracticeAgain, int requestCode) {
        // A normal practice always sends isWrong false and wrong type 0.
        start(activity, fragment, subjectId, subjectName, false, 0, isPracticeAgain, requestCode);
    }

    public static void startWrongPractice(Activity activity, Fragment fragment, String subjectId, String subjectName,
                                          int wrongType, int requestCode) {
        // A wrong-card practice always sends practice-again as false.
        start(activity, fragment, subjectId, subjectName, true, wrongType, false, requestCode);
    }

    private static void start(Activity activity, Fragment fragment, String subjectId, String subjectName,
                              boolean isWrong, int wrongType, boolean isPracticeAgain, int requestCode) {
        // The activity is preferred when both are given; if both are null, fragment.getActivity()
        // throws a NullPointerException.
        Intent intent = new Intent(activity != null ? activity : fragment.getActivity(), FlashCardAnswerActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_SUBJECT_NAME, subjectName);
        intent.putExtra(PARAM_IS_WRONG, isWrong);
        intent.putExtra(PARAM_WRONG_TYPE, wrongType);
        intent.putExtra(PARAM_PRACTICE_AGAIN, isPracticeAgain);
        // The result goes back to whichever one started the page.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_card_answer);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // A missing extra falls back to false or 0, which is the same as a normal first practice.
        mController = new FlashCardAnswerController(this, intent.getBooleanExtra(PARAM_IS_WRONG, false),
                intent.getStringExtra(PARAM_SUBJECT_ID), intent.getIntExtra(PARAM_WRONG_TYPE, 0),
                intent.getBooleanExtra(PARAM_PRACTICE_AGAIN, false));
    }

    @Override
    protected void initViews() {
        ((TextView) bindView(R.id.tv_cardAnswer_title)).setText(getIntent().getStringExtra(PARAM_SUBJECT_NAME));
        mCardLayout = bindView(R.id.fcl_cardAnswer_card);
        mTvProgress = bindView(R.id.tv_cardAnswer_progress);
        bindViewWithClick(R.id.tv_cardAnswer_remembered);
        bindViewWithClick(R.id.tv_cardAnswer_forgot);
        bindViewWithClick(R.id.iv_cardAnswer_close);
    }

    @Override
    public void bindDatas() {
        mController.fetchData(new ReqCallBackV2<RE_FlashCardChallenge>() {
            @Override
            public void onReqSuccess(RE_FlashCardChallenge result) {
                mCards = result.wrapper;
                // An empty card list finishes without setResult, so the caller gets the default
                // canceled result instead of RESULT_OK.
                if (CommonUtil.isEmpty(mCards)) {
                    ToastUtil.shortShow(FlashCardAnswerActivity.this, "没有要练习的卡片");
                    finish();
                    return;
                }
                showCard(0);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                // A failed fetch only shows a toast; mCards stays null, so the answer buttons do
                // nothing and only close still works.
                ToastUtil.shortShow(FlashCardAnswerActivity.this, errorMsg);
            }
        });
    }

    private void showCard(int index) {
        mIndex = index;
        mCardLayout.bindData(FlashCardDTOKt.mapFlashCardDTO(mCards.get(index)));
        // The progress is shown 1-based, so index 0 of 5 cards reads "1/5".
        mTvProgress.setText((index + 1) + "/" + mCards.size());
        // Passes true only for the last index.
        mController.waitAnswer(index == mCards.size() - 1);
    }

    private void answer(int isLearn) {
        if (CommonUtil.isEmpty(mCards)) {
            return;
        }
        // The card is taken from mIndex, which showCard set, so the answer always refers to the
        // card on screen.
        M_Card card = mCards.get(mIndex);
        mController.submitCard(card.cardId, isLearn, card.taskId, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // For 5 cards, a success at index 3 shows index 4, and a success at index 4 leaves
                // the practice.
                if (mIndex + 1 < mCards.size()) {
                    showCard(mIndex + 1);
                } else {
                    exit();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                // A failed submit keeps the same card, so the user can answer it again.
                ToastUtil.shortShow(FlashCardAnswerActivity.this, errorMsg);
            }
        });
    }

    private void exit() {
        mController.exitChallenge(new ReqCallBackV2<RE_TaskExit>() {
            @Override
            public void onReqSuccess(RE_TaskExit result) {
                setResult(RESULT_OK);
                finish();
            }

            // Failure to leave the challenge still returns RESULT_OK and closes the page, so the
            // caller sees the same result either way.
            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cardAnswer_remembered) {
            answer(FlashCardAnswerControllerKt.IS_LEARNED_YES);
        } else if (v.getId() == R.id.tv_cardAnswer_forgot) {
            answer(FlashCardAnswerControllerKt.IS_LEARNED_NO);
        } else if (v.getId() == R.id.iv_cardAnswer_close) {
            // Closing leaves the challenge at once, even if some cards are still unanswered.
            exit();
        }
    }
}
