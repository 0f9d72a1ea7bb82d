/*
 * Picks images and/or videos across one to three pager tabs and returns the chosen file paths to
 * the caller. The static show variants first request storage permission and, only if it is
 * granted, start this activity for a result with the select type, limits and preselected items as
 * extras. initParams reads those extras with defaults, and initViews binds the views and builds
 * the pager. Fragments work through the OnFragmentInteractionListener getters, which read and
 * return the shared mSelectedList. The done button converts that list to path strings and returns
 * it with RESULT_OK under PARAM_SELECTED_LIST.
 */
package net.fenrezo.commons.resourceselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.common.XLPermissionHelper;
import net.fenrezo.commons.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;

/**
 * Description：Activity 通过show传参实现图片和视频选择
 */

public class XLResourceSelectActivity extends XLBaseActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    protected XLActionbarLayout mXLActionbarLayout;

    protected XLTabLayout mXLTabLayout;

    protected ViewPager mViewPager;

    /**
     * One key for both directions: the incoming extra holds ResourceItem objects, while the result
     * holds plain String paths.
     */
    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";

    // Activity参数

    protected SelectType mSelectType; //选择类型
    protected int mMaxCount; // 总最大选择数
    protected int mImageMaxCount; // 最大图片数
    protected int mVideoMaxCount; // 最大视频数
    protected ArrayList<ResourceItem> mSelectedList; // 所有选中的item
    /**
     * Filled in initParams as a separate list copied from mSelectedList, so later edits to the
     * selection do not change it.
     */
    protected ArrayList<ResourceItem> mOriginSelectedList; // 最初选中的item

    /**
     * Index of the visible page; it is updated before onViewPagerPageSelected runs so overrides
     * can read it.
     */
    protected int mCurrentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select);
        setStatusBarColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onClick(View v) {

        // Done returns the current selection; the back image finishes without setting a result, so
        // the caller receives RESULT_CANCELED.
        int id = v.getId();
        if (id == R.id.title_right_text) {
            setResultAndFinish(mSelectedList);
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initParams() {

        mSelectType = (SelectType) getIntent().getSerializableExtra("PARAM_SELECT_TYPE");
        // Defaults when extras are missing: total 9, images 9, videos 1.
        mMaxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 9);
        mImageMaxCount = getIntent().getIntExtra("PARAM_IMAGE_MAX_COUNT", 9);
        mVideoMaxCount = getIntent().getIntExtra("PARAM_VIDEO_MAX_COUNT", 1);
        mSelectedList = (ArrayList<ResourceItem>) getIntent().getSerializableExtra(PARAM_SELECTED_LIST);
        // A missing list becomes an empty one, so the size and loop calls below never see null.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mOriginSelectedList = new ArrayList<>(mSelectedList);
    }

    /**
     * Extra keys must match those read in initParams; the total limit goes under PARAM_MAX_COUNT.
     */
    private static Intent createIntent(Context context, SelectType selectType, ArrayList<ResourceItem> selectedList, int imageMaxCount, int videoMaxCount, int totalMaxCount) {
        Intent intent = new Intent(context, XLResourceSelectActivity.class);
        intent.putExtra("PARAM_MAX_COUNT", totalMaxCount);
        intent.putExtra("PARAM_IMAGE_MAX_COUNT", imageMaxCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", videoMaxCount);
        intent.putExtra("PARAM_SELECT_TYPE", selectType);
        intent.putExtra(PARAM_SELECTED_LIST, selectedList);
        return intent;
    }

    /**
     * 显示图片视频选择界面
     */
    public static void showImageAndVideoSelect(final Activity activity, View permission, final int requestCode, ArrayList<String> selectedList, int imageMaxCount, int videoMaxCount, int totalMaxCount) {
        // Paths are wrapped into ResourceItem objects by parseList before launching.
        show(activity, permission, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), imageMaxCount, videoMaxCount, totalMaxCount);
    }

    /**
     * 显示图片选择界面
     */
    public static void showImageSelect(final Activity activity, View permission, final int requestCode, ArrayList<String> selectedList, int maxCount) {
        // One maxCount serves as image, video and total limit, e.g. 3 gives three limits of 3.
        show(activity, permission, requestCode, SelectType.IMAGE, parseList(selectedList), maxCount, maxCount, maxCount);
    }

    /**
     * 显示视频选择界面
     */
    public static void showVideoSelect(final Activity activity, View permission, final int requestCode, ArrayList<String> selectedList, int maxCount) {
        show(activity, permission, requestCode, SelectType.VIDEO, parseList(selectedList), maxCount, maxCount, maxCount);
    }

    /**
     * Each path becomes a ResourceItem with only sourcePath set; a null list yields an empty list,
     * and duplicate paths are kept as separate items.
     */
    protected static ArrayList<ResourceItem> parseList(ArrayList<String> selectedList){
        ArrayList<ResourceItem> selectedItem=new ArrayList<>();
        if (selectedList!=null){
            for(String imagePath:selectedList){
                ResourceItem resourceItem=new ResourceItem();
                resourceItem.sourcePath=imagePath;
                selectedItem.add(resourceItem);
            }
        }
        return selectedItem;
    }

    /**
     * The activity starts only when the permission callback reports success; on denial nothing
     * happens and no result arrives. The result goes to the calling activity's onActivityResult
     * with requestCode.
     */
    public static void show(final Activity activity, View permission, final int requestCode, final SelectType selectType, final ArrayList<ResourceItem> selectedList, final int imageMaxCount, final int videoMaxCount, final int totalMaxCount) {

        XLPermissionHelper.requestStoragePermission(permission, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = createIntent(activity, selectType, selectedList, imageMaxCount, videoMaxCount, totalMaxCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    /**
     * Fragment variant: the context comes from the fragment, and the result is delivered to the
     * fragment's onActivityResult.
     */
    public static void show(final Fragment fragment, View permission, final int requestCode, final SelectType selectType, final ArrayList<ResourceItem> selectedList, final int imageMaxCount, final int videoMaxCount, final int totalMaxCount) {
        XLPermissionHelper.requestStoragePermission(permission, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    Intent intent = createIntent(fragment.getContext(), selectType, selectedList, imageMaxCount, videoMaxCount, totalMaxCount);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });
    }

    @Override
    protected void initViews() {

        // Views must be bound before initTabs, which uses the pager, the tab layout and the action
        // bar.
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_titlebar_resource_select);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tabLayout_resource_select);
        mViewPager = (ViewPager) bindView(R.id.vp_resource_select);

        initTabs();
    }

    /**
     * IMAGE and VIDEO give one tab, IMAGE_AND_VIDEO two, ALL three, and any other value one.
     */
    private int getTabCount() {
        switch (mSelectType) {
            case IMAGE:
                return 1;
            case IMAGE_AND_VIDEO:
                return 2;
            case VIDEO:
                return 1;
            case ALL:
                return 3;
            default:
                return 1;
        }
    }

    private void initTabs() {

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every call builds a new fragment instance from getFragment.
                return getFragment(position, mSelectType);
            }

            @Override
            public int getCount() {
                return getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The title is read from a newly created fragment for that position, not from the
                // one shown in the pager.
                BaseResourceSelectFragment fragment = (BaseResourceSelectFragment) getFragment(position, mSelectType);
                return fragment.mTabName;
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                onViewPagerPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linked after the adapter is set, so the tabs match the adapter's pages.
        mXLTabLayout.setupWithViewPager(mViewPager);

        // A single page needs no tab strip, so it is hidden.
        if (getTabCount() == 1) {
            mXLTabLayout.setVisibility(View.GONE);
        }
        // Sets the done label to match the preselected items, e.g. 2 preselected with total max 9
        // shows (2/9).
        onSelectedListChange(mSelectedList.size(), mMaxCount);
    }

    /**
     * VIDEO always gets a video fragment; for other types position 1 gets a video fragment and
     * every other position an image fragment.
     */
    protected XLBaseFragment getFragment(int position, SelectType selectType) {
        if (selectType == SelectType.VIDEO || position == 1) {
            return VideoSelectFragment.newInstance();
        }
        return ImageSelectFragment.newInstance();
    }

    /**
     * Protected hook called on each page change; here it only refreshes the done label.
     */
    protected void onViewPagerPageSelected() {
        onSelectedListChange(mSelectedList.size(), mMaxCount);
    }

    @Override
    public void onSelectedListChange(int selectedCount, int maxCount) {
        // The label shows the count and limit, e.g. 3 and 9 give (3/9) after the done text;
        // Locale.getDefault() controls how the digits are formatted.
        mXLActionbarLayout.setRightText(String.format(Locale.getDefault(), "完成 (%d/%d)", selectedCount, maxCount));
    }

    @Override
    public void setResultAndFinish(ArrayList<ResourceItem> selectedList) {
        Intent intent = new Intent();
        // Only sourcePath is returned, in selection order; an empty selection still returns
        // RESULT_OK with an empty list.
        ArrayList<String> resultList = new ArrayList<>();
        for (ResourceItem resourceItem : selectedList) {
            resultList.add(resourceItem.sourcePath);
        }
        intent.putExtra(PARAM_SELECTED_LIST, resultList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getSelectedImageCount() {
        // Rescans the whole selection on each call, so the count is always current but costs one
        // pass over the list.
        int imageCount = 0;
        for (ResourceItem item : mSelectedList) {
            // 1 表示图片
            if (item.fileType == 1) {
                imageCount++;
            }
        }
        return imageCount;
    }

    @Override
    public int getSelectedVideoCount() {
        int videoCount = 0;
        for (ResourceItem item : mSelectedList) {
            // 2 表示视频
            if (item.fileType == 2) {
                videoCount++;
            }
        }
        return videoCount;
    }

    @Override
    public int getSelectedCount() {
        // Counts every item whatever its fileType, unlike the image and video counters.
        return mSelectedList.size();
    }

    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    @Override
    public int getImageMaxCount() {
        return mImageMaxCount;
    }

    @Override
    public int getVideoMaxCount() {
        return mVideoMaxCount;
    }

    @Override
    public ArrayList<ResourceItem> getSelectedList() {
        // Returns the field itself, so any change a caller makes to it is what the done button
        // later returns.
        return mSelectedList;
    }

    @Override
    public  ArrayList<ResourceItem> getOriginSelectedList() {
        // Returns the copy taken in initParams, holding the items selected when the screen opened.
        return mOriginSelectedList;
    }
}
