package net.fenrezo.xuelets.view;

import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_PostInfo;

class PraiseToggleListener implements View.OnClickListener {
    private final CircleItemView view;
    private final M_PostInfo item;

    public PraiseToggleListener(CircleItemView view, M_PostInfo item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The tag, set in buid and the praise callbacks, picks the request: a filled heart cancels
        // and a hollow heart praises. No tag (a praise flag other than "1" and "0") praises too,
        // and any other tag does nothing.
        int tag = v.getTag() == null ? R.drawable.article_heart_hollow : (int) v.getTag();
        if (tag == R.drawable.article_heart) {//取消点赞
            view.canclePraise(item.getPostId(), item.getSchoolId());
        } else if (tag == R.drawable.article_heart_hollow) {//点赞
            view.praise(item.getPostId(), item.getSchoolId());
        }
    }
}
