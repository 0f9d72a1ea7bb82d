/*
 * Lists elite school lessons from a caller-supplied M_EliteSchoolInfo list through a BaseAdapter
 * and reports taps on a row's content area. getView inflates lv_prestigiousschool_item only for
 * new rows and keeps the found child views in a ViewHolder stored in the tag. setData copies the
 * item's names and abstract into text views and loads two images through ImageLoadManager. Taps on
 * rlcontent go to the listener given to setOnShowPrestigiousListener, which must be registered
 * before the first tap.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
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

public class PrestigiousSchoolLessonAdapter extends BaseAdapter{

    /**
     * Stores the caller's list reference, so later edits to that list are seen by this adapter.
     */
    List<M_EliteSchoolInfo> eliteSchoolInfos;
    OnShowPrestigiousListener onShowPrestigiousListener ;
    Context context ;
    public PrestigiousSchoolLessonAdapter(List<M_EliteSchoolInfo> eliteSchoolInfos,Context context) {

        this.eliteSchoolInfos = eliteSchoolInfos ;
        this.context = context ;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are built.
        return eliteSchoolInfos != null ? eliteSchoolInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return eliteSchoolInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int i, View converView, ViewGroup parent) {
        ViewHolder vh = null ;
        if (converView == null) {
            vh = new ViewHolder(this) ;
            converView = vh.bindView() ;
            converView.setTag(vh) ;
        } else {
            vh = (ViewHolder) converView.getTag() ;
        }
        vh.setData(i);
        return converView;
    }

    static class ViewHolder {

        final PrestigiousSchoolLessonAdapter adapter ;
        public ImageView ivschoolImg;
        public ImageView ivclassImg;

        public TextView tvclassname;
        public TextView tvschoolname;
        public ImageView ivchargeImg;
        public TextView tvteachername;
        public TextView tvteacherpostion;
        public TextView tvteacherabstract;
        public RelativeLayout rlimagetitle;
        public RelativeLayout rlcontent;


        ViewHolder(PrestigiousSchoolLessonAdapter adapter) {
            this.adapter = adapter ;
        }

        public View bindView() {
            View view = View.inflate(adapter.context, R.layout.lv_prestigiousschool_item,null);
            ivschoolImg = ((ImageView) view.findViewById(R.id.ivschoolImg));
            ivclassImg = ((ImageView) view.findViewById(R.id.ivclassImg));
            tvclassname = ((TextView) view.findViewById(R.id.tvclassname));
            tvschoolname = ((TextView) view.findViewById(R.id.tvschoolname));
            rlimagetitle = ((RelativeLayout) view.findViewById(R.id.rlimagetitle));

            ivchargeImg = ((ImageView) view.findViewById(R.id.ivchargeImg));
            tvteachername = ((TextView) view.findViewById(R.id.tvteachername));
            tvteacherpostion = ((TextView) view.findViewById(R.id.tvteacherpostion));

            rlcontent = ((RelativeLayout) view.findViewById(R.id.rlcontent));
            tvteacherabstract = ((TextView) view.findViewById(R.id.tvteacherabstract));

            return view ;
        }

        public void setData(int position) {
            // Final so the click listener below can capture the item bound to this row.
            final M_EliteSchoolInfo eliteschool = adapter.eliteSchoolInfos.get(position);
            // The school image goes into ivclassImg and the charge image into ivchargeImg, each
            // loaded asynchronously.
            ImageLoadManager.getInstance(adapter.context).loadImage(ivclassImg, eliteschool. getSchoolImg());
            ImageLoadManager.getInstance(adapter.context).loadImage(ivchargeImg, eliteschool. getChargeImg());

            tvteachername.setText(eliteschool.getChargeName());
            tvclassname.setText(eliteschool.getClassName());
            tvschoolname.setText(eliteschool.getSchoolName());
            tvteacherabstract.setText(eliteschool.getChargeAbstract());

            // Each bind replaces the previous listener, so a recycled row reports its current item
            // rather than the one it showed before.
            rlcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter. onShowPrestigiousListener.onShowClick(eliteschool);
                }
            });
        }
    }

    /**
     * Must be called before any row content is tapped, since the click handler calls this listener
     * directly.
     */
    public void setOnShowPrestigiousListener(OnShowPrestigiousListener onShowPrestigiousListener) {
        this.onShowPrestigiousListener = onShowPrestigiousListener ;
    }

    public interface OnShowPrestigiousListener{
        void onShowClick(M_EliteSchoolInfo eliteSchoolInfo);
    }
}
