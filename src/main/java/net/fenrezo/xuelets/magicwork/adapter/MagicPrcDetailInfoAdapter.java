/*
 * Binds one row per record of a student's paged practice detail. Each row shows the level text and
 * icon from the score, a friendly challenge time, the time spent and the rate. There is no click
 * handling, and the rate is shown exactly as received.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.Re_getMagicStuPracticeDetailByPage;
import net.fenrezo.xuelets.magicwork.view.ImageTextView;

public class MagicPrcDetailInfoAdapter extends XLBaseAdapter<Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean, XLBaseViewHolder> {

    public MagicPrcDetailInfoAdapter(){
        super(R.layout.item_magic_student_summary);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, Re_getMagicStuPracticeDetailByPage.StuInfoEntity.UserRecordListBean item) {
        ImageTextView sore = (ImageTextView) helper.getView(R.id.itv_sore);
        // The level text uses the score converted to an int, and the icon uses the raw score
        // string.
        sore.bindText(PracticeResultConfig.getLevelText(ConvertUtil.toIntForServer(item.getScore())));
        sore.bindImage(PracticeResultConfig.getLevelIcon(mContext, item.getScore(), false));

        helper.setText(R.id.tv_time, DateTimeUtil.friendlyTime1(item.getChallengeTime()));

        helper.setText(R.id.tv_timeout,item.getCTime());

        // No percent sign is appended here. The rate string is displayed unchanged.
        helper.setText(R.id.tv_rate, item.getRate());
    }

}
