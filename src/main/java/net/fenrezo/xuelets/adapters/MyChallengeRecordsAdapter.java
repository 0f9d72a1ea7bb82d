/*
 * Shows challenge records in a ListView, and each row has a score icon and a relative end time.
 * Each row is inflated once, and its two child views are cached in a ViewHolder stored as the
 * view's tag. Recycled rows therefore only need new data bound. The constructor decides once
 * whether the high-display icon set is used.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Record;
import net.fenrezo.xuelets.utils.UIUtils;

public class MyChallengeRecordsAdapter extends BaseAdapter {
    private List<M_Record> recordList;
    private LayoutInflater layoutInflater;
    private boolean isHighDisplay;

    public MyChallengeRecordsAdapter(Context context, List<M_Record> recordList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.recordList = recordList;
        // Read once and passed to the icon lookup for every row.
        this.isHighDisplay = UIUtils.isHighDisplay();
    }

    @Override
    public int getCount() {
        return recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder myChallengeViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_student_magicwork_reports, null);
            ImageView imStudentMagicFinishIcon = (ImageView) convertView.findViewById(R.id.im_student_magicfinish_icon);
            TextView tvStudentMagicFinishTime = (TextView) convertView.findViewById(R.id.tv_student_magicfinish_time);
            myChallengeViewHolder = new ViewHolder(imStudentMagicFinishIcon, tvStudentMagicFinishTime);
            convertView.setTag(myChallengeViewHolder);
        } else {
            // There is a single view type, so any recycled view carries this holder tag.
            myChallengeViewHolder = (ViewHolder) convertView.getTag();
        }
        M_Record record = recordList.get(position);
        int score = record.getScore();
        myChallengeViewHolder.imgIcon.setImageDrawable(UIUtils.getMagicWorkScoreIcon(score, isHighDisplay));
        // DatetimeUtils.friendlyTime turns the end time into relative text for display.
        String date = DatetimeUtils.friendlyTime(record.getEndTime());
        myChallengeViewHolder.tvTime.setText(date);
        return convertView;
    }

    public class ViewHolder {
        public TextView tvTime;
        public ImageView imgIcon;

        public ViewHolder(ImageView imgIcon, TextView tvTime) {
            this.imgIcon = imgIcon;
            this.tvTime = tvTime;
        }
    }
}
