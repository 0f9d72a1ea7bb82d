/*
 * Binds editable answer-card rows of four question kinds to a RecyclerView through XLBaseAdapter.
 * The constructor maps each kind code to its own layout, getItemType routes an item to that
 * layout, and convert dispatches to a binder for that kind, which first fills the shared header.
 * Choice and fill rows reuse option views inside a container: the container grows when an item has
 * more options, and spare children are hidden otherwise, so recycled rows can show items of any
 * size. Judge rows toggle through this adapter's onClick, which edits the bean and rebinds the
 * whole list.
 */
package net.fenrezo.xuelets.fastwork.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.view.AnswerCardFillOptionView;
import net.fenrezo.xuelets.fastwork.view.AnswerCardSelectOptionView;
import net.fenrezo.xuelets.homework.R;

public class AnswerCardEditAdapter extends XLBaseAdapter<AnswerCardItemBean, XLBaseViewHolder> implements View.OnClickListener {

    /**
     * Kind codes double as view types: the constructor registers one layout per code, and
     * getItemType returns them unchanged.
     */
    public static final int ITEM_TYPE_SELECT = 0;
    public static final int ITEM_TYPE_JUDGE = 1;
    public static final int ITEM_TYPE_FILL = 2;
    public static final int ITEM_TYPE_SUBJECT = 3;
    /**
     * Option bounds for choice rows: at the max count the add-option button is hidden, and at or
     * below the min count every option view gets the needRatio flag set.
     */
    public static final int SELECT_OPTION_DEFAULT_COUNT = 4;
    public static final int SELECT_OPTION_MAX_COUNT = 8;
    public static final int SELECT_OPTION_MIN_COUNT = 3;
    public static final int FILL_MAX_COUNT = 20;
    public static final int FILL_MIN_COUNT = 1;
    public static final int BATCH_MAX_QUESTION_COUNT = 20;
    public static final int TOTAL_MAX_QUESTION_COUNT = 100;

    public AnswerCardEditAdapter(List<AnswerCardItemBean> dataList) {
        super(dataList);
        registerMultiItem(ITEM_TYPE_SELECT, R.layout.hw_item_edit_answer_card_select);
        registerMultiItem(ITEM_TYPE_JUDGE, R.layout.hw_item_edit_answer_card_judge);
        registerMultiItem(ITEM_TYPE_FILL, R.layout.hw_item_edit_answer_card_fill);
        registerMultiItem(ITEM_TYPE_SUBJECT, R.layout.hw_item_edit_answer_card_subject);
    }

    /**
     * Maps a kind code to the Chinese label shown in the header; codes outside the four kinds get
     * no label text.
     */
    public static String getItemDesc(int itemType) {
        switch (itemType) {
            case ITEM_TYPE_SELECT:
                return "选择题";
            case ITEM_TYPE_JUDGE:
                return "判断题";
            case ITEM_TYPE_FILL:
                return "填空题";
            case ITEM_TYPE_SUBJECT:
                return "主观题";
        }
        return "";
    }

    private void convertSelect(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);

        // repairItem runs before the option list is read, so the count and the views bound below
        // reflect the repaired list.
        AnswerCardItemBean.repairItem(item);

        int optionCount = item.getOptionList().size();

        // 选项添加按钮
        if (optionCount >= SELECT_OPTION_MAX_COUNT) { // 最大选项数
            holder.getView(R.id.tv_new_option).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_new_option).setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(holder.getView(R.id.tv_new_option));
            holder.addOnClickListener(R.id.tv_new_option);
        }

        ViewGroup optionContainer = (ViewGroup) holder.getView(R.id.layout_option_container);

        // childCount is taken before any views are added, so the hide loop below only touches
        // spare children left from an earlier bind. Example: 6 children and 4 options adds none,
        // shows 0 to 3 and hides 4 and 5; 2 children and 4 options adds 2 and hides none.
        int childCount = optionContainer.getChildCount();

        for (int i = childCount; i < optionCount; i++) {
            AnswerCardSelectOptionView optionView = new AnswerCardSelectOptionView(holder.itemView.getContext());
            optionView.setAdapter(AnswerCardEditAdapter.this);
            optionContainer.addView(optionView);
        }

        // True when the item has at most 3 options (3 gives true, 4 gives false); the same flag
        // goes to every visible option view.
        boolean needRatio = optionCount <= SELECT_OPTION_MIN_COUNT;

        for (int i = 0; i < optionCount; i++) {
            AnswerCardSelectOptionView optionView = (AnswerCardSelectOptionView) optionContainer.getChildAt(i);
            // Visibility is reset because this child may have been hidden while bound to an item
            // with fewer options.
            optionView.setVisibility(View.VISIBLE);
            optionView.setItemBean(item, i, needRatio);
        }

        for (int i = optionCount; i < childCount; i++) {
            optionContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void convertJudge(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);

        View optionCorrect = holder.getView(R.id.layout_option_correct);
        View optionIncorrect = holder.getView(R.id.layout_option_incorrect);
        // Listeners and tags are set on every bind because a recycled row may now show a different
        // bean, and onClick reads the bean back from the tag.
        optionCorrect.setOnClickListener(this);
        optionCorrect.setTag(item);
        optionIncorrect.setOnClickListener(this);
        optionIncorrect.setTag(item);

        // Options 0 and 1 are read right after this, so the list must hold at least two entries at
        // this point.
        AnswerCardItemBean.repairItem(item);

        optionCorrect.setSelected(item.getOptionList().get(0).isCorrect());
        optionIncorrect.setSelected(item.getOptionList().get(1).isCorrect());
    }

    private void convertFill(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);

        AnswerCardItemBean.repairItem(item);

        int optionCount = item.getOptionList().size();

        // 选项添加按钮
        if (optionCount >= FILL_MAX_COUNT) { // 最大选项数
            holder.getView(R.id.tv_new_option).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_new_option).setVisibility(View.VISIBLE);
            UIUtils.trySetRippleBg(holder.getView(R.id.tv_new_option));
            holder.addOnClickListener(R.id.tv_new_option);
        }

        ViewGroup optionContainer = (ViewGroup) holder.getView(R.id.layout_option_container);

        int childCount = optionContainer.getChildCount();

        // Same grow, show and hide reuse as the choice rows, but with fill option views.
        for (int i = childCount; i < optionCount; i++) {
            AnswerCardFillOptionView optionView = new AnswerCardFillOptionView(holder.itemView.getContext());
            optionView.setAdapter(AnswerCardEditAdapter.this);
            optionContainer.addView(optionView);
        }

        // With the fill limits, the flag is set only for a single blank or none, and the add
        // button disappears at 20 blanks.
        boolean needRatio = (optionCount <= FILL_MIN_COUNT);

        for (int i = 0; i < optionCount; i++) {
            AnswerCardFillOptionView optionView = (AnswerCardFillOptionView) optionContainer.getChildAt(i);
            optionView.setVisibility(View.VISIBLE);
            optionView.setItemBean(item, i, needRatio);
        }

        for (int i = optionCount; i < childCount; i++) {
            optionContainer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    private void convertSubject(XLBaseViewHolder holder, AnswerCardItemBean item) {
        convertHeader(holder, item);
    }

    /**
     * Shared by all four kinds: shows the question number followed by a dot, registers the close
     * and question-type views for child clicks, and shows the kind label.
     */
    private void convertHeader(XLBaseViewHolder holder, AnswerCardItemBean item) {
        holder.setText(R.id.tv_index, item.getQuestionNumber() + ".");
        holder.addOnClickListener(R.id.iv_close);
        holder.addOnClickListener(R.id.layout_ques_type);
        holder.setText(R.id.tv_ques_type_desc, getItemDesc(item.getItemType()));
    }

    @Override
    public void onClick(View v) {
        // Option 0 backs the correct view and option 1 the incorrect view, matching the selected
        // states set in convertJudge; the whole list is refreshed so both views redraw.
        if (v.getId() == R.id.layout_option_correct) {
            AnswerCardItemBean item = (AnswerCardItemBean) v.getTag();
            item.clearJudgeCorrect();
            item.getOptionList().get(0).setCorrect(true);
            notifyDataSetChanged();
        } else if (v.getId() == R.id.layout_option_incorrect) {
            AnswerCardItemBean item = (AnswerCardItemBean) v.getTag();
            item.clearJudgeCorrect();
            item.getOptionList().get(1).setCorrect(true);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, AnswerCardItemBean item) {
        // Codes outside the four kinds match no branch, so nothing is bound for them here.
        switch (item.getItemType()) {
            case ITEM_TYPE_SELECT:
                convertSelect(holder, item);
                break;
            case ITEM_TYPE_JUDGE:
                convertJudge(holder, item);
                break;
            case ITEM_TYPE_FILL:
                convertFill(holder, item);
                break;
            case ITEM_TYPE_SUBJECT:
                convertSubject(holder, item);
                break;
        }
    }

    @Override
    protected int getItemType(AnswerCardItemBean entity) {
        switch (entity.getItemType()) {
            case ITEM_TYPE_SELECT:
            case ITEM_TYPE_JUDGE:
            case ITEM_TYPE_FILL:
            case ITEM_TYPE_SUBJECT:
                return entity.getItemType();
        }
        // Any other code falls back to the subject layout.
        return ITEM_TYPE_SUBJECT;
    }
}
