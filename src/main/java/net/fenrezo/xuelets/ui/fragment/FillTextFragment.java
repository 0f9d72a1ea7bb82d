/*
 * Builds the answering screen for a fill-in-the-blank homework question. onCreate reads the
 * question and work id from the arguments. initViews then creates one hidden, numbered placeholder
 * over the question text for each server answer. bindDatas fills the answer area with either edit
 * boxes or read-only result rows, depending on check mode. The question view reports each blank's
 * position through onPosChange, which shows and moves the matching placeholder. Typed text is kept
 * in editHashMap by answer id, and doAction passes it to the parent activity through submitAnswer.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.HomeWorkEditText;
import net.fenrezo.xuelets.ui.widget.custom.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.StudentFillTextLayoutView;
import net.fenrezo.xuelets.unused.XLDomHelper;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

/**
 * 填空题作答界面
 *
 */
public class FillTextFragment extends XLBaseFragment implements MagicImageTextView.IViewPositionListener {

    /**
     * Argument keys shared by newInstance and onCreate; they must match on both sides or onCreate
     * will not find the question and work id.
     */
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";

    /**
     * 题目绑定
     */
    private M_Question_work question;

    private HomeWorkQuestionActivity mParentActivity; //所属父类
    /**
     * Index of the last blank (answer count minus one). generateEditText gives that box the Done
     * action and every earlier box the Next action.
     */
    private int maxIndex;
    private String workId;  //作业id
    //数据容器
    private HashMap<String, String> editHashMap;
    /**
     * Placeholder views keyed by answer id; generatePlaceHolder fills this map and onPosChange
     * looks entries up in it.
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;
    //数据
    private List<M_Question_work.Answers> mServerAnswers;//答案数据集合
    private List<M_Question_work.ObjectiveAnswers> mUserAnswers;//用户答案
    /**
     * Created only in bindDatas when check mode is on. generateResultText, which runs only in that
     * mode, uses it for each result row.
     */
    private LinearLayout.LayoutParams mOptionLayoutParam;  //选择栏布局

    //功能标签
    private boolean mIsCheckMode;  //是否是查看模式
    /**
     * Copied from the parent activity in bindDatas. When true, the fragment always enters check
     * mode and correct answers become visible; result colours also need the activity's own check
     * mode.
     */
    private boolean isSubStatus = false;

    //布局
    private MagicImageTextView homeWorkImageTextView;
    private FrameLayout mQuestionContainer;//题目空格占位
    private LinearLayout mAnswerContainer;//填空题空格
    private LinearLayout.LayoutParams mEditTextContainerLayout;
    //字体颜色
    private int mColorRed, mColorGreen, mPlaceHolderColor;


    /**
     * Packs the question as a Serializable and the work id into the arguments Bundle. onCreate
     * reads them back and needs the question at once for its answer lists.
     */
    public static FillTextFragment newInstance(M_Question_work question, String workId) {
        FillTextFragment fragment = new FillTextFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_fill_text_homework;
    }

    /**
     * Relies on onCreate having already loaded mServerAnswers, and adds one placeholder per server
     * answer to the question container.
     */
    @Override
    protected void initViews() {
        mAnswerContainer = bindView(R.id.homework_AnswerContainer);
        mQuestionContainer = bindView(R.id.homework_question_Container);

        homeWorkImageTextView = bindView(R.id.textImageView_homework);
        homeWorkImageTextView.setViewPositionListener(this);

        mEditTextContainerLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int size = mServerAnswers.size();
        // A placeholder is INPUT_DEFAULT_LENGTH characters wide at the question's text size; a
        // text size of 40 px gives 40 * 4 = 160 px.
        int width = (int) (homeWorkImageTextView.getCustomTextSize() * INPUT_DEFAULT_LENGTH);
        int height = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        for (int index = 0; index < size; index++) {
            String answerId = mServerAnswers.get(index).getAnswerId();
            generatePlaceHolder(index, width, height, answerId);
        }
    }

    /**
     * Positions a view inside its FrameLayout by using the reported x and y as left and top
     * margins and the reported width as its width. The height set at creation is kept, and the
     * view must already carry FrameLayout.LayoutParams, as placeholders do.
     */
    private void refreshEditTextPosition(View editText, int x, int y, int width) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
        params.width = width;
        params.setMargins(x, y, 0, 0);
        editText.setLayoutParams(params);
    }

    /**
     * Blank width in characters, used both for placeholder width and in the question view's
     * bindData call.
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;


    /*****页面信息状态*****/
    //初始添加数据
    @Override
    public void bindDatas() {
        // Uses views bound in initViews, so it must run after them. In one pass, each server
        // answer is copied into an AnswersEntity for the question view and gets a result row or an
        // edit box, so rows follow answer order.
        int size = mServerAnswers.size();
        List<M_Question.AnswersEntity> answers = new ArrayList<>(size);
        M_Question.AnswersEntity answersEntity;
        if (getActivity() instanceof HomeWorkQuestionActivity) {
            isSubStatus = ((HomeWorkQuestionActivity) getActivity()).isSubStatus();
            mIsCheckMode = ((HomeWorkQuestionActivity) getActivity()).getIsCheckMode();
            // A submitted homework is always shown read-only, even when the activity itself is not
            // in check mode.
            mIsCheckMode = mIsCheckMode || isSubStatus;
        }
        if (mIsCheckMode) {
            XLDomHelper.setVisible(rootView, R.id.tv_select_title, false);
            mOptionLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        for (int i = 0; i < size; i++) {
            M_Question_work.Answers answer = mServerAnswers.get(i);
            answersEntity = new M_Question.AnswersEntity();
            answersEntity.setAnswerContent(answer.getAnswerContent());
            answersEntity.setAnswerId(answer.getAnswerId());
            answersEntity.setIsCorrect(answer.getIsCorrect());
            answers.add(answersEntity);

            if (mIsCheckMode) {
                generateResultText(i, answersEntity);
            } else {
                generateEditText(i);
            }
        }
        homeWorkImageTextView.bindData(question.getQueContent(), answers, INPUT_DEFAULT_LENGTH);

        // Schedules a re-measure and redraw of the question view 600 ms after binding. The null
        // check guards the delayed callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (homeWorkImageTextView != null) {
                    homeWorkImageTextView.requestLayout();
                    homeWorkImageTextView.invalidate();
                }

            }
        }, 600);

    }


    /**
     * Colours are looked up once here for result rows and placeholders. With no answers, maxIndex
     * becomes -1 and no boxes or placeholders are built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
        }
        //初始数据
        mServerAnswers = question.getAnswers();
        mUserAnswers = question.getObjectiveAnswers();
        mHolderViewMap = new HashMap<>(mServerAnswers.size());
        maxIndex = mServerAnswers.size() - 1;
        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mParentActivity = (HomeWorkQuestionActivity) getActivity();
        }

        editHashMap = new HashMap<>();
        mColorRed = getResources().getColor(R.color.red_darker);
        mColorGreen = getResources().getColor(R.color.md_green);
        mPlaceHolderColor = getResources().getColor(R.color.purple);
    }

    /**
     * Builds one editable row for blank index and seeds editHashMap with its starting text, so
     * every blank has an entry even if the student never touches it.
     */
    private void generateEditText(int index) {
        final M_Question_work.Answers answers = mServerAnswers.get(index);
        StudentFillTextLayoutView editText = new StudentFillTextLayoutView(getContext());
        editText.setLayoutParams(mEditTextContainerLayout);
        editText.bindAnswer(index);
        HomeWorkEditText homeWorkEditText = editText.getEditText();
        String userText = "";
        // Restores a previous answer by position. If the saved list is shorter than the blank
        // list, the lookup throws and is caught, and the box starts empty.
        try {
            //编辑完回来,显示之前输入的文本
            if (mUserAnswers != null && !mUserAnswers.isEmpty()) {
                userText = mUserAnswers.get(index).getStudentAnswer();
                homeWorkEditText.setText(userText);
            }
        } catch (Exception e) {
        }
        editHashMap.put(answers.getAnswerId(), userText);
        // With 3 blanks maxIndex is 2, so boxes 0 and 1 get Next and box 2 gets Done.
        homeWorkEditText.setImeOptions(index < maxIndex ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        homeWorkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit replaces the stored text for this answer id, so editHashMap holds the
                // current contents of every box.
                editHashMap.put(answers.getAnswerId(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAnswerContainer.addView(editText);
    }

    /**
     * Labels count from 1, so index 0 shows "1". The view stays GONE until onPosChange reports
     * where its blank sits in the question text.
     */
    private void generatePlaceHolder(int index, int width, int height, String answerId) {
        InputPlaceHolderView inputPlaceHolderView = new InputPlaceHolderView(getContext());
        mQuestionContainer.addView(inputPlaceHolderView, new FrameLayout.LayoutParams(width, height));
        inputPlaceHolderView.bindData(String.valueOf(index + 1), width, height);
        inputPlaceHolderView.setTextColor(mPlaceHolderColor);
        mHolderViewMap.put(answerId, inputPlaceHolderView);
        inputPlaceHolderView.setVisibility(View.GONE);
    }

    /**
     * Builds one read-only row: a numbered title, the student's answer if one exists at this
     * index, and the correct answer only after submission.
     */
    private void generateResultText(int index, M_Question.AnswersEntity answersEntity) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fill_text_question_answer, null);
        TextView textView = (TextView) view.findViewById(R.id.fill_text_title);
        textView.setText(String.format("空格%s", ConstantHelper.getCircleText(index)));
        textView = (TextView) view.findViewById(R.id.fill_text_student_answer);
        if (mUserAnswers != null && index < mUserAnswers.size() && mUserAnswers.get(index) != null) {
            M_Question_work.ObjectiveAnswers item = mUserAnswers.get(index);
            textView.setText(item.getStudentAnswer());
            // Colours green for a non-zero isRight and red otherwise, but only when submitted and
            // the activity is in check mode; otherwise the text is black. The cast expects the
            // host to be HomeWorkQuestionActivity.
            if (isSubStatus && ((HomeWorkQuestionActivity) getActivity()).getIsCheckMode()) {
                boolean isAnswerRight = CommonUtil.isNotZero(item.getIsRight());
                textView.setTextColor(isAnswerRight ? mColorGreen : mColorRed);
            } else {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            textView.setText("");
        }
        // The correct answer stays hidden unless the homework is submitted and the answer content
        // is non-empty.
        textView = (TextView) view.findViewById(R.id.fill_text_correct_answer);
        //提交后显示正确答案
        if (answersEntity == null || TextUtils.isEmpty(answersEntity.getAnswerContent()) || !isSubStatus) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(answersEntity.getAnswerContent());
            textView.setVisibility(View.VISIBLE);
        }
        mAnswerContainer.addView(view, mOptionLayoutParam);
    }


    /**
     * Ignores action and data and always tries to submit. Returns true when nothing was sent and
     * false after the answers go to the activity.
     */
    @Override
    public boolean doAction(String action, Object data) {
        return submitAnswer();
    }

    /**
     * Callback from the question view; answer ids with no placeholder are ignored. The last
     * position is cached as an XLPosition in the view's tag, so layout params change only on the
     * first report or when equals reports a different x, y, width or height.
     */
    @Override
    public void onPosChange(String answerId, int x, int y, int width, int height) {
        //通过answerId找到对应占位视图，显示并按文字的位置信息更新其位置
        View placeHolder = mHolderViewMap.get(answerId);
        if (placeHolder != null) {
            if (placeHolder.getVisibility() == View.GONE) {
                placeHolder.setVisibility(View.VISIBLE);
            }
            XLPosition o = (XLPosition) placeHolder.getTag();
            if (o == null) {
                placeHolder.setTag(new XLPosition(x, y, width, height));
                refreshEditTextPosition(placeHolder, x, y, width);
            } else {
                if (!o.equals(x, y, width, height)) {
                    o.setX(x);
                    o.setY(y);
                    o.setWidth(width);
                    o.setHeight(height);
                    refreshEditTextPosition(placeHolder, x, y, width);
                }
            }
        }
    }

    //提交数据
    public boolean submitAnswer() {
        // Any non-empty entry counts as answered; if all entries are empty, nothing is sent and
        // true is returned.
        List<Boolean> verify = new ArrayList<>();  //是否作答
        for (String value : editHashMap.values()) {
            if (!TextUtils.isEmpty(value)) {
                verify.add(true);
            }
        }
        //没有做答
        if (verify.isEmpty()) {
            return true;
        }
        //没有数据
        if (editHashMap == null || editHashMap.isEmpty()) {
            return true;
        }
        // Despite its name this list holds the typed texts. They are ordered like mServerAnswers,
        // so entry i belongs to blank i, and an answer id with no map entry contributes null.
        List<String> answerIds = new ArrayList<>(editHashMap.size());
        //按answerId顺序取出作答内容
        for (M_Question_work.Answers item : mServerAnswers) {
            answerIds.add(editHashMap.get(item.getAnswerId()));
        }
        //提交数据
        mParentActivity.subAnswer(question.getQueId(), workId, question.getQueType(), answerIds, "", "", null, null, null);
        return false;
    }
}
