/*
 * Shows a list of activity beans in a RecyclerView through the EfficientRecyclerAdapter base:
 * every row uses the item_act_my layout, and its holder passes the whole bean to the
 * CircleActivityView inside it, which does all the drawing.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.circle.M_ActivityBean;
import net.fenrezo.xuelets.ui.widget.custom.circle.CircleActivityView;

public class ActMyAdapter extends EfficientRecyclerAdapter<M_ActivityBean> {
    /**
     * Static, so one value is shared by every instance; nothing in this adapter reads or changes
     * it.
     */
    public static boolean mIsActDetail = false;
    public ActMyAdapter(List<M_ActivityBean> datas) {
        super(datas);
    }
    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_act_my;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getViewHolderClass(int viewType) {
        return ActMyViewHolder.class;
    }


    public static class ActMyViewHolder extends EfficientViewHolder<M_ActivityBean> {
        public ActMyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, M_ActivityBean bean) {
            CircleActivityView cav = findViewByIdEfficient(R.id.cav_my);
            cav.bindData(bean);
        }
    }
}
