/*
 * Lists exams as cards grouped under date headers, and keeps each exam's countdown moving with an
 * internal timer. startCountDown clears the refresh flag and starts the timer. Each 30-second tick
 * subtracts the interval from every non-negative countDown and then redraws the list. As soon as a
 * countdown drops below zero, the adapter asks the registered IDataRefreshListener to reload the
 * data instead of redrawing. convert checks the previous item to decide whether to show a date
 * header, and changes the status area by teacher or student login and by examStatus.
 */
package net.fenrezo.xuelets.examV2.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLCountDownTimer;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.examV2.model.ExamDTO;
import net.fenrezo.xuelets.examV2.util.ExamV2Helper;
import net.fenrezo.xuelets.homework.R;

public class ExamIndexAdapter extends XLBaseAdapter<ExamDTO, XLBaseViewHolder> {

    /**
     * This is both the tick period and the amount subtracted from each countDown, so countDown is
     * handled in milliseconds.
     */
    private static final long TIME_INTERVAL = TimeUnit.SECONDS.toMillis(30);//每30秒更新一次

    /**
     * The timer is built with a one-day total and the 30-second interval; onTimeFinish is empty.
     */
    private XLCountDownTimer mXLCountDownTimer = new XLCountDownTimer(TimeUnit.DAYS.toMillis(1), TIME_INTERVAL) {
        @Override
        public void onTick(long millisUnitFinished, long countDownInterval) {
            List<ExamDTO> data = getData();
            if (CommonUtil.isEmpty(data)) {
                return;
            }
            for (ExamDTO examDTO : data) {
                long countDown = examDTO.countDown;
                // Negative values are skipped, so an exam that has already crossed zero is not
                // decremented again and cannot trigger another refresh.
                if (countDown < 0) {
                    continue;
                }
                // For example, 45000 ms becomes 15000 after one tick and -15000 after the next,
                // which sets mNeedRefresh.
                if (millisUnitFinished > 0) {
                    examDTO.countDown = countDown - TIME_INTERVAL;
                }
                if (!mNeedRefresh) {
                    mNeedRefresh = examDTO.countDown < 0;
                }
                // When a refresh is requested, this returns before notifyDataSetChanged and leaves
                // later items undecremented on this tick. With no listener set, the loop goes on
                // and the list is simply redrawn.
                if (tryRefreshListener()) {
                    return;
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onTimeFinish() {

        }
    };
    /**
     * Set by a tick when a countdown goes negative. Cleared after the listener is called, or when
     * the countdown restarts.
     */
    private boolean mNeedRefresh;
    private IDataRefreshListener mRefreshListener;

    public ExamIndexAdapter() {
        super(R.layout.hw_item_exam_index);
    }

    /**
     * Returns true only when the listener was actually called, which tells the tick to stop work
     * for this round.
     */
    private boolean tryRefreshListener() {
        if (mNeedRefresh && mRefreshListener != null) {
            mRefreshListener.refreshListData();
            mNeedRefresh = false;
            return true;
        }
        return false;
    }

    public void setRefreshListener(IDataRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void startCountDown() {
        mNeedRefresh = false;
        mXLCountDownTimer.start();
    }

    public void stopCountDown() {
        mXLCountDownTimer.stop();
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, ExamDTO item) {
        // indexOf finds the item's position by equality, so only the first card hides its top
        // line.
        holder.setVisibility(R.id.view_exam_top_line, getData().indexOf(item) == 0 ? View.INVISIBLE : View.VISIBLE);

        // 日期显示
        int itemPosition = getData().indexOf(item);
        // The date header shows only on the first card of each day, judged by comparing with the
        // previous item's creation timestamp.
        if (itemPosition != 0 && DateTimeUtil.isSameDay(item.createTimeStamp, getData().get(itemPosition - 1).createTimeStamp)) {
            holder.setVisibility(R.id.ll_exam_index_time, View.GONE);
        } else {
            holder.setVisibility(R.id.ll_exam_index_time, View.VISIBLE);
            holder.setText(R.id.tv_exam_index_time, DateTimeUtil.friendlyDate3(item.createTimeStamp));
        }
        // Only the first character of the subject name is shown in the subject view.
        holder.setText(R.id.tv_exam_index_subject, item.subjectName.substring(0, 1));

        holder.setText(R.id.tv_exam_index_name, item.examName);
        holder.setText(R.id.tv_exam_index_name_time, DateTimeUtil.toHourMinsTime(item.createTimeStamp));

        // allType is a comma-separated tag list, and one tag view is inflated per piece. Old tags
        // are removed first because the holder may be reused for another exam.
        String[] split = item.allType.split(",");
        FlowLayoutV2 flowLayout = holder.getView(R.id.flow_exam_index_tag);
        flowLayout.removeAllViews();
        for (String tag : split) {
            TextView textView = (TextView) View.inflate(mContext, R.layout.hw_tv_exam_index_tag, null);
            textView.setText(tag);
            flowLayout.addView(textView);
        }
        holder.setText(R.id.tv_exam_index_info, String.format("发布人：%s\n%s", item.teacherName, item.examObject));

        // The status text is HTML built from examStatus and the remaining countDown, which is why
        // each tick redraws the list.
        holder.setText(R.id.tv_exam_index_status, HtmlUtil.fromHtml(ExamV2Helper.getExamStatusStr(item.examStatus, item.countDown)));
        holder.setBackgroundColor(R.id.rl_exam_index_status, ExamV2Helper.getExamListColorByStatus(item.examStatus));

        holder.setImageResource(R.id.iv_exam_index_status, ExamV2Helper.getExamListStatusIcon(item.examStatus));
        holder.setVisibility(R.id.iv_exam_index_status, View.VISIBLE);

        // These views are reset before the role checks, so a reused holder does not keep the miss
        // label or score from a previous exam.
        holder.setVisibility(R.id.tv_exam_index_miss, View.GONE);
        holder.setVisibility(R.id.rl_exam_index_score, View.GONE);
        // Teachers get a click on the status icon only when examStatus is "5". Students with "9"
        // see the miss label in place of the icon, and students with "5" see their score in place
        // of it.
        if (LoginManager.getInstance().isTeacher()) {
            if (CommonUtil.equals(item.examStatus, "5")) {
                holder.addOnClickListener(R.id.iv_exam_index_status);
            }
        } else {
            if (CommonUtil.equals(item.examStatus, "9")) {
                holder.setVisibility(R.id.tv_exam_index_miss, View.VISIBLE);
                holder.setVisibility(R.id.iv_exam_index_status, View.GONE);
            } else if (CommonUtil.equals(item.examStatus, "5")) {
                // 显示成绩，隐藏状态图标
                holder.setVisibility(R.id.rl_exam_index_score, View.VISIBLE);
                holder.setVisibility(R.id.iv_exam_index_status, View.GONE);
                holder.setText(R.id.tv_exam_index_score, StringUtil.clearDotEndZero(item.score));
            }
        }

        holder.addOnClickListener(R.id.rv_exam_index_main_card);
        UIUtils.trySetRippleBg(holder.getView(R.id.iv_exam_index_status), holder.getView(R.id.rv_exam_index_main_card));
    }

    /**
     * The adapter calls this once a countdown reaches zero, so the owner can reload the exam list.
     */
    public interface IDataRefreshListener {
        void refreshListData();
    }
}
