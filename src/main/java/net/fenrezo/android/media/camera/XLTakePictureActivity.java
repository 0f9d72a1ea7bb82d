/*
 * Runs a full-screen JCameraView for still pictures and returns RESULT_OK with PARAM_SAVE_PATH set
 * to where the picture ended up. A capture is written to mSavePath, which comes from the intent or
 * else a generated temp JPG. The right button opens a single-image picker, and the picked path
 * replaces mSavePath. That button's thumbnail shows the first image of the first media bucket,
 * loaded in the background. Camera and audio-permission errors come back as RESULT_OK with
 * PARAM_IS_ERROR, so a caller can fall back to another camera.
 */
package net.fenrezo.android.media.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.media.camera.core.CameraInterface;
import net.fenrezo.android.media.camera.core.JCameraView;
import net.fenrezo.android.media.camera.core.listener.ClickListener;
import net.fenrezo.android.media.camera.core.listener.ErrorListener;
import net.fenrezo.android.media.camera.core.listener.JCameraListener;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.widget.ShapeImageView;

public class XLTakePictureActivity extends XLBaseActivity implements ErrorListener {
    public static final String PARAM_SAVE_PATH = "PARAM_SAVE_PATH";
    public static final String PARAM_IS_ERROR = "PARAM_IS_ERROR";

    private static final int REQUEST_CODE_SYSTEM_PIC = 3301;
    private static final int REQUEST_CODE_SELECT_IMAGE = 3302;

    /**
     * Destination returned to the caller; after initParams it is non-empty, and a picked image
     * overwrites it.
     */
    String mSavePath;

    JCameraView mCameraView;

    /**
     * Thumbnail edge in pixels, set in initParams; initViews and fitSystemFirstImage rely on it
     * already being set, as it is both the layout size and the decode target.
     */
    private int mImageSizePx;

    private static String getJPGFilePath() {
        return XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".jpg");
    }

    public static void start(final XLBaseActivity activity, final int requestCode) {
        start(activity, getJPGFilePath(), requestCode);
    }

    /**
     * The camera activity launches only when permission is granted; a denial leaves the caller
     * with no result at all.
     */
    public static void start(final XLBaseActivity activity, final String savePath, final int requestCode) {
        XLPermissionHelper.requestCameraPermission(activity.getRootView(), granted -> {
            if (granted) {
                Intent intent = new Intent(activity, XLTakePictureActivity.class);
                intent.putExtra(PARAM_SAVE_PATH, savePath);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * A missing audio permission is handled like any camera error, so the caller takes its
     * fallback path.
     */
    @Override
    public void AudioPermissionError() {
        onPicTakeFail();
    }

    /**
     * Overriding finish means every exit, including onPicTakeSuccess and onPicTakeFail, also runs
     * alphaTransOut.
     */
    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    /**
     * Picks the first resource of the first bucket. Any empty bucket or resource list, null
     * resource, empty path or missing file yields null, and the view is then left unchanged.
     */
    void fitSystemFirstImage(final ShapeImageView view) {
        new XLTask<Bitmap>() {
            @Override
            protected Bitmap doInBackground() {
                List<ResourceBucket> bucketList = ResourceFetcher.getBucketList(XLTakePictureActivity.this, 1);
                if (CommonUtil.isEmpty(bucketList)) {
                    return null;
                }

                List<M_Resource> resList = bucketList.get(0).getResList();
                if (CommonUtil.isEmpty(resList)) {
                    return null;
                }
                M_Resource resource = resList.get(0);
                if (resource == null || TextUtils.isEmpty(resource.getPath())) {
                    return null;
                }
                File file = new File(resource.getPath());
                if (!file.exists()) {
                    return null;
                }

                // The image is decoded within mImageSizePx bounds, then cropped to a centered
                // square of that size.
                Bitmap mobileImage = BitmapUtil.getDegreeBitmap(file.getPath(), mImageSizePx, mImageSizePx);
                return BitmapUtil.squareAndCropCenter(mobileImage, mImageSizePx, true);
            }

            @Override
            protected void onSuccess(Bitmap result) {
                if (result == null) {
                    return;
                }
                // Border and rounding are applied only when a bitmap was found, so an empty
                // thumbnail keeps its default look.
                view.setBorderWidth(DisplayUtil.dip2px(1f));
                view.setBorderColor(Color.WHITE);
                view.setRoundPx(DisplayUtil.dip2px(3f));
                view.notifyInvalidate();
                view.setImageBitmap(result);
            }
        }.execute();
    }

    @Override
    protected void initParams() {
        mSavePath = getIntent().getStringExtra(PARAM_SAVE_PATH);

        mImageSizePx = DisplayUtil.dip2px(50f);

        // A missing or empty extra falls back to a new temp JPG path, so captures always have
        // somewhere to be written.
        if (TextUtils.isEmpty(mSavePath)) {
            mSavePath = getJPGFilePath();
        }
    }

    @Override
    protected void initViews() {
        mCameraView = bindView(R.id.fl_takePicture_view);
        mCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The picked image's path comes back through onActivityResult under
                // REQUEST_CODE_SELECT_IMAGE.
                XLRouteHelper.want("resource/pickSingleImage")
                        .requestCode(REQUEST_CODE_SELECT_IMAGE)
                        .go(XLTakePictureActivity.this);
            }
        });
        mCameraView.setErrorLisenter(this);

        mCameraView.setFeatures(257);

        mCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The bitmap is written to mSavePath before the result is set, so the caller
                // receives a path that has already been saved.
                BitmapUtil.saveBitmap(mSavePath, bitmap);
                onPicTakeSuccess();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // 不需要视频
            }
        });

        ShapeImageView rightImageView = mCameraView.getRightImageView();
        ViewGroup.LayoutParams layoutParams = rightImageView.getLayoutParams();
        // Width and height both get mImageSizePx so the square-cropped thumbnail fills the view
        // exactly.
        layoutParams.width = layoutParams.height = mImageSizePx;
        rightImageView.setLayoutParams(layoutParams);
        fitSystemFirstImage(rightImageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch returns mSavePath unchanged.
        if (requestCode == REQUEST_CODE_SYSTEM_PIC) {
            if (resultCode == RESULT_OK) {
                onPicTakeSuccess();
            }
        } else if (requestCode == REQUEST_CODE_SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                // The chosen image's path replaces the capture destination, so the caller gets the
                // picked file rather than a new photo.
                mSavePath = data.getStringExtra("PARAM_IMAGE_PATH");
                onPicTakeSuccess();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_take_picture_activity);
    }

    @Override
    protected void onDestroy() {
        // The preview is stopped before the shared CameraInterface instance is destroyed.
        CameraInterface.getInstance().doStopPreview();
        CameraInterface.destroyCameraInterface();
        super.onDestroy();
    }

    @Override
    public void onError() {
        //错误监听
        onPicTakeFail();
    }

    /**
     * Failure uses RESULT_OK plus PARAM_IS_ERROR so the caller can tell it apart from the left
     * button, which finishes with the default canceled result.
     */
    void onPicTakeFail() {
        Intent data = new Intent();
        data.putExtra(PARAM_IS_ERROR, true);
        setResult(RESULT_OK, data);
        finish();
    }

    void onPicTakeSuccess() {
        Intent data = new Intent();
        data.putExtra(PARAM_SAVE_PATH, mSavePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
