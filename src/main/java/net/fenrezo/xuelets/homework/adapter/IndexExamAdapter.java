/*
 * Adapter for the exam list that picks one of two row layouts from each exam's examStatus and
 * binds the exam to that row's view. Status rows are collected so that one CountDownManager can
 * tick them. When any row reports a change, the countdown stops and the registered listener is
 * asked to reload the list.
 */
package net.fenrezo.xuelets.homework.adapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.helper.CountDownManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ExamListModel;
import net.fenrezo.xuelets.homework.view.examView.UnitTextScoreView;
import net.fenrezo.xuelets.homework.view.examView.UnitTextStatusView;

public class IndexExamAdapter extends XLBaseAdapter<RE_ExamListModel.StudentExamDTOListBean, XLBaseViewHolder> implements CountDownManager.ICountDownListener {

    /**
     * Type ids returned by getItemType and read back in convert through holder.getItemViewType;
     * the constructor registers each id with its layout.
     */
    private static final int LAYOUT_TYPE_SCORE = 11;
    private static final int LAYOUT_TYPE_STATUS = 21;

    /**
     * Each status view bound so far, kept once; onTick walks this list in binding order.
     */
    private List<UnitTextStatusView> mStatusViewList = new ArrayList<>();
    private CountDownManager mCountDownManager;
    private IDataRefreshListener mIDataRefreshListener;

    public IndexExamAdapter() {
        registerMultiItem(LAYOUT_TYPE_SCORE, R.layout.item_index_exam_score);
        registerMultiItem(LAYOUT_TYPE_STATUS, R.layout.item_index_exam_status);
        // The adapter is its own tick listener, and the countdown does not run until
        // startCountDown is called.
        mCountDownManager = new CountDownManager(30 * 1000);
        mCountDownManager.setListener(this);
    }

    @Override
    protected int getItemType(RE_ExamListModel.StudentExamDTOListBean studentExamDTOListBean) {
        int examStatus = studentExamDTOListBean.examStatus;
        // statuses 1, 2, 3 and 7 show the status layout, all others the score layout
        if (examStatus == 1
                || examStatus == 2
                || examStatus == 3
                || examStatus == 7) {
            return LAYOUT_TYPE_STATUS;
        } else {
            return LAYOUT_TYPE_SCORE;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_ExamListModel.StudentExamDTOListBean studentExamDTOListBean) {
        switch (holder.getItemViewType()) {
            case LAYOUT_TYPE_SCORE:
                UnitTextScoreView unitTextScoreView = holder.getView(R.id.rl_unit_text);
                unitTextScoreView.bindData(studentExamDTOListBean);
                break;
            case LAYOUT_TYPE_STATUS:
                UnitTextStatusView unitTextStatusView = holder.getView(R.id.rl_unit_text_status);
                unitTextStatusView.bindData(studentExamDTOListBean);
                // The contains check stops a recycled holder's view from being added again when it
                // is rebound to another exam, so each view is ticked once per tick.
                if (!mStatusViewList.contains(unitTextStatusView)) {
                    mStatusViewList.add(unitTextStatusView);
                }
                break;
        }
    }

    public void setIDataRefreshListener(IDataRefreshListener iDataRefreshListener) {
        mIDataRefreshListener = iDataRefreshListener;
    }

    public void startCountDown() {
        mCountDownManager.start();
    }

    public void stopCountDown() {
        mCountDownManager.stop();
    }

    /**
     * Ticks the views in order and stops at the first that returns true, so later views miss that
     * tick. After the loop, dirty is true only if some view reported a change. Nothing here
     * restarts the countdown, so startCountDown must be called again after the refresh.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        boolean dirty = false;
        for (UnitTextStatusView view : mStatusViewList) {
            dirty = view.tick(millisUntilFinished);
            if (dirty) {
                break;
            }
        }
        if (dirty) {
            stopCountDown();
            if (mIDataRefreshListener != null) {
                mIDataRefreshListener.refreshListData();
            }
        }
    }

    /**
     * Implemented by the list owner to reload exam data once a status row reports a change.
     */
    public interface IDataRefreshListener {
        void refreshListData();
    }
}
