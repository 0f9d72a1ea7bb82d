/*
 * Hosts the answer card of the question activity it is attached to, registering that activity for
 * the card's callbacks and feeding the card that activity's answer states.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.AnswerCardLayout;

public class MagicWorkAnswerCardFragment extends Fragment {
    private AnswerCardLayout mAnswerCardLayout;
    private MagicWorkQuestionActivity mParentActivity;

    public MagicWorkAnswerCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_magic_work_answercard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAnswerCardLayout = (AnswerCardLayout) view.findViewById(R.id.answer_card_magic_work_question);
        // The cast requires the host to be MagicWorkQuestionActivity; any other host throws
        // ClassCastException.
        mParentActivity = (MagicWorkQuestionActivity) getActivity();
        mAnswerCardLayout.bindCallback(mParentActivity, mParentActivity);
        refreshData();
    }

    /**
     * The host can call this again to redraw the card, but only after onViewCreated, since the
     * layout and parent fields are set there.
     */
    public void refreshData() {
        mAnswerCardLayout.bindData(mParentActivity.getUserAnswerStateList(true));
    }
}
