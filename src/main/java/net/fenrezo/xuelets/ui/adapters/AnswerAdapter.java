/*
 * Feeds a ListView with an answer's detail followed by its comments. Row 0 is a header: a
 * placeholder until setWorkInfo supplies data, then an AnswerDetailView. The remaining rows are
 * one CommentView per comment, or a single placeholder row when there are none. getCount,
 * getItemViewType and getView each decide the row layout separately, so the three must stay in
 * agreement whenever one of them changes. Every mutator calls notifyDataSetChanged so the list
 * asks for them again.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Comment;
import net.fenrezo.xuelets.ui.model.M_CommitUser;
import net.fenrezo.xuelets.ui.widget.custom.AnswerDetailView;
import net.fenrezo.xuelets.ui.widget.custom.CommentView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

public class AnswerAdapter extends BaseAdapter implements ResourceView.ResourceViewListener{
    private Context context;
    private List<M_Comment> comments = new LinkedList<>();
    /**
     * Null until setWorkInfo is called; while null the list shows only the header placeholder,
     * whatever comments are held.
     */
    private M_CommitUser workInfo = null;

    public AnswerAdapter(Context context){
        this.context = context;
    }

    public void addComment(M_Comment comment){
        this.comments.add(comment);
        notifyDataSetChanged();
    }

    public void addComments(List<M_Comment> comments){
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // Example: work info set and three comments gives 4 rows (header plus comments 0 to 2);
        // work info set and no comments gives 2 rows, the second being the empty-comments
        // placeholder.
        if(workInfo == null)return 1;
        return comments.size()==0 ? 2 : comments.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns the work info, which may be null; later rows are shifted by one to skip
        // the header.
        return position == 0 ? workInfo : comments.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder layout used by both the missing-data header and the
        // empty-comments row, 1 is the detail view and 2 a comment; these codes stay below
        // getViewTypeCount, which is 3.
        if(position == 0){
            return workInfo==null ? 0 : 1;
        }else if(position == 1 && comments.size()==0){
            return 0;
        }else{
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(position == 0){
            if(workInfo==null){ //还没有取到数据
                BlankViewHolder holder = null;
                // A recycled view is reused only if its tag holds the same holder class; otherwise
                // a new view is built and tagged, which keeps a row from being rebound into
                // another row type's layout.
                if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof BlankViewHolder){
                    holder = (BlankViewHolder)convertView.getTag();
                }else{
                    holder = new BlankViewHolder();
                    convertView = holder.bindView(context);
                    convertView.setTag(holder);
                }
                // The text is set on every bind because the same placeholder holder type also
                // serves the empty-comments row with a different message.
                holder.setData(R.mipmap.ic_danteng_1, "还没有取到数据，好着急~");
            }else{  //展示作业
                AnswerDetailViewHolder holder = null;
                if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof AnswerDetailViewHolder){
                    holder = (AnswerDetailViewHolder)convertView.getTag();
                }else{
                    holder = new AnswerDetailViewHolder();
                    convertView = holder.bindView(context);
                    convertView.setTag(holder);
                }
                holder.setData(workInfo);
            }
        }else{
            if(comments.size()==0){ //空空如也的评论
                BlankViewHolder holder = null;
                if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof BlankViewHolder){
                    holder = (BlankViewHolder)convertView.getTag();
                }else{
                    holder = new BlankViewHolder();
                    convertView = holder.bindView(context);
                    convertView.setTag(holder);
                }
                holder.setData(R.mipmap.ic_danteng_1, "还没有评论哦~");
            }else{  //展示评论
                AnswerCommentViewHolder holder = null;
                if(convertView!=null && convertView.getTag()!=null && convertView.getTag() instanceof AnswerCommentViewHolder){
                    holder = (AnswerCommentViewHolder)convertView.getTag();
                }else{
                    holder = new AnswerCommentViewHolder();
                    convertView = holder.bindView(context);
                    convertView.setTag(holder);
                }
                holder.setData(comments.get(position-1));
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the ListView never swaps in its empty view; the placeholder rows take
        // that role.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list does not treat any row as clickable or selectable.
        return false;
    }

    /**
     * 移除所有评论
     */
    public void removeAll(){
        // Only comments are cleared; the work info header stays as it is.
        comments.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置作业详情内容
     * @param workInfo
     */
    public void setWorkInfo(M_CommitUser workInfo){
        this.workInfo = workInfo;
        notifyDataSetChanged();
    }

    /**
     * 作答详情布局
     */
    private class AnswerDetailViewHolder{
        private AnswerDetailView mAnswerDetailView;

        public View bindView(Context context) {
            mAnswerDetailView = AnswerDetailView.create(context);
            return mAnswerDetailView;
        }

        public void setData(M_CommitUser commitUser){
            // Does nothing if bindView has not yet created the view.
            if(mAnswerDetailView!=null)
                mAnswerDetailView.setData(commitUser);
        }
    }

    /**
     * 作答评论布局
     */
    private class AnswerCommentViewHolder{
        private CommentView mCommentView;

        public View bindView(Context context) {
            mCommentView = CommentView.create(context);
            return mCommentView;
        }

        public void setData(M_Comment comment){
            if(mCommentView!=null)
                mCommentView.setData(comment);
        }
    }

    @Override
    public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {

    }

    @Override
    public void onClick(ResourceView resourceView) {

    }

    @Override
    public void onDelete(ResourceView resourceView) {

    }
}
