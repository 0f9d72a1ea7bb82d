/*
 * Adapter for a RecyclerView that keeps a list of items and can add one optional header row before
 * them and one optional footer row after them. getItemCount and getItemViewType both add the
 * header and footer rows to the item count, and onCreateViewHolder and onBindViewHolder pass each
 * view type to an overridable create or bind hook. The footer shows a text or a progress bar,
 * depending on the loading flag. When the list is empty, the footer row becomes a no-data row
 * instead.
 */
package net.fenrezo.commons.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import net.fenrezo.commons.R;
import net.fenrezo.commons.litener.OnItemClickLitener;

public abstract class RecyclerArrayHeaderAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ArrayList<M> items = new ArrayList<>();
    /**
     * Not assigned in this class; it must be set before views are created, because createNoDate
     * and createFooter inflate through it and the placeholder creators use context.
     */
    public LayoutInflater mInflater;
    public Context context;

    public RecyclerArrayHeaderAdapter() {

    }

    /**
     * View type codes returned by getItemViewType and dispatched in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int Header = 1000;
    public static final int NoDate = 1001;
    public static final int Normal = 1002;
    public static final int Footer = 1003;
    private OnItemClickLitener mOnFooterClickLitener;

    private boolean isLoading;
    private String footerStr;
    private boolean hasFooter = false;
    private boolean hasHeader = false;

    public VH createHeader(ViewGroup parent) {
        // Placeholder holder around an empty View. Subclasses override this to supply real rows.
        VH vh = (VH) new ViewHolder(new View(context));
        return vh;
    }

    public VH createNormal(ViewGroup parent) {
        VH vh = (VH) new ViewHolder(new View(context));
        return vh;
    }

    public VH createNoDate(ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.list_nodata, parent, false);
        VH vh = (VH) new ViewHolder(view);
        return vh;
    }

    public VH createFooter(ViewGroup parent) {
        final View view = mInflater.inflate(R.layout.list_footer, parent, false);
        VH vh = (VH) new ViewHolder(view);
        return vh;
    }

    public VH createDefault(ViewGroup parent) {
        VH vh = (VH) new ViewHolder(new View(context));
        return vh;
    }


    public void bindHeader(VH holder, int position) {

    }

    public void bindNoDate(VH holder, int position) {

    }

    public void bindNormal(VH holder, int position) {

    }

    /**
     * The holder must be this class's ViewHolder, which createFooter provides, because of the cast
     * below. A click reports the data count as its position.
     */
    public void bindFooter(VH holder, int position) {
        if (mOnFooterClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnFooterClickLitener.onItemClick(view, getDataCount());
                }
            });
        }
        ViewHolder mHolder = ((ViewHolder) holder);
        mHolder.txtFooter.setText(footerStr);
        if (isLoading()) {
            mHolder.txtFooter.setVisibility(View.GONE);
            mHolder.pb.setVisibility(View.VISIBLE);
        } else {
            mHolder.txtFooter.setVisibility(View.VISIBLE);
            mHolder.pb.setVisibility(View.GONE);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = null;
        switch (viewType) {
            case Header:
                holder = createHeader(parent);
                break;
            case NoDate:
                holder = createNoDate(parent);
                break;
            case Normal:
                holder = createNormal(parent);
                break;
            case Footer:
                holder = createFooter(parent);
                break;
            default:
                // Unknown view types fall back to a normal row.
                holder = createNormal(parent);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (getItemViewType(position)) {
            case Header:
                bindHeader(holder, position);
                break;
            case NoDate:
                bindNoDate(holder, position);
                break;
            case Normal:
                bindNormal(holder, position);
                break;
            case Footer:
                bindFooter(holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with a header, a footer and 3 items: the count is 5, position 0 is Header,
        // positions 1 to 3 are Normal and position 4 is Footer. With a header, a footer and no
        // items, position 1 is NoDate.
        if (hasHeader && position == 0) {
            return Header;
        } else if (position == getItemCount() - 1 && hasFooter) {
            if (getDataCount() == 0)
                return NoDate;
            else
                return Footer;
        } else {
            return Normal;
        }

    }

    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        int sizeItem = items.size();
        int footerCount = hasFooter ? 1 : 0;
        int headerCount = hasHeader ? 1 : 0;
        // The header and footer each add one row only while their flag is set.
        return sizeItem + footerCount + headerCount;
    }


    public void add(M object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, M object) {
        items.add(index, object);
        // Shifts the data index past the header row. Example: with a header, inserting at index 2
        // notifies position 3, then rebinds the rows from there to the last data row.
        int position = index + (hasHeader ? 1 : 0);
        notifyItemInserted(position);
        // Rebinds the rows after the insert point, since their positions have moved down by one.
        notifyItemRangeChanged(position, getDataCount() - index);
    }

    public void addAll(Collection<? extends M> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void addAll(int index, Collection<? extends M> collection) {
        if (collection != null) {
            items.addAll(index, collection);
            notifyDataSetChanged();
        }
    }


    public void addAll(M... items) {
        addAll(Arrays.asList(items));
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void remove(M object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public void removeByIndex(int index) {
        items.remove(index);
        int position = index + (hasHeader ? 1 : 0);
        notifyItemRemoved(position);
        // After removal, getDataCount() - index rows have moved up one position and are rebound.
        notifyItemRangeChanged(position, getDataCount() - index);
    }

    public M getItem(int position) {
        // Returns null for the header row and whenever there is no data. With a footer, a position
        // equal to the data count reads items.get(position - 1); any other position subtracts the
        // header offset.
        return hasHeader && position == 0 ? null :
                getDataCount() == 0 ?
                        null :
                        hasFooter && position == getDataCount() ?
                                items.get(position - 1) :
                                items.get(position - (hasHeader ? 1 : 0));
    }


    @Override
    public long getItemId(int position) {
        // Ids follow the position, not the item, so they change when rows shift.
        return position;
    }


    public ArrayList<M> getData() {
        return items;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        // Only stores the flag; the footer reflects it at its next bind, which needs a notify call
        // from the caller.
        isLoading = loading;
    }

    public String getFooterStr() {
        return footerStr;
    }

    public void setFooterStr(String footerStr) {
        this.footerStr = footerStr;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFooter;
        ProgressBar pb;

        /**
         * Looks up the footer views. On holders that are not built from list_footer, these fields
         * are not used by bindFooter.
         */
        public ViewHolder(View view) {
            super(view);
            txtFooter = (TextView) view.findViewById(R.id.txtFooter);
            pb = (ProgressBar) view.findViewById(R.id.progressBarfooter);
        }
    }


    public void setOnFooterClickLitener(OnItemClickLitener mOnFooterClickLitener) {
        this.mOnFooterClickLitener = mOnFooterClickLitener;
    }

    public boolean isHasFooter() {
        return hasFooter;
    }

    public void setHasFooter(boolean hasFooter) {
        // Changes getItemCount without notifying, so the caller must refresh the adapter.
        this.hasFooter = hasFooter;
    }


    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }
}
