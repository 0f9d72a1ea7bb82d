/*
 * Backs a list view of M_Type rows. Each row shows the item's name, a pass icon when its percent
 * is "100", and a download icon whose image follows the download state. addDatas replaces the data
 * and tells the list to redraw. getView reuses row views by keeping a ViewHolder in each view's
 * tag. A tap on a row's download icon is passed, with that row's item, to the listener set through
 * setOnDownloadClickListener.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Type;

public class YunStudayAdapter extends BaseAdapter {

    List<M_Type> mTypes;
    LayoutInflater mInflater;
    OnDownloadClickListener onDownloadClickListener;

    public YunStudayAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents rather than appending: the backing list is created on the first call,
     * then cleared and refilled, and notifyDataSetChanged makes the list view redraw.
     */
    public void addDatas(List<M_Type> list) {
        if (mTypes == null) {
            mTypes = new ArrayList<>();
        }
        mTypes.clear();
        mTypes.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Reports zero rows until addDatas has been called.
        return mTypes!=null?mTypes.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id stays with a slot and not with a particular item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is kept in the tag for later reuse.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = holder.bindView();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so setData must reset every view it touches.
        holder.setData(position);
        return convertView;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    public interface OnDownloadClickListener {
        void onclick(View view, M_Type mType);
    }

    class ViewHolder {
        final YunStudayAdapter adapter;
        public ImageView imagePass;
        public ImageView imageDown;
        public TextView content;

        ViewHolder(YunStudayAdapter adapter) {
            this.adapter = adapter;
        }

        View bindView() {
            View view = adapter.mInflater.inflate(R.layout.item_yun_study, null);
            imageDown = (ImageView) view.findViewById(R.id.iv_yun_study_load);
            content = (TextView) view.findViewById(R.id.tv_yun_study_content);
            imagePass = (ImageView) view.findViewById(R.id.iv_yun_study_pass);

            return view;
        }

        public void setData(int position) {
            final M_Type type = adapter.mTypes.get(position);
            // Only the exact string "100" shows the icon. Both branches set visibility because a
            // recycled row keeps its old state.
            if("100".equals(type.getPercent())){
                imagePass.setVisibility(View.VISIBLE);
            }else{
                imagePass.setVisibility(View.GONE);
            }
            if(type.isDownload()){
                imageDown.setImageResource(R.mipmap.icon_downed);
            }else{
                imageDown.setImageResource(R.mipmap.icon_download1);
            }
            content.setText(type.getEkName());
            // A fresh listener is set on each bind, so a recycled icon reports the item now at its
            // position.
            imageDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.onDownloadClickListener.onclick(view,type);
                }
            });
        }
    }
}
