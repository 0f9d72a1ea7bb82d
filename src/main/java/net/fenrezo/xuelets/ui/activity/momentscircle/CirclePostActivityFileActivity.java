/*
 * A screen for writing a circle post: either images with an optional voice recording, or a single
 * video, plus text. Picks, recordings and uploads run in other activities, and their results come
 * back through onActivityResult. Those results update resourceHelpers, mTapeFile and mTapeTime,
 * and every change runs through changeState, which enables the post button and locks the other
 * mode's tab while attachments exist. Posting either publishes at once, when there are no
 * attachments, or first runs a block upload. Its result fills postResources, and then generatePost
 * and publishPostInfo send the post and close the screen with a result code that depends on what
 * was attached.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.MediaSelectAdapter;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ResourceIntentHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * The view fields are package-private so the view binder in this package can assign them.
 */
public class CirclePostActivityFileActivity extends XLBaseActivity {

    /**
     * The mode values double as the post type sent to the server in generatePost and as the key
     * passed to ResourceIntentHelper.getResources.
     */
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";
    public static final String RESOURCE_IMG = "1";
    public static final String RESOURCE_VIDEO = "2";

    @BindView(R.id.et_circle_post_text)
    EditText etCirclePostText;

    @BindView(R.id.rv_circle_post_image)
    XRecyclerView rvCirclePostImage;

    @BindView(R.id.title_right_image)
    ImageView postButton;

    @BindView(R.id.ll_record_time)
    TapePlayView tapePlayView;

    @BindView(R.id.iv_record_delete)
    ImageView ivRecordDelete;

    @BindView(R.id.iv_circle_post_record)
    ImageView ivCirclePostRecord;

    @BindView(R.id.iv_video_preview)
    ImageView ivVideoPreview;

    @BindView(R.id.layout_select_video)
    RelativeLayout layoutSelectVideo;

    @BindView(R.id.layout_video_preview)
    RelativeLayout layoutVideoPreview;

    @BindView(R.id.ll_circle_post_voice)
    LinearLayout layoutCirclePostVoice;

    @BindView(R.id.iv_circle_post_image)
    ImageView ivCirclePostImage;

    @BindView(R.id.iv_circle_post_video)
    ImageView ivCirclePostVideo;

    private String mSchoolID;

    /**
     * resourceHelpers holds the local picks still to be uploaded (images or one video);
     * postResources holds the uploaded results that go into the post and also backs the image grid
     * adapter.
     */
    private ArrayList<ResourceHelper> resourceHelpers;
    private List<M_Resource> postResources;
    private String mResourceType;
    private MediaSelectAdapter adapter;

    /**
     * The voice recording lives apart from resourceHelpers and is added to the upload only as an
     * extra, so an image-mode post can carry both.
     */
    private File mTapeFile;
    private long mTapeTime;

    @Override
    protected void initParams() {
        mSchoolID = XLLoginHelper.getInstance().getSchoolId();
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();
        // 默认是图片
        mResourceType = RESOURCE_IMG;
    }

    @Override
    protected void initViews() {
        // 发布按钮默认不可用
        postButton.setEnabled(false);

        // The video tab is shown only when the launching intent passes "addVideo" equal to "1";
        // otherwise the screen supports image posts only.
        if (!"1".equals(getIntent().getStringExtra("addVideo"))) {
            ivCirclePostVideo.setVisibility(View.GONE);
        }
        adapter = new MediaSelectAdapter(this, postResources, true);
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removing by the adapter's position assumes resourceHelpers holds the same items
                // in the same order as the grid, which processRes sets up by adding them in a
                // single loop.
                resourceHelpers.remove(position);
                changeState();
            }
        });
        // Three columns, so for example seven picked images fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvCirclePostImage.setLayoutManager(gridLayoutManager);
        rvCirclePostImage.setAdapter(adapter);

        /**
         * 显示默认的
         * 图片 +语音
         * or 视频
         */
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);
        } else if (RESOURCE_IMG.equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
        }

        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks after every edit, so typing into an empty image post enables posting,
                // and clearing the text disables it again.
                changeState();
            }
        });
    }

    @OnClick
    void toPostImage() {
        // Acts only when switching from video; a tap while already in image mode does nothing, and
        // changeState disables this tab while a video is attached.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            mResourceType = RESOURCE_IMG;
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
            changeState();
        }
    }

    @OnClick
    void toPostVideo() {
        if (RESOURCE_IMG.equals(mResourceType)) {
            mResourceType = RESOURCE_VIDEO;
            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            changeState();
        }
    }

    /**
     * With no picks and no recording the post goes straight out; otherwise everything is uploaded
     * first, and publishing continues in onActivityResult under request code 26.
     */
    @OnClick
    void upload() {
        // 如果resourceHelpers 为空，证明没有 视频、没有图片、也没有录音,可以直接去发布
        if (resourceHelpers.isEmpty() && mTapeFile == null) {
            publishPostInfo();
        } else {
            // extras carries the recording beside the picked resources, with its length in
            // totaltime.
            ArrayList<ResourceHelper> extras = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource tapeResource = new M_Resource();
                tapeResource.setPath(mTapeFile);
                tapeResource.setFilename(mTapeFile.getName());
                tapeResource.setFiletype("5");

                ResourceHelper tapeHelper = new ResourceHelper();
                tapeHelper.setResource(tapeResource);
                // Locale.ROOT keeps the duration as plain ASCII digits whatever the device
                // language, for example 15 becomes "15".
                tapeHelper.setTotaltime(String.format(Locale.ROOT, "%d", mTapeTime));

                extras.add(tapeHelper);
            }
            BlockUploadActivity.show(this, 26, resourceHelpers, extras);
        }
    }


    @OnClick
    void takeRecord() {
        RecordAudioActivity.show(this, 23, false);
    }

    @OnClick
    void deleteRecord() {
        // Stopping the shared player keeps a recording that was playing from running on after its
        // file is dropped.
        mTapeFile = null;
        mTapeTime = 0;
        XLMediaPlayerHelper.getInstance().stopMedia();
        updateRecordView();
    }

    @OnClick
    void deleteVideo() {
        // Clears the whole list, which in video mode holds just the one video that selectVideo
        // allows.
        resourceHelpers.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    @OnClick
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post_activity_file);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The video picker result is appended, and the first entry's local path gives the
            // preview thumbnail.
            case 24: // 选择视频
                if (resultCode == RESULT_OK) {
                    ArrayList<ResourceHelper> resourceHelpers = ResourceSelectUtils.mResToResHelper(ResourceSelectUtils.processResourceSelect(data, "4"));
                    this.resourceHelpers.addAll(resourceHelpers);
                    if (this.resourceHelpers.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(this.resourceHelpers.get(0).toResource()));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the pick was cancelled, which keeps the buttons in step with the
                // unchanged state.
                changeState();
                break;
            case 18:
                if (resultCode == RESULT_OK) {
                    processRes(data);
                    changeState();
                }
                break;
            case 26:
                // Any positive result code counts as done; the uploaded resources for the current
                // mode replace postResources before publishing.
                if (resultCode > 0) {

                    ResourceIntentHelper mResourceIntentHelper = new ResourceIntentHelper(data);
                    postResources.clear();
                    postResources.addAll(mResourceIntentHelper.getResources(mResourceType));

                    // An upload that returns no resources is reported as a send failure, and
                    // nothing is published.
                    if (postResources.size() == 0) {
                        showToast(R.string.alert_send_fail);
                        return;
                    }
                    publishPostInfo();
                }
                break;
            case 23:
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File tapeFile = new File(path);
                    // A missing or empty file is ignored, so any earlier recording and its time
                    // stay as they were.
                    if (tapeFile.exists() && tapeFile.length() > 0) {
                        mTapeFile = tapeFile;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);

                        updateRecordView();
                    }
                }
                break;
        }
    }


    /**
     * In video mode only an attached video allows posting; in image mode any one of images,
     * non-blank text or a recording is enough, for example text alone enables the button.
     */
    private boolean canPost() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return resourceHelpers.size() != 0;
        }

        return resourceHelpers.size() != 0 || !TextUtils.isEmpty(etCirclePostText.getText()) || mTapeFile != null;
    }

    /**
     * Switching tabs is allowed only when nothing would be lost: no video in video mode, and
     * neither images nor a recording in image mode.
     */
    private boolean canSwitchToOther() {
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            return resourceHelpers.size() == 0;
        } else {
            return resourceHelpers.size() == 0 && mTapeFile == null;
        }
    }

    /**
     * Called after every change to text, picks or the recording, so the post button and the other
     * mode's tab always match the current data.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setImageResource(R.mipmap.ic_circle_post_normal);
            postButton.setEnabled(true);
        } else {
            postButton.setImageResource(R.mipmap.ic_circle_post_disable);
            postButton.setEnabled(false);
        }

        if (canSwitchToOther()) {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(true);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            } else {
                ivCirclePostVideo.setEnabled(true);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            }
        } else {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(false);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_disable);
            } else {
                ivCirclePostVideo.setEnabled(false);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_disable);
            }
        }
    }


    /**
     * Builds the request from the current screen: trimmed text, the uploaded postResources, the
     * mode as post type, and the activity id from the intent's "postId" extra. A student id is
     * added only when the logged-in user is a parent.
     */
    private M_PostInfo generatePost() {
        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setTextContent(etCirclePostText.getText().toString().trim());
        postInfo.setAllowEvaluation("1");
        postInfo.setVoteEndTime("");
        postInfo.setResources(postResources);
        postInfo.setPostType(mResourceType);
        postInfo.actPostId = getIntent().getStringExtra("postId");
        postInfo.actSchoolId = mSchoolID;
        if (XLLoginHelper.getInstance().isParent()) {
            postInfo.setStudentId(XLLoginHelper.getInstance().getIdByRole());
        }
        return postInfo;
    }

    /**
     * A non-null selection replaces the earlier images entirely rather than adding to them, and
     * refills the grid in the same order as resourceHelpers.
     */
    private void processRes(Intent data) {
        ArrayList<ResourceHelper> resourceHelpers = ResourceSelectUtils.mResToResHelper(ResourceSelectUtils.processResourceSelect(data, "6"));
        if (resourceHelpers != null) {
            this.resourceHelpers.clear();
            adapter.clear();

            this.resourceHelpers.addAll(resourceHelpers);
            for (ResourceHelper helper : resourceHelpers) {
                adapter.add(helper.toResource());
            }
            adapter.notifyDataSetChanged();
        }
        changeState();
    }


    private void publishPostInfo() {
        // The loading dialog is dismissed in both callbacks, so a failed request leaves the screen
        // open for another try.
        displayLoadingDlg(R.string.notify_Loading);
        Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                String notify = TextUtils.isEmpty(errorMsg) ? "发布失败" : errorMsg;
                showToast(notify);
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                MobclickAgent.onEvent(CirclePostActivityFileActivity.this, "circleEvent");
                M_PostInfoList resultInfo = result.getPostDetail();
                dismissLoadingDlg();
                showToast("发布成功");
                Intent data = new Intent();
                data.putExtra("ARG_NEW_CIRCLE_POST", resultInfo);

                // 判断返回类型
                if (RESOURCE_VIDEO.equals(mResourceType)) {
                    // The result code depends on what was attached: a video gives 1003; an image
                    // post with no images, or with exactly one helper plus a recording, gives
                    // 1001; anything else, such as two images, gives 1002.
                    setResult(1003, data);
                } else {
                    if (resourceHelpers.size() == 0 || (resourceHelpers.size() == 1 && mTapeFile != null)) {
                        setResult(1001, data);
                    } else {
                        setResult(1002, data);
                    }
                }

                finish();
            }
        });
    }


    private void updateRecordView() {
        // Without a recording the record button shows; with one, the player and the delete button
        // replace it, and the player is given the new time and path.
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

    @OnClick
    void selectVideo() {
        // Opens the picker only while no video is attached, so at most one video can be chosen
        // until deleteVideo clears it.
        if (resourceHelpers.size() == 0) {
            ResourceSelectHelper.showVideoSelect(this, postButton, 24, 1);
        }
    }

}
