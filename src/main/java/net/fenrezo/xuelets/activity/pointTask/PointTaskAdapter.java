/*
 * Binds a list of M_PointTask records to RecyclerView rows, each showing the point amount, title,
 * time span and description, plus either a progress text or a claim button. A finishStatus of 0
 * shows progress on a white circle. Any other status shows an orange badge and a button that is
 * enabled only for status 1. Clicking an enabled button stores that button in mCurrentButton and
 * calls startUserReward. On success, that call records the task id in mClaimedTaskIds so later
 * binds treat the row as claimed, updates the stored button directly and passes the new balance to
 * ISetPointListener.
 */
package net.fenrezo.xuelets.activity.pointTask;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;

public class PointTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String NOTIFY_GOT_POINT = "领取云朵";
    private static final String NOTIFY_COMPLETE = "已领取";
    /**
     * generateTime compares the parsed period only with DURATION_DAY and DURATION_MONTH, so every
     * other value, 2 included, gets the week label.
     */
    private static final int DURATION_MONTH = 3;
    private static final int DURATION_WEEK = 2;
    private static final int DURATION_DAY = 1;

    BaseActivity mContext;
    private LayoutInflater mLayoutInflater;
    private List<M_PointTask> mDataList;

    private Drawable mOrangeRoundBG;
    private Drawable mWhiteCircleBG;

    private int mColorGray;
    private int mColorWhite;

    PointTaskListActivity.ISetPointListener mISetPointListener;
    /**
     * The button of the most recently clicked claim; it is set in the click handler before the
     * request starts and read again in the success callback.
     */
    Button mCurrentButton;
    /**
     * In-memory ids of tasks claimed through this adapter; they let a rebind show a claimed row
     * even if its task object still carries status 1.
     */
    private Set<String> mClaimedTaskIds = new HashSet<String>();

    public PointTaskAdapter(BaseActivity context, PointTaskListActivity.ISetPointListener setPointListener, List<M_PointTask> dataList) {
        this.mContext = context;
        this.mISetPointListener = setPointListener;
        this.mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        mOrangeRoundBG = context.getResources().getDrawable(R.drawable.round_orange);
        mWhiteCircleBG = context.getResources().getDrawable(R.drawable.round_white_gray_frame);
        mColorGray = context.getResources().getColor(R.color.gray_darkest);
        mColorWhite = context.getResources().getColor(R.color.white);
    }

    /**
     * 更新积分方块颜色
     *
     * @param isSetOrange true 橙色 false 白圈
     */
    void changeRoundColor(TextView textView, boolean isSetOrange) {
        if (isSetOrange) {
            textView.setBackgroundDrawable(mOrangeRoundBG);
            textView.setTextColor(mColorWhite);
        } else {
            textView.setBackgroundDrawable(mWhiteCircleBG);
            textView.setTextColor(mColorGray);
        }
    }

    /**
     * taskPeriod, begTime and endTime must hold numeric strings, or the parse calls throw
     * NumberFormatException; the times are treated as epoch milliseconds and formatted as month
     * and day in the default time zone.
     */
    String generateTime(M_PointTask task) {
        int type = Integer.parseInt(task.getTaskPeriod());
        long begTime = Long.parseLong(task.getBegTime());
        long endTime = Long.parseLong(task.getEndTime());
        SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
        // Period 1 yields "today" with only the begin day; period 3 yields "this month" with the
        // begin and end days; any other period yields "this week" with both days.
        return type == DURATION_DAY ?
                String.format("任务时间：今天%s", sdf.format(new Date(begTime))) :
                String.format("任务时间：%s（%s - %s）", type == DURATION_MONTH ? "本月" : "本周", sdf.format(new Date(begTime)), sdf.format(new Date(endTime)));

    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final M_PointTask task = mDataList.get(position);
        // A null entry skips binding entirely, so none of the row's views are set.
        if (task == null) {
            return;
        }

        itemHolder.itemPointAmount.setText(task.getTaskIntegral());
        itemHolder.itemTitle.setText(task.getTaskName());
        itemHolder.itemTime.setText(generateTime(task));
        itemHolder.itemDescription.setText(task.getTaskProgress());

        int finishStatus = Convert.toInt(task.getFinishStatus());
        // The local override turns a server status of 1 into 2 once this adapter has claimed the
        // task, for example after a scroll rebinds the row.
        if (finishStatus == 1 && mClaimedTaskIds.contains(task.getUserTaskId())) finishStatus = 2;
        // Progress text and claim button are mutually exclusive: status 0 shows only the progress,
        // and every other status shows only the button.
        boolean showProgress = finishStatus == 0;
        itemHolder.itemProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        itemHolder.itemGetPoint.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        if (showProgress) {//未完成
            changeRoundColor(itemHolder.itemPointAmount, false);
            itemHolder.itemProgress.setText(task.getProgress());
        } else {//已完成
            changeRoundColor(itemHolder.itemPointAmount, true);

            boolean available = finishStatus == 1;
            itemHolder.itemGetPoint.setEnabled(available);
            itemHolder.itemGetPoint.setText(available ? NOTIFY_GOT_POINT : NOTIFY_COMPLETE);
            if (available) {
                // The anonymous listener captures this row's task, so the click claims the task
                // bound at bind time.
                itemHolder.itemGetPoint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentButton = (Button) v;
                        startUserReward(task.getUserTaskId());
                    }
                });
            } else {
                // Rows are recycled, so the listener is cleared here; otherwise a disabled row
                // could keep a click handler from a task it showed earlier.
                itemHolder.itemGetPoint.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(mLayoutInflater.inflate(R.layout.item_point_task, parent, false));
    }

    /**
     * A loading dialog stays up until either callback dismisses it, and the order of calls
     * matters: dismiss, record the claim, disable mCurrentButton, push the balance, then toast.
     */
    protected void startUserReward(final String userTaskId) {
        mContext.displayLoadingDlg(R.string.notify_Loading);
        XLApiHelper.getInstance(mContext).getReward(userTaskId, new ReqCallBack<RE_GetUserIntegral>() {
            @Override
            public void onReqSuccess(RE_GetUserIntegral result) {
                mContext.dismissLoadingDlg();
                // The id is recorded for any successful reply, including status "0" or "2", so the
                // row will bind as claimed afterwards.
                mClaimedTaskIds.add(userTaskId);
                //主动把当前的领取按钮置为不可用
                mCurrentButton.setEnabled(false);
                mCurrentButton.setText(NOTIFY_COMPLETE);
                //同时刷新云朵
                mISetPointListener.refreshPoint(result.getBalIntegral());
                String toastMsg = "云朵领取成功";
                // Only the toast text depends on taskStatus; "0" and "2" select failure messages,
                // and any other value keeps the success text.
                if (result.getTaskStatus().equals("0")) {
                    toastMsg = "领取失败，任务不存在";
                } else if (result.getTaskStatus().equals("2")) {
                    toastMsg = "领取失败，云朵已经被领取过了";
                }
                ToastUtil.shortShow(mContext, toastMsg);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request records nothing and leaves the button enabled, so the user can
                // tap it again.
                mContext.dismissLoadingDlg();
                mContext.showToast("领取失败");
            }
        });
    }

    /**
     * Looks up the six row views once per inflated layout so onBindViewHolder does not search the
     * view tree on each bind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        TextView itemPointAmount;
        TextView itemTitle;
        TextView itemTime;
        TextView itemDescription;
        TextView itemProgress;
        Button itemGetPoint;

        public ItemHolder(View itemView) {
            super(itemView);
            itemPointAmount = (TextView) itemView.findViewById(R.id.item_point_amount);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemDescription = (TextView) itemView.findViewById(R.id.item_description);
            itemProgress = (TextView) itemView.findViewById(R.id.item_progress);
            itemGetPoint = (Button) itemView.findViewById(R.id.item_get_point);
        }
    }

}
