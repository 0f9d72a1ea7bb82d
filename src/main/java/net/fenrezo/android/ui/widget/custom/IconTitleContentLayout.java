/*
 * A fixed row holding an icon, a title and a content line. It inflates icon_title_content_layout
 * into itself once, in the constructor. bindData then fills the three views, loading the icon by
 * URL through ImageManager, as a circle or as a plain image.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.R;

/**
 * 图标+标题+内容 总体固定的
 */
public class IconTitleContentLayout extends RelativeLayout {
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvContent;

    public IconTitleContentLayout(@NonNull Context context) {
        this(context, null);
    }

    public IconTitleContentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTitleContentLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors reach here, so the child views are ready before bindData can be called.
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.icon_title_content_layout, this, true);
        mIvIcon = (ImageView) rootView.findViewById(R.id.iv_iconTitleContent_icon);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_iconTitleContent_title);
        mTvContent = (TextView) rootView.findViewById(R.id.tv_iconTitleContent_content);
    }

    /**
     * 加载数据
     *
     * @param imageUrl 图标url
     * @param isCircle 图标是不是 用圆形的
     * @param title    标题
     * @param content  内容
     */
    public void bindData(String imageUrl, boolean isCircle, String title, String content) {
        // With a null or empty URL the ImageView is not touched and keeps whatever it showed
        // before, which matters when a row is reused.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (isCircle) {
                // The circular look comes from the common provider's circle avatar option; the
                // other branch uses ImageManager's default options.
                ImageManager.bindImage(mIvIcon, imageUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
            } else {
                ImageManager.bindImage(mIvIcon, imageUrl);
            }
        }
        // Title and content are always set, so a null clears the old text instead of leaving it.
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }
}
