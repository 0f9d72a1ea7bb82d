/*
 * Shows picked videos as square grid tiles, one per entry in the inherited resource list, plus an
 * add tile at the position equal to the list size. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, and each bind sets size, scale type, visibility and listeners
 * again from the position. Thumbnails load through ImageLoadManager with one display config that
 * is created on first need and shared by every holder of the adapter.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig.ThumbnailEnum;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class VideoGridViewAdapter extends MediaGridViewAdapter {
	Context context;
	int imgSize = 210;
	/**
	 * Created lazily by the holder, then reused for every thumbnail load of this adapter.
	 */
	BitmapDisplayConfig ThumbnailVideodisplayConfig;

	public VideoGridViewAdapter(int _maxCountMedia, Context context) {
		super(_maxCountMedia, context);
		this.context = context;
		// Integer division gives the square tile edge in pixels, e.g. a 1080-pixel-wide screen
		// gives 270, so the initial 210 is never used.
		imgSize = DisplayUtil.getScreenWidth() / 4;
	}

	class ViewHolder {
		public TextView tvvideotime;
		public RelativeLayout rlbottomview;
		public ImageButton btdeleteselectvideo;
		public ImageView ivvideo;
		final VideoGridViewAdapter adapter;

		ViewHolder(VideoGridViewAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Builds the config on the first call only, so the background bitmap is read once and
		 * serves as both the loading and the failure image, sized to the tile.
		 */
		private BitmapDisplayConfig getThumbnailVideodisplayConfig() {
			if (adapter.ThumbnailVideodisplayConfig == null) {
				adapter.ThumbnailVideodisplayConfig = new BitmapDisplayConfig();
				Bitmap bmp = BitmapUtils.readBitMap(context,
						R.drawable.videobackground);
				adapter.ThumbnailVideodisplayConfig.setLoadingBitmap(bmp);
				adapter.ThumbnailVideodisplayConfig.setLoadfailBitmap(bmp);
				adapter.ThumbnailVideodisplayConfig.setBitmapHeight(imgSize);
				adapter.ThumbnailVideodisplayConfig.setBitmapWidth(imgSize);
				adapter.ThumbnailVideodisplayConfig
						.setThumbnailEnum(ThumbnailEnum.VIDEO);
				adapter.ThumbnailVideodisplayConfig.setAnimationType(1);
			}
			return adapter.ThumbnailVideodisplayConfig;
		}

		View bindView() {
			View view = View.inflate(context,
					R.layout.item_createtopic_videogried, null);
			ivvideo = (ImageView) view.findViewById(R.id.ivvideo);
			btdeleteselectvideo = (ImageButton) view
					.findViewById(R.id.btdeleteselectvideo);
			tvvideotime = (TextView) view.findViewById(R.id.tvvideotime);
			rlbottomview = (RelativeLayout) view
					.findViewById(R.id.rlbottomview);

			return view;
		}

		public void setData(final int position) {
			ivvideo.setVisibility(View.VISIBLE);
			// A position equal to the list size is the add tile: no delete button or duration bar,
			// and the add icon is centred without cropping.
			if (position == adapter.mResources.size()) {
				btdeleteselectvideo.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						imgSize, imgSize);
				ivvideo.setLayoutParams(params);
				ivvideo.setAdjustViewBounds(true);

				ivvideo.setMaxHeight(imgSize);
				ivvideo.setMaxWidth(imgSize);

				rlbottomview.setVisibility(View.GONE);
				ivvideo.setScaleType(ScaleType.CENTER_INSIDE);
				ivvideo.setImageResource(R.drawable.addvideo);
				// With exactly one video already picked, the add icon is hidden as well.
				if (adapter.mResources.size() == 1) {
					ivvideo.setVisibility(View.GONE);
				}

			} else {
				// Size and scale type are set on every bind because a recycled view may last have
				// served as the add tile.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						imgSize, imgSize);
				ivvideo.setLayoutParams(params);
				ivvideo.setAdjustViewBounds(true);
				ivvideo.setMaxHeight(imgSize);
				ivvideo.setMaxWidth(imgSize);
				ivvideo.setScaleType(ScaleType.CENTER_CROP);
				M_Resource resource = adapter.mResources.get(position);

				ImageLoadManager.getInstance(adapter.context).loadImage(ivvideo,
						resource.getPath(), getThumbnailVideodisplayConfig());

				btdeleteselectvideo.setVisibility(View.VISIBLE);
				rlbottomview.setVisibility(View.VISIBLE);
				tvvideotime.setText(resource.getTotaltime());
				// A new listener is attached on each bind so a recycled row reports its current
				// position, not the one it was built for.
				btdeleteselectvideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adapter.onDeleteCheckListener.onDeleteCheck(position);
					}
				});
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = holder.bindView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setData(position);

		return convertView;
	}

}
