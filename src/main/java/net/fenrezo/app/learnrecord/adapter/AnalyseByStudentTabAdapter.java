/*
 * Feeds a RecyclerView where each row shows a title and a horizontal strip of table cells built in
 * code. The cell count is fixed per view holder from the first normal row in the data, and binding
 * fills that many cells from each bean's array. Unit-name rows keep their place but have their
 * cells removed, and a later normal bind rebuilds them. Clicks on the title or cell strip of a
 * normal row go to an optional listener with the row position.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.freerecyclerview.AnimateScrollView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.app.learnrecord.R;

public class AnalyseByStudentTabAdapter extends RecyclerView.Adapter<AnalyseByStudentTabAdapter.AdapterViewHolder> {
    /**
     * Row types read from FreeRecyclerBean.type. TYPE_UNIT_NAME rows are placeholders without
     * cells or click handling.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_UNIT_NAME = 1;

    private List<FreeRecyclerBean> datas;
    private OnItemClickListener mItemClickListener;
    private RecyclerView recyclerView;

    public AnalyseByStudentTabAdapter(List<FreeRecyclerBean> datas, RecyclerView freeRecyclerView) {
        this.datas = datas;
        this.recyclerView = freeRecyclerView;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdapterViewHolder(View.inflate(parent.getContext(), R.layout.item_analyse_by_student_table, null));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, final int position) {
        FreeRecyclerBean bean = datas.get(position);
        holder.textView.setText(HtmlUtil.fromHtml(bean.name));
        // Cells are filled only when the holder has a cell array and the bean has data. Each
        // bean's array must have at least as many entries as the holder's cell count, since it is
        // indexed up to that length.
        if (holder.tab_tv != null && bean.array != null) {
            int length = holder.tab_tv.length;
            // A holder last used for a unit-name row has no child views left, so the cells are
            // rebuilt. For example, with 5 columns, addRow inflates 5 fresh cells and replaces the
            // stale references in tab_tv.
            if (bean.type != TYPE_UNIT_NAME && holder.tab_root.getChildCount() == 0) {
                addRow(holder.tab_root, holder.tab_tv, length);
            }
            for (int i = 0; i < length; i++) {
                TextView textView = holder.tab_tv[i];
                String textContent = bean.array[i];

                //前两列宽75dp，其余列宽60dp
                if (i >= 2) {
                    textView.getLayoutParams().width = DisplayUtil.dip2px(60);
                } else {
                    textView.getLayoutParams().width = DisplayUtil.dip2px(75);
                }

                textView.setText(textContent);
            }

            //type = 1的item占位，里面不应该有任何信息，隐藏（保证有个占位就行）
            if (bean.type == TYPE_UNIT_NAME) {
                holder.tab_root.removeAllViews();
            }
        }

        // The position is captured at bind time and passed unchanged to the listener.
        if (mItemClickListener != null && bean.type != TYPE_UNIT_NAME) {
            UIUtils.trySetRippleBg(holder.tab_root, holder.textView);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
            holder.tab_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        } else {
            // Clears listeners and clickability so a recycled holder does not keep the click
            // handling of a normal row it showed before.
            holder.textView.setOnClickListener(null);
            holder.textView.setClickable(false);
            holder.tab_root.setOnClickListener(null);
            holder.tab_root.setClickable(false);
        }

        if (holder.lastView != null) {
            // Hides the divider only on the last row. With 10 rows, position 9 hides it and
            // positions 0 to 8 show it.
            boolean isLastPosition = position >= datas.size() - 1;
            holder.lastView.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
        }
    }

    //动态添加行
    private void addRow(final LinearLayout tabRoot, TextView[] tab_tv, int length) {
        // Drops existing cells first so repeated calls never stack duplicates. The new TextViews
        // overwrite tab_tv in order.
        tabRoot.removeAllViews();
        for (int i = 0; i < length; i++) {
            View view = View.inflate(tabRoot.getContext(), R.layout.item_analyse_content, null);
            TextView textView = view.findViewById(R.id.wide_content);
            textView.setTextSize(12);
            tab_tv[i] = textView;

            tabRoot.addView(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        AnimateScrollView anScrView;
        LinearLayout tab_root;
        TextView[] tab_tv;
        View lastView;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_analyse_main_title);
            anScrView = itemView.findViewById(R.id.scroll_view);
            tab_root = itemView.findViewById(R.id.ll_analyse_tab_root);
            // Attaches the RecyclerView as the scroll view's tag.
            anScrView.setTag(recyclerView);
            lastView = itemView.findViewById(R.id.view_freeRecyclerView_split);
            //知道有多少行
            if (CommonUtil.isEmpty(datas)) {
                return;
            }
            // The first TYPE_NORMAL bean sets the column count for this holder. If there is no
            // such bean or the data is empty, tab_tv stays null and binding skips cells.
            for (FreeRecyclerBean bean : datas) {
                if (bean.type == TYPE_NORMAL) {
                    tab_tv = new TextView[bean.array.length];
                    addRow(tab_root, tab_tv, bean.array.length);
                    break;
                }
            }
        }
    }
}
