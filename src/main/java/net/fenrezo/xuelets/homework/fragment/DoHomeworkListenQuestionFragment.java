/*
 * Shows a listening question with a normal and a slowed audio player and a single free-text answer
 * box. When the base class reports the question fetched, the saved answer is first reduced to one
 * string and then bound to the views, and the binding step depends on that order.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.audio.widget.AudioImageIconView;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkListenQuestionFragment extends BaseDoHomeworkQuestionFragment {

    EditText mEtAnswer;
    AudioImageIconView mAudioViewNormal;
    AudioImageIconView mAudioViewSlow;

    /**
     * Packs the index, work id, answer id and serializable user answer into the arguments bundle
     * under fixed string keys, the same keys the select-question fragment uses.
     */
    public static DoHomeworkListenQuestionFragment newInstance(int index, String workId, String answerId,
                                                               UserAnswer userAnswer) {
        DoHomeworkListenQuestionFragment fragment = new DoHomeworkListenQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PARAM_QUESTION_INDEX", index);
        bundle.putString("PARAM_QUESTION_WORK_ID", workId);
        bundle.putString("PARAM_ANSWER_ID", answerId);
        bundle.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFragmentViews() {
        // Inflated with attach set to true, so the layout joins mSvContainer and the lookups below
        // search inside it.
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_listen_question,
                                                                  mSvContainer, true);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
        mEtAnswer = (EditText) mFragmentView.findViewById(R.id.et_answer_homework);
        mAudioViewNormal = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_normal_homework);
        mAudioViewSlow = (AudioImageIconView) mFragmentView.findViewById(R.id.audio_slow_homework);
    }

    @Override
    protected void onQuestionFetched() {
        // Must run before bindServerData, which reads element 0 of answerContentList.
        initUserAnswer();
        bindServerData();
    }

    private void initUserAnswer() {
        List<String> answerList = mQuestion.getAnswerList();
        // A list that CommonUtil reports empty, or a null first entry, becomes "". The content
        // list is then reset to exactly this one string, and any later saved entries are ignored.
        String answer = CommonUtil.isEmpty(answerList) ? "" : answerList.get(0);
        answer = answer != null ? answer : "";
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answerContentList.add(answer);
    }

    private void bindServerData() {
        String require = getResources().getString(R.string.listen_require_content);
        mRequireView.bindDataRes(null, require, null, null, null, mQuestion.getItemFiles());
        mAudioViewNormal.bindData(mQuestion.getAudioUrl());
        // Uses the same audio source as the normal player, bound with an extra 0.7f argument.
        mAudioViewSlow.bindData(mQuestion.getAudioUrl(), 0.7f);
        mEtAnswer.setText(mUserAnswer.answerContentList.get(0));
        // The watcher is attached after setText, so restoring the saved answer does not fire it.
        mEtAnswer.addTextChangedListener(mTextWatcher);
        // Parent logins see the answer read-only.
        if (LoginManager.getInstance().isParent()) {
            mEtAnswer.setEnabled(false);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }
}
