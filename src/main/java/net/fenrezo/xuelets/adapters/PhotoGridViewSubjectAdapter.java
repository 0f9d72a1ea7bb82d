/*
 * Fills a grid with square photo thumbnails from the inherited mResources list, using the
 * griditem_photo_subject cell layout, and places an add-picture tile after the last photo. getView
 * reuses cells by keeping each ViewHolder in its view's tag. ViewHolder.setData then sets the
 * size, scaling, image and delete button for the given position. All cells share the adapter's
 * imgSize, its context, and one BitmapDisplayConfig that is created on the first thumbnail load.
 * Deleting a photo is reported by position to the inherited onDeleteCheckListener.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;

public class PhotoGridViewSubjectAdapter extends MediaGridViewAdapter{
	/**
	 * Side of each square cell in pixels; the constructor overwrites 210 with the screen width
	 * divided by 4, e.g. 720 / 4 = 180.
	 */
	int imgSize = 210 ;
	private BitmapDisplayConfig ThumbnailImagedisplayConfig;
	Context context ;

    public PhotoGridViewSubjectAdapter(int sizeNum,Context context) {
        super(sizeNum,context);
		this.context = context ;
        imgSize = DisplayUtil.getScreenWidth()/4 ;
    }



    /**
     * Created once on first use, after the constructor has set imgSize, so the decode size is
     * always the screen-based value. The same default image serves as both the loading and the
     * failure bitmap.
     */
    final BitmapDisplayConfig getThumbnailImagedisplayConfig() {
        if (this.ThumbnailImagedisplayConfig == null) {
            this.ThumbnailImagedisplayConfig = new BitmapDisplayConfig();
            Bitmap defaultImg = BitmapUtils.readBitMap(context, R.drawable.default_image);
            ThumbnailImagedisplayConfig.setLoadingBitmap(defaultImg); // 设置图片正在加载的bitmap
            ThumbnailImagedisplayConfig.setLoadfailBitmap(defaultImg); // 设置图片加载失败的bitmap

            ThumbnailImagedisplayConfig.setBitmapHeight(imgSize);
            ThumbnailImagedisplayConfig.setBitmapWidth(imgSize);
            ThumbnailImagedisplayConfig.setThumbnailEnum(BitmapDisplayConfig.ThumbnailEnum.IMAGE);

            ThumbnailImagedisplayConfig.setAnimationType(1);
        }
        return ThumbnailImagedisplayConfig;
    }

    @Override
    public View getView(int i, View converView, ViewGroup parent) {
        ViewHolder vh = null;
        if (converView == null) {
            vh = new ViewHolder(this);
            converView = vh.bindView();
            converView.setTag(vh);
        } else {
            // Reused cells keep their holder in the tag, which skips inflating and finding views
            // again.
            vh = (ViewHolder) converView.getTag();
        }
        vh.setData(i);
        return converView;
    }

    static class ViewHolder {
        final PhotoGridViewSubjectAdapter adapter;
        public ImageView ivphoto;
        public ImageButton btdeleteselectphoto;

        ViewHolder(PhotoGridViewSubjectAdapter adapter) {
            this.adapter = adapter;
        }

        public View bindView() {
            View view = View.inflate(adapter.context, R.layout.griditem_photo_subject, null);

            ivphoto = (ImageView) view.findViewById(R.id.ivphoto);
            btdeleteselectphoto = ((ImageButton) view.findViewById(R.id.btdeleteselectphoto));
            return view;
        }

        public void setData(final int position) {
            // A recycled cell may still be GONE from the position-9 case, so visibility is
            // restored before each bind.
            ivphoto.setVisibility(View.VISIBLE);
            // The slot after the last photo (or an empty list) shows the add-picture button
            if (position == adapter.mResources.size() || adapter.mResources.size() == 0) {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(adapter.imgSize, adapter.imgSize);
                ivphoto.setLayoutParams(param);
                ivphoto.setAdjustViewBounds(true);
                ivphoto.setMaxHeight(adapter.imgSize);
                ivphoto.setMaxWidth(adapter.imgSize);
                btdeleteselectphoto.setVisibility(View.GONE);

                // CENTER_INSIDE fits the add icon inside the square without enlarging it.
                ivphoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ivphoto.setImageResource(R.drawable.icon_add_pic);
                // If the add tile falls at position 9, for example with nine photos at positions 0
                // to 8, it is hidden, so no add slot shows.
                if (position == 9) {
                    ivphoto.setVisibility(View.GONE);
                }
            } else {
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(adapter.imgSize, adapter.imgSize) ;
                ivphoto.setLayoutParams(param);
                ivphoto.setAdjustViewBounds(true);
                ivphoto.setMaxHeight(adapter.imgSize);
                ivphoto.setMaxWidth(adapter.imgSize);
                // CENTER_CROP fills the whole square and crops the photo's longer side.
                ivphoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads asynchronously at imgSize by imgSize using the shared config; the image
                // may appear after setData returns.
                ImageLoadManager.getInstance(adapter.context).loadImage(ivphoto, adapter.mResources.get(position).getPath(), adapter.getThumbnailImagedisplayConfig()); //路径
                btdeleteselectphoto.setVisibility(View.VISIBLE);
                btdeleteselectphoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when this cell was last bound. A
                        // listener must be registered before a delete tap.
                        adapter.onDeleteCheckListener.onDeleteCheck(position);
                    }
                });
            }
        }
    }
}
