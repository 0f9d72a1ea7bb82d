/*
 * Opens the spoken-share result for a type "4" post by firing a VIEW intent at an en_sent URI
 * built from the logged-in user's ids, read from the item view, and the post id.
 */
package net.fenrezo.xuelets.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.fenrezo.xuelets.model.M_PostInfo;

class ShareClickListener implements View.OnClickListener {
    private final CircleItemView view;
    private final M_PostInfo item;

    public ShareClickListener(CircleItemView view, M_PostInfo item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {

            Uri uri = Uri.parse("en_sent://net.fenrezo.xuelets")
                    .buildUpon()
                    .appendPath("result")
                    .appendQueryParameter("studentId", view.studentId)
                    .appendQueryParameter("schoolId", view.schoolId)
                    .appendQueryParameter("postId", item.getPostId())
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            view.mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
