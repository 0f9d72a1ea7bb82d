/*
 * Renders quality-evaluation entries with one layout. Each convert call first maps the entry's
 * state to a status badge, a progress-bar colour and the visibility of the countdown. It then
 * fills the title, the semester and type line, the start and end times, the completion count, the
 * countdown parts and the creation time. Last, it sizes the progress bar so that the completed
 * count is measured against the class total. The type given to the constructor decides whether
 * completions are counted as items or as people.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;
import net.fenrezo.xuelets.qualitywork.model.RE_GetQualityEvalListInfos;

public class QualityEvalListAdapter extends XLBaseAdapter<RE_GetQualityEvalListInfos.WrapperDTO, XLBaseViewHolder> {
    /**
     * Read in convert: the value 2 means items are counted, and any other value means people are
     * counted.
     */
    private int mType;

    public QualityEvalListAdapter(int type) {
        super(R.layout.hw_item_quality_evalue_list);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_GetQualityEvalListInfos.WrapperDTO dto) {
        TextView mTvType = holder.getView(R.id.tv_qualityEvalue_type);
        HorizontalProgressBar mProgress = holder.getView(R.id.view_qualityEvalue_progress);

        int state = dto.getState();
        // State 1 means not started, 2 means in progress, and any other value is treated as ended,
        // with grey colours. The countdown block is shown only while in progress; INVISIBLE keeps
        // its space, so the row layout does not move between states.
        if (state == 1) {
            //未开始
            mTvType.setBackgroundResource(R.drawable.hw_round_square_ffbd43_3);
            mTvType.setText("未开始");
            mProgress.setFrontColor(mContext.getResources().getColor(R.color.color_39c671));
            holder.setVisibility(R.id.ll_qualityEvalue_leftDay, View.INVISIBLE);

        } else if (state == 2) {
            //进行中
            mTvType.setBackgroundResource(R.drawable.hw_round_square_39c671_3);
            mTvType.setText("进行中");
            mProgress.setFrontColor(mContext.getResources().getColor(R.color.color_39c671));
            holder.setVisibility(R.id.ll_qualityEvalue_leftDay, View.VISIBLE);
        } else {
            //已结束
            mTvType.setBackgroundResource(R.drawable.hw_round_square_bebebe_3);
            mTvType.setText("已结束");
            mProgress.setFrontColor(mContext.getResources().getColor(R.color.color_9f9f9f));
            holder.setVisibility(R.id.ll_qualityEvalue_leftDay, View.INVISIBLE);
        }

        holder.setText(R.id.tv_qualityEvalue_title, dto.getEvaName());//title
        // Joins the public semester field and the evaluation type with one space between them.
        holder.setText(R.id.tv_qualityEvalue_dateDescri, String.format("%s %s", dto.semester, dto.getEvaluationType()));
        // The timestamps go into Date(long), so they are milliseconds since the epoch; a start at
        // 8:30 on 5 March shows as "03月05日08:30".
        String startText = DateTimeUtil.dateToString(new Date(dto.getStartTimeStamp()), "MM月dd日HH:mm");
        String endText = DateTimeUtil.dateToString(new Date(dto.getEndTimeStamp()), "MM月dd日HH:mm");
        holder.setText(R.id.tv_qualityEvalue_date, startText + " — " + endText);

        // For example, 12 of 30 done shows "12 / 30 项评价完成" when mType is 2 and "12 / 30 人评价完成"
        // otherwise.
        if (mType == 2) {
            holder.setText(R.id.tv_qualityEvalue_fininsh, dto.getClassCom() + " / " + dto.getClassNum() + " 项评价完成");//项完成
        } else {
            holder.setText(R.id.tv_qualityEvalue_fininsh, dto.getClassCom() + " / " + dto.getClassNum() + " 人评价完成");//人完成
        }
        holder.setText(R.id.tv_qualityEvalue_leftDayPrefix, dto.prefix);
        holder.setText(R.id.tv_qualityEvalue_leftDaySuffix, dto.suffix);
        // A null or empty number shows "0", so the countdown is never blank between its prefix and
        // suffix.
        holder.setText(R.id.tv_qualityEvalue_leftDay, TextUtils.isEmpty(dto.number) ? "0" : dto.number);//leftDay
        // The same creation timestamp is split into a month-day text and an hour-minute text.
        holder.setText(R.id.tv_qualityEvalue_timeDay, DateTimeUtil.dateToString(new Date(dto.getCreateTimeStamp()), "MM-dd"));
        holder.setText(R.id.tv_qualityEvalue_timeMin, DateTimeUtil.dateToString(new Date(dto.getCreateTimeStamp()), "HH:mm"));
        // The class total is the maximum and the completed count is the value, so 12 of 30 fills
        // 40% of the bar.
        mProgress.setMax(dto.getClassNum());
        mProgress.setValue(dto.getClassCom());

    }

}
