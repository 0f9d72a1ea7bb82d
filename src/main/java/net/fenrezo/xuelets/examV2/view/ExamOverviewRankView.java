/*
 * Shows a card listing ranked students, or a placeholder text when there is nothing to list.
 * setData switches between the placeholder and the RecyclerView and hands a non-empty list to
 * RankAdapter. RankAdapter binds each row, showing a medal image for the first three rows and a
 * numeric rank for the rest. Both constructors run initView, which must happen before setData
 * because setData uses the views that initView looks up.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.examV2.model.RE_ExamStudentRank;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewRankView extends RelativeLayout {

    private RecyclerView mRvRank;
    private RankAdapter mRankAdapter;
    private TextView mTvEmpty;

    public ExamOverviewRankView(Context context) {
        super(context);
        initView();
    }

    public ExamOverviewRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The third argument attaches the inflated layout to this view, so the findViewById calls
     * below search the inflated children.
     */
    private void initView() {
        RelativeLayout.inflate(getContext(), R.layout.hw_view_exam_overview_rank, this);
        setBackgroundResource(R.drawable.hw_round_square_ffffff_5);

        mRvRank = findViewById(R.id.rv_overview_rank);
        mRankAdapter = new RankAdapter();

        // The divider colour is ARGB with alpha 0x80, so it is drawn about half transparent over a
        // half-dip line.
        RecyclerView.ItemDecoration decoration = new DividerDecoration.Builder(getContext()).setColor(0x80b5b7bc)
                .setHeight(DisplayUtil.dip2px(0.5f))
                .build();
        mRvRank.addItemDecoration(decoration);
        mRvRank.setAdapter(mRankAdapter);
        // Turning off nested scrolling keeps the list from taking part in nested scrolling with an
        // enclosing scrolling parent.
        mRvRank.setNestedScrollingEnabled(false);
        mTvEmpty = (TextView) findViewById(R.id.tv_exam_empty);
    }

    /**
     * On an empty list the adapter is not cleared, so rows bound earlier stay in it but are hidden
     * along with the RecyclerView.
     */
    public void setData(@NonNull List<RE_ExamStudentRank.WrapperBean> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            mTvEmpty.setVisibility(VISIBLE);
            mRvRank.setVisibility(GONE);
        } else {
            mTvEmpty.setVisibility(GONE);
            mRvRank.setVisibility(VISIBLE);
            mRankAdapter.clearAndAddAll(dataList);
        }
    }

    private static class RankAdapter extends XLBaseAdapter<RE_ExamStudentRank.WrapperBean, XLBaseViewHolder> {

        public RankAdapter() {
            super(R.layout.hw_item_exam_overview_rank);
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder holder, final RE_ExamStudentRank.WrapperBean item) {
            // The rank comes from the item's position in the adapter data. indexOf returns the
            // first equal element, so duplicate entries share the first one's rank. For example,
            // index 0 shows the rank_1 medal, and index 4 shows the text "5".
            int index = getData().indexOf(item);
            if (index < 3) {
                holder.setVisibility(R.id.tv_overview_ranking_number, View.GONE);
                holder.setVisibility(R.id.iv_overview_ranking_level, View.VISIBLE);
                if (index == 0) {
                    holder.setImageResource(R.id.iv_overview_ranking_level, R.mipmap.hw_ic_exam_rank_1);
                } else if (index == 1) {
                    holder.setImageResource(R.id.iv_overview_ranking_level, R.mipmap.hw_ic_exam_rank_2);
                } else {
                    holder.setImageResource(R.id.iv_overview_ranking_level, R.mipmap.hw_ic_exam_rank_3);
                }
            } else {
                holder.setVisibility(R.id.iv_overview_ranking_level, View.GONE);
                holder.setVisibility(R.id.tv_overview_ranking_number, View.VISIBLE);
                // The expression is evaluated left to right: the int addition happens first and
                // the string conversion second, so index 4 becomes "5" rather than "41".
                holder.setText(R.id.tv_overview_ranking_number, index + 1 + "");
            }

            holder.bindImage(R.id.iv_overview_ranking_header, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

            holder.setText(R.id.tv_overview_ranking_name, item.name);
            // School and class are joined by a middle dot. String.format writes a null field as
            // the text "null".
            holder.setText(R.id.tv_overview_ranking_school_class, String.format("%s · %s", item.schoolName, item.className));
            // The score passes through StringUtil.clearDotEndZero before the 分 suffix is appended.
            holder.setText(R.id.tv_overview_ranking_score, StringUtil.clearDotEndZero(item.score) + "分");
        }
    }
}
