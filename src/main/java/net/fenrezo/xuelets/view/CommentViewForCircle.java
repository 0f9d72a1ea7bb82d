/*
 * Shows up to three comments of a circle post and lets the user delete one. setData rebuilds the
 * comment list and stores the post and its list position. Tapping a deletable comment saves its id
 * in a field and opens a popup menu, and onSelected then sends the unComment request. A successful
 * delete shows a toast, posts a MomentCircleEvent on the bus and notifies the OnDeleteListener.
 * When a post has more than three comments, a shared load-more view opens its detail screen.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleDetailActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.model.M_PostInfo;
import net.fenrezo.xuelets.ui.PopupMenuWindow;
import net.fenrezo.xuelets.ui.PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;

public class CommentViewForCircle extends LinearLayout implements View.OnClickListener, OnPopupMenuWindowSelectedCallbackListener {

    /**
     * 评论容器
     */
    private LinearLayout mll_coment;


    /** int: 传递过来的postInfo的position*/
    int position;
    /**
     * The post stored by setData. The load-more click and onSelected read its ids, so setData must
     * run before either of them.
     */
    M_PostInfo mPostInfo;
    OnDeleteListener onDeleteListener;

    /**
     * Inflated once and reused on every rebuild of the comment list.
     */
    private View view_load_more;

    public CommentViewForCircle(Context context) {
        this(context, null);
    }

    public CommentViewForCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentViewForCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public CommentViewForCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_comment_momentscircle, this);
        mll_coment = (LinearLayout) findViewById(R.id.ll_coment_container);

        // With a null parent the inflated view is returned unattached, so it can be added to the
        // container later.
        view_load_more = inflate(getContext(), R.layout.item_xl_load_more, null);
    }

    /**
     * 动态添加Comment布局
     * 最多显示3条，超过3条时显示加载更多
     */
    private void setConmmentLayout(List<M_Evaluation> evaluations) {
        // Removing all children also detaches the reused load-more view, which must have no parent
        // when it is added again below.
        mll_coment.removeAllViews();
        if (evaluations == null || evaluations.isEmpty()) {
            return;
        }
        int size = evaluations.size();
        // The loop bound is min(size, 3): 5 comments add 3 items, and 2 comments add 2.
        for (int i = 0; i < (size >= 3 ? 3 : size  ); i++) {//最多显示3条
            CommentViewForMomentCircle item = CommentViewForMomentCircle.create(getContext());
            M_Evaluation evaluation = evaluations.get(i);
            item.setData(evaluation);
            item.setTag(evaluation);
            // Each item carries its M_Evaluation as its tag, which onClick casts back.
            item.setOnClickListener(this);


            mll_coment.addView(item);
        }
        /**
         * 超过3条评论时显示加载更多，点击跳转到详情
         */
        if (size >= 4) {
            // Added only for 4 or more comments; with exactly 3 comments, no load-more row
            // appears.
            mll_coment.addView(view_load_more);
            view_load_more.setTag(-1);
            // This row has its own click listener, so it never reaches the outer onClick, which
            // expects an M_Evaluation tag.
            view_load_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CircleDetailActivity.class);
                    intent.putExtra("postId", mPostInfo.getPostId());
                    intent.putExtra("schoolId", mPostInfo.getSchoolId());
                    intent.putExtra("position", position);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    private void unComment(String postId, final String commentId, String schoolId){
        // The position is copied now, so a later setData on this view does not change the position
        // sent in the event.
        final int deletePosition = position;
        XLApiHelper.getInstance(getContext()).unComment(postId, commentId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                // The event carries the update type, the saved position and the deleted comment's
                // id for bus subscribers.
                RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdataType.COMMENTDELETE, deletePosition, commentId));
                if (onDeleteListener != null){
                    onDeleteListener.onDelteOk(commentId);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        M_Evaluation item = (M_Evaluation) v.getTag();
        //canDelete为0时不可删除，不显示弹窗
        if ("0".equals(item.getCanDelete())){
            return;
        }
        // The id waits in this field until the popup reports a choice; a second tap before that
        // overwrites it.
        commentId = item.getCommentId();
        new PopupMenuWindow(getContext(), this, "", "", "", 0, "删除", -1, "", 0, "取消", -1).showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
    private String commentId;
    @Override
    public void onSelected(int index) {
        // Only index 2 sends the delete request; every other index is ignored.
        switch (index) {
            case 2://删除
                unComment(mPostInfo.getPostId() ,commentId, mPostInfo.getSchoolId());
                break;
            default:
                break;
        }
    }

    /**
     * @param position 传递过来的postInfo的position，用于接口回调
     */
    public void setData(final M_PostInfo postInfo, List<M_Evaluation> commentList, int position) {
        // The list is rebuilt before the post is stored. This order is harmless, because the
        // clicks that read mPostInfo only run later.
        setConmmentLayout(commentList);
        this.mPostInfo = postInfo;
        this.position = position;
    }


    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener{
        void onDelteOk(String commentId);
    }
}
