/*
 * Lets the user crop a local image and hands back the path of a saved JPEG of the cropped area.
 * The static show and showForAvatarMsg overloads pack the source path and options into intent
 * extras, and initParams copies them into fields. onCreate loads the bitmap into the clip layout.
 * A click on OK either crops at once or first asks for confirmation. The crop is then written on a
 * background task, and the saved path is returned under PARAM_CROP_IMAGE. A click on cancel
 * returns RESULT_CANCELED with no data.
 */
package net.fenrezo.android.media.image.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class CropImageActivity extends XLBaseActivity implements View.OnClickListener {

    /**
     * The source path itself travels under the literal key "paths", not a constant, so every show
     * overload and initParams must spell it the same way.
     */
    private static final String PARAM_RATIO = "PARAM_RATIO";
    private static final String PARAM_IMG_SIZE = "PARAM_IMG_SIZE";
    private static final String PARAM_CONFIRM_MESSAGE = "PARAM_CONFIRM_MESSAGE";
    private static final String PARAM_CLIP_HORIZONTAL_MARGIN = "PARAM_CLIP_HORIZONTAL_MARGIN";
    /**
     * Public so the caller can read the saved file path from the result intent in its
     * onActivityResult.
     */
    public static final String PARAM_CROP_IMAGE = "PARAM_CROP_IMAGE";

    /**
     * Used as the size given to saveBitmapWithSize whenever the caller's intent has no
     * PARAM_IMG_SIZE extra, which is the case for every overload except the five- and six-argument
     * ones.
     */
    private static final int DEFAULT_IMG_SIZE = 500;

    private static final int DEFAULT_HORIZONTAL_MARGIN = 0;

    private ClipImageLayout mClipImageLayout = null;

    /**
     * Defaults to 1.0f in initParams when the extra is absent, and is passed straight to the clip
     * layout's setRatio.
     */
    private float ratio;

    private int mClipHorizontalMargin = DEFAULT_HORIZONTAL_MARGIN;//左右间距

    /**
     * Set only by showForAvatarMsg; when it is non-empty, OK opens a confirmation popup before
     * cropping.
     */
    private String mConfirmMessage;

    /**
     * Source image path from the intent, which is separate from path, the output file that the
     * background task writes.
     */
    private String paths;
    private String path;

    private int mImgSize = DEFAULT_IMG_SIZE;

    /**
     * The image is decoded with the screen width and height as bounds; a null result is treated by
     * onCreate as a load failure.
     */
    private Bitmap createBitmap(final String path) {
        Bitmap oBitmap = BitmapUtil.getDegreeBitmap(path,
                DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());

        return oBitmap;
    }

    public static void show(Activity ctx, String path, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        show(ctx, requestCode, intent, CropImageActivity.class);
    }

    public static void show(Activity ctx, String path, float ratio, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        intent.putExtra(PARAM_RATIO, ratio);
        show(ctx, requestCode, intent, CropImageActivity.class);
    }

    /**
     * A horizontal margin of 0 here equals DEFAULT_HORIZONTAL_MARGIN, so this is the same as
     * leaving the margin unset.
     */
    public static void show(Activity ctx, String path, float ratio, int imgSize, int requestCode) {
        show(ctx, path, ratio, imgSize, 0, requestCode);
    }

    public static void show(Activity ctx, String path, float ratio, int imgSize, int clipHorizontalMargin, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        intent.putExtra(PARAM_RATIO, ratio);
        intent.putExtra(PARAM_IMG_SIZE, imgSize);
        intent.putExtra(PARAM_CLIP_HORIZONTAL_MARGIN, clipHorizontalMargin);
        show(ctx, requestCode, intent, CropImageActivity.class);
    }

    /**
     * Only the path is sent, so ratio, size and margin fall back to their defaults in initParams.
     */
    public static void show(Fragment fragment, String path, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        show(fragment, requestCode, intent, CropImageActivity.class);
    }
    public static void showForAvatarMsg(Activity ctx, String path, int requestCode, String confirmMassage) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        intent.putExtra(PARAM_CONFIRM_MESSAGE, confirmMassage);
        show(ctx, requestCode, intent, CropImageActivity.class);
    }
    public static void showForAvatarMsg(Fragment ctx, String path, int requestCode, String confirmMassage) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        intent.putExtra(PARAM_CONFIRM_MESSAGE, confirmMassage);
        show(ctx, requestCode, intent, CropImageActivity.class);
    }
    /**
     * Only the positive button leads to uploadHead; the negative one closes the popup and leaves
     * the activity open.
     */
    private void showAvatarConfirmDialog(View view){
        new XLAlertPopup.Builder(this, view)
                .setContent(mConfirmMessage)
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirmClick) {
                        if(isConfirmClick){
                            uploadHead();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Crops on the calling thread, then writes the JPEG inside an XLTask and finishes with
     * RESULT_OK once the write succeeds.
     */
    private void uploadHead() {
        final Bitmap bitmap = mClipImageLayout.clip();

        // A bitmap with zero bytes counts as a failed crop, like null; the method returns with no
        // result, so the user can press OK again.
        if (null == bitmap || bitmap.getByteCount() == 0) {
            ToastUtil.xToast("剪裁失败，请重试");
            return;
        }

        new XLTask<String>() {
            @Override
            protected void onError(Throwable e) {
                // Clearing path makes the next attempt pick a fresh timestamped file name.
                path = null;
                ToastUtil.xToast("剪裁失败，请重试");
            }

            @Override
            protected String doInBackground() {
                // path is empty on the first run and after a failed save. Once set, it is returned as is, so a later
                // call hands back the first saved file and does not write the new crop.
                if(TextUtils.isEmpty(path)){
                    path = XLFileManager.getPhotoFile(XLDataType.Temp, System.currentTimeMillis() + ".jpg");
                    int size = mImgSize;
                    BitmapUtil.saveBitmapWithSize(path,size,bitmap);
                }
                return path;
            }

            @Override
            protected void onSuccess(String s) {
                Intent data = new Intent();
                // Reads the field rather than s; the two hold the same value because
                // doInBackground returns path.
                data.putExtra(PARAM_CROP_IMAGE, path);
                setResult(RESULT_OK, data);
                finish();
            }
        }.execute(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // With no intent every field keeps its default and paths stays null, so createBitmap in
        // onCreate receives null.
        if (intent == null) {
            return;
        }
        paths = intent.getStringExtra("paths");
        // For example, show(ctx, p, 1.5f, code) sets the ratio to 1.5, while show(ctx, p, code)
        // leaves it at 1.0.
        ratio = intent.getFloatExtra(PARAM_RATIO, 1.0f);
        mImgSize = intent.getIntExtra(PARAM_IMG_SIZE, DEFAULT_IMG_SIZE);
        mClipHorizontalMargin = intent.getIntExtra(PARAM_CLIP_HORIZONTAL_MARGIN, DEFAULT_HORIZONTAL_MARGIN);
        mConfirmMessage = intent.getStringExtra(PARAM_CONFIRM_MESSAGE);
    }

    @Override
    protected void initViews() {
        mClipImageLayout = bindView(R.id.clipImageLayout);
        bindViewWithClick(R.id.tv_cropImage_ok);
        bindViewWithClick(R.id.tv_cropImage_cancel);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_cropImage_ok) {

            // An empty or null message skips the popup, so plain show launches crop straight away.
            if(TextUtils.isEmpty(mConfirmMessage)) {
                uploadHead();
            }else{
                showAvatarConfirmDialog(v);
            }
        } else if (id == R.id.tv_cropImage_cancel){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image_layout);

        // Needs paths and mClipImageLayout to be set once super.onCreate returns, because both are
        // used here.
        Bitmap b = createBitmap(paths);
        if (b != null) {
            // Margin and ratio are set before the bitmap, so the layout already has them when the
            // image arrives.
            mClipImageLayout.setClipHorizontalMargin(mClipHorizontalMargin);
            mClipImageLayout.setRatio(ratio);
            mClipImageLayout.setImageBitmap(b);
        } else {
            showToast("图片加载失败");
            finish();
        }
    }
}
