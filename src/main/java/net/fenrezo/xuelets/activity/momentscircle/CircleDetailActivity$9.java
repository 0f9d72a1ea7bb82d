/*
 * Handles the reply to a comment request. On failure it only hides the loading dialog. On success
 * it copies the returned comment into an M_Evaluation, appends that to the activity's adapter,
 * closes and clears the input popup, posts a MomentCircleEvent on RxBusManager and shows a toast.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.model.M_Evaluation;
import net.fenrezo.xuelets.model.re.RE_CommentCircle;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;

class CircleDetailActivity$9 implements ReqCallBack<RE_CommentCircle> {
    final CircleDetailActivity activity;

    CircleDetailActivity$9(final CircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReqFailed(final String s) {
        // The failure message is ignored, and the input text is left in place so it can be resent.
        this.activity.dismissLoadingDlg();
    }

    @Override
    public void onReqSuccess(final RE_CommentCircle re_CommentCircle) {
        this.activity.dismissLoadingDlg();
        final RE_CommentCircle.CommentEntity comment = re_CommentCircle.getComment();
        final M_Evaluation m_Evaluation = new M_Evaluation();
        m_Evaluation.setContent(comment.getContent());
        m_Evaluation.setUserName(comment.getUserName());
        m_Evaluation.setUserHead(comment.getUserHead());
        m_Evaluation.setCommentId(comment.getCommentId());
        m_Evaluation.setUserDesc(comment.getUserDesc());
        // The creation time comes from the local clock when the reply arrives, as milliseconds in
        // string form, not from the returned comment.
        m_Evaluation.setCreateTime(System.currentTimeMillis() + "");
        m_Evaluation.setPostId(comment.getPostId());
        m_Evaluation.setUserId(comment.getUserId());
        m_Evaluation.setCanDelete(comment.getCanDelete());
        this.activity.mAdapter.add(m_Evaluation);
        this.activity.popupWindow_show_edittext.dismiss();
        this.activity.edInput.setText("");
        // The event carries the COMMENT type, the activity's position and the new evaluation.
        RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdataType.COMMENT, this.activity.position, m_Evaluation));
        this.activity.showToast("评论成功");
    }
}
