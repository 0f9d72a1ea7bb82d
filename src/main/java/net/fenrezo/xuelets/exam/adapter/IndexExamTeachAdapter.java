/*
 * Lists a teacher's exams in two layouts: a score layout for exams with status 5 and a non-zero
 * totalCount, and a status layout for all the others. Status views are collected as they bind. A
 * CountDownManager created with a 30-second value calls onTick, which passes the remaining time to
 * each collected view. When a view reports true, the countdown stops and the listener is asked to
 * reload the list. Starting and stopping the countdown is left to the host through startCountDown
 * and stopCountDown.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.format.DateUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.RE_ExamIndexList;
import net.fenrezo.xuelets.exam.view.ExamListTeachScoreView;
import net.fenrezo.xuelets.exam.view.ExamListTeachStatusView;
import net.fenrezo.xuelets.homework.R;

public class IndexExamTeachAdapter extends XLBaseAdapter<RE_ExamIndexList.ExamIndexListBean, XLBaseViewHolder> implements CountDownManager.ICountDownListener {

    private static final int LAYOUT_TYPE_SCORE = 0;
    private static final int LAYOUT_TYPE_STATUS = 1;

    /**
     * Collects every status view bound so far. The contains check keeps a recycled view from being
     * added twice when it binds again.
     */
    private List<ExamListTeachStatusView> mStatusViewList = new ArrayList<>();

    private CountDownManager mCountDownManager;
    private IDataRefreshListener mIDataRefreshListener;

    public IndexExamTeachAdapter() {
        registerMultiItem(LAYOUT_TYPE_SCORE, R.layout.hw_item_exam_teach_score);
        registerMultiItem(LAYOUT_TYPE_STATUS, R.layout.hw_item_exam_teach_status);
        mCountDownManager = new CountDownManager(30 * DateUtils.SECOND_IN_MILLIS);
        mCountDownManager.setListener(this);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ExamIndexList.ExamIndexListBean item) {

        // The view type read here comes from getItemType below, so each case matches the layout
        // that view type selected.
        switch (holder.getItemViewType()) {
            case LAYOUT_TYPE_SCORE:
                ExamListTeachScoreView examListTeachScoreView = holder.getView(R.id.rl_item_exam_teach_score);
                examListTeachScoreView.bindData(item);
                break;
            case LAYOUT_TYPE_STATUS:
                holder.addOnClickListener(R.id.tv_exam_right_btn);
                ExamListTeachStatusView examListTeachStatusView = holder.getView(R.id.rl_item_exam_teach_status);
                examListTeachStatusView.bindData(item);
                // Only status views join the tick list; score rows never receive ticks.
                if (!mStatusViewList.contains(examListTeachStatusView)) {
                    mStatusViewList.add(examListTeachStatusView);
                }
                break;
        }

        TextView tvDateTime = holder.getView(R.id.tv_exam_date_time);
        // beginTime is in milliseconds and is shown on two lines as month-day and then
        // hour:minute. Both layouts have this view.
        tvDateTime.setText(DateTimeUtil.dateToString(new Date(item.beginTime),"MM-dd\nHH:mm"));

    }

    @Override
    protected int getItemType(RE_ExamIndexList.ExamIndexListBean paramDTO) {
        // For example, status 5 with totalCount 0 uses the status layout, and status 5 with
        // totalCount 12 uses the score layout. Any other status uses the status layout.
        if (paramDTO.nExamStatus == 5) {
            if (paramDTO.totalCount == 0) {
                return LAYOUT_TYPE_STATUS;
            } else {
                return LAYOUT_TYPE_SCORE;
            }
        } else {
            return LAYOUT_TYPE_STATUS;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        boolean isRefresh = false;
        // The loop stops at the first view that returns true, so later views are not ticked in
        // that round.
        for (ExamListTeachStatusView view : mStatusViewList) {
            isRefresh = view.tick(millisUntilFinished);
            if (isRefresh) {
                break;
            }
        }

        if (isRefresh) {
            // The countdown stops before the refresh so that more ticks cannot ask for another
            // reload while the list is being reloaded.
            stopCountDown();
            if (mIDataRefreshListener != null) {
                mIDataRefreshListener.refreshListData();
            }
        }
    }

    public void startCountDown() {
        mCountDownManager.start();
    }

    public void stopCountDown() {
        mCountDownManager.stop();
    }

    public void setIDataRefreshListener(IDataRefreshListener listener) {
        mIDataRefreshListener = listener;
    }

    /**
     * Implemented by the host to reload the exam list when a status view signals, on a tick, that
     * it needs fresh data.
     */
    public interface IDataRefreshListener {
        void refreshListData();
    }

}
