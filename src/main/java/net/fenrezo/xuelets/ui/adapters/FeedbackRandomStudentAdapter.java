/*
 * Lists students for class feedback, showing each name with how many times the choosing activity
 * has recorded that student as called. Both the counts and the click handling live in
 * ChooseStudentActivity. Each bind asks the activity for the student's count, and each row click
 * is passed back to it by student id. As an ITakenPhotoListener, the adapter redraws all rows when
 * notified, which picks up changed counts.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackRandomStudentAdapter extends BaseAdapter implements ChooseStudentActivity.ITakenPhotoListener {

    private List<M_Feedback_Student> mStudentList;
    private LayoutInflater mLayoutInflater;
    private ChooseStudentActivity mContext;
    private int mColorOrange;    //橙色
    private int mColorBlack;    //黑色
    /**
     * Colour of the count text for students not yet called; their names use mColorBlack instead.
     */
    private int mColorGray;

    public FeedbackRandomStudentAdapter(ChooseStudentActivity context, List<M_Feedback_Student> list) {
        mContext = context;
        mStudentList = list;
        mLayoutInflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        mColorOrange = resources.getColor(R.color.orange);
        mColorBlack = resources.getColor(R.color.black_light);
        mColorGray = resources.getColor(R.color.gray_darkest);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are not reached for it.
        return mStudentList != null ? mStudentList.size() : 0;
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
        ViewHolder holder = null;
        // The first use of a row inflates it and stores the holder in its tag. Recycled rows fetch
        // that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(position);
        return convertView;
    }

    @Override
    public void notifyPhotoTaken() {
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imageViewAvatar;
        View viewSplit;
        TextView textViewUserName;
        TextView textViewCount;
        View viewContainer;

        public View bindView() {
            View convertView = mLayoutInflater.inflate(R.layout.item_feedback_student_normal, null);
            imageViewAvatar = (ImageView) convertView.findViewById(R.id.item_feedback_student_icon);
            textViewUserName = (TextView) convertView.findViewById(R.id.item_feedback_student_name);
            textViewCount = (TextView) convertView.findViewById(R.id.item_feedback_count);
            viewContainer = convertView.findViewById(R.id.item_feedback_student_container);
            viewSplit = convertView.findViewById(R.id.item_feedback_vertical_split);
            return convertView;
        }

        public void setData(int pos) {
            final M_Feedback_Student entity = mStudentList.get(pos);
            textViewUserName.setText(entity.getStudentName());
            // The count comes from the activity on every bind, not from the student item, so rows
            // stay current after notifyPhotoTaken redraws them.
            int count = mContext.getStudentCalledCount(entity.getStudentId());
            textViewCount.setText(String.format("( %d )", count));
            // For example, a count of 2 makes both "( 2 )" and the name orange. A count of 0 shows
            // "( 0 )" in gray and the name in black.
            textViewCount.setTextColor(count > 0 ? mColorOrange : mColorGray);
            textViewUserName.setTextColor(count > 0 ? mColorOrange : mColorBlack);
            // A new listener is set on each bind, so a recycled row reports the student it now
            // shows rather than the one it was built for.
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.clickStudent(entity.getStudentId());
                }
            });
            // The divider is hidden only on the last row. With 5 rows, positions 0 to 3 show it
            // and position 4 hides it.
            viewSplit.setVisibility(pos == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }
}
