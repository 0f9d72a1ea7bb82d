/*
 * Shows resources as cells with an image and a small delete button in the top-right corner, for
 * viewing rather than choosing. Tapping the image opens the file through FileIntentUtils with the
 * whole item list and that item's position. Tapping the delete button hands the holder to the
 * ResourceListener. isCanDelete and isTransparent are read only in newView, so they shape only
 * cells created after they are set.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.FileIntentUtils;

public class XLResourceForViewAdapter extends BaseAdapter<M_Resource> {

    private ResourceListener resourceListener;

    /**
     * Read only when a cell is created, so cells that already exist keep their button visibility.
     */
    private boolean isCanDelete = true;

    private boolean isTransparent = false;

    public void setIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    public void setIsTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    /**
     * Assigns the list field inherited from BaseAdapter; this method makes no refresh call itself.
     */
    public void setList(List<M_Resource> list){
        mList = list;
    }

    public interface ResourceListener {

        void onDeleteClick(ResourceHolder holder);

    }

    public XLResourceForViewAdapter(Context context){
        super(context);
    }

    @Override
    protected View newView(Context context, int i, ViewGroup viewGroup){
        // Used when the parent is not a CustomGridView: full width, height wrapping the content;
        // in a CustomGridView the cell is column-width square.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (viewGroup instanceof CustomGridView) {
            CustomGridView adapterView = (CustomGridView) viewGroup;
            width = adapterView.getColumnWidth();
            height = width;
        }



        RelativeLayout layout = new RelativeLayout(context);

        // Transparent cells skip the grey fill, so the parent's background shows through.
        if (!isTransparent) {
            layout.setBackgroundColor(0xffB5B5B5);
        }
        layout.setLayoutParams(new AbsListView.LayoutParams(width, height));
        ResourceHolder holder = new ResourceHolder();
        holder.view = layout;
        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(params);
        holder.delete = new ImageButton(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.delete.setBackground(null);
        } else {
            holder.delete.setBackgroundDrawable(null);
        }
        // An 18dp button with a 4dp margin at top and right, aligned to the parent's right edge,
        // sits in the top-right corner.
        params = new RelativeLayout.LayoutParams((int) dip2px(18), (int) dip2px(18));
        params.setMargins(0, (int) dip2px(4), (int) dip2px(4), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.delete.setLayoutParams(params);
        holder.delete.setImageResource(R.mipmap.ic_delete_resource);
        holder.delete.setFocusable(false);
        layout.addView(holder.imageView);
        layout.addView(holder.delete);
        layout.setTag(holder);
        holder.delete.setOnClickListener(holder);
        // Visibility is fixed here at creation; bindView does not change it.
        holder.delete.setVisibility(isCanDelete ? View.VISIBLE : View.GONE);
        // Both the image and the delete button use the same holder, and onClick tells them apart
        // by the view it receives.
        holder.imageView.setOnClickListener(holder);
        return layout;
    }

    @Override
    protected void bindView(View view, int i, M_Resource resource) {
        ResourceHolder holder = (ResourceHolder) view.getTag();

        holder.loadImage(resource);
    }

    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    public class ResourceHolder implements View.OnClickListener {
        private M_Resource resource;

        ImageView imageView;

        public ImageButton delete;

        View view;

        private void loadImage(M_Resource resource) {
            this.resource = resource;
            UIUtils.bindResourceView(imageView, this.resource, true);
        }

        public M_Resource getResource() {
            return resource;
        }

        @Override
        public void onClick(View v) {
            // 显示这个文件
            if (v == imageView) {
                // The position comes from indexOf, which uses equals and returns the first match
                // in the current items.
                FileIntentUtils.showFile(getContext(),getItems(), getItems().indexOf(resource),v);
            } else if (resourceListener != null) {
                // Delete taps are ignored while no listener is set.
                resourceListener.onDeleteClick(this);
            }
        }

    }

}
