/*
 * Shows one activity attachment as a thumbnail with a play icon overlaid. bindData keeps the file
 * and loads its small URL into the background image. The play icon and a video placeholder are
 * used unless the file type marks it as an image.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;

public class CircleActMediaView extends FrameLayout {

    CircleActFileBean data;

    ImageView mIvVideoBg;
    ImageView mIvVideoPlay;

    public CircleActMediaView(Context context) {
        this(context, null);
    }

    public CircleActMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_act_video, this);
        mIvVideoBg = (ImageView) findViewById(R.id.iv_act_video_bg);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_act_video_play);
    }

    public void bindData(CircleActFileBean fileBean) {
        // fileBean must be non-null, since its type is read before anything else.
        int fileType = fileBean.getType();

        // The bound file is kept in a package-visible field so code in this package can reach it
        // after binding.
        data = fileBean;

        // type 1 is an image; anything else is shown as a video
        if (fileType == 1) {
            mIvVideoPlay.setVisibility(View.GONE);
            // The placeholder passed to the image loader differs by type, so an image still
            // loading never shows a video placeholder.
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_image));
        } else {
            mIvVideoPlay.setVisibility(View.VISIBLE);
            ImageManager.bindImage(mIvVideoBg, fileBean.getSmallUrl(), new ImageOption(R.mipmap.ic_default_video));
        }
    }
}
