/*
 * Supplies a RecyclerView with two rows of lv_questiondetail_item that carry no data and only
 * report taps. Each bind attaches a click listener that passes the row view and its bind-time
 * position to the registered OnItemClickListener.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.xuelets.R;

/**
 * 功    能：问题列表详情适配器
 */

public class QuestionDetailAdapter extends RecyclerView.Adapter<QuestionDetailAdapter.ViewHolder>{
	private Context mContext;
	OnItemClickListener onItemClickListener ;

    public QuestionDetailAdapter(Context context) {
        this.mContext = context;
    }

	@Override
	public int getItemCount() {
		// The count is fixed at two and does not depend on any data.
		return 2;
	}

	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires setOnItemClickListener to have been called first; i is the position at
				// bind time.
				onItemClickListener.onclick(viewHolder.itemView, i);
			}
		});

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflated with a null parent, so layout params on the item layout's root are not applied.
		View view = View.inflate(mContext, R.layout.lv_questiondetail_item,null);
		return new ViewHolder(this, view);

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		final QuestionDetailAdapter adapter ;

        public ViewHolder(QuestionDetailAdapter adapter,View itemView) {
            super(itemView);
			this.adapter = adapter ;
        }
    }

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener ;
	}

	public interface OnItemClickListener{
		void onclick(View view , int position);
	}
}
