/*
 * Statistics tile that inflates layout_data_statics into itself and keeps its image, title and
 * content views. Both bindData overloads are private and can only be called within this class. The
 * one-argument form updates only the content text and leaves the image and title as they are.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import net.fenrezo.app.schoolmanage.R;

public class DataStaticsLayoutView extends RelativeLayout {
    private ImageView mImageView;
    private TextView mTvTitle;
    private TextView mTvContent;

    public DataStaticsLayoutView(Context context) {
        this(context, null);
    }

    public DataStaticsLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataStaticsLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 绑定数据
     *
     * @param imageRes
     * @param title
     * @param content
     */
    private void bindData(@DrawableRes int imageRes, String title, String content) {
        mImageView.setImageResource(imageRes);
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    private void initView() {
        // The layout is inflated with this view as its parent, so the ids below are found among
        // its children.
        RelativeLayout.inflate(getContext(), R.layout.layout_data_statics, this);
        mImageView = findViewById(R.id.iv_data_statics);
        mTvTitle = findViewById(R.id.tv_dataStatics_title);
        mTvContent = findViewById(R.id.tv_dataStatics_content);
    }

    private void bindData(String content) {
        mTvContent.setText(content);
    }
}
