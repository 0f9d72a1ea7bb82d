/*
 * Binds comment entities to rows of the item_comment_for_answer layout in a RecyclerView. The
 * adapter gives the same layout and holder class for every view type. Each CommentViewHolder looks
 * up its six views once when it is created. updateView then refills every one of them on each
 * bind, so a reused row never keeps text or visibility from the entity it showed before.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_CommentAnswer;

public class CommentAdapter extends EfficientRecyclerAdapter<RE_CommentAnswer.CommentEntity> {

    public CommentAdapter(List<RE_CommentAnswer.CommentEntity> datas) {
        super(datas);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_comment_for_answer;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_CommentAnswer.CommentEntity>> getViewHolderClass(int viewType) {
        return CommentViewHolder.class;
    }

    public class CommentViewHolder extends EfficientViewHolder<RE_CommentAnswer.CommentEntity> {
        ImageView ivHead;
        TextView tvUsername;
        TextView tvUserClass;
        TextView tvDuty;
        TextView tvContent;
        TextView tvTime;

        public CommentViewHolder(View itemView) {
            super(itemView);
            ivHead = (ImageView) findViewByIdEfficient(R.id.head);
            tvUsername = (TextView) findViewByIdEfficient(R.id.name);
            tvUserClass = (TextView) findViewByIdEfficient(R.id.tv_teacher_class);
            tvDuty = (TextView) findViewByIdEfficient(R.id.duty);
            tvContent = (TextView) findViewByIdEfficient(R.id.content);
            tvTime = (TextView) findViewByIdEfficient(R.id.time);
        }

        @Override
        protected void updateView(Context context, RE_CommentAnswer.CommentEntity data) {

            // The avatar loads through ImageManager with the common provider's circle-avatar
            // option.
            ImageManager.bindImage(ivHead, data.getUserHead(), ImageManager.getCommonProvider().getCircleAvatarOption());

            // Only one of the class-name and duty labels is shown. The class name appears when the
            // position or user type is empty or the type is "2"; otherwise the duty appears. For
            // example, type "1" with a non-empty position shows the duty and hides the class name.
            if (TextUtils.isEmpty(data.getUserPosition()) || TextUtils.isEmpty(data.getUserType()) || "2".equals(data.getUserType())) {
                // Both visibilities are set on every bind because a reused row may still show the
                // other label from an earlier entity.
                tvDuty.setVisibility(View.GONE);
                tvUserClass.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getClassName())) {
                    tvUserClass.setText(data.getClassName());
                } else {
                    // Clearing stops an empty class name from leaving a previous row's text in
                    // place.
                    tvUserClass.setText("");
                }
            } else {
                tvUserClass.setVisibility(View.GONE);
                tvDuty.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getUserPosition())) {
                    tvDuty.setText(data.getUserPosition());
                }
            }

            // Each text field shows its value when non-empty. An empty value clears
            // the field.
            if (!TextUtils.isEmpty(data.getUserName())) {
                tvUsername.setText(data.getUserName());
            } else {
                tvUsername.setText("");
            }
            if (!TextUtils.isEmpty(data.getCommentContent())) {
                tvContent.setText(data.getCommentContent());
            } else {
                tvContent.setText("");
            }
            if (!TextUtils.isEmpty(data.getCommentTime())) {
                // The raw comment time is shown only after DateTimeUtil.friendlyTime3 formats it.
                // An empty time clears the label and is never passed to the formatter.
                tvTime.setText(DateTimeUtil.friendlyTime3(data.getCommentTime()));
            } else {
                tvTime.setText("");
            }
        }
    }
}
