/*
 * Lists students for ChooseStudentActivity, grouped by the first character of each student's
 * first-letter field. Groups come from comparing adjacent entries, so the list must already be
 * ordered by letter for each letter to appear once. getItemViewType marks a row as a group row
 * when it starts a new letter, and onCreateViewHolder inflates the matching layout. Group rows
 * reuse normal binding and add the letter heading. Binding asks the activity how often a student
 * was called and sends row clicks back to it, and the activity calls notifyPhotoTaken to rebind
 * every row.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

/**
 * 进入 ChooseStudentActivity 对应的适配器
 */
public class FeedbackStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChooseStudentActivity.ITakenPhotoListener {
    private static final int NORMAL_ITEM = 0;
    private static final int GROUP_ITEM = 1;
    private List<M_Feedback_Student> mStudentList;
    /**
     * Typed as the activity itself rather than a Context, because binding calls its
     * getStudentCalledCount and clickStudent.
     */
    private ChooseStudentActivity mContext;
    private LayoutInflater mLayoutInflater;

    public FeedbackStudentAdapter(ChooseStudentActivity context, List<M_Feedback_Student> studentList) {
        mContext = context;
        mStudentList = studentList;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    /**
     * 绑定分组item数据
     *
     * @param entity
     * @param holder
     * @param position
     */
    private void bindGroupItem(M_Feedback_Student entity, GroupItemHolder holder, int position) {
        // Runs normal binding first, since GroupItemHolder extends NormalItemHolder and carries
        // the same avatar, name, count and split views.
        bindNormalItem(entity, holder, position);
        holder.userGroup.setText(String.valueOf(entity.getFirstLetter()));
    }

    /**
     * 绑定常规item数据
     *
     * @param entity
     * @param holder
     * @param position
     */
    private void bindNormalItem(final M_Feedback_Student entity, NormalItemHolder holder, int position) {
        ImageManager.bindImage(holder.imageViewAvatar, entity.getUserHead());
        holder.textViewUserName.setText(entity.getStudentName());

        // A count of zero or less hides the label; a count of 3 shows "(3)".
        int studentCount = mContext.getStudentCalledCount(entity.getStudentId());
        if (studentCount > 0) {
            holder.textViewCount.setVisibility(View.VISIBLE);
            holder.textViewCount.setText(String.format("(%d)", studentCount));
        } else {
            holder.textViewCount.setVisibility(View.GONE);
        }


        holder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.clickStudent(entity);
            }
        });

        // The last row has no next row, so its split view is hidden and the comparison below is
        // skipped, which keeps the index inside the list.
        int nextPosition = position + 1;
        if (nextPosition >= getItemCount()) {
            holder.viewSplit.setVisibility(View.GONE);
            return;
        }

        char currPinyin = mStudentList.get(position).getFirstLetter().charAt(0);
        char nextPinyin = mStudentList.get(nextPosition).getFirstLetter().charAt(0);
        // The split shows only when the next row has the same letter. For letters A, A, B the
        // first row shows it and the second hides it.
        holder.viewSplit.setVisibility(currPinyin == nextPinyin ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mStudentList != null ? mStudentList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 always starts a group, and later rows compare their first character with the
        // previous row's. Letters A, A, B therefore give group, normal, group.
        if (position == 0) {
            return GROUP_ITEM;
        }
        char letter = mStudentList.get(position).getFirstLetter().charAt(0);
        char intenalLetter = mStudentList.get(position - 1).getFirstLetter().charAt(0);
        return letter == intenalLetter ? NORMAL_ITEM : GROUP_ITEM;
    }

    @Override
    public void notifyPhotoTaken() {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        M_Feedback_Student entity = mStudentList.get(position);
        if (entity == null) {
            return;
        }

        // The GroupItemHolder test must come first, because a GroupItemHolder is also a
        // NormalItemHolder and would otherwise be bound as a plain row.
        if (holder instanceof GroupItemHolder) {
            bindGroupItem(entity, (GroupItemHolder) holder, position);
        } else {
            bindNormalItem(entity, (NormalItemHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than NORMAL_ITEM gets the group layout.
        if (viewType == NORMAL_ITEM) {
            return new NormalItemHolder(mLayoutInflater.inflate(R.layout.item_feedback_student_normal, parent, false));
        } else {
            return new GroupItemHolder(mLayoutInflater.inflate(R.layout.item_feedback_student_group, parent, false));
        }
    }

    /**
     * 常规item视图容器
     */
    public class NormalItemHolder extends RecyclerView.ViewHolder {
        ImageView imageViewAvatar;
        TextView textViewUserName;
        TextView textViewCount;
        View viewSplit;
        View viewContainer;

        public NormalItemHolder(View itemView) {
            super(itemView);
            imageViewAvatar = (ImageView) itemView.findViewById(R.id.item_feedback_student_icon);
            textViewUserName = (TextView) itemView.findViewById(R.id.item_feedback_student_name);
            textViewCount = (TextView) itemView.findViewById(R.id.item_feedback_count);
            viewContainer = itemView.findViewById(R.id.item_feedback_student_container);
            viewSplit = itemView.findViewById(R.id.item_feedback_vertical_split);
        }
    }

    /**
     * 分组item视图容器
     */
    private class GroupItemHolder extends NormalItemHolder {
        TextView userGroup;

        public GroupItemHolder(View itemView) {
            super(itemView);
            userGroup = (TextView) itemView.findViewById(R.id.feedback_contact_group);
        }
    }
}
