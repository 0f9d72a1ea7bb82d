/*
 * Lists elite-school lessons from a list given at construction, one inflated row per
 * M_EliteSchoolInfo. Each row loads class and charge images through ImageLoadManager and shows the
 * teacher name, class name, school name and teacher abstract as text. Tapping the content area
 * hands the row's M_EliteSchoolInfo to an OnShowPrestigiousListener. Rows are inflated once and
 * reused through the ViewHolder kept in the view's tag, and there is no empty placeholder, so an
 * empty list shows no rows.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.utils.UIUtils;

public class PrestigiousSchoolLessonAdapter extends BaseAdapter {

    private List<M_EliteSchoolInfo> eliteSchoolInfos;

    private OnShowPrestigiousListener onShowPrestigiousListener;

    public PrestigiousSchoolLessonAdapter(List<M_EliteSchoolInfo> eliteSchoolInfos) {
        // Stores the list as given and reads count and items from it on each call, so the caller's
        // later changes show after notifyDataSetChanged.
        this.eliteSchoolInfos = eliteSchoolInfos;
    }

    public void setOnShowPrestigiousListener(OnShowPrestigiousListener onShowPrestigiousListener) {
        this.onShowPrestigiousListener = onShowPrestigiousListener;
    }

    @Override
    public int getCount() {
        return eliteSchoolInfos.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new view gets a holder; the tag is then read back for both new and recycled
        // views.
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_prestigious_school_lesson_list, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        final M_EliteSchoolInfo m_eliteSchoolInfo = eliteSchoolInfos.get(position);
        // The class image view is loaded from getSchoolImg, and the charge image view below is
        // loaded from getChargeImg.
        ImageLoadManager.getInstance(UIUtils.getContext()).loadImage(viewHolder.ivclassImg, m_eliteSchoolInfo.getSchoolImg());
        ImageLoadManager.getInstance(UIUtils.getContext()).loadImage(viewHolder.ivchargeImg, m_eliteSchoolInfo.getChargeImg());
        viewHolder.tvteachername.setText(m_eliteSchoolInfo.getChargeName());
        viewHolder.tvclassname.setText(m_eliteSchoolInfo.getClassName());
        viewHolder.tvschoolname.setText(m_eliteSchoolInfo.getSchoolName());
        viewHolder.tvteacherabstract.setText(m_eliteSchoolInfo.getChargeAbstract());

        // Set again on every bind so a recycled row reports its current item. The listener must be
        // set before a row is tapped.
        viewHolder.rlcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowPrestigiousListener.onShowClick(m_eliteSchoolInfo);
            }
        });
        return convertView;
    }

    /**
     * Looks up all of the row's child views once in its constructor. The fields are final because
     * a holder stays tied to one inflated view.
     */
    public class ViewHolder {
        public final View root;
        public final ImageView ivschoolImg;
        public final ImageView ivclassImg;
        public final TextView tvclassname;
        public final TextView tvschoolname;
        public final RelativeLayout rlimagetitle;
        public final ImageView ivchargeImg;
        public final TextView tvteachername;
        public final TextView tvteacherpostion;
        public final RelativeLayout rlcontent;
        public final TextView tvteacherabstract;

        public ViewHolder(View v) {
            ivschoolImg = (ImageView) v.findViewById(R.id.iv_schoolImg);
            ivclassImg = (ImageView) v.findViewById(R.id.iv_classImg);
            tvclassname = (TextView) v.findViewById(R.id.tv_class_name);
            tvschoolname = (TextView) v.findViewById(R.id.tv_school_name);
            rlimagetitle = (RelativeLayout) v.findViewById(R.id.rl_imagetitle);
            ivchargeImg = (ImageView) v.findViewById(R.id.iv_chargeImg);
            tvteachername = (TextView) v.findViewById(R.id.tv_teacher_name);
            tvteacherpostion = (TextView) v.findViewById(R.id.tv_teacher_postion);
            rlcontent = (RelativeLayout) v.findViewById(R.id.rl_content);
            tvteacherabstract = (TextView) v.findViewById(R.id.tv_teacher_abstract);
            root = v;
        }
    }

    /**
     * Callback for a tapped lesson row, which receives the bound M_EliteSchoolInfo.
     */
    public interface OnShowPrestigiousListener {

        void onShowClick(M_EliteSchoolInfo m_eliteSchoolInfo);

    }
}
