/*
 * Shows a vertical list of label/value rows, each with a repeating-image bar, for the rank part of
 * an exam score analysis. The constructor inflates the container once, and bindData maps each Data
 * entry onto a row, reusing existing children through the ItemHolder kept in their tag and
 * inflating more only when the list grows. One shared ValueAnimator then grows every visible bar
 * from 0, and each bar stops at its own progress.
 */
package net.fenrezo.xuelets.exam.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.RepeatImageProgressBar;
import net.fenrezo.xuelets.homework.R;

/**
 * 考试成绩分析中 排名 每条记录
 * 目前样式（名字 值、进度条）
 */
public class RankDistributionView extends RelativeLayout {
    private ViewGroup mItemContainer;
    /**
     * Animator from the last bindData call, kept so a new bind can cancel it.
     */
    private Animator mAnimator;

    public RankDistributionView(Context context) {
        this(context, null);
    }

    public RankDistributionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankDistributionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_rank_distribution, this);

        mItemContainer = (ViewGroup) findViewById(R.id.ll_rankDistribution_itemContainer);
    }

    public void bindData(List<Data> models) {
        // Cancelled first because the old update listener holds the previous holder list and would
        // keep setting progress on rows being rebound.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;

        // viewSize grows as rows are created below, so the hide loop afterwards only touches rows
        // that exist but have no data now.
        int viewSize = mItemContainer.getChildCount();
        int dataSize = CommonUtil.getSize(models);

        int maxRank = 0;
        List<ItemHolder> animatorHolders = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            ItemHolder holder;
            if (i >= viewSize) {
                holder = ItemHolder.create(mItemContainer);
                viewSize++;
            } else {
                View itemView = mItemContainer.getChildAt(i);
                // Rows made by ItemHolder.create carry their holder as tag; any other child gets a
                // holder built here, which also sets the tag for next time.
                if (itemView.getTag() instanceof ItemHolder) {
                    holder = (ItemHolder) itemView.getTag();
                } else {
                    holder = new ItemHolder(itemView);
                }
            }
            holder.rootView.setVisibility(VISIBLE);
            Data model = models.get(i);
            holder.bindData(model.label, model.content, model.progress);
            animatorHolders.add(holder);
            maxRank = Math.max(maxRank, model.progress);
        }
        // 隐藏多余的部分
        for (int i = dataSize; i < viewSize; i++) {
            View itemView = mItemContainer.getChildAt(i);
            itemView.setVisibility(GONE);
        }

        // No animation when every progress is zero or less, since those bars are INVISIBLE and
        // setProgress skips them. Example: progresses 3 and 7 give maxRank 7, the animator runs
        // 0..7 over 500 ms, and the first bar stops at 3 because setProgress uses min(value, 3).
        if (maxRank > 0 && !animatorHolders.isEmpty()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, maxRank);
            animator.setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    for (ItemHolder holder : animatorHolders) {
                        holder.setProgress(value);
                    }
                }
            });
            animator.start();
            mAnimator = animator;
        }
    }

    public static class Data {
        public final CharSequence label;
        public final CharSequence content;
        // 不能有负值
        public final int progress;

        public Data(CharSequence label, CharSequence content, int progress) {
            this.label = label;
            this.content = content;
            this.progress = progress;
        }
    }

    /**
     * Caches the views of one row and its target progress; the instance sits in the row view's tag
     * so later binds find it again.
     */
    public static class ItemHolder {
        private final View rootView;
        private final TextView tvLabel;
        private final TextView tvContent;
        private final RepeatImageProgressBar mProgressBar;
        /**
         * Ceiling for this row while the shared animation value climbs.
         */
        private int mProgress;

        static ItemHolder create(ViewGroup parentView) {
            View view = LayoutInflater.from(parentView.getContext()).inflate(R.layout.view_rank_distribution_item, parentView, false);
            ItemHolder holder = new ItemHolder(view);
            parentView.addView(holder.rootView);
            return holder;
        }

        ItemHolder(View view) {
            rootView = view;
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            mProgressBar = (RepeatImageProgressBar) view.findViewById(R.id.repeat_image_progress);

            view.setTag(this);
        }

        void bindData(CharSequence name, CharSequence value, int progress) {
            tvLabel.setText(name);
            tvContent.setText(value);

            mProgress = progress;

            // A non-positive value hides the bar with INVISIBLE, which keeps its layout space.
            if (progress <= 0) {
                mProgressBar.setVisibility(INVISIBLE);
            } else {
                mProgressBar.setVisibility(VISIBLE);
            }
        }

        /**
         * Called on each animation frame with the shared value; never sets the bar above this
         * row's own progress.
         */
        public void setProgress(int progress) {
            if (mProgressBar.getVisibility() == VISIBLE) {
                mProgressBar.setMaxItemCount(Math.min(progress, mProgress));
            }
        }
    }
}
