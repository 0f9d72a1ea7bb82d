/*
 * Shows a book's units as expandable rows, each holding its own nested list of topics. A unit
 * counts as unlocked when the VIP flag is set or when it sits first in the data. The outer convert
 * works out that rule from mIsVip and the item's index. Only for open units does it build a fresh
 * TopicAdapter that carries the same two values, so topic rows and topic clicks follow the same
 * lock rule. setVip changes the flag and redraws every row, which rebuilds the nested adapters.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.ImproveBasicExcessiveActivity;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.ImproveBasicTopicDTO;

public class ImproveBasicChapterAdapter extends XLBaseAdapter<ImproveBasicBookDTO.BookUnitBean.UnitsBean, XLBaseViewHolder> {
    /**
     * Read only at bind time and copied by value into each TopicAdapter, so a change reaches topic
     * lists only through the full redraw that setVip triggers.
     */
    private boolean mIsVip;

    public ImproveBasicChapterAdapter() {
        super(R.layout.item_improve_basic_chapter);
    }


    public void setVip(boolean vip) {
        mIsVip = vip;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, final ImproveBasicBookDTO.BookUnitBean.UnitsBean item) {
        //Chapter name
        holder.setVisibility(R.id.tv_improve_basic_chapter_name, TextUtils.isEmpty(item.chapterName) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_improve_basic_chapter_name, item.chapterName);
        //unit name
        TextView tvUnit = holder.getView(R.id.tv_improve_basic_chapter_unit_name);
        // The position comes from searching the data list, not from the holder. indexOf returns
        // the first equal entry, so the lock rule depends on how UnitsBean defines equals. An item
        // not found gives -1, which counts as locked.
        final int unitPos = getData().indexOf(item);
        // Unlocked units (VIP, or the first unit) get the plain name. Locked units get the VIP
        // icon prefix.
        if (mIsVip || unitPos == 0) {
            tvUnit.setText(item.unitName);
        } else {
            tvUnit.setText(HtmlUtil.attachPrefixImageSpan(item.unitName, tvUnit.getContext(), R.mipmap.lr_ic_improve_basic_chapter_vip));
        }
        // Registers the unit header as a child-click target; whoever sets this adapter's child
        // click listener decides what a header tap does.
        holder.addOnClickListener(R.id.ll_improve_basic_chapter_unit);
        UIUtils.trySetRippleBg(holder.getView(R.id.ll_improve_basic_chapter_unit));
        // Collapsed units hide the nested list, show the down arrow and build no topic adapter at
        // all.
        if (!CommonUtil.isOne(item.defOpen)) {
            holder.setVisibility(R.id.rv_improve_basic_chapter_unit, View.GONE);
            holder.setImageResource(R.id.iv_improve_basic_chapter_arrow, R.mipmap.lr_ic_gray_down_double_arrow);
        } else {
            RecyclerView rvTopic = holder.getView(R.id.rv_improve_basic_chapter_unit);
            // A new adapter is created on every bind. A recycled holder therefore drops its
            // previous topic adapter and click listener, and the new ones capture this unit's
            // unlock inputs.
            final TopicAdapter topicAdapter = new TopicAdapter(mIsVip, unitPos);
            rvTopic.setLayoutManager(new LinearLayoutManager(rvTopic.getContext()));
            rvTopic.setAdapter(topicAdapter);
            topicAdapter.clearAndAddAll(item.topicList);

            topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // unitPos and item are captured when the row is bound, so the click uses the
                    // same unlock test as the header text. Locked units show a toast instead of
                    // opening the topic screen.
                    if (mIsVip || unitPos == 0) {
                        ImproveBasicTopicDTO dto = topicAdapter.getItem(position);
                        ImproveBasicExcessiveActivity.start(mContext, dto.bookId, dto.topicId, dto.unitId, item.unitName);
                    } else {
                        ToastUtil.xToast("该课程还未订购");
                    }
                }
            });
            holder.setImageResource(R.id.iv_improve_basic_chapter_arrow, R.mipmap.lr_ic_gray_up_double_arrow);
            // An open unit whose topic list is empty keeps the up arrow but hides the nested list.
            if (CommonUtil.isEmpty(item.topicList)) {
                holder.setVisibility(R.id.rv_improve_basic_chapter_unit, View.GONE);
            } else {
                holder.setVisibility(R.id.rv_improve_basic_chapter_unit, View.VISIBLE);
            }
        }
    }


    /**
     * Draws one topic row's count, progress bar and medal or lock icon, using the parent unit's
     * VIP flag and position fixed at construction.
     */
    public static class TopicAdapter extends XLBaseAdapter<ImproveBasicTopicDTO, XLBaseViewHolder> {

        private final boolean mIsVip;
        private final int mUnitPos;

        public TopicAdapter(boolean vip, int unitPos) {
            super(R.layout.item_improve_basic_chapter_topic);
            this.mIsVip = vip;
            this.mUnitPos = unitPos;
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder holder, ImproveBasicTopicDTO item) {
            holder.setText(R.id.tv_improve_basic_topic_name, item.topicName);
            //数字
            TextView tvNum = holder.getView(R.id.tv_improve_basic_topic_num);
            //进度条
            ProgressBar pb = holder.getView(R.id.pb_improve_basic_topic_progress);
            //奖杯icon
            ImageView ivIcon = holder.getView(R.id.iv_improve_basic_topic_icon);
            // Reset to visible first, because a recycled row may have hidden the icon in the
            // unknown-rank branch below.
            ivIcon.setVisibility(View.VISIBLE);
            if (mIsVip || mUnitPos == 0) {
                tvNum.setVisibility(View.VISIBLE);
                if (item.groupNum != 0) {
                    // The float cast avoids integer division, and the zero check above prevents
                    // dividing by zero. For example, achieveNum 3 and groupNum 8 give 0.375 × 100
                    // = 37.5, which truncates to 37.
                    pb.setProgress((int) ((item.achieveNum / (float) item.groupNum) * 100));
                } else {
                    pb.setProgress(0);
                }
                tvNum.setText(String.format("%d/%d", item.achieveNum, item.groupNum));
                pb.setVisibility(View.VISIBLE);
                // Ranks 0 to 3 each pick a medal. Rank 3 also replaces the count with a fixed
                // label and hides the bar. Any other rank hides the icon, count and bar.
                if (item.currentRank == 0) {
                    holder.setImageResource(R.id.iv_improve_basic_topic_icon, R.mipmap.lr_ic_copper_medal);
                } else if (item.currentRank == 1) {
                    holder.setImageResource(R.id.iv_improve_basic_topic_icon, R.mipmap.lr_ic_silver_medal);
                } else if (item.currentRank == 2) {
                    holder.setImageResource(R.id.iv_improve_basic_topic_icon, R.mipmap.lr_ic_gold_medal_small);
                } else if (item.currentRank == 3) {
                    holder.setImageResource(R.id.iv_improve_basic_topic_icon, R.mipmap.lr_ic_gold_best);
                    tvNum.setText("最强王者");
                    pb.setVisibility(View.GONE);
                } else {
                    ivIcon.setVisibility(View.GONE);
                    tvNum.setVisibility(View.GONE);
                    pb.setVisibility(View.GONE);
                }
            } else {
                // Locked rows show only the lock icon, which stays visible from the reset above.
                tvNum.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                holder.setImageResource(R.id.iv_improve_basic_topic_icon, R.mipmap.lr_improve_basic_lock);
            }
        }
    }

}
