/*
 * Supplies full-size pages for a Gallery widget, one per ResourceHelper. The adapter loads no
 * bitmaps itself: the two GalleryGetImage callbacks return a full or a small bitmap, or null.
 * While the full bitmap is null, the page shows a progress bar and the small bitmap as a preview.
 * A page switches to the scalable image only when getView runs again and the full callback then
 * returns a bitmap.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.xuelets.ui.ScalableImageView;

public class GalleryAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor replaces this with the caller's list, so later changes to that list show up
	 * after the next refresh.
	 */
	ArrayList<ResourceHelper> helpTopicImage = new ArrayList<>();
	GalleryGetImage galleryGetImage;
	GalleryGetImage galleryGetSmallImage;

	public GalleryAdapter(Context context, ArrayList<ResourceHelper> arrayList) {
		this.context = context;
		this.helpTopicImage = arrayList;
	}

	@Override
	public int getCount() {
		return helpTopicImage != null ? helpTopicImage.size() : 0;
	}

	/**
	 * This returns the position itself, not the ResourceHelper at that position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view carries its ViewHolder in the tag set in the else branch.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = holder.bindView();
			convertView.setTag(holder);
		}
		holder.setData(position);
		return convertView;
	}

	/**
	 * Until this callback is set, setData leaves every page's views as they were inflated.
	 */
	public void setGalleryGetImage(GalleryGetImage galleryGetImage) {
		this.galleryGetImage = galleryGetImage;
	}

	public void setGalleryGetSmallImage(GalleryGetImage galleryGetSmallImage) {
		this.galleryGetSmallImage = galleryGetSmallImage;
	}

	public interface GalleryGetImage {
		public Bitmap getImage(ResourceHelper resourceHelper);
	}

	public class ViewHolder {

		ImageView mIconView;
		ScalableImageView mScalableImageView;
		ProgressBar mProgressBar;

		public ViewHolder() {
		}

		public View bindView() {
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_zoom_pic, null);
			// The view is inflated without a parent, so the Gallery layout params are set
			// explicitly to make each page fill the gallery.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			mIconView = (ImageView) convertView.findViewById(R.id.iv_gallery_icon);
			mScalableImageView = (ScalableImageView) convertView.findViewById(R.id.siv_scalable_imageview);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_loading_progressbar);
			return convertView;
		}

		public ScalableImageView getScalableImageView() {
			return mScalableImageView;
		}

		public void setData(int position) {
			ResourceHelper helper = helpTopicImage.get(position);
			// The position is stored on the helper before either callback runs, so the callbacks
			// can tell which page they are serving.
			helper.setPosition(position);
			if (galleryGetImage != null) {
				Bitmap bitmap = galleryGetImage.getImage(helper);
				if (bitmap != null) {
					mProgressBar.setVisibility(View.GONE);
					mIconView.setVisibility(View.GONE);
					mScalableImageView.setVisibility(View.VISIBLE);
					mScalableImageView.setImageBitmap(bitmap);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mIconView.setVisibility(View.VISIBLE);
					mScalableImageView.setVisibility(View.GONE);
					// The small bitmap is only a placeholder. If it is null, the icon keeps
					// whatever image the recycled view last had.
					if (galleryGetSmallImage != null) {
						Bitmap smallBitmap = galleryGetSmallImage.getImage(helper);
						if (smallBitmap != null) {
							mIconView.setImageBitmap(smallBitmap);
						}
					}
				}
			}
		}

	}
}
