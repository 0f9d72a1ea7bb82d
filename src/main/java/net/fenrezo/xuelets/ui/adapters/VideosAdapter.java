/*
 * Backs a grid of media resources that can each be checked, keeping the resources in display order
 * and, separately, the media ids of the checked ones. getView reuses cells through ViewHolder,
 * which creates a ResourceView sized to the grid's column width and registers this adapter as its
 * listener. A check toggle first updates the id list, then lets the optional VideosAdapterListener
 * accept or override the new state, and applies that answer to both the list and the view.
 * getResources turns the id list back into resource objects.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;

public class VideosAdapter extends BaseAdapter implements ResourceView.ResourceViewListener{
	public interface VideosAdapterListener{
		boolean onSelectedChanged(List<Integer> mediaIds, ResourceView resourceView, boolean isChecked);
		void onClick(VideosAdapter picturesAdapter, ResourceView resourceView);
	}
	
	protected List<M_Resource> resources = new LinkedList<M_Resource>();
	/**
	 * Stores media ids, not positions, so a cell is shown checked whenever its resource's id is in
	 * here, wherever that resource sits in the list.
	 */
	protected List<Integer> selected = new LinkedList<Integer>();
	private Context context;
	
	protected VideosAdapterListener listener; 

	public VideosAdapter(Context context) {
		super();
		this.context = context;
	}

	public void addResource(M_Resource res){
		resources.add(res);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the content rather than appending, and drops every selection, since ids from the
	 * old list would no longer match.
	 */
	public void addResources(List<M_Resource> res){
		resources.clear();
		selected.clear();
		for(M_Resource re : res){
			resources.add(re);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return resources != null ? resources.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the media id, so it matches the values kept in the selected list.
		return resources.get(position).getMediaId();
	}
	
	/**
	 * Keeps display order, not the order of selection; each check is a linear contains over the id
	 * list.
	 */
	public List<M_Resource> getResources(){
		List<M_Resource> ress = new LinkedList<M_Resource>();
		for(M_Resource res : resources){
			if(selected.contains(res.getMediaId())){
				ress.add(res);
			}
		}
		return ress;
	}
	
	/**
	 * Hands out the live list, so a caller's edits change which cells are checked.
	 */
	public List<Integer> getSelected() {
		return selected;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // Assumes the parent is a CustomGridView; any other parent fails on this cast.
        if (convertView == null) {
            //获得容器
            holder = new ViewHolder();
            //通过容器获得铺设好的view
            convertView = holder.bindView(((CustomGridView) parent).getColumnWidth());
            //给每一个view打一个标记
            convertView.setTag(holder);
        } else {
            //取出与这个view相关联的容器
            holder = (ViewHolder) convertView.getTag();
        }
        
        //给holder加载数据，参数是list下标
        holder.setData(position);
		
		return convertView;
	}

	@Override
	public void onCheckedChanged(ResourceView resourceView, boolean isChecked) {
		int mediaId = resourceView.getResource().getMediaId();
		
		if(isChecked){
			if(!selected.contains(mediaId)){
				selected.add(mediaId);
			}
		}
		else{
			if(selected.contains(mediaId)){
				// The cast makes this remove(Object): with id 5 it removes the value 5, while
				// remove(int) would remove whatever sits at index 5.
				selected.remove((Object)mediaId);
			}
		}
		
		if(listener != null){
			// The listener sees the list already updated and may answer with a different state;
			// for example it can return false to refuse a check.
			isChecked = listener.onSelectedChanged(selected, resourceView, isChecked);
		}

		// Applies the listener's answer, so a refused check puts the id back out of the list and
		// the view is unchecked below.
		if(isChecked){
			if(!selected.contains(mediaId)){
				selected.add(mediaId);
			}
		}
		else{
			if(selected.contains(mediaId)){
				selected.remove((Object)mediaId);
			}
		}
		
		resourceView.setChecked(isChecked);
	}
	
	@Override
	public void onClick(ResourceView resourceView) {
		if(listener != null){
			listener.onClick(this, resourceView);
		}
	}

	@Override
	public void onDelete(ResourceView resourceView) {
	}

	public void removeAll(){
		resources.clear();
		selected.clear();
		this.notifyDataSetChanged();
	}
	
	public void setListener(VideosAdapterListener listener){
		this.listener = listener;
	}
	
    private class ViewHolder {
        //总布局
        private ResourceView mResourceView;

        //铺设view的方法，参数是图片尺寸
        ResourceView bindView(int size) {

            mResourceView = ResourceView.create(context);
            mResourceView.setListener(VideosAdapter.this);
            mResourceView.setImageSize(size, size);

            return mResourceView;
        }

        public void setData(int position) {
            if (mResourceView != null) {

                M_Resource item = resources.get(position);

                //设置数据
                mResourceView.setData(item, false,false);
                // Re-derives the check from the id list, because a recycled cell may still show
                // the previous item's state.
                mResourceView.setChecked(selected.contains(item.getMediaId()));
            }
        }
        
    }

}
