/*
 * Shows a fixed count of two rows, each inflated from the same layout with no data bound to it.
 * Taps on a row are reported to an OnItemClickListener with the row's view and position.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.xuelets.R;

public class QuestionDetailAdapter extends RecyclerView.Adapter<QuestionDetailAdapter.ViewHolder> {
    private Context mContext;

    public QuestionDetailAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent. The RecyclerView attaches the view after the holder is
        // returned.
        View view = View.inflate(mContext, R.layout.item_question_detail, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listener is reattached on every bind, so it reports the position from the latest
        // bind. It expects setOnItemClickListener to have been called before a row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onclick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A constant, not derived from any data held by the adapter.
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onclick(View v, int position);
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
