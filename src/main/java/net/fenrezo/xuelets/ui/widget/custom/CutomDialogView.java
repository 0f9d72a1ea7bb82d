/*
 * Builds a dialog body from an inflated layout that holds a top image and a message line, and puts
 * a default prompt in the message when the view is built. Every constructor runs initView, so both
 * child views exist before either setter is called, and the setters then replace the image or the
 * text.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class CutomDialogView extends BaseLinearLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public CutomDialogView(Context context) {
        super(context);
        initView();
    }

    public CutomDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CutomDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public static CutomDialogView create(Context context) {
        return new CutomDialogView(context);
    }

    /**
     * Overrides the base class click callback with an empty body, so clicks that reach this view
     * do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the two id lookups below find them here.
        LayoutInflater.from(getContext()).inflate(R.layout.fra_custom_dialog, this);
        mImageView = (ImageView) bindView(R.id.iv_top_image_dialog);
        mTextView = (TextView) bindView(R.id.tv_content_dialog);
        // This is only the default text; setTvMessage replaces it.
        mTextView.setText("交作业后,老师随时都有可能检查作业,因此作业无法再次修改,请认真检查");
    }

    public void setTopImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    public void setTvMessage(String message) {
        mTextView.setText(message);
    }
}
