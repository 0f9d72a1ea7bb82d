/*
 * Lists students for the choose-student screen. Each row shows a name and how many times the
 * student has been called, and a row click goes to the activity. Counts are asked from the
 * activity on each bind, so notifyPhotoTaken, the ITakenPhotoListener callback, only calls
 * notifyDataSetChanged to rebind visible rows with current counts. Rows use the holder pattern,
 * with a new ViewHolder stored as the tag of each new row and read back for recycled ones.
 */
package net.fenrezo.xuelets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity.ITakenPhotoListener;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackRandomStudentAdapter extends BaseAdapter implements ITakenPhotoListener {
	ChooseStudentActivity mContext;
	LayoutInflater mLayoutInflater;
	List<M_Feedback_Student> mStudentList;
	/**
	 * The three text colours are resolved once here, so binding a row does no resource lookups.
	 */
	int mColorOrange;
	int mColorBlack;
	int mColorGray;

	public FeedbackRandomStudentAdapter(ChooseStudentActivity context, List<M_Feedback_Student> studentList) {
		mContext = context;
		mStudentList = studentList;
		mLayoutInflater = LayoutInflater.from(context);
		mColorOrange = context.getResources().getColor(R.color.common_secondary_text);
		mColorBlack = context.getResources().getColor(R.color.common_primary_text);
		mColorGray  = context.getResources().getColor(R.color.common_light_text);
	}

	@Override
	public int getCount() {
		return mStudentList != null ? mStudentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mStudentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = viewHolder.bindView();
			convertView.setTag(viewHolder);
		} else {
			// Assumes every recycled row came from this adapter and carries a ViewHolder tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(position);
		return convertView;
	}

	class ViewHolder {
		View viewContainer;
		ImageView imageViewAvatar;
		TextView textViewUserName;
		TextView textViewCount;
		View viewSplit;
		public View bindView() {
			View view = mLayoutInflater.inflate(R.layout.view_recycle_item_random_student_list, null);
			imageViewAvatar = (ImageView) view.findViewById(R.id.imageViewAvatar);
			textViewUserName = (TextView) view.findViewById(R.id.textViewUserName);
			textViewCount = (TextView) view.findViewById(R.id.textViewCount);
			viewContainer = view.findViewById(R.id.viewContainer);
			viewSplit = view.findViewById(R.id.viewSplit);
			return view;
		}

		public void setData(int position) {
			final M_Feedback_Student student = mStudentList.get(position);
			textViewUserName.setText(student.getStudentName());
			// Example: a count of 0 gives "( 0 )" with a grey count and black name, while a count
			// of 3 gives "( 3 )" with both texts in the orange colour.
			int count = mContext.getStudentCalledCount(student.getStudentId());
			textViewCount.setText(String.format("( %d )", count));
			textViewCount.setTextColor(count > 0 ? mColorOrange : mColorGray);
			textViewUserName.setTextColor(count > 0 ? mColorOrange : mColorBlack);
			// A new listener is attached on every bind, capturing this position's student as
			// final, so a recycled row always reports the student it currently shows.
			viewContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.clickStudent(student.getStudentId());
				}
			});
			// The last row has no separator
			viewSplit.setVisibility(position == getCount() - 1 ? View.GONE: View.VISIBLE);
		}
	}

	@Override
	public void notifyPhotoTaken() {
		notifyDataSetChanged();
	}
}
