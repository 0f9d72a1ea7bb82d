/*
 * Shows a list of behaviors, each as a title plus an icon whose drawable resource id is parsed
 * from the bean's icon string.
 */
package net.fenrezo.app.growup.adapter;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.BehaviorModel;

public class BehaviorRecordAdapter extends XLBaseAdapter<BehaviorModel.InterestsBean, XLBaseViewHolder> {


    public BehaviorRecordAdapter(ArrayList<BehaviorModel.InterestsBean> behaviorBeanArrayList) {
        super(R.layout.item_behavior_record, behaviorBeanArrayList);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, BehaviorModel.InterestsBean interestsBean) {
        helper.setText(R.id.tv_behavior_title, interestsBean.getActionName());
        // Here actIcon must hold a number that ConvertUtil.toInt turns into a drawable resource
        // id, rather than being handed to an image loader.
        helper.setImageResource(R.id.iv_behavior_icon, ConvertUtil.toInt(interestsBean.getActIcon()));
    }

}
