/*
 * Lets the user compose a post for one circle space in one of three modes (images with an optional
 * voice recording, a single video, or files) and publish it. Picker and recorder results arrive in
 * onActivityResult and are stored in resourceHelpers (and, for images and files, in the grid
 * adapters) or in mTapeFile. After each such change, changeState enables the publish button and
 * locks the other mode buttons once anything is attached. Publishing passes the phone binding,
 * video size and sensitive word checks. It then either posts the text directly or queues a
 * background upload task whose static Call builds the same publish request from the uploaded
 * lists.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.ResourceSelectAdapter;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.MediaSelectAdapter;
import net.fenrezo.space.fragment.CircleActContentFragment;
import net.fenrezo.space.model.CirclePostFileBean;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceResourceHelper;

/**
 * 圈子那边发帖
 * */
public class CirclePostActivityFileActivity extends XLBaseActivity {

    /**
     * Codes stored in mResourceType for image and video modes; file mode stores "0" there instead,
     * while RESOURCE_FILE equals the post type "7" that toPostFile sets.
     */
    public static final String RESOURCE_IMG = "1";
    public static final String RESOURCE_VIDEO = "2";
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";
    public static final String RESOURCE_FILE = "7";

    private String mSchoolID;
    private String mSpaceId;
    private String mSpaceName;

    /**
     * Current compose mode: "1" image, "2" video, "0" file. It decides which panels are visible,
     * the canPost and canSwitchToOther rules, and the resource type sent with an upload.
     */
    private String mResourceType;
    /**
     * Post type sent to the server, kept in step with mResourceType: "1" for image, "2" for video,
     * "7" for file.
     */
    private String mPostType;

    /**
     * List given to both grid adapters and attached to the post by generatePost.
     */
    private List<M_Resource> postResources;

    /**
     * Picked images, files or video; upload passes it to the task as its first list, and its size
     * decides whether posting or switching modes is allowed.
     */
    private ArrayList<M_Resource> resourceHelpers;
    private EditText etCirclePostText;

    private ImageView postButton;
    private ImageView ivCirclePostRecord;
    private ImageView ivCirclePostImage;
    private ImageView ivCirclePostVideo;
    private ImageView ivCirclePostFile;

    private ImageView ivRecordDelete;
    private ImageView ivVideoPreview;

    private LinearLayout layoutCirclePostVoice;
    private RelativeLayout layoutSelectVideo;
    private RelativeLayout layoutVideoPreview;

    private RecyclerView rvCircleAddFile;
    private RecyclerView rvCirclePostImage;
    private ResourceSelectAdapter mAdapterSelector;
    private TapePlayView tapePlayView;
    private MediaSelectAdapter adapter;

    /**
     * Recording and its length from the recorder; null means no recording, otherwise it is sent as
     * the upload's second list.
     */
    private File mTapeFile;
    private long mTapeTime;
    private ImageView mIvVideoDel;

    /**
     * Sets the layout and a white status bar with dark text so the status icons stay readable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity_file);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * Starts in image mode; if the intent or its extras are missing, mSpaceId and mSpaceName stay
     * null and generatePost puts those nulls into the space entry.
     */
    @Override
    protected void initParams() {
        mSchoolID = LoginManager.getInstance().getSchoolId();
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();

        mResourceType = RESOURCE_IMG;
        mPostType = "1";

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        mSpaceId = bundle.getString("space_id");

        mSpaceName = bundle.getString("space_name");
    }

    /**
     * Binds the views and starts with the publish button disabled until changeState finds content
     * to post.
     */
    @Override
    protected void initViews() {
        etCirclePostText = (EditText) bindView(R.id.et_circle_post_text);
        rvCirclePostImage = (RecyclerView) bindView(R.id.rv_circle_post_image);
        rvCircleAddFile = (RecyclerView) bindView(R.id.rv_add_file);
        postButton = (ImageView) bindView(R.id.title_right_image);
        tapePlayView = (TapePlayView) bindView(R.id.ll_record_time);
        ivRecordDelete = (ImageView) bindViewWithClick(R.id.iv_record_delete);
        ivCirclePostRecord = (ImageView) bindViewWithClick(R.id.iv_circle_post_record);
        ivVideoPreview = (ImageView) bindView(R.id.iv_video_preview);
        layoutSelectVideo = (RelativeLayout) bindViewWithClick(R.id.layout_select_video);
        layoutVideoPreview = (RelativeLayout) bindView(R.id.layout_video_preview);
        layoutCirclePostVoice = (LinearLayout) bindView(R.id.ll_circle_post_voice);
        ivCirclePostImage = (ImageView) bindViewWithClick(R.id.iv_circle_post_image);
        ivCirclePostVideo = (ImageView) bindViewWithClick(R.id.iv_circle_post_video);
        ivCirclePostFile = (ImageView) bindViewWithClick(R.id.iv_circle_post_file);
        mIvVideoDel = (ImageView) bindViewWithClick(R.id.iv_delete_video);
        postButton.setEnabled(false);

        // The video mode button is shown only when the caller passes "addVideo" as "1".
        if (!"1".equals(getIntent().getStringExtra("addVideo"))) {
            ivCirclePostVideo.setVisibility(View.GONE);
        }
        mAdapterSelector = new ResourceSelectAdapter(this, postResources, true);
        // The adapter position is used directly as an index into resourceHelpers, so both lists
        // must keep the same order; processRes fills them from one result list in one order.
        mAdapterSelector.setResourceSelectListener(new ResourceSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                resourceHelpers.remove(position);
                changeState();
            }
        });
        adapter = new MediaSelectAdapter(this, postResources, true);
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                resourceHelpers.remove(position);
                changeState();
            }
        });
        // Both grids show three items per row; only the grid for the current mode is visible.
        GridLayoutManager rvLayoutManager = new GridLayoutManager(this, 3);
        rvCirclePostImage.setLayoutManager(rvLayoutManager);
        rvCirclePostImage.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvCircleAddFile.setLayoutManager(layoutManager);
        rvCircleAddFile.setAdapter(mAdapterSelector);
        // Shows the panels of the starting mode; image mode also shows the voice panel.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
        } else if (RESOURCE_IMG.equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
        }

        // Every text edit re-checks canPost, because in image mode text alone is enough to
        // publish.
        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeState();
            }
        });
        // Students and parents never see the file mode button, so they cannot switch to file mode.
        if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
            ivCirclePostFile.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {//与其他界面进行交互的回调
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 5 is a general resource pick shown in the file grid, 18 an image pick shown in
        // the image grid, 24 a video pick and 23 a voice recording.
        switch (requestCode) {
            case 5: {
                if (resultCode == RESULT_OK) {
                    // Passing null makes processRes use the untyped selector and fill the file
                    // grid.
                    processRes(intent, null);
                    changeState();
                }

                break;
            }
            case 18: {
                if (resultCode == RESULT_OK) {
                    processRes(intent, "6");
                    changeState();
                }
                break;
            }

            case 24: {
                if (resultCode == RESULT_OK) {
                    // Videos are appended, not swapped in; selectVideo opens the picker only while
                    // the list is empty, and the preview shows the first entry.
                    ArrayList<M_Resource> videos = ResourceSelectUtils.processResourceSelect(intent, "4");
                    if (!CommonUtil.isEmpty(videos)) {
                        resourceHelpers.addAll(videos);
                    }
                    if (resourceHelpers.size() > 0) {
                        ImageManager.loadBigVideoFit(this, ivVideoPreview, ResourceSelectUtils.getAvailablePath(resourceHelpers.get(0)));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the pick was cancelled, so the button state is refreshed either
                // way.
                changeState();
                break;
            }
            case 23: {
                // Only a positive result code is accepted; the recorder returns the file path as
                // ARG_PATH and the duration as ARG_TIME.
                if (resultCode > 0) {
                    String path = intent.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    // A missing or empty file is ignored, so a failed recording never becomes an
                    // attachment.
                    if (file.exists() && file.length() > 0) {
                        mTapeFile = file;
                        mTapeTime = intent.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }

                break;
            }


        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {//发布帖子判断当时类型
            // Publishing stops when goBindPhone returns true, and again when containLimitSizeVideo
            // reports a video over its size limit.
            if (RealNameUtils.goBindPhone(this)) {
                return;
            }
            if (ResourceUtils.containLimitSizeVideo(resourceHelpers)) {
                return;
            }
            // The text goes through the sensitive word check first; upload runs only when the
            // check calls post back.
            CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(etCirclePostText)
                    , new CircleUtils.SensitiveWordCallback() {
                        @Override
                        public void post() {
                            upload();
                        }
                    });
        } else if (viewId == R.id.iv_circle_post_image) {
            toPostImage();
        } else if (viewId == R.id.iv_circle_post_video) {
            toPostVideo();
        } else if (viewId == R.id.iv_circle_post_file) {
            toPostFile();
        } else if (viewId == R.id.layout_select_video) {
            selectVideo();
        } else if (viewId == R.id.iv_circle_post_record) {
            takeRecord();
        } else if (viewId == R.id.iv_record_delete) {
            deleteRecord();
        } else if (viewId == R.id.iv_delete_video) {
            deleteVideo();
        }
    }

    /**
     * Opens the video picker with request code 24 only while no video is attached, so a second
     * pick cannot add to the list.
     */
    void selectVideo() {
        if (resourceHelpers.size() == 0) {
            ResourceSelectHelper
                    .showVideoSelect(this, postButton, 24, 1);
        }
    }

    /**
     * Starts the recorder with request code 23; its result is handled in onActivityResult.
     */
    void takeRecord() {
        RecordAudioActivity.show(this, 23, false);
    }

    /**
     * With no attachment and no recording the post is published directly; otherwise the recording
     * is wrapped as an M_Resource and everything goes to the background upload queue.
     */
    void upload() {
        if (resourceHelpers.isEmpty() && mTapeFile == null) {
            publishPostInfo();
        } else {
            ArrayList<M_Resource> tapes = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource tape = new M_Resource();
                tape.setPath(mTapeFile);
                tape.setFileName(mTapeFile.getName());
                tape.setFileType("5");
                tape.setFileClass("1");
                // Duration is written as plain decimal digits under Locale.US so the device locale
                // cannot change them, e.g. 15000 becomes "15000".
                tape.setTotalTime(String.format(Locale.US, "%d", mTapeTime));
                tapes.add(tape);
            }
            CirclePostFileBean postFileBean;
            // Image mode sends resource type "6"; video and file modes both send "4", which Call
            // later passes to SpaceResourceHelper.getResources.
            if (mResourceType.equals("1")) {
                postFileBean = new CirclePostFileBean(resourceHelpers, tapes, generatePost(), "6");
            } else {
                postFileBean = new CirclePostFileBean(resourceHelpers, tapes, generatePost(), "4");
            }
            // Only a parent posts with a student id from getIdByRole; other roles send null.
            String studentId = null;
            if (LoginManager.getInstance().isParent()) {
                studentId = LoginManager.getInstance().getIdByRole();
            }
            // The tag is 1001 when only a recording is attached and 1002 whenever resourceHelpers
            // has items, e.g. two images plus a clip gives 1002.
            IUploadTask.Builder builder = new IUploadTask.Builder();
            builder.setTag(1001);
            if (!CommonUtil.isEmpty(resourceHelpers)) {
                builder.setTag(1002);
            }
            // The bean travels as a JSON string in the task params and Call turns it back into an
            // object; studentId travels as a plain param.
            builder.firstList(resourceHelpers)
                    .secondList(tapes)
                    .param("studentId", studentId)
                    .param("postFileBean", JsonUtil.objectToJson(postFileBean));
            builder.setIUploadCall(new Call());

            // The task is queued under CircleActContentFragment's class name and the screen closes
            // at once, with no loading dialog and without waiting for the upload result.
            IUpload.Fetcher.getInstance()
                    .addTask(CircleActContentFragment.class.getName()
                            , builder.build());
            finish();

        }
    }

    /**
     * Builds the publish request from the task's params and uploaded lists alone; as a static
     * nested class it holds no reference to the activity.
     */
    private static class Call implements IUploadCall<M_SuccessPostInfo> {
        @Override
        public XLCall<M_SuccessPostInfo> setResource(HashMap params, List firstList, List secondList) {
            String studentId = (String) params.get("studentId");
            CirclePostFileBean postFileBean = JsonUtil.jsonToObject((String) params.get("postFileBean"), CirclePostFileBean.class);
            // Combines both lists into the post's resources according to the bean's resourceType;
            // postInfo is used when present, otherwise mPublishPost.
            List<M_Resource> resource = SpaceResourceHelper.getResources(postFileBean.resourceType
                    , firstList
                    , secondList);
            if (postFileBean.postInfo != null) {
                postFileBean.postInfo.setResources(resource);
                return Api.ready.publishPost(postFileBean.postInfo, studentId);
            } else {
                postFileBean.mPublishPost.setResources(resource);
                return Api.ready.publishPost(postFileBean.mPublishPost, studentId);
            }
        }
    }

    /**
     * Switches to image mode, showing the image grid and voice panel and hiding the video and file
     * panels; it does nothing when image mode is already active.
     */
    void toPostImage() {
        if (!RESOURCE_IMG.equals(mResourceType)) {
            //选择图片空间是一个图片+录音的列表
            mResourceType = RESOURCE_IMG;
            mPostType = "1";

            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            rvCircleAddFile.setVisibility(View.GONE);

            layoutCirclePostVoice.setVisibility(View.VISIBLE);

            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            changeState();
        }
    }

    /**
     * Switches to video mode; the voice panel is hidden here, so no recording can be added in this
     * mode.
     */
    void toPostVideo() {
        if (!RESOURCE_VIDEO.equals(mResourceType)) {
            mResourceType = RESOURCE_VIDEO;
            mPostType = "2";

            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            rvCircleAddFile.setVisibility(View.GONE);

            layoutCirclePostVoice.setVisibility(View.GONE);

            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
            changeState();
        }
    }

    /**
     * Switches to file mode and sets a hint saying text is optional; unlike the other two
     * switches, it runs changeState even when file mode is already active.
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
     * Sets the publish button from canPost and the mode buttons from canSwitchToOther; it runs
     * after changes to the text, attachments, recording or mode.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setImageResource(R.mipmap.ic_circle_post_normal);
            postButton.setEnabled(true);
        } else {
            postButton.setImageResource(R.mipmap.ic_circle_post_disable);
            postButton.setEnabled(false);
        }
        // While nothing is attached, all three mode buttons are enabled and the inactive ones show
        // their normal icons.
        if (canSwitchToOther()) {
            ivCirclePostImage.setEnabled(true);
            ivCirclePostVideo.setEnabled(true);
            ivCirclePostFile.setEnabled(true);

            if (RESOURCE_VIDEO.equals(mResourceType)) {//如果当前是视频类型
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);//置为默认

            } else if (RESOURCE_IMG.equals(mResourceType)) {
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
                ivCirclePostFile.setImageResource(R.mipmap.gray_file_unselector);

            } else {
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            }
        } else {
            // Once something is attached, the two other mode buttons are disabled so content
            // cannot be mixed across modes; e.g. one image picked in image mode greys out video
            // and file.
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
            }
            else if (RESOURCE_IMG.equals(mResourceType)) {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostFile.setEnabled(false);
                ivCirclePostFile.setImageResource(R.mipmap.gray_white_file_un_click);

            } else {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostImage.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            }
        }
    }

    /**
     * Video mode checks only the attachment list, since its voice panel is hidden; image and file
     * modes also require that no recording exists.
     */
    private boolean canSwitchToOther() {
        if ("2".equals(mResourceType)) {
            return resourceHelpers.size() == 0;
        } else if ("1".equals(mResourceType)) {
            return resourceHelpers.size() == 0 && mTapeFile == null;
        } else {
            return resourceHelpers.size() == 0 && mTapeFile == null;
        }
    }

    /**
     * Image mode accepts any one of text, attachments or recording, so text alone is enough; video
     * and file modes need at least one attachment, so text alone keeps the button disabled.
     */
    private boolean canPost() {
        if ("1".equals(mResourceType)) {
            return !(resourceHelpers.size() == 0 && TextUtils.isEmpty(etCirclePostText.getText()) && mTapeFile == null);
        } else {
            return !(resourceHelpers.size() == 0);
        }
    }

    /**
     * Builds the post from the trimmed text, the current post type and a single space entry for
     * mSpaceId and mSpaceName, with the allow-evaluation flag "1" and an empty vote end time.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        // Resources come from postResources here; for uploads, Call replaces them with the list it
        // builds from the uploaded files.
        postInfo.setResources(postResources);
        postInfo.setPostType(mPostType);
        ArrayList<M_ShareCircle> shareCircle = new ArrayList<>();
        M_ShareCircle m = new M_ShareCircle();
        m.setSpaceId(mSpaceId);
        m.setSpaceName(mSpaceName);
        shareCircle.add(m);
        postInfo.setSpace(shareCircle);
        return postInfo;
    }

    /**
     * Used only when there are no attachments and no recording; it shows a loading dialog and
     * calls the API directly.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_Loading);
        M_PostInfo postInfo = generatePost();
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        XLCall<M_SuccessPostInfo> postCall = Api.ready.publishPost(postInfo, studentId);
        postCall.request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                M_PostInfoList newPost = result.getPostDetail();
                dismissLoadingDlg();
                ToastUtil.xToastGreen("空间发布成功");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ARG_NEW_CIRCLE_POST", newPost);
                // Hands the created post back to the caller under ARG_NEW_CIRCLE_POST with result
                // code 1001.
                setResult(1001, resultIntent);
                RedEnvelopeUtils.putRedEnvelope(CirclePostActivityFileActivity.this, 17);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // An empty server message falls back to a generic failure text; the dialog is
                // closed and the screen stays open so the user can try again.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "空间发布失败";
                }
                showOpenApiErrorToast(errorMsg);
                dismissLoadingDlg();
            }
        });
    }

    /**
     * 选择图片，视频，文件后，处理选择的媒体文件
     */
    private void processRes(Intent data, String type) {
        // A null type uses the untyped selector; a type such as "6" is passed through to
        // processResourceSelect.
        ArrayList<M_Resource> result;
        if (!TextUtils.isEmpty(type)) {
            result = ResourceSelectUtils.processResourceSelect(data, type);
        } else {
            result = ResourceSelectUtils.processResourceSelect(data);
        }
        // A non-null result replaces the whole attachment list rather than adding to it; a null
        // result keeps the current picks.
        if (result != null) {
            resourceHelpers.clear();
            resourceHelpers.addAll(result);
            // Type "6" fills the image grid and any other type fills the file grid; both adapters
            // are then notified.
            if ("6".equals(type)) {
                adapter.clear();
                for (M_Resource tmp : result) {
                    adapter.add(tmp);
                }
            } else {
                mAdapterSelector.clear();
                for (M_Resource tmp : result) {
                    mAdapterSelector.add(tmp);
                }
            }
            adapter.notifyDataSetChanged();
            mAdapterSelector.notifyDataSetChanged();
        }
        changeState();
    }

    /**
     * Shows either the record button or the playback view with its delete button, depending on
     * whether a recording exists.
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
     * Clears the whole attachment list and hides the preview, which re-enables the other mode
     * buttons through changeState.
     */
    void deleteVideo() {
        resourceHelpers.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    /**
     * Dropping the file and duration returns the voice panel to its record button and re-runs
     * changeState through updateRecordView, before stopAndRelease is called on XLAudioController.
     */
    void deleteRecord() {
        mTapeFile = null;
        mTapeTime = 0;
        updateRecordView();
        XLAudioController.getInstance().stopAndRelease();
    }
}
