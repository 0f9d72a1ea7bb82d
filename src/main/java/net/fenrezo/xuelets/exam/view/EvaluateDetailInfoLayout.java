/*
 * Shows one evaluation option as a card with a name, a description and four requirement lines.
 * Each line is built as HTML with the value in bold colour and rendered through `Html.fromHtml`.
 * `bindResDrawable` stores the background and icon resources that `selectItem` and `unSelectItem`
 * later apply together. `bindData` also keeps the score, which `getScore` returns.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.fenrezo.xuelets.homework.R;

public class EvaluateDetailInfoLayout extends FrameLayout {

    private TextView mTvName;
    private TextView mTvDescribe;
    private TextView mTvKnowledgeLevel;
    private TextView mTvCorrectCount;
    private TextView mTvPracticeCount;
    private TextView mTvPracticeMinute;
    private ImageView mIvRightIcon;

    /**
     * Drawable resource ids stay 0 until `bindResDrawable` is called, so it should run before
     * `selectItem` or `unSelectItem`.
     */
    private int mSelectBg, mUnSelectBg;
    private int mSelectIcon, mUnSelectIcon;

    /**
     * Stored only by `bindData`; `getScore` returns 0 before the first bind.
     */
    private int mScore;

    public EvaluateDetailInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    public EvaluateDetailInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EvaluateDetailInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.evaluate_detail_info_layout, this);

        mTvName = (TextView) findViewById(R.id.tv_evaluateInfo_name);
        mTvDescribe = (TextView) findViewById(R.id.tv_evaluateInfo_describe);
        mTvKnowledgeLevel = (TextView) findViewById(R.id.tv_evaluateInfo_knowledgeLevel);
        mTvCorrectCount = (TextView) findViewById(R.id.tv_evaluateInfo_correctCount);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_evaluateInfo_practiceCount);
        mTvPracticeMinute = (TextView) findViewById(R.id.tv_evaluateInfo_practiceMinute);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_evaluateInfo_icon);
    }

    public int getScore() {
        return mScore;
    }

    public void bindResDrawable(@DrawableRes int selectBgId, @DrawableRes int unSelectBgId,
                                @DrawableRes int selectIconId, @DrawableRes int unSelectIconId) {
        this.mSelectBg = selectBgId;
        this.mUnSelectBg = unSelectBgId;
        this.mSelectIcon = selectIconId;
        this.mUnSelectIcon = unSelectIconId;
    }

    /**
     * The parameters `knowledge`, `practiceCount` and `minute` are reused to hold their formatted
     * markup. Each value is inserted as-is inside a bold, coloured font span.
     */
    public void bindData(int score, String name, String describe, String knowledge,
                         int correctRate, String practiceCount, String minute) {
        this.mScore = score;

        mTvName.setText(name);
        mTvDescribe.setText(describe);
        knowledge = String.format("· 知识点掌握水平要求：<strong><font color='#12B067'>%s</font></strong>", knowledge);
        mTvKnowledgeLevel.setText(Html.fromHtml(knowledge));

        // `%s` formats the int and `%%` adds a literal percent sign, so a `correctRate` of 85
        // shows as 85%.
        String correctRateStr = String.format("· 答题正确率要求：<strong><font color='#12B067'>%s%%</font></strong>", correctRate);
        mTvCorrectCount.setText(Html.fromHtml(correctRateStr));

        practiceCount = String.format("· 预计练习题数：<strong><font color='#FF7400'>%s</font></strong>", practiceCount);
        mTvPracticeCount.setText(Html.fromHtml(practiceCount));

        minute = String.format("· 预计练习耗时：<strong><font color='#FF7400'>%s</font></strong>", minute);
        mTvPracticeMinute.setText(Html.fromHtml(minute));
    }

    /**
     * The background and the right-hand icon switch together, so the two never show different
     * states.
     */
    public void unSelectItem() {
        setBackgroundResource(mUnSelectBg);
        mIvRightIcon.setImageResource(mUnSelectIcon);
    }

    public void selectItem() {
        setBackgroundResource(mSelectBg);
        mIvRightIcon.setImageResource(mSelectIcon);
    }
}
