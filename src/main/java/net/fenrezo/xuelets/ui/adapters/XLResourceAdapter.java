/*
 * Builds square grid cells, each showing a resource image with a select button on top, and tracks
 * the chosen resources in one shared list. Tapping a cell's button asks the ResourceListener for a
 * mode code and then runs one of three steps: cancel-only, multi toggle or single pick. After that
 * step it calls onAfterSelect. bindView sets each button's state from the list, so recycled cells
 * follow the list and not their old state. lastSelected holds the holder whose button single mode
 * turns off on the next pick.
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
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;

public class XLResourceAdapter extends BaseAdapter<M_Resource> {

    //不选择
    public static final int SELECT_CANCEL = 0;
    //普通多选
    public static final int SELECT_MULTI = 1;
    //单选
    public static final int SELECT_SINGLE = 2;


    /**
     * Holder whose button single mode clears on the next pick; bindView repoints it at any bound
     * cell whose resource is in the list.
     */
    private ResourceHolder lastSelected;

    /*单选与多选模式*/
    private List<M_Resource> selected = new LinkedList<>();

    /**
     * Shown by onlyCancel when a resource that is not yet in the list is tapped; replace it
     * through setMaxToast.
     */
    private String maxToast = "已达到上限";

    private ResourceListener resourceListener;

    /**
     * onSelectClick returns one of the SELECT_ codes; any other value leaves the selection
     * unchanged, and onAfterSelect still runs after it.
     */
    public interface ResourceListener {
        int onSelectClick(ResourceHolder resourceHolder);

        void onAfterSelect();
    }

    public XLResourceAdapter(Context context){
        super(context);
    }

    @Override
    protected View newView(Context context, int i, ViewGroup viewGroup) {
        // The parent must be a CustomGridView or this cast throws; its column width is used for
        // both sides, so every cell is square.
        CustomGridView adapterView = (CustomGridView) viewGroup;
        int width = adapterView.getColumnWidth();
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(0xffB5B5B5);
        layout.setLayoutParams(new AbsListView.LayoutParams(width, width));
        ResourceHolder holder = new ResourceHolder();
        holder.view = layout;
        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(params);
        holder.select = new ImageButton(context);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable; a
        // null background leaves just the icon visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.select.setBackground(null);
        } else {
            holder.select.setBackgroundDrawable(null);
        }
        // The button is 28dp square, converted to pixels for the current screen.
        params = new RelativeLayout.LayoutParams((int) dip2px(28), (int) dip2px(28));
        holder.select.setLayoutParams(params);
        holder.select.setImageResource(R.drawable.ic_resource_select);
        holder.select.setFocusable(false);
        layout.addView(holder.imageView);
        layout.addView(holder.select);
        // The holder is stored in the tag so bindView and select(View, M_Resource) can get it back
        // from a recycled cell.
        layout.setTag(holder);
        holder.select.setOnClickListener(holder);
        return layout;
    }

    @Override
    protected void bindView(View view, int i, M_Resource resource) {
        ResourceHolder holder = (ResourceHolder) view.getTag();
        // The select button is shown only for items whose isResource() is true.
        holder.select.setVisibility(resource.isResource() ? View.VISIBLE : View.GONE);
        holder.select.setSelected(selected.contains(resource));
        holder.loadImage(resource);
        // Keeps lastSelected on a bound, selected cell so that selectSingle can turn its button
        // off later.
        if (selected.contains(resource)) {
            lastSelected = holder;
        }
    }

    /**
     * Removes only: with [A] chosen, tapping B shows maxToast and changes nothing, while tapping A
     * removes it through select.
     */
    public void onlyCancel(ResourceHolder holder) {
        boolean isAdd = !selected.contains(holder.resource);
        if (isAdd) {
            Toast.makeText(getContext(), maxToast, Toast.LENGTH_SHORT).show();
        } else {
            select(holder);
        }
    }

    /**
     * 普通多选
     */
    public void select(View view, M_Resource resource) {
        // Toggles membership: an absent resource is appended and a present one is removed, with
        // both checks going through M_Resource.equals.
        boolean add = !selected.contains(resource);

        if (add) {
            selected.add(resource);
        } else {
            selected.remove(resource);
        }

        // The view must carry a ResourceHolder tag, as every cell from newView does.
        ResourceHolder holder = (ResourceHolder) view.getTag();
        holder.select.setSelected(add);
    }

    public void select(ResourceHolder holder) {
        select(holder.view, holder.resource);
    }

    /**
     * With [A] chosen, tapping B turns A's button off and leaves [B] with B's button on; tapping B
     * again leaves [] with B off.
     */
    public void selectSingle(ResourceHolder holder) {
        if (lastSelected != null) {
            lastSelected.select.setSelected(false);
        }

        boolean add = !selected.contains(holder.resource);

        // Set before the branch, so the button updated below is always the one just tapped.
        lastSelected=holder;

        if (add) {
            selected.clear();
            selected.add(holder.resource);
        } else {
            selected.remove(holder.resource);
        }

        if (lastSelected!=null) {
            lastSelected.select.setSelected(add);
        }
    }

    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    private String mFileFlag;

    public void setFileFlag(String fileFlag) {
        mFileFlag = fileFlag;
    }

    public String getFileFlag() {
        return mFileFlag;
    }

    /**
     * One holder per cell; loadImage replaces its resource on each bind.
     */
    public class ResourceHolder implements View.OnClickListener {
        private net.fenrezo.commons.resourceselect.model.M_Resource resource;

        ImageView imageView;

        public ImageButton select;

        View view;

        private void loadImage(M_Resource resource) {
            this.resource = resource;
            UIUtils.bindResourceView(imageView, this.resource, true);
        }

        public M_Resource getResource() {
            return resource;
        }

        /**
         * Reads the shared list, not the button's drawn state.
         */
        public boolean isSelected() {
            return selected.contains(resource);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps on the button do nothing.
            if (resourceListener != null) {
                int code = resourceListener.onSelectClick(this);
                switch (code) {
                    case SELECT_CANCEL:
                        onlyCancel(this);
                        break;
                    case SELECT_MULTI:
                        select(this);
                        break;
                    case SELECT_SINGLE:
                        selectSingle(this);
                        break;
                    default:
                        break;
                }
                resourceListener.onAfterSelect();
            }
        }

    }

    public List<M_Resource> getSelected() {
        return selected;
    }

    public void setMaxToast(String maxToast) {
        this.maxToast = maxToast;
    }

    /**
     * Replaces the list reference itself, so later toggles change the list passed in here, and
     * getSelected returns that same object.
     */
    public void setSelected(List<M_Resource> selected) {
        this.selected = selected;
    }
}
