/*
 * Resource grid for space posts that remembers the posting user's id. It reports a play to the
 * server when a post's video is started. It opens the space image preview when an image is tapped.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.util.Api;

public class SpaceCircleResourceViewLayout extends CircleResourceViewLayout {
    private String postUserId;

    public SpaceCircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpaceCircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The resources are bound by the parent class first; the user id is stored afterwards and used
     * only when an image preview is opened.
     */
    public void bindData(List<M_Resource> resourceList, String userId) {
        bindData(resourceList);
        postUserId = userId;
    }

    @Override
    protected void onVideoPlayClicked() {
        // No report is sent when the inherited post id is empty.
        if (TextUtils.isEmpty(mPostId)) {
            return;
        }

        // A request with a null callback: the play is reported and nothing happens with the
        // response.
        Api.ready.videoPlayback(mPostId).request(null);
    }

    @Override
    protected void showImagePreview(View view, M_Resource resource) {
        // The preview gets the full bound resource list, the tapped resource and the poster's id.
        SpaceImagePreviewActivity.start(getContext(), mDataList, resource, postUserId, this);
    }
}
