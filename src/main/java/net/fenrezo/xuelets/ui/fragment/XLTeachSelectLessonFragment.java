/*
 * Lets a teacher pick a lesson from a textbook's units, pick images or videos, and publish them as
 * a task to selected classes. initLesson loads the book's units into an expandable list. Tapping a
 * lesson stores its id and name in mDataHolder and slides up the send panel. The send button then
 * branches on mUploadType. Type 2 queues a background upload-and-publish task and leaves the
 * screen. Other types load classes into a selection popup, upload through SimpleUploadActivity,
 * and return through uploadResult, which publishes the task, shares it to the class circle and
 * finishes the activity. mDataHolder, mSelectResource and mUploadType carry state across these
 * steps, and the host must supply the last two through setSelectList and setUploadType.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentFilePicker;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.UploadFileHelper;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.space.events.CircleRefreshEvent;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.homework.adapter.XLAssignLessonAdapter;
import net.fenrezo.xuelets.ui.adapters.XLMultiClassForTeachAdapter;
import net.fenrezo.xuelets.ui.model.PublishTaskDTO;
import net.fenrezo.xuelets.ui.model.re.RE_TaskItem;
import net.fenrezo.xuelets.ui.widget.custom.TablePagerAdapter;
import net.fenrezo.xuelets.ui.widget.custom.TableViewPagerView;
import net.fenrezo.xuelets.ui.widget.event.EducationEvent;
import net.fenrezo.xuelets.utils.helper.TeachSelectLessonHelper;

public class XLTeachSelectLessonFragment extends XLBaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener
        , XLAlertPopup.IDialogClickListener, XLAlertPopup.IDialogViewListener
{
    /**
     * Request code for the system file picker, used for both images and videos; onActivityResult
     * uses the current pager tab to tell which kind was picked.
     */
    private static final int REQUEST_CODE_PICK_FILE = 1;
    public static final String TAG = XLTeachSelectLessonFragment.class.getSimpleName();
    private String mBookId;
    private String mCourseName;
    private String mBookName;
    /**
     * Compared against 1 and 2 throughout. Value 2 enables the video tab, the local-file picker
     * and the background upload path. Value 1 shows the fixed notice text and caps mMax at 1.
     */
    private int mUploadType;
    /**
     * List owned by the host and set through setSelectList. Files picked in onActivityResult are
     * appended to it, so it must be set before the picker is used.
     */
    private List<M_Resource> mSelectResource;

    private ViewHolder mViewHolder = null;
    private XLAssignLessonAdapter mLessonAdapter = null;
    private RE_GetUnits mGetUnits = null;

    /**
     * Resources returned by SimpleUploadActivity, read by initResource. tryUploadPics clears it
     * before each upload.
     */
    private List<M_Resource> mResourceList = new ArrayList<>();
    /**
     * Selection cap, re-derived by setUploadType: 1 for type 1, 9 for any other type.
     */
    private int mMax = 9;

    /**
     * Single task description reused for every publish. unitId and unitName come from
     * onChildClick, and the remaining fields are rewritten by initDataHolder, initResource and
     * initClass just before sending.
     */
    private final PublishTaskDTO mDataHolder = new PublishTaskDTO();
    private XLMultiClassForTeachAdapter mMultiClassAdapter;
    /**
     * Flattened classes of all grades from the last getClasses response, sorted by class type
     * before being handed to the popup adapter.
     */
    private final List<M_Class> mMClasses = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fm_teach_select_lesson;
    }

    @Override
    public void bindDatas() {
        //拉取课程
        initLesson(mBookId, mCourseName, mBookName);
    }

    public void finish() {
        getActivity().finish();
    }

    /**
     * Stores the arguments before the attachment check, so that a later retry (blank view tap,
     * bindDatas) reuses them even when this call returns early. The unit request runs only when
     * the fragment is attached, and the loading dialog is dismissed on both failure and success.
     */
    public void initLesson(String bookId, String courseName, String bookName) {
        mBookId = bookId;
        mCourseName = courseName;
        mBookName = bookName;
        if (getActivity() == null) {
            return;
        }
        if (mViewHolder != null) {
            if (!TextUtils.isEmpty(courseName)) {
                // Only the first character of the subject name is shown, and the call is skipped
                // for null or empty names so that substring cannot throw.
                mViewHolder.mCourseText.setText(courseName.substring(0, 1));
            }
            mViewHolder.mBookText.setText(bookName);
        }

        displayLoadingDlg("加载课程中...");

        MediaApi.ready.getUnits(bookId)
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                        dismissLoadingDlg();
                    }

                    @Override
                    public void onReqSuccess(RE_GetUnits response) {
                        // The old lesson selection belongs to the previous book, so it is cleared
                        // before updateViews redraws the send bar in its disabled state.
                        mGetUnits = response;
                        //重置
                        mDataHolder.unitName = null;
                        mDataHolder.unitId = null;

                        updateViews();

                        if (mViewHolder != null) {
                            ExpandGroups(mViewHolder.mLessonListView);
                        }

                        dismissLoadingDlg();
                    }

                });
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        mLessonAdapter = new XLAssignLessonAdapter(getContext());
        mMultiClassAdapter = new XLMultiClassForTeachAdapter(getContext());
    }

    /**
     * Expands every group so that all lessons appear without tapping their unit. The list view
     * must already have its adapter, which initViewHolder sets.
     */
    private void ExpandGroups(ExpandableListView listView) {
        if (listView != null) {
            int gCount = listView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < gCount; i++)
                listView.expandGroup(i);
        }
    }

    @Override
    protected void initViews() {

        // The holder is cached as the root view's tag, so when initViews runs again on the same
        // root the bindings and pager adapter are not created twice.
        mViewHolder = (ViewHolder) rootView.getTag();
        if (mViewHolder == null) {
            mViewHolder = new ViewHolder();
            initViewHolder();
            rootView.setTag(mViewHolder);
            initViewPager();
        }
        // Every call resets the send panel to its collapsed 49dp bar, with the arrow unselected
        // and the mask hidden. This matches the collapsed end position that showOrHidePicGrid
        // animates to.
        ViewGroup.LayoutParams params = mViewHolder.mSendLayout.getLayoutParams();
        params.height = DisplayUtil.dip2px(49);
        mViewHolder.mSendLayout.setLayoutParams(params);
        mViewHolder.mArrowBtn.setSelected(false);
        mViewHolder.mask.setVisibility(View.GONE);
        XLPermissionHelper.requestStoragePermission(rootView, null);
        updateViews();

    }

    private void initViewHolder() {
        mViewHolder.mBackBtn = bindViewWithClick(R.id.back);
        UIUtils.trySetRippleBg(mViewHolder.mBackBtn, R.drawable.transparent_gray_dark_circle_selector);

        mViewHolder.mCourseText = bindView(R.id.course);
        mViewHolder.mBookText = bindView(R.id.book);
        mViewHolder.mChangeBookBtn = bindViewWithClick(R.id.change);

        mViewHolder.mLessonBlank = bindViewWithClick(R.id.blank);
        mViewHolder.mLessonListView = bindView(R.id.lv_lesson);
        mViewHolder.mLessonListView.setAdapter(mLessonAdapter);
        mViewHolder.mLessonListView.setOnChildClickListener(this);
        mViewHolder.mLessonListView.setGroupIndicator(null);
        mViewHolder.mLessonListView.setEmptyView(mViewHolder.mLessonBlank);

        mViewHolder.mSendLayout = bindView(R.id.ll_send);
        mViewHolder.mSendBackGround = bindView(R.id.send_title_layout);
        mViewHolder.mArrowBtn = bindViewWithClick(R.id.ib_arrow);
        mViewHolder.mSelectText = bindView(R.id.tv_select);
        mViewHolder.mSelectText.setHint("");
        mViewHolder.mask = bindViewWithClick(R.id.mask);
        mViewHolder.mSendBtn = bindViewWithClick(R.id.ib_send);

        mViewHolder.mResourceTablePager = bindView(R.id.resource_table_pager);

        mViewHolder.mOperationView = bindViewWithClick(R.id.tv_operation);
    }

    private void initViewPager() {
        // getCount of the adapter reads mUploadType, so the upload type in effect when the pager
        // asks for its count decides whether the video tab exists.
        mViewHolder.mResourceTablePager.setAdapter(new ResourceTablePagerAdapter(), getFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are filtered using the send button's id before any other handling, so
        // that a double tap on send does not start two publishes.
        if (ViewUtil.isDoubleClick(v, R.id.ib_send)) {
            return;
        }

        // Before initViews has built the holder, every click goes to the base class.
        if (mViewHolder == null) {
            super.onClick(v);
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.blank:
                //课程为空时，重试一次
                initLesson(mBookId, mCourseName, mBookName);
                break;
            case R.id.change:
                // Request code 6 is matched in onActivityResult, which reads bookId, bookName and
                // subjectName from the result and reloads the lessons.
                XLRouteHelper.want("main/userInitSubject")
                        .requestCode(6)
                        .by(this)
                        .go();
                break;


            case R.id.ib_arrow:
                showOrHidePicGrid();
                break;

            case R.id.mask:
                mViewHolder.mask.setVisibility(View.GONE);
                showOrHidePicGrid(false);
                break;

            case R.id.ib_send:
                // Sending needs both a chosen lesson and at least one selected resource; each
                // missing item stops here with a toast.
                if (TextUtils.isEmpty(mDataHolder.unitId)) {
                    showToast("请选择课程");
                    return;
                }

                if (CommonUtil.isEmpty(mSelectResource)) {
                    showToast("发布前必须选择图片");
                    return;
                }

                // Stops silently when ResourceUtils reports a selected video over the limit given
                // by 500L.
                if (ResourceUtils.containLimitSizeVideo(mSelectResource, 500L)) {
                    return;
                }

                // Type 2 skips the class popup: after the upload confirmation it goes straight to
                // tryUploadPics. Other types first load classes, and the popup's positive button
                // (onClick with isPositive) continues from there.
                if (mUploadType == 2) {
                    ResourceSelectUtils.showUploadResAlert(getActivity(), getView(), mSelectResource,
                            getString(R.string.alert_net_work_upload), new ResourceSelectUtils.UploadConfirm() {
                                @Override
                                public void goOnUpload() {
                                    tryUploadPics();
                                }
                            });
                } else {
                    getClasses();
                }

                break;
            case R.id.tv_operation:
                // The local-directory action does nothing unless the upload type is 2. For type 1
                // the same view only shows the notice text set in updateViews.
                if (mUploadType == 2) {
                    if (isSelectedExceed(true)) {
                        break;
                    }
                    // Tab 1 is the video tab built by ResourceTablePagerAdapter. The per-type
                    // limit is checked first, then the combined limit, both through the tab's
                    // parent listener.
                    if (mViewHolder.mResourceTablePager.getCurrentItem() == 1) {
                        VideoSelectFragment currentFragment = (VideoSelectFragment) mViewHolder.mResourceTablePager.getCurrentFragment();
                        BaseResourceSelectFragment.OnFragmentInteractionListener iFragment = currentFragment.mParentListener;
                        //视频数量限制
                        if (iFragment.getSelectedVideoCount() >= iFragment.getVideoMaxCount()) {
                            ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
                            return;
                        }

                        if (iFragment.getSelectedCount() >= iFragment.getMaxCount()) {
                            ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                            return;
                        }


                        DoAction.tryPickVideo(this, REQUEST_CODE_PICK_FILE, "选择视频");
                    } else {
                        ImageSelectFragment currentFragmetn = (ImageSelectFragment) mViewHolder.mResourceTablePager.getCurrentFragment();
                        BaseResourceSelectFragment.OnFragmentInteractionListener iFragmet = currentFragmetn.mParentListener;

                        if (iFragmet.getSelectedImageCount() >= iFragmet.getImageMaxCount()) {
                            ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
                            return;
                        }

                        if (iFragmet.getSelectedCount() >= iFragmet.getMaxCount()) {
                            ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                            return;
                        }


                        DoAction.tryPickImage(this, REQUEST_CODE_PICK_FILE, "选择图片");
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Returns true and toasts the cap when the count implied by the flag (1 when adding, 0
     * otherwise) is greater than mMax.
     */
    private boolean isSelectedExceed(boolean adding) {
        if ((adding ? 1 : 0) > mMax) {
            showToast("最多选择" + mMax + "个素材");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_FILE:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The picked Uri is resolved to a file path. An empty path means the picker's
                // source could not be mapped to a file, so nothing is added.
                String absolutePath = IntentFilePicker.getPath(getContext(), data.getData());
                if (TextUtils.isEmpty(absolutePath)) {
                    ToastUtil.shortShow(getContext(), "您的手机不支持选择文件");
                    return;
                }
                File file = new File(absolutePath);
                if (!file.exists()) {
                    ToastUtil.shortShow(getContext(), "文件不存在");
                    return;
                } else {
                    // Tab 0 is the image tab, so the format check follows whichever tab is
                    // showing, not the kind of file that was picked.
                    if (mViewHolder.mResourceTablePager.getCurrentItem() == 0) {
                        if (!UploadFileHelper.checkImageValidate(absolutePath)) {
                            ToastUtil.toastBottom(getContext(), "不支持的图片格式");
                            return;
                        }
                    } else {
                        if (!UploadFileHelper.checkVideoValidate(absolutePath)) {
                            ToastUtil.toastBottom(getContext(), "不支持的视频格式");
                            return;
                        }
                    }
                }

                // The new file is inserted at index 0 of the visible tab's list, already marked
                // selected. It is typed "6" in the image tab and "4" otherwise, and is also
                // appended to the host's mSelectResource so that the send checks see it.
                BaseResourceSelectFragment currentFragmetn = (BaseResourceSelectFragment) mViewHolder.mResourceTablePager.getCurrentFragment();
                if (currentFragmetn.mResourceItemList != null) {
                    M_Resource m_resource = new M_Resource();
                    m_resource.isSelected = true;
                    m_resource.setPath(file);
                    m_resource.setFileType(currentFragmetn instanceof ImageSelectFragment ? "6" : "4");
                    currentFragmetn.mResourceItemList.add(0, m_resource);
                    currentFragmetn.mAdapter.notifyDataSetChanged();

                    mSelectResource.add(m_resource);
                }
                break;
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    String bookId = data.getStringExtra("bookId");
                    String bookName = data.getStringExtra("bookName");
                    String subjectName = data.getStringExtra("subjectName");
                    initLesson(bookId, subjectName, bookName);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition
            , int childPosition, long id) {
        // Records the tapped lesson as the publish target, then always opens the send panel and
        // redraws. Returning true marks the click as handled.
        if (parent == mViewHolder.mLessonListView) {
            mLessonAdapter.select(v, groupPosition, childPosition);
            M_Lesson lesson = mLessonAdapter.getChild(groupPosition, childPosition);
            mDataHolder.unitId = lesson.getLessonid();
            mDataHolder.unitName = lesson.getLessonname();
        }
        showOrHidePicGrid(true);
        updateViews();
        return true;
    }


    @Override
    public boolean doAction(String action, Object params) {
        return true;
    }

    @SuppressLint("DefaultLocale")
    private void updateViews() {
        if (mGetUnits == null) {
            return;
        }
        if (mLessonAdapter != null) {
            mLessonAdapter.removeAllGroups();
            mLessonAdapter.addGroupCollection(mGetUnits.getBook().getUnits());
            mLessonAdapter.notifyDataSetChanged();
        }

        if (mViewHolder == null) {
            return;
        }
        if (!TextUtils.isEmpty(mGetUnits.getBook().getSubjectname())) {
            mViewHolder.mCourseText.setText(mGetUnits.getBook().getSubjectname().substring(0, 1));
        }
        mViewHolder.mBookText.setText(mGetUnits.getBook().getBookname());

        // A chosen unitId enables the arrow and send buttons and switches the bar to the blue
        // style with the lesson name. Without it, both buttons are disabled and the bar is grey
        // and empty.
        if (!TextUtils.isEmpty(mDataHolder.unitId)) {
            mViewHolder.mArrowBtn.setEnabled(true);
            mViewHolder.mArrowBtn.setImageResource(R.drawable.ic_teach_upload_arrow);
            mViewHolder.mSelectText.setText(mDataHolder.unitName);
            mViewHolder.mSelectText.setTextColor(getResources().getColor(R.color.white));
            mViewHolder.mSendBackGround.setBackgroundColor(0xff4285f4);
            mViewHolder.mSendBtn.setEnabled(true);
        } else {
            mViewHolder.mArrowBtn.setEnabled(false);
            mViewHolder.mArrowBtn.setImageResource(R.drawable.ic_assign_arrow);
            mViewHolder.mSelectText.setText("");
            mViewHolder.mSelectText.setTextColor(getResources().getColor(R.color.color757575));
            mViewHolder.mSendBtn.setEnabled(false);
            mViewHolder.mSendBackGround.setBackgroundColor(0xfff7f7f7);
        }

        if (mUploadType == 1) {
            mViewHolder.mOperationView.setTextColor(getResources().getColor(R.color.color757575));
            mViewHolder.mOperationView.setText("板书将添加到本课程的所有课时教案");
        } else {
            mViewHolder.mOperationView.setTextColor(getResources().getColor(R.color.color4285f4));
            mViewHolder.mOperationView.setText("打开本地目录");
        }

    }

    public void setSelectList(List<M_Resource> list) {
        mSelectResource = list;
    }


    /**
     * Also resets the selection cap. For example, setUploadType(2) gives mMax 9 and
     * setUploadType(1) gives mMax 1.
     */
    public void setUploadType(int uploadType) {
        mUploadType = uploadType;
        mMax = uploadType != 1 ? 9 : 1;
    }


    public void updateResourceList(M_Resource resource) {
        // Forwards the resource to whichever tab is showing as an insert action. Nothing happens
        // when no tab fragment exists yet. The holder must already be built.
        BaseResourceSelectFragment currentFragment = (BaseResourceSelectFragment) mViewHolder.mResourceTablePager.getCurrentFragment();
        if (null == currentFragment) {
            return;
        }
        currentFragment.doAction("ACTION_INSERT_RESOURCE", resource);
    }

    /**
     * Takes the intent returned by SimpleUploadActivity, keeps its first list as the uploaded
     * resources, and publishes right away.
     */
    public void uploadResult(Intent intent) {
        mResourceList = SimpleUploadActivity.getFirstList(intent);
        tryToPublish();
    }

    private class ViewHolder {
        ImageButton mBackBtn;
        ImageButton mChangeBookBtn;
        TextView mCourseText;
        TextView mBookText;
        View mLessonBlank;
        ExpandableListView mLessonListView;

        View mSendLayout;
        View mSendBackGround;
        ImageButton mArrowBtn;
        TextView mSelectText;
        View mask;
        ImageButton mSendBtn;


        TableViewPagerView mResourceTablePager;

        TextView mOperationView;
    }

    /**
     * Supplies the resource-picking tabs. Position 0 is the image picker and position 1 the video
     * picker, each with its own add-icon and with the bottom bar hidden. Any other position falls
     * back to the base adapter.
     */
    public class ResourceTablePagerAdapter extends TablePagerAdapter {

        private final String[] title = {"图片", "微课"};

        @Override
        public int getCount() {
            return mUploadType == 2 ? 2 : 1;
        }

        @Override
        public String getTitle(int position) {
            return title[position];
        }

        @Override
        public Fragment makeFragment(int position) {
            switch (position){
                case 0:
                    ImageSelectFragment imageSelectFragment = ImageSelectFragment.newInstance();
                    imageSelectFragment.setShowRvBottomBar(false);
                    imageSelectFragment.setDefaultAddIconRes(R.mipmap.education_image_take_icon);
                    return imageSelectFragment;
                case 1:
                    VideoSelectFragment videoSelectFragment = VideoSelectFragment.newInstance(false);
                    videoSelectFragment.setShowRvBottomBar(false);
                    videoSelectFragment.setDefaultAddIconRes(R.mipmap.education_video_take_icon);
                    return videoSelectFragment;
                default:
                    return super.makeFragment(position);
            }
        }
    }

    /**
     * Toggles the panel: a selected arrow means it is currently expanded, so the call collapses
     * it, and the reverse.
     */
    private void showOrHidePicGrid() {
        showOrHidePicGrid(!mViewHolder.mArrowBtn.isSelected());
    }

    /**
     * Animates the panel's top edge from its current top to 0 (fully expanded) or to the parent
     * height minus 49dp (collapsed bar). Each frame sets the height to the parent height minus the
     * animated top. It returns before layout, when the parent height is still 0.
     */
    private void showOrHidePicGrid(final boolean doShow) {
        //控件尚未测量
        if (((View) mViewHolder.mSendLayout.getParent()).getMeasuredHeight() <= 0) {
            return;
        }
        int endPosition;
        if (doShow) {
            endPosition = 0;
        } else {
            endPosition = ((View) mViewHolder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(49);
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mViewHolder.mSendLayout.getTop(), endPosition);
        animator.setTarget(mViewHolder.mSendLayout);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int beginPosition = ((Float) valueAnimator.getAnimatedValue()).intValue();
                ViewGroup.LayoutParams layoutParams = mViewHolder.mSendLayout.getLayoutParams();
                //用父布局的高度减去视图的top得到高度
                layoutParams.height = ((View) mViewHolder.mSendLayout.getParent()).getMeasuredHeight() - beginPosition;
                mViewHolder.mSendLayout.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkQuestionViewStatus();
            }
        });
        // The duration scales with the distance, with a full collapsed-to-expanded move taking
        // 400ms. For example, with a 1000px parent and 49dp equal to 147px, the full travel is
        // 853px; a move from top 400 to 0 gives 400*400/853 = 187ms after integer division.
        int duration = Math.abs((endPosition - mViewHolder.mSendLayout.getTop())
                * 400 / (((View) mViewHolder.mSendLayout.getParent()).getMeasuredHeight() - DisplayUtil.dip2px(49)));
        animator.setDuration(duration).start();
        // This immediate call sees the height from before the animation, so the arrow keeps its
        // old state. The call in onAnimationEnd then updates it.
        checkQuestionViewStatus();
    }

    /**
     * The arrow is selected exactly when the panel's height reaches or passes its parent's
     * measured height, which means it is fully expanded.
     */
    private void checkQuestionViewStatus() {
        int gap = ((View) mViewHolder.mSendLayout.getParent()).getMeasuredHeight()
                - mViewHolder.mSendLayout.getLayoutParams().height;
        mViewHolder.mArrowBtn.setSelected(gap <= 0);
    }

    @Override
    public void onLoad(View v) {
        if (v != null) {
            ListView listView = v.findViewById(R.id.classes);
            listView.setAdapter(mMultiClassAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mMultiClassAdapter.select(view, mMultiClassAdapter.getItem(position));
                }
            });
        }
    }

    @Override
    public void onClick(View view, boolean isPositive) {
        if (!isPositive) {
            return;
        }

        if (mUploadType == 2) {
            ResourceSelectUtils.showUploadResAlert(getActivity(), getView(), mSelectResource,
                    getString(R.string.alert_net_work_upload), new ResourceSelectUtils.UploadConfirm() {
                        @Override
                        public void goOnUpload() {
                            tryUploadPics();
                        }
                    });
        } else if (mMultiClassAdapter != null && mMultiClassAdapter.getSelected().size() > 0) {
            tryUploadPics();
        } else {
            showToast("必须至少选择一个班级");
        }
    }

//=========================上传==============================================================


    private void tryUploadPics() {
        // mResourceList is emptied and the host's selection is copied, so the upload works on a
        // snapshot even if mSelectResource changes later.
        mResourceList.clear();
        List<M_Resource> mList = new ArrayList<>(mSelectResource);
        if (!CommonUtil.isEmpty(mList)) {

            if (mUploadType == 2) {
                //异步上传任务
                initDataHolder();
                initResource();
                initClass();
                IUploadTask.Builder builder = new IUploadTask.Builder();
                // The DTO is serialized to JSON when the task is built, so the queued task keeps
                // these values even though mDataHolder is reused. The task is registered under
                // IndexEducationFragment's class name. This screen then closes and routes to the
                // index page's teaching tab.
                builder
                        .firstList(mList)
                        .setTag(mDataHolder)
                        .param("PublishTaskDTO", JsonUtil.objectToJson(mDataHolder));
                builder.setIUploadCall(new Call());
                IUpload.Fetcher.getInstance().addTask(IndexEducationFragment.class.getName(), builder.build());
                getActivity().finish();
                XLRouteHelper.want("main/indexPage?tab=teachProcess").go(this);
            } else {
                // Request code 26 starts the foreground upload. The returned intent is expected to
                // come back through uploadResult.
                SimpleUploadActivity.from(getActivity())
                        .firstList(mList)
                        .requestCode(26)
                        .go();
            }
        }
    }

    private void getClasses() {
        displayLoadingDlg("加载班级");
        // The classes of every grade are flattened into one list. The popup is shown first, and
        // its adapter is filled once the list is sorted by ascending class type; a null entry
        // compares as equal to anything.
        Api.ready.getClasses("0").requestV2(this, new ReqCallBackV2<RE_GetClasses>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_GetClasses response) {
                mMClasses.clear();
                for (M_Grade grade : response.getGrades()) {
                    mMClasses.addAll(grade.getClasses());
                }
                TeachSelectLessonHelper.showClassSelect(getActivity(), rootView, R.layout.view_select_class,
                        XLTeachSelectLessonFragment.this, XLTeachSelectLessonFragment.this);
                //按班级类型升序排序
                Collections.sort(mMClasses, new Comparator<M_Class>() {
                    @Override
                    public int compare(M_Class o1, M_Class o2) {
                        if (o1 == null || o2 == null) {
                            return 0;
                        }
                        if(o1.getClassType()<o2.getClassType()) {
                            return -1;
                        } else if (o1.getClassType() > o2.getClassType()){
                            return 1;
                        }
                        return 0;
                    }
                });
                mMultiClassAdapter.clear();
                mMultiClassAdapter.addCollection(mMClasses);
                mMultiClassAdapter.notifyDataSetChanged();
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Refreshes every DTO field from the current state, including the selected classes, before
     * sending. unitId and unitName are not touched and still hold the lesson chosen in
     * onChildClick.
     */
    private void tryToPublish() {
        initDataHolder();
        initResource();
        initClass();
        publishTask(mDataHolder);
    }

    private void initClass() {
        List<M_Class> selectedClassList = mMultiClassAdapter.getSelected();
        mDataHolder.classes = selectedClassList;

    }

    private void initResource() {
        // When the list is null, the DTO keeps its previous resources.
        if (mResourceList == null) {
            return;
        }
        mDataHolder.resources = mResourceList;
    }

    private void initDataHolder() {
        // Type 2 publishes as task type "10" and any other type as "6". Only type "6" sets
        // needArchive to "1", so for example setUploadType(1) gives taskType "6" and needArchive
        // "1".
        mDataHolder.taskType = mUploadType == 2 ? "10" : "6";
        // The publish time is the current epoch milliseconds, written as a string.
        mDataHolder.publishTime = String.valueOf(System.currentTimeMillis());
        mDataHolder.workType = "1";
        mDataHolder.requireCommitTime = "";
        mDataHolder.requireCommitType = "";
        mDataHolder.content = "";
        mDataHolder.englishWords = "";
        mDataHolder.needArchive = "6".equals(mDataHolder.taskType) ? "1" : "0";
        mDataHolder.isNoRequireCommitType = "1";
        mDataHolder.audioContent = null;
    }

    private void shareToClassCircle(PublishTaskDTO publishTaskDTO) {
        // Returns without calling onPublishSuccess when goBindPhone returns true.
        if (RealNameUtils.goBindPhone(getContext())) {
            return;
        }
        Api.ready.publishPost(generatePost(publishTaskDTO), null)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.xToast(errorMessage);
                        onPublishSuccess();
                    }

                    @Override
                    public void onReqSuccess(M_SuccessPostInfo response) {
                        RxBusManager.getInstance().post(new CircleRefreshEvent());
                        onPublishSuccess();
                    }
                });
    }

    /**
     * Builds a post with no text that carries the task's resources, targeted at the circles that
     * CircleUtils derives from the selected classes.
     */
    private M_PostInfo generatePost(PublishTaskDTO dataHolder) {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent("");
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(dataHolder.resources);
        postInfo.setPostType("1");
        postInfo.setSpace(CircleUtils.getShareCircles(dataHolder.classes));
        return postInfo;
    }

    /**
     * Final step of the foreground path: dismisses the loading dialog, toasts success, posts an
     * addPost event for listeners, calls the red-envelope helper with code 16, then finishes the
     * activity.
     */
    private void onPublishSuccess() {
        dismissLoadingDlg();

        showToast("发布成功");

        RxBusManager.getInstance().post(new EducationEvent(EducationEvent.EventType.addPost));

        //红包机制
        RedEnvelopeUtils.putRedEnvelope(getActivity(), 16);


        getActivity().finish();

    }

    /**
     * Spreads the DTO fields over the API parameters. The loading dialog stays up on success,
     * because shareToClassCircle and onPublishSuccess follow.
     */
    private void publishTask(final PublishTaskDTO dataHolder) {
        displayLoadingDlg("发布中...");
        net.fenrezo.xuelets.utils.Api.ready.publishTask(
                dataHolder.unitId,
                dataHolder.taskType,
                dataHolder.taskItemIds,
                dataHolder.publishTime,
                dataHolder.workType,
                dataHolder.requireCommitTime,
                dataHolder.requireCommitType,
                dataHolder.isNoRequireCommitType,
                dataHolder.content,
                dataHolder.englishWords,
                dataHolder.panfileIds,
                dataHolder.audioContent,
                dataHolder.needArchive,
                dataHolder.classes,
                dataHolder.resources
        ).request(new ReqCallBack<RE_TaskItem>() {
            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
                showToast(TextUtils.isEmpty(errorMessage) ? "发布失败" : errorMessage);
            }

            @Override
            public void onReqSuccess(RE_TaskItem response) {
                shareToClassCircle(dataHolder);
            }
        });
    }

    /**
     * Runs after the background upload finishes. Being a static class, it holds no reference to
     * this fragment, which has already finished by then. It rebuilds the DTO from the JSON stored
     * in the task parameters and publishes with the uploaded resources.
     */
    private static class Call implements IUploadCall<RE_TaskItem> {

        @Override
        public XLCall<RE_TaskItem> setResource(HashMap<String, Object> param, List<M_Resource> resources, List<M_Resource> extraList) {
            PublishTaskDTO dataHolder = JsonUtil.jsonToObject((String) param.get("PublishTaskDTO"), PublishTaskDTO.class);
            dataHolder.resources = resources;
            return net.fenrezo.xuelets.utils.Api.ready.publishTask(
                    dataHolder.unitId,
                    dataHolder.taskType,
                    dataHolder.taskItemIds,
                    dataHolder.publishTime,
                    dataHolder.workType,
                    dataHolder.requireCommitTime,
                    dataHolder.requireCommitType,
                    dataHolder.isNoRequireCommitType,
                    dataHolder.content,
                    dataHolder.englishWords,
                    dataHolder.panfileIds,
                    dataHolder.audioContent,
                    dataHolder.needArchive,
                    dataHolder.classes,
                    resources
            );

        }
    }


}
