/*
 * A screen for writing a math formula by hand and getting its LaTeX form back. Strokes are drawn
 * on a SurfaceView through DrawManager, and each finished stroke makes LatexRequestHelper request
 * a recognition. Helper results arrive in onResultChange, which calls updateUI to enable the Add
 * button and load the preview image. Undo and recovery go through DrawManager, which calls onUndo
 * and onRecovery so the helper stays in step. Add returns the formula, image and a generated tag
 * as result extras.
 */
package net.fenrezo.android.handwrite.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import route.compiler.annotation.Route;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.handwrite.R;
import net.fenrezo.android.handwrite.draw.DrawManager;
import net.fenrezo.android.handwrite.draw.OnDrawEdgeListener;
import net.fenrezo.android.handwrite.draw.OnPenFinishListener;
import net.fenrezo.android.handwrite.draw.penfactory.DrawPenFactory;
import net.fenrezo.android.handwrite.util.LaTeXHelper;
import net.fenrezo.android.handwrite.util.LatexRequestHelper;
import net.fenrezo.android.ui.magictext.LatexBitmapCacheManager;

@Route("handWrite/handWrite")
public class HandWriteLaTexActivity extends XLBaseActivity implements View.OnClickListener,
        OnDrawEdgeListener, OnPenFinishListener, LatexRequestHelper.OnResultChangeListener {

    /**
     * Result-intent keys; getLatexImg and getLatexFormula read the matching extras from the
     * returned intent.
     */
    public static final String LATEX_FORMULA = "LATEX_FORMULA";
    public static final String LATEX_IMG = "LATEX_IMG";
    public static final String LATEX_IMG_TAG = "LATEX_IMG_TAG";

    ImageView mIvHandWriteUndo;
    ImageView mIvHandWriteRecovery;
    ImageView mIvHandWriteClear;
    SurfaceView mSurfaceHandWrite;
    Button mBtnHandWriteAdd;
    XLActionbarLayout mActionBarHandWrite;
    TextView mTvHandWritePreview;
    ImageView mIvHandWritePreview;

    private DrawManager mDrawManager;
    private LatexRequestHelper mLatexRequestHelper;
    private ProgressBar mLoadingProgressBar;
    /**
     * The latest preview source requested; a load that finishes for any other source is discarded.
     */
    private String mCurrentSource;

    public static String getLatexImg(Intent intent) {
        return intent.getStringExtra(LATEX_IMG);
    }

    public static String getLatexFormula(Intent intent) {
        return intent.getStringExtra(LATEX_FORMULA);
    }

    /**
     * Set after the first edge hint, so the hint appears at most once for each activity instance.
     */
    private boolean isToastEdge = false;
    private boolean isLandscape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hand_write_latex);
        //修改状态栏颜色
        setStatusBarColor(0xFF3778D8);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mIvHandWriteClear = (ImageView) bindView(R.id.iv_hand_write_clear);
        mIvHandWriteRecovery = (ImageView) bindView(R.id.iv_hand_write_recovery);
        mIvHandWriteUndo = (ImageView) bindView(R.id.iv_hand_write_undo);
        mActionBarHandWrite = (XLActionbarLayout) bindView(R.id.action_bar_hand_write);
        mTvHandWritePreview = (TextView) bindView(R.id.tv_hand_write_preview);
        mIvHandWritePreview = (ImageView) bindView(R.id.iv_hand_write_preview);
        mSurfaceHandWrite = (SurfaceView) bindView(R.id.surface_hand_write);
        mBtnHandWriteAdd = (Button) bindView(R.id.btn_hand_write_add);
        mLoadingProgressBar = (ProgressBar) bindView(R.id.pb_hand_write_progress);

        DrawPenFactory drawPenFactory = DrawPenFactory.createInstance();

        mSurfaceHandWrite.setZOrderMediaOverlay(true);

        mIvHandWriteUndo.setOnClickListener(this);
        mIvHandWriteRecovery.setOnClickListener(this);
        mIvHandWriteClear.setOnClickListener(this);
        mBtnHandWriteAdd.setOnClickListener(this);

        UIUtils.trySetRippleBg(mIvHandWriteUndo);
        UIUtils.trySetRippleBg(mIvHandWriteRecovery);
        UIUtils.trySetRippleBg(mIvHandWriteClear);

        // The helper below reads this manager's pen group, so the manager must exist before the
        // helper is made.
        if (mDrawManager == null) {
            mDrawManager = new DrawManager(drawPenFactory, this);
            mDrawManager.setPenFinishListener(this);
            mDrawManager.setOnDrawEdgeListener(this);
            mDrawManager.bindSurface(mSurfaceHandWrite);
            mDrawManager.startDrawing();
        }

        mLatexRequestHelper = new LatexRequestHelper(mDrawManager.getPenGroup());
        mLatexRequestHelper.setOnResultChangeListener(this);

        // Sets the starting state: with no formula yet, Add is disabled and undo and recovery are
        // dimmed.
        updateUI();
    }

    @Override
    public void onBackPressed() {
        // Back removes one stroke at a time and leaves the screen only when nothing is left to
        // undo.
        if (mDrawManager != null && mDrawManager.canUndo()) {
            mDrawManager.undo();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // This id closes the screen without setting a result.
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }

        if (v == mIvHandWriteRecovery) {
            mDrawManager.recovery();
            return;
        }
        if (v == mIvHandWriteUndo) {
            mDrawManager.undo();
            return;
        }
        if (v == mIvHandWriteClear) {
            clear();
            return;
        }
        // Add is enabled only when formula and image are both non-empty (see updateUI), so the
        // extras here are filled.
        if (v == mBtnHandWriteAdd) {
            Intent intent = new Intent();
            String formula = mLatexRequestHelper.getFormula();
            String img = mLatexRequestHelper.getImg();
            intent.putExtra(LATEX_IMG_TAG, LaTeXHelper.generateTag(formula, img));
            intent.putExtra(LATEX_FORMULA, formula);
            intent.putExtra(LATEX_IMG, img);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The preview width is reset to 0 because loadImage sets an explicit width sized to the last
     * bitmap.
     */
    private void clear() {
        mDrawManager.clear();
        mLatexRequestHelper.clearAndRequest();
        mIvHandWritePreview.setImageBitmap(null);
        mIvHandWritePreview.getLayoutParams().width = 0;
        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The helper is released on every pause, not only when the screen is destroyed.
        mLatexRequestHelper.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drawing is stopped before the manager releases its resources.
        mDrawManager.stopDrawing();
        mDrawManager.release();
    }

    @Override
    public void onPenStart() {
        mLatexRequestHelper.penStart();
        updateUI();
    }

    @Override
    public void onPenFinish() {
        // The request is sent first, so updateUI can show the progress bar if the helper is now
        // loading; penFinish is called after that.
        requestLaTex();
        updateUI();
        mLatexRequestHelper.penFinish();
    }

    private void requestLaTex() {
        mLatexRequestHelper.request();
    }

    private void updateUI() {
        // Add needs both a formula and an image; if either is missing, the preview is cleared.
        if (TextUtils.isEmpty(mLatexRequestHelper.getFormula()) || TextUtils.isEmpty(mLatexRequestHelper.getImg())) {
            mBtnHandWriteAdd.setEnabled(false);
            mIvHandWritePreview.setImageDrawable(null);
        } else {
            mBtnHandWriteAdd.setEnabled(true);
            String preview = mLatexRequestHelper.getImg();
            // The returned text is thrown away; the call is used to pass each img source to
            // mImageGetter, which starts the asynchronous preview load.
            Html.fromHtml(preview, mImageGetter, null);
        }

        if (mLatexRequestHelper.isLoading()) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            mLoadingProgressBar.setVisibility(View.GONE);
        }

        // Buttons that cannot act are disabled and dimmed to alpha 0.3.
        if (mDrawManager.canUndo()) {
            mIvHandWriteUndo.setEnabled(true);
            mIvHandWriteUndo.setAlpha(1f);
        } else {
            mIvHandWriteUndo.setEnabled(false);
            mIvHandWriteUndo.setAlpha(0.3f);
        }
        if (mDrawManager.canRecovery()) {
            mIvHandWriteRecovery.setEnabled(true);
            mIvHandWriteRecovery.setAlpha(1f);
        } else {
            mIvHandWriteRecovery.setEnabled(false);
            mIvHandWriteRecovery.setAlpha(0.3f);
        }
    }

    private Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // Returning null places no inline drawable; the bitmap is shown later through
            // mIvHandWritePreview.
            loadImage(source);
            return null;
        }
    };

    private void loadImage(final String source) {
        mCurrentSource = source;
        ImageManager.loadDrawable(this, source, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // A newer updateUI may already have asked for another source; this stale result is
                // dropped.
                if (!mCurrentSource.equals(source)) {
                    return;
                }

                LatexBitmapCacheManager.getInstance().addBitmap(source, bitmap);

                float actualHeight = mIvHandWritePreview.getHeight();
                float bitmapHeight = bitmap.getHeight();
                float bitmapWidth = bitmap.getWidth();
                // The scale is view height / bitmap height, capped at the screen density, with any
                // density below 1.5 treated as 1.5. For example, a view 120 high, a bitmap 40×200
                // and density 2 give min(3, 2) = 2.
                float scale = Math.min(actualHeight / bitmapHeight, DisplayUtil.getDensity() < 1.5f ? 1.5f : DisplayUtil.getDensity());

                Matrix matrix = new Matrix();
                if (actualHeight > bitmapHeight) {
                    // Short bitmaps are first centred vertically: (120 − 40) / 2 = 40 moves them
                    // to rows 40–80, and scaling by 2 about y = 60 then covers rows 20–100, still
                    // centred.
                    matrix.postTranslate(0, (actualHeight - bitmapHeight) / 2);
                }
                matrix.postScale(scale, scale, 0f, actualHeight / 2);

                // The view is made as wide as the scaled bitmap (200 × 2 = 400 in that example),
                // so the preview has no blank margin.
                mIvHandWritePreview.getLayoutParams().width = (int) (scale * bitmapWidth);
                mIvHandWritePreview.setScaleType(ImageView.ScaleType.MATRIX);
                mIvHandWritePreview.setImageMatrix(matrix);
                mIvHandWritePreview.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is recorded so that onDrawEdge stays silent in landscape, and the helper
        // is reset on any configuration change.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (mLatexRequestHelper != null) {
            mLatexRequestHelper.reset();
        }
    }

    @Override
    public void onRecovery() {
        mLatexRequestHelper.recovery();
        updateUI();
    }

    @Override
    public void onUndo() {
        mLatexRequestHelper.undo();
        updateUI();
    }

    @Override
    public void onDrawEdge(boolean isDrawingEdge) {
        // The edge hint is shown only in portrait and only once; the isDrawingEdge value is not
        // read.
        if (isToastEdge || isLandscape) {
            return;
        }
        isToastEdge = true;
        ToastUtil.toastBottom(this, "公式写不下？快来旋转屏幕试试！");
    }

    @Override
    public void onResultChange() {
        updateUI();
    }
}
