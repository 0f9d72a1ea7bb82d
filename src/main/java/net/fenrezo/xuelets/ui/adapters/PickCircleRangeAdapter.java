/*
 * Lists classes with a checkbox each and keeps the checked ones in a map keyed by class id. The
 * constructor takes that map from the caller, so the selection is shared with the caller. select
 * checks or unchecks every class at once, while each checkbox toggles a single entry. Both paths
 * report through OnSelectListen whether every listed class is now selected.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import androidx.appcompat.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Class;

public class PickCircleRangeAdapter extends EfficientRecyclerAdapter<M_Class> {
    private Context mContext;
    /**
     * Replaced by the caller's map in the constructor; the default instance is held only until
     * then.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<String, M_Class>();
    public OnSelectListen mOnSelectListen;

    public PickCircleRangeAdapter(List<M_Class> list, Context context
            , HashMap<String, M_Class> selectedMap
            , OnSelectListen onSelectListen) {
        super(R.layout.item_pick_circle_range
                , PickCircleRangViewHolder.class
                , list);
        this.mContext = context;
        this.mSelectedMap = selectedMap;
        this.mOnSelectListen = onSelectListen;
    }

    /**
     * Adding only the missing ids keeps the entries already in the map, and false empties the map.
     * The rows then redraw and the listener receives the same flag.
     */
    public void select(boolean select) {
        if (select) {
            for (M_Class object : getObjects()) {
                if (!mSelectedMap.containsKey(object.getClassid())) {
                    mSelectedMap.put(object.getClassid(), object);
                }
            }
        } else {
            mSelectedMap.clear();
        }
        notifyDataSetChanged();
        mOnSelectListen.select(select);
    }

    public class PickCircleRangViewHolder extends EfficientViewHolder<M_Class> {
        public AppCompatCheckBox cbSelected;
        public TextView tvName;

        public PickCircleRangViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, final M_Class object) {
            cbSelected = findViewByIdEfficient(R.id.cb_circle_range);
            tvName = findViewByIdEfficient(R.id.tv_circle_range_name);
            cbSelected.setTag(getAdapterPosition());
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not toggle the map.
            cbSelected.setOnCheckedChangeListener(null);
            cbSelected.setChecked(mSelectedMap.containsKey(object.getClassid()));

            cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Whether the id is already in the map decides add or remove; isChecked is not
                    // consulted.
                    if (mSelectedMap.containsKey(object.getClassid())) {
                        mSelectedMap.remove(object.getClassid());
                    } else {
                        mSelectedMap.put(object.getClassid(), object);
                    }
                    // All-selected is judged by count: with 3 classes and 2 checked, checking the
                    // third brings the map size to 3 and reports true.
                    mOnSelectListen.select(mSelectedMap.size() == getObjects().size());
                }
            });
            tvName.setText(object.getClassname());
        }
    }

    public interface OnSelectListen {
        void select(boolean hasAll);
    }
}
