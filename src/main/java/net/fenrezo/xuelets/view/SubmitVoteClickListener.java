/*
 * Opens CircleSubmitVoteActivity for a vote post, passing the post id, school id and list position
 * as extras.
 */
package net.fenrezo.xuelets.view;

import android.content.Intent;
import android.view.View;

import net.fenrezo.xuelets.activity.momentscircle.CircleSubmitVoteActivity;
import net.fenrezo.xuelets.model.M_PostInfo;

class SubmitVoteClickListener implements View.OnClickListener {
    private final CircleItemView view;
    private final M_PostInfo item;
    private final int position;

    public SubmitVoteClickListener(CircleItemView view, M_PostInfo item, int position) {
        this.view = view;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.mContext, CircleSubmitVoteActivity.class);
        intent.putExtra("PARAM_POST_ID", item.getPostId());
        intent.putExtra("SCHOOLID", item.getSchoolId());
        intent.putExtra("position", position);
        // NEW_TASK is set because the start goes through the view's context, which need not be an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.mContext.startActivity(intent);
    }
}
