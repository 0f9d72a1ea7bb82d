/*
 * Hosts a recycler list of chosen people, each shown with an avatar and a user name. Callers can
 * replace the whole list, insert one person at the front or remove one. Only the delete area in
 * each row is registered as a clickable child, so the header listener fires for that area together
 * with the person at the tapped position.
 */
package net.fenrezo.xuelets.jiaoan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.jiaoan.model.ISelectPersonItem;

// 选人header viewgroup
public class SelectPersonHeaderView extends FrameLayout {

    private XLRecyclerView mRecyclerView;
    private XLBaseAdapter<ISelectPersonItem, XLBaseViewHolder> mAdapter;

    private onHeaderClickListener mHeaderClickListener;

    public SelectPersonHeaderView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SelectPersonHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectPersonHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.jiaoan_view_select_person_header, this);
        mRecyclerView = findViewById(R.id.recycler_selectPerson_header);
        // Each row is bound from an ISelectPersonItem: the icon through the shared orange avatar
        // option, the user name into the text view, and the delete frame as a child click target.
        mAdapter = new XLBaseAdapter<ISelectPersonItem, XLBaseViewHolder>(R.layout.jiaoan_item_select_person_header) {
            @Override
            protected void convert(XLBaseViewHolder viewHolder, ISelectPersonItem item) {
                viewHolder.bindImage(R.id.iv_teachingPlan_flowNodesItem,
                        item.getIcon(),
                        ImageManager.getCommonProvider().getOrangeAvatarOption());
                viewHolder.addOnClickListener(R.id.fl_teachingPlan_flowNodesDel);
                viewHolder.setText(R.id.tv_teachingPlan_flowNodesName, item.getUserName());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // Child clicks arrive with an adapter position, which is resolved back to the item here;
        // with no header listener set, the tap does nothing.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mHeaderClickListener != null) {
                    mHeaderClickListener.onHeaderClick(view, mAdapter.getItem(position));
                }
            }
        });
    }

    /**
     * New people go in at index 0, and the list scrolls to the top so the new entry is in view.
     * With three people shown, adding a fourth puts it first and moves the others one place along.
     */
    public void add(ISelectPersonItem iSelectPersonItem) {
        mAdapter.addData(0, iSelectPersonItem);
        mRecyclerView.scrollToTop();
    }

    /**
     * Removal goes by item, not position, as matched by the adapter's removeItem.
     */
    public void remove(ISelectPersonItem iSelectPersonItem) {
        mAdapter.removeItem(iSelectPersonItem);
    }

    /**
     * Replaces every current entry with the given list.
     */
    public void setDatas(List<ISelectPersonItem> list) {
        mAdapter.clearAndAddAll(list);
    }

    public void setOnItemClickListener(onHeaderClickListener headerClickListener) {
        this.mHeaderClickListener = headerClickListener;
    }

    public interface onHeaderClickListener {
        void onHeaderClick(View view, ISelectPersonItem iSelectPersonItem);
    }


}
