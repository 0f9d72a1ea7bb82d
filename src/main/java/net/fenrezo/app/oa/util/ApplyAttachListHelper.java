/*
 * Drives an attachment strip in an XLRecyclerView. A quick adapter shows up to MAX_ITEM resources,
 * each with an icon, name, size and close button, and an inflated add view sits as a footer while
 * there is room. Every path that changes the data (add, addAll, setData and a close click) ends
 * with notifyAddViewChanged, which shows or hides the footer from the current count. Tapping the
 * add view only calls IListener.onAddClick, and the caller hands chosen files back through add or
 * addAll.
 */
package net.fenrezo.app.oa.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;

public class ApplyAttachListHelper implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Cap on attachments. At this count add and addAll refuse input and the add footer is taken
     * down.
     */
    public static final int MAX_ITEM = 9;

    private IListener mIListener;

    private XLRecyclerView mRecyclerView;
    private XLBaseAdapter<M_Resource, XLBaseViewHolder> mAdapter;
    @Nullable
    private View mAddView;
    /**
     * Records whether the footer counts as shown, so repeated insert or remove calls never add the
     * same footer twice or remove it when it is absent. It flips even when mAddView is null.
     */
    private boolean mAddViewInserted = false;

    public ApplyAttachListHelper(XLRecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The list sits inside other scrolling content, so over-scroll drag, item animations and
        // nested scrolling are turned off.
        mRecyclerView.setEnableOverScrollDragAct(false);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mRecyclerView.getRecyclerView().setNestedScrollingEnabled(false);

        mAdapter = createResourceAdapter();

        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // With the empty view disabled, an empty list shows only the add footer.
        mAdapter.isUseEmpty(false);

        // Built after the adapter exists and placed at once: with zero items the count is below
        // MAX_ITEM, so the footer is inserted.
        mAddView = createAddView(recyclerView.getContext());
        notifyAddViewChanged();
    }

    private void insertAddView() {
        if (mAddViewInserted) {
            return;
        }
        mAddViewInserted = true;
        if (mAddView != null) {
            mAdapter.addFooterView(mAddView);
        }
    }

    /**
     * Keeps footer visibility in step with the count: at MAX_ITEM or above the footer goes away,
     * and below it comes back.
     */
    private void notifyAddViewChanged() {
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            removeAddView();
        } else {
            insertAddView();
        }
    }

    private void removeAddView() {
        if (!mAddViewInserted) {
            return;
        }
        mAddViewInserted = false;
        if (mAddView != null) {
            mAdapter.removeFooterView(mAddView);
        }
    }

    public void add(M_Resource resource) {
        // A resource offered when the list is full is dropped silently, and no callback tells the
        // caller.
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            return;
        }
        mAdapter.add(resource);
        notifyAddViewChanged();
    }

    /**
     * Null or empty lists are ignored. Otherwise only as many items as still fit below MAX_ITEM
     * are appended.
     */
    public void addAll(List<M_Resource> resourceList) {
        if (mAdapter.getDataSize() >= MAX_ITEM) {
            return;
        }
        if (CommonUtil.isEmpty(resourceList)) {
            return;
        }
        // Example: with 7 items held and 5 offered, room is 2, so only the first two are copied
        // into a new list and appended, reaching exactly 9.
        int room = MAX_ITEM - mAdapter.getDataSize();
        mAdapter.addAll(resourceList.size() > room ? new ArrayList<M_Resource>(resourceList.subList(0, room)) : resourceList);
        notifyAddViewChanged();
    }

    /**
     * A subclass may return null to have no add button, and the insert and remove steps then only
     * toggle the flag.
     */
    @Nullable
    protected View createAddView(Context context) {
        View addView = View.inflate(context, R.layout.oa_layout_approve_attachlist_addview, null);
        // Only the image inside the layout gets the click handler, not the whole footer.
        registerAddListenerView(addView.findViewById(R.id.iv_oaApprove_attachListAdd));
        return addView;
    }

    @NonNull
    protected XLBaseAdapter<M_Resource, XLBaseViewHolder> createResourceAdapter() {
        return new Adapter();
    }

    /**
     * Hands out the adapter's data list cast to ArrayList, so edits made through it skip the
     * footer update.
     */
    public ArrayList<M_Resource> getData() {
        return (ArrayList<M_Resource>) mAdapter.getData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The close button is the only child view registered for clicks, in Adapter.convert.
        // Removing the row may drop the count below MAX_ITEM, so the footer is checked again.
        if (view.getId() == R.id.iv_approve_AttachListClose) {
            adapter.remove(position);
            // add按钮自动移回去
            notifyAddViewChanged();
        }
    }

    protected void registerAddListenerView(View addView) {
        if (addView != null) {
            // The listener is read at click time, so setIListener may be called after
            // construction. With no listener the tap does nothing.
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIListener != null) {
                        mIListener.onAddClick();
                    }
                }
            });
        }
    }

    /**
     * A null or empty list clears the adapter, and the add footer then comes back.
     */
    public void setData(List<M_Resource> mResourceList) {
        if (CommonUtil.isEmpty(mResourceList)) {
            mAdapter.clear();
        } else {
            mAdapter.clearAndAddAll(mResourceList);
        }
        notifyAddViewChanged();
    }

    public void setIListener(IListener IListener) {
        mIListener = IListener;
    }


    public interface IListener {
        void onAddClick();
    }

    /**
     * Row adapter, which subclasses can replace through createResourceAdapter.
     */
    public static class Adapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> {

        public Adapter() {
            super(R.layout.oa_item_approve_attachlist);
        }

        /**
         * An explicit file type on the resource wins; otherwise the type is derived from its
         * extension.
         */
        private String getFileType(M_Resource resource) {
            if (!TextUtils.isEmpty(resource.getFileType())) {
                return resource.getFileType();
            }
            return XLFileExtension.getFileType(resource.getFileExtension());
        }

        @DrawableRes
        protected int getDefaultIcon(M_Resource resource) {
            int drawableId = XLFileIcon.getMediumIcons(getFileType(resource));
            return drawableId;
        }

        @Override
        protected void convert(XLBaseViewHolder helper, M_Resource item) {
            helper.setImageResource(R.id.iv_approve_AttachListFile, getDefaultIcon(item));
            // Registers the close button so that onItemChildClick receives its taps.
            helper.addOnClickListener(R.id.iv_approve_AttachListClose);
            UIUtils.trySetRippleBg(helper.getView(R.id.iv_approve_AttachListClose));
            helper.setText(R.id.iv_approve_AttachListFileName, item.getFileName());
            // The size is converted to long before it is formatted for display.
            helper.setText(R.id.iv_approve_AttachListFileSize, FileUtil.formatFileSize(ConvertUtil.toLong(item.getFileSize())));
        }
    }
}
