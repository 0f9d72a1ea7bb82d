/*
 * Shows the students for class feedback in a RecyclerView, adding a letter header wherever a
 * student's first letter differs from the row above, so each run of equal letters shares one
 * header. The owning ChooseStudentActivity serves as the Context. Each row asks it how often that
 * student has been called and reports taps back to it with the student id. When the activity
 * signals through notifyPhotoTaken, every row is rebound so the counts and colours refresh.
 */
package net.fenrezo.xuelets.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackStudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChooseStudentActivity.ITakenPhotoListener {


    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; a GROUP_ITEM
     * row uses the layout that adds a letter header above the normal row.
     */
    private static final int NORMAL_ITEM = 0;//无分组
    private static final int GROUP_ITEM = 1;//带分组
    /**
     * Used both as the Context for inflation and image loading, and for the getStudentCalledCount
     * and clickStudent callbacks.
     */
    ChooseStudentActivity mContext;
    private List<M_Feedback_Student> mStudentList;
    private LayoutInflater mLayoutInflater;


    private int mColorOrange;
    private int mColorBlack;
    private int mColorGray;

    public FeedbackStudentAdapter(ChooseStudentActivity context, List<M_Feedback_Student> students) {
        this.mContext = context;
        mStudentList = students;
        mLayoutInflater = LayoutInflater.from(mContext);

        // Colours are resolved once here rather than on every bind; orange marks any student
        // called at least once.
        mColorOrange = context.getResources().getColor(R.color.color_ff9b18);
        mColorBlack = context.getResources().getColor(R.color.text_color_black);
        mColorGray = context.getResources().getColor(R.color.text_color_cc);
    }

    @Override
    public int getItemCount() {
        return mStudentList != null ? mStudentList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 always opens a group, and handling it first keeps position - 1 from reaching -1
        // below.
        if (position == 0) {
            return GROUP_ITEM;
        }
        // Only the first character is compared, so getFirstLetter must be non-empty for this row
        // and the one before it. For example, "B" after "B" gives NORMAL_ITEM, while "C" after "B"
        // gives GROUP_ITEM.
        char currentGroup = mStudentList.get(position).getFirstLetter().charAt(0);
        char preGroup = mStudentList.get(position - 1).getFirstLetter().charAt(0);
        if (currentGroup != preGroup) {
            return GROUP_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_ITEM) {
            return new NormalItemHolder(mLayoutInflater.inflate(R.layout.item_feedback_student, parent, false));
        }

        return new GroupItemHolder(mLayoutInflater.inflate(R.layout.item_feedback_student_has_group, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a null entry the recycled holder is returned untouched and keeps whatever it showed
        // before.
        final M_Feedback_Student student = mStudentList.get(position);
        if (student == null) {
            return;
        }
        // GroupItemHolder is tested first because it extends NormalItemHolder, so every other
        // holder falls to the plain binding.
        if (holder instanceof GroupItemHolder) {
            bindGroupItem(student, (GroupItemHolder) holder, position);
        } else {
            bindNormalItem(student, (NormalItemHolder) holder, position);
        }
    }

    private void bindGroupItem(M_Feedback_Student student, GroupItemHolder holder, int position) {
        bindNormalItem(student, holder, position);
        // The header shows the whole getFirstLetter string, although grouping compares only its
        // first character.
        holder.userGroup.setText(String.valueOf(student.getFirstLetter()));
    }

    private void bindNormalItem(final M_Feedback_Student student, NormalItemHolder holder, int position) {
        ImageLoadManager.getInstance(mContext).loadAvatarImage(holder.imageViewAvatar, student.getUserHead());
        holder.textViewUserName.setText(student.getStudentName());
        // The count is fetched from the activity on every bind, so a full rebind picks up new
        // counts. A count of 0 shows "( 0 )" in gray with a black name. A count of 2 shows "( 2 )"
        // with both texts orange.
        int count = mContext.getStudentCalledCount(student.getStudentId());
        holder.textViewCount.setText(String.format("( %d )", count));
        holder.textViewCount.setTextColor(count > 0 ? mColorOrange : mColorGray);
        holder.textViewUserName.setTextColor(count > 0 ? mColorOrange : mColorBlack);
        // A fresh listener is set on each bind, replacing the one left on a recycled row, so a tap
        // always reports the student now bound.
        holder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.clickStudent(student.getStudentId());
            }
        });


        // The divider shows only when the next row has the same first character. It is hidden on
        // the last row and before a row that starts a new letter, so a divider never sits directly
        // above a header.
        int tempPos = position + 1;
        if (tempPos >= getItemCount()) {
            holder.viewSplit.setVisibility(View.GONE);
        } else {
            char currentGroup = mStudentList.get(position).getFirstLetter().charAt(0);
            char nextGroup = mStudentList.get(tempPos).getFirstLetter().charAt(0);
            holder.viewSplit.setVisibility(currentGroup == nextGroup ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Invoked by the activity through ITakenPhotoListener; a full refresh rebinds every row's
     * count and colours.
     */
    @Override
    public void notifyPhotoTaken() {
        notifyDataSetChanged();
    }

    public class NormalItemHolder extends RecyclerView.ViewHolder {

        ImageView imageViewAvatar;

        TextView textViewUserName;

        TextView textViewCount;

        View viewContainer;

        View viewSplit;

        public NormalItemHolder(View itemView) {
            super(itemView);

            imageViewAvatar = (ImageView) itemView.findViewById(R.id.iv_head_photo);
            textViewUserName = (TextView) itemView.findViewById(R.id.tv_feedback_student_name);
            textViewCount = (TextView) itemView.findViewById(R.id.tv_feedback_student_count);
            viewContainer = itemView.findViewById(R.id.ll_feedback_item_container);
            viewSplit = itemView.findViewById(R.id.view_divider);
        }
    }

    /**
     * The has_group layout must hold all the ids NormalItemHolder looks up, plus
     * tv_feedback_student_map for the header.
     */
    class GroupItemHolder extends NormalItemHolder {

        TextView userGroup;

        public GroupItemHolder(View itemView) {
            super(itemView);
            userGroup = (TextView) itemView.findViewById(R.id.tv_feedback_student_map);
        }
    }


}
