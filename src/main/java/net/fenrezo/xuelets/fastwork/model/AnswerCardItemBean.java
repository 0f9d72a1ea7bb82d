/*
 * Holds one answer-card question: its number, an integer type (per the code's comments: 0 choice,
 * 1 judgement, 2 fill-in, 3 blank) and a list of Option entries, each with text and a correct
 * flag. The factory methods, addNewOption and switchType all build or reset the option list
 * through repairItem, which reshapes the list to fit the current type, so the type must be set
 * before repairing. FastWorkUtil later reads the type and options to build upload records.
 */
package net.fenrezo.xuelets.fastwork.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 每块题目的实体
 */
public class AnswerCardItemBean implements Serializable {

    /**
     * Index of the judgement option that repairItem gives the "correct" text and marks as the
     * right answer; the next constant is the index of the other judgement option.
     */
    public static final int OPTION_JUDGE_CORRECT_INDEX = 0;
    public static final int OPTION_JUDGE_INCORRECT_INDEX = 1;

    private static final long serialVersionUID = -8843829090340738555L;

    /**
     * Type code, 0 (choice) by default, which repairItem treats as the choice layout.
     */
    private int mItemType = 0;
    private int questionNumber = 1;
    private List<Option> mOptionList;

    /**
     * Builds end - start + 1 items numbered consecutively, e.g. start 3 and end 7 give five items
     * numbered 3 to 7. Each item is repaired with the caller's option count, not the per-type
     * default. End must not be below start - 1, or the list capacity is negative.
     */
    public static List<AnswerCardItemBean> CreateBeanList(int type, int startQuestionNumberIndex, int endQuestionNumberIndex, int defaultOptionCount) {
        int count = endQuestionNumberIndex - startQuestionNumberIndex + 1;
        List<AnswerCardItemBean> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            AnswerCardItemBean item = new AnswerCardItemBean();
            item.setItemType(type);
            item.setQuestionNumber(startQuestionNumberIndex + i);
            repairItem(item, defaultOptionCount);

            list.add(item);
        }
        return list;
    }

    public static AnswerCardItemBean createDefaultBean() {
        AnswerCardItemBean item = new AnswerCardItemBean();
        item.setItemType(0);
        // Type 0 with four default options gives four blank options, the first marked correct.
        repairItem(item);

        return item;
    }

    /**
     * Picks a default option count from the type (4 for choice, 1 for fill-in, 0 otherwise) and
     * delegates to the two-argument overload.
     */
    public static void repairItem(AnswerCardItemBean item) {
        int defaultOption;
        switch (item.getItemType()) {
            // 选择题
            case 0:
                defaultOption = 4;
                break;
            // 填空题
            case 2:
                defaultOption = 1;
                break;
            default:
                defaultOption = 0;
        }

        repairItem(item, defaultOption);
    }

    /**
     * Reshapes the option list in place for the item's current type; a null item is ignored.
     */
    public static void repairItem(AnswerCardItemBean item, int defaultOptionCount) {
        if (item == null) {
            return;
        }

        switch (item.getItemType()) {
            // 选择题
            case 0:
                // A choice list longer than eight is emptied so it gets rebuilt; lists of three to
                // eight options are left unchanged.
                if (item.mOptionList != null && item.mOptionList.size() > 8) {
                    item.mOptionList.clear();
                }
                if (item.mOptionList == null || item.mOptionList.size() < 3) {
                    if (item.mOptionList == null) {
                        item.mOptionList = new ArrayList<>(8);
                    }
                    // Pads up to defaultOptionCount, then marks the first option correct; e.g. an
                    // empty list with count 4 becomes four blank options with the first correct.
                    for (int i = item.mOptionList.size(); i < defaultOptionCount; i++) {
                        item.mOptionList.add(new Option());
                    }
                    item.mOptionList.get(0).setCorrect(true);
                }
                break;
            // 判断题
            case 1:
                //正确错误的选项，只有正确，错误，所以要清理多余数据
                if (item.mOptionList == null) {
                    item.mOptionList = new ArrayList<>(2);
                } else if (item.mOptionList.size() != 2) {
                    item.mOptionList.clear();
                }
                if (item.mOptionList.isEmpty()) {
                    for (int i = 0; i < 2; i++) {
                        item.mOptionList.add(new Option());
                    }
                    item.mOptionList.get(OPTION_JUDGE_CORRECT_INDEX).setContent("正确");
                    item.mOptionList.get(OPTION_JUDGE_CORRECT_INDEX).setCorrect(true);
                    item.mOptionList.get(OPTION_JUDGE_INCORRECT_INDEX).setContent("错误");
                }
                break;
            // 填空题
            case 2:
                if (item.mOptionList == null) {
                    item.mOptionList = new ArrayList<>(20);
                }
                // Fill-in lists are padded up to defaultOptionCount but never trimmed, so extra
                // blanks survive.
                for (int i = item.mOptionList.size(); i < defaultOptionCount; i++) {
                    item.mOptionList.add(new Option());
                }
                break;
            case 3:
            default:
                // Blank and unknown types carry no options.
                item.mOptionList = null;
                break;
        }
    }

    /**
     * A null list is first rebuilt for the type, so a null choice list ends with five options
     * (four defaults plus this one). Types that repair to null get a fresh empty list instead.
     */
    public void addNewOption() {
        if (mOptionList == null) {
            repairItem(this);
        }
        if (mOptionList == null) {
            mOptionList = new ArrayList<>();
        }
        mOptionList.add(new Option());
    }

    /**
     * Sets every option's correct flag to false; returns early when CommonUtil.isEmpty reports the
     * list empty.
     */
    public void clearJudgeCorrect() {
        if (CommonUtil.isEmpty(mOptionList)) {
            return;
        }
        for (Option option : mOptionList) {
            option.setCorrect(false);
        }
    }

    public int getItemType() {
        return mItemType;
    }

    public List<Option> getOptionList() {
        return mOptionList;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    /**
     * Removal with no list or an out-of-range position does nothing.
     */
    public void removeOption(int pos) {
        if (mOptionList == null) {
            return;
        }
        if (pos < 0 || pos >= mOptionList.size()) {
            return;
        }
        mOptionList.remove(pos);
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setOptionList(List<Option> optionList) {
        this.mOptionList = optionList;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

    /**
     * Drops the old options before repairing, so the new type starts from its defaults instead of
     * reshaping the previous list; switching to the same type keeps the options.
     */
    public void switchType(int newType) {
        if (newType == mItemType) {
            return;
        }
        mOptionList = null;
        mItemType = newType;
        repairItem(this);
    }

    /**
     * One answer option: its text (empty string by default) and whether it counts as a correct
     * answer.
     */
    public static class Option implements Serializable {

        private static final long serialVersionUID = 2194372182736222554L;

        private String mContent = "";
        private boolean mCorrect;

        public String getContent() {
            return mContent;
        }

        public boolean isCorrect() {
            return mCorrect;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public void setCorrect(boolean correct) {
            mCorrect = correct;
        }
    }
}
