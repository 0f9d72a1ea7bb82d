/*
 * Hosts one homework question inside a HomeWorkQuestionActivity and swaps in the child fragment
 * that matches the question's type. onCreate reads the work id, question and flags from the
 * arguments and works out the check mode. bindData then fetches the question detail from the
 * server and hands the result to initfra, which picks the child and pushes it into the container.
 * In check mode the type name and answer-state views are also filled. Host actions reach the
 * current child through doAction, and slidNext forwards to the activity.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.SelectQuestionFragment.OnSlidNextListener;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.re.RE_GetQuestionDetail;
import net.fenrezo.xuelets.utils.ConstantHelper;
import net.fenrezo.xuelets.view.AnswerStateView;

public class HomeWorkQuestionFragment extends XLBaseFragment implements OnSlidNextListener {
    public static final String TAG_SELECT = "select";
    public static final String TAG_SUBJECT = "subject";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private static final String PARAM_WORKID = "PARAM_WORKID";
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String TAG_FILLTEXT = "filltext";
    private static final String TAG_ENGLISHSPOKEN = "englishspoken";
    private static final String TAG_ENGLISH_LISTEN = "englishlisten";
    /**
     * Read from the arguments and passed to AnswerStateView.bindValue in check mode.
     */
    boolean mIsGetWork;
    TextView mQueTypeTextView;
    AnswerStateView answerStateView;
    private String queType;
    String workId;
    /**
     * Set once in onCreate. It decides both whether initViews binds the type name and answer-state
     * views and whether bindData fills them, so the two stay in step.
     */
    boolean mIsCheckMode;
    private String queId;
    private M_Question_work question;
    private String currentTag;
    /**
     * The child built by initfra. It stays null until a server result arrives, and doAction treats
     * null as nothing to forward.
     */
    private XLBaseFragment currentFra;

    public static HomeWorkQuestionFragment newInstance(int queIndex, M_Question_work question, String workId, String workType, boolean isGetWork) {
        HomeWorkQuestionFragment fragment = new HomeWorkQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_QUESTION_INDEX, queIndex);
        bundle.putString(PARAM_WORKID, workId);
        bundle.putString(PARAM_WORKTYPE, workType);
        bundle.putSerializable(PARAM_QUESTION, question);
        bundle.putBoolean(PARAM_IS_GET_WORK, isGetWork);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xlstu_fg_homework_check_question;
    }

    @Override
    protected void initViews() {
        // These views are bound only in check mode. Outside it the fields stay null, and bindData
        // never touches them.
        if (mIsCheckMode) {
            mQueTypeTextView = bindView(R.id.tv_question_type_name);
            answerStateView = bindView(R.id.view_answer_state);
        }
    }

    /**
     * The child is chosen by the field queType from the arguments, not by the type in the server
     * result, but it is built from the server's question. Types "11", "12" and "2" all share
     * SelectFragment. A type that matches no branch leaves currentFra as it was, which is null on
     * the first call, and pushToContainer then does nothing.
     */
    final void initfra(M_Question_work homeWorkQuestion) {

        if (homeWorkQuestion != null) {
            if (mIsCheckMode) {

            }

            if ("11".equals(queType) || "12".equals(queType) || "2".equals(queType)) {
                currentFra = SelectFragment.newInstance(homeWorkQuestion, workId);
                currentTag = TAG_SELECT;
            } else if ("3".equals(queType)) {
                currentFra = FillTextFragment.newInstance(homeWorkQuestion, workId);
                currentTag = TAG_FILLTEXT;
            } else if ("4".equals(queType)) {
                currentFra = SubjectiveInfoFragment.newInstance(homeWorkQuestion, workId);
                currentTag = TAG_SUBJECT;
            } else if ("5".equals(queType)) {
                currentFra = EnglishSpokenDetailFragment.newInstance(homeWorkQuestion, workId);
                currentTag = TAG_ENGLISHSPOKEN;
            } else if ("8".equals(queType)) {
                currentFra = ListeningWorkFragment.newInstance(homeWorkQuestion, workId);
                currentTag = TAG_ENGLISH_LISTEN;
            }

            pushToContainer(R.id.fm_container, currentFra, currentTag);
        }

    }

    @Override
    public boolean doAction(String action, Object t) {
        // A parent account never reaches the child fragments; every action is reported as handled.
        if (XLLoginHelper.getInstance().isParent()) {
            return true;
        }
        if (currentFra != null) {
            // "show" is passed on only to the spoken and listening children, which stop their
            // audio on it. Every other child does not receive it, and true is returned either way.
            if ("show".equals(action)) {
                if (currentFra instanceof EnglishSpokenDetailFragment || currentFra instanceof ListeningWorkFragment) {
                    currentFra.doAction(action, t);
                }
                return true;
            }
            // Any other action reaches the child as an empty action with empty data, and the
            // child's result is returned. ListeningWorkFragment, for one, returns false after it
            // submits non-empty text.
            return currentFra.doAction("", "");
        }
        return true;
    }

    @Override
    public void bindData() {
        // The request uses the workId, queId and queType set in onCreate. The loading dialog is
        // dismissed whichever way it ends.
        XLApiHelper.getInstance(getActivity()).getQuestionDetail(workId, queId, queType, new ReqCallBack<RE_GetQuestionDetail>() {

            @Override
            public void onReqSuccess(RE_GetQuestionDetail result) {
                dismissLoadingDlg();

                if (result != null) {
                    M_Question_work homeWorkQuestion = result.getQuestion();
                    initfra(homeWorkQuestion);

                    if (mIsCheckMode && homeWorkQuestion != null) {
                        // This local shadows the field and comes from the server result. For
                        // example, "3" becomes 3 through Convert.toInt before the lookup in
                        // ConstantHelper.
                        String queType = homeWorkQuestion.getQueType();
                        mQueTypeTextView.setText(ConstantHelper.getQuestionType(Convert.toInt(queType)));
                        mQueTypeTextView.setVisibility(View.VISIBLE);

                        answerStateView.bindValue(workId, homeWorkQuestion, mIsGetWork);
                        answerStateView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // A null or empty error message shows no toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            workId = bundle.getString(PARAM_WORKID);
            question = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            mIsGetWork = bundle.getBoolean(PARAM_IS_GET_WORK);
        }
        // The question comes only from the arguments, so the fragment must be created through
        // newInstance with a non-null question.
        queId = question.getQueId();
        queType = question.getQueType();

        // The host must be a HomeWorkQuestionActivity, or this cast fails.
        HomeWorkQuestionActivity hActivity = (HomeWorkQuestionActivity) getActivity();
        // For type "4", check mode needs the activity's check mode, its submitted status and
        // answer status "1" all together. Other types need either flag plus answer status "1" or
        // "2". So type "3" with check mode off, submitted on and status "2" gives true, while type
        // "4" with the same values gives false.
        if ("4".equals(queType)) {
            mIsCheckMode = hActivity.getIsCheckMode() && hActivity.isSubStatus() && "1".equals(question.getAnswerStatus());
        } else {
            mIsCheckMode = (hActivity.getIsCheckMode() || hActivity.isSubStatus()) && ("1".equals(question.getAnswerStatus()) || "2".equals(question.getAnswerStatus()));
        }
    }

    /**
     * Replaces whatever the container holds and records the step on the child back stack under the
     * same tag. A null fragment is ignored.
     */
    private void pushToContainer(int resId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(resId, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Field childFragmentManager = null;
        try {
            // Sets the support Fragment's private mChildFragmentManager field to null by
            // reflection after detach. If the field is missing or cannot be set, the exception is
            // only printed and detach still completes.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void slidNext() {
        ((HomeWorkQuestionActivity) getActivity()).slideToNext();
    }
}
