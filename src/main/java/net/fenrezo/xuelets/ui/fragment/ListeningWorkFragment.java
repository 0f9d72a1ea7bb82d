/*
 * Shows one listening question from a homework set. It plays the question's audio at normal speed
 * and at 0.8 speed, takes a typed answer, and after submission shows the analysis answer in place
 * of the input box. newInstance puts the question model and work id into the argument bundle, and
 * initViews reads them back while binding the views. resetData then fills the views and chooses
 * which are visible from the host activity's submission status. doAction and save pass the typed
 * text to the host HomeWorkQuestionActivity through subAnswer.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;

import org.xml.sax.XMLReader;

public class ListeningWorkFragment extends XLBaseFragment {

	private static final String PARAM_WORKID = "workId";
    private static final String PARAM_QUESTION = "question";
    private String workId;
    private M_Question_work mQuestion;
    private ViewHolder holder;
    private AudioImageIconView play_normal;
    private AudioImageIconView play_slow;
    private HomeWorkQuestionActivity mActivity;
    private String queId;
    private String queType;

    /**
     * Turns each strike element in the analysis HTML into a strikethrough span. The output length
     * at the opening tag marks the start, and the length at the closing tag marks the end. For
     * "ab<strike>cd</strike>" the start is 2 and the end is 4, so only "cd" is struck.
     */
    private Html.TagHandler tagHandler = new Html.TagHandler() {
        int startIndex = 0;
        int endIndex = 0;

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Tag names are matched case-insensitively, and this handler ignores every other tag.
            if (tag.toLowerCase().equals("strike")) {
                if (opening) {
                    startStrike(output);
                } else {
                    endStrike(output);
                }
            }
        }

        public void startStrike(Editable text) {
            startIndex = text.length();
        }

        public void endStrike(Editable text) {
            endIndex = text.length();
            text.setSpan(new StrikethroughSpan(), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    };

	@Override
	public boolean doAction(String action, Object data) {
		// The "show" action only stops the shared slow-voice player and returns true without
		// touching the answer.
		if ("show".equals(action)) {
			XLSlowVoicePlayer.getInstance().stop();
			return true;
		}
		// For any other action, a typed answer is stored as the model's content and submitted, and
		// false is returned. With no views yet or an empty box, nothing is sent and true is
		// returned.
		if (holder != null) {
			final String answer = holder.et_answer.getText().toString();
			if (!TextUtils.isEmpty(answer)) {
				mQuestion.setQueContent(answer);
				mActivity.subAnswer(queId, workId, queType, null, "", answer, null, null, null);
				return false;
			}
		}
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fra_listening_work;
	}

	@Override
	protected void initViews() {
		if (getActivity() instanceof HomeWorkQuestionActivity) {
			mActivity = (HomeWorkQuestionActivity) getActivity();
		}
		// The holder is cached as the root view's tag, so the views are looked up only when no
		// holder is stored yet.
		holder = (ViewHolder) rootView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			play_slow = bindView(R.id.listenAudio_slow);
			play_normal = bindView(R.id.listenAudio_normal);
			holder.et_answer = bindViewWithClick(R.id.tv_answer_content);
			holder.tv_title = bindView(R.id.tv_title);
			holder.tv_result = bindViewWithClick(R.id.result);
			rootView.setTag(holder);
		}
		Bundle args = getArguments();
		if (args != null) {
			mQuestion = (M_Question_work) args.getSerializable(PARAM_QUESTION);
			if (mQuestion != null) {
				play_normal.bindData(mQuestion.getTapeFileUrl());
				// Both players get the same tape URL; the slow one is bound with a 0.8 factor.
				play_slow.bindData(mQuestion.getTapeFileUrl(), 0.8f);
				queId = mQuestion.getQueId();
				queType = mQuestion.getQueType();
			}
			// The work id is read whether or not a question was passed. Without a question, queId
			// and queType stay null and are sent as they are by the subAnswer calls.
			workId = args.getString(PARAM_WORKID);
		}
	}

    @Override
    public void onClick(View v) {
    }

    @Override
	public void bindDatas() {
        resetData();
	}

    public void resetData() {
        // Without bound views or a question there is nothing to fill, so the call returns at once.
        if (holder == null || mQuestion == null) {
            return;
        }

        if (mQuestion.getObjectiveAnswers() != null && mQuestion.getObjectiveAnswers().size() > 0) {
            // Only the first objective answer's analysis is shown, rendered with tagHandler so
            // strike tags become strikethrough text.
            holder.tv_result.setText(Html.fromHtml(mQuestion.getObjectiveAnswers().get(0).getAnalysisAnswer(), null, tagHandler));
        }


		FragmentActivity activity = getActivity();
		if (activity instanceof HomeWorkQuestionActivity) {
			final HomeWorkQuestionActivity activity1 = (HomeWorkQuestionActivity) activity;
			// Submission status comes from the host activity. Once submitted, the answer box is
			// disabled and hidden and the result is shown; before that, the result stays hidden.
			boolean subStatus = activity1.isSubStatus();
			holder.et_answer.setEnabled(!subStatus);
			holder.et_answer.setVisibility(subStatus ? View.GONE : View.VISIBLE);
			bindView(R.id.tv_title).setVisibility(subStatus ? View.GONE : View.VISIBLE);
			// Any exception while reading the student's answer is swallowed, leaving the box with
			// its current text.
			try {
				final List<M_Question_work.ObjectiveAnswers> answers = mQuestion.getObjectiveAnswers();
				if (answers != null && !answers.isEmpty()) {
					final M_Question_work.ObjectiveAnswers objectiveAnswers = answers.get(0);
                    holder.et_answer.setText(objectiveAnswers.getStudentAnswer());
				}
			} catch (Exception e) {

			}
            if (subStatus) {
                holder.et_answer.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.GONE);
				holder.tv_result.setVisibility(View.VISIBLE);
            } else {
                holder.et_answer.setVisibility(View.VISIBLE);
				holder.tv_title.setVisibility(View.VISIBLE);
				holder.tv_result.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * Packs the question as a Serializable and the work id into the arguments, which initViews
	 * reads back under the same keys.
	 */
	public static ListeningWorkFragment newInstance(M_Question_work mQuestion, String workId) {

		ListeningWorkFragment fragment = new ListeningWorkFragment();
		Bundle args = new Bundle();
		args.putSerializable(PARAM_QUESTION, mQuestion);
		args.putString(PARAM_WORKID, workId);
		fragment.setArguments(args);
		return fragment;
	}

	private class ViewHolder {
		EditText et_answer;
		TextView tv_title;
		TextView tv_result;
	}

	/**
	 * Stops playback; if the answer box is empty, submits an empty answer and clears the model's
	 * content.
	 */
	public void save() {
		XLSlowVoicePlayer.getInstance().stop();
		if (holder != null) {
			// A non-empty box sends nothing here; doAction is the path that submits typed text.
			if (UIUtils.isTextViewEmpty(holder.et_answer)) {
				mActivity.subAnswer(queId, workId, queType, null, "", "", null, null, null);
				mQuestion.setQueContent("");
			}
		}
	}
}
