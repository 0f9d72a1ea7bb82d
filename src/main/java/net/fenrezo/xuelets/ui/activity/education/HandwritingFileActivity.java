/*
 * Lets a user build, order and tag a list of handwritten lesson-plan images for one lesson plan,
 * then upload them and submit them to the server. There are two ways in: the result-returning show
 * starts a new publish from M_Resource items, and the other show opens existing HandFile items in
 * detail mode. Adding, deleting, drag-reordering and property edits each call handlePublish, which
 * clears mIsModify so that handleTittleRight can show the publish button. Publishing takes two
 * steps: SimpleUploadActivity uploads the images and returns them to onActivityResult, then
 * publish sends the merged list and finishes.
 */
package net.fenrezo.xuelets.ui.activity.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.HandwritingFileAdapter;
import net.fenrezo.xuelets.ui.model.HandFile;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.HandwritingFileUtils;

public class HandwritingFileActivity extends XLBaseActivity {
    /**
     * Intent extra keys. PARAM_IS_DETAIL picks the launch mode, and with it whether
     * PARAM_RESOURCE_LIST is read as M_Resource or HandFile items.
     */
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_IS_DETAIL = "PARAM_IS_DETAIL";
    private static final String PARAM_RESOURCE_LIST = "PARAM_RESOURCE_LIST";
    private static final String PARAM_CLASS_HOURS = "PARAM_CLASS_HOURS";

    private static final String TITLE_SUFFIX = "课时教案";

    /**
     * Tell the image picker result apart from the upload result in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 1;
    private static final int REQUEST_CODE_UPLOAD = 2;

    @BindView(R.id.xlab_handwriting_file)
    XLActionbarLayout mActionbarLayout;
    @BindView(R.id.tv_add_resource_handwriting_file)
    TextView mTvAddResource;
    @BindView(R.id.iv_edit_handwriting_file)
    ImageView mIvEdit;
    @BindView(R.id.rv_handwriting_file)
    RecyclerView mRecyclerView;

    /**
     * Action bar children fetched in initActionbar rather than bound by annotation, so they stay
     * null until initViews runs.
     */
    TextView mTvTitle;
    TextView mTvTitleLeft;
    TextView mTvTitleRight;
    ImageView mIvTitleLeft;

    /**
     * Static, so one value is shared by every instance of the activity; set true on a new-publish
     * launch and by handlePublish.
     */
    private static boolean mCanPublish;
    /**
     * Starts equal to mIsDetail; while true the publish button stays hidden, and handlePublish
     * clears it on the first change.
     */
    private boolean mIsModify;
    /**
     * Fixed after initParams; decides whether a successful publish sets RESULT_OK.
     */
    private boolean mIsDetail;

    private String lessonPlanId;
    private ArrayList<Integer> classHours;
    private HandwritingFileAdapter mAdapter;
    private List<HandFile> mFileList = new ArrayList<>();
    /**
     * Copy of mFileList taken on entering edit mode, put back by the title-left cancel action.
     */
    private List<HandFile> mDragOriginList = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private LinearLayoutManager layoutManager;
    /**
     * Every selectable property id; its size decides when the select-all checkbox shows as
     * checked.
     */
    private List<Integer> mPropertyIdList;

    @Override
    protected void initParams() {
        // With no intent, the lesson plan id, class hours and starting list all stay unset and the
        // list starts empty.
        Intent intent = getIntent();
        if (intent != null) {
            lessonPlanId = intent.getStringExtra(PARAM_LESSON_PLAN_ID);
            classHours = (ArrayList<Integer>) intent.getSerializableExtra(PARAM_CLASS_HOURS);
            // Both flags start from the detail extra, so a detail launch begins as unmodified.
            mIsModify = mIsDetail = intent.getBooleanExtra(PARAM_IS_DETAIL, false);
            if (!mIsDetail) {
                // New publish: the incoming M_Resource list is converted into HandFile entries,
                // and publishing is allowed at once.
                addPublishBean((List<M_Resource>) intent.getSerializableExtra(PARAM_RESOURCE_LIST));
                mCanPublish = true;
            } else {
                List<HandFile> resourcesList = (List<HandFile>) intent.getSerializableExtra(PARAM_RESOURCE_LIST);
                // A missing list becomes empty, so the addAll below cannot fail on null.
                if (resourcesList == null) resourcesList = new ArrayList<>();
                mFileList.addAll(resourcesList);
            }
        }
        // Property ids are loaded whether or not an intent was present.
        mPropertyIdList = HandwritingFileUtils.getPropertyIdList();
    }

    @Override
    protected void initViews() {
        initActionbar();
        // Both views route their clicks to this activity's onClick switch.
        mTvAddResource.setOnClickListener(this);
        mIvEdit.setOnClickListener(this);
        mAdapter = new HandwritingFileAdapter(mFileList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setListener(new HandwritingFileAdapter.IListener() {
            @Override
            public void onChooseClicked(HandFile resource) {
                showSelectProperty(resource);
            }

            @Override
            public void onDeleteClicked(HandFile resource) {
                new XLAlertPopup.Builder(HandwritingFileActivity.this, mRecyclerView)
                        .setContent("是否确认删除？")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View container, boolean isConfirmed) {
                                if (isConfirmed) {
                                    // After removal the add button may need to reappear below nine
                                    // items, and the deletion counts as a change that enables
                                    // publishing.
                                    mAdapter.remove(resource);
                                    setAddResourceState();
                                    handlePublish();
                                    handleTittleRight();
                                }
                            }
                        }).build().show();
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder holder) {
                // Starts a drag from the adapter's handle; a long-press drag is only allowed in
                // edit mode, see isLongPressDragEnabled.
                mItemTouchHelper.startDrag(holder);
            }
        });
        initTouchHelper();
        // Relies on initActionbar having already filled mTvTitleRight.
        handleTittleRight();
    }

    // 根据修改及发布状态显示或隐藏右侧发布按钮
    private void handleTittleRight() {
        // Hidden while unmodified; once modified, shown only if mCanPublish is set. For example, a
        // detail launch stays hidden until the first edit runs handlePublish.
        if (mIsModify) {
            mTvTitleRight.setVisibility(View.GONE);
        } else {
            if (mCanPublish) {
                mTvTitleRight.setVisibility(View.VISIBLE);
                mTvTitleRight.setText("发布");
            } else {
                mTvTitleRight.setVisibility(View.GONE);
            }
        }
    }

    private void initActionbar() {
        mTvTitle = mActionbarLayout.getTitleTextView();
        mTvTitleLeft = mActionbarLayout.getTitleLeftTextView();
        mTvTitleRight = mActionbarLayout.getTitleRightTextView();
        mIvTitleLeft = mActionbarLayout.getTitleLeftImageView();
        mTvTitleLeft.setTextColor(getResources().getColorStateList(R.color.selector_blue_gray));
        mTvTitleRight.setTextColor(getResources().getColorStateList(R.color.selector_blue_gray));
        mTvTitleLeft.setVisibility(View.GONE);
        // The cast assumes the left text sits in a RelativeLayout; its left margin is zeroed so
        // the cancel text lines up with the edge.
        ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvTitleLeft.getLayoutParams();
        layoutParams.leftMargin = 0;
        mTvTitleLeft.setLayoutParams(layoutParams);
        // Title is built from the class hours plus the fixed suffix; setEditMode restores this
        // same title.
        mTvTitle.setText(HandwritingFileUtils.getClassHourTitle(classHours, TITLE_SUFFIX));
    }

    @Override
    public void bindDatas() {
        // Sets the add button's visibility once the starting list is loaded.
        setAddResourceState();
    }

    private void addPublishBean(List<M_Resource> resourceList) {
        mFileList.addAll(HandwritingFileUtils.toHandwritingFileList(resourceList));
    }

    private void initTouchHelper() {
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
                // Vertical drag only; swipe flags are 0, so swiping is disabled.
                return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Each step swaps the two adjacent positions, so dragging one row across three
                // others gives three successive swaps.
                Collections.swap(mFileList, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                mAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                // Reordering counts as a change, so publishing becomes possible after leaving edit
                // mode.
                handlePublish();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Read on every long press, so toggling edit mode takes effect at once.
                return mAdapter.isEditMode();
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            // Snapshot taken before any drag so that cancel can restore the order as it was on
            // entry.
            mDragOriginList = new ArrayList<>(mFileList);
            mAdapter.setEditMode(true);
            // Edit mode swaps the back icon for a cancel text and reuses the right text as a done
            // button.
            mIvTitleLeft.setVisibility(View.INVISIBLE);
            mTvTitleLeft.setVisibility(View.VISIBLE);
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText("完成");
            mTvTitle.setText("教案排序");
        } else {
            mAdapter.setEditMode(false);
            mIvTitleLeft.setVisibility(View.VISIBLE);
            mTvTitleLeft.setVisibility(View.INVISIBLE);
            mTvTitle.setText(HandwritingFileUtils.getClassHourTitle(classHours, TITLE_SUFFIX));
            // On leaving edit mode, the right text goes back to the publish rules in
            // handleTittleRight.
            handleTittleRight();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_handwriting_file:
                // The same icon enters and leaves edit mode.
                setEditMode(!mAdapter.isEditMode());
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.tv_add_resource_handwriting_file:
                // The picker limit is what remains of nine; with 6 files the user may pick up to 3
                // more.
                ResourceSelectHelper.showImageSelect(this, mRecyclerView, REQUEST_CODE_CHOOSE, 9 - mFileList.size());
                break;
            case R.id.title_left_text:
                // Cancel restores the pre-drag snapshot through the adapter's own list, then
                // leaves edit mode.
                mAdapter.getObjects().clear();
                mAdapter.getObjects().addAll(mDragOriginList);
                mAdapter.notifyDataSetChanged();
                setEditMode(false);
                break;
            case R.id.title_right_text:
                // The right text acts as done in edit mode and as publish otherwise.
                if (mAdapter.isEditMode()) {
                    setEditMode(false);
                } else {
                    // Files are converted to M_Resource and handed to the upload page; the upload
                    // result comes back under REQUEST_CODE_UPLOAD.
                    if (checkCanPublish()) {
                        // 封装发布图片列表，跳转图片上传页面
                        SimpleUploadActivity.from(this)
                                .firstList(HandwritingFileUtils.toMResourceList(mFileList))
                                .requestCode(REQUEST_CODE_UPLOAD)
                                .go();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean checkCanPublish() {
        // Publishing is refused if the list is empty or if any file's property set is reported
        // empty by CommonUtil.isEmpty; the first such file stops the check.
        if (mAdapter.getObjects().size() == 0) {
            showOpenApiErrorToast("请选择资源");
            return false;
        }
        for (HandFile handwritingFile : mAdapter.getObjects()) {
            if (CommonUtil.isEmpty(handwritingFile.property)) {
                ToastUtil.toastBottom(this, "请先选择教案说明");
                return false;
            }
        }
        return true;
    }

    private void handlePublish() {
        // Marks the content as changed; callers then call handleTittleRight to update the button.
        mCanPublish = true;
        mIsModify = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout here; the status bar is tinted gray to match the screen.
        setContentView(R.layout.activity_handwriting_file);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                    // A cancelled or empty selection returns before any state changes.
                    if (CommonUtil.isEmpty(resourceList))
                        return;
                    // New picks are appended after the existing files, and the list, add button
                    // and publish button are refreshed.
                    addPublishBean(resourceList);
                    mAdapter.notifyDataSetChanged();
                    setAddResourceState();
                    handlePublish();
                    handleTittleRight();
                }
                break;
            case REQUEST_CODE_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> resourceList = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(resourceList)) {
                        // The uploaded results are merged into mFileList by
                        // HandwritingFileUtils.setUploadedList before the list is submitted; an
                        // empty upload result submits nothing.
                        HandwritingFileUtils.setUploadedList(mFileList, resourceList);
                        publish(mFileList);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void publish(List<HandFile> publishList) {
        Api.ready.uploadHandwritingFile(lessonPlanId, publishList).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // Falls back to a generic failure text when the server gives no message.
                showOpenApiErrorToast(TextUtils.isEmpty(errorMsg) ? "发布失败" : errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.toastBottom(getApplicationContext(), "发布成功");
                // Sets TeachingPlanActivity's static mIsNeedRefresh flag before closing.
                TeachingPlanActivity.mIsNeedRefresh = true;
                // Only the result-returning launch gets RESULT_OK; the detail launch was started
                // with startActivity, which gives no result.
                if (!mIsDetail) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    private void setAddResourceState() {
        // For example, 9 files hide the add button and 8 show it.
        mTvAddResource.setVisibility(mFileList.size() >= 9 ? View.GONE : View.VISIBLE);
    }

    /**
     * New-publish launch: PARAM_IS_DETAIL is left out, so it reads as false and the resources are
     * M_Resource items.
     */
    public static void show(Activity activity, String lessonPlanId, ArrayList<Integer> classHours, ArrayList<M_Resource> resources, int requestCode) {
        Intent intent = new Intent(activity, HandwritingFileActivity.class);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_RESOURCE_LIST, resources);
        intent.putExtra(PARAM_CLASS_HOURS, classHours);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Detail launch with existing HandFile items; started without a request code, so nothing is
     * returned.
     */
    public static void show(Activity activity, String lessonPlanId, ArrayList<Integer> classHours, ArrayList<HandFile> resources) {
        Intent intent = new Intent(activity, HandwritingFileActivity.class);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_IS_DETAIL, true);
        intent.putExtra(PARAM_RESOURCE_LIST, resources);
        intent.putExtra(PARAM_CLASS_HOURS, classHours);
        activity.startActivity(intent);
    }

    private void showSelectProperty(HandFile file) {
        // Snapshot of the file's properties before editing, compared on dismiss to tell whether
        // anything really changed.
        Set<Integer> oldSet = new HashSet<>();
        oldSet.addAll(file.property);
        new XLPopup.Builder(this, mRecyclerView)
                .setLayout(R.layout.popup_handwriting_file)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popupWindow) {
                        View tvOk = contentView.findViewById(R.id.tv_ok_popup_handwriting_file);
                        View llAll = contentView.findViewById(R.id.ll_all_popup_handwriting_file);
                        View outer = contentView.findViewById(R.id.outer);
                        final CheckBox cbAll = (CheckBox) contentView.findViewById(R.id.cb_all_popup_handwriting_file);
                        ListView listView = (ListView) contentView.findViewById(R.id.lv_popup_handwriting_file);

                        UIUtils.trySetRippleBg(tvOk);
                        UIUtils.trySetRippleBg(llAll);
                        // Each row shows as checked if the file's property already holds that id;
                        // clicks change file.property directly, so edits apply at once and not
                        // only on OK.
                        final CommonAdapter<Integer> adapter = new CommonAdapter<Integer>(HandwritingFileActivity.this, mPropertyIdList, R.layout.item_text_checkbox) {
                            @Override
                            public void convert(ViewHolder viewHolder, Integer propertyId) {
                                UIUtils.trySetRippleBg(viewHolder.getConvertView());
                                viewHolder.setText(R.id.tv_item_text_checkbox, HandwritingFileUtils.getPropertyNameById(propertyId));
                                viewHolder.setChecked(R.id.cb_item_text_checkbox, file.property.contains(propertyId));
                            }
                        };
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_text_checkbox);
                                Integer item = adapter.getItem(position);
                                // The checkbox state before the click decides the toggle. Removing
                                // a property always unchecks select-all; after an add, select-all
                                // is checked only when every id is present, so 3 of 4 leaves it
                                // unchecked and 4 of 4 checks it.
                                boolean isChecked = cb.isChecked();
                                if (isChecked) {
                                    file.property.remove(item);
                                    cbAll.setChecked(false);
                                } else {
                                    file.property.add(item);
                                    cbAll.setChecked(file.property.size() == mPropertyIdList.size());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        listView.setAdapter(adapter);
                        // Sets the select-all state from the file's current properties when the
                        // popup opens.
                        cbAll.setChecked(file.property.size() == mPropertyIdList.size());
                        llAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the checkbox first, then reads the new state to add all
                                // ids or remove all ids.
                                cbAll.setChecked(!cbAll.isChecked());
                                if (cbAll.isChecked()) {
                                    file.property.addAll(mPropertyIdList);
                                } else {
                                    file.property.removeAll(mPropertyIdList);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                        tvOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK and a tap outside only dismiss the popup, because the
                                // property edits are already applied.
                                popupWindow.dismiss();
                            }
                        });
                        outer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Checking containment both ways compares the sets without regard
                                // to order, so {1,2} edited to {2,1} counts as no change and
                                // leaves the publish state alone.
                                if (!oldSet.containsAll(file.property) || !file.property.containsAll(oldSet)) {
                                    handlePublish();
                                    handleTittleRight();
                                }
                                // Always refreshes the list so the row shows its new properties.
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).build().showFullScreen();
    }
}
