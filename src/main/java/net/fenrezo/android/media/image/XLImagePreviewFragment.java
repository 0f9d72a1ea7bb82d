/*
 * Shows one image of a preview as a zoomable view that can animate in from its thumbnail and back
 * out to it. newInstance stores a ThumbViewInfo in the arguments, and onCreate reads it and its
 * source URL back. onViewCreated then binds the views, hands the thumbnail bounds to
 * ZoomImageView, starts the load and replays any transform-in requested earlier. The mIsActive
 * flag is set in onViewCreated and cleared in onDestroyView, and every asynchronous load callback
 * checks it so nothing touches views after they are released.
 */
package net.fenrezo.android.media.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

public class XLImagePreviewFragment extends Fragment {

    private static final String PARAM_THUMB_VIEW_INFO = "PARAM_THUMB_VIEW_INFO";

    private ThumbViewInfo mThumbViewInfo;


    private ZoomImageView mZoomImageView;
    private View mLoadingView;

    private String mImageUrl;

    /**
     * True only between onViewCreated and onDestroyView; the load callbacks check it before
     * touching any view.
     */
    private boolean mIsActive;

    public static XLImagePreviewFragment newInstance(ThumbViewInfo thumbViewInfo) {
        Bundle args = new Bundle();
        args.putParcelable(PARAM_THUMB_VIEW_INFO, thumbViewInfo);

        XLImagePreviewFragment instance = new XLImagePreviewFragment();
        instance.setArguments(args);
        return instance;
    }

    private void renderImageView() {
        // The tag records whether the full image is on screen; it stays false until a load
        // succeeds.
        mZoomImageView.setTag(R.id.media_zoom_image_raw_data_state, false);
        if (TextUtils.isEmpty(mImageUrl)) {
            ToastUtil.xToast("预览失败，图片地址为空");
            showErrorDrawable();

            // With no URL there is nothing to show, so the hosting activity is closed rather than
            // left on an empty page.
            getActivity().finish();
            return;
        }
        loadImageData(mImageUrl);

    }

    private void showErrorDrawable() {
        mZoomImageView.transformInCancel();
    }

    public void loadImageData(String imageUrl) {
        mImageUrl = imageUrl;
        // The loading indicator stays visible until one of the callbacks below hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        ImageManager.loadDrawable(getContext(), mImageUrl, new ILoadingCallback() {
            @Override
            public void onFail() {
                if (!mIsActive) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                showErrorDrawable();
            }

            @Override
            public void onSuccess(final Drawable drawable, final Bitmap bitmap) {
                if (!mIsActive) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the view can be destroyed between the success
                        // callback and the moment this runnable runs.
                        if (!mIsActive) {
                            return;
                        }
                        mZoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        // The bitmap is downscaled by BitmapUtil before display, and the zoom
                        // scale is then recomputed for the new image size.
                        mZoomImageView.setImageBitmap(BitmapUtil.scaleBitmapByMaxSize(bitmap));
                        mZoomImageView.refreshScale();

                        mZoomImageView.setTag(R.id.media_zoom_image_raw_data_state, true);
                    }
                }, 30);
            }
        }, ImageManager.getCommonProvider().getRawRatioOption());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mThumbViewInfo = args.getParcelable(PARAM_THUMB_VIEW_INFO);
        // This URL is what renderImageView loads once the view exists.
        mImageUrl = mThumbViewInfo.getSrcUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the views are nulled so that callbacks arriving later return early.
        mIsActive = false;

        mZoomImageView.setImageDrawable(null);
        mZoomImageView = null;

        mLoadingView = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mLoadingView = view.findViewById(R.id.imagePreview_progressBar);
        mZoomImageView = view.findViewById(R.id.imagePreview_image);
        mZoomImageView.setThumbRect(mThumbViewInfo.getBounds());
        mZoomImageView.setVisibleRect(mThumbViewInfo.getVisibleBounds());
        mIsActive = true;
        renderImageView();
        // Replays a transformIn call that came in before the view existed; transformIn clears the
        // pending flag.
        if (mTransformIn) {
            transformIn();
        }
    }

    /**
     * Pending flag for a transformIn requested while mZoomImageView was still null.
     */
    private boolean mTransformIn;

    public void transformIn() {
        if (mZoomImageView != null) {
            mZoomImageView.transformIn();
            mTransformIn = false;
        } else {
            mTransformIn = true;
        }
    }

    public void transformInCancel() {
        if (mZoomImageView != null) {
            mZoomImageView.transformInCancel();
        }
    }

    public void transformOut(ZoomImageView.TransformListener listener) {
        if (mZoomImageView != null) {
            mZoomImageView.transformOut(listener);
        } else {
            // Without a view there is nothing to animate, so the listener is told at once that the
            // state is OUT and the caller can still finish its exit.
            if (listener != null) {
                listener.onTransformComplete(ZoomImageView.Status.OUT);
            }
        }
    }
}
