/*
 * Launches a picker for local images and videos plus cloud ("third-party") resources, but only
 * once storage permission is granted. createIntent packs the limits and the already-selected local
 * items into the intent, while the cloud list travels through a static field. getFragment maps
 * each tab to an image, video or cloud fragment. The count methods merge the base class's
 * mSelectedList with this class's mSelectedCloudList. On confirm, THIRD_PARTY and ALL modes return
 * both lists merged as M_Resource. Other modes use the base class's result.
 */
package net.fenrezo.commons.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.XLResourceSelectActivity;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.commons.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectActivity extends XLResourceSelectActivity implements ThirdPartySelectFragment.OnFragmentInteractionListener {

    /**
     * The cloud list is handed over through this static field, not the intent. createIntent
     * overwrites it and onDestroy, once the screen finishes, clears and nulls it, which also
     * empties the caller's own list, because the same object is stored.
     */
    public static ArrayList<M_Resource> mCloudList = null;
    /**
     * Cloud items picked on this screen, created empty in initParams; the count methods and
     * setResultAndFinish assume it is non-null.
     */
    private ArrayList<M_Resource> mSelectedCloudList;
    /**
     * Read from PARAM_THIRD_PARTY_MAX_COUNT, falling back to 9 when the extra is absent.
     */
    private int mCloudMaxCount = 0;

    private static Intent createIntent(Context context, SelectType type,
                                       ArrayList<ResourceItem> selectList,
                                       int imageMaxSelectCount, int videoMaxSelectCount,
                                       int cloudMaxSelectCount, int maxSelectCount,
                                       ArrayList<M_Resource> cloudList) {
        Intent intent = new Intent(context, ResourceSelectActivity.class);
        //总共最多可选数量
        intent.putExtra("PARAM_MAX_COUNT", maxSelectCount);
        //图片最多可选数量
        intent.putExtra("PARAM_IMAGE_MAX_COUNT", imageMaxSelectCount);
        //视频最多可选数量
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", videoMaxSelectCount);
        //云文件最多可选数量
        intent.putExtra("PARAM_THIRD_PARTY_MAX_COUNT", cloudMaxSelectCount);
        //选择类型
        intent.putExtra("PARAM_SELECT_TYPE", type);
        //云文件列表
        mCloudList = cloudList;
        //已经选择列表
        intent.putExtra("PARAM_SELECTED_LIST", selectList);
        return intent;
    }

    public static void show(final Activity context, View pView, final int requestCode, final SelectType type,
                            final ArrayList<ResourceItem> selectList,
                            final int imageMaxSelectCount, final int videoMaxSelectCount,
                            final int cloudMaxSelectCount, final int maxSelectCount,
                            final ArrayList<M_Resource> cloudList
    ) {
        // If permission is denied, nothing is started and the caller never receives a result for
        // requestCode.
        XLPermissionHelper.requestStoragePermission(pView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    Intent intent = createIntent(
                            context,
                            type,
                            selectList,
                            imageMaxSelectCount,
                            videoMaxSelectCount,
                            cloudMaxSelectCount,
                            maxSelectCount,
                            cloudList);
                    context.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    public static void show(
            final Fragment fragment, View pView, final int requestCode, final SelectType type,
            final ArrayList<ResourceItem> selectList,
            final int imageMaxSelectCount, final int videoMaxSelectCount,
            final int cloudMaxSelectCount, final int maxSelectCount,
            final ArrayList<M_Resource> cloudList) {
        // The fragment variant calls startActivityForResult on the fragment itself, so the result
        // goes to that fragment.
        XLPermissionHelper.requestStoragePermission(pView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean hasPermission) {
                if (hasPermission) {
                    Intent intent = createIntent(
                            fragment.getContext(),
                            type,
                            selectList,
                            imageMaxSelectCount,
                            videoMaxSelectCount,
                            cloudMaxSelectCount,
                            maxSelectCount,
                            cloudList);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    //图片、视频、图片+视频都可选
    public static void showImageAndVideoSelect(Activity activity, View pView, int requestCode, ArrayList<String> selectList, final int imageMaxSelectCount, final int videoMaxSelectCount, int maxSelectCount) {
        // maxSelectCount serves as both the cloud limit and the overall limit, and no cloud list
        // is supplied.
        show(
                activity,
                pView,
                requestCode,
                SelectType.IMAGE_AND_VIDEO,
                parseList(selectList),
                imageMaxSelectCount,
                videoMaxSelectCount,
                maxSelectCount,
                maxSelectCount, null);
    }

    //只选择图片
    public static void showImageSelect(Activity activity, View pView, int requestCode, ArrayList<String> selectList, int maxSelectCount) {
        // One maxSelectCount is passed for the image, video, cloud and overall limits alike.
        show(
                activity, pView,
                requestCode,
                SelectType.IMAGE,
                parseList(selectList),
                maxSelectCount,
                maxSelectCount, maxSelectCount, maxSelectCount,
                null);
    }

    //只选择视频
    public static void showVideoSelect(Activity activity, View pView, int requestCode, ArrayList<String> selectList, int maxSelectCount) {
        show(
                activity, pView,
                requestCode,
                SelectType.VIDEO,
                parseList(selectList),
                maxSelectCount,
                maxSelectCount, maxSelectCount, maxSelectCount,
                null);
    }

    @Override
    protected XLBaseFragment getFragment(int position, SelectType type) {
        // Tabs map as follows: position 1 is always video and position 2 is always cloud. Position
        // 0 is video in VIDEO mode, cloud in THIRD_PARTY mode and image otherwise. Any other
        // position also falls through to images.
        if ((position == 0 && type == SelectType.VIDEO) || position == 1) {
            return VideoSelectFragment.newInstance();
        } else if ((position == 0 && type == SelectType.THIRD_PARTY) || position == 2) {
            return ThirdPartySelectFragment.newInstance(mCloudList);
        }

        return ImageSelectFragment.newInstance();
    }

    @Override
    public int getCloudMaxCount() {
        return mCloudMaxCount;
    }

    @Override
    public int getSelectedCloudCount() {
        return mSelectedCloudList.size();
    }

    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        return mSelectedCloudList;
    }

    @Override
    public int getSelectedCount() {
        // Total includes both local picks and cloud picks; for example, 3 local items and 2 cloud
        // items give 5.
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    @Override
    public int getSelectedImageCount() {
        // Local items are first converted to M_Resource so both lists can be checked by filetype.
        // Only entries whose filetype is exactly "6" are counted.
        ArrayList<M_Resource> resources = new ArrayList<>();
        resources.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        resources.addAll(mSelectedCloudList);
        int resCount = 0;
        for (M_Resource resource : resources) {
            resCount += "6".equals(resource.getFiletype()) ? 1 : 0;
        }
        return resCount;
    }

    @Override
    public int getSelectedVideoCount() {
        ArrayList<M_Resource> resources = new ArrayList<>();
        resources.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        resources.addAll(mSelectedCloudList);
        int resCount = 0;
        for (M_Resource resource : resources) {
            // Same merge as the image count, but only entries whose filetype is "4" are counted;
            // for example, 2 local items of type "6" and 1 cloud item of type "4" count 1 here.
            resCount += "4".equals(resource.getFiletype()) ? 1 : 0;
        }
        return resCount;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mCloudMaxCount = getIntent().getIntExtra("PARAM_THIRD_PARTY_MAX_COUNT", 9);
        // The existing list is kept if initParams runs again on this instance.
        if (mSelectedCloudList == null) {
            mSelectedCloudList = new ArrayList<>();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            setResultAndFinish();
        }
        int id = v.getId();
        if (id == R.id.title_right_text) {
            setResultAndFinish();
        } else if (id == R.id.title_left_image) {
            // The back arrow finishes without calling setResult, so the caller gets the platform
            // default, RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared list is cleared only when the activity is really finishing. A
        // configuration-change recreation leaves it for the new instance's cloud fragment.
        if (isFinishing() && mCloudList != null) {
            mCloudList.clear();
            mCloudList = null;
        }
    }

    public void setResultAndFinish() {
        // In these two modes the result holds local items first and cloud items after, all as
        // M_Resource under PARAM_SELECTED_LIST. For example, 2 images and 1 cloud file return a
        // list of 3.
        if (mSelectType == SelectType.THIRD_PARTY || mSelectType == SelectType.ALL) {
            Intent data = new Intent();
            ArrayList<M_Resource> resultList = new ArrayList<>();
            resultList.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
            resultList.addAll(mSelectedCloudList);
            data.putExtra("PARAM_SELECTED_LIST", resultList);
            setResult(RESULT_OK, data);
            finish();
        } else {
            super.setResultAndFinish(mSelectedList);
        }
    }
}
