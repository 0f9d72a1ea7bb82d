/*
 * Shows the feedback student list as a grid of tiles whose size comes from a stored setting. A
 * tile whose student has a local mark binds that value as its image, with a white name and a white
 * camera icon. A tile without one stays plain, with a gray name and a gray camera icon. Clicks go
 * back to ChooseStudentActivity.clickStudents with the student id. notifyPhotoTaken redraws every
 * tile so newly stored marks appear.
 */
package net.fenrezo.xuelets.ui.adapters;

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
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackRandomStudentGridAdapter extends BaseAdapter implements ChooseStudentActivity.ITakenPhotoListener {


    private List<M_Feedback_Student> mStudentList;
    private LayoutInflater mLayoutInflater;
    private ChooseStudentActivity mContext;

    public FeedbackRandomStudentGridAdapter(ChooseStudentActivity context, List<M_Feedback_Student> list) {
        mContext = context;
        mStudentList = list;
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
        ViewHolder holder = null;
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
        ImageView imageCamera;
        View viewSplit;
        TextView textViewUserName;
        View viewContainer;

        @SuppressLint("InflateParams")
        public View bindView() {
            // Tile width is read from a shared setting, with 240 as the default. The height is 0.7
            // of the width, so the default gives a tile 240 wide and 168 high.
            int itemSize = SettingUtil.getSpAsInt("net.fenrezo.xuelets.fragment.FeedBackRandomStudentFragment.PARAM_RANDOM_GRID_ITEM_SIZE", 240);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemSize, (int) (itemSize * 0.7f));
            // Inflating with a null parent leaves the tile without layout params, so grid params
            // with the computed size are set right after.
            viewContainer = mLayoutInflater.inflate(R.layout.item_feedback_random_student, null);
            viewContainer.setLayoutParams(layoutParams);
            // viewContainer holds the inflated tile itself, so the click listener set in setData
            // covers the whole tile.
            imageViewAvatar = (ImageView) viewContainer.findViewById(R.id.camera_pic);
            textViewUserName = (TextView) viewContainer.findViewById(R.id.student_name);
            imageCamera = (ImageView) viewContainer.findViewById(R.id.camera_icon);
            viewSplit = viewContainer.findViewById(R.id.view_image);
            return viewContainer;
        }

        public void setData(int pos) {
            final M_Feedback_Student entity = mStudentList.get(pos);

            // Tiles with a local mark bind it as the image and show the view_image overlay. An
            // empty or null mark takes the plain branch, which also resets a recycled tile that
            // had an image.
            if (!TextUtils.isEmpty(entity.getLocalMark())) {
                textViewUserName.setTextColor(0xffffffff);
                imageCamera.setImageResource(R.mipmap.camera_feedback_white);
                viewSplit.setVisibility(View.VISIBLE);
                ImageManager.bindImage(imageViewAvatar, entity.getLocalMark());
            } else {
                // Replaces any image left on a recycled tile before the plain styling is applied.
                ColorDrawable colorDrawable = new ColorDrawable(0xffffff);
                imageViewAvatar.setImageDrawable(colorDrawable);
                textViewUserName.setTextColor(0xff686868);
                viewSplit.setVisibility(View.GONE);
                imageCamera.setImageResource(R.mipmap.camera_feedback_gray);
            }

            textViewUserName.setText(entity.getStudentName());
            // The listener is rebound on every call, so a recycled tile always reports the student
            // it currently shows.
            viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.clickStudents(entity.getStudentId());
                }
            });
        }
    }
}
