/*
 * Shows one spoken challenge question: the question stem, an audio icon that plays the question's
 * clip, a popup with the translation, and a RecordView that records the user reading the stem.
 * initViews creates the popup's text view and wires the listeners, and bindData then fills every
 * view from mQuestion. In answer mode the recorder writes to a per-question cache file; otherwise
 * it replays the saved answer's audio and grade. Through the RecordListener callbacks, the
 * recorder stops the icon when it starts and the icon pauses the recorder. submitQuestion copies
 * the recording's result into mUserAnswer and reports it to mParent.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import java.io.File;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.RecordListener;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.ui.widget.custom.IndicatorTextView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.RecordView;

public class ChallengeSpokenFragment extends BaseChallengeQuestionFragment implements View.OnClickListener, RecordListener {

    @BindView(R.id.v_record)
    RecordView          mVRecord;
    @BindView(R.id.tv_question_stem)
    MagicImageTextView  mTvQuestionStem;
    @BindView(R.id.tv_see_translate)
    TextView            mTvSeeTranslate;
    @BindView(R.id.iv_label_icon)
    AudioImageIconView  mIvLabelIcon;
    IndicatorTextView   mIndicatorTextView;
    private PopupWindow mTranslatePopupWindow;

    /**
     * Maps a letter grade to a number: "A" gives 1, "B" 2, "C" 3, "D" 4, and any other non-empty
     * text gives 0; for example "C" gives 3.
     */
    private int getEvaluateResult(String cResult) {
        // This stays 4 for null or empty input, the same number as "D".
        int result = 4;
        if (!TextUtils.isEmpty(cResult)) {
            switch (cResult) {
                case "A":
                    result = 1;
                    break;
                case "B":
                    result = 2;
                    break;
                case "C":
                    result = 3;
                    break;
                case "D":
                    result = 4;
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    private void initPopupView() {
        // Built once per view and reused. Its width comes from the stem's width at the first click, so
        // later stem size changes are not applied.
        if (mTranslatePopupWindow == null) {
            mTranslatePopupWindow = new PopupWindow();
            mTranslatePopupWindow.setContentView(mIndicatorTextView);
            mTranslatePopupWindow.setWidth(mTvQuestionStem.getWidth());
            mTranslatePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background is set so that the outside-touchable setting can dismiss the popup on a
            // tap outside it.
            mTranslatePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mTranslatePopupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Puts the question, the saved answer and the index in the arguments Bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static ChallengeSpokenFragment newInstance(M_ChallengeQuestion question, int position, ChallengeUserAnswer answer) {
        ChallengeSpokenFragment fragment = new ChallengeSpokenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_USER_ANSWER", answer);
        bundle.putSerializable("PARAM_QUESTION", question);
        bundle.putInt("PARAM_QUESTION_INDEX", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindData() {
        String question = mQuestion.content;
        String translate = mQuestion.translateMsg;
        mTvQuestionStem.bindData(question);
        // The translation is HTML, so it goes through Html.fromHtml; a null or empty translation
        // shows a fixed placeholder instead.
        String htmlConent = TextUtils.isEmpty(translate) ? "暂无翻译" : translate;
        mIndicatorTextView.setText(Html.fromHtml(htmlConent));
        mIvLabelIcon.bindData(mQuestion.videoUrl);
        mVRecord.setStandardText(question);
        if (mParent.isAnswerMode()) {
            // The directory is created first so the per-question file below has an existing
            // parent; mkdirs also does no harm when the directory already exists.
            File file = new File(CacheFileUtils.getVoiceCachePath("CHALLENGE_VOICE"));
            file.mkdirs();
            // For example, questionId 42 records to "CHALLENGE_VOICE/42.mp3" under the voice cache
            // path.
            mVRecord.setRecordFilePath(CacheFileUtils.getVoiceCachePath("CHALLENGE_VOICE/" + mQuestion.questionId + ".mp3"));
        } else {
            // In review mode this plays back the path that submitQuestion stored in
            // listenServerDesc, and it shows the stored letter grade as a number.
            mVRecord.setPlayPath(mUserAnswer.listenServerDesc);
            mVRecord.setEvaluateResult(getEvaluateResult(mUserAnswer.sContent));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_spoken;
    }

    @Override
    protected void initViews() {
        mTvSeeTranslate.setOnClickListener(this);
        // Built in code rather than bound from the layout, so it exists before bindData sets its
        // text and before initPopupView uses it as content.
        mIndicatorTextView = new IndicatorTextView(getActivity());
        mIndicatorTextView.setTextColor(Color.WHITE);
        mIvLabelIcon.setGravity(Gravity.TOP | Gravity.LEFT);
        mIvLabelIcon.setRippleRadius(DisplayUtil.dip2px(15.0F));
        mIvLabelIcon.setOnClickListener(this);
        mIvLabelIcon.setRecordListener(this);
        mVRecord.setRecordListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvSeeTranslate) {
            initPopupView();
            // Treats the stem as centered on screen: a 1080 px screen and a 1000 px stem give
            // startX 40.
            int startX = DisplayUtil.getScreenWidth() / 2 - mTvQuestionStem.getWidth() / 2;
            int containerX = (int) (mTvSeeTranslate.getX() - startX);
            int indicateX = mTvSeeTranslate.getWidth() / 2 - containerX;
            mIndicatorTextView.setIndicatorX(indicateX);
            mTranslatePopupWindow.showAsDropDown(mTvSeeTranslate, containerX, 0);
        } else if (v == mIvLabelIcon) {
            // Playback is refused while recording, and a toast asks the user to stop recording
            // first.
            if (mVRecord.isRecording()) {
                ToastUtil.shortShow(getContext(), "请停止录音后再播放");
            } else {
                mIvLabelIcon.play();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the popup makes initPopupView build a new one, with the new stem's width, when
        // the view is next created.
        if (mTranslatePopupWindow != null) {
            mTranslatePopupWindow.dismiss();
            mTranslatePopupWindow = null;
        }
        mVRecord.release();
    }

    @Override
    public void onHide2User() {
        XLSlowVoicePlayer.getInstance().stop();
        // The null check covers calls made after unbind has cleared the bound fields.
        if (mVRecord != null) {
            mVRecord.onPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVRecord.onPause();
    }

    @Override
    public void onRecordEnd(View view) {

    }

    @Override
    public void onRecordStart(View view) {
        if (view == mVRecord) {
            mIvLabelIcon.stop();
        }
    }

    @Override
    public void onShow2User() {
        mVRecord.bindListener();
        // Only answer mode resets the recorder; review mode keeps the play path and grade that
        // bindData set.
        if (mParent.isAnswerMode()) {
            mVRecord.reset();
        }
    }

    @Override
    public void onStarted(View view) {
        // Starting one audio source stops the other, so recording and playback don't overlap.
        if (view == mVRecord) {
            mIvLabelIcon.stop();
        } else if (view == mIvLabelIcon) {
            mVRecord.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopped(View view) {

    }

    public void pauseRecord() {
        mVRecord.onPause();
    }

    @Override
    public void submitQuestion(boolean showStatus) {
        // An answer counts only when the recorder has a result and has stopped recording. A result
        // of 2 or less counts as right (rw "1"), and a result of 3 gives rw "0" and is reported
        // wrong.
        if (mVRecord.onResult() && !mVRecord.isRecording()) {
            mUserAnswer.answerContentList.add(mVRecord.getRecordResultString());
            mUserAnswer.listenServerDesc = mVRecord.getRecordPath();
            mUserAnswer.rw = mVRecord.getRecordResult() > 2 ? "0" : "1";
            mParent.putUserAnswer(mUserAnswer);
            mParent.showSubmitSingleQuestionResult(true, mVRecord.getRecordResult() <= 2, showStatus);
        } else {
            // Nothing goes into mUserAnswer here; the parent is told that no answer was given.
            mParent.showSubmitSingleQuestionResult(false, false, showStatus);
        }
    }
}
