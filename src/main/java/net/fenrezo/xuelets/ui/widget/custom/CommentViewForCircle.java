/*
 * A post's comment area: setData renders at most three comments as CommentViewForMomentCircle rows
 * in llComment, and adds a shared load-more row that opens CircleNewDetailActivity when there are
 * four or more. Tapping a deletable row stores its comment id and shows a PopupMenuWindow;
 * selection index 2 calls the unComment API, and on success the deletion is posted as a
 * MomentCircleEvent through RxBusManager and passed to the OnDeleteListener. mPostInfo, position
 * and commentId are shared across these steps, so setData must run before any row or menu tap.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import net.fenrezo.xuelets.ui.activity.momentscircle.CircleNewDetailActivity;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.widget.event.MomentCircleEvent;
import net.fenrezo.xuelets.utils.Api;

public class CommentViewForCircle extends LinearLayout implements View.OnClickListener, PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener {
    /**
     * Inflated once without a parent and reused on every rebind.
     */
    private View view_load_more;
    private LinearLayout mll_coment;
    private M_PostInfo mPostInfo;
    private int position;
    private String commentId;
    private OnDeleteListener onDeleteListener;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentViewForCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_comment_bar, this);
        mll_coment = (LinearLayout) findViewById(R.id.llComment);
        view_load_more = inflate(getContext(), R.layout.item_view_load_more, null);
    }

    private void setConmmentLayout(List<M_Evaluation> evaluations) {
        // Clearing first also detaches the shared load-more row, which addView would otherwise
        // reject because it still has a parent.
        mll_coment.removeAllViews();
        if(evaluations == null || evaluations.isEmpty()){
            return;
        }
        int size = evaluations.size();
        // max is min(size, 3): two comments give two rows, and five give three rows plus the
        // load-more row below them.
        int max = size >= 3 ? 3 : size;
        for (int i = 0; i < max; i++) {
            CommentViewForMomentCircle view = CommentViewForMomentCircle.create(getContext());
            M_Evaluation data = evaluations.get(i);
            view.setData(data);
            view.setTag(data);
            // This replaces the click listener the row set on itself, so taps reach onClick here
            // and not the row's own CommentViewListener.
            view.setOnClickListener(this);
            mll_coment.addView(view);
        }
        if (size >= 4) {
            mll_coment.addView(view_load_more);
            view_load_more.setTag(-1);
            view_load_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mPostInfo and position at tap time, so it uses the values from the
                    // latest setData.
                    Intent intent = new Intent(getContext(), CircleNewDetailActivity.class);
                    intent.putExtra("postId", mPostInfo.getPostId());
                    intent.putExtra("schoolId", mPostInfo.getSchoolId());
                    intent.putExtra("position", position);
                    // Lets startActivity work even when getContext() is not an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    private void unComment(String postId, final String commentId, String schoolId) {
        // Position and comment id are captured now, so rebinding this view before the reply
        // arrives does not change what the event reports.
        final int deletePosition = position;
        Api.ready().unComment(postId, commentId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                RxBusManager.getInstance().post(new MomentCircleEvent(MomentCircleEvent.UpdateType.COMMENTDELETE, deletePosition, commentId));
                if (onDeleteListener != null)
                    onDeleteListener.onDelteOk(commentId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //仅可删除的评论弹出删除菜单
        M_Evaluation evaluation = (M_Evaluation) v.getTag();
        // Only the exact string "0" blocks the menu; any other value, null included, lets the
        // delete menu open.
        if ("0".equals(evaluation.getCanDelete())) return;
        // Kept in a field because the request is sent later, from onSelected.
        commentId = evaluation.getCommentId();
        PopupMenuWindow popupMenuWindow = new PopupMenuWindow(getContext(), this
                , "", "", "", 0
                , "删除", -1
                , "", 0
                , "取消", -1);
        popupMenuWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onSelected(int index) {
        // Only index 2 sends a request; every other index does nothing.
        if (index == 2)
            unComment(mPostInfo.getPostId(), commentId, mPostInfo.getSchoolId());
    }

    public void setData(M_PostInfo postInfo, List<M_Evaluation> evaluations, int position) {
        // Neither mPostInfo nor position is read while the rows are built; both are read only at
        // tap time.
        setConmmentLayout(evaluations);
        mPostInfo = postInfo;
        this.position = position;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDelteOk(String commentId);
    }
}
