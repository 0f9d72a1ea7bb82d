/*
 * Shows a bitmap in MATRIX scale mode and zooms and pans it by combining two matrices: a base
 * matrix that fits the whole bitmap inside the view and centres it, and a supplementary matrix
 * that holds the user's zoom and pan on top of it. getImageViewMatrix joins them into the single
 * matrix passed to setImageMatrix after every change. Zoom levels are the supplementary scale
 * times the fit scale, so mMinZoom is the fitted size and mMaxZoom five times that. Both bounds
 * are set only when a layout pass runs while a bitmap is held. Animated zooms and pans repost
 * runnables on a Handler until a duration in milliseconds has elapsed.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.common.Logger;

public class ScalableImageView extends ImageView {
	private static final boolean DEBUG = Logger.DEBUG & false;
	private static final float SCALE_RATE = 1.25F;
	private int imageHeight;
	private int imageWidth;
	private Bitmap image;
	private boolean scaleable;
	/**
	 * Reused buffer returned by getImageViewMatrix; each call overwrites it, so callers must not
	 * keep it across calls.
	 */
	private final Matrix mDisplayMatrix;
	/**
	 * Buffer for Matrix.getValues; index 0 holds the x scale.
	 */
	private final float[] mMatrixValues;
	private Matrix mBaseMatrix;
	/**
	 * User zoom and pan, applied after mBaseMatrix; identity means the image is fitted and
	 * centred.
	 */
	private Matrix mSuppMatrix;
	private float mMinZoom;
	private float mMaxZoom;
	private Context context;

	/**
	 * Created on the constructing thread, so animation runnables run on that thread's looper.
	 */
	Handler mHandler = new Handler();

	public ScalableImageView(Context context) {
		super(context);
		image = null;
		scaleable = false;
		mDisplayMatrix = new Matrix();
		mMatrixValues = new float[9];

		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		this.context = context;
		init(); 
	}

	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = null;
		scaleable = false;
		mDisplayMatrix = new Matrix();
		mMatrixValues = new float[9];

		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		this.context = context;
		init();
	}
 
	/**
	 * The base matrix comes first and the supplementary one is post-concatenated, so user scales
	 * and translations act in view coordinates on the already fitted image.
	 */
	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * For a 1080x1920 view and a 2160x1440 bitmap, scale = min(0.5, 1.333) = 0.5, giving a
	 * 1080x720 image shifted by (0, 600), with mMinZoom 0.5 and mMaxZoom 2.5.
	 */
	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		matrix.reset();
		float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
		mMinZoom = scale;
		mMaxZoom = 5F * scale;
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2F, (viewHeight - bitmapHeight * scale) / 2F);
	}

	/**
	 * Reads only the x scale, which equals the zoom because the shown code applies only uniform
	 * scales and translations.
	 */
	private float getScale(Matrix matrix) {
		return getValue(matrix, 0);
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	private void setImageHeight(int height) {
		imageHeight = height;
	}

	private void setImageWidth(int width) {
		imageWidth = width;
	}

	private void zoomIn(float rate) {
		if (getScale() >= mMaxZoom || image == null) {
			return;
		} else {
			float centerX = getWidth() / 2.0F;
			float centerY = getHeight() / 2.0F;
			mSuppMatrix.postScale(rate, rate, centerX, centerY);
			setImageMatrix(getImageViewMatrix());
			return;
		}
	}

	/**
	 * Scales a copy first; if the supplementary scale would fall below 1 (smaller than fitted), it
	 * resets to exactly 1 and drops the pan. For example, 1.2 / 1.25 = 0.96 triggers the reset.
	 * center then closes any gaps.
	 */
	private void zoomOut(float rate) {
		if (image == null) {
			return;
		} else {
			float centerX = getWidth() / 2.0F;
			float centerY = getHeight() / 2.0F;
			Matrix matrix = new Matrix(mSuppMatrix);
			matrix.postScale(1.0F / rate, 1.0F / rate, centerX, centerY);
			if (getScale(matrix) < 1.0F) {
				mSuppMatrix.setScale(1.0F, 1.0F, centerX, centerY);
			} else {
				mSuppMatrix.postScale(1.0F / rate, 1.0F / rate, centerX, centerY);
			}
			setImageMatrix(getImageViewMatrix());
			center(true, true);
			return;
		}
	}

	/**
	 * Maps the bitmap bounds through the display matrix and handles each axis separately. An image
	 * smaller than the view is centred; a larger one has any edge that leaves a gap pulled back to
	 * the view edge. With view height 1000: an 800-high image at top 50 gets dy 50; a 1500-high
	 * image at top 20 gets dy -20; one spanning -600 to 900 gets dy 100.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		float dx = 0.0f;
		float dy = 0.0f;

		if (image == null) {
			return;
		}

		Matrix m = getImageViewMatrix();

		RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		if (vertical) {
			int viewHeight = getHeight();
			if (height < viewHeight) {
				// 图片高度小于View高度，居中显示
				dy = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				// 图片宽度小于View的宽度
				dx = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
		}

		postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	public float getMiniZoom() {
		return mMinZoom;
	}

	/**
	 * Scale relative to bitmap pixels: a supplementary scale of 2 with mMinZoom 0.5 gives 1.0, one
	 * bitmap pixel per view pixel.
	 */
	public float getScale() {
		return getScale(mSuppMatrix) * mMinZoom;
	}

	public float getScaleRate() {
		return getScale(mSuppMatrix);
	}

	public boolean getScaleable() {
		return scaleable;
	}

	/**
	 * Overwrites the shared mMatrixValues buffer on every call.
	 */
	protected float getValue(Matrix matrix, int index) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[index];
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Tracking the first back press lets onKeyUp see isTracking; returning true consumes the
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Releasing back while zoomed past the fitted size returns to mMinZoom and consumes the
		// key; otherwise normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled() && getScale() > mMinZoom) {
			handled = true;
			zoomTo(mMinZoom);
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		super.onLayout(changed, left, top, right, bottom);

		// The base matrix depends on the view size, so it is rebuilt on every layout; the
		// supplementary matrix is kept, so user zoom stays relative to the new fit.
		if (image != null) {
			getProperBaseMatrix(image, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Vertical distance already applied by the running animation; starting another animation
	 * resets this shared value.
	 */
	float _dy = 0.0F;
	/**
	 * Moves v pixels over dur milliseconds. Each frame applies the target displacement at the
	 * elapsed time minus what is already applied. With v=300 and dur=150 (2 per ms), frames at 40,
	 * 100 and 150 ms move 80, 120 and 100. Clamping elapsed to dur makes the total exactly v.
	 */
	protected void postTranslateDur(final float v, final float dur) {
		_dy = 0;
		final long startT = System.currentTimeMillis();
		final float dy_per = v / dur;
		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float elapsed = Math.min(dur, now - startT);
				postTranslate(0.0F, elapsed * dy_per - _dy);
				_dy = dy_per * elapsed;
				if (elapsed < dur) {
					mHandler.post(this);
				}
			}
		});
	}

	/**
	 * Same stepping as postTranslateDur, applied horizontally with its own accumulator.
	 */
	float _dx = 0.0F;
	protected void postTranslateXDur(final float v, final float dur) {
		_dx = 0;
		final long startT = System.currentTimeMillis();
		final float dx_per = v / dur;
		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float elapsed = Math.min(dur, now - startT);
				postTranslate(dx_per * elapsed - _dx, 0.0F);
				_dx = dx_per * elapsed;
				if (elapsed < dur) {
					mHandler.post(this);
				}
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// Kept for the bounds used by center and onLayout; the bitmap must be non-null because its
		// size is read next.
		image = bitmap;
		setImageHeight(bitmap.getHeight());
		setImageWidth(bitmap.getWidth());
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setDither(true);
		}
	}

	public void setImageUrl(String url) {
		ImageLoadManager.getInstance(context).loadImage(this, url);
	}

	public void setScaleable(boolean scaleable) {
		this.scaleable = scaleable;
	}

	public void zoomIn() {
		zoomIn(1.25F);
	}

	public void zoomOut() {
		zoomOut(1.25F);
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2.0F, getHeight() / 2.0F);
	}

	/**
	 * Clamps to [mMinZoom, mMaxZoom], then scales by target/current about the point. At current
	 * 1.0 with target 3.0 and max 2.5, the factor is 2.5. center then removes gaps.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		float targetScale = scale;
		if (targetScale > mMaxZoom) {
			targetScale = mMaxZoom;
		} else if (targetScale < mMinZoom) {
			targetScale = mMinZoom;
		}
		Logger.d(DEBUG, "[MyImageView.zoomTo]scale=" + targetScale + ",mMaxZoom="+mMaxZoom + ",mMinZoom="+mMinZoom);

		float factor = targetScale / getScale();
		mSuppMatrix.postScale(factor, factor, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * Interpolates the absolute scale linearly from the starting scale; each frame calls the
	 * clamping zoomTo, which works out the factor from the current scale. Going from 0.5 to 1.5
	 * over 200 ms gives 1.0 at 100 ms.
	 */
	public void zoomTo(float scale, final float x, final float y, float dur) {
		final float dscale_per = (scale - getScale())/dur;
		final float oldScale = getScale();
		final float dur2 = dur;
		final long startT = System.currentTimeMillis();
		final float cx = x;
		final float cy = y;
		mHandler.post(new Runnable() {
			public void run() {
				long now = System.currentTimeMillis();
				float elapsed = Math.min(dur2, (float) (now - startT));
				float current_scale = oldScale + dscale_per*elapsed;
				zoomTo(current_scale, cx, cy);
				
				if( elapsed < dur2){
					mHandler.post(this);
				}
			}
		});
	}
	
	/**
	 * Moves point (x, y) to the view center, then zooms around the center.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		// Panning first puts the point at the centre; scaling about the centre leaves that point
		// fixed, so it stays there.
		float centerX = getWidth() / 2.0F;
		float centerY = getHeight() / 2.0F;
		panBy(centerX - x, centerY - y);
		zoomTo(scale, centerX, centerY);
	}
}
