/*
 * Shows classes as checkable rows for choosing who receives a circle post, while the chosen set
 * itself is kept by ChooseReceiversActivity. Each bind asks containsClass for the checkbox state,
 * and a tap calls switchSelectAllClass for the row whose grade id is ALL_CLASS, or selectClass
 * with that row's class id for any other row.
 */
package net.fenrezo.xuelets.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.ChooseReceiversActivity;
import net.fenrezo.xuelets.ui.model.M_CircleChooseClass;

public class CircleChooseReceiverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ChooseReceiversActivity mContext;
    private List<M_CircleChooseClass> mClassList;
    private LayoutInflater mLayoutInflater;

    public CircleChooseReceiverAdapter(ChooseReceiversActivity context, List<M_CircleChooseClass> classList) {
        mClassList = classList;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // The class list must not be null, since its size is read directly.
        return mClassList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final M_CircleChooseClass mccc = mClassList.get(position);
        if (mccc != null) {
            // onCreateViewHolder creates every row as an ItemHolder, so this cast holds for all
            // positions.
            final ItemHolder itemHolder = (ItemHolder) holder;
            itemHolder.tvText.setText(mccc.getClassname());
            //当前班级是否被选中
            boolean isSelectedClass = mContext.containsClass(mccc.getClassid());
            itemHolder.ckbChecked.setChecked(isSelectedClass);
            itemHolder.viewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mccc.getGradeId().equals("ALL_CLASS")) {
                        // For the ALL_CLASS row no checkbox is set here; the activity's
                        // switchSelectAllClass acts on the selection.
                        mContext.switchSelectAllClass();
                    } else {
                        String classId = mccc.getClassid();
                        // The checkbox is set from containsClass only after selectClass returns,
                        // so it shows the activity's resulting state rather than assuming the tap
                        // flipped it.
                        mContext.selectClass(classId);
                        //更新当前选择状态
                        boolean isSelectedClass = mContext.containsClass(classId);
                        itemHolder.ckbChecked.setChecked(isSelectedClass);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //没有处理具体数据，不需要使用实际值挂到ViewGroup上
        return new ItemHolder(mLayoutInflater.inflate(R.layout.item_circle_choose_receiver, parent, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        View viewContainer;
        TextView tvText;
        CheckBox ckbChecked;

        public ItemHolder(View itemView) {
            super(itemView);
            viewContainer = itemView.findViewById(R.id.viewContainer);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            ckbChecked = (CheckBox) itemView.findViewById(R.id.ckbChecked);
        }
    }
}
