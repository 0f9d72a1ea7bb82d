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

/**
 * Image view that fits its bitmap to the view and supports zoom and pan. The displayed matrix is
 * mBaseMatrix (fit-center) followed by mSuppMatrix (user zoom and pan).
 */
public class ScalableImageView extends ImageView {
	private static final boolean DEBUG = Logger.DEBUG & false;
	private static final float SCALE_RATE = 1.25F;
	private int imageHeight;
	private int imageWidth;
	private Bitmap image;
	private boolean scaleable;
	private final Matrix mDisplayMatrix;
	private final float[] mMatrixValues;
	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	private float mMinZoom;
	private float mMaxZoom;
	private Context context;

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
		// MATRIX scale type is required; otherwise ImageView ignores setImageMatrix.
		init(); 
	}

	public ScalableImageView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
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
	 * Combines into the shared mDisplayMatrix, so the returned object is overwritten by the next
	 * call.
	 */
	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * Fit-center: scales by the smaller ratio so the whole bitmap fits, then centers it. A
	 * 1000x2000 view with a 500x500 bitmap gives scale 2, offset (0, 500), mMinZoom 2 and mMaxZoom
	 * 10.
	 */
	private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
		float f = getWidth();
		float f1 = getHeight();
		float f2 = bitmap.getWidth();
		float f3 = bitmap.getHeight();
		matrix.reset();
		float f4 = Math.min(f / f2, f1 / f3);
		mMinZoom = f4;
		mMaxZoom = 5F * f4;
		matrix.postScale(f4, f4);
		matrix.postTranslate((f - f2 * f4) / 2F, (f1 - f3 * f4) / 2F);
	}

	private float getScale(Matrix matrix) {
		return getValue(matrix, 0);
	}

	private void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void panBy(float f, float f1) {
		postTranslate(f, f1);
		setImageMatrix(getImageViewMatrix());
	}

	private void setImageHeight(int i) {
		imageHeight = i;
	}

	private void setImageWidth(int i) {
		imageWidth = i;
	}

	/**
	 * The limit is checked before scaling, so one step can end up to 1.25x above mMaxZoom.
	 */
	private void zoomIn(float f) {
		if (getScale() >= mMaxZoom || image == null) {
			return;
		} else {
			float f1 = getWidth() / 2.0F;
			float f2 = getHeight() / 2.0F;
			mSuppMatrix.postScale(f, f, f1, f2);
			setImageMatrix(getImageViewMatrix());
			return;
		}
	}

	private void zoomOut(float f) {
		if (image == null) {
			return;
		} else {
			float f1 = getWidth() / 2.0F;
			float f2 = getHeight() / 2.0F;
			Matrix matrix = new Matrix(mSuppMatrix);
			matrix.postScale(1.0F / f, 1.0F / f, f1, f2);
			// A supplementary scale below 1 would show the image smaller than fit-center, so it
			// snaps back to 1.
			if (getScale(matrix) < 1.0F) {
				mSuppMatrix.setScale(1.0F, 1.0F, f1, f2);
			} else {
				mSuppMatrix.postScale(1.0F / f, 1.0F / f, f1, f2);
			}
			setImageMatrix(getImageViewMatrix());
			center(true, true);
			return;
		}
	}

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

		// A side smaller than the view is centered; otherwise a gap at either edge is closed.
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
	 * Assumes mBaseMatrix scales by exactly mMinZoom, which holds after getProperBaseMatrix.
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
	 * Index 0 is the x scale; reuses mMatrixValues for every read.
	 */
	protected float getValue(Matrix matrix, int i) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[i];
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = true;
		// Tracking the first Back press lets onKeyUp recognise the matching release.
		if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0) {
			keyevent.startTracking();
		} else {
			flag = super.onKeyDown(i, keyevent);
		}
		return flag;
	}

	public boolean onKeyUp(int i, KeyEvent keyevent) {
		boolean flag = true;
		// Back while zoomed in resets to minimum zoom and consumes the key instead of passing it
		// on.
		if (i == KeyEvent.KEYCODE_BACK && keyevent.isTracking()
				&& !keyevent.isCanceled() && getScale() > mMinZoom) {
			flag = true;
			zoomTo(mMinZoom);
		} else {
			flag = super.onKeyUp(i, keyevent);
		}
		return flag;
	}

	protected void onLayout(boolean flag, int i, int j, int k, int l) {

		super.onLayout(flag, i, j, k, l);

		if (image != null) {
			// The base matrix depends on view size and is rebuilt on each layout; the user's zoom
			// and pan are kept.
			getProperBaseMatrix(image, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void postTranslate(float f, float f1) {
		mSuppMatrix.postTranslate(f, f1);
		setImageMatrix(getImageViewMatrix());
	}

	float _dy = 0.0F;
	/**
	 * Each frame applies only the difference between the cumulative target and _dy, so the total
	 * move equals v once dur ms have passed. For v=300 and dur=300, at 120 ms the total is 120 px.
	 */
	protected void postTranslateDur(final float v, final float dur) {
		_dy = 0;
		long l = System.currentTimeMillis();
		final float dy_per = v / dur;
		final long startT = l;
		mHandler.post(new Runnable() {
			public void run() {
				long l1 = System.currentTimeMillis();
				float f = Math.min(dur, l1 - startT);
				postTranslate(0.0F, f * dy_per - _dy);
				_dy = dy_per * f;
				if (f < dur) {
					mHandler.post(this);
				}
			}
		});
	}

	float _dx = 0.0F;
	protected void postTranslateXDur(final float v, final float dur) {
		_dx = 0;
		long l = System.currentTimeMillis();
		final float dx_per = v / dur;
		final long startT = l;
		mHandler.post(new Runnable() {
			public void run() {
				long l1 = System.currentTimeMillis();
				float f = Math.min(dur, l1 - startT);
				postTranslate(dx_per * f - _dx, 0.0F);
				_dx = dx_per * f;
				if (f < dur) {
					mHandler.post(this);
				}
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		image = bitmap;
		// bitmap must not be null; its size is read here.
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

	public void setScaleable(boolean flag) {
		scaleable = flag;
	}

	public void zoomIn() {
		zoomIn(1.25F);
	}

	public void zoomOut() {
		zoomOut(1.25F);
	}

	public void zoomTo(float f) {
		zoomTo(f, getWidth() / 2.0F, getHeight() / 2.0F);
	}

	public void zoomTo(float f, float f1, float f2) {
		float f3 = f;
		if (f3 > mMaxZoom) {
			f3 = mMaxZoom;
		} else if (f3 < mMinZoom) {
			f3 = mMinZoom;
		}
		Logger.d(DEBUG, "[MyImageView.zoomTo]scale=" + f3 + ",mMaxZoom="+mMaxZoom + ",mMinZoom="+mMinZoom);

		// Relative factor from current to target scale: current 2, target 4 gives 2.
		float f4 = f3 / getScale();
		mSuppMatrix.postScale(f4, f4, f1, f2);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/**
	 * Interpolates the scale linearly over dur ms; each step goes through zoomTo, which clamps and
	 * recenters.
	 */
	public void zoomTo(float f, final float x, final float y, float dur) {
		float v = f;
		final float dscale_per = (v - getScale())/dur;
		final float oldScale = getScale();
		final float dur2 = dur;
		long l = System.currentTimeMillis();
		final long startT = l;
		final float cx = x;
		final float cy = y;
		mHandler.post(new Runnable() {
			public void run() {
				long l = System.currentTimeMillis();
				float v1 = Math.min(dur2, (float) (l - startT));
				float current_scale = oldScale + dscale_per*v1;
				zoomTo(current_scale, cx, cy);
				
				if( v1 < dur2){
					mHandler.post(this);
				}
			}
		});
	}
	
	/**
	 * Moves point (f1, f2) to the view center, then zooms around the center.
	 */
	public void zoomToPoint(float f, float f1, float f2) {
		float f3 = getWidth() / 2.0F;
		float f4 = getHeight() / 2.0F;
		panBy(f3 - f1, f4 - f2);
		zoomTo(f, f3, f4);
	}
}
