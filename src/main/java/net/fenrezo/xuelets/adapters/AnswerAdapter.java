/*
 * Feeds a list view with one answer's detail row followed by its comments, showing placeholder
 * rows when data is missing. Row 0 shows the work info once setWorkInfo has supplied it, and a
 * blank placeholder before that. Rows from 1 on map to comments at position minus one, or to a
 * single "no comments" placeholder when the list is empty. Every setter and mutator calls
 * notifyDataSetChanged, so the list re-reads the count and view types. getView reuses a recycled
 * view only when its tag holds the holder class the row needs; otherwise it builds and tags a new
 * one.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Comment;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.view.AnswerDetailView;
import net.fenrezo.xuelets.view.CommentView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

public class AnswerAdapter extends BaseAdapter implements ResourceViewListener {
    /**
     * WORK_INFO_INDEX and ITEM_COMMENTS_INDEX are row positions, while the ITEM_* codes are view
     * types. The two groups share numeric values but are separate, and view types must stay within
     * 0 to getViewTypeCount() - 1.
     */
    private static final int WORK_INFO_INDEX = 0;
    private static final int ITEM_NO_DATA = 0;
    private static final int ITEM_WORK_INFO_DONE = 1;
    private static final int ITEM_COMMENTS_INDEX = 1;
    private static final int ITEM_COMMENT = 2;

    private Context context;
    /**
     * Null until setWorkInfo is called. While it is null, getCount reports a single placeholder
     * row and no comment rows, even if comments have been added.
     */
    private M_CommitUser workInfo = null;
    private List<M_Comment> comments = new LinkedList<>();

    public AnswerAdapter(Context context) {
        this.context = context;
    }

    public void setWorkInfo(M_CommitUser workInfo) {
        this.workInfo = workInfo;
        this.notifyDataSetChanged();
    }

    public void addComment(M_Comment comment) {
        comments.add(comment);
        this.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so successive pages of comments accumulate. removeAll clears
     * the comments only and leaves workInfo set.
     */
    public void addComments(List<M_Comment> comments) {
        this.comments.addAll(comments);
        this.notifyDataSetChanged();
    }

    public void removeAll() {
        this.comments.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Both placeholders return ITEM_NO_DATA, so a blank view built for row 0 can be recycled
        // for the empty-comments row, and the reverse.
        if (position == WORK_INFO_INDEX) {
            return workInfo == null ? ITEM_NO_DATA : ITEM_WORK_INFO_DONE;
        }
        if (position == ITEM_COMMENTS_INDEX && comments.size() == 0) {
            return ITEM_NO_DATA;
        }
        return ITEM_COMMENT;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Positions from 1 map to comments.get(position - 1); for example, position 3 is the third
        // comment.
        return position == WORK_INFO_INDEX ? workInfo : comments.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        // With workInfo null only the placeholder row is counted. With workInfo set and 4 comments
        // the count is 5; with none it is 2, which leaves room for the empty-comments placeholder.
        if (workInfo == null) {
            return 1;
        }
        return comments.size() == 0 ? 2 : (comments.size() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // This branching mirrors getItemViewType, so the holder class checked on a recycled view
        // matches the type the list assigned to that row.
        if (position == WORK_INFO_INDEX) {
            if (workInfo == null) {
                BlankViewHolder manager;
                if (view != null && view.getTag() != null && view.getTag() instanceof BlankViewHolder) {
                    manager = (BlankViewHolder) view.getTag();
                } else {
                    manager = new BlankViewHolder();
                    view = manager.bindView(context);
                    view.setTag(manager);
                }
                manager.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
            } else {
                AnswerDetailViewHolder manager;
                if (view != null && view.getTag() != null && view.getTag() instanceof AnswerDetailViewHolder) {
                    manager = (AnswerDetailViewHolder) view.getTag();
                } else {
                    manager = new AnswerDetailViewHolder(this);
                    view = manager.bindView(context);
                    view.setTag(manager);
                }
                manager.setData(workInfo);
            }
        } else if (comments.size() == 0) {
            BlankViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof BlankViewHolder) {
                manager = (BlankViewHolder) view.getTag();
            } else {
                manager = new BlankViewHolder();
                view = manager.bindView(context);
                view.setTag(manager);
            }
            manager.setData(R.mipmap.ic_danteng_1, "还没有评论哦~");
        } else {
            AnswerCommentViewHolder manager;
            if (view != null && view.getTag() != null && view.getTag() instanceof AnswerCommentViewHolder) {
                manager = (AnswerCommentViewHolder) view.getTag();
            } else {
                manager = new AnswerCommentViewHolder(this);
                view = manager.bindView(context);
                view.setTag(manager);
            }
            // Subtracting one skips the detail row at position 0.
            manager.setData(comments.get(position - 1));
        }
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // All rows are disabled, so taps are not handled at list level. isEmpty stays false so the
        // list never swaps in its own empty view; the placeholder rows do that job instead.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }

    /**
     * The adapter argument is not stored. bindView must run before setData, which otherwise does
     * nothing because the view field is still null.
     */
    static class AnswerCommentViewHolder {
        private CommentView mCommentView;

        AnswerCommentViewHolder(AnswerAdapter adapter) {
        }

        public View bindView(Context context) {
            mCommentView = net.fenrezo.xuelets.view.CommentView.create(context);
            return mCommentView;
        }

        public void setData(M_Comment item) {
            if (mCommentView != null) {
                mCommentView.setData(item);
            }
        }
    }

    /**
     * Same contract as the comment holder: setData is ignored until bindView has created the
     * detail view.
     */
    static class AnswerDetailViewHolder {
        private AnswerDetailView mAnswerDetailView;

        AnswerDetailViewHolder(AnswerAdapter adapter) {
        }

        public View bindView(Context context) {
            mAnswerDetailView = net.fenrezo.xuelets.view.AnswerDetailView.create(context);
            return mAnswerDetailView;
        }

        public void setData(M_CommitUser item) {
            if (mAnswerDetailView != null) {
                mAnswerDetailView.setData(item);
            }
        }
    }
}
