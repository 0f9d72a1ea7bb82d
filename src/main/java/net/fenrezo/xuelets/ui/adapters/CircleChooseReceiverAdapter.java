/*
 * Lists classes as rows with a name and a checkbox for picking who receives a post, while the
 * selection itself lives in ChooseReceiversActivity. Each bind reads the check state from the
 * activity's containsClass, and each tap sends the choice back to the activity, so the adapter
 * keeps no selection state of its own.
 */
package net.fenrezo.xuelets.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.momentscircle.ChooseReceiversActivity;
import net.fenrezo.xuelets.ui.model.M_CircleChooseClass;

public class CircleChooseReceiverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<M_CircleChooseClass> mClassList;
    private LayoutInflater mLayoutInflater;
    private ChooseReceiversActivity mContext;

    public CircleChooseReceiverAdapter(ChooseReceiversActivity context, List<M_CircleChooseClass> classList) {
        mClassList = classList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // The count comes from the list passed to the constructor, which is held by reference, so
        // changes made to it elsewhere show up here.
        return mClassList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final M_CircleChooseClass entity = mClassList.get(position);
        // A null entry leaves the holder's text, checkbox and click listener as they were.
        if (entity != null) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvText.setText(entity.getClassname());
            itemHolder.ckbChecked.setChecked(mContext.containsClass(entity.getClassid()));
            // A new listener is set on every bind and captures this row's entity, so a recycled
            // holder acts on the item it currently shows.
            itemHolder.viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A grade id of "ALL_CLASS" marks the select-all row, which hands off to the
                    // activity without touching this checkbox; any other row calls selectClass and
                    // then re-reads containsClass so the box shows the activity's state.
                    if (entity.getGradeId().equals("ALL_CLASS")) {
                        mContext.switchSelectAllClass();
                    } else {
                        String id = entity.getClassid();
                        mContext.selectClass(id);
                        itemHolder.ckbChecked.setChecked(mContext.containsClass(id));
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ItemHolder(mLayoutInflater.inflate(R.layout.item_circle_choose_receiver, parent, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private View viewContainer;
        private TextView tvText;
        private CheckBox ckbChecked;

        public ItemHolder(View view) {
            super(view);
            viewContainer = view.findViewById(R.id.item_circle_receiver_container);
            tvText = (TextView) view.findViewById(R.id.item_circle_receiver_text);
            ckbChecked = (CheckBox) view.findViewById(R.id.item_circle_receiver_checkbox);
        }
    }
}
