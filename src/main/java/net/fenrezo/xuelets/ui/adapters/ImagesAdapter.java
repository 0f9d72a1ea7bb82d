/*
 * Backs a grid of resource tiles and tracks which of them are selected. Items are kept in display
 * order in resources, while selected holds media ids, so tiles, the selection and getResources are
 * linked only through each resource's media id. Each row is a ResourceView built by ViewHolder,
 * and its click and checkbox callbacks come back here before going on to an optional
 * ImagesAdapterListener, which can overrule a check change. Paths passed to insertResource are
 * also recorded so the same path cannot be inserted twice.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

public class ImagesAdapter extends BaseAdapter implements ResourceView.ResourceViewListener{
    private List<M_Resource> resources = new LinkedList<>();
    private List<Integer> selected = new LinkedList<>();
    private Context context;
    private ImagesAdapterListener listener;
    /**
     * Paths already passed to insertResource; addResources, removeAll and clearSelect do not clear
     * it, so a path stays rejected after the list is replaced.
     */
    private List<String> mUserAddedResourceList = new ArrayList<>(3);
    public ImagesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list and drops every selection, so the new items start unchecked.
     */
    public void addResources(List<M_Resource> resources) {
        this.resources.clear();
        this.selected.clear();
        this.resources.addAll(resources);
        notifyDataSetChanged();
    }

    public void addResources(int index, M_Resource resource) {
        resources.add(index,resource);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position 1, so at least one resource must already be in the list or
     * LinkedList.add throws IndexOutOfBoundsException.
     */
    public void insertResource(String fileName) {
        insertResource(1,fileName);
    }
    public void insertResource(int index, String path) {
        if (mUserAddedResourceList.contains(path)) {
            ToastUtil.shortShow(context,"已经添加过该资源");
            return;
        }
        mUserAddedResourceList.add(path);

        // The media id is the current time in milliseconds cut to an int, raised until no other
        // resource uses it; selection and getResources match resources only by this id.
        int id = (int) System.currentTimeMillis();
        while (isMediaIdUsed(id)) {
            id++;
        }
        M_Resource resource = new M_Resource();
        resource.setPath(path);
        resource.setFileType(XLFileExtension.getFileType(path));
        resource.setFileExtension(XLFileExtension.getFileExtension(path));
        // Paths that start with "http" get no file name or size; a local path always gets a file
        // name, but gets a size only if the file exists.
        if(path.indexOf("http")!=0){
            File file = new File(path);
            if(file.exists()){
                resource.setFileSize(""+ FileUtil.getFileOrDirSize(file));
            }
            resource.setFileName(file.getName());
        }
        resource.setMediaId(id);

        resources.add(index, resource);
        // A newly inserted resource starts out selected.
        selected.add(id);
        notifyDataSetChanged();
    }

    public List<Integer> getSelected() {
        return selected;
    }

    private boolean isMediaIdUsed(int id) {
        // Selected is checked as well, because setSelectById can hold ids that no resource in the
        // list has.
        if (selected.contains(id)) {
            return true;
        }
        for (M_Resource resource : resources) {
            if (Integer.valueOf(id).equals(resource.getMediaId())) {
                return true;
            }
        }
        return false;
    }

    public List<M_Resource> getResources() {
        // Builds a new list of the selected resources in list order, not in the order they were
        // checked.
        List<M_Resource> results = new LinkedList<>();
        for (M_Resource resource : resources) {
            if (selected.contains(resource.getMediaId())) {
                results.add(resource);
            }
        }
        return results;
    }


    public void removeAll() {
        resources.clear();
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources!=null ? resources.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The media id doubles as the item id.
        return resources.get(position).getMediaId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Assumes the parent is a CustomGridView; each new tile gets a square image as wide as
            // one column.
            convertView = holder.bindView(((CustomGridView)parent).getColumnWidth());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for recycled views too, so a reused tile always gets this position's data and check
        // state.
        holder.reset(position);
        return convertView;
    }

    @Override
    public void onDelete(ResourceView view) {

    }

    @Override
    public void onClick(ResourceView view) {
        if (listener!=null) {
            listener.onClick(this, view);
        }
    }

    @Override
    public void onCheckedChanged(ResourceView view, boolean isChecked) {
        M_Resource resource = view.getResource();
        if (resource!=null) {
            Integer mediaId = resource.getMediaId();
            // The user's change is applied first, so the listener sees selected with it already
            // included.
            if (isChecked) {
                if (!selected.contains(mediaId)) {
                    selected.add(mediaId);
                }
            } else {
                if (selected.contains(mediaId)) {
                    // mediaId is an Integer, so this removes by value, not by index.
                    selected.remove(mediaId);
                }
            }
            if (listener!=null) {
                // The listener returns the state to keep; for example, checking id 7 adds 7, and a
                // false return removes it again and unchecks the box below.
                isChecked = listener.onSelectedChanged(selected, view, isChecked);
            }
            if (isChecked) {
                if (!selected.contains(mediaId)) {
                    selected.add(mediaId);
                }
            } else {
                if (selected.contains(mediaId)) {
                    selected.remove(mediaId);
                }
            }
            // setChecked disables the box while setting it, so this does not call back into
            // onCheckedChanged.
            view.setChecked(isChecked);
        }
    }



    private class ViewHolder{

        private ResourceView resourceView;

        public View bindView(int width) {


            resourceView = ResourceView.create(context);
            resourceView.setListener(ImagesAdapter.this);
            resourceView.setImageSize(width,width);
            return resourceView;
        }

        public void reset(int position){
            M_Resource resource = resources.get(position);
            // Checkbox enabled and delete button hidden, which setData applies only when the
            // resource has a path or url.
            resourceView.setData(resource, true, false);
            boolean checked = selected.contains(resource.getMediaId());
            resourceView.setChecked(checked);
        }

    }

    public void setListener(ImagesAdapterListener listener) {
        this.listener = listener;
    }

    public void clearSelect() {
        selected.clear();
        notifyDataSetChanged();

    }

    /**
     * Adds the id even if no resource has it yet; notifyDataSetChanged redraws the checkboxes.
     */
    public void setSelectById(int mediaId) {
        if (!selected.contains(mediaId)) {
            selected.add(mediaId);
        }
        notifyDataSetChanged();
    }

    public interface ImagesAdapterListener{
        void onClick(ImagesAdapter adapter,ResourceView view);
        /**
         * Gets the live selected list and the state the user chose; the returned value becomes the
         * final check state.
         */
        boolean onSelectedChanged(List<Integer> selected,ResourceView view,boolean curSelectState);
    }
}
