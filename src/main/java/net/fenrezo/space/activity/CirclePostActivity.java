/*
 * Runs the screen for writing a space post: typed text plus either pictures with an optional voice
 * recording, one video, or files, all sent to a chosen share range. initParams picks the starting
 * circle, space and flags from the intent or notification. initViews binds the widgets and starts
 * in picture mode. Picker and recorder results come back through onActivityResult into
 * publishResources, and every edit ends in changeState, which gates the send button and the mode
 * buttons. Sending either publishes a text-only post at once or hands attachments to an upload
 * queue whose static Call publishes the post once uploading finishes.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import route.compiler.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.ResourceSelectAdapter;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.ShareRangePopWindow;

@Route("space/publishCircle")
public class CirclePostActivity extends XLBaseNotifyActivity implements ShareRangePopWindow.OnSelectListen {

    public static final String PRE_SPACE_GLOBAL = "pre_space_global";
    public static final String POST_FILE = "post_file";

    private ImageView ivCirclePostImage;
    private ImageView ivCirclePostVideo;
    private ImageView ivCirclePostVote;
    private ImageView ivCirclePostActivity;
    private ImageView ivCirclePostFile;
    private RelativeLayout layoutSelectVideo;
    private RelativeLayout layoutVideoPreview;
    private ImageView ivVideoPreview;
    private ImageView ivCirclePostRecord;
    private LinearLayout layoutCirclePostVoice;
    private ImageView ivRecordDelete;
    private TapePlayView tapePlayView;
    private EditText etCirclePostText;
    private TextView tvShareRange;
    private RecyclerView rvCirclePostImage;
    private RecyclerView rvCircleAddFile;
    private TextView postButton;
    /**
     * Shown by upload when no share range is selected; initCurrentCircle replaces it when a
     * parent's current child has no class.
     */
    private String mNoRangeToast = "没有加入任何圈子";

    /**
     * Attachments chosen for the current mode; its emptiness decides whether the mode buttons may
     * be switched and whether sending goes straight to the server or through the upload queue.
     */
    private ArrayList<M_Resource> publishResources;
    /**
     * Backing list handed to both selection adapters and later set as the resources of the post
     * built by generatePost.
     */
    private List<M_Resource> postResources;

    private String mSpaceId;
    private String mSpaceName;
    /**
     * Selected share targets keyed by class id; an empty map blocks sending unless a fixed space
     * id is present.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private M_CircleInfo mCurrentCircle;
    /**
     * Set only from a notification whose type asks for a file post; makes initViews open file mode
     * right away.
     */
    private boolean mToPostFile = false;
    private String mMark;

    private MediaSelectAdapter adapter;
    private ResourceSelectAdapter mAdapterSelector;
    private String mSchoolID;

    /**
     * Post type sent with the post, kept in step with mResourceType: "6" gives "1", "4" gives "2",
     * "0" gives "7".
     */
    private String mPostType;
    /**
     * Current mode as set by toPostImage ("6"), toPostVideo ("4") or toPostFile ("0"); it picks
     * which views are shown and which rules canPost and changeState apply.
     */
    private String mResourceType;

    /**
     * Recording returned by the recorder, with its duration in mTapeTime; null means there is no
     * recording.
     */
    private File mTapeFile;
    private long mTapeTime;

    /**
     * Non-null while a direct publish request is in flight, so upload ignores further send taps
     * until the callback clears it.
     */
    private XLCall mCancelable;

    /**
     * Passed to CircleUtils after a successful post; students always get false here.
     */
    private boolean mIsJumpMainPage;
    private boolean mIsJumpMainPostNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * Send is allowed only with a share range (a selection or a fixed space id). In picture mode
     * any of pictures, non-blank text or a recording is enough; for example, text "  hi " with
     * nothing else gives true. In video and file modes at least one attachment is needed, and text
     * alone gives false.
     */
    private boolean canPost() {

        if (mSelectedMap.size() == 0 && TextUtils.isEmpty(mSpaceId)) {
            return false;
        }

        if ("6".equals(mResourceType)) {
            return publishResources.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText().toString().trim()) || mTapeFile != null;
        } else {
            return publishResources.size() != 0;
        }
    }

    // 是否允许切换tab
    private boolean canSwitchToOther() {
        // Mode buttons may change only while nothing is attached; in video mode only
        // publishResources counts, while other modes also count a recording.
        if ("4".equals(mResourceType)) {
            return publishResources.isEmpty();
        } else if ("6".equals(mResourceType)) {
            return publishResources.isEmpty() && mTapeFile == null;
        } else {
            return publishResources.isEmpty() && mTapeFile == null;
        }
    }

    /**
     * Runs after every change to text, attachments, recording, range or mode, so the send button
     * and mode icons always match the current state.
     */
    private void changeState() {
        postButton.setEnabled(canPost());

        // With nothing attached, the vote and activity buttons and every mode button are enabled,
        // and the two modes that are not active get their normal icons.
        if (canSwitchToOther()) {
            ivCirclePostVote.setEnabled(true);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_normal);
            ivCirclePostActivity.setEnabled(true);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_normal);
            ivCirclePostImage.setEnabled(true);
            ivCirclePostVideo.setEnabled(true);
            ivCirclePostFile.setEnabled(true);
            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            }
        } else {
            // With attachments present, vote and activity are disabled, and so are the two modes
            // other than the current one; the current mode's button stays usable.
            ivCirclePostVote.setEnabled(false);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_disable);
            ivCirclePostActivity.setEnabled(false);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_disable);

            if ("4".equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);
            } else if ("6".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);
            } else if ("0".equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            }

        }
    }

    // 兴趣空间中仅空间管理者可以发布活动
    private void checkPostActivityEnabled() {
        // The activity button is checked only for interest spaces; for other spaces its visibility
        // is left as initViews set it.
        if (!SpaceUtils.isInterestSpace(mSpaceId)) {
            return;
        }

        // Space data cached under a per-space key is used directly, which avoids a network call
        // when it is a Re_Space.WrapperBean.
        Object space = XLGlobalManager.getInstance().getTempVariable(SpaceUtils.getSpaceDataGlobalKey(mSpaceId));
        if (space instanceof Re_Space.WrapperBean) {
            updatePostActViewBySpaceManager((Re_Space.WrapperBean) space);
            return;
        }

        // Hidden until the server confirms a manager; if the request fails it stays hidden.
        ivCirclePostActivity.setVisibility(View.GONE);

        displayLoadingDlg();

        // Parents send the id from getIdByRole as the student id; other roles send null.
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }

        Api.ready.getSpace(null, mSpaceId, LoginManager.getInstance().getUserId(), studentId, null)
                .requestV2(this, new ReqCallBackV2<Re_Space>() {
                    @Override
                    public void onReqSuccess(Re_Space result) {
                        dismissLoadingDlg();
                        Re_Space.WrapperBean wrapper = result.getWrapper();
                        updatePostActViewBySpaceManager(wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                    }
                });
    }

    /**
     * Shows the activity button only when SpaceUtils reports the current user as a manager of this
     * space.
     */
    private void updatePostActViewBySpaceManager(Re_Space.WrapperBean bean) {
        boolean spaceManger = SpaceUtils.isSpaceManger(bean);
        if (!spaceManger) {
            ivCirclePostActivity.setVisibility(View.GONE);
        } else {
            ivCirclePostActivity.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is hidden first. Only non-empty text triggers the discard prompt, and only a
     * confirmed choice finishes; with no text the screen closes straight away.
     */
    private void exit() {

        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (!TextUtils.isEmpty(etCirclePostText.getText())) {
            new XLAlertPopup.Builder(this, etCirclePostText)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every view bound with bindViewWithClick, so it dispatches on the
        // view id.
        int i = v.getId();
        if (i == R.id.tv_share_range) {
            // The range picker opens only when no fixed space id was given; with a space id the
            // label shows that space name.
            if (TextUtils.isEmpty(mSpaceId)) {
                showShareRangeDropDown();
            }
        } else if (i == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (i == R.id.iv_record_delete) {
            deleteRecord();
        } else if (i == R.id.iv_delete_video) {
            deleteVideo();
        } else if (i == R.id.layout_select_video) {
            selectVideo();
        } else if (i == R.id.iv_video_preview) {
            previewVideo();
        } else if (i == R.id.title_right_text) {
            //提示绑定事件，取消不能发布，发布切换到手机绑定
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            // Stops the send when the attachment list holds a video that fails the size check.
            if (ResourceUtils.containLimitSizeVideo(publishResources)) {
                return;
            }
            // The text, gathered by EditTextUtil, goes through the sensitive-word check, and
            // upload runs only from the callback's post().
            CircleUtils.sensitiveWordFilter(this
                    , EditTextUtil.appendEditText(etCirclePostText)
                    , new CircleUtils.SensitiveWordCallback() {
                        @Override
                        public void post() {
                            upload();
                        }
                    });
        } else if (i == R.id.title_left_image) {
            exit();
        } else if (i == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (i == R.id.iv_circle_post_video) {
            toPostVideo();
        } else if (i == R.id.iv_circle_post_vote) {
            toPostVote();
        } else if (i == R.id.iv_circle_post_activity) {
            toPostActivity();
        } else if (i == R.id.iv_circle_post_file) {
            toPostFile();
        }
    }

    /**
     * Clears the recording, refreshes its views and button states, then stops and releases any
     * audio being played.
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0;
        updateRecordView();
        XLAudioController.getInstance().stopAndRelease();
    }

    /**
     * Toggles between the record button and the player with its delete icon; the player is bound
     * only when a file exists, so mTapeFile is never dereferenced while null.
     */
    private void updateRecordView() {
        if (mTapeFile == null) {
            ivCirclePostRecord.setVisibility(View.VISIBLE);
            tapePlayView.setVisibility(View.GONE);
            ivRecordDelete.setVisibility(View.GONE);
        } else {
            ivCirclePostRecord.setVisibility(View.GONE);
            tapePlayView.setVisibility(View.VISIBLE);
            ivRecordDelete.setVisibility(View.VISIBLE);

            tapePlayView.bindData(mTapeTime, mTapeFile.getPath());
        }

        changeState();
    }

    /**
     * A video post holds one item, so clearing the whole list removes the video; the preview
     * bitmap is dropped and its layout hidden.
     */
    void deleteVideo() {
        publishResources.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    /**
     * Plays the first attachment, which in video mode is the single selected video; nothing
     * happens when the list is empty.
     */
    void previewVideo() {
        if (publishResources != null && publishResources.size() > 0) {
            XLVideoActivity.configPlayer(this).play(publishResources.get(0).getPath());
        }
    }

    /**
     * Uses request code 23, which onActivityResult handles as the recording result.
     */
    void takeRecord() {
        RecordAudioActivity.show(this, 23, false, 120L);
    }

    /**
     * A server flag of 1 turns video off with a toast. Otherwise the picker opens under request
     * code 24 asking for one item, and not at all while something is already attached, so at most
     * one video is chosen.
     */
    void selectVideo() {
        // 服务器配置为暂时关闭，直接弹Toast提示
        if (XLInfoSyncManager.getInstance().getExtraSchoolLimit() == 1) {
            ToastUtil.xToastGreen("视频功能暂时关闭");
            return;
        }

        if (publishResources.size() != 0) {
            return;
        }

        ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
    }

    /**
     * Refreshes the range label from mSelectedMap and re-evaluates the send button, which depends
     * on a non-empty selection.
     */
    void showRangeText() {
        CircleUtils.setShareRange(mSelectedMap, tvShareRange);
        changeState();
    }

    @Override
    protected void initParams() {
        super.initParams();
        publishResources = new ArrayList<>();
        postResources = new ArrayList<>();
        // Read before initCurrentCircle, which copies the school id into the default circle.
        mSchoolID = LoginManager.getInstance().getSchoolId();
        // Picture mode is the starting mode; initViews shows its views from this value.
        mResourceType = "6";
        // A non-null serialized circle in the intent is used as is; a missing or null extra builds
        // a default from the login role.
        if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")) {
            if (getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE") != null) {
                mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
            } else {
                initCurrentCircle();
            }
        } else {
            initCurrentCircle();
        }
        mSelectedMap = new HashMap<>();
        M_Class mc = new M_Class();

        // Ranges 2 and 3 use the range number itself as the class id, so range 2 gives "2"; other
        // ranges take the first circle id when there is one.
        if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
            mc.setClassid(String.format("%s", mCurrentCircle.getRange()));
        } else if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            mc.setClassid(mCurrentCircle.getCircleIds().get(0));
        }

        // From a notification, values come from notification params, and the flags are true only
        // when CommonUtil.isOne accepts the text; otherwise they come from intent extras, which
        // default to false.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam("PARAM_TYPE_SPACE_ID");
            mSpaceName = getNotifyParam("PARAM_TYPE_SPACE_NAME");
            mToPostFile = TextUtils.equals(getNotifyParam("PARAM_TYPE"), "POST_FILE");
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
            mIsJumpMainPostNew = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_POST_NEW"));
        } else {
            mSpaceId = getIntent().getStringExtra("space_id");
            mSpaceName = getIntent().getStringExtra("space_name");
            mMark = getIntent().getStringExtra("type_mark");
            mIsJumpMainPage = getIntent().getBooleanExtra("IS_MAIN_PAGE", false);
            mIsJumpMainPostNew = getIntent().getBooleanExtra("IS_JUMP_MAIN_POST_NEW", false);
        }

        // Students never jump to the main page after posting, whatever the caller passed.
        if (LoginManager.getInstance().isStudent()) {
            mIsJumpMainPage = false;
        }
        // Normalised to "" so the delegate tag and the vote/activity extras never see null.
        if (mMark == null) {
            mMark = "";
        }
    }

    /**
     * Teachers and students get range 2 on the school, with the school id as the only circle id.
     * Parents get range 1 on the current child's class.
     */
    private void initCurrentCircle() {
        mCurrentCircle = new M_CircleInfo();

        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);
            List<String> ids = new ArrayList<>();
            ids.add(mSchoolID);
            mCurrentCircle.setCircleIds(ids);
            mCurrentCircle.circleName = "";
        } else {
            M_Child curChild = LoginManager.getInstance().getCurChild();
            // With no current child this returns early, leaving a blank M_CircleInfo with none of
            // the range, school or circle fields set.
            if (curChild == null) {
                return;
            }

            mCurrentCircle.setRange(1);
            mCurrentCircle.setSchoolId(mSchoolID);
            if (!TextUtils.isEmpty(curChild.getClassId())) {

                List<String> ids = new ArrayList<>(1);
                ids.add(curChild.getClassId());
                mCurrentCircle.setCircleIds(ids);
                mCurrentCircle.circleName = curChild.getClassName();
            } else {
                // The child has no class, so no circle ids are set and this message is reused
                // later by upload when the range is empty.
                mNoRangeToast = "您当前孩子无班级";
                ToastUtil.toastBottom(this, "您当前孩子无班级");
            }
        }
    }

    @Override
    protected void initViews() {
        ivCirclePostFile = bindViewWithClick(R.id.iv_circle_post_file);

        etCirclePostText = bindViewWithClick(R.id.et_circle_post_text);
        tvShareRange = bindViewWithClick(R.id.tv_share_range);

        // Without a fixed space the label gets a down arrow to show it opens a picker.
        // setCompoundDrawables draws nothing unless bounds are set, hence the setBounds call.
        if (TextUtils.isEmpty(mSpaceId)) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_circle_share_range_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvShareRange.setCompoundDrawables(null, null, drawable, null);
        } else {
            tvShareRange.setText(CircleUtils.getSpaceName(mSpaceId, mSpaceName));
        }

        rvCirclePostImage = bindView(R.id.rv_circle_post_image);
        rvCircleAddFile = bindView(R.id.rv_add_file);
        postButton = bindView(R.id.title_right_text);
        tapePlayView = bindView(R.id.ll_record_time);
        ivRecordDelete = bindViewWithClick(R.id.iv_record_delete);
        bindViewWithClick(R.id.iv_delete_video);
        ivCirclePostRecord = bindViewWithClick(R.id.iv_circle_post_record);
        ivVideoPreview = bindViewWithClick(R.id.iv_video_preview);
        layoutSelectVideo = bindViewWithClick(R.id.layout_select_video);
        layoutVideoPreview = bindViewWithClick(R.id.layout_video_preview);
        layoutCirclePostVoice = bindViewWithClick(R.id.ll_circle_post_voice);
        ivCirclePostImage = bindViewWithClick(R.id.iv_circle_post_image);
        ivCirclePostVideo = bindViewWithClick(R.id.iv_circle_post_video);
        ivCirclePostVote = bindViewWithClick(R.id.iv_circle_post_vote);
        ivCirclePostActivity = bindViewWithClick(R.id.iv_circle_post_activity);

        // Makes the video picker square at 28% of the screen width; on a 1080-pixel screen that is
        // 1080 × 0.28 = 302.4, truncated to 302.
        layoutSelectVideo.getLayoutParams().width = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        layoutSelectVideo.getLayoutParams().height = (int) (DisplayUtil.getScreenWidth() * 0.28f);


        CircleUtils.circlePostActionBarStyle(postButton, this);

        // Students and parents never see the activity or file buttons; for other roles
        // checkPostActivityEnabled decides the activity button.
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            ivCirclePostActivity.setVisibility(View.GONE);
            ivCirclePostFile.setVisibility(View.GONE);
        } else {
            //检查发帖动态是否展示
            checkPostActivityEnabled();
        }

        // Disabled at first; changeState enables it once canPost holds.
        postButton.setEnabled(false);
        // Both adapters share postResources; the picture grid uses the media adapter and the file
        // grid uses the selector adapter.
        mAdapterSelector = new ResourceSelectAdapter(this, postResources, true);
        adapter = new MediaSelectAdapter(this, postResources, true);
        // Removes the same index from publishResources, which assumes the adapter positions line
        // up with that list's order.
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {

            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });
        mAdapterSelector.setResourceSelectListener(new ResourceSelectAdapter.ResourceSelectListener() {

            @Override
            public void onDeleteCheck(int position) {
                publishResources.remove(position);
                changeState();
            }
        });
        // Both attachment grids lay items out three per row.
        rvCirclePostImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvCircleAddFile.setLayoutManager(new GridLayoutManager(this, 3));

        rvCirclePostImage.setAdapter(adapter);
        rvCircleAddFile.setAdapter(mAdapterSelector);
        // Sets the visible views and post type for the starting mode; the toPost methods do the
        // same when the mode changes later.
        if ("4".equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            mPostType = "2";
        } else if ("6".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            mPostType = "1";
        } else if ("0".equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            mPostType = "7";
        }
        // Every keystroke re-runs changeState, because in picture mode text alone can make the
        // post sendable.
        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Seeds the selection with the space chosen by CircleUtils; this needs mSelectedMap, which
        // initParams creates.
        M_Class selectSpace = CircleUtils.getSelectSpace(mSpaceId, mSpaceName, tvShareRange);
        mSelectedMap.put(selectSpace.getClassid(), selectSpace);

        // Runs after all views are bound, because toPostFile changes their visibility.
        if (mToPostFile) {
            toPostFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 23 and 24 are the recorder and video picker started here; for 1, 5 and 18 only
        // RESULT_OK is handled.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Replaces the whole range selection with the map returned by the caller.
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    processRes(data, null);
                    changeState();
                }
                break;
            case 18:
                if (resultCode == RESULT_OK) {
                    processRes(data, "6");
                    changeState();
                }
                break;
            // Only a positive result code is accepted, and then only a file that exists and is
            // non-empty, so an empty recording is dropped.
            case 23:
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File tapeFile = new File(path);
                    if (tapeFile.exists() && tapeFile.length() > 0) {
                        mTapeFile = tapeFile;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
            // Selected videos are added rather than replacing the list, and the preview shows the
            // first item when the list is non-empty.
            case 24:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> array = ResourceSelectUtils.processResourceSelect(data, "4");
                    if (!CommonUtil.isEmpty(array)) {
                        publishResources.addAll(array);
                    }

                    if (publishResources.size() > 0) {
                        ImageManager.loadBigVideoFit(this, ivVideoPreview, ResourceSelectUtils.getAvailablePath(publishResources.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the picker was cancelled, so the button states are refreshed in
                // either case.
                changeState();
                break;
            default:
        }
    }

    /**
     * Parses with the given type, or with the untyped parser when type is empty, then replaces
     * publishResources. Type "6" fills the picture adapter and anything else fills the file
     * adapter. A null list leaves everything unchanged except the button refresh.
     */
    private void processRes(Intent data, String type) {
        ArrayList<M_Resource> list;

        if (!TextUtils.isEmpty(type)) {
            list = ResourceSelectUtils.processResourceSelect(data, type);
        } else {
            list = ResourceSelectUtils.processResourceSelect(data);
        }
        if (list != null) {
            publishResources.clear();
            publishResources.addAll(list);
            if ("6".equals(type)) {
                adapter.clear();
                for (M_Resource m_resource : list) {
                    adapter.add(m_resource);
                }
            } else {
                mAdapterSelector.clear();
                for (M_Resource m_resource : list) {
                    mAdapterSelector.add(m_resource);
                }
            }
            // Both adapters are notified because both read the shared postResources.
            adapter.notifyDataSetChanged();
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Queued upload callback. Being static, it keeps no reference to the activity, which has
     * already finished when it runs; everything it needs comes from paramMap.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {

        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap paramMap, List firstList, List secondList) {
            // Rebuilds the post from the JSON stored under "postFileBean" and merges the uploaded
            // first and second lists by resource type into one resource list.
            String studentId = (String) paramMap.get("studentId");
            CirclePostFileBean postBean = JsonUtil.jsonToObject((String) paramMap.get("postFileBean"), CirclePostFileBean.class);
            List<M_Resource> list = SpaceResourceHelper.getResources(postBean.resourceType, firstList, secondList);
            M_PostInfo postInfo = postBean.postInfo;

            // A bean with no postInfo falls back to mPublishPost; whichever is used gets the
            // merged resources before publishing.
            if (postInfo == null) {
                postBean.mPublishPost.setResources(list);
                return Api.ready.publishPost(postBean.mPublishPost, studentId);
            }

            postBean.postInfo.setResources(list);
            return Api.ready.publishPost(postBean.postInfo, studentId);
        }
    }

    /**
     * A direct publish already in flight makes repeat taps do nothing; an empty range stops with a
     * toast.
     */
    void upload() {
        if (mCancelable != null) {
            return;
        }
        if (mSelectedMap.isEmpty()) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }

        // With no attachments and no recording the post is sent directly; otherwise it goes
        // through the upload queue.
        if (publishResources.isEmpty() && mTapeFile == null) {
            publishPostInfo();
        } else {
            // The recording goes in its own second list, apart from the pictures, videos or files
            // in the first list.
            ArrayList<M_Resource> secondResource = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource record = new M_Resource();
                record.setPath(mTapeFile);
                record.setFileName(mTapeFile.getName());
                record.setFileType("5");
                record.setFileClass("1");
                // Locale.US keeps the duration in ASCII digits on any device language; for
                // example, 15000 becomes "15000".
                record.setTotalTime(String.format(Locale.US, "%d", mTapeTime));

                secondResource.add(record);
            }

            String studentId = null;
            if (LoginManager.getInstance().isParent()) {
                studentId = LoginManager.getInstance().getIdByRole();
            }
            // The bean carries both lists, the post built now and the mode, and is serialized so
            // Call can rebuild it without this activity.
            CirclePostFileBean bean = new CirclePostFileBean(publishResources, secondResource, generatePost(), mResourceType);

            IUploadTask.Builder builder = new IUploadTask.Builder();
            builder.firstList(publishResources)
                    .secondList(secondResource)
                    .setTag(bean)
                    .param("studentId", studentId)
                    .param("postFileBean", JsonUtil.objectToJson(bean))
                    .setIUploadCall(new Call());


            // The task is queued under a tag from the space id, the jump flag and the mark. The
            // screen then finishes at once without waiting for the upload and leaves any page jump
            // to CircleUtils.
            String delegateTag = CircleUtils.circlePostGetDelegateTag(mSpaceId, mIsJumpMainPage, mMark);
            IUpload.Fetcher.getInstance().addTask(delegateTag, builder.build());
            finish();
            CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, this);
        }
    }

    /**
     * Direct publish with a loading dialog. On success it returns the new post under
     * ARG_NEW_CIRCLE_POST with RESULT_OK, posts an UpdateCountEvent and finishes. On failure it
     * shows the server message, or a default when that message is empty.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        M_PostInfo post = generatePost();

        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        // Keeping the returned call in mCancelable is what makes upload ignore repeat taps; both
        // callbacks set it back to null.
        mCancelable = Api.ready.publishPost(post, studentId)
                .request(new ReqCallBack<M_SuccessPostInfo>() {
                    @Override
                    public void onReqSuccess(M_SuccessPostInfo result) {
                        M_PostInfoList p_new = result.getPostDetail();
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("空间发布成功");
                        RedEnvelopeUtils.putRedEnvelope(CirclePostActivity.this, 17);
                        Intent intent = new Intent();
                        intent.putExtra("ARG_NEW_CIRCLE_POST", p_new);
                        setResult(RESULT_OK, intent);
                        mCancelable = null;
                        RxBusManager.getInstance().post(new UpdateCountEvent());
                        finish();
                        CircleUtils.checkJumpAfterPublish(mIsJumpMainPage, mIsJumpMainPostNew, CirclePostActivity.this);
                    }


                    @Override
                    public void onReqFailed(String errorMsg) {
                        mCancelable = null;
                        String toastMsg = TextUtils.isEmpty(errorMsg) ? "空间发布失败" : errorMsg;
                        showOpenApiErrorToast(toastMsg);
                        dismissLoadingDlg();
                    }
                });
    }


    /**
     * Builds the post from the trimmed text, the current post type, the shared postResources and
     * the share targets. Evaluation is set to "1" and the vote end time is left empty.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(postResources);
        postInfo.setPostType(mPostType);
        postInfo.setSpace(CircleUtils.getShareCircles(mSpaceId, mSpaceName, mSelectedMap));
        return postInfo;
    }

    /**
     * From a notification it opens the vote screen directly with the same extras. Otherwise it
     * returns result code 2001 with the space extras to the caller. Either way this screen
     * finishes. The circle is passed only when it has a name, and the range selection only when
     * there is no fixed space.
     */
    void toPostVote() {
        if (mIsFromNotification) {
            Intent intent1 = new Intent(CirclePostActivity.this, CirclePostVoteActivity.class);
            if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                intent1.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
            }
            intent1.putExtra("space_name", mSpaceName);
            intent1.putExtra("space_id", mSpaceId);
            intent1.putExtra("type_mark", mMark);
            intent1.putExtra("IS_MAIN_PAGE", mIsJumpMainPage);
            intent1.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId)) {
                intent1.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            }
            startActivity(intent1);
        } else {
            Intent intent = new Intent();
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId)) {
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            }
            setResult(2001, intent);
        }
        finish();
    }


    /**
     * Same flow as toPostVote, but opening CirclePostActivityActivity or returning result code
     * 2002.
     */
    void toPostActivity() {
        if (mIsFromNotification) {
            Intent intent = new Intent(CirclePostActivity.this, CirclePostActivityActivity.class);
            if (mCurrentCircle != null && !TextUtils.isEmpty(mCurrentCircle.circleName)) {
                intent.putExtra("PARAM_CURRENT_CIRCLE", mCurrentCircle);
            }
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("type_mark", mMark);
            intent.putExtra("IS_MAIN_PAGE", mIsJumpMainPage);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId)) {
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            }
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("space_id", mSpaceId);
            intent.putExtra("space_name", mSpaceName);
            intent.putExtra("IS_JUMP_MAIN_POST_NEW", mIsJumpMainPostNew);
            if (TextUtils.isEmpty(mSpaceId)) {
                intent.putExtra("PARAM_CIRCLE_SELECT", mSelectedMap);
            }
            setResult(2002, intent);
        }
        finish();
    }

    /**
     * Switches to file mode only when not already in it: the file grid is shown, the picture,
     * video and voice areas are hidden, and the post type becomes "7". Attachments are not
     * cleared, so changeState still decides what stays enabled.
     */
    void toPostFile() {
        if (!"0".equals(mResourceType)) {
            mResourceType = "0";
            mPostType = "7";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.blue_file_selector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    /**
     * Switches to picture mode, showing the picture grid and voice area, with post type "1".
     */
    void toPostImage() {
        if (!"6".equals(mResourceType)) {
            mResourceType = "6";
            mPostType = "1";
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    /**
     * Switches to video mode, showing only the single-video picker, with post type "2".
     */
    void toPostVideo() {
        if (!"4".equals(mResourceType)) {
            mResourceType = "4";
            mPostType = "2";
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            etCirclePostText.setHint("写下你要分享的新鲜事（选填）");

        }
        changeState();
    }

    /**
     * The popup starts from the current circle and selection, and reports back through select() on
     * this activity.
     */
    void showShareRangeDropDown() {
        ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .setCurrentCircle(mCurrentCircle)
                .setOnSelectListen(CirclePostActivity.this)
                .setSelectMap(mSelectedMap)
                .getPopupWindow()
                .getCircleData()
                .show(tvShareRange);
    }


    /**
     * Copies the selection straight from the popup adapter, then refreshes the label and the send
     * button.
     */
    @Override
    public void select() {
        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(this)
                .getPopupWindow().mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }

    /**
     * Releases the popup builder held for this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareRangePopWindow.PopupWindowBuilder.destroy(this);
    }
}
