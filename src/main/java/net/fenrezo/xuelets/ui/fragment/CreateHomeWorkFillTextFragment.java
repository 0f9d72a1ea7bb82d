/*
 * Edits a fill-in-the-blank homework question that allows a single blank. The question text lives
 * in a MagicImageEditText where each blank is an inline placeholder image, and the answer lives in
 * a second editor. This fragment is handed to the editor as its IPlaceHolder, so
 * getPlaceHolderBitmap supplies blank images and advances mCurrentHolderCount. The editor reports
 * tag changes back, and the add button hides once the limit is reached. bindDatas turns stored
 * [Space] markers into placeholder markup for editing, and generateQuestion turns them back before
 * writing the content and the first answer into the shared question.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageEditText;
import net.fenrezo.xuelets.utils.PlaceHolderBitmapHelper;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 创建作业fragment 填空题
 */
public class CreateHomeWorkFillTextFragment extends CreateHomeWorkFragment
        implements MagicImageEditText.IInputChangeListener, PlaceHolderBitmapHelper.IPlaceHolder {
    private MagicImageEditText mQuestionEditText;

    /**
     * Upper bound on blanks. refreshAddButton hides the add button once the count reaches it, and
     * generateQuestion sizes its answer list by it.
     */
    private int MAX_PLACE_HOLDER_COUNT = 1;//最多允许创建多少个填空
    private int mCurrentHolderCount = 0;//记录当前创建了多少个填空

    private MagicImageEditText mAnswerEditText;//答案输入框
    private View mAddPlaceHolderView;

    private PlaceHolderBitmapHelper mPlaceHolder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_fill_text;
    }

    @Override
    protected void initViews() {
        mPlaceHolder = new PlaceHolderBitmapHelper(getContext(), R.mipmap.place_holder_circle_blue, R.color.md_blue, 11);
        //问题输入框
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createQuestion_editText);
        mQuestionEditText.bindListener(this, this);
        mQuestionEditText.setInputTag("XL_INPUT_SRC_YSO");
        //答案输入框
        mAnswerEditText = (MagicImageEditText) bindView(R.id.createQuestion_answer);
        //添加填空按钮
        mAddPlaceHolderView = (View) bindViewWithClick(R.id.createQuestion_addHolder);
    }

    @Override
    public boolean isFill() {
        //问题至少有一个空
        boolean result;
        // The blank check runs first, so a question with no blank and no answer only focuses the
        // question editor.
        if (mCurrentHolderCount <= 0) {
            result = false;
            UIUtils.focusEditText(mQuestionEditText, "请至少添加一个填空");
        } else if (TextUtils.isEmpty(mAnswerEditText.getData())) {
            result = false;
            UIUtils.focusEditText(mAnswerEditText, "请输入答案");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void bindDatas() {
        if (!mIsNew && mQuestion != null) {
            // The editor's placeholder markup, put in place of each [Space] so the editor renders
            // the blank as an image.
            String oldSrc = mQuestionEditText.getImageDomString();
            //占位链接先统一替换成[Space]
            String content = mQuestion.getQueContent().replace("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", "[Space]");
            //对于填空 需要替换成真正的图片
            String newSrc = content.replace("[Space]", oldSrc);
            mQuestionEditText.bindData(newSrc);
            if (mQuestion.getAnswers() != null && !mQuestion.getAnswers().isEmpty()) {
                mAnswerEditText.bindData(mQuestion.getAnswers().get(0).getAnswerContent());
            }
        }
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String oldSrc = mQuestionEditText.getImageDomString();
        String queContent = mQuestionEditText.getData();
        // Reverses bindDatas: each placeholder markup becomes [Space] again in the stored content.
        queContent = queContent.replace(oldSrc, "[Space]");
        mQuestion.setQueContent(queContent);
        // An answer list is created only when none exists, with one entry flagged correct and
        // sorted first; an existing list is reused.
        if (mQuestion.getAnswers() == null) {
            List<M_CreateHomeWorkQuestion.AnswersBean> temp = new ArrayList<>(MAX_PLACE_HOLDER_COUNT);
            M_CreateHomeWorkQuestion.AnswersBean bean = new M_CreateHomeWorkQuestion.AnswersBean();
            bean.setIsCorrect("1");
            bean.setSort("1");
            temp.add(bean);
            mQuestion.setAnswers(temp);
        }
        // Only the first answer carries content, matching the one-blank limit.
        mQuestion.getAnswers().get(0).setAnswerContent(mAnswerEditText.getData());
        return mQuestion;
    }

    @Override
    public Bitmap getPlaceHolderBitmap() {
        // Incremented before drawing, so the first blank is drawn with number 1.
        mCurrentHolderCount++;
        return mPlaceHolder.generateBitMap(mCurrentHolderCount);
    }

    @Override
    public void onInputTagModified(int currentTagCount) {
        refreshAddButton(currentTagCount);
    }

    void refreshAddButton() {
        refreshAddButton(mCurrentHolderCount);
    }

    /**
     * Takes the count from the editor, so deleting a blank lowers it. Zero or below shows the
     * button and reaching MAX_PLACE_HOLDER_COUNT hides it, so with a limit of 1 the button is
     * visible only while no blank exists.
     */
    void refreshAddButton(int currentCount) {
        mCurrentHolderCount = currentCount;
        if (mCurrentHolderCount <= 0) {
            mAddPlaceHolderView.setVisibility(View.VISIBLE);
        } else if (mCurrentHolderCount >= MAX_PLACE_HOLDER_COUNT) {
            mAddPlaceHolderView.setVisibility(View.GONE);
        } else {
            mAddPlaceHolderView.setVisibility(View.VISIBLE);
        }
    }

    //重置填空个数
    @Override
    public void resetNumber() {
        mCurrentHolderCount = 0;
    }

    void addInputPlaceHolder() {
        //产生占位及图片替换
        mQuestionEditText.addInputPlaceHolder();
        mQuestionEditText.getData();
        refreshAddButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createQuestion_addHolder:
                addInputPlaceHolder();
                break;
        }
    }
}
