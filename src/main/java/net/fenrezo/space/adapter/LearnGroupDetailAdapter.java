/*
 * Read-only display of groups. Each row shows the group name with its member count, above a
 * four-column grid of members where the leader is marked. The outer adapter builds its own holder
 * in onCreateDefViewHolder, so that convert can pass each bean straight to that holder's
 * updateView. The nested GroupMemberDetailAdapter is emptied and refilled on every bind.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

public class LearnGroupDetailAdapter extends XLBaseAdapter<LearnGroupChildBean,XLBaseViewHolder > {

    public LearnGroupDetailAdapter() {
        super(R.layout.space_item_learn_group_detail);
    }

    /**
     * The cast holds because onCreateDefViewHolder below is where this adapter's holders are
     * created, and it creates only LearnGroupDetailViewHolder.
     */
    @Override
    protected void convert(XLBaseViewHolder xlBaseViewHolder, LearnGroupChildBean model) {
        ((LearnGroupDetailViewHolder) xlBaseViewHolder).updateView(model);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new LearnGroupDetailViewHolder(getItemView(R.layout.space_item_learn_group_detail, parent));
    }

    public static class LearnGroupDetailViewHolder extends XLBaseViewHolder {

        private GroupMemberDetailAdapter mMemberDetailAdapter;

        /**
         * Each row holder owns one nested member adapter on a four-column grid, and it is reused
         * when the row is recycled.
         */
        public LearnGroupDetailViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = (RecyclerView) getView(R.id.xrv_group_member);


            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new GridLayoutManager(
                    recyclerView.getContext(),
                    4
            ));

            mMemberDetailAdapter = new GroupMemberDetailAdapter();

            recyclerView.setAdapter(mMemberDetailAdapter);
        }

        protected void updateView(LearnGroupChildBean item) {
            // For example, a group named "A" with 3 members shows "A  (3人)".
            setText(R.id.tv_group_child_name, String.format("%s  (%s人)", item.groupChildName, item.getMemberNum()));
            // Clearing comes first so that a recycled row never keeps the previous group's
            // members. A group with no members leaves the grid empty.
            mMemberDetailAdapter.clear();
            if (item.getMemberNum() > 0) {
                mMemberDetailAdapter.addAll(item.groupMembers);
            }
        }
    }

    public static class GroupMemberDetailAdapter extends EfficientRecyclerAdapter<GroupChildMemberBean> {

        @Override
        public int getLayoutResId(int position) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int position) {
            return GroupMemberDetailViewHolder.class;
        }

    }

    public static class GroupMemberDetailViewHolder extends EfficientViewHolder<GroupChildMemberBean> {

        public GroupMemberDetailViewHolder(View view) {
            super(view);
            TextView textView=(TextView)findViewByIdEfficient(R.id.tv_member_name);
            // The name's compound drawables are removed, so the name shows as plain text; the
            // leader is marked only by the iv_leader view.
            textView.setCompoundDrawables(null,null,null,null);
        }

        @Override
        protected void updateView(Context context, GroupChildMemberBean model) {
            ImageManager.bindImage(getContext(),
                    ((ImageView) findViewByIdEfficient(R.id.iv_photo)),
                    model.userIcon,
                    ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_member_name, model.userName);
            // The leader badge shows only for members whose isLeader is true.
            setVisible(R.id.iv_leader, model.isLeader());
        }
    }

}
