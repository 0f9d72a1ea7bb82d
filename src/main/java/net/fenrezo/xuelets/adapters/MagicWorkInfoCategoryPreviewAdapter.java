/*
 * Binds a list of records to square grid cells, each showing a score icon and a count prefixed
 * with "X ". A cell is inflated once from a layout and given the fixed square layout parameters
 * built in the constructor. It is then recycled through a ViewHolder stored as the view tag, so
 * later binds skip the findViewById lookups. The display flag is read once at construction and
 * passed with each record's score to pick the icon.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicWorkInfoCategoryPreviewAdapter extends BaseAdapter {
    private List<M_MagicWorkInfo_Record> recordList;
    private LayoutInflater layoutInflater;
    private boolean isHighDisplay;
    /**
     * Width and height are both the itemWidth passed in, so every cell is square, and one instance
     * is shared by all inflated cells.
     */
    private AbsListView.LayoutParams itemLayoutParams;

    public MagicWorkInfoCategoryPreviewAdapter(Context context, List<M_MagicWorkInfo_Record> list, int itemWidth) {
        layoutInflater = LayoutInflater.from(context);
        this.recordList = list;
        // Read once here rather than per row, so a display change after construction is not picked
        // up.
        this.isHighDisplay = UIUtils.isHighDisplay();
        itemLayoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public int getCount() {
        return this.recordList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.recordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            // Inflated with a null parent, which is why the layout parameters are set on the cell
            // explicitly below.
            contentView = layoutInflater.inflate(R.layout.magicworkinfo_category_preview_grid_item, null);
            ImageView imgIcon = (ImageView) contentView.findViewById(R.id.magicWorkGrid_ItemImage);
            TextView tvAmount = (TextView) contentView.findViewById(R.id.magicWorkGrid_ItemAmount);

            viewHolder = new ViewHolder(imgIcon, tvAmount);
            contentView.setTag(viewHolder);
            contentView.setLayoutParams(itemLayoutParams);
        } else {
            // Recycled views always come from the branch above, so their tag holds a ViewHolder.
            viewHolder = (ViewHolder) contentView.getTag();
        }

        M_MagicWorkInfo_Record entity = this.recordList.get(position);
        viewHolder.imgIcon.setImageDrawable(UIUtils.GetMagicWorkScoreIcon(entity.getScore(), isHighDisplay));
        // A record with a count of 5 shows "X 5".
        viewHolder.tvAmount.setText(String.format("X %s", entity.getRecordCount()));

        return contentView;
    }

    /**
     * View Holder.
     */
    class ViewHolder {
        /**
         * Child views of one cell, looked up once when the cell is inflated and reused on every
         * later bind.
         */
        ImageView imgIcon;
        TextView tvAmount;

        public ViewHolder(ImageView imgIcon, TextView tvAmount) {
            this.imgIcon = imgIcon;
            this.tvAmount = tvAmount;
        }
    }
}
