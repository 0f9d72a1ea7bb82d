/*
 * Shows a swipeable gallery of the ResourceHelper images passed in the launching Intent, starting
 * at an optional position, and returns to the caller either a cancel code or the intent itself
 * with result code 1. The static show overloads pack the extras "imagehelpers", "isshowbar",
 * "btn2" and sometimes "position". initParams reads those extras back, and initViews uses the
 * flags and labels to hide or fill the save button, title bar and bottom bar. initViews then wires
 * a GalleryAdapter that takes full images from getImage and thumbnails from an inline loader.
 * Selecting an item updates the "n/total" counter and fetches that item's bitmap, refreshing the
 * adapter once it is cached or the load ends.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.tsz.afinal.bitmap.core.FinalBitmapCallBack;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.GalleryAdapter;
import net.fenrezo.xuelets.adapters.GalleryAdapter.GalleryGetImage;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.ui.PicGallery;
import net.fenrezo.xuelets.ui.ScalableImageView;

public class ImagePreviewActivity extends BaseActivity implements
		OnItemSelectedListener, GalleryGetImage {

	private boolean isshowtitle = false;
	private boolean isshowbar = false;
	private boolean isshowsave = false;
	private Intent intent;
	private int position = 0;
	private ArrayList<ResourceHelper> imageHelpers;
	private String from;
	GalleryAdapter mAdapter;

	PicGallery gallery;

	/**
	 * Uses a caller-built intent as is; the caller receives the result under requstcode.
	 */
	public static void show(Activity activity, int requstcode, Intent intent) {
		intent.setClass(activity, ImagePreviewActivity.class);
		activity.startActivityForResult(intent, requstcode);
		activity.overridePendingTransition(R.anim.li_right_in, 0);
	}

	/**
	 * Puts no "position" extra, so the preview opens at the first image.
	 */
	public static void show(Activity activity, int requstcode,
			ArrayList<ResourceHelper> imgaes, boolean isshowbar) {

		Intent intent = new Intent();
		intent.putExtra("imagehelpers", imgaes);
		intent.putExtra("isshowbar", isshowbar);
		intent.putExtra("btn2", "确定");
		show(activity, requstcode, intent);

		activity.overridePendingTransition(R.anim.li_right_in, 0);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. Because startActivity
	 * is used, no result comes back, and the slide-in transition is applied only when the context
	 * is an Activity.
	 */
	public static void show(Context context, ArrayList<ResourceHelper> imgaes,
			int position, boolean isshowbar) {

		Intent intent = new Intent();
		intent.putExtra("imagehelpers", imgaes);
		intent.putExtra("isshowbar", isshowbar);
		intent.putExtra("btn2", "确定");
		intent.putExtra("position", position);
		intent.setClass(context, ImagePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.li_right_in,
					0);

		}
	}

	public static void show(Context context, ArrayList<ResourceHelper> imgaes,
			boolean isshowbar) {

		Intent intent = new Intent();
		intent.putExtra("imagehelpers", imgaes);
		intent.putExtra("isshowbar", isshowbar);
		intent.putExtra("btn2", "确定");
		intent.setClass(context, ImagePreviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.li_right_in,
					0);

		}
	}

	/**
	 * The cancel button and the back key end the screen the same way: RESULT_CANCELED, then the
	 * slide-out animation.
	 */
	public void Btn0_OnClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.li_right_out, 0);
	}

	public void Btn1_OnClick(View v) {
	}

	public void Btn3_OnClick(View v) {

	}

	/**
	 * The joined path string is only built here. What the caller receives is the launching intent
	 * with its original "imagehelpers", under result code 1, which ImageSelectActivity handles for
	 * its request 19.
	 */
	public void btn2OnClick(View v) {
		String path = "";
		for (int i = 0; i < imageHelpers.size(); i++) {
			if (!path.equals("")) {
				path += "\r\n";
			}
			path += imageHelpers.get(i).getPath();
		}
		// When the "edition" extra is true, this button does nothing and the screen stays open.
		if (!intent.getBooleanExtra("edition", false)) {

			setResult(1, intent);
			finish();
			overridePendingTransition(R.anim.li_right_out, 0);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
	}

	@Override
	protected void initParams() {
		intent = getIntent();
		// The "imagehelpers" extra must be present, since its size feeds the counter. For example,
		// position 2 with 5 images shows "3/5".
		imageHelpers = (ArrayList<ResourceHelper>) intent
				.getSerializableExtra("imagehelpers");
		position = intent.getIntExtra("position", 0);
		((TextView) findViewById(R.id.title)).setText((position + 1) + "/"
				+ imageHelpers.size());
		from = intent.getStringExtra("from");

		// The title bar defaults to shown, while the bottom bar and the save button default to
		// hidden.
		isshowtitle = intent.getBooleanExtra("isshowtitle", true);
		isshowbar = intent.getBooleanExtra("isshowbar", false);
		isshowsave = intent.getBooleanExtra("isshowsave", false);
	}

	@Override
	protected void initViews() {
		if (isshowsave) {
			findViewById(R.id.ib_save).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ib_save).setVisibility(View.GONE);
		}

		// btn1 is shown only when a non-empty "btn1" label was passed.
		if (isshowtitle) {
			String string = intent.getStringExtra("btn1");
			if (TextUtils.isEmpty(string)) {
				findViewById(R.id.btn1).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.btn1)).setText(string);
			}

		} else {
			findViewById(R.id.btn_title).setVisibility(View.GONE);
		}
		// The same rule applies to btn2: show() always passes a label for it, so a bottom bar
		// opened through show() keeps its confirm button.
		if (isshowbar) {
			String string = intent.getStringExtra("btn2");
			if (TextUtils.isEmpty(string)) {
				findViewById(R.id.btn2).setVisibility(View.GONE);
			} else {
				((Button) findViewById(R.id.btn2)).setText(string);
			}

		} else {
			findViewById(R.id.btn_bottom_bar).setVisibility(View.GONE);
		}

		gallery = (PicGallery) findViewById(R.id.myGallery);

		gallery.setVerticalFadingEdgeEnabled(true);
		gallery.setHorizontalFadingEdgeEnabled(true);
		// The detector turns double taps on the gallery into the zoom toggle in MySimpleGesture.
		gallery.setDetector(new GestureDetector(this, new MySimpleGesture()));

		mAdapter = new GalleryAdapter(this, imageHelpers);
		mAdapter.setGalleryGetImage(this);
		// Thumbnail provider: it returns the cached bitmap for the small URL, or null. On a miss
		// it starts a load whose success or failure calls notifyDataSetChanged, so the adapter
		// asks again and then finds the cached bitmap.
		mAdapter.setGalleryGetSmallImage(new GalleryGetImage() {

			@Override
			public Bitmap getImage(ResourceHelper helper) {
				Bitmap bitmap = null;
				String key = helper.getSmallurl();
				if (!TextUtils.isEmpty(key)) {

					bitmap = ImageLoadManager.getInstance(
							ImagePreviewActivity.this).getBitMap(key);

				}
				if (bitmap == null && !TextUtils.isEmpty(key)) {
					ImageLoadManager.getInstance(ImagePreviewActivity.this)
							.loadImage(key, new FinalBitmapCallBack() {

								@Override
								public void OnBitmapLoadStart() {

								}

								@Override
								public void onBitmapLoadFailed() {
									mAdapter.notifyDataSetChanged();
								}

								@Override
								public void onBitmapLoadSucess(Bitmap bitmap) {
									mAdapter.notifyDataSetChanged();

								}
							});
				}
				return bitmap;
			}

		});
		gallery.setAdapter(mAdapter);
		gallery.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		gallery.setSelection(position);
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Double tap toggles the zoom of the currently selected page. Single taps are consumed without
	 * any action.
	 */
	private class MySimpleGesture extends SimpleOnGestureListener {

		public boolean onDoubleTap(MotionEvent e) {
			Object item = gallery.getSelectedView().getTag();

			if (item != null && item instanceof GalleryAdapter.ViewHolder) {

				GalleryAdapter.ViewHolder holder = (GalleryAdapter.ViewHolder) item;

				ScalableImageView zoomImageview = holder
						.getScalableImageView();

				// Any scale above the minimum snaps back to the minimum; otherwise the image jumps
				// to the maximum zoom.
				if (zoomImageview.getScale() > zoomImageview.getMiniZoom()) {
					zoomImageview.zoomTo(zoomImageview.getMiniZoom());
				} else {
					zoomImageview.zoomTo(zoomImageview.getMaxZoom());
				}
			}

			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The stored position and the counter follow the user's swipes.
		this.position = position;
		((TextView) findViewById(R.id.title)).setText((position + 1) + "/"
				+ imageHelpers.size());
		ResourceHelper helper = imageHelpers.get(position);
		String url = helper.getUrl();
		// The cache key prefers the URL, then the local path, and falls back to "". For example,
		// an item with url "" and path "/a.jpg" uses "/a.jpg".
		String key = helper.getPath();
		if (!TextUtils.isEmpty(url)) {
			key = url;
		} else if (TextUtils.isEmpty(key)) {
			key = "";

		}
		// A bitmap that is already cached only needs a redraw; a missing one is loaded first, and
		// the adapter is refreshed when loading finishes.
		if (ImageLoadManager.getInstance(this).getBitMap(key) != null) {
			mAdapter.notifyDataSetChanged();
		} else {

			ImageLoadManager.getInstance(this).loadImage(key,
					new FinalBitmapCallBack() {

						@Override
						public void OnBitmapLoadStart() {

						}

						@Override
						public void onBitmapLoadFailed() {
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onBitmapLoadSucess(Bitmap bitmap) {

							mAdapter.notifyDataSetChanged();

						}
					});
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press cancels like Btn0; held-key repeats fall through and return false.
		// The menu key is consumed without any action, and every other key is left to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.li_right_out, 0);
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Full-size provider for the adapter. It reads only the cache, using the URL when non-empty
	 * and otherwise the path, and returns null until onItemSelected has loaded the image.
	 */
	@Override
	public Bitmap getImage(ResourceHelper helper) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(helper.getUrl())) {
			bitmap = ImageLoadManager.getInstance(this).getBitMap(
					helper.getUrl());
		} else if (!TextUtils.isEmpty(helper.getPath())) {
			bitmap = ImageLoadManager.getInstance(this).getBitMap(
					helper.getPath());
		}

		return bitmap;
	}

}
