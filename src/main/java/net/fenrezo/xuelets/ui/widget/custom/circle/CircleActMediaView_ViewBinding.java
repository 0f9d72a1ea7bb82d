/*
 * Resolves five children of CircleActMediaView from a source view by id: three image views, a text
 * view and a LikeTextView. All five are released on unbind.
 */
package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds CircleActMediaView's fields from its layout by id (ButterKnife's runtime looks this class up by name).
 */
public class CircleActMediaView_ViewBinding implements Unbinder {
    private CircleActMediaView target;

    /**
     * The view searches its own descendants, so its layout must be in place first.
     */
    public CircleActMediaView_ViewBinding(CircleActMediaView target) {
        this(target, target);
    }

    public CircleActMediaView_ViewBinding(CircleActMediaView target, View source) {
        // Remembered so that unbind can clear the same object later.
        this.target = target;

        target.mIvVideoBg = Utils.findRequiredViewAsType(source, R.id.iv_act_video_bg, "field 'mIvVideoBg'", ImageView.class);
        target.mIvVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_act_video_play, "field 'mIvVideoPlay'", ImageView.class);
        target.mIvActHead = Utils.findRequiredViewAsType(source, R.id.iv_act_video_head, "field 'mIvActHead'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_act_video_name, "field 'mTvName'", TextView.class);
        // Cast to the app's LikeTextView; if the layout puts another class at ltv_video, binding
        // throws IllegalStateException.
        target.mLikeTextView = Utils.findRequiredViewAsType(source, R.id.ltv_video, "field 'mLikeTextView'", LikeTextView.class);
    }

    @Override
    public void unbind() {
        CircleActMediaView target = this.target;
        // unbind is one-shot: the second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvVideoBg = null;
        target.mIvVideoPlay = null;
        target.mIvActHead = null;
        target.mTvName = null;
        target.mLikeTextView = null;
    }
}
