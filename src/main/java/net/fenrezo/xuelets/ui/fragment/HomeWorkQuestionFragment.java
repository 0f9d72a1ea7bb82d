/*
 * Shows one homework question by fetching its detail and hosting a child fragment chosen by
 * question type. newInstance packs the work id, question and getWork flag into arguments, and
 * onCreate reads them back. onCreate also derives check mode from the host activity. bindDatas
 * then requests the question detail; on success, initfra replaces the answer container with the
 * matching child and, in check mode, fills and shows the answer state view. doAction and slidNext
 * pass calls down to the child and up to the activity.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.re.RE_GetQuestionDetail;
import net.fenrezo.xuelets.ui.widget.custom.AnswerStateView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class HomeWorkQuestionFragment extends XLBaseFragment implements SelectQuestionFragment.OnSlidNextListener {

    private static final String PARAM_WORKID = "PARAM_WORKID";
    private static final String PARAM_IS_GET_WORK = "getWork";

    private static final String PARAM_QUESTION_INDEX = "PARAM_QUESTION_INDEX";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String TAG_FILLTEXT = "filltext";
    private static final String TAG_ENGLISHSPOKEN = "englishspoken";
    private static final String TAG_ENGLISH_LISTEN = "englishlisten";
    /**
     * Both the subjective and discussion child fragments are pushed under this tag.
     */
    public static final String TAG_SUBJECT = "subject";
    public static final String TAG_SELECT = "select";

    private static final String PARAM_QUESTION = "question";

    private HomeWorkQuestionActivity mActivity;

    private String queId;
    private String queType;
    private String workId;
    private boolean isDataLoaded;
    private boolean mIsCheckMode;
    private boolean mIsGetWork;

    private M_Question_work question;

    /**
     * The question is stored with putSerializable, so M_Question_work must be Serializable;
     * onCreate reads these same keys back.
     */
    public static HomeWorkQuestionFragment newInstance(int questionIndex, M_Question_work question, String workId, String workType, boolean getWork) {

        HomeWorkQuestionFragment fragment = new HomeWorkQuestionFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_QUESTION_INDEX, questionIndex);
        args.putString(PARAM_WORKID, workId);
        args.putString(PARAM_WORKTYPE, workType);
        args.putSerializable(PARAM_QUESTION, question);
        args.putBoolean(PARAM_IS_GET_WORK, getWork);
        fragment.setArguments(args);
        return fragment;
    }

    private AnswerStateView answerStateView;
    private TextView mQueTypeTextView;

    private XLBaseFragment currentFra;
    private String currentTag;

    /**
     * Null fragments are skipped, which happens when initfra matches no type.
     * commitAllowingStateLoss lets the replace go through even after state was saved, but then the
     * change can be lost if the state is restored.
     */
    private void pushToContainer(int containterId, Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(containterId, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The branch is chosen from the queType field, which comes from the argument question and not
     * from the fetched one. For example, "3" gives a FillTextFragment tagged filltext. A null or
     * non-numeric type makes parseInt throw NumberFormatException. An unlisted type such as 7
     * leaves currentFra unchanged.
     */
    private void initfra(M_Question_work question) {
        if (question == null) {
            return;
        }
        if (mIsCheckMode) {
        }
        int queType_int = Integer.parseInt(queType);
        if (11 == queType_int || 12 == queType_int || 2 == queType_int) {
            currentFra = SelectFragment.newInstance(question, workId);
            currentTag = TAG_SELECT;
        } else if (3 == queType_int) {
            currentFra = FillTextFragment.newInstance(question, workId);
            currentTag = TAG_FILLTEXT;
        } else if (4 == queType_int) {
            currentFra = SubjectiveInfoFragment.newInstance(question, workId);
            currentTag = TAG_SUBJECT;
        } else if (6 == queType_int) {// 讨论题
            currentFra = DiscussInfoFragment.newInstance(question, workId);
            currentTag = TAG_SUBJECT;
        } else if (5 == queType_int) {
            currentFra = EnglishSpokenDetailFragment.newInstance(question, workId);
            currentTag = TAG_ENGLISHSPOKEN;
        } else if (8 == queType_int) {
            currentFra = ListeningWorkFragment.newInstance(question, workId);
            currentTag = TAG_ENGLISH_LISTEN;
        }
        pushToContainer(R.id.fl_homework_answerContainer, currentFra, currentTag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_homework_question;
    }

    @Override
    protected void initViews() {
        mQueTypeTextView = bindView(R.id.questionType_studentQuestion);

        answerStateView = bindView(R.id.answerStateView_studentQuestion);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Hosting this fragment in any other activity type throws ClassCastException here.
        mActivity = (HomeWorkQuestionActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            workId = arguments.getString(PARAM_WORKID);
            question = (M_Question_work) arguments.getSerializable(PARAM_QUESTION);
            mIsGetWork = arguments.getBoolean(PARAM_IS_GET_WORK);
        }
        // A missing arguments bundle or question leaves question null, and this line then throws
        // NullPointerException.
        queId = question.getQueId();
        queType = question.getQueType();
        HomeWorkQuestionActivity activity = (HomeWorkQuestionActivity) getActivity();
        // Subjective (4) and discussion (6) questions need both flags, while other types need
        // either one. For example, with check mode on and not submitted, type "4" gives false and
        // type "3" gives true.
        if ("4".equals(queType) || "6".equals(queType)) {
            mIsCheckMode = activity.getIsCheckMode() && activity.isSubStatus();
        } else {
            mIsCheckMode = activity.getIsCheckMode() || activity.isSubStatus();
        }

    }

    @Override
    public void bindDatas() {
        // The loading dialog appears only for the question the activity marks as current, and only
        // before the first successful load. Later calls still refetch, but without the dialog.
        if (mActivity != null && queId.equals(mActivity.getmCurrentQuestionId()) && !isDataLoaded) {
            displayLoadingDlg(R.string.notify_Loading);
        }
        Api.ready().getQuestionDetail(workId, queId, queType, new ReqCallBack<RE_GetQuestionDetail>() {
            @Override
            public void onReqSuccess(RE_GetQuestionDetail result) {
                isDataLoaded = true;
                dismissLoadingDlg();

                if (result != null) {
                    M_Question_work question = result.getQuestion();
                    initfra(question);
                    // The answer state view is bound with the freshly fetched question. Its like
                    // view is hidden.
                    if (mIsCheckMode) {
                        answerStateView.bindValue(workId, question, mIsGetWork);
                        answerStateView.setVisibility(View.VISIBLE);
                        answerStateView.hideLikeView();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty or null error message dismisses the dialog without showing a toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public boolean doAction(String method, Object data) {
        // Nothing is forwarded for parents or before a child exists, and the method then returns
        // true. "show" reaches only spoken and listening children. Any other method is sent to the
        // child as empty strings, and the child's result is returned.
        if (!LoginManager.getInstance().isParent() && currentFra != null) {
            if ("show".equals(method)) {
                if (currentFra instanceof EnglishSpokenDetailFragment || currentFra instanceof ListeningWorkFragment) {
                    currentFra.doAction(method, data);
                }
            } else {
                return currentFra.doAction("", "");
            }
        }

        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 嵌套 Fragment 时，通过反射清空 mChildFragmentManager

        try {
            // If the Fragment class in use lacks this field, or access fails, the exception is
            // printed and detaching carries on.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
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
        // getActivity returns null once detached, so a call after detach throws
        // NullPointerException.
        HomeWorkQuestionActivity activity = (HomeWorkQuestionActivity) getActivity();
        activity.slideToNext();
    }
}
