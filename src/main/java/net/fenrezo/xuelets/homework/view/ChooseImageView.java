/*
 * Inflates a layout holding a main image and a drop-down image into this container and sends
 * clicks on both to the hosting Context. The layout is inflated in the three-argument constructor
 * only when XML attributes are present. onFinishInflate then attaches the listeners, so the
 * Context must implement View.OnClickListener. The setters replace the views the getters return,
 * not the views shown on screen.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.homework.R;

public class ChooseImageView extends LinearLayout {
    private ImageView mImageViewImage;
    private ImageView mImageViewDown;
    /**
     * Kept so onFinishInflate can cast it to the click listener for both images.
     */
    private Context mContext;

    public ChooseImageView(Context context) {
        this(context, null);
    }

    public ImageView getImageViewDown() {
        return mImageViewDown;
    }

    public ImageView getImageViewImage() {
        return mImageViewImage;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mImageViewImage.setOnClickListener((OnClickListener) mContext);
        mImageViewDown.setOnClickListener((OnClickListener) mContext);
    }

    public void setImageViewDown(ImageView imageViewDown) {
        mImageViewDown = imageViewDown;
    }

    public void setImageViewImage(ImageView imageViewImage) {
        mImageViewImage = imageViewImage;
    }

    public ChooseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        if (attrs == null) {
            return;
        }
        View headView = LayoutInflater.from(context)
                .inflate(R.layout.ll_choose_image, this, true);
        mImageViewImage = (ImageView) headView.findViewById(R.id.iv_choose_image);
        mImageViewDown = (ImageView) headView.findViewById(R.id.iv_choose_down);
    }

}
