/*
 * A collapsible answer card that shows exam questions in a six-column grid, grouped under section
 * headers. bindData flattens the groups into one list, putting a full-width header row before each
 * group's questions. The arrow icon toggles the card, and the card opens and closes by animating
 * the grid's height between zero and a fixed dimension. Each time the card opens, it pulls the
 * latest answer state from the callback so that selected questions are highlighted. Tapping a
 * question reports its index among question rows only, with headers skipped, and then closes the
 * card.
 */
package net.fenrezo.xuelets.examV2.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.xuelets.examV2.model.RE_ExamAnswerDetail;
import net.fenrezo.xuelets.homework.R;

public class GroupAnswerCardLayout extends LinearLayout implements View.OnClickListener {
    RecyclerView mRecyclerView;
    private ValueAnimator mShowAnim;
    /**
     * Holds the target state of the card and is set before the animation starts, so the arrow icon
     * and the show/hide guards read the state the card is heading to.
     */
    private boolean mIsCardShowing;
    private ImageView mIvAnimTrigger;
    private IAnswerCardCallback mCallback;
    private GroupAnswerCardLayoutAdapter mAdapter;

    public interface IAnswerCardCallback {
        void onAnswerItemClick(int smallQuestionPosition);

        HashMap<String, QuestionState.OptionStateEnum> getAnswerState();
    }

    public GroupAnswerCardLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GroupAnswerCardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupAnswerCardLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.setOrientation(VERTICAL);

        LayoutInflater.from(context)
                .inflate(R.layout.hw_layout_exam_group_answer_card, this);
        // Six columns: the span lookup below gives a header row all six, so each group of
        // questions begins on a fresh row.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_answerCard);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new GroupAnswerCardLayoutAdapter();
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                RE_ExamAnswerDetail.QuestionItemDTO item = mAdapter.getItem(position);
                // A null item falls back to a single cell.
                if (item == null) {
                    return 1;
                }

                if (item.customHeaderFlag == GroupAnswerCardLayoutAdapter.TYPE_HEADER) {
                    return 6;
                } else {
                    return 1;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 和item的viewType一致则可以点击
                RE_ExamAnswerDetail.QuestionItemDTO item = (RE_ExamAnswerDetail.QuestionItemDTO) adapter.getItem(position);
                // Header rows are ignored. Tapping a question notifies the callback with its
                // question-only index and then toggles the card, which closes it because it is
                // open when tapped.
                if (item != null && item.customHeaderFlag != GroupAnswerCardLayoutAdapter.TYPE_HEADER && mCallback != null) {
                    mCallback.onAnswerItemClick(getSmallQuestionPosition(position));
                    switchAnim();
                }
            }
        });

        mIvAnimTrigger = (ImageView) findViewById(R.id.iv_question_answerAnimTrigger);
        mIvAnimTrigger.setOnClickListener(this);
        // Tapping the layout itself, outside the child views, reaches onClick as `this` and closes
        // the card.
        setOnClickListener(this);

        initCardView();
    }

    /**
     * Counts question rows from 0 up to and including position, then subtracts one, giving the
     * index among questions only. For rows [header, Q, Q, header, Q], position 4 counts rows 1, 2
     * and 4, so it returns 2. It returns -1 if no question row is at or before position.
     */
    private int getSmallQuestionPosition(int position) {
        int targetIndex = -1;
        for (int i = 0; i <= position; i++) {
            int itemViewType = mAdapter.getItemViewType(i);
            if (itemViewType == GroupAnswerCardLayoutAdapter.TYPE_ITEM) {
                targetIndex++;
            }
        }

        return targetIndex;
    }

    private void initCardView() {
        int start = 0;
        int end = getResources().getDimensionPixelSize(R.dimen.exam_question_card_height);
        // The same animator is reused in both directions: start grows the grid from 0 to the card
        // height over 400 ms, and reverse shrinks it back.
        ValueAnimator anim = AnimUtil.generateHeightAnimator(mRecyclerView, start, end, 400);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // mIsCardShowing is already set to the target state when this runs, so the icon
                // reflects where the card is going, not where it came from.
                if (mIsCardShowing) {
                    mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_down);
                } else {
                    mIvAnimTrigger.setImageResource(R.mipmap.hw_square_arrow_up);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mShowAnim = anim;
        // The card starts collapsed, which is what the guards in show and hide depend on.
        mIsCardShowing = false;
    }

    private void triggerAnimation(boolean isShow) {
        ValueAnimator showAnim = mShowAnim;
        // Returns before touching state when there is no animator, so mIsCardShowing stays
        // unchanged.
        if (showAnim == null) {
            return;
        }

        mIsCardShowing = isShow;
        if (isShow) {
            IAnswerCardCallback callback = mCallback;
            if (callback != null) {
                // Answer state is refreshed only when opening and only when a callback is set; the
                // whole grid is then rebound so the highlights match.
                mAdapter.refreshAnswerState(callback.getAnswerState());
                mAdapter.notifyDataSetChanged();
            }

            showAnim.start();
        } else {
            showAnim.reverse();
        }
    }

    public void bindData(List<RE_ExamAnswerDetail.ExamAnswerDetailDTO> items) {
        // A null or empty list clears the card instead of leaving the previous questions shown.
        if (CommonUtil.isEmpty(items)) {
            mAdapter.clear();
            return;
        }

        ArrayList<RE_ExamAnswerDetail.QuestionItemDTO> newItemList = new ArrayList<>();
        for (RE_ExamAnswerDetail.ExamAnswerDetailDTO item : items) {
            // The synthetic header takes the group's sort, type and description and is marked with
            // TYPE_HEADER. That flag is the only thing that separates it from a real question,
            // both for span size and for view type.
            RE_ExamAnswerDetail.QuestionItemDTO headerItem = new RE_ExamAnswerDetail.QuestionItemDTO();
            headerItem.sort = item.sort;
            headerItem.itemType = item.itemType;
            headerItem.customHeaderDesc = item.itemDesc;
            headerItem.customHeaderFlag = GroupAnswerCardLayoutAdapter.TYPE_HEADER;
            newItemList.add(headerItem);

            newItemList.addAll(item.items);
        }

        mAdapter.clearAndAddAll(newItemList);
    }

    /**
     * Does nothing when the card is already collapsed, so reverse is never run on a closed card.
     */
    public void hide() {
        if (!mIsCardShowing) {
            return;
        }

        triggerAnimation(false);
    }

    public boolean isCardShowing() {
        return mIsCardShowing;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_question_answerAnimTrigger) {
            switchAnim();
        } else {
            // Clicks from any other view that routes here are ignored; only a click on the layout
            // itself closes the card.
            if (v == this) {
                hide();
            }
        }
    }

    public void setCallback(IAnswerCardCallback callback) {
        mCallback = callback;
    }

    /**
     * Does nothing when the card is already open. Otherwise it hides the soft keyboard before
     * expanding.
     */
    public void show() {
        if (mIsCardShowing) {
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);
        triggerAnimation(true);
    }

    /**
     * Unlike show and hide, this has no guard: it always flips the state and plays the matching
     * direction.
     */
    public void switchAnim() {
        triggerAnimation(!mIsCardShowing);
    }

    public static class GroupAnswerCardLayoutAdapter extends XLBaseAdapter<RE_ExamAnswerDetail.QuestionItemDTO, XLBaseViewHolder> {

        public static final int TYPE_HEADER = 1;
        public static final int TYPE_ITEM = 2;

        /**
         * Maps a question id to its option state. It is null until the card is first opened with a
         * callback set, and while null no question is highlighted.
         */
        HashMap<String, QuestionState.OptionStateEnum> mAnswerStateMap;

        public GroupAnswerCardLayoutAdapter() {
            registerMultiItem(TYPE_HEADER, R.layout.hw_item_exam_group_answer_card_header);
            registerMultiItem(TYPE_ITEM, R.layout.hw_item_exam_group_answer_card);
        }

        @Override
        protected int getItemType(RE_ExamAnswerDetail.QuestionItemDTO item) {
            // View type comes only from customHeaderFlag. Any value other than TYPE_HEADER,
            // including an unset flag on a real question, is treated as a question row.
            if (item.customHeaderFlag == TYPE_HEADER) {
                return TYPE_HEADER;
            }

            return TYPE_ITEM;
        }

        public void refreshAnswerState(HashMap<String, QuestionState.OptionStateEnum> state) {
            mAnswerStateMap = state;
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder viewHolder, RE_ExamAnswerDetail.QuestionItemDTO item) {
            int itemViewType = getItemType(item);
            if (itemViewType == TYPE_HEADER) {
                // A header shows its sort as a Chinese numeral, through
                // numberToChineseIgnoreOneTen, followed by the group description.
                viewHolder.setText(R.id.tv_answerCard_title, String.format("%s、%s", NumberUtils.numberToChineseIgnoreOneTen(item.sort), item.customHeaderDesc));
            } else {
                TextView solidIv = viewHolder.getView(R.id.tv_answerCard_sort);

                solidIv.setText(String.valueOf(item.sort));
                // Only the Selected state highlights a question, with a blue hexagon and white
                // number. Any other state, or a missing entry, shows the transparent hexagon and a
                // blue number.
                if (mAnswerStateMap != null && mAnswerStateMap.get(item.qId) == QuestionState.OptionStateEnum.Selected) {
                    viewHolder.setImageResource(R.id.iv_answerCard_sixBorder, R.mipmap.ic_six_bordor_blue);
                    solidIv.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    viewHolder.setImageResource(R.id.iv_answerCard_sixBorder, R.mipmap.ic_six_bordor_transparent);
                    solidIv.setTextColor(Color.parseColor("#228AFF"));
                }
                // Registers the hexagon image as the child-click target, which is what feeds
                // onItemChildClick in the layout.
                viewHolder.addOnClickListener(R.id.iv_answerCard_sixBorder);
            }
        }
    }
}
