/*
 * Feeds a ListView with one row per M_EliteSchoolInfo from a list the adapter holds by reference.
 * On the first pass for a row, getView builds a ViewHolder that inflates the row, looks up its
 * child views and is stored as the row's tag. Recycled rows read that holder back from the tag. In
 * both cases setData fills the row for its position. Tapping a row's content area hands that row's
 * M_EliteSchoolInfo to the OnShowPrestigiousListener set through setOnShowPrestigiousListener.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_EliteSchoolInfo;

/**
 * 名校简介和图片信息列表
 */
public class PrestigiousSchoolLessonAdapter extends BaseAdapter {

    /**
     * This is the list passed to the constructor, kept by reference, so later changes to it show
     * up on the next bind. A null list yields zero rows.
     */
    private List<M_EliteSchoolInfo> eliteSchoolInfos;
    private Context context;

    public PrestigiousSchoolLessonAdapter(List<M_EliteSchoolInfo> eliteSchoolInfos, Context context) {
        super();
        this.eliteSchoolInfos = eliteSchoolInfos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return eliteSchoolInfos != null ? eliteSchoolInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eliteSchoolInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new row and holder are built
        // and the holder is kept as the row's tag. Otherwise the tag set here is read back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled rows, so every field a recycled row shows is
        // overwritten with this position's data.
        holder.setData(position);
        return convertView;
    }

    /**
     * The click handler calls this listener directly, so it is expected to be set before rows are
     * tapped.
     */
    private OnShowPrestigiousListener onShowPrestigiousListener;

    public void setOnShowPrestigiousListener(OnShowPrestigiousListener onShowPrestigiousListener) {
        this.onShowPrestigiousListener = onShowPrestigiousListener;
    }

    public interface OnShowPrestigiousListener {
        void onShowClick(M_EliteSchoolInfo eliteSchoolInfo);
    }

    /**
     * Caches the child views of one row, so they are looked up once per inflated row rather than
     * on every bind.
     */
    private class ViewHolder {
        public ImageView ivschoolImg;
        public ImageView ivclassImg;
        public ImageView ivchargeImg;
        public RelativeLayout rlimagetitle;
        public RelativeLayout rlcontent;
        public TextView tvclassname;
        public TextView tvschoolname;
        public TextView tvteachername;
        public TextView tvteacherpostion;
        public TextView tvteacherabstract;

        public View bindView() {
            // Inflated with no parent. The list view attaches the row once getView returns it.
            View view = View.inflate(context, R.layout.item_prestigious_school_lesson_list, null);
            ivschoolImg = (ImageView) view.findViewById(R.id.iv_schoolImg);
            ivclassImg = (ImageView) view.findViewById(R.id.iv_classImg);
            tvclassname = (TextView) view.findViewById(R.id.tv_class_name);
            tvschoolname = (TextView) view.findViewById(R.id.tv_school_name);
            rlimagetitle = (RelativeLayout) view.findViewById(R.id.rl_imagetitle);
            ivchargeImg = (ImageView) view.findViewById(R.id.iv_chargeImg);
            tvteachername = (TextView) view.findViewById(R.id.tv_teacher_name);
            tvteacherpostion = (TextView) view.findViewById(R.id.tv_teacher_postion);
            rlcontent = (RelativeLayout) view.findViewById(R.id.rl_content);
            tvteacherabstract = (TextView) view.findViewById(R.id.tv_teacher_abstract);
            return view;
        }

        public void setData(int position) {

            // Declared final so the click listener created below captures the item of this bind. A
            // recycled row gets a new listener, with its new item, on its next bind.
            final M_EliteSchoolInfo m_eliteSchoolInfo = eliteSchoolInfos.get(position);

            //加载班级图片
            ImageManager.bindImage(ivclassImg, m_eliteSchoolInfo.getSchoolImg());
            //教师头像图片
            ImageManager.bindImage(ivchargeImg, m_eliteSchoolInfo.getChargeImg());
            tvteachername.setText(m_eliteSchoolInfo.getChargeName());
            tvclassname.setText(m_eliteSchoolInfo.getClassName());
            tvschoolname.setText(m_eliteSchoolInfo.getSchoolName());
            tvteacherabstract.setText(m_eliteSchoolInfo.getChargeAbstract());
            // Replaces any listener left on this recycled row by a previous bind.
            rlcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPrestigiousListener.onShowClick(m_eliteSchoolInfo);
                }
            });
        }
    }
}
