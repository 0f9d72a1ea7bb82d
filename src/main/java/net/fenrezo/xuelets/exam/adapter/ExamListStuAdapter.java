/*
 * Binds rows of a student's exam list: date and time, subject initial, exam name, full score, an
 * icon chosen by sourceType and a status line built as HTML. A year label appears above a row only
 * when its beginTime falls in a different year from the previous row's.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_ExamStuList;
import net.fenrezo.xuelets.homework.R;

public class ExamListStuAdapter extends XLBaseAdapter<RE_ExamStuList.WrapperDTO, XLBaseViewHolder> {
    public ExamListStuAdapter() {
        super(R.layout.hw_item_exam_list_stu);
    }

    @Override
    protected void convert(XLBaseViewHolder baseViewHolder, RE_ExamStuList.WrapperDTO item) {
        // Hidden first because rows are recycled; the first row never shows it, so the item order
        // decides where year labels appear.
        baseViewHolder.setVisibility(R.id.tv_exam_list_stu_year, View.GONE);
        if (baseViewHolder.getAdapterPosition() != 0
                && !DateTimeUtil.isSameYear(getItem(baseViewHolder.getAdapterPosition() - 1).beginTime, item.beginTime)) {
            baseViewHolder.setVisibility(R.id.tv_exam_list_stu_year, View.VISIBLE);
            baseViewHolder.setText(R.id.tv_exam_list_stu_year, DateTimeUtil.longToDateStr(item.beginTime, "yyyy"));
        }
        // Two lines: the month and day of beginTime, then its hour and minute.
        baseViewHolder.setText(R.id.tv_exam_list_stu_time, String.format("%s\n%s",
                DateTimeUtil.longToDateStr(item.beginTime, "MM-dd"),
                DateTimeUtil.toHourMinsTime(item.beginTime)));
        // Only the first character of the subject name is shown.
        baseViewHolder.setText(R.id.tv_exam_list_stu_subject, item.subjectName.substring(0, 1));
        baseViewHolder.setText(R.id.tv_exam_list_stu_name, item.examName);
        baseViewHolder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.VISIBLE);
        // A full score of zero or less hides the total-score text.
        if (item.fullScore > 0) {
            baseViewHolder.setText(R.id.tv_exam_list_stu_whole_score, String.format("总分%d分", item.fullScore));
            baseViewHolder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.VISIBLE);
        } else {
            baseViewHolder.setVisibility(R.id.tv_exam_list_stu_whole_score, View.GONE);
        }
        // sourceType 2 picks the green icon; any other value picks the blue one.
        baseViewHolder.setImageResource(R.id.iv_exam_list_stu_type, item.sourceType == 2 ? R.mipmap.hw_ic_green_under_line_exam : R.mipmap.hw_ic_blue_in_line_exam);
        baseViewHolder.setText(R.id.tv_exam_list_stu_status, HtmlUtil.fromHtml(getStatusStr(item)));
    }

    private String getStatusStr(RE_ExamStuList.WrapperDTO item) {
        // recordStatus 1 shows the score with the rank in smaller grey text on a second line, 0
        // shows that no score was entered, and any other value shows the absent label.
        if (item.recordStatus == 1) {
            return String.format("%s分<br/><small><small><font color = '#757575'>第%s名</font></small></small>", item.score, item.rank);
        } else if (item.recordStatus == 0) {
            return "<font color = '#757575'>成绩未录入</font>";
        } else {
            return "<font color = '#F03F3F'>缺考</font>";
        }
    }
}
