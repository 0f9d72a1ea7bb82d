/*
 * Shows family members as rows of a head photo and a name, taken from the list given to the
 * constructor. getView inflates item_family_photo_list only for a new row and keeps its image and
 * text views in a ViewHolder tagged on the row. On reuse it only rebinds the name and hands the
 * head image to ImageManager.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_FamilyInfo;

public class FamilyPhotoAdapter extends BaseAdapter{
    private Context context;
    private List<M_FamilyInfo> mFamilyInfos;
    public FamilyPhotoAdapter(List<M_FamilyInfo> mFamilyInfos,Context context) {
        this.mFamilyInfos=mFamilyInfos;
        this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return mFamilyInfos != null ? mFamilyInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFamilyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.bindView();
            // The tag is how a recycled row gets back its holder, avoiding findViewById on every
            // bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(mFamilyInfos.get(position));

        return convertView;
    }

    private class ViewHolder {
        public ImageView ivfamilyphoto;
        public TextView  tvnamefamily;
        public View bindView() {
           View view= View.inflate(context, R.layout.item_family_photo_list,null);
            ivfamilyphoto= (ImageView) view.findViewById(R.id.iv_family_photo);
            tvnamefamily= (TextView) view.findViewById(R.id.tv_name_family);
            return  view;
        }

        public void setData(M_FamilyInfo family) {
            // Both the text and the image are set on every bind, so a recycled row shows the
            // current member and not the one it last displayed.
            tvnamefamily.setText(family.getUserName());
            ImageManager.bindImage(ivfamilyphoto, family.getUserHead());
        }
    }
}
