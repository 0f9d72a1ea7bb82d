/*
 * Recycler adapter for a student list in which every row inflates item_chat_list. onBindViewHolder
 * binds no student fields. It shows or hides each row's result section according to the string
 * flag passed to addAll. It also forwards row clicks with the view and position to the registered
 * OnItemClickListener.
 */
package net.fenrezo.xuelets.ui.adapters;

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
    private Context mContext;
    private List<M_Students> mStudents = new ArrayList<M_Students>();
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty, so until addAll supplies "0" or "1", rows keep the result section's visibility
     * as it was inflated.
     */
    private String isGetWork = "";

    /**
     * Stores the given list reference and flag, then rebinds every row. A null list gives an item
     * count of 0.
     */
    public void addAll(List<M_Students> students, String isgetwork) {
        mStudents = students;
        isGetWork = isgetwork;
        notifyDataSetChanged();
    }

    public ChatListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mStudents == null ? 0 : mStudents.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, final int position) {
        // "0" hides the section and "1" shows it. Any other value leaves it as set by an earlier
        // bind of the recycled holder.
        if ("0".equals(isGetWork)) {
            holder.mResult_layout.setVisibility(View.GONE);
        } else if ("1".equals(isGetWork)) {
            holder.mResult_layout.setVisibility(View.VISIBLE);
        }
        // The position is captured at bind time, and setOnItemClickListener must be called before
        // any row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onclick(v, position);
            }
        });

    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_chat_list, null);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_head;
        private TextView mTv_username;
        private TextView mTv_time;
        private TextView mTv_class;
        private TextView mTv_total_time;
        private LinearLayout mResult_layout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mIv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            mTv_username = (TextView) itemView.findViewById(R.id.tv_username);
            mTv_time = (TextView) itemView.findViewById(R.id.tv_time);
            mTv_class = (TextView) itemView.findViewById(R.id.tv_class);
            mTv_total_time = (TextView) itemView.findViewById(R.id.tv_total_time_content);
            mResult_layout = (LinearLayout) itemView.findViewById(R.id.result_layout);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onclick(View view, int position);
    }
}
