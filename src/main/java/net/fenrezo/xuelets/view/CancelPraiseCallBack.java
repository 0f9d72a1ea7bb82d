/*
 * Handles the reply to a cancel-praise request started by CircleItemView.canclePraise, which
 * showed a loading dialog and made the praise label unclickable. On success it switches the label
 * to the hollow heart, lowers the shared praise count and posts a GREET event with false for the
 * row's position. On failure it shows a toast instead. Both paths dismiss the dialog and make the
 * label clickable again.
 */
package net.fenrezo.xuelets.view;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent.UpdateType;

class CancelPraiseCallBack implements ReqCallBack<RE_Result> {
    private final CircleItemView view;

    public CancelPraiseCallBack(CircleItemView view) {
        this.view = view;
    }

    @Override
    public void onReqFailed(String errMsg) {
        view.dismissLoadingDlg();
        Toast.makeText(view.mContext, "取消点赞失败", Toast.LENGTH_SHORT).show();
        view.mTv_greet.setClickable(true);
    }

    @Override
    public void onReqSuccess(RE_Result result) {
        Drawable drawable = view.mContext.getResources().getDrawable(R.drawable.article_heart_hollow);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.mTv_greet.setCompoundDrawables(drawable, null, null, null);
        }
        view.mTv_greet.setTypeface(Typeface.DEFAULT_BOLD);
        // The count lives on the item view, so the next praise or cancel starts from this value;
        // e.g. 5 becomes 4 and the label reads 赞(4).
        view. praiseCount--;
        view. mTv_greet.setText("赞(" + view.praiseCount + ")");
        // The hollow-heart tag makes the next tap send a praise request.
        view.mTv_greet.setTag(R.drawable.article_heart_hollow);
        RxBusManager.getInstance().post(new MomentCircleEvent(UpdateType.GREET, view.position, false));
        view. dismissLoadingDlg();
        view.mTv_greet.setClickable(true);
    }
}
