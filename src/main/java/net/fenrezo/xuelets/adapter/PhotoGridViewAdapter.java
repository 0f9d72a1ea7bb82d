/*
 * Renders a grid of picked photos followed by an add-photo tile, using the mResources list and
 * onDeleteCheckListener from MediaGridViewAdapter. Photo tiles are fixed-size, center-cropped
 * thumbnails with a delete button that passes the tile's position to the listener. The add tile
 * shows the photo icon at its natural size. Views are recycled through the ViewHolder kept in the
 * tag.
 */
package net.fenrezo.xuelets.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.Bimp;
import net.fenrezo.xuelets.utils.UIUtils;

/**
 * Description：GridView的适配器
 */
public class PhotoGridViewAdapter extends MediaGridViewAdapter {

    /**
     * Replaced in the constructor by 105dp converted to pixels, which is the width and height of
     * each photo tile and of the bitmap requested for it.
     */
    int imgSize = 210;

    public PhotoGridViewAdapter(int maxCount) {
        super(maxCount);
        imgSize = UIUtils.dip2px(105);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(UIUtils.getContext(), R.layout.item_grideview_post_photo, null);
            viewHolder = new ViewHolder();
            viewHolder.bindView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled view may have been hidden as the add tile at position 9, so visibility is
        // restored before choosing the tile kind.
        viewHolder.ivphoto.setVisibility(View.VISIBLE);
        // 最后一项或没有图片时，显示添加图片的按钮
        if (position == mResources.size() || mResources.size() == 0) {
            // 在这里设置图片大小
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // For example, with 3 photos, positions 0 to 2 show photos and position 3, equal to
            // the size, shows the add tile. Its wrap-content params undo the fixed size a recycled
            // photo tile would carry.
            viewHolder.ivphoto.setLayoutParams(layoutParams);
            viewHolder.btdeleteselectphoto.setVisibility(View.GONE);
            viewHolder.ivphoto.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.ivphoto.setImageBitmap(BitmapFactory.decodeResource(UIUtils.getResources(), R.mipmap.ic_post_photo_circle));
            // For example, with 9 photos the add tile falls at position 9 and is hidden.
            if (position == 9) {
                viewHolder.ivphoto.setVisibility(View.GONE);
            }
        } else {
            // 已选图片按固定大小居中裁剪显示
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
            viewHolder.ivphoto.setLayoutParams(layoutParams);
            viewHolder.ivphoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Requests the bitmap at the tile size so the decoded image matches the imgSize by
            // imgSize view.
            viewHolder.ivphoto.setImageBitmap(Bimp.getBitmap(mResources.get(position).getPath(), imgSize, imgSize));
            viewHolder.btdeleteselectphoto.setVisibility(View.VISIBLE);
            // position is final, so the click reports the index this view was bound with on this
            // pass.
            viewHolder.btdeleteselectphoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteCheckListener.onDeleteCheck(position);
                }
            });
        }
        return convertView;

    }

    public static class ViewHolder {
        public View root;
        public ImageView ivphoto;
        public ImageButton btdeleteselectphoto;

        public void bindView(View v) {
            ivphoto = (ImageView) v.findViewById(R.id.iv_photo);
            btdeleteselectphoto = (ImageButton) v.findViewById(R.id.bt_delete_select_photo);
            root = v;
        }
    }
}
