/*
 * Supplies pages to an android.widget.Gallery, one per ResourceHelper, with each page stretched to
 * fill the gallery. Images are not loaded here. The caller plugs in two GalleryGetImage callbacks,
 * one for the full bitmap and one for a small preview, and setData asks for the full one first.
 * When it returns a bitmap, the scalable view shows it. Otherwise the progress bar and the small
 * preview are shown and the scalable view is hidden. Without the full-image callback, setData
 * changes nothing on a page, so the callbacks belong in place before the gallery draws.
 */
package net.fenrezo.xuelets.ui.adapters;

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

import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.ScalableImageView;

public class GalleryAdapter extends BaseAdapter {

	private ArrayList<ResourceHelper> helpTopicImage=new ArrayList<>();
	private GalleryGetImage galleryGetImage;
	private GalleryGetImage galleryGetSmallImage;
	private Context context;
	public GalleryAdapter(Context context,ArrayList<ResourceHelper> helpTopicImage) {
       this.context=context;
		this.helpTopicImage=helpTopicImage;
	}

	public int getCount() {
		return helpTopicImage!=null?helpTopicImage.size():0;
	}

	public Object getItem(int position) {
		// Returns the boxed position rather than the ResourceHelper at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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

	public void setGalleryGetImage(GalleryGetImage galleryGetImage) {
		this.galleryGetImage = galleryGetImage;
	}

	public void setGalleryGetSmallImage(GalleryGetImage galleryGetSmallImage) {
		this.galleryGetSmallImage = galleryGetSmallImage;
	}

	/**
	 * A null result is what switches a page into its loading state, with the spinner and the
	 * preview shown.
	 */
	public interface GalleryGetImage {
		Bitmap getImage(ResourceHelper resourceHelper);
	}

	public class ViewHolder {
		ImageView mIconView;
		ScalableImageView mScalableImageView;
		ProgressBar mProgressBar;

		public View bindView() {
			View convertView = LayoutInflater.from(context).inflate(R.layout.item_image, null);
			// Each page fills the Gallery.
			convertView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			mIconView = (ImageView) convertView.findViewById(R.id.small);
			mScalableImageView = (ScalableImageView) convertView.findViewById(R.id.scalable);
			mProgressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			return convertView;
		}

		/**
		 * Reachable from a page view through its tag, which holds this holder.
		 */
		public ScalableImageView getScalableImageView() {
			return mScalableImageView;
		}

		public void setData(int position) {
			ResourceHelper resourceHelper = helpTopicImage.get(position);
			// The position is stored on the helper before either callback sees it, so the
			// callbacks receive the resource together with the page index it is shown at.
			resourceHelper.setPosition(position);
			if (galleryGetImage != null) {
				Bitmap showImage = galleryGetImage.getImage(resourceHelper);
				if (showImage != null) {
					// All three views are set explicitly because pages are recycled, so the
					// previous page's loading state must be undone.
					mProgressBar.setVisibility(View.GONE);
					mIconView.setVisibility(View.GONE);
					mScalableImageView.setVisibility(View.VISIBLE);
					mScalableImageView.setImageBitmap(showImage);
				} else {
					// No full bitmap yet: the spinner and icon appear and the zoomable view is
					// hidden, so a reused page no longer shows the earlier page's full image.
					mProgressBar.setVisibility(View.VISIBLE);
					mIconView.setVisibility(View.VISIBLE);
					mScalableImageView.setVisibility(View.GONE);
					if (galleryGetSmallImage != null) {
						Bitmap smallImage = galleryGetSmallImage.getImage(resourceHelper);
						// A null preview leaves the icon's current bitmap in place.
						if (smallImage != null) {
							mIconView.setImageBitmap(smallImage);
						}
					}
				}
			}
		}
	}
}
