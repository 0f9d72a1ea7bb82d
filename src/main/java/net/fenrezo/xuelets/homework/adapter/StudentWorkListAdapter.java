/*
 * Shows a student's challenge records as rows of target text, start time in "yyyy-MM-dd HH:mm:ss"
 * form and time used, all three drawn in one fixed text color.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

public class StudentWorkListAdapter extends XLBaseAdapter<ChallengeListBean, BaseViewHolder> {

    /**
     * These fields hold only the views of whichever row was bound last. Each convert call
     * overwrites them before reading them, so they carry no state from one row to the next.
     */
    private TextView mTvTarget;
    private TextView mTvStartTime;
    private TextView mTvTargetTime;

    public StudentWorkListAdapter(ArrayList<ChallengeListBean> list) {
        super(R.layout.hw_item_work_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChallengeListBean item) {

        this.mTvTarget = helper.getView(R.id.tv_workList_target);
        mTvStartTime = helper.getView(R.id.tv_workList_targetStartTime);
        mTvTargetTime = helper.getView(R.id.tv_workList_targetTime);
        this.mTvTarget.setText(item.scoreContext);
        this.mTvTarget.setTextColor(this.mTvTarget.getResources().getColor(R.color.color212121));
        mTvStartTime.setText(DateTimeUtil.longToDateStr(item.challengeTime, "yyyy-MM-dd HH:mm:ss"));
        mTvStartTime.setTextColor(this.mTvTarget.getResources().getColor(R.color.color212121));
        // useTime is converted to an int by ConvertUtil and then passed to HomeWorkHelper, which
        // builds the displayed duration text.
        mTvTargetTime.setText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(item.useTime)));
        mTvTargetTime.setTextColor(this.mTvTarget.getResources().getColor(R.color.color212121));

    }
}
