/*
 * A tabbed picker for images, videos, cloud-drive items and class materials that hands the
 * selection back to its caller. The tabs follow the SelectType extra, and each tab's fragment
 * talks back through the OnFragmentInteractionListener methods, which expose the limits and the
 * two live selection lists. Preselected resources are split once in initParams: those with a disk
 * id go to mSelectedCloudList and the rest stay in mSelectedList. Finishing goes through an upload
 * alert whose confirm callback builds the result, while a file picked from local storage is
 * appended and returned at once.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentFilePicker;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.fragment.AiClassResourceSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class XLResourceSelectActivity extends XLBaseSwipeBackActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    /**
     * Tab titles double as keys: createFragmentByPosition matches them to choose the fragment, so
     * they must stay distinct and match what getTitleList returns.
     */
    public static final String TITLE_IMAGE = "相册";
    public static final String TITLE_VIDEO = "视频";
    public static final String TITLE_THIRD_PARTY = "云盘";
    public static final String TITLE_AI_CLASS = "授课资料";
    /**
     * Extra holding resources the caller has already selected; they count toward the limits from
     * the start.
     */
    static final String PARAM_RQ_SELECTED_LIST = "PARAM_RQ_SELECTED_LIST";
    public static final String PARAM_RE_SELECTED_LIST = "PARAM_RE_SELECTED_LIST";
    /**
     * Request code for the file picker started by the local button.
     */
    private final int REQUEST_PICK_LOCAL = 3;

    protected XLActionbarLayout mXLActionbarLayout;
    protected XLTabLayout mXLTabLayout;
    protected ViewPager mViewPager;
    protected SelectType mSelectType;
    protected int mMaxCount;
    protected int mVideoMaxCount;
    /**
     * Local selection; splitCloudAndLocal removes the entries that have a disk id from it through
     * ResourceSelectHelper.
     */
    protected ArrayList<M_Resource> mSelectedList;
    /**
     * Entries with a non-empty disk id, kept apart so that the video size check covers only the
     * local list.
     */
    protected ArrayList<M_Resource> mSelectedCloudList;
    protected String mType;
    protected String mLessonId;
    /**
     * Index of the tab last selected in the ViewPager, starting at 0.
     */
    protected int mCurrentPosition = 0;

    private String[] mTabTitle;
    private boolean mForceSystemVideoRecord;
    protected String mExtra;

    protected boolean mReturnResModel;
    /**
     * Per-video size limit in MB, 500 unless the caller passes one; zero or less turns the check
     * off.
     */
    protected long mLimitVideoSizeMB;
    protected boolean mNoAddIcon;
    /**
     * Allowed extensions for the local file button; null or empty hides the button.
     */
    private String[] mOpenLocalFileExtensions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select);
        setStatusBarColor(getResources().getColor(R.color.blue));
    }

    @Override
    protected void initParams() {
        mSelectType = (SelectType) getIntent().getSerializableExtra("PARAM_SELECT_TYPE");
        // Must follow the read of mSelectType because the tab list is derived from it; a missing
        // type gives a single image tab.
        mTabTitle = getTitleList();
        // Total limit across local and cloud entries, 9 by default; images share it through
        // getImageMaxCount.
        mMaxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 9);
        mVideoMaxCount = getIntent().getIntExtra("PARAM_VIDEO_MAX_COUNT", 1);
        mSelectedList = (ArrayList<M_Resource>) getIntent().getSerializableExtra(PARAM_RQ_SELECTED_LIST);
        mReturnResModel = getIntent().getBooleanExtra("PARAM_FORCE_RETURN_RES_MODEL", false);
        mNoAddIcon = getIntent().getBooleanExtra("PARAM_HIDE_ADD_ICON", false);
        mLimitVideoSizeMB = getIntent().getLongExtra("PARAM_FILE_SIZE_LIMIT_MB", 500L);
        mForceSystemVideoRecord = getIntent().getBooleanExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);
        mExtra = getIntent().getStringExtra("PARAM_EXTRA");
        mOpenLocalFileExtensions = getIntent().getStringArrayExtra("PARAM_LOCAL_FILE_EXTENSIONS");

        if (mSelectedList == null) {
            mSelectedList = new ArrayList<M_Resource>();
        }
        mSelectedCloudList = new ArrayList<>();
        // Needs both lists to exist, so it runs after the null check and the allocation above.
        splitCloudAndLocal();

        // A missing or empty cloud type becomes "0" and a missing lesson id becomes "", both
        // passed on to the cloud and class-material fragments.
        mType = getIntent().getStringExtra("PARAM_THIRD_TYPE");
        if (TextUtils.isEmpty(mType)) {
            mType = "0";
        }
        mLessonId = getIntent().getStringExtra("PARAM_THIRD_LESSION_ID");
        if (mLessonId == null) {
            mLessonId = "";
        }

        if (mSelectedCloudList == null) {
            mSelectedCloudList = new ArrayList<>();
        }

    }

    /**
     * 分离云盘资源和本地资源
     */
    private void splitCloudAndLocal() {
        // With no schedulers this RxJava chain runs synchronously, so the split is done when
        // initParams returns. toList emits once, after the filter has walked all of mSelectedList,
        // so the removal in the subscriber never runs while that list is being iterated. For [a, b
        // with disk id "x"], b is added to mSelectedCloudList and passed on for removal.
        Observable.from(mSelectedList)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource resource) {
                        return !TextUtils.isEmpty(resource.getDiskId());
                    }
                })
                .toList()
                .subscribe(new Action1<List<M_Resource>>() {
                    @Override
                    public void call(List<M_Resource> models) {
                        mSelectedCloudList.addAll(models);
                        removeCloudResourceFromSelected(models);
                    }
                });
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_titlebar_resource_select);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tabLayout_resource_select);
        mViewPager = (ViewPager) bindView(R.id.vp_resource_select);
        // Clicks reach onClick; the button is shown only when extensions were passed.
        bindViewWithClick(R.id.tv_resource_bottomLocal)
                .setVisibility(CommonUtil.isEmpty(mOpenLocalFileExtensions)
                        ? View.GONE
                        : View.VISIBLE);
        initTabs();
    }

    private void initTabs() {

        // The page count is fixed to the number of titles; each page's fragment comes from
        // createFragmentByPosition.
        FixCountFragmentPagerAdapter<XLBaseFragment> fragmentPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(this.getSupportFragmentManager(), mTabTitle.length) {

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabTitle[position];
            }

            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                return createFragmentByPosition(position);
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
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
        mXLTabLayout.setupWithViewPager(mViewPager);
        // A single tab hides the tab bar; the pager still shows that page.
        if (mTabTitle.length == 1) {
            mXLTabLayout.setVisibility(View.GONE);
        }
        // Sets the done label from the preselected items, e.g. 2 local and 1 cloud with a limit of
        // 9 reads "完成 (3/9)".
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    /**
     * Refreshes the done label whenever another tab is selected.
     */
    protected void onViewPagerPageSelected() {
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    /**
     * Titles are checked in order; the image title, or any title not matched, falls through to
     * ImageSelectFragment. Each fragment gets the hide-add-icon flag.
     */
    protected XLBaseFragment createFragmentByPosition(int position) {
        String title = mTabTitle[position];
        BaseResourceSelectFragment baseResourceSelectFragment;
        if (CommonUtil.equals(title, TITLE_VIDEO)) {
            baseResourceSelectFragment = VideoSelectFragment.newInstance(mForceSystemVideoRecord);
        } else if (CommonUtil.equals(title, TITLE_THIRD_PARTY)) {
            baseResourceSelectFragment = ThirdPartySelectFragment.newInstance(mType, mLessonId);
        } else if (CommonUtil.equals(title, TITLE_AI_CLASS)) {
            baseResourceSelectFragment = AiClassResourceSelectFragment.newInstance(mLessonId);
        } else {
            baseResourceSelectFragment = ImageSelectFragment.newInstance();
        }
        if (baseResourceSelectFragment != null) {
            baseResourceSelectFragment.setNoAddIcon(mNoAddIcon);
        }
        return baseResourceSelectFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_LOCAL && resultCode == RESULT_OK) {
            // The path is resolved from the returned Uri; an empty path, an extension outside
            // mOpenLocalFileExtensions or a full selection each shows a toast and keeps the screen
            // open.
            Uri fileUri = data.getData();
            String filePath = IntentFilePicker.getPath(this, fileUri);
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.xToast("您的手机不支持选择文件");
            } else if (!XLFileExtension.isFileExtensionContain(filePath, mOpenLocalFileExtensions)) {
                ToastUtil.xToast("不支持的文件格式");
            } else if (getSelectedCount() >= mMaxCount) {
                ToastUtil.xToast("已达到资源选择数量上限");
            } else {
                // The picked file is added after the local selection in the returned list and the
                // result is returned at once, without the video size check used by the done button.
                M_Resource resource = ResourceUtils.fromPath(filePath);
                ArrayList<M_Resource> selectedResources = new ArrayList<>(mSelectedList);
                selectedResources.add(resource);
                selectedResources.addAll(mSelectedCloudList);
                setResultAndFinish(selectedResources);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Builds the result only when isFileSizeLimitSize returns false; otherwise this click does
        // nothing more here.
        if (id == R.id.title_right_text) {//完成
            if (!isFileSizeLimitSize()) {
                setResultAndFinish();
            }
        } else if (id == R.id.title_left_image) {//返回
            this.finish();
        } else if (id == R.id.tv_resource_bottomLocal) {//选择本地资源
            // The picked file comes back in onActivityResult under REQUEST_PICK_LOCAL.
            DoAction.tryPickFile(this, REQUEST_PICK_LOCAL);
        }
    }

    /**
     * Array order is tab order; an unknown or missing type gives only the image tab.
     */
    private String[] getTitleList() {
        if (mSelectType == SelectType.VIDEO) {
            return new String[]{TITLE_VIDEO};
        } else if (mSelectType == SelectType.IMAGE_AND_VIDEO) {
            return new String[]{TITLE_IMAGE, TITLE_VIDEO};
        } else if (mSelectType == SelectType.THIRDPARTY) {
            return new String[]{TITLE_THIRD_PARTY};
        } else if (mSelectType == SelectType.IMAGE_VIDEO_THIRDPART) {
            return new String[]{TITLE_IMAGE, TITLE_VIDEO, TITLE_THIRD_PARTY};
        } else if (mSelectType == SelectType.AICLASS_IMAGE_VIDEO_THIRDPART) {
            return new String[]{TITLE_AI_CLASS, TITLE_IMAGE, TITLE_VIDEO, TITLE_THIRD_PARTY};
        } else {
            return new String[]{TITLE_IMAGE};
        }
    }

    /**
     * Counts across local and cloud entries together; only file type "4" is counted here.
     */
    @Override
    public int getSelectedVideoCount() {
        ArrayList<M_Resource> mergerList = new ArrayList<>();
        mergerList.addAll(mSelectedList);
        mergerList.addAll(mSelectedCloudList);
        int videoCount = 0;
        for (M_Resource resource : mergerList) {
            if ("4".equals(resource.getFileType())) {
                videoCount++;
            }
        }
        return videoCount;
    }

    /**
     * Same merge as the video count, matching file type "6".
     */
    @Override
    public int getSelectedImageCount() {
        ArrayList<M_Resource> mergerList = new ArrayList<>();
        mergerList.addAll(mSelectedList);
        mergerList.addAll(mSelectedCloudList);
        int imageCount = 0;
        for (M_Resource resource : mergerList) {
            if ("6".equals(resource.getFileType())) {
                imageCount++;
            }
        }
        return imageCount;
    }

    @Override
    public void onSelectedListChange(int count, int maxCount) {
        // Writes count and limit into the right title text, formatted with the device's default
        // locale.
        mXLActionbarLayout.setRightText(String.format(Locale.getDefault(), "完成 (%d/%d)", count, maxCount));
    }

    /**
     * Returns the field itself, so additions or removals made through it change what is counted
     * and returned.
     */
    @Override
    public ArrayList<M_Resource> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        return mSelectedCloudList;
    }

    @Override
    public int getSelectedCount() {
        // Combined size of both lists; this is the value compared with mMaxCount.
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    /**
     * Local entries come before cloud entries in the returned list.
     */
    public void setResultAndFinish() {
        ArrayList<M_Resource> selectedResources = new ArrayList<>();
        selectedResources.addAll(mSelectedList);
        selectedResources.addAll(mSelectedCloudList);
        setResultAndFinish(selectedResources);
    }

    /**
     * 上传前弹出网络提醒
     */
    @Override
    public void setResultAndFinish(final ArrayList<M_Resource> resources) {
        // The result is set only inside the confirm callback, so the screen stays open until
        // goOnUpload runs.
        ResourceSelectUtils.showUploadResAlert(this, rootView, resources,
                getString(R.string.alert_net_work_upload), new ResourceSelectUtils.UploadConfirm() {
                    @Override
                    public void goOnUpload() {
                        translateResourceList(resources);
                    }
                });
    }

    /**
     * @param list 兼容所有资源
     */
    private void translateResourceList(ArrayList<M_Resource> list) {
        // Always echoes the lesson id and the extra. Models are returned when the caller forces it
        // or the type is THIRDPARTY or IMAGE_VIDEO_THIRDPART. Every other type, including
        // AICLASS_IMAGE_VIDEO_THIRDPART, gets one path or URL string per resource, in the same
        // order.
        Intent intent = new Intent();
        intent.putExtra("PARAM_THIRD_LESSION_ID", mLessonId);
        intent.putExtra("PARAM_EXTRA", mExtra);
        if (mReturnResModel) {
            intent.putExtra(XLResourceSelectActivity.PARAM_RE_SELECTED_LIST, list);
        } else {
            //云盘类型需要传递资源模型属性，云盘相册混合选择返回为M_Resource，否则返回为String
            if (mSelectType == SelectType.THIRDPARTY || mSelectType == SelectType.IMAGE_VIDEO_THIRDPART) {
                intent.putExtra(XLResourceSelectActivity.PARAM_RE_SELECTED_LIST, list);
            } else {
                ArrayList<String> selectedList = new ArrayList<>();
                for (M_Resource resource : list) {
                    selectedList.add(resource.getAvailablePathOrUrl());
                }
                intent.putExtra(XLResourceSelectActivity.PARAM_RE_SELECTED_LIST, selectedList);
            }
        }
        this.setResult(RESULT_OK, intent);
        XLResourceSelectActivity.this.finish();
    }

    @Override
    public int getVideoMaxCount() {
        return mVideoMaxCount;
    }

    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    @Override
    public int getImageMaxCount() {
        // Images share the overall limit rather than having a separate one.
        return mMaxCount;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A limit of zero or less always gives false; otherwise ResourceUtils checks local entries
     * only, so cloud entries are never size-checked.
     */
    private boolean isFileSizeLimitSize() {
        if (mLimitVideoSizeMB <= 0) {
            return false;
        }
        return ResourceUtils.containLimitSizeVideo(mSelectedList, mLimitVideoSizeMB);
    }

    /**
     * 删除云盘资源
     */
    private void removeCloudResourceFromSelected(List<M_Resource> removeList) {
        // Does nothing when either list is empty; otherwise it removes each cloud item from
        // mSelectedList by its disk id.
        if (CommonUtil.isEmpty(mSelectedList)) {
            return;
        }
        if (CommonUtil.isEmpty(removeList)) {
            return;
        }
        for (M_Resource resource : removeList) {
            ResourceSelectHelper.removeResourceByDiskId(mSelectedList, resource);
        }
    }
}
