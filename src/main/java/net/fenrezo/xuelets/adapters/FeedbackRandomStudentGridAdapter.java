/*
 * Shows students as grid cells for the choose-student screen, marking which students already have
 * a photo. A student with a non-empty local mark has that mark displayed as the avatar, with white
 * name text, a visible divider and the photo-style camera icon. Other students get a blank avatar,
 * grey name, hidden divider and the take-photo icon. notifyPhotoTaken rebinds every visible cell
 * so a newly taken photo appears, and each new cell takes its size from settings when it is
 * created.
 */
package net.fenrezo.xuelets.adapters;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity.ITakenPhotoListener;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackRandomStudentGridAdapter extends BaseAdapter implements ITakenPhotoListener {
	ChooseStudentActivity mContext;
	LayoutInflater mLayoutInflater;
	List<M_Feedback_Student> mStudentList;

	public FeedbackRandomStudentGridAdapter(ChooseStudentActivity context, List<M_Feedback_Student> studentList) {
		mContext = context;
		mStudentList = studentList;
		mLayoutInflater = LayoutInflater.from(context);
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
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.setData(position);
		return convertView;
	}

	class ViewHolder {
		View viewContainer;
		ImageView imageViewAvatar;
		TextView textViewUserName;
		ImageView imageCamera;
		View viewSplit;
		@SuppressLint("InflateParams")
		public View bindView() {
            // Cell size is stored in settings; height is 70% of the width
            int size = SettingUtil.getSpAsInt("net.fenrezo.xuelets.fragment.FeedBackRandomStudentFragment.PARAM_RANDOM_GRID_ITEM_SIZE",240);
            // Example: with the default 240 the height is (int)(240 * 0.7f) = 168; a stored 300
            // gives 210. Both values are in pixels.
            int height = (int) (size * 0.7f);
            // Set on the root because inflating with a null parent ignores the layout's own root
            // layout parameters; AbsListView.LayoutParams is the type a grid or list child needs.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, height);
			viewContainer = mLayoutInflater.inflate(R.layout.view_recycle_item_random_student_grid, null);
            viewContainer.setLayoutParams(params);
			imageViewAvatar = (ImageView) viewContainer.findViewById(R.id.imageViewAvatar);
			textViewUserName = (TextView) viewContainer.findViewById(R.id.textViewUserName);
			imageCamera = (ImageView) viewContainer.findViewById(R.id.imageCamera);
			viewSplit = viewContainer.findViewById(R.id.viewSplit);
			return viewContainer;
		}

		public void setData(int position) {
			final M_Feedback_Student student = mStudentList.get(position);
			// Each branch sets the name colour, camera icon, divider visibility and avatar, so a
			// recycled cell never keeps the previous student's look.
			if(!TextUtils.isEmpty(student.getLocalMark())) {
				textViewUserName.setTextColor(0xffffffff);
				imageCamera.setImageResource(R.drawable.feedback_call_photo_photo_selector);
				// The mark is passed to cleanBitmap just before disPlay loads the same mark into
				// the avatar, so each rebind, such as after notifyPhotoTaken, requests the image
				// again for that key.
				ImageLoadManager.getInstance(mContext).cleanBitmap(student.getLocalMark());
				viewSplit.setVisibility(View.VISIBLE);
				ImageLoadManager.getInstance(mContext).disPlay(imageViewAvatar,student.getLocalMark());
			}  else {
				// Without a photo, the avatar is replaced by a plain ColorDrawable, so a recycled
				// cell drops the previous student's image.
				ColorDrawable drawable = new ColorDrawable(0xffffff);
				imageViewAvatar.setImageDrawable(drawable);
				textViewUserName.setTextColor(0xff686868);
				viewSplit.setVisibility(View.GONE);
				imageCamera.setImageResource(R.drawable.feedback_call_photo_take_selector);
			}
			textViewUserName.setText(student.getStudentName());

			// Recreated on each bind so a recycled cell reports its current student; unlike the
			// list adapter, clicks here go to clickStudents.
			viewContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.clickStudents(student.getStudentId());
				}
			});

		}
	}

	/**
	 * The activity calls this after a photo is taken; a rebind makes setData pick up the student's
	 * new local mark.
	 */
	@Override
	public void notifyPhotoTaken() {
		notifyDataSetChanged();
	}
}
