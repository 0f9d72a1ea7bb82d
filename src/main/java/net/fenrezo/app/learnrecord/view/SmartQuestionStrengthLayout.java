/*
 * Provides the smart-question step where the user picks a practice strength and a cloud reward.
 * bindData fills weak-point counts, the class comparison, the question intervals and the parent's
 * cloud balance, resets the reward to easy mode and fills picker options from 1 up to the balance,
 * capped at five. Moving the selector to position 0, 1 or 2 sets easy, normal or hard mode, shows
 * that mode's question interval and sets the reward to the mode number capped by the balance.
 * Tapping the cloud text opens a picker that overrides the reward, and getFlowerCount reports zero
 * for non-VIP users.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class SmartQuestionStrengthLayout extends SmartBaseView implements SmartCoachQuestionSelectView.OnProgressChangedListener, View.OnClickListener {

    /**
     * Modes run 1 to 3; the selector reports them as mode minus one.
     */
    public static final int COACH_MODE_EASY = 1;
    public static final int COACH_MODE_NORMAL = 2;
    public static final int COACH_MODE_HARD = 3;
    /**
     * Caps how many reward options the picker offers.
     */
    public static final int MAX_FLOWER = 5;

    private TextView mTextViewKnow;
    private TextView mTextViewCompare;
    private ImageView mImageView;
    private TextView mTextViewTrendCount;
    private TextView mTextViewSuggest;
    private TextView mCloud;
    private TextView mParentFlower;

    /**
     * Parent cloud balance, clamped to zero or more in bindData; it is the ceiling for the reward.
     */
    private int mParentFlowerCount;

    /**
     * Reward currently chosen and shown, always at most mParentFlowerCount after setFlowerCount.
     */
    private int mTextCount;

    /**
     * Question-count intervals per mode, read by index through getQuestionSection.
     */
    private ArrayList<String> mQuestionSectionList;

    private OptionsPickerView mOptionsPickerView;

    /**
     * Picker options; the same list object is handed to the picker and read back when an option is
     * picked.
     */
    private ArrayList<String> mArrayList = new ArrayList<>(MAX_FLOWER);

    private SmartCoachQuestionSelectView mSmartCoachQuestionSelectView;

    private int mMinCount;
    private int mMaxCount;

    /**
     * Stays easy until the selector reports a change.
     */
    private int mStrength = COACH_MODE_EASY;
    private TextView mTvDesc;//额外的描述

    private boolean mIsVip;

    public SmartQuestionStrengthLayout(Context context) {
        this(context, null);
    }

    public SmartQuestionStrengthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartQuestionStrengthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the step's layout into this view, then wires the selector, the cloud-text click and
     * the reward picker.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_smart_question, this);

        mTextViewKnow = (TextView) findViewById(R.id.tv_smartWeak_knowledge);
        mTextViewCompare = (TextView) findViewById(R.id.tv_smartCompare_class);
        mImageView = (ImageView) findViewById(R.id.iv_smartTrend);
        mTextViewTrendCount = (TextView) findViewById(R.id.tv_smartTrend_count);
        mTextViewSuggest = (TextView) findViewById(R.id.tv_smartQuestion_suggest);

        mCloud = (TextView) findViewById(R.id.tv_smart_question_cloud_count);
        mTvDesc = (TextView) findViewById(R.id.tv_smartQuestion_desc);

        mParentFlower = (TextView) findViewById(R.id.tv_smart_question_haveCloud);

        mSmartCoachQuestionSelectView = (SmartCoachQuestionSelectView) findViewById(R.id.seekbar_smartCount);
        mSmartCoachQuestionSelectView.setOnProgressChangedListener(this);

        mCloud.setOnClickListener(this);

        mOptionsPickerView = new OptionsPickerView<String>(getContext());
        mOptionsPickerView.setPicker(mArrayList);
        mOptionsPickerView.setCyclic(false);
        // The first-level index maps back to the option string, e.g. index 2 gives "3", which goes
        // through the same capping as the selector.
        mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                setFlowerCount(ConvertUtil.toInt(mArrayList.get(options1)));
            }
        });
    }

    /**
     * This step never blocks moving on.
     */
    @Override
    public boolean canDoNext() {
        return true;
    }

    /**
     * Must run before the getters and the picker are meaningful, since it sets the intervals, VIP
     * flag, balance and options.
     */
    public void bindData(QuestionStrengthDTO smartQuestionDTO) {

        mQuestionSectionList = smartQuestionDTO.numInterval;
        mIsVip = smartQuestionDTO.vip;
        mTextViewKnow.setText(String.format("薄弱知识点：%d个", smartQuestionDTO.notMasteredCount));
        // With 8 weak points against a class average of 5 the difference is 3 and the up icon
        // shows "3"; with 3 against 6 the down icon shows "3"; an equal count hides both.
        int compareNum = smartQuestionDTO.notMasteredCount - smartQuestionDTO.notMasteredCountAvgClass;
        if (compareNum == 0) {
            mTextViewCompare.setText("对比全班平均持平");
            mImageView.setVisibility(GONE);
            mTextViewTrendCount.setVisibility(GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
            mTextViewTrendCount.setVisibility(VISIBLE);
            mTextViewCompare.setText("对比全班平均");
            if (compareNum > 0) {
                mImageView.setImageResource(R.mipmap.ic_white_up);
                mTextViewTrendCount.setText("" + compareNum);
            } else {
                mImageView.setImageResource(R.mipmap.ic_white_down);
                mTextViewTrendCount.setText("" + (-compareNum));
            }
        }
        mMinCount = smartQuestionDTO.minCount;
        mMaxCount = smartQuestionDTO.maxCount;

        // A negative balance counts as zero, which also leaves the picker without options.
        if (smartQuestionDTO.pItgNum <= 0) {
            mParentFlowerCount = 0;
        } else {
            mParentFlowerCount = smartQuestionDTO.pItgNum;
        }
        // INVISIBLE keeps the space but the hidden view receives no clicks, so non-VIP users
        // cannot open the picker.
        if (smartQuestionDTO.vip) {
            mCloud.setVisibility(VISIBLE);
        } else {
            mCloud.setVisibility(INVISIBLE);
        }
        mParentFlower.setText(String.format("当前拥有%s云朵", mParentFlowerCount));
        // Resets the reward to the easy value before options are built; with a balance of 0 it
        // becomes 0.
        setFlowerCount(COACH_MODE_EASY);
        initFlowerCount(mParentFlowerCount);

        // Shows the easy interval to match the reward just reset.
        mTextViewSuggest.setText(HtmlUtil.fromHtml("练习题目数："+HtmlUtil.wrapColor(getQuestionSection(0), "#58ff68")));

    }

    /**
     * Non-VIP users earn no reward whatever was selected.
     */
    public int getFlowerCount() {
        if (!mIsVip) {
            return 0;
        } else {
            return mTextCount;
        }
    }

    /**
     * Falls back to built-in intervals when the list is null or has fewer than three entries: pos
     * 1 gives "13-16", pos 2 gives "17-20" and any other pos "9-12".
     */
    public String getQuestionSection(int pos) {
        if (CommonUtil.isEmpty(mQuestionSectionList) || mQuestionSectionList.size() < 3) {
            return pos == 1 ? "13-16" : pos == 2 ? "17-20" : "9-12";
        }
        return mQuestionSectionList.get(pos);
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.KNOWLEDGE;
    }

    public int getStrength() {
        return mStrength;
    }

    /**
     * Appends "1" up to the balance capped at MAX_FLOWER, e.g. 3 gives "1","2","3" and 8 gives "1"
     * to "5"; zero or less adds nothing.
     */
    public void initFlowerCount(int parentFlowerCount) {
        if (parentFlowerCount <= 0) {
            return;
        }
        int temp = Math.min(parentFlowerCount, MAX_FLOWER);
        for (int i = 1; i <= temp; i++) {
            mArrayList.add("" + i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_smart_question_cloud_count) {
            // The picker opens only when there is a balance and at least one option.
            if (mParentFlowerCount > 0 && !CommonUtil.isEmpty(mArrayList)) {
                mOptionsPickerView.show();
            }
        }
    }


    /**
     * 拖拽到最左侧 为 轻松 mode
     * 拖拽到中间为 一般 mode
     * 拖拽到最右侧为 学霸 mode
     */
    @Override
    public void onProgressChanged(View view, int progress) {
        String desc;
        String string;
        String desc1;
        // Position 0 is easy, 1 is normal, and any other value falls through to hard.
        if (progress == COACH_MODE_EASY - 1) {
            string = HtmlUtil.wrapColor(getQuestionSection(0), "#58ff68");
            setFlowerCount(COACH_MODE_EASY);
            mStrength = COACH_MODE_EASY;
            desc1 = "练习强度：轻松模式";
        } else if (progress == COACH_MODE_NORMAL - 1) {
            string = HtmlUtil.wrapColor(getQuestionSection(1), "#ffc21c");
            setFlowerCount(COACH_MODE_NORMAL);
            mStrength = COACH_MODE_NORMAL;
            desc1 = "练习强度：一般模式";
        } else {
            string = HtmlUtil.wrapColor(getQuestionSection(2), "#ff8274");
            setFlowerCount(COACH_MODE_HARD);
            mStrength = COACH_MODE_HARD;
            desc1 = "练习强度：学霸模式";
        }

        mTvDesc.setText(desc1);

        desc = "练习题目数："+ string;

        mTextViewSuggest.setText(HtmlUtil.fromHtml(desc));
    }

    /**
     * Caps the request at the balance, e.g. hard mode 3 with a balance of 2 gives 2, then
     * refreshes the label.
     */
    public void setFlowerCount(int flowerCount) {
        if (flowerCount >= mParentFlowerCount) {
            mTextCount = mParentFlowerCount;
        } else {
            mTextCount = flowerCount;
        }
        mCloud.setText(String.format("奖励云朵  :  %s", mTextCount));

    }
}
