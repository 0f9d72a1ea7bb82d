/*
 * Base class for one question page in a challenge. onCreate reads the question, the user's answer
 * and the index from the arguments, then subscribes to position-change events on the bus.
 * onCreateView inflates the subclass layout and binds its views, onViewCreated calls initViews,
 * and onActivityCreated calls bindData. Position events call onShow2User and onHide2User, so a
 * subclass learns when its page becomes current or stops being current. onPause stops slow-voice
 * playback, and onDestroy releases the view bindings and the bus subscription. Subclasses supply
 * the layout, view setup, data binding and submission.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.ensentol.utils.XLSlowVoicePlayer;
import net.fenrezo.xuelets.ui.interfaces.IChallengeQuestionListener;
import net.fenrezo.xuelets.ui.model.ChallengeUserAnswer;
import net.fenrezo.xuelets.ui.model.M_ChallengeQuestion;
import net.fenrezo.xuelets.ui.widget.event.ChallengePosChangeEvent;

import rx.Observable;
import rx.functions.Action1;

public abstract class BaseChallengeQuestionFragment extends Fragment {
    protected static final String PARAM_QUESTION = "PARAM_QUESTION";
    protected static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    protected static final String PARAM_USER_ANSWER = "PARAM_USER_ANSWER";

    /**
     * Compared with each event's currentPos to decide whether this page is the one being shown.
     */
    protected int mQuestionIndex;
    protected IChallengeQuestionListener mParent;
    protected ChallengeUserAnswer mUserAnswer;
    protected M_ChallengeQuestion mQuestion;
    protected List<M_ChallengeQuestion.AnswersBean> mServerAnswerList;
    private Unbinder mUnbinder;

    /**
     * True only while this page is current, so onHide2User fires once when the page moves away,
     * not on every event that names another position.
     */
    protected boolean mIsShowed;
    private Observable<ChallengePosChangeEvent> observable;

    protected abstract void initViews();

    /**
     * A normal submission, as opposed to one made while exiting the challenge.
     */
    public void submitQuestion() {
        submitQuestion(false);
    }

    public abstract void submitQuestion(boolean isExitChallenge);

    public abstract void bindData();

    protected abstract int getLayoutId();

    public void onShow2User() {

    }

    public void onHide2User() {

    }

    /**
     * The observable is kept so onDestroy can unregister the same instance under the same key.
     * Events are handled on the main thread. Example: with index 2, events 2 then 3 call
     * onShow2User and then onHide2User. A later event 4 calls nothing, because mIsShowed is
     * already false.
     */
    private void registerObservable() {
        observable = RxBusManager.getInstance().register(ChallengePosChangeEvent.class.getName(), ChallengePosChangeEvent.class);
        observable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengePosChangeEvent>() {
                    @Override
                    public void call(ChallengePosChangeEvent changeEvent) {
                        if (changeEvent.currentPos == mQuestionIndex) {
                            mIsShowed = true;
                            onShow2User();
                        } else {
                            if (mIsShowed) {
                                onHide2User();
                            }
                            mIsShowed = false;
                        }
                    }
                });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the listener interface, mParent stays null.
        if (context instanceof IChallengeQuestionListener) {
            mParent = (IChallengeQuestionListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (M_ChallengeQuestion) bundle.getSerializable(PARAM_QUESTION);
            mUserAnswer = (ChallengeUserAnswer) bundle.getSerializable(PARAM_USER_ANSWER);
            // The server answers are taken only when a question was passed. A missing index reads
            // as 0.
            if (mQuestion != null) {
                mServerAnswerList = mQuestion.answers;
            }
            mQuestionIndex = bundle.getInt(PARAM_QUESTION_INDEX);
        }
        // Subscribing here, before any view exists, means onShow2User can run before initViews has
        // been called.
        registerObservable();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindData();
    }

    @Override
    public void onPause() {
        // Stops the shared slow-voice player whenever the page pauses, so audio does not keep
        // playing behind another page.
        XLSlowVoicePlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        RxBusManager.getInstance().unregister(ChallengePosChangeEvent.class.getName(), observable);
        super.onDestroy();
    }


}
