/*
 * Renders a mixed list of learn-score rows in a RecyclerView. Each LearnScoreVO's type field picks
 * one of three registered layouts: a time-range title row (1), a row of student scores (2) or a
 * row of group scores (3). convert dispatches on the view type to a per-type binder, which casts
 * the item to the matching subclass, so an item's type must agree with its class or the cast
 * fails. Student and group rows each show up to two score cells side by side, filled through small
 * holder classes that look up a cell's child views and copy one score record into them.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.view.LearnScoreTimeView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.GroupLearnScoreVO;
import net.fenrezo.xuelets.ui.model.LearnScoreVO;
import net.fenrezo.xuelets.ui.model.StudentLearnScoreVO;
import net.fenrezo.xuelets.ui.model.TitleLearnScoreVO;
import net.fenrezo.xuelets.ui.model.re.RE_ClassLearnScoreList;

public class LearnScoreAdapter extends XLBaseAdapter<LearnScoreVO, XLBaseViewHolder> {

    /**
     * These type numbers must match the values held in LearnScoreVO.type, because getItemType
     * returns that field unchanged; note that 3 is the group layout and 2 the student layout.
     */
    public LearnScoreAdapter() {
        registerMultiItem(1, R.layout.item_time_title_learn_score);
        registerMultiItem(3, R.layout.item_multi_group_learn_score);
        registerMultiItem(2, R.layout.item_multi_student_learn_score);
    }

    @Override
    protected int getItemType(LearnScoreVO entity) {
        return entity.type;
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, LearnScoreVO item) {
        // Unknown type values fall to default and leave the row unbound.
        switch (viewHolder.getItemViewType()) {
            case 1:
                convertDateTimeItem(viewHolder, item);
                break;

            case 2:
                convertStudentItem(viewHolder, item);
                break;

            case 3:
                convertGroupItem(viewHolder, item);
                break;

            default:
                break;

        }
    }

    /**
     * Binds a group row. The first two entries of scoreList fill the left and right cells, and any
     * further entries are not shown; for example, a list of three groups shows entries 0 and 1,
     * and a list of one shows only the left cell with the right one hidden.
     */
    private void convertGroupItem(XLBaseViewHolder holder, LearnScoreVO item) {
        // New holders are built on each bind, so every child view is looked up again with
        // findViewById rather than kept on the recycled view holder.
        GroupDetailHolder leftHolder = new GroupDetailHolder(holder.getView(R.id.group_info_left));
        GroupDetailHolder rightHolder = new GroupDetailHolder(holder.getView(R.id.group_info_right));

        GroupLearnScoreVO controlVO = (GroupLearnScoreVO) item;

        // Every branch sets both cells' visibility, because a recycled row may still carry the
        // state of the item bound before it.
        if (CommonUtil.isEmpty(controlVO.scoreList)) {
            leftHolder.view.setVisibility(View.GONE);
            rightHolder.view.setVisibility(View.GONE);
        } else if (controlVO.scoreList.size() == 1) {
            leftHolder.view.setVisibility(View.VISIBLE);
            rightHolder.view.setVisibility(View.GONE);
            leftHolder.bindData(controlVO.scoreList.get(0));
        } else {
            leftHolder.view.setVisibility(View.VISIBLE);
            rightHolder.view.setVisibility(View.VISIBLE);

            leftHolder.bindData(controlVO.scoreList.get(0));
            rightHolder.bindData(controlVO.scoreList.get(1));
        }
        holder.setVisibility(R.id.item_learn_score_title, controlVO.showTitle ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_title_learn_score_container, controlVO.title);
        holder.setVisibility(R.id.tv_name_group_learn_score, controlVO.showGroupName ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_name_group_learn_score, controlVO.groupName);

        // The top divider appears only together with the title, and only when hideTopDivider is
        // false; with showTitle false it stays hidden whatever hideTopDivider says.
        holder.setVisibility(R.id.divider_score_container, controlVO.showTitle && !controlVO.hideTopDivider ? View.VISIBLE : View.GONE);

        // isLast picks the bottom background shape, so the last row of a block draws differently
        // from the rows above it.
        if (controlVO.isLast) {
            holder.setBackgroundRes(R.id.learn_score_root_view, R.drawable.shape_learn_group_bottom_bg);
        } else {
            holder.setBackgroundRes(R.id.learn_score_root_view, R.drawable.shape_learn_group_bg);
        }
        // Taps on either cell are registered as child clicks, so they reach the adapter's
        // item-child click listener with the cell's id rather than a plain row click.
        holder.addOnClickListener(R.id.group_info_left)
                .addOnClickListener(R.id.group_info_right);
    }

    /**
     * Same two-cell layout and rules as the group row, but the cells also show an avatar, and
     * there is no group-name line.
     */
    private void convertStudentItem(XLBaseViewHolder holder, LearnScoreVO item) {
        StudentDetailHolder leftHolder = new StudentDetailHolder(holder.getView(R.id.student_info_left));
        StudentDetailHolder rightHolder = new StudentDetailHolder(holder.getView(R.id.student_info_right));

        StudentLearnScoreVO controlVO = (StudentLearnScoreVO) item;
        if (CommonUtil.isEmpty(controlVO.scoreList)) {
            leftHolder.view.setVisibility(View.GONE);
            rightHolder.view.setVisibility(View.GONE);
        } else if (controlVO.scoreList.size() == 1) {
            leftHolder.view.setVisibility(View.VISIBLE);
            rightHolder.view.setVisibility(View.GONE);
            leftHolder.bindData(controlVO.scoreList.get(0));
        } else {
            leftHolder.view.setVisibility(View.VISIBLE);
            rightHolder.view.setVisibility(View.VISIBLE);

            leftHolder.bindData(controlVO.scoreList.get(0));
            rightHolder.bindData(controlVO.scoreList.get(1));
        }
        holder.setVisibility(R.id.item_learn_score_title, controlVO.showTitle ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_title_learn_score_container, controlVO.title);

        holder.setVisibility(R.id.divider_score_container, controlVO.showTitle && !controlVO.hideTopDivider ? View.VISIBLE : View.GONE);

        holder.addOnClickListener(R.id.student_info_left);
        holder.addOnClickListener(R.id.student_info_right);
        if (controlVO.isLast) {
            holder.setBackgroundRes(R.id.learn_score_root_view, R.drawable.shape_learn_group_bottom_bg);
        } else {
            holder.setBackgroundRes(R.id.learn_score_root_view, R.drawable.shape_learn_group_bg);
        }

    }

    /**
     * The begin and end times and the showDate flag go to LearnScoreTimeView, which formats them
     * itself; the subject view is always hidden here and the class name fills the title.
     */
    private void convertDateTimeItem(XLBaseViewHolder holder, LearnScoreVO item) {
        LearnScoreTimeView timeView = (LearnScoreTimeView) holder.getView(R.id.rl_time_learn_score);
        TitleLearnScoreVO titleVo = (TitleLearnScoreVO) item;
        timeView.bindData(titleVo.beginTime, titleVo.endTime, titleVo.showDate);

        holder.setVisibility(R.id.tv_subject_learn_score, View.GONE);
        holder.setText(R.id.tv_title_learn_score, titleVo.className);
    }

    /**
     * Wraps one student score cell: the constructor finds its child views once per holder, and
     * bindData copies a single score record into them.
     */
    private static class StudentDetailHolder {
        private View view;
        private ImageView ivIconStudentScore;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvTotal;
        private TextView tvScore;

        private void bindData(RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.ScoreListBean.ScoreDetailListBean data) {
            // The avatar is loaded with the common provider's circle avatar option.
            ImageManager.bindImage(ivIconStudentScore, data.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            tvName.setText(data.studentName);
            tvTime.setText(DateTimeUtil.formatTimeMinute(data.scoreTime));
            // preTotal is shown as a plain number, while score goes through decorateNumberPrefix.
            tvTotal.setText(String.valueOf(data.preTotal));
            tvScore.setText(FormatUtils.decorateNumberPrefix(data.score));
        }

        private StudentDetailHolder(View view) {
            this.view = view;
            ivIconStudentScore = (ImageView) view.findViewById(R.id.iv_icon_student_score);
            tvName = (TextView) view.findViewById(R.id.tv_name_student_score);
            tvTime = (TextView) view.findViewById(R.id.tv_time_student_score);
            tvTotal = (TextView) view.findViewById(R.id.tv_total_student_score);
            tvScore = (TextView) view.findViewById(R.id.tv_score_student_score);
        }
    }

    /**
     * Group counterpart of StudentDetailHolder; a group cell has no avatar, so only the four text
     * views are bound.
     */
    private static class GroupDetailHolder {
        private View view;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvTotal;
        private TextView tvScore;

        private void bindData(RE_ClassLearnScoreList.WrapperBean.LearnScoreInfo.GroupScoreBean.GroupChildScoreBean data) {
            tvName.setText(data.groupChildName);
            tvTime.setText(DateTimeUtil.formatTimeMinute(data.scoreTime));
            tvTotal.setText(String.valueOf(data.preTotal));
            tvScore.setText(FormatUtils.decorateNumberPrefix(data.score));
        }

        private GroupDetailHolder(View view) {
            this.view = view;
            tvName = (TextView) view.findViewById(R.id.tv_name_child_group_score);
            tvTime = (TextView) view.findViewById(R.id.tv_time_child_group_score);
            tvTotal = (TextView) view.findViewById(R.id.tv_total_child_group_score);
            tvScore = (TextView) view.findViewById(R.id.tv_score_child_group_score);
        }
    }
}
