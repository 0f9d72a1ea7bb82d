/*
 * RecyclerView adapter that lists students in item_chat_list rows and reports taps through
 * OnItemClickListener with the row position. addAll replaces the whole student list and a status
 * flag together, then refreshes. The flag decides whether each row's result layout is shown. The
 * holder looks up its child views once at creation, while binding only toggles visibility and sets
 * the click handler.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Students;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ChatViewHolder> {
    private List<M_Students> mStudents = new ArrayList<>();
    private Context mContext;
    /**
     * Compared against "0" and "1" in onBindViewHolder. Any other value, including this initial
     * empty string, leaves the result layout's visibility untouched.
     */
    private String isGetWork = "";
    OnItemClickListener onItemClickListener;

    public ChatListAdapter(Context context) {
        this.mContext = context;
    }

    public void addAll(List<M_Students> studentses, String isGetWork) {
        // Stores the caller's list reference itself. A null list is accepted, and getItemCount
        // then reports zero rows.
        this.mStudents = studentses;
        this.isGetWork = isGetWork;
        notifyDataSetChanged();
    }


    public static class ChatViewHolder extends RecyclerView.ViewHolder {
      private TextView mTv_username;
        private TextView mTv_time;
        private ImageView mIv_head;
        private TextView mTv_class;
        private TextView mTv_total_time;
        LinearLayout mResult_layout;
        final ChatListAdapter adapter;

        public ChatViewHolder(ChatListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            mIv_head = (ImageView) itemView.findViewById(R.id.chat_item_head);
            mTv_username = (TextView) itemView.findViewById(R.id.chat_item_name);
            mTv_time=(TextView) itemView.findViewById(R.id.chat_item_time);
            mTv_class = (TextView) itemView.findViewById(R.id.chat_item_tv_class);
            mTv_total_time=(TextView)itemView.findViewById(R.id.chat_item_total_time);
            mResult_layout = (LinearLayout) itemView.findViewById(R.id.chat_item_result_layout);
        }
    }

    @Override
    public int getItemCount() {
        return mStudents == null ? 0 : mStudents.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        // If the flag matches neither value, a recycled row keeps whatever visibility it was last
        // given.
        if ("0".equals(isGetWork)) {//未完成
            holder.mResult_layout.setVisibility(View.GONE);
        } else if ("1".equals(isGetWork)) {//已完成
            holder.mResult_layout.setVisibility(View.VISIBLE);

        }
        // A new listener is attached at every bind. It captures the bind-time position and reads
        // onItemClickListener only when clicked, so setOnItemClickListener may be called after
        // binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onclick(v,position);
            }
        });

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params declared on the XML root are not
        // applied to the row.
        View view = View.inflate(mContext, R.layout.item_chat_list, null);
        return new ChatViewHolder(this, view);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener=listener;
    }

    public interface OnItemClickListener {
        void onclick(View view, int positions);
    }
}
