/*
 * Plays the first resource of a video post through XLVideoActivity when the thumbnail is tapped; a
 * null or empty list makes the tap do nothing.
 */
package net.fenrezo.xuelets.view;

import android.view.View;

import java.util.List;

import net.fenrezo.commons.widget.video.XLVideoActivity;
import net.fenrezo.commons.resourceselect.model.M_Resource;

class VideoPlayClickListener implements View.OnClickListener {
    private final CircleItemView view;
    private final List resources;

    public VideoPlayClickListener(CircleItemView view, List resources) {
        this.view = view;
        this.resources = resources;
    }

    @Override
    public void onClick(View v) {
        if (resources != null && !resources.isEmpty()) {
            // Only the first entry is played, the same resource buid builds the thumbnail from.
            M_Resource videoResource = (M_Resource) resources.get(0);
            XLVideoActivity.configPlayer(view.mContext).play(videoResource.getUrl());
        }
    }
}
