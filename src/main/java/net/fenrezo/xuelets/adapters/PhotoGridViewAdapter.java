/*
 * Shows a grid of photo thumbnails from the inherited mResources list, with an add-picture tile in
 * the slot after the last photo. getView recycles cells through a ViewHolder kept in each view's
 * tag. ViewHolder.setData fills a cell using the adapter's shared imgSize and context, and one
 * lazily built BitmapDisplayConfig. Thumbnails load through ImageLoadManager, and a tap on a
 * photo's delete button hands its position to the inherited onDeleteCheckListener.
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

public class PhotoGridViewAdapter extends MediaGridViewAdapter{
	/**
	 * Cell edge in pixels; the constructor replaces the 210 default with a quarter of the screen
	 * width, e.g. 1080 / 4 = 270.
	 */
	int imgSize = 210 ;
	private BitmapDisplayConfig ThumbnailImagedisplayConfig;
	Context context ;
	public PhotoGridViewAdapter(int sizeNum,Context context) {
		super(sizeNum,context);
		this.context = context ;
		imgSize = DisplayUtil.getScreenWidth()/4 ;
	}



	/**
	 * Builds the config on the first call and returns that same instance afterwards, so every cell
	 * shares one imgSize by imgSize decode size and one default bitmap for both loading and
	 * failure.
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
			// A recycled cell already carries its holder in the tag, so its child views are not
			// looked up again.
			vh = (ViewHolder) converView.getTag();
		}
		vh.setData(i);
		return converView;
	}

	static class ViewHolder {
		final PhotoGridViewAdapter adapter ;
		public ImageView ivphoto;
		public ImageButton btdeleteselectphoto;

		ViewHolder(PhotoGridViewAdapter adapter) {
			this.adapter = adapter ;
		}

		public View bindView() {
			View view = View.inflate(adapter.context, R.layout.griditem_photo, null);

			ivphoto = (ImageView) view.findViewById(R.id.ivphoto);
			btdeleteselectphoto = ((ImageButton) view.findViewById(R.id.btdeleteselectphoto));
			return view;
		}

		public void setData(final int position) {
			// Reset first, because a recycled cell may have been hidden by the position-9 case
			// below.
			ivphoto.setVisibility(View.VISIBLE);
			// The slot after the last photo (or an empty list) shows the add-picture button
			if (position == adapter.mResources.size() || adapter. mResources.size() == 0) {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(adapter. imgSize,adapter. imgSize);
				ivphoto.setLayoutParams(param);
				ivphoto.setAdjustViewBounds(true);
				ivphoto.setMaxHeight(adapter. imgSize);
				ivphoto.setMaxWidth(adapter. imgSize);
				btdeleteselectphoto.setVisibility(View.GONE);

				ivphoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ivphoto.setImageResource(R.drawable.icon_add_pic);
				// When the add tile lands at position 9, e.g. after nine photos at positions 0 to
				// 8, it is hidden instead of shown.
				if (position == 9) {
					ivphoto.setVisibility(View.GONE);
				}
			} else {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(adapter. imgSize,adapter. imgSize);
				ivphoto.setLayoutParams(param);
				ivphoto.setAdjustViewBounds(true);
				ivphoto.setMaxHeight(adapter. imgSize);
				ivphoto.setMaxWidth(adapter. imgSize);
				ivphoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The photo at this position is decoded at its path into an imgSize square, with
				// the default image shown while loading or on failure.
				ImageLoadManager.getInstance(adapter. context).loadImage(ivphoto, adapter.mResources.get(position).getPath(), adapter.getThumbnailImagedisplayConfig()); //路径
				btdeleteselectphoto.setVisibility(View.VISIBLE);
				btdeleteselectphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the position captured at this cell's last bind;
						// onDeleteCheckListener must be set before any delete tap.
						adapter. onDeleteCheckListener.onDeleteCheck(position);
					}
				});
			}
		}
	}
}
