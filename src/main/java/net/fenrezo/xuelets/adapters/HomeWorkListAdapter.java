/*
 * Shows a student's homework questions in a RecyclerView, mixing title rows and question rows
 * according to each item's isTitle flag. Items only accumulate through addAll. Each question row
 * shows its content and a state icon chosen from the answer status and score. Taps on question
 * rows are passed to the registered OnItemClickListener with the row's position.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.utils.UIUtils;

public class HomeWorkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<M_Question_work> mQuestionses;
    private Context mContext;

    OnItemClickListener mOnItemClickLitener;

    /**
     * The ordinals serve as the RecyclerView view type values: 0 for a title row and 1 for a
     * content row.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE,
        ITEM_TYPE_CONTENT
    }

    /**
     * Indexes 0 to 5 match scores "1" to "6" in order, and index 6 is the icon for answer status
     * "0".
     */
    private int rescoreIds[] = {R.mipmap.workdetails_excellent, R.mipmap.workdetails_good,
            R.mipmap.workdetails_notbad, R.mipmap.workdetails_lag, R.mipmap.workdetails_nierly,
            R.mipmap.workdetails_right, R.mipmap.symbol_cha};

    public HomeWorkListAdapter(Context context) {
        mQuestionses = new ArrayList<M_Question_work>();
        mContext = context;
    }


    private Bitmap getBitmap(int i) {
        // A new Bitmap is decoded from resources on every call, which means on every bind of a
        // scored or unanswered row.
        Bitmap bitmap = BitmapFactory.decodeResource(UIUtils.getResources(), rescoreIds[i]);
        return bitmap;
    }


    /**
     * Appends rather than replaces; a null list is ignored and causes no refresh.
     */
    public void addAll(List<M_Question_work> list) {
        if (list != null) {
            mQuestionses.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mQuestionses == null ? 0 : mQuestionses.size();
    }

    @Override
    public int getItemViewType(int i) {
        // onCreateViewHolder builds a holder only for these two ordinals.
        return mQuestionses.get(i).isTitle() ? ITEM_TYPE.ITEM_TYPE_TITLE.ordinal() : ITEM_TYPE.ITEM_TYPE_CONTENT
                .ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        M_Question_work m_question = mQuestionses.get(i);
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).mTv_title.setText(m_question.getQueContent());
        } else if (holder instanceof ChoiceViewHolder) {
            ((ChoiceViewHolder) holder).mTv_content.setText(m_question.getQueContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This reports the position the row had when it was bound, captured as the
                    // final parameter i.
                    mOnItemClickLitener.onItemClick(v, i);
                }
            });
            String score = m_question.getScore();
            // Status "0" shows index 6. Status "1" maps a score from "1" to "6" to index score
            // minus 1; for example, "3" gives getBitmap(2), which is workdetails_notbad. Any other
            // status or score leaves the ImageView unchanged, so a recycled row keeps its previous
            // icon.
            if ("0".equals(m_question.getAnswerStatus())) {
                ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(6));
            } else if ("1".equals(m_question.getAnswerStatus())) {
                if ("1".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(0));
                } else if ("2".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(1));
                } else if ("3".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(2));
                } else if ("4".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(3));
                } else if ("5".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(4));
                } else if ("6".equals(score)) {
                    ((ChoiceViewHolder) holder).mIv_state.setImageBitmap(getBitmap(5));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        RecyclerView.ViewHolder holder = null;
        if (i == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()) {
            // Inflated without a parent ViewGroup, so no layout params from the RecyclerView are
            // applied to the root.
            View view = View.inflate(mContext, R.layout.homework_question_item_title, null);
            holder = new TitleViewHolder(view);
        } else if (i == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            View view = View.inflate(mContext, R.layout.homework_question_item, null);
            holder = new ChoiceViewHolder(view);
        }
        return holder;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        TextView mTv_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mTv_title = (TextView) itemView.findViewById(R.id.item_tv_title_title);
        }
    }

    public class ChoiceViewHolder extends RecyclerView.ViewHolder {

        ImageView mIv_state;

        TextView mTv_content;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            mIv_state = (ImageView) itemView.findViewById(R.id.item_iv_state);
            mTv_content = (TextView) itemView.findViewById(R.id.item_tv_content);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int i);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }
}
