/*
 * Lists lessons under sticky unit headers. Rows are bound by UnitCatalogViewHolder, which shows
 * each lesson's name. The sticky-header side takes a header's id from the group id of the lesson
 * at a position, and its title from that lesson's unit name. So lessons of one unit need the same
 * group id and the same unit name.
 */
package net.fenrezo.xuelets.magicwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;

public class UnitCatalogAdapter extends EfficientRecyclerAdapter<M_AppCenterUnitLessonInfo> implements StickyHeaderAdapter<UnitCatalogAdapter.SectionHolder> {
    /**
     * Created from the constructor's context and used only to inflate header views.
     */
    private LayoutInflater mLayoutInflater;

    public UnitCatalogAdapter(Context context, List<M_AppCenterUnitLessonInfo> datas) {
        // Lesson rows use the catalog item layout and are bound through UnitCatalogViewHolder,
        // over the list passed in.
        super(R.layout.item_unit_catalog, UnitCatalogViewHolder.class, datas);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // The group id of the lesson at this position becomes the header id, widened to a long.
        return getObjects().get(position).iGroupId;
    }

    @Override
    public void onBindHeaderViewHolder(SectionHolder holder, int position) {
        M_AppCenterUnitLessonInfo titleInfo = getObjects().get(position);
        // The title comes from the lesson at the bound position, so every lesson carries its
        // unit's name.
        holder.mTvUnitTitle.setText(titleInfo.unitName);
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The parent is passed for layout params, and false leaves attaching the view to the
        // caller.
        View view = mLayoutInflater.inflate(R.layout.item_unit_catalog_title, parent, false);
        return new SectionHolder(view);
    }

    /**
     * Holds the title view of one unit header, looked up once when the holder is created.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView mTvUnitTitle;

        public SectionHolder(View itemView) {
            super(itemView);
            mTvUnitTitle = (TextView) itemView.findViewById(R.id.tv_unit_catalog_title);

        }
    }

    public class UnitCatalogViewHolder extends EfficientViewHolder<M_AppCenterUnitLessonInfo> {
        private TextView mTextView;

        public UnitCatalogViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, through the base holder's lookup method.
            mTextView = (TextView) findViewByIdEfficient(R.id.tv_unit_catalog_name);

        }

        @Override
        protected void updateView(Context context, M_AppCenterUnitLessonInfo data) {
            mTextView.setText(data.lessonName);
        }
    }
}
