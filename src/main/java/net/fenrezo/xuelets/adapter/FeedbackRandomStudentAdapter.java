/*
 * Lists students for classroom feedback, together with how often each has been called. The adapter
 * asks the hosting ChooseStudentActivity for each student's count and sends row clicks back to the
 * activity. It also implements the activity's photo-taken listener, so the activity can make it
 * redraw. Colors are resolved once in the constructor and reused on every bind.
 */
package net.fenrezo.xuelets.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.model.M_Feedback_Student;

public class FeedbackRandomStudentAdapter extends BaseAdapter implements
        ChooseStudentActivity.ITakenPhotoListener {

    private List<M_Feedback_Student> mStudentList;
    private ChooseStudentActivity mContext;
    private int mColorOrange;
    private int mColorBlack;
    private int mColorGray;
    private LayoutInflater mLayoutInflater;

    /**
     * The host must be a ChooseStudentActivity, because rows call its getStudentCalledCount and
     * clickStudent methods.
     */
    public FeedbackRandomStudentAdapter(ChooseStudentActivity context,
                                        List<M_Feedback_Student> dataList) {
        mContext = context;
        mStudentList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
        mColorOrange = context.getResources().getColor(R.color.orange);
        mColorBlack = context.getResources().getColor(R.color.black_light);
        mColorGray = context.getResources().getColor(R.color.gray_darkest);
    }

    @Override
    public int getCount() {
        return mStudentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStudentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_feedback_student_normal, null);
            convertView.findViewById(R.id.textView_random_student_container);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final M_Feedback_Student entity = mStudentList.get(position);
        viewHolder.textViewUserName.setText(entity.getStudentName());

        // The count is read from the activity on every bind rather than stored in the adapter, so
        // a refresh always shows the activity's current numbers.
        int calledCount = mContext.getStudentCalledCount(entity.getStudentId());
        // Renders the count in parentheses and colors the row by it. With 0 the text is "( 0 )"
        // with a gray count and a black name; with 2 it is "( 2 )" and both are orange.
        viewHolder.textViewCount.setText(String.format("( %d )", calledCount));
        viewHolder.textViewCount.setTextColor(calledCount > 0 ? mColorOrange : mColorGray);
        viewHolder.textViewUserName.setTextColor(calledCount > 0 ? mColorOrange : mColorBlack);
        // The click listener is set again on each bind, so a recycled container always reports the
        // student now shown in it rather than an earlier one.
        viewHolder.viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.clickStudent(entity.getStudentId());
            }
        });
        // Hides the separator on the last row only, so no divider trails the final student.
        viewHolder.viewSplit.setVisibility(
                position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyPhotoTaken() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflation. The avatar view is found and stored here, but
     * getView does not set it.
     */
    public class ViewHolder {
        View viewSplit;
        ImageView imageViewAvatar;

        TextView textViewUserName;

        TextView textViewCount;

        View viewContainer;

        public ViewHolder(View itemView) {
            imageViewAvatar = (ImageView) itemView
                    .findViewById(R.id.item_feedback_student_icon);
            textViewUserName = (TextView) itemView
                    .findViewById(R.id.item_feedback_student_name);
            textViewCount = (TextView) itemView
                    .findViewById(R.id.item_feedback_count);
            viewContainer = itemView
                    .findViewById(R.id.item_feedback_student_container);
            viewSplit =  itemView.findViewById(R.id.item_feedback_vertical_split);
        }
    }
}
