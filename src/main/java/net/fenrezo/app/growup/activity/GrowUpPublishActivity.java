/*
 * Runs the compose screen for a growth post made of text plus an optional action, mood, location,
 * child selection and either images or a video. GrowUpPublishHelper holds the whole draft. Picker
 * screens return through onActivityResult, the child dialog returns through onDismiss, and each
 * change then calls updateUI to redraw the labels, the publish button and the resource grid. A
 * post with no resources is sent directly by uploadData while a loading dialog shows. A post with
 * resources is queued by startUpload as a background upload task and the screen closes at once;
 * Call later adds the uploaded resources to the DTO and builds the same request.
 */
package net.fenrezo.app.growup.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.ResourceDTO;
import net.fenrezo.app.growup.util.GrowUpPublishHelper;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.SelectChildDialog;

@Route("growUp/dynamicPublish")
public class GrowUpPublishActivity extends XLBaseNotifyActivity implements DialogInterface.OnDismissListener, TextWatcher {

    /**
     * Request codes that onActivityResult matches. The first five are handed to the picker screens
     * started in onClick.
     */
    public static final int LOCATION = 1;
    public static final int IMG = 2;
    public static final int VIDEO = 3;
    public static final int MOOD = 4;
    public static final int ACTION = 5;
    private static final int OPEN_UPLOAD = 26;

    // 已添加, 含有 十字的View
    private List<ViewHolder> mViewHolders = new ArrayList<>();
    /**
     * Holds the pending direct publish request, and is non-null only while one is in flight.
     * startUpload returns early while it is set, so a second tap cannot send a duplicate post.
     * Both callbacks reset it to null.
     */
    private XLCall mCancelable;

    GrowUpPublishHelper mGrowUpPublishHelper;
    private SelectChildDialog mChangeChildDialog;
    /**
     * Set only in initParams, and only when the screen was opened from a notification.
     */
    private boolean mIsJumpMain = false;//判断是否需要跳到首页

    XLActionbarLayout mActionBarPublish;
    GridLayout mGlResourceContainer;
    EditText mGroupUpPublishText;

    TextView mTvPublishAction;
    TextView mTvPublishMood;
    TextView mTvPublishPosition;
    TextView mTvPublishChild;

    ImageView mIvPublishAlbum;
    ImageView mIvPublishVideo;
    ImageView mIvPublishKeyboard;

    /**
     * Called right after finish() on both publish paths, so the home page opens on its trace tab
     * in place of this screen.
     */
    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }

    /**
     * The dialog is built once and reused, with this activity as its dismiss listener so onDismiss
     * can copy the choice into the draft. It is rebound on every open with the current child list
     * and the ids already chosen, so reopening it shows the draft's selection.
     */
    private void showSelectDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new SelectChildDialog(this);
            mChangeChildDialog.setOnDismissListener(this);
        }
        mChangeChildDialog.bindData(LoginManager.getInstance().getChildList(), mGrowUpPublishHelper.getChildIds());
        mChangeChildDialog.updateUI();
        mChangeChildDialog.show();
    }

    private void startUpload() {
        if (mCancelable != null) {
            return;
        }

        List<M_Resource> resources = mGrowUpPublishHelper.getResources();
        // A text-only post skips the upload queue and is sent directly. The null resource list
        // tells getUpload that nothing is attached.
        if (CommonUtil.isEmpty(resources)) {
            uploadData(null);
            return;
        }

        // The text is read now, while the view still exists. Call keeps this DTO and fills in its
        // resources once the files are uploaded.
        DynamicDTO dynamicDTO = mGrowUpPublishHelper.getUpload(
                mGroupUpPublishText.getText().toString(), resources);
        dynamicDTO.setChildStringId(mGrowUpPublishHelper.getChildIdString());

        // The task is keyed by the growth fragment's class name and tagged with the DTO. Call is
        // the object that later turns the uploaded files into the publish request.
        IUpload.Fetcher.getInstance().addTask(IndexHomePageGrowFragment.class.getName(),
                new IUploadTask.Builder()
                        .setTag(dynamicDTO)
                        .firstList(resources)
                        .setIUploadCall(new Call(dynamicDTO))
                        .build());
        // The screen closes before the upload finishes, so it never sees the outcome of this path.
        finish();
        checkJumpAfterPublish();
    }

    /**
     * Makes the holder count match the resource count and never shrinks it. Holders that are not
     * needed are hidden rather than removed. For example, with 2 tiles and 5 resources, diff is 3
     * and three holders are added. If the draft later drops to 1 resource, diff is negative,
     * nothing is added, and holders 1 to 4 get updateUI(null). This works only because every grid
     * child comes from a ViewHolder.
     */
    private void updateGridView() {
        List<M_Resource> resources = mGrowUpPublishHelper.getResources();

        int diff = resources.size() - mGlResourceContainer.getChildCount();
        for (int i = 0; i < diff; i++) {
            mViewHolders.add(new ViewHolder());
        }
        for (int i = 0; i < mViewHolders.size(); i++) {
            ViewHolder viewHolder = mViewHolders.get(i);
            if (i < resources.size()) {
                viewHolder.updateUI(resources.get(i));
            } else {
                viewHolder.updateUI(null);
            }
        }
    }

    /**
     * Sends the post and waits for the reply. It gets null for a text-only post, or the uploaded
     * list when called from the OPEN_UPLOAD result.
     */
    private void uploadData(List<M_Resource> resources) {
        displayLoadingDlg(R.string.notify_sending);
        DynamicDTO dynamicDTO = mGrowUpPublishHelper.getUpload(mGroupUpPublishText.getText().toString(), resources);
        mCancelable = GrownUpApi.ready
                .addUserGrowingLog(mGrowUpPublishHelper.getChildIdString(), 101, dynamicDTO)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(GrowUpPublishActivity.this, "发布成功");
                        EventBusManager.post(new GrownRefreshEvent());
                        // Cleared before finishing so the guard in startUpload does not outlive
                        // this request.
                        mCancelable = null;
                        finish();
                        checkJumpAfterPublish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // The screen stays open with the draft intact, and the cleared guard lets
                        // the user tap publish again.
                        mCancelable = null;
                        ToastUtil.toastBottom(GrowUpPublishActivity.this, errorMsg);
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Publishing is allowed when the trimmed text is non-empty or the helper reports the draft
        // can be sent. Text of only spaces with nothing else selected leaves the button disabled.
        // updateUI uses the same expression, so the two must stay in sync.
        mActionBarPublish.getTitleRightImageView().setEnabled(!TextUtils.isEmpty(mGroupUpPublishText.getText().toString().trim()) || mGrowUpPublishHelper.isEnablePublish());
    }

    /**
     * Waits for the first pre-draw so that the popup is shown over a root view that has already
     * been laid out. The listener removes itself, so the check runs once. Returning false cancels
     * that one frame.
     */
    public void checkChild() {
        final View rootView = getRootView();
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // With no bound child a post has no target. Either popup button closes the screen,
                // because the confirm flag is ignored.
                if (LoginManager.getInstance().getChildCount() == 0) {
                    SoftKeyboardUtil.hideSoftKeyboard(GrowUpPublishActivity.this);
                    new XLAlertPopup.Builder(GrowUpPublishActivity.this, getRootView())
                            .setTitle("无法获得到孩子信息")
                            .setContent("无法获得孩子信息，请先绑定孩子后重试！")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View view, boolean confirm) {
                                    finish();
                                }
                            })
                            .build().show();
                }
                return false;
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        // updateUI and every click handler read this helper, so it has to exist before the
        // updateUI call in initViews.
        mGrowUpPublishHelper = new GrowUpPublishHelper();
        if (mIsFromNotification) {
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        }
    }

    @Override
    protected void initViews() {
        mActionBarPublish = (XLActionbarLayout) bindView(R.id.action_bar_publish);
        mGroupUpPublishText = (EditText) bindView(R.id.group_up_publish_text);
        mGlResourceContainer = (GridLayout) bindView(R.id.gl_resource_container);

        mTvPublishAction = (TextView) bindViewWithClick(R.id.tv_publish_action);
        mTvPublishMood = (TextView) bindViewWithClick(R.id.tv_publish_mood);
        mTvPublishPosition = (TextView) bindViewWithClick(R.id.tv_publish_position);
        mTvPublishChild = (TextView) bindViewWithClick(R.id.tv_publish_child);

        mIvPublishAlbum = (ImageView) bindViewWithClick(R.id.iv_publish_album);
        mIvPublishVideo = (ImageView) bindViewWithClick(R.id.iv_publish_video);
        mIvPublishKeyboard = (ImageView) bindViewWithClick(R.id.iv_publish_keyboard);

        // Three columns, matching the image tile width of one third of the usable width.
        mGlResourceContainer.setColumnCount(3);

        mGroupUpPublishText.addTextChangedListener(this);

        UIUtils.trySetRippleBg(mIvPublishAlbum, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mIvPublishVideo, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mIvPublishKeyboard, R.drawable.selector_transparent_gray);

        updateUI();
        // Runs after updateUI, so the popup check is scheduled only once the views hold the draft.
        checkChild();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result gives null data. Apart from OPEN_UPLOAD, which also
        // requires RESULT_OK, the cases test only that data is present and not the result code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case ACTION:
                // Action and mood both arrive under the "PARAM_MOOD_SELECT" extra key.
                mGrowUpPublishHelper.selectAction((BehaviorModel.InterestsBean) data.getSerializableExtra("PARAM_MOOD_SELECT"));
                updateUI();
                break;
            case MOOD:
                mGrowUpPublishHelper.selectMood((BehaviorModel.InterestsBean) data.getSerializableExtra("PARAM_MOOD_SELECT"));
                updateUI();
                break;
            case LOCATION:
                String realAddress = data.getStringExtra("name");
                mGrowUpPublishHelper.selectLocation(realAddress);
                updateUI();
                break;
            case IMG:
                // The boolean marks the picks as images (true) or video (false). isImg later reads
                // the helper's state to choose the tile size.
                mGrowUpPublishHelper.selectResource(ResourceSelectUtils.processResourceSelect(data), true);
                updateUI();
                break;
            case VIDEO:
                mGrowUpPublishHelper.selectResource(ResourceSelectUtils.processResourceSelect(data), false);
                updateUI();
                break;
            case OPEN_UPLOAD:
                if (resultCode == RESULT_OK) {
                    List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
                    // An upload that returned no resources is reported as a failed send and no
                    // request is made.
                    if (CommonUtil.isEmpty(resources)) {
                        ToastUtil.xToast(R.string.alert_send_fail);
                        return;
                    }
                    uploadData(resources);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvPublishAction) {
            BehaviorActivity.start(this, ACTION, mGrowUpPublishHelper.getAction());
        } else if (v == mTvPublishMood) {
            MoodRecordActivity.start(this, MOOD, mGrowUpPublishHelper.getMood());
        } else if (v == mTvPublishPosition) {
            LocationActivity.start(this, mGrowUpPublishHelper.getRealPosition(), LOCATION);
        } else if (v == mIvPublishAlbum) {
            // Images are capped at 9 and video at 1. The current picks of each type are passed in
            // so the selector starts from them.
            ResourceSelectHelper.showImageSelect(this, rootView, IMG, 9, mGrowUpPublishHelper.getResourcesByType("6"));
        } else if (v == mIvPublishVideo) {
            ResourceSelectHelper.showVideoSelect(this, rootView, VIDEO, 1, mGrowUpPublishHelper.getResourcesByType("4"));
        } else if (v == mTvPublishChild) {
            showSelectDialog();
        } else if (v == mIvPublishKeyboard) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (v.getId() == R.id.title_right_image) {
            startUpload();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_grow_up_publish);

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including back or an outside tap, so the dialog's current
        // selection is always copied into the draft.
        mGrowUpPublishHelper.selectChildren(mChangeChildDialog.getSelectedChildren());
        updateUI();
    }

    /**
     * Redraws the screen from the helper's draft state. Each label is marked selected when its
     * value is present, which lets the styling show which fields are filled.
     */
    public void updateUI() {
        mTvPublishAction.setText(mGrowUpPublishHelper.getActionName());
        mTvPublishAction.setSelected(!mGrowUpPublishHelper.isActionEmpty());

        mTvPublishMood.setText(mGrowUpPublishHelper.getMoodName());
        mTvPublishMood.setSelected(!mGrowUpPublishHelper.isMoodEmpty());

        mTvPublishPosition.setText(mGrowUpPublishHelper.getPosition());
        mTvPublishPosition.setSelected(!mGrowUpPublishHelper.isPositionEmpty());

        mTvPublishChild.setText(mGrowUpPublishHelper.getChild());
        mTvPublishChild.setSelected(!mGrowUpPublishHelper.isChildEmpty());

        mActionBarPublish.getTitleRightImageView().setEnabled(!TextUtils.isEmpty(mGroupUpPublishText.getText().toString().trim()) || mGrowUpPublishHelper.isEnablePublish());

        // The child selector shows only when there are at least two children to choose between.
        if (LoginManager.getInstance().getChildCount() < 2) {
            mTvPublishChild.setVisibility(View.GONE);
        } else {
            mTvPublishChild.setVisibility(View.VISIBLE);
        }

        if (CommonUtil.isEmpty(mGrowUpPublishHelper.getResources())) {
            // INVISIBLE keeps the grid's space in the layout. updateGridView is skipped here, so
            // old tiles stay attached but cannot be seen.
            mGlResourceContainer.setVisibility(View.INVISIBLE);
        } else {
            mGlResourceContainer.setVisibility(View.VISIBLE);
            updateGridView();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * One tile in the resource grid, holding the resource it shows so its close button knows what
     * to remove. mResource is null while the tile is hidden.
     */
    class ViewHolder implements View.OnClickListener {

        public ImageView mIvClose;
        public ImageView mImg;
        public View mView;
        M_Resource mResource;

        public ViewHolder() {
            // Inflating with a parent attaches the tile and returns the parent, not the tile. That
            // is why the new tile is read back as the grid's last child.
            View.inflate(GrowUpPublishActivity.this, R.layout.item_publish_img, mGlResourceContainer);

            mView = mGlResourceContainer.getChildAt(mGlResourceContainer.getChildCount() - 1);
            mImg = (ImageView) mView.findViewById(R.id.tv_publish_img);
            mIvClose = (ImageView) mView.findViewById(R.id.iv_publish_img_close);
            mIvClose.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The holder stays in place; the full refresh hides it or rebinds it to whichever
            // resource now sits at its index.
            mGrowUpPublishHelper.removeResource(mResource);
            GrowUpPublishActivity.this.updateUI();
        }

        /**
         * Tile size comes from the screen width minus a 35dp margin. It is split three ways for
         * images and two ways for video, using integer division. For example, on a 1080 px screen
         * where 35dp is 105 px, the usable width is 975, so an image tile is 325 px square and a
         * video tile is 487 px square. isImg applies to the whole draft, so every tile uses the
         * same mode.
         */
        public void updateUI(M_Resource resource) {
            this.mResource = resource;
            if (resource == null) {
                mView.setVisibility(View.GONE);
            } else {
                GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) mView.getLayoutParams();
                if (mGrowUpPublishHelper.isImg()) {
                    ImageManager.bindImage(mImg, resource.getPath());
                    layoutParams.width = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35.0F)) / 3;
                    layoutParams.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35.0F)) / 3;
                } else {
                    ImageManager.bindImage(mImg, resource.getPath(), ImageManager.getCommonProvider().getVideoOption());
                    layoutParams.width = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35.0F)) / 2;
                    layoutParams.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35.0F)) / 2;
                }
                mView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity and can run after the screen has finished.
     * Its only state is the DTO built in startUpload.
     */
    public static class Call implements IUploadCall<RE_Result> {
        private DynamicDTO dynamicDTO;

        public Call(DynamicDTO dynamicDTO) {
            this.dynamicDTO = dynamicDTO;
        }

        /**
         * Images go first and videos after, and each is wrapped as a ResourceDTO. Any resources
         * already on the DTO are replaced. When both lists are empty an empty list is set, not
         * null.
         */
        private void addResource(List<M_Resource> imgResources, List<M_Resource> videoResources, DynamicDTO publishDTO) {
            List<M_Resource> resources = new ArrayList<>();
            if (!CommonUtil.isEmpty(imgResources)) {
                resources.addAll(imgResources);
            }
            if (!CommonUtil.isEmpty(videoResources)) {
                resources.addAll(videoResources);
            }

            List<ResourceDTO> resourceDTO = new ArrayList<>();
            if (!CommonUtil.isEmpty(resources)) {
                for (M_Resource resource : resources) {
                    resourceDTO.add(new ResourceDTO(resource));
                }
            }
            publishDTO.setResources(resourceDTO);
        }

        @Override
        public XLCall<RE_Result> setResource(HashMap<String, Object> params, List<M_Resource> imgResources, List<M_Resource> videoResources) {
            addResource(imgResources, videoResources, dynamicDTO);
            return GrownUpApi.ready.addUserGrowingLog(dynamicDTO.getChildStringId(), 101, dynamicDTO);
        }
    }

}
