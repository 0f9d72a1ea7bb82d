/*
 * Shows a listening question: an audio player for the question's clip and a text field where the
 * user types what they heard. In answer mode the clip plays and the keyboard opens when the page
 * is shown, and each edit is stored into the shared user answer through the parent. Outside answer
 * mode the field is read-only and shows the graded result. Grading is a server call in
 * submitQuestion, whose result code and description are saved on the user answer so a later
 * bindData can render them.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnTextChanged;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.core.xUtils.x;
import net.fenrezo.ensentol.model.re.RE_AnalysisAnswer;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.UIUtils;

import org.xml.sax.XMLReader;

public class ChallengeListenQuestionFragment extends BaseChallengeQuestionFragment {

    /**
     * Built in onCreate, so bindData must run after onCreate; it turns strike tags in the server's
     * description into strikethrough spans.
     */
    private Html.TagHandler tagHandler;
    @BindView(R.id.et_challengeListen)
    EditText mEtAnswer;
    @BindView(R.id.audio_challengeListen)
    AudioImageIconView mAudioPlayView;

    /**
     * Posted with a delay from onShow2User and cancelled in onHide2User, so the field only takes
     * focus and the keyboard only opens while this page is still the one shown.
     */
    private Runnable mShowInputRunnable = new Runnable() {
        @Override
        public void run() {
            mEtAnswer.requestFocus();
            UIUtils.showInputMethod(getContext(), mEtAnswer);
        }
    };

    public static ChallengeListenQuestionFragment newInstance(M_ChallengeQuestion question, int index, ChallengeUserAnswer userAnswer) {
        ChallengeListenQuestionFragment fragment = new ChallengeListenQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("PARAM_USER_ANSWER", userAnswer);
        args.putSerializable("PARAM_QUESTION", question);
        args.putInt("PARAM_QUESTION_INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_challenge_listen_question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler records where a strike tag opens and, at the close, spans the text from that
        // offset to the current end. For output "ab" followed by struck text "cd", the span covers
        // offsets 2 to 4.
        tagHandler = new Html.TagHandler() {

            // 开始下标
            int startIndex = 0;
            // 结束下标
            int endIndex = 0;

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (tag.toLowerCase().equals("strike")) {
                    if (opening) {
                        // 标签开始
                        startStrike(output);
                    } else {
                        // 标签结束
                        endStrike(output);
                    }
                }
            }

            // 标签开始
            public void startStrike(Editable output) {
                // 获得html标签开始的index
                startIndex = output.length();
            }

            // 标签结束
            public void endStrike(Editable output) {
                // 获得html标签结束的index
                endIndex = output.length();
                // 将<strike></strike>标签替换为删除线
                output.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        };
    }

    @Override
    public void bindData() {
        mAudioPlayView.bindData(mQuestion.videoUrl);
        if (!mParent.isAnswerMode()) {
            mEtAnswer.setEnabled(false);
            // Review text is chosen in this order: the server's marked-up description, then the
            // first typed answer, then sContent.
            if (!TextUtils.isEmpty(mUserAnswer.listenServerDesc)) {
                mEtAnswer.setText(Html.fromHtml(mUserAnswer.listenServerDesc, null, tagHandler));
            } else if (!CommonUtil.isEmpty(mUserAnswer.answerContentList)) {
                mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
            } else {
                mEtAnswer.setText(mUserAnswer.sContent);
            }
        }
    }

    @Override
    public void onShow2User() {
        if (mParent.isAnswerMode()) {
            if (mAudioPlayView != null) {
                mAudioPlayView.play();
            }
            // Removing first keeps at most one pending runnable when the page is shown repeatedly.
            x.task().removeCallbacks(mShowInputRunnable);
            // The first question waits 1800 ms and later ones 300 ms before the field is focused.
            x.task().postDelayed(mShowInputRunnable, mQuestionIndex > 0 ? 300 : 1800);
        }
    }

    @Override
    public void onHide2User() {
        x.task().removeCallbacks(mShowInputRunnable);
        // Stops any playing clip so audio does not continue on a hidden page.
        XLSlowVoicePlayer.getInstance().stop();
        if (mParent.isAnswerMode()) {
            UIUtils.hideSoftKeyboard(getActivity());
        }
    }

    @OnTextChanged(R.id.et_challengeListen)
    void onEtAnswerChanged(CharSequence charSequence) {
        if (!mParent.isAnswerMode()) {
            return;
        }
        // The list always holds exactly one entry, the whole current text. The setText calls in
        // bindData come outside answer mode and stop above.
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(charSequence.toString());
        mParent.putUserAnswer(mUserAnswer);
        mParent.onAnswering();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void submitQuestion(final boolean isTimerOver) {
        final String sAnswer = mEtAnswer.getText().toString();
        // An empty answer is reported as not submitted, without calling the server.
        if (TextUtils.isEmpty(sAnswer)) {
            mParent.showSubmitSingleQuestionResult(false, false, isTimerOver);
            return;
        }
        if (CommonUtil.isEmpty(mServerAnswerList)) {
            ToastUtil.shortShow(getContext(), "服务器答案为空");
            mParent.showSubmitSingleQuestionResult(false, false, isTimerOver);
            return;
        }
        // Only the first server answer is sent as the expected text, along with the user's text.
        final String answerVoiceContent = mServerAnswerList.get(0).answerContent;
        Api.ready().analysisListenAnswer(answerVoiceContent, sAnswer, new ReqCallBack<RE_AnalysisAnswer>() {
            @Override
            public void onReqSuccess(RE_AnalysisAnswer result) {
                String rw = result.getResult();
                // A result of "1" counts as correct; any other value, including null, counts as
                // wrong.
                boolean bIsTrue = "1".equals(rw);
                mUserAnswer.rw = result.getResult();
                mUserAnswer.listenServerDesc = result.getDesc();
                mParent.putUserAnswer(mUserAnswer);
                mParent.showSubmitSingleQuestionResult(true, bIsTrue, isTimerOver);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On failure the question is reported as not submitted, and a fallback message is
                // shown when the server gives none.
                mParent.showSubmitSingleQuestionResult(false, false, isTimerOver);
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = getString(R.string.alert_load_fail);
                }
                ToastUtil.shortShow(getContext(), errorMessage);
            }
        });
    }
}
