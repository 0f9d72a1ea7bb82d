/*
 * Shows a fill-in-the-blank question and collects or displays the student's answer for each blank.
 * onCreate reads the question from the arguments and prepares the answer lists and maps. initViews
 * then adds one hidden numbered placeholder per server answer over the question container, and
 * onPosChange shows and moves each one once the image-text view reports where its blank sits.
 * bindData adds either an edit box per blank (answer mode) or the student's answer coloured by
 * correctness (check mode). Typed text is kept in editHashMap by answer ID, and submitAnswer sends
 * it to the parent activity in server-answer order.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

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

import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.Utils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLDomHelper;
import net.fenrezo.xuelets.model.M_Question;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.ui.InputPlaceHolderView;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.utils.ConstantHelper;
import net.fenrezo.xuelets.utils.XLPosition;
import net.fenrezo.xuelets.view.HomeWorkEditText;
import net.fenrezo.xuelets.view.StudentFillTextLayoutView;

/**
 * 填空题的fragment
 */
public class FillTextFragment
        extends XLBaseFragment
        implements MagicImageTextView.IViewPositionListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    private FrameLayout mQuestionContainer;

    /**
     * Layout params for result rows, created only in check mode inside bindData before
     * generateResultText uses them.
     */
    private LinearLayout.LayoutParams mOptionLayoutParam;
    private HomeWorkQuestionActivity mParentActivity;
    private LinearLayout mAnswerContainer;

    private M_Question_work question;
    private String workId;

    /**
     * Current text of each blank keyed by answer ID; seeded when each edit box is built,
     * overwritten on every text change and read by submitAnswer.
     */
    HashMap<String, String> editHashMap;

    private int mColorGreen;
    private int mColorRed;
    private int mPlaceHolderColor;

    /**
     * Server answers define the blanks and their order; user answers are the student's earlier
     * answers, read at the same index as the matching server answer.
     */
    private List<M_Question_work.Answers> mServerAnswers;
    private List<M_Question_work.ObjectiveAnswers> mUserAnswers;
    private LinearLayout.LayoutParams mEditTextContainerLayout;

    MagicImageTextView homeWorkImageTextView;
    /**
     * True only when the host activity reports both check mode and submitted status; then results
     * are shown instead of edit boxes.
     */
    private boolean mIsCheckMode;

    /**
     * 存储ImageText中的空位,key为空位对应的答案ID
     */
    private HashMap<String, InputPlaceHolderView> mHolderViewMap;
    /**
     * 默认字符长度。
     * 也就是说一个填空题空位多长才合适
     */
    private static final int INPUT_DEFAULT_LENGTH = 4;
    /**
     * Index of the last blank, used to give that box a Done action instead of Next.
     */
    private int maxIndex;

    public FillTextFragment() {

    }

    /**
     * 生成EditText输入框
     *
     * @param index 空位的ID（一般从上到下 从左到右 顺序增长）
     */
    private void generateEditText(final int index) {
        final M_Question_work.Answers answer = mServerAnswers.get(index);
        StudentFillTextLayoutView editLayout = new StudentFillTextLayoutView(getContext());
        editLayout.setLayoutParams(mEditTextContainerLayout);
        editLayout.bindAnswer(index);
        HomeWorkEditText editText = editLayout.getEditText();
        // Text starts empty so every blank gets a map entry; if there are no earlier answers, or
        // reading one throws (for example an index beyond the user answer list), the box stays
        // blank and the map holds "".
        String text = "";
        try {
            if (null != mUserAnswers && !mUserAnswers.isEmpty()) {
                text = mUserAnswers.get(index).getStudentAnswer();
                editText.setText(text);
            }
        } catch (Exception e) {
        }
        editHashMap.put(answer.getAnswerId(), text);
        // Example: with 3 blanks maxIndex is 2, so boxes 0 and 1 get Next and box 2 gets Done.
        editText.setImeOptions(index < maxIndex ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is stored on each change, so the map always holds the
                // latest value for this answer ID.
                editHashMap.put(answer.getAnswerId(), s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAnswerContainer.addView(editLayout);
    }

    /**
     * 生成输入占位的输入框
     *
     * @param location    第几个占位，一般从上到下 从左到右 顺序增长
     * @param length      输入框的长度
     * @param placeHolder 输入框的高度
     * @param answerKey   当前填空题的答案的唯一标识ID
     */
    private void generatePlaceHolder(int location, int length, int placeHolder, String answerKey) {
        InputPlaceHolderView holderView = new InputPlaceHolderView(getContext());
        // FrameLayout params are used so refreshEditTextPosition can later place the view with its
        // left and top margins.
        mQuestionContainer.addView(holderView, new FrameLayout.LayoutParams(length, placeHolder));
        // The label is 1-based: location 0 shows "1".
        holderView.bindData(String.valueOf(location + 1), length, placeHolder);
        holderView.setTextColor(mPlaceHolderColor);
        mHolderViewMap.put(answerKey, holderView);
        // Kept hidden until onPosChange receives the first position for this answer ID.
        holderView.setVisibility(View.GONE);
    }


    /**
     * Adds one result row labelled with the circled index, showing the student's answer in green
     * when isRight is yes and red otherwise; adds nothing when there are no user answers.
     */
    private void generateResultText(final int index) {
        if (null != mUserAnswers && !mUserAnswers.isEmpty()) {
            M_Question_work.ObjectiveAnswers objectiveAnswers = mUserAnswers.get(index);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.ui_result_answer_fill, null);
            ((TextView) view.findViewById(R.id.ui_index)).setText(String.format("空格%s", ConstantHelper.getCircleText(index)));
            TextView contentTextView = (TextView) view.findViewById(R.id.ui_option_text);
            contentTextView.setText(objectiveAnswers.getStudentAnswer());
            contentTextView.setTextColor(Utils.isYes(objectiveAnswers.getIsRight()) ? mColorGreen : mColorRed);
            mAnswerContainer.addView(view, mOptionLayoutParam);
        }
    }

    /**
     * The question travels as a Serializable argument and is restored in onCreate, so it must be
     * serializable along with its answer lists.
     */
    public static FillTextFragment newInstance(M_Question_work question, String workId) {
        FillTextFragment fragment = new FillTextFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the position as the view's tag so onPosChange can skip unchanged positions, then sets
     * the top-left margins to the position truncated to whole pixels.
     */
    private void refreshEditTextPosition(View holderView, XLPosition position) {
        holderView.setTag(position);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holderView.getLayoutParams();
        layoutParams.setMargins(((int) position.getX()), ((int) position.getY()), 0, 0);
        holderView.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_work_multiple;
    }

    @Override
    protected void initViews() {
        mAnswerContainer = (LinearLayout) bindView(R.id.ll_answer_container);
        mQuestionContainer = (FrameLayout) bindView(R.id.fl_container_question);

        homeWorkImageTextView = (MagicImageTextView) bindView(R.id.ui_home_imageText);
        homeWorkImageTextView.setHorizontalMargin(DisplayUtil.dip2px(32));
        homeWorkImageTextView.setViewPositionListener(this);
        mEditTextContainerLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Relies on mServerAnswers, which is set in onCreate.
        int answerSize = mServerAnswers.size();
        // Placeholder width is four characters of the image-text font size; for example a 20 px
        // text size gives an 80 px wide placeholder.
        int length = (int) (homeWorkImageTextView.getCustomTextSize() * INPUT_DEFAULT_LENGTH);
        int placeHolderHeight = getResources().getDimensionPixelSize(R.dimen.input_placeholder_height);
        // One placeholder per server answer, keyed by its answer ID so onPosChange can find it.
        for (int i = 0; i < answerSize; i++) {
            generatePlaceHolder(i, length, placeHolderHeight, mServerAnswers.get(i).getAnswerId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            question = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
        }
        // A question must have been passed through newInstance; both answer lists come from it.
        mServerAnswers = question.getAnswers();
        mUserAnswers = question.getObjectiveAnswers();
        mHolderViewMap = new HashMap<>(mServerAnswers.size());
        // Example: 4 server answers give maxIndex 3; with no answers it is -1.
        maxIndex = mServerAnswers.size() - 1;
        // The host must be a HomeWorkQuestionActivity; timing for this question starts as soon as
        // the fragment is created.
        mParentActivity = (HomeWorkQuestionActivity) getActivity();
        mParentActivity.startCountQuestionTime(question.getQueId());
        editHashMap = new HashMap<>();

        mColorRed = getResources().getColor(R.color.ui_red);
        mColorGreen = getResources().getColor(R.color.ui_green_title);
        mPlaceHolderColor = getResources().getColor(R.color.ui_blue_title);
    }



    @Override
    public void bindData() {

        // Converts each server answer into an AnswersEntity for the image-text view and, in the
        // same pass, adds that blank's edit box or result row, so rows follow server-answer order.
        final int answerSize = mServerAnswers.size();
        List<M_Question.AnswersEntity> answersEntities = new ArrayList<>(answerSize);
        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mIsCheckMode = ((HomeWorkQuestionActivity) getActivity()).getIsCheckMode() && ((HomeWorkQuestionActivity) getActivity()).isSubStatus();
        }

        if (mIsCheckMode) {
            // In check mode the question image-text area is hidden and only the result rows are
            // shown.
            XLDomHelper.setVisible(rootView, R.id.ll_imageText, false);
            mOptionLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        M_Question_work.Answers oldAnswer;

        for (int i = 0; i < answerSize; i++) {
            oldAnswer = mServerAnswers.get(i);
            M_Question.AnswersEntity newAnswer = new M_Question.AnswersEntity();
            newAnswer.setAnswerContent(oldAnswer.getAnswerContent());
            newAnswer.setAnswerId(oldAnswer.getAnswerId());
            newAnswer.setIsCorrect(oldAnswer.getIsCorrect());

            answersEntities.add(newAnswer);

            if (mIsCheckMode) {
                generateResultText(i);
            } else {
                generateEditText(i);
            }
        }

        // The same default length that sets the placeholder width is passed to the image-text
        // view.
        homeWorkImageTextView.bindData(question.getQueContent(), answersEntities, INPUT_DEFAULT_LENGTH);
        //界面填充之后需要重新绘制。
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != homeWorkImageTextView) {
                    homeWorkImageTextView.requestLayout();
                    homeWorkImageTextView.invalidate();
                }
            }
        }, 600);
    }

    /**
     * Every key and value leads to submitAnswer; the result is true when nothing was typed and
     * false once the answers have been handed to the activity.
     */
    @Override
    public boolean doAction(String key, Object value) {
        return submitAnswer();
    }

    @Override
    public void onPosChange(String answerId, XLPosition position) {
        // Positions for answer IDs with no placeholder are ignored.
        View holderView = mHolderViewMap.get(answerId);
        if (holderView != null) {
            if (holderView.getVisibility() == View.GONE) {
                //首次收到空位位置后显示InputPlaceHolderView。
                holderView.setVisibility(View.VISIBLE);
            }
            // Only a new or changed position triggers a layout update, so repeated reports of the
            // same position cost nothing.
            if (holderView.getTag() == null || !((XLPosition) holderView.getTag()).equals(position)) {
                refreshEditTextPosition(holderView, position);
            }
        }
    }


    public boolean submitAnswer() {
        List<Boolean> inputList = new ArrayList<>();

        // Only non-empty blanks are counted; if none has text, nothing is sent.
        for (String s : editHashMap.values()) {
            if (!TextUtils.isEmpty(s)) {
                inputList.add(true);
            }
        }
        //一道题都没做的话，也能交
        if (inputList.isEmpty()) {
            return true;
        }
        if (editHashMap == null || editHashMap.isEmpty()) {
            return true;
        }
        // Builds the answer list in server-answer order; for example blanks A and B with only B
        // filled give ["", B's text].
        List<String> sortKeys = new ArrayList<>(editHashMap.size());
        for (M_Question_work.Answers answers : mServerAnswers) {
            sortKeys.add(editHashMap.get(answers.getAnswerId()));
        }
        // Only the ordered answer texts are passed; the remaining arguments are empty strings and
        // nulls.
        mParentActivity.subAnswer(question.getQueId(), workId, question.getQueType(),
                sortKeys, "", "", null, null, null);
        return false;
    }
}
