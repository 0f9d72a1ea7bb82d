/*
 * Backs a screen for editing groups, where each row holds one group's editable name, its member
 * count, a delete icon and a nested four-column grid of members. The grid ends in an extra "add"
 * tile. Add-member and delete-group clicks, and member deletions after local list changes, go to
 * the IGroupOperator given to the constructor. Member deletion and leader toggling change the
 * group bean's groupMembers list directly and then refresh the views. The nested
 * GroupMemberAdapter is refilled from that same list whenever a row with members is bound. Text
 * typed into the name field is trimmed and written back into the bound bean on every edit.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

/**
 * 活动小组 编辑  新增或删除 小组成员
 */
public class LearnGroupChildAddAdapter extends EfficientRecyclerAdapter<LearnGroupChildBean> {
    /**
     * 当前列表删除小组按钮是否可见
     */
    private boolean mDeleteChildVisible = true;

    /**
     * Receives the add-member, delete-group and delete-member actions, so that the owner of the
     * data can react; this adapter only updates its own views.
     */
    @NonNull
    private IGroupOperator mIGroupOperator;

    public LearnGroupChildAddAdapter(@NonNull List<LearnGroupChildBean> list, @NonNull IGroupOperator groupOperator) {
        super(list);
        mIGroupOperator = groupOperator;
    }

    private void addGroupMember(LearnGroupChildBean learnGroupChildBean, View view) {
        mIGroupOperator.addGroupMember(learnGroupChildBean, view);
    }

    /**
     * The group's leader is reset before the operator gets the group and its row position. The row
     * is not removed here, so any change to this adapter's list is left to the operator.
     */
    private void deleteGroupChild(LearnGroupChildBean groupChildBean, int position) {
        groupChildBean.clearLeader();
        mIGroupOperator.deleteGroupChild(groupChildBean, position);
    }

    /**
     * The leader flag is cleared first, so the removed member object no longer reads as leader.
     * The member is then taken out of the group's own list, the outer row is rebound, and the
     * operator is told last.
     */
    private void deleteGroupMember(GroupMemberAdapter adapter, LearnGroupChildBean learnGroupChildBean, GroupChildMemberBean model) {
        model.setIsLeader(false);

        learnGroupChildBean.groupMembers.remove(model);
        // Rebinding the outer row runs updateView. If this was the last member, the row switches
        // to the empty add frame; otherwise the nested grid is reloaded from the shortened list.
        notifyItemChanged(indexOf(learnGroupChildBean));
        mIGroupOperator.deleteGroupMember(model);
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.space_item_learn_groupchild_add;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends LearnGroupChildBean>> getViewHolderClass(int position) {
        return LearnGroupChildAddViewHolder.class;
    }

    /**
     * Acts only when the value really changes. The full refresh is posted to the UI thread 400 ms
     * later, so rows keep the old icon visibility until then, and each real toggle schedules its
     * own refresh.
     */
    public void setDeleteChildVisible(boolean visible) {
        if (visible != mDeleteChildVisible) {
            mDeleteChildVisible = visible;
            // 延迟400ms刷新列表
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            }, 400);
        }
    }


    /**
     * Row holder for one group. It is its own click listener for the delete icon and the add area,
     * and its own TextWatcher for the name field.
     */
    public class LearnGroupChildAddViewHolder extends EfficientViewHolder<LearnGroupChildBean> implements
            View.OnClickListener,
            TextWatcher {
        private EditText mEtGroupChildName;
        private GroupMemberAdapter mGroupMemberAdapter;

        public LearnGroupChildAddViewHolder(View itemView) {
            super(itemView);

            setOnClickListener(R.id.iv_delete_group_child, this);
            // 点击水波纹效果
            UIUtils.trySetRippleBg(findViewByIdEfficient(R.id.iv_delete_group_child));

            setOnClickListener(R.id.ll_add_group_member, this);

            mEtGroupChildName = (EditText) findViewByIdEfficient(R.id.et_group_child_name);
            // Each edit reaches afterTextChanged below, which keeps the bean's groupChildName in
            // step with the field.
            mEtGroupChildName.addTextChangedListener(this);

            // 失去焦点时小组名称为空则提示
            mEtGroupChildName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // getObject is checked for null because focus can change while no bean is
                        // bound.
                        LearnGroupChildBean groupChildBean = getObject();
                        if (groupChildBean != null && TextUtils.isEmpty(groupChildBean.groupChildName)) {
                            ToastUtil.toastBottom(view.getContext(), "小组名称不能为空");
                        }
                    }
                }
            });

            // 成员列表
            RecyclerView recyclerView = (RecyclerView) findViewByIdEfficient(R.id.xrv_group_member);

            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // Members are laid out four per row.
            recyclerView.setLayoutManager(new GridLayoutManager(
                    recyclerView.getContext(),
                    4
            ));
            // One nested adapter is created per holder and reused on every bind; updateView swaps
            // its contents when the holder is recycled for another group.
            mGroupMemberAdapter = new GroupMemberAdapter();

            recyclerView.setAdapter(mGroupMemberAdapter);

            // 添加新的member
            View footView = LayoutInflater.from(recyclerView.getContext())
                    .inflate(R.layout.space_item_group_member_leader, recyclerView, false);
            // The footer reuses the member item layout: the name is hidden and the photo becomes
            // the add icon. Its click passes the whole row view, not the tile, to the operator.
            footView.findViewById(R.id.tv_member_name).setVisibility(View.GONE);
            ImageView imageView = (ImageView) footView.findViewById(R.id.iv_photo);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addGroupMember(getObject(), itemView);
                }
            });
            imageView.setImageResource(R.mipmap.img_add_goup_member);
            mGroupMemberAdapter.setFootView(footView);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_delete_group_child) {
                // 删除小组
                deleteGroupChild(getObject(), getAdapterPosition());
            } else if (id == R.id.ll_add_group_member) {
                // 添加新成员
                addGroupMember(getObject(), getView());
            }
        }

        @Override
        protected void updateView(Context context, LearnGroupChildBean model) {
            // Setting the text fires afterTextChanged, which writes the trimmed field text back
            // into whatever bean getObject returns at that moment.
            setText(R.id.et_group_child_name, model.groupChildName);

            // Focus is requested only when the bean asks for it; nothing here clears that flag.
            if (model.isChildNameFocus()) {
                mEtGroupChildName.requestFocus();
            }

            // 设置当前member的人数
            setText(
                    R.id.tv_group_child_member_amount,
                    String.format("(%s人)", model.getMemberNum())
            );

            setVisible(R.id.iv_delete_group_child, mDeleteChildVisible);

            // Zero members shows the standalone add frame in place of the grid. The nested adapter
            // is refilled only when there are members to show.
            if (model.getMemberNum() <= 0) {
                setVisible(R.id.frame_add_group_member, true);
                setVisible(R.id.frame_group_member_list, false);
            } else {
                setVisible(R.id.frame_add_group_member, false);
                setVisible(R.id.frame_group_member_list, true);

                // 成员列表信息
                mGroupMemberAdapter.setLearnGroupChildBean(model);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 保存输入的小组名称
            LearnGroupChildBean groupChildBean = getObject();
            if (groupChildBean != null) {
                // Only the trimmed text is stored, so a name made only of spaces is saved as
                // empty, and the focus check above then warns about it.
                groupChildBean.groupChildName = mEtGroupChildName.getText().toString().trim();
            }
        }
    }

    /**
     * 小组成员集类
     */
    public class GroupMemberAdapter extends HeadFootRecyclerAdapter<GroupChildMemberBean> {
        /**
         * Group whose members the grid shows. It is set on each bind with members, and the delete
         * and leader actions read it.
         */
        private LearnGroupChildBean mLearnGroupChildBean;

        public GroupMemberAdapter() {
            // Starts empty; updateUI fills it from the bound group.
            super(new ArrayList<>());
        }

        @Override
        public int getLayoutResId(int position) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int position) {
            return GroupMemberViewHolder.class;
        }

        public void setLearnGroupChildBean(LearnGroupChildBean learnGroupChildBean) {
            mLearnGroupChildBean = learnGroupChildBean;
            updateUI();
        }

        /**
         * 成员
         */
        public class GroupMemberViewHolder extends EfficientViewHolder<GroupChildMemberBean> implements View.OnClickListener {

            public GroupMemberViewHolder(View itemView) {
                super(itemView);
                findViewByIdEfficient(R.id.ll_member_container).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.ll_member_container == id) {
                    // The whole member cell opens the action popup.
                    onMemberActionMoreClick(v);
                }
            }


            /**
             * Shows a popup anchored to the tapped member and shifted 50 horizontally. It offers
             * delete and leader toggle, and the toggle label depends on whether this member is
             * currently leader.
             */
            private void onMemberActionMoreClick(View v) {
                new XLPopup.Builder(v.getContext(),
                        v)
                        .setLayout(R.layout.pop_group_member_action_more)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(View popupView, final PopupWindow popupWindow) {
                                // The popup is made focusable so that it takes input, and the soft
                                // keyboard is kept hidden while it is open.
                                popupWindow.setFocusable(true);
                                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                // 删除成员
                                popupView.findViewById(R.id.tv_delete_member).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onDeleteMemberClick();
                                        // Each action dismisses the popup after it runs, so one
                                        // popup handles a single action.
                                        popupWindow.dismiss();
                                    }
                                });
                                // 设为组长
                                TextView tv = (TextView) popupView.findViewById(R.id.tv_set_leader);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onSetLeaderClick();
                                        popupWindow.dismiss();
                                    }
                                });
                                tv.setText(getObject().isLeader() ? "取消组长" : "设为组长");
                            }
                        })
                        .setReMeasure(true)
                        .setShiftX(50)
                        .build()
                        .showAsDropDown();
            }

            private void onDeleteMemberClick() {
                // The member is removed through the outer adapter, which also rebinds the group's
                // row.
                deleteGroupMember(GroupMemberAdapter.this, mLearnGroupChildBean, getObject());
            }

            private void onSetLeaderClick() {
                setLeader(getObject(), getAdapterPosition());
            }

            @Override
            protected void updateView(Context context, GroupChildMemberBean model) {
                ImageManager.bindImage(getContext(),
                        ((ImageView) findViewByIdEfficient(R.id.iv_photo)),
                        model.userIcon,
                        ImageManager.getCommonProvider().getCircleAvatarOption());
                setText(R.id.tv_member_name, model.userName);
                setVisible(R.id.iv_leader, model.isLeader());
            }

        }


        /**
         * Toggles leader status while allowing at most one leader. The old flag is read, every
         * leader in the group is cleared, and then the inverse of the old flag is set. Example:
         * tapping a non-leader at position 2 makes it leader and moves it to index 0. Tapping it
         * again at index 0 clears it and moves nothing.
         */
        private void setLeader(GroupChildMemberBean member, int position) {
            boolean leader = member.isLeader();
            // 只让其中一个为leader,当前的先清除,再切换
            mLearnGroupChildBean.clearLeader();

            member.setIsLeader(!leader);

            // 将该成员移到第一个位置
            if (position != 0) {
                // move only reorders the adapter's own list. The bean's list is reordered the same
                // way on the next line so that the two stay in the same order, which updateUI
                // first set up by copying groupMembers in order.
                move(position, 0);

                // remove(position) returns the member it takes out, which is then put back at
                // index 0.
                mLearnGroupChildBean.groupMembers.add(0, mLearnGroupChildBean.groupMembers.remove(position));
            }
            // A full refresh is needed because the leader badge can change on two cells, the old
            // leader and this one, as well as the moved positions.
            notifyDataSetChanged();
        }

        private void updateUI() {
            // Replaces the grid contents with the bound group's members, in the same order.
            clear();
            addAll(mLearnGroupChildBean.groupMembers);
        }
    }

    // ================= 增删成员操作公共接口 =============================================

    public interface IGroupOperator {
        // =============== view click operation ========================

        /**
         * 添加成员
         */
        void addGroupMember(LearnGroupChildBean learnGroupChildBean, View view);

        /**
         * 删除某小组
         */
        void deleteGroupChild(LearnGroupChildBean item, int position);

        /**
         * 删除某小组成员
         */
        void deleteGroupMember(GroupChildMemberBean model);
    }
}
