/*
 * Builds a row of answer options for a question and tracks which ones the user has picked.
 * createOption clears everything and builds either two judge options, a hook and an X with a text
 * label each, or a given number of select options bound to their index. Each option is an
 * XLOptionView wrapped in a clickable container tagged with its position. Taps and selectPos both
 * go through processViewSelect, which updates a sorted set of selected positions and recolours the
 * options. It toggles options in multi-select mode and keeps a single choice otherwise, notifying
 * the listener on each tagged click.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.custom.XLOptionView;
import net.fenrezo.xuelets.homework.R;

/**
 * 横版的选项，容器内容为 [options][text], options是根据外部传入的options是1-n个
 * 文字描述为"正确" "错误" 文字描述部分, 例如AB
 */

public class QuestionHorizontalOptionView extends FlowLayoutV2 implements View.OnClickListener {

    /**
     * Positions of the two judge options: the hook option is built first, so it is child 0, and
     * the X option is child 1.
     */
    public static final int JUDGE_HOOK_POS = 0;

    public static final int JUDGE_X_POS = 1;

    public enum OptionViewType {
        singleSelect, multiSelect, judge
    }

    private IOptionListener mOptionListener;

    private int mColorBlue = getResources().getColor(R.color.blue);

    private int DEFAULT_PADDING = DisplayUtil.dip2px(8f);

    private List<XLOptionView> mOptionViewList = new ArrayList<>();

    //排序方便判断
    private Set<Integer> mUserSelectedList = new TreeSet<>();

    private OptionViewType mOptionViewType = OptionViewType.singleSelect;

    /**
     * Number of select options to build; every createOption call overwrites it, and judge mode
     * never reads it.
     */
    private int mSelectOptionCount = 4;

    /**
     * Holds the option icon size in pixels; setIconSize overwrites its width and height, and it is
     * read when each icon is added, so a new size applies to options built after the change.
     */
    private ViewGroup.LayoutParams mSelectOptionParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    private ViewGroup.LayoutParams mContainerOptionParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

    public QuestionHorizontalOptionView(Context context) {
        super(context);
        init();
    }

    public QuestionHorizontalOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void change2NormalColor(XLOptionView optionView) {
        if (optionView == null) {
            return;
        }

        // The normal and selected looks swap the last two colours: normal passes (blue, white,
        // blue) and selected passes (blue, blue, white).
        optionView.switchColor(mColorBlue, Color.WHITE, mColorBlue);
    }

    private void change2SelectColor(XLOptionView optionView) {
        if (optionView == null) {
            return;
        }

        optionView.switchColor(mColorBlue, mColorBlue, Color.WHITE);
    }

    private void createJudgeOption() {
        View truthView = generateJudgeSingleOption(true);
        View wrongView = generateJudgeSingleOption(false);
        // These tags repeat the values processOptionContainer already set, because the view was
        // cleared first, and tie the two options to the public constants.
        truthView.setTag(R.id.hw_option_select_id, JUDGE_HOOK_POS);
        wrongView.setTag(R.id.hw_option_select_id, JUDGE_X_POS);
    }

    private void createSelectOption(boolean isMultiSelect) {
        for (int i = 0; i < mSelectOptionCount; i++) {
            LinearLayout container = new LinearLayout(getContext());
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setOrientation(LinearLayout.HORIZONTAL);
            XLOptionView optionView = new XLOptionView(getContext());
            optionView.bindData(i);
            optionView.setRoundRect(isMultiSelect);
            mOptionViewList.add(optionView);
            container.addView(optionView, mSelectOptionParams);
            container.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
            processOptionContainer(container);
        }
    }

    private XLOptionView findOptionView(View view) {
        if (!(view instanceof ViewGroup)) {
            return null;
        }

        ViewGroup group = (ViewGroup) view;

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            if (childAt instanceof XLOptionView) {
                return (XLOptionView) childAt;
            }
        }

        return null;
    }

    private LinearLayout generateJudgeSingleOption(boolean isTruth) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);
        XLOptionView optionView = new XLOptionView(getContext());
        optionView.bindData(isTruth);
        mOptionViewList.add(optionView);
        container.addView(optionView, mSelectOptionParams);
        TextView tvHint = new TextView(getContext());
        tvHint.setText(isTruth ? "正确" : "错误");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtil.dip2px(12);
        container.addView(tvHint, layoutParams);
        container.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        processOptionContainer(container);

        return container;
    }

    private void init() {
        setChildSpacing(DisplayUtil.dip2px(16f));
        // Given in dp and converted by setIconSize; this works in the constructor because the
        // field initialisers have already created the params object.
        setIconSize(35);
    }

    private void processOptionContainer(ViewGroup container) {
        // The ripple is only added if the view is enabled when the options are built; enabling it
        // later does not add one.
        if (isEnabled()) {
            UIUtils.trySetRippleBg(container);
        }
        // Tags the container with the child count before adding it, so the tag equals its child
        // index: with four options the tags are 0, 1, 2 and 3.
        container.setTag(R.id.hw_option_select_id, getChildCount());
        container.setOnClickListener(this);
        addView(container, mContainerOptionParams);
    }

    private void processViewSelect(View view) {
        Object tag = view.getTag(R.id.hw_option_select_id);
        if (tag == null) {
            return;
        }
        // The listener runs before the selection changes, so it sees the old set, and it also runs
        // when a single-select tap on the already chosen option changes nothing.
        if (mOptionListener != null) {
            mOptionListener.onOptionSelectChanged();
        }

        int position = (Integer) tag;
        XLOptionView optionView = findOptionView(view);
        if (mOptionViewType == OptionViewType.multiSelect) {
            if (mUserSelectedList.contains(position)) {
                mUserSelectedList.remove(position);
                change2NormalColor(optionView);
            } else {
                mUserSelectedList.add(position);
                change2SelectColor(optionView);
            }
        } else {
            if (mUserSelectedList.contains(position)) {
                return;
            }

            mUserSelectedList.clear();
            mUserSelectedList.add(position);

            // Identity comparison picks out the tapped option; every other option is reset, which
            // clears the previous choice.
            for (XLOptionView optionTemp : mOptionViewList) {
                if (optionTemp == optionView) {
                    change2SelectColor(optionTemp);
                } else {
                    change2NormalColor(optionTemp);
                }
            }
        }
    }

    public void createOption(OptionViewType optionViewType) {
        createOption(optionViewType, 4);
    }

    /**
     * Clears the views, the option list and the selection before rebuilding. Judge mode ignores selectOptionCount
     * and always builds two options.
     */
    public void createOption(OptionViewType optionViewType, int selectOptionCount) {
        removeAllViews();
        mOptionViewList.clear();
        mUserSelectedList.clear();
        mOptionViewType = optionViewType;
        mSelectOptionCount = selectOptionCount;
        switch (optionViewType) {
            case judge:
                createJudgeOption();
                break;
            case multiSelect:
                createSelectOption(true);
                break;
            case singleSelect:
            default:
                createSelectOption(false);
                break;
        }
    }

    /**
     * The set is a TreeSet, so this returns the smallest selected position: selecting 3 and then 1
     * in multi-select mode returns 1, and -1 means nothing is selected.
     */
    public int getUserFirstSelect() {
        if (mUserSelectedList.isEmpty()) {
            return -1;
        }

        return mUserSelectedList.iterator().next();
    }

    public Set<Integer> getUserSelect() {
        // Returns the set itself, so any change a caller makes to it changes this view's selection
        // without recolouring an option.
        return mUserSelectedList;
    }

    public boolean isSelectEmpty() {
        return mUserSelectedList.isEmpty();
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        processViewSelect(v);
    }

    public void selectPos(int pos) {
        List<Integer> posList = new ArrayList<>(1);
        posList.add(pos);
        selectPos(posList);
    }

    /**
     * Selects options by position as if they were tapped, but skips the enabled check and notifies
     * the listener for each match. In multi-select mode an already selected position is toggled
     * off, and in single-select mode the last match in child order wins. The scan stops once it
     * has as many matches as the list has entries: for [2, 0] over four options it matches child
     * 0, then child 2, and breaks.
     */
    public void selectPos(List<Integer> posList) {
        if (CommonUtil.isEmpty(posList)) {
            return;
        }
        int size = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object tag = getChildAt(i).getTag(R.id.hw_option_select_id);
            if (tag != null) {
                int position = (Integer) tag;
                if (posList.contains(position)) {
                    processViewSelect(view);
                    size++;
                }
                if (size >= posList.size()) {
                    break;
                }
            }
        }
    }

    public void setIconSize(int size) {
        size = DisplayUtil.dip2px(size);
        mSelectOptionParams.width = size;
        mSelectOptionParams.height = size;
    }

    public void setOptionListener(IOptionListener optionListener) {
        mOptionListener = optionListener;
    }

    public interface IOptionListener {

        void onOptionSelectChanged();

    }
}
