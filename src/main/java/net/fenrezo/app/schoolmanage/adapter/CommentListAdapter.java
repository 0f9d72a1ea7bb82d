/*
 * Generic list adapter for any ICommentItem, filling each row with a circular avatar, a name, the
 * comment time and the text from the item's getters.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.content.Context;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.ICommentItem;

public class CommentListAdapter<T extends ICommentItem> extends XLBaseAdapter<T, XLBaseViewHolder> {
    /**
     * Hides the base adapter's field of the same name; convert uses the context passed to the
     * constructor.
     */
    Context mContext;

    public CommentListAdapter(Context context) {
        super(R.layout.item_comment_list);
        mContext = context;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, T item) {
        ImageManager.bindImage(mContext, (ImageView) holder.getView(R.id.iv_commentList_icon), item.getIconUrl(), ImageManager.getCommonProvider().getCircleAvatarOption());

        holder.setText(R.id.tv_commentList_name, item.getName())
                .setText(R.id.tv_commentList_time, item.getCommentTime())
                .setText(R.id.tv_commentList_comment, item.getCommentContext());

    }
}
