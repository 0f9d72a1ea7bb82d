/*
 * Inflates a card showing a name, a description and four requirement lines, and switches it
 * between selected and unselected looks. bindData fills the texts and stores a score that callers
 * read back with getScore. bindResDrawable stores the background and icon resources that
 * selectItem and unSelectItem apply. Each of the three constructors inflates the same layout, so
 * the view fields are set before any public method runs.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import net.fenrezo.xuelets.homework.R;

public class EvaluateDetailInfoLayout extends FrameLayout {

    private TextView mTvName, mTvDescribe, mTvKnowledgeLevel, mTvCorrectCount, mTvPracticeCount, mTvPracticeMinute;
    private ImageView mIvRightIcon;

    /**
     * The four drawable ids stay 0 until bindResDrawable runs; setBackgroundResource(0) removes
     * the background.
     */
    @DrawableRes
    private int mSelectBg;
    @DrawableRes
    private int mUnSelectBg;
    @DrawableRes
    private int mSelectIcon;
    @DrawableRes
    private int mUnSelectIcon;
    /**
     * Stored only for getScore; nothing in this view reads it.
     */
    private int mScore;

    public EvaluateDetailInfoLayout(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as root attaches the layout, so the findViewById calls below search
        // its children.
        LayoutInflater.from(context).inflate(R.layout.evaluate_detail_info_layout, this);

        mTvName = (TextView) findViewById(R.id.tv_evaluateInfo_name);
        mTvDescribe = (TextView) findViewById(R.id.tv_evaluateInfo_describe);
        mTvKnowledgeLevel = (TextView) findViewById(R.id.tv_evaluateInfo_knowledgeLevel);
        mTvCorrectCount = (TextView) findViewById(R.id.tv_evaluateInfo_correctCount);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_evaluateInfo_practiceCount);
        mTvPracticeMinute = (TextView) findViewById(R.id.tv_evaluateInfo_practiceMinute);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_evaluateInfo_icon);
    }

    public void bindData(int score, String name, String desc, String proxyCount
            , int correctRate, String problemCount, String proxyTime) {
        mScore = score;
        mTvName.setText(name);
        mTvDescribe.setText(desc);
        // Each requirement line wraps its value in a bold, colored span, which Html.fromHtml turns
        // into styled text.
        String levelText = String.format("· 知识点掌握水平要求：<strong><font color='#12B067'>%s</font></strong>", proxyCount);
        mTvKnowledgeLevel.setText(Html.fromHtml(levelText));
        // %% prints a literal percent sign, so a correctRate of 85 shows as 85%.
        String correctRateText = String.format("· 答题正确率要求：<strong><font color='#12B067'>%s%%</font></strong>", correctRate);
        mTvCorrectCount.setText(Html.fromHtml(correctRateText));
        // The practice count and time use a different highlight color from the two requirement
        // values.
        String countText = String.format("· 预计练习题数：<strong><font color='#FF7400'>%s</font></strong>", problemCount);
        mTvPracticeCount.setText(Html.fromHtml(countText));
        String timeText = String.format("· 预计练习耗时：<strong><font color='#FF7400'>%s</font></strong>", proxyTime);
        mTvPracticeMinute.setText(Html.fromHtml(timeText));
    }

    public void bindResDrawable(@DrawableRes int selectBg, @DrawableRes int unSelectBg
            , @DrawableRes int selectIcon, @DrawableRes int unSelectIcon) {
        mSelectBg = selectBg;
        mUnSelectBg = unSelectBg;
        mSelectIcon = selectIcon;
        mUnSelectIcon = unSelectIcon;
    }

    public int getScore() {
        return mScore;
    }

    /**
     * Call bindResDrawable first; selectItem and unSelectItem only swap resources and track no
     * selection state.
     */
    public void selectItem() {
        setBackgroundResource(mSelectBg);
        mIvRightIcon.setImageResource(mSelectIcon);
    }

    public void unSelectItem() {
        setBackgroundResource(mUnSelectBg);
        mIvRightIcon.setImageResource(mUnSelectIcon);
    }

    public EvaluateDetailInfoLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EvaluateDetailInfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
