/*
 * Lists point tasks in a RecyclerView and lets the user claim a task's cloud reward through the
 * Api getReward request. Each bind derives a status from the task's finishStatus and from the ids
 * claimed during this adapter's life, then shows either the progress text or a claim button. A
 * click stores the button in mCurrentButton and starts the request. The success callback records
 * the id, disables that button, hands the new balance to the ISetPointListener and shows a toast
 * chosen from the returned taskStatus. The two round backgrounds and two colours are loaded once
 * and shared by all rows.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.pointTask.PointTaskListActivity;
import net.fenrezo.xuelets.ui.model.M_PointTask;
import net.fenrezo.xuelets.ui.model.re.RE_GetUserIntegral;
import net.fenrezo.xuelets.utils.Api;

public class PointTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values of the task period field; generateTime tests only for the day and month values.
     */
    private static final int DURATION_DAY = 1;
    private static final int DURATION_WEEK = 2;
    private static final int DURATION_MONTH = 3;

    /**
     * Button label for a claimable reward; NOTIFY_COMPLETE labels one already claimed.
     */
    private static final String NOTIFY_GOT_POINT = "领取云朵";
    private static final String NOTIFY_COMPLETE = "已领取";

    private XLBaseActivity mContext;
    private PointTaskListActivity.ISetPointListener mISetPointListener;
    private List<M_PointTask> mDataList;
    private LayoutInflater mLayoutInflater;

    private int mColorGray, mColorWhite;
    private Drawable mOrangeRoundBG, mWhiteCircleBG;
    /**
     * The claim button clicked most recently, which the success callback of the reward request
     * updates.
     */
    private TextView mCurrentButton;
    /**
     * User task ids claimed successfully here. The data list itself is not updated, so this set is
     * what makes rebound rows show as claimed.
     */
    private Set<String> mClaimedTaskIds = new HashSet<String>();

    public PointTaskAdapter(XLBaseActivity context, PointTaskListActivity.ISetPointListener listener, List<M_PointTask> list) {
        mContext = context;
        mISetPointListener = listener;
        mDataList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        mOrangeRoundBG = mContext.getResources().getDrawable(R.drawable.round_orange);
        mWhiteCircleBG = mContext.getResources().getDrawable(R.drawable.round_white_gray_frame);

        mColorGray = mContext.getResources().getColor(R.color.gray_darkest);
        mColorWhite = mContext.getResources().getColor(R.color.white);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mLayoutInflater.inflate(R.layout.item_point_task, parent, false));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ItemHolder holder = (ItemHolder) h;

        final M_PointTask entity = mDataList.get(position);
        // A null entry returns before any view is set.
        if (entity == null) {
            return;
        }

        holder.itemPointAmount.setText(entity.getTaskIntegral());
        holder.itemTitle.setText(entity.getTaskName());
        holder.itemTime.setText(generateTime(entity));
        holder.itemDescription.setText(entity.getTaskProgress());

        // finish status: 0 = still in progress, 1 = reward can be claimed, otherwise already claimed
        int finishStatus = ConvertUtil.toIntForServer(entity.getFinishStatus());
        // A claimable task already claimed in this session is treated as status 2, so scrolling
        // back to it does not re-enable its button.
        if (finishStatus == 1 && mClaimedTaskIds.contains(entity.getUserTaskId())) finishStatus = 2;
        // Any non-zero status, claimable or claimed, shows the button and hides the progress text.
        boolean hasGotPoint = finishStatus != 0;

        holder.itemProgress.setVisibility(hasGotPoint ? View.GONE : View.VISIBLE);
        holder.itemGetPoint.setVisibility(hasGotPoint ? View.VISIBLE : View.GONE);

        if (hasGotPoint) {
            changeRoundColor(holder.itemPointAmount, true);
            holder.itemGetPoint.setEnabled(finishStatus == 1);
            holder.itemGetPoint.setText(finishStatus == 1 ? NOTIFY_GOT_POINT : NOTIFY_COMPLETE);
            if (finishStatus == 1) {
                holder.itemGetPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentButton = (TextView) v;
                        startUserReward(entity.getUserTaskId());
                    }
                });
            } else {
                // Clears any click handler a recycled row may still carry from a claimable task.
                holder.itemGetPoint.setOnClickListener(null);
            }
        } else {
            changeRoundColor(holder.itemPointAmount, false);
            holder.itemProgress.setText(entity.getProgress());
        }
    }

    /**
     * Completed tasks get the orange background with white text; the others get the framed white
     * background with gray text.
     */
    void changeRoundColor(TextView range, boolean completed) {
        if (completed) {
            range.setBackgroundDrawable(mOrangeRoundBG);
            range.setTextColor(mColorWhite);
        } else {
            range.setBackgroundDrawable(mWhiteCircleBG);
            range.setTextColor(mColorGray);
        }

    }

    /**
     * Period, begin and end must be numeric strings, otherwise parsing throws
     * NumberFormatException; the times are read as epoch milliseconds. Period 1 shows only the
     * start date after 今天, period 3 shows 本月, and any other value, 2 included, shows 本周 with the
     * start and end dates. Dates use the month 月 day 日 pattern, for example 3月5日, in the device
     * time zone.
     */
    String generateTime(M_PointTask task) {
        int duration = Integer.parseInt(task.getTaskPeriod());
        long start = Long.parseLong(task.getBegTime());
        long end = Long.parseLong(task.getEndTime());

        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return duration == DURATION_DAY ? String.format("任务时间：今天%s", format.format(new Date(start)))
                : String.format("任务时间：%s（%s - %s）", duration == DURATION_MONTH ? "本月" : "本周",
                format.format(new Date(start)),
                format.format(new Date(end)));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView itemPointAmount;
        TextView itemTitle;
        TextView itemTime;
        TextView itemDescription;
        TextView itemProgress;
        TextView itemGetPoint;

        /**
         * Looks up the six views once, when the holder is created.
         */
        public ItemHolder(View itemView) {
            super(itemView);

            itemPointAmount = (TextView) itemView.findViewById(R.id.item_point_task_amount);
            itemTitle = (TextView) itemView.findViewById(R.id.item_point_task_title);
            itemTime = (TextView) itemView.findViewById(R.id.item_point_task_time);
            itemDescription = (TextView) itemView.findViewById(R.id.item_point_task_description);
            itemProgress = (TextView) itemView.findViewById(R.id.item_point_task_process);
            itemGetPoint = (TextView) itemView.findViewById(R.id.item_point_task_get_point);
        }
    }

    protected void startUserReward(final String userTaskId) {
        // Both callbacks dismiss the loading dialog.
        mContext.displayLoadingDlg(R.string.notify_Loading);

        Api.ready()
                .getReward(userTaskId, new ReqCallBack<RE_GetUserIntegral>() {
                    @Override
                    public void onReqSuccess(RE_GetUserIntegral result) {
                        mContext.dismissLoadingDlg();
                        // On any success response, whatever its taskStatus, the code records the
                        // id, disables the last clicked button and refreshes the balance before it
                        // picks the toast text.
                        mClaimedTaskIds.add(userTaskId);
                        mCurrentButton.setEnabled(false);
                        mCurrentButton.setText("已领取");
                        mISetPointListener.refreshPoint(result.getBalIntegral());

                        String msg = "云朵领取成功";
                        // A status of 0 or 2 picks a failure text; any other value keeps the
                        // success text.
                        if (result.getTaskStatus().equals("0")) {
                            msg = "领取失败，任务不存在";
                        } else if (result.getTaskStatus().equals("2")) {
                            msg = "领取失败，云朵已经被领取过了";
                        }

                        ToastUtil.shortShow(mContext, msg);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mContext.dismissLoadingDlg();
                        mContext.showToast("领取失败");
                    }
                });
    }
}
