/*
 * Shows a class's homework statistics as two row kinds: a tab row for items without a student id,
 * and a per-student info row for the rest. A java.util.Timer counts a cooldown down once per
 * second. The countdown starts with setLeftTime and ends by itself at zero or through stop. Each
 * tick posts to the UI thread to refresh the captured remind button's enabled state, label and
 * colour. Every timer field change and every decrement happens under the adapter's own monitor.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.view.SmartHomeworkInfoView;

public class ClassSummaryAdapter extends XLBaseAdapter<SmartWorkStatisticsDTO, XLBaseViewHolder> {
    private static final int ITEM_TAB = 1;
    private static final int ITEM_INFO = 2;

    /**
     * Remaining cooldown in whole seconds. It is volatile because the UI thread reads it outside
     * the lock while the timer thread writes it.
     */
    private volatile long mLeftTime = 0;

    private Timer mTimer;
    private TimerTask mMyTimeTask;
    private String mWorkId;

    /**
     * The remind button captured at bind time, so timer ticks can update it without rebinding the
     * list.
     */
    private TextView mTvRemind;


    public ClassSummaryAdapter() {
        registerMultiItem(ITEM_TAB, R.layout.hw_item_class_summary_tab);
        registerMultiItem(ITEM_INFO, R.layout.hw_item_smart_work_class_info);
    }


    private boolean canRemindStudent() {
        return mLeftTime == 0L;
    }

    /**
     * While counting down, the seconds are appended in parentheses, for example 42 seconds gives
     * the label with "(42)".
     */
    private String getRemindText() {
        if (canRemindStudent()) {
            return "提醒交作业";
        } else {
            return String.format("提醒交作业(%s)", String.valueOf(mLeftTime));
        }
    }


    private void notifyRemind() {
        // Timer ticks run on the timer's background thread, so view changes are posted to the UI
        // thread.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTvRemind != null) {
                    mTvRemind.setEnabled(canRemindStudent());
                    mTvRemind.setText(getRemindText());
                    mTvRemind.setTextColor(canRemindStudent() ? mContext.getResources().getColor(R.color.color1567f0) : mContext.getResources().getColor(R.color.color757575));
                }
            }
        });
    }

    private synchronized void start() {
        if (mMyTimeTask == null) {
            // Both the task and the timer are nulled by stop. A cancelled TimerTask cannot be
            // scheduled again, so each new countdown needs a fresh one.
            mMyTimeTask = new TimerTask() {
                @Override
                public void run() {
                    // The task locks the same monitor as setLeftTime and stop, so a decrement
                    // never interleaves with a reset. stop re-enters that lock, which Java
                    // monitors allow.
                    synchronized (ClassSummaryAdapter.this) {
                        mLeftTime--;
                        // For setLeftTime(500), the value becomes 0 seconds. The first tick drops
                        // it to -1, so it is clamped back to 0 here and the timer stops.
                        if (mLeftTime <= 0) {
                            mLeftTime = 0;
                            stop();
                        }
                    }
                    notifyRemind();
                }
            };
        }
        // If a timer is already running, only mLeftTime changes and the current schedule keeps
        // ticking. With zero delay, the first decrement happens right away, so a 60-second
        // cooldown shows 59 almost at once.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(mMyTimeTask, 0, 1000);
        }
    }

    public synchronized void setLeftTime(int leftTime) {
        // The argument is in milliseconds and integer division truncates it: 59999 becomes 59
        // seconds.
        this.mLeftTime = leftTime / 1000;
        start();
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    public synchronized void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mMyTimeTask != null) {
            mMyTimeTask.cancel();
            mMyTimeTask = null;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final SmartWorkStatisticsDTO item) {
        switch (holder.getItemViewType()) {
            case ITEM_TAB:
                holder.setText(R.id.tv_tab_text, item.getTabText());
                View view = holder.getView(R.id.tv_tab_remind_student);
                UIUtils.trySetRippleBg(view);
                // Set at bind time. notifyRemind also updates the enabled state along with text
                // and colour.
                view.setEnabled(canRemindStudent());
                // Only a teacher sees the remind button, and only on a tab whose status is 0. Only
                // then does it become the view the countdown updates.
                if (item.getStatus() == 0 && LoginManager.getInstance().isTeacher()) {
                    view.setVisibility(View.VISIBLE);
                    mTvRemind = (TextView) view;
                } else {
                    view.setVisibility(View.GONE);
                }
                holder.addOnClickListener(R.id.tv_tab_remind_student).setText(R.id.tv_tab_remind_student, getRemindText());
                break;
            case ITEM_INFO:
                UIUtils.trySetRippleBg(holder.itemView);
                SmartHomeworkInfoView info = (SmartHomeworkInfoView) holder.itemView;
                info.setWorkId(mWorkId);
                info.bindData(item);
                break;
            default:
                break;
        }

    }

    @Override
    protected int getItemType(SmartWorkStatisticsDTO dto) {
        // Rows with an empty or null student id are tab headers. Every other row is a per-student
        // info row.
        return TextUtils.isEmpty(dto.getStudentId()) ? ITEM_TAB : ITEM_INFO;
    }
}
