/*
 * Draws a space's cover: a banner image, a circular avatar, a certification mark and a graduate
 * mark, all taken from the same layout. bindData fills every part from a space bean, while
 * refreshBanner reloads only the banner. A holder uses the getters to attach a click on the
 * avatar, to find the tab strip and to learn the banner view's id.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;

public class MySpaceCoverView extends RelativeLayout {

    private TranslationRefreshHeader mIvCover;
    private ImageView mIvSpaceHeader;
    private ImageView mIvMark;
    private XLTabLayout mXLTabLayout;
    private ImageView mIvMarkGraduate;

    public MySpaceCoverView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySpaceCoverView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_view_my_space_cover, this);
        mIvCover = (TranslationRefreshHeader) findViewById(R.id.iv_cover);
        mIvSpaceHeader = (ImageView) findViewById(R.id.iv_space_head);
        mIvMark = (ImageView) findViewById(R.id.iv_mark);
        mXLTabLayout = (XLTabLayout) findViewById(R.id.id_space_cover_indicator);

        mIvMarkGraduate = (ImageView) findViewById(R.id.libui_id_mark_graduate);
    }

    /**
     * An empty URL returns at once and leaves the current banner in place. Otherwise the image
     * loads through a callback, and a zero-height bitmap or a failed load shows bg_main_new
     * instead.
     */
    @SuppressWarnings("ConstantConditions")
    private void setBannerImage(String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageManager.loadDrawable(getContext(), imgUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (bitmap.getHeight() == 0) {
                    mIvCover.setImageResource(R.mipmap.bg_main_new);
                } else {
                    mIvCover.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail() {
                mIvCover.setImageResource(R.mipmap.bg_main_new);
            }
        });
    }

    public void bindData(@NonNull Re_Space.WrapperBean respSpaceInfo) {
        setBannerImage(respSpaceInfo.getBanner1());
        ImageManager.bindImage(getContext(), mIvSpaceHeader, respSpaceInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // The certification mark is shown only when the small-icon URL is non-empty.
        boolean show = !TextUtils.isEmpty(respSpaceInfo.getSmallIcon());
        CircleUtils.bindCert(show, respSpaceInfo.getSmallIcon(),
                mIvMark);

        // Whether the graduate mark shows is decided by CircleUtils from the bean's graduate flag
        // and icon.
        CircleUtils.bindGraduateMark(respSpaceInfo.getIsGraduate(), respSpaceInfo.getGraduateIcon(), mIvMarkGraduate);
    }

    public ImageView getIvSpaceHeader() {
        return mIvSpaceHeader;
    }

    /**
     * Returns R.id.iv_cover, which is the id of the banner view mIvCover.
     */
    public int getLoadMoreImageViewId() {
        return R.id.iv_cover;
    }

    public XLTabLayout getXLTabLayout() {
        return mXLTabLayout;
    }

    public void refreshBanner(Re_Space.WrapperBean wrapperBean) {
        setBannerImage(wrapperBean.getBanner1());
    }
}
