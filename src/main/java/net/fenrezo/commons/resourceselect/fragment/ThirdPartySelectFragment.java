/*
 * The cloud tab of the picker. It lists M_Resource items passed in through the arguments Bundle
 * instead of fetching local buckets. It declares its own listener interface, adapter and selection
 * list, which hide the base fields of the same names. The base onCreate and onAttach still run, so
 * initParams reads the list and sets mFileType to 3. The host must satisfy both listener
 * interfaces. Tapping a cell opens the file. Selecting one checks the total and cloud limits, plus
 * the image or video limit for those type texts, and updates the host's shared cloud list.
 */
package net.fenrezo.commons.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.commons.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.commons.resourceselect.adapter.ResourceThirdPartySelectAdapter;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.tools.ToastUtil;

public class ThirdPartySelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {

    /**
     * Starts empty and is replaced by the list from the arguments in initParams. initAdapter hands
     * this reference to the adapter, so the replacement must come first.
     */
    private ArrayList<M_Resource> mCloudList = new ArrayList<>();

    /**
     * Hides the base ResourceItem list; only this class's methods read this one.
     */
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();

    /**
     * Hides the base listener of the other interface type; onAttach sets both fields.
     */
    private OnFragmentInteractionListener mParentListener;

    /**
     * Hides the base adapter, which stays null because initAdapter is overridden.
     */
    private ResourceThirdPartySelectAdapter mAdapter;

    public static ThirdPartySelectFragment newInstance(ArrayList<M_Resource> cloudList) {
        ThirdPartySelectFragment fragment = new ThirdPartySelectFragment();

        Bundle args = new Bundle();
        // Same key that initParams reads back.
        args.putSerializable("PARAM_THIRD_PARTY_LIST", cloudList);
        fragment.setArguments(args);

        fragment.mTabName = "云盘";

        return fragment;
    }

    @Override
    public void bindDatas() {
        // Replaces the base bucket fetch, so no popup is built and the chooser stays inert. The
        // bottom bar is always hidden here, whatever the flag says.
        mAdapter.setAndRefresh(mCloudList);
        mRvBottomBar.setVisibility(View.GONE);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new ResourceThirdPartySelectAdapter(getActivity(), mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (getArguments() != null) {
            // If the key is missing, Bundle returns null and the adapter will hold null.
            mCloudList = (ArrayList<M_Resource>) getArguments().getSerializable("PARAM_THIRD_PARTY_LIST");
        }
        mFileType = 3;
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach has already required the base interface, so the host must implement both
        // interfaces or attach fails.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        // Opens the tapped cloud file instead of previewing it in the grid.
        FileIntentUtils.showFile(getContext(), item, mRecyclerView);
    }


    /**
     * Adds cloud-specific counts and limits, plus the shared cloud list, to the host contract.
     */
    public interface OnFragmentInteractionListener {

        int getSelectedImageCount();

        int getSelectedVideoCount();

        int getSelectedCloudCount();

        ArrayList<M_Resource> getSelectedCloudList();

        int getSelectedCount();

        int getMaxCount();

        int getImageMaxCount();

        int getVideoMaxCount();

        int getCloudMaxCount();

        void onSelectedListChange(int selectedCount, int uploadMax);

    }

    /**
     * A select is accepted only while the total and cloud counts are under their limits. For type
     * text "6" the image count must also be under its limit, and for "4" the video count. A
     * refused select unchecks the cell. The toast checks the image limit, then video, then cloud,
     * before falling back to the generic message.
     */
    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource item) {
        // Type text from the file type and path, checked against "6" and "4" in the limit tests
        // below.
        String fileTypeText = XLFileExtension.getFileType(item.getFiletype(), item.getAvailablePathOrUrl());
        // The host's own list, changed in place, so other tabs and the host see the change.
        final ArrayList<M_Resource> commonSelectedCloudList = mParentListener.getSelectedCloudList();
        if (!item.isSelected) {
            mSelectedList.remove(item);
            commonSelectedCloudList.remove(item);
        } else if (mParentListener.getSelectedCount() < mParentListener.getMaxCount() &&
                mParentListener.getSelectedCloudCount() < mParentListener.getCloudMaxCount() &&
                (!"6".equals(fileTypeText) || mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount()) &&
                (!"4".equals(fileTypeText) || mParentListener.getSelectedVideoCount() < mParentListener.getVideoMaxCount())) {
            //没达到上限
            mSelectedList.add(item);
            commonSelectedCloudList.add(item);
        } else {
            // Example: total limit 9 with 5 chosen, cloud limit 3 with 3 chosen, and the item
            // typed "6" with images under their limit. The select is refused, the image check
            // fails, the item is not "4", so the cloud-limit toast shows.
            mAdapter.selectItem(holder, item, false);
            if ("6".equals(fileTypeText) && mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
            } else if ("4".equals(fileTypeText) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else if (mParentListener.getSelectedCloudCount() >= mParentListener.getCloudMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到云盘资源选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        }
        // The base class's preview view, driven by this class's M_Resource list.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // Reports the new total to the host after every tap, including refused ones.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

}
