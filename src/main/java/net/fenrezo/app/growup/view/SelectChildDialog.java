/*
 * Dialog that lists children with a checkbox each, keeping the checked positions in a
 * CheckBoxHelper indexed by list position. bindData pre-checks the children whose student id is in
 * the last-checked list, and checkbox toggles update the helper through onCheckedChanged. Cancel
 * restores the pre-checked state before dismissing, confirm keeps the current state, and
 * getSelectedChildren reads the result. bindData must run before any of these, since the list and
 * the helper start null.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.util.CheckBoxHelper;

/**
 * 选择孩子
 */
public class SelectChildDialog extends XLDialog implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    RecyclerView mRecycleChangeChild;
    CheckBoxHelper mCheckBoxHelper;
    /**
     * True while convert sets a checkbox from code, so onCheckedChanged ignores that change.
     */
    boolean isUpdate;
    private ChangeChildAdapter mChangeChildAdapter;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private List<M_Child> mChildren;
    private List<String> mLastCheckChildrenId;

    public SelectChildDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.popwindow_select_child);
        mRecycleChangeChild = (RecyclerView) findViewById(R.id.recycle_change_child);
        mTvCancel = (TextView) findViewById(R.id.bt_cancel);
        mTvConfirm = (TextView) findViewById(R.id.bt_confirm);

        mTvConfirm.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mRecycleChangeChild.setLayoutManager(new LinearLayoutManager(getContext()));
        mChangeChildAdapter = new ChangeChildAdapter();
        mRecycleChangeChild.setAdapter(mChangeChildAdapter);

    }

    /**
     * Marks each child whose student id appears in mLastCheckChildrenId. That list must be
     * non-null whenever there are children.
     */
    private void checkSelect() {
        for (M_Child item : mChildren) {
            int position = mChildren.indexOf(item);
            for (String id : mLastCheckChildrenId) {
                if (id.equals(item.getStudentId())) {
                    mCheckBoxHelper.check(position);
                    break;
                }
            }
        }
    }


    /**
     * Both lists are stored before the empty check. On null or empty input it clears the adapter
     * with an empty helper and returns.
     */
    public void bindData(List<M_Child> chiildren, List<String> lastCheckChildId) {
        mChildren = chiildren;
        mLastCheckChildrenId = lastCheckChildId;
        if (CommonUtil.isEmpty(chiildren)) {
            mChildren = new ArrayList<>();
            mCheckBoxHelper = new CheckBoxHelper(0);
            mChangeChildAdapter.clearAndAddAll(mChildren);
            return;
        }
        mCheckBoxHelper = new CheckBoxHelper(chiildren.size());
        checkSelect();
        mChangeChildAdapter.clearAndAddAll(chiildren);
    }

    /**
     * Keeps the list order, and the helper decides which children are included by their position.
     */
    public List<M_Child> getSelectedChildren() {
        List<M_Child> children = new ArrayList<>();
        for (M_Child item : mChildren) {
            int position = mChildren.indexOf(item);
            if (mCheckBoxHelper.isCheck(position)) {
                children.add(item);
            }
        }
        return children;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isUpdate) {
            if (isChecked) {
                // The tag is the adapter position that convert set on this checkbox.
                mCheckBoxHelper.check((Integer) buttonView.getTag());
            } else {
                mCheckBoxHelper.unCheck((Integer) buttonView.getTag());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCancel) {
            // Clearing the helper and then re-running checkSelect drops the user's toggles and
            // restores the state from bindData.
            mCheckBoxHelper.clear();
            checkSelect();
            dismiss();
        } else if (v == mTvConfirm) {
            dismiss();
        }
    }

    /**
     * Rebinds every row, so the checkboxes redraw from the helper's state.
     */
    public void updateUI() {
        mChangeChildAdapter.notifyDataSetChanged();
    }

    public class ChangeChildAdapter extends XLBaseAdapter<M_Child, XLBaseViewHolder> {
        public ChangeChildAdapter() {
            super(R.layout.item_select_child);
        }

        @Override
        protected void convert(XLBaseViewHolder holder, M_Child item) {
            CheckBox checkBox = holder.getView(R.id.rb_child_selected);
            int position = holder.getAdapterPosition();
            // A recycled checkbox may still carry this listener and an old tag, so the flag stops
            // setChecked from writing into the helper.
            isUpdate = true;
            checkBox.setChecked(mCheckBoxHelper.isCheck(position));
            isUpdate = false;
            checkBox.setOnCheckedChangeListener(SelectChildDialog.this);
            // The tag is set after the listener is attached, and onCheckedChanged reads it to know
            // which position changed.
            checkBox.setTag(position);
            holder.setText(R.id.tv_child_name, item.getStudentName());
            ImageManager.bindImage(getContext(), (ImageView) holder.getView(R.id.iv_child_head), item.getStudentHead(),
                    ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }


}
