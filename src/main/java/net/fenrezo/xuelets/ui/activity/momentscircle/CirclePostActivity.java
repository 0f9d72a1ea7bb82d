/*
 * Lets a user compose a circle post made of text plus either images with an optional voice
 * recording, or a single video, sent to a chosen share range. initParams picks the starting
 * circle, either from the intent or from the logged-in role, and seeds mSelectedMap. Each UI event
 * changes resourceHelpers, mTapeFile or mSelectedMap and then calls changeState, which recomputes
 * which buttons are enabled. Posting starts in upload(): with no media it publishes at once,
 * otherwise it launches a batch upload whose result fills postResources before publishPostInfo
 * sends the request built by generatePost. The vote and activity buttons end the screen with their
 * own result codes instead of posting.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.widget.video.XLVideoActivity;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.MediaSelectAdapter;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.xuelets.ui.model.M_SuccessPostInfo;
import net.fenrezo.xuelets.ui.widget.custom.ShareRangePopWindow;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ResourceIntentHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * Implements the share-range popup's OnSelectListen, so the popup calls select() when the user
 * changes the range.
 */
public class CirclePostActivity extends XLBaseActivity implements ShareRangePopWindow.OnSelectListen {

    /**
     * These two constants are the only values ever assigned to mResourceType. They are also passed
     * to ResourceSelectUtils to process picker results.
     */
    public static final String RESOURCE_IMG = "6";//图片
    public static final String RESOURCE_VIDEO = "4";//视频
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";

    /**
     * Request codes for screens this activity starts are routed in onActivityResult.
     * STATE_POST_VOTE and STATE_POST_ACTIVITY are different: they are result codes handed back to
     * the caller.
     */
    private static final int RQ_RESOURCE_IMAGE = 18;
    private static final int STATE_POST_VOTE = 2001;
    private static final int STATE_POST_ACTIVITY = 2002;
    private static final int RQ_RESOURCE_RECORD = 23;
    private static final int RQ_RESOURCE_VIDEO = 24;
    private static final int RQ_BATCH_UPLOAD = 26;

    @BindView(R.id.tv_share_range)
    TextView tvShareRange;
    @BindView(R.id.ll_circle_post_voice)
    LinearLayout layoutCirclePostVoice;
    @BindView(R.id.et_circle_post_text)
    EditText etCirclePostText;

    @BindView(R.id.ll_record_time)
    TapePlayView tapePlayView;
    @BindView(R.id.iv_record_delete)
    ImageView ivRecordDelete;
    @BindView(R.id.iv_circle_post_record)
    ImageView ivCirclePostRecord;
    @BindView(R.id.iv_circle_post_image)
    ImageView ivCirclePostImage;
    @BindView(R.id.iv_circle_post_video)
    ImageView ivCirclePostVideo;
    @BindView(R.id.iv_circle_post_vote)
    ImageView ivCirclePostVote;
    @BindView(R.id.iv_circle_post_activity)
    ImageView ivCirclePostActivity;

    @BindView(R.id.layout_select_video)
    RelativeLayout layoutSelectVideo;
    @BindView(R.id.layout_video_preview)
    RelativeLayout layoutVideoPreview;
    @BindView(R.id.iv_video_preview)
    ImageView ivVideoPreview;
    @BindView(R.id.title_right_image)
    ImageView postButton;
    @BindView(R.id.rv_circle_post_image)
    XRecyclerView rvCirclePostImage;
    /**
     * Holds the resources returned by the batch upload, and is the list given to generatePost. The
     * same list object is also passed to the image adapter.
     */
    private List<M_Resource> postResources;

    private String mResourceType;
    /**
     * Kept in step with mResourceType by initViews, toPostImage and toPostVideo: "1" in image
     * mode, "2" in video mode.
     */
    private String mPostType;//post_type: 1:图片，2:视频
    private long mTapeTime;
    /**
     * upload shows this text when the current circle has no circle ids. initCurrentCircle replaces
     * it when a parent's child has no class.
     */
    private String mNoRangeToast = "没有加入任何圈子";
    /**
     * Keyed by class id. The keys "2" and "3" stand for range 2 and range 3 circles, which
     * generatePost expands. An empty map keeps canPost false.
     */
    private HashMap<String, M_Class> mSelectedMap;
    private MediaSelectAdapter adapter;
    private File mTapeFile;

    private M_CircleInfo mCurrentCircle;
    private String mSchoolID;

    /**
     * Local files picked but not yet uploaded. It holds either images or one video, never both,
     * because changeState disables switching media type while it is non-empty.
     */
    private ArrayList<ResourceHelper> resourceHelpers;//当前操作的资源列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_post);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        resourceHelpers = new ArrayList<>();
        postResources = new ArrayList<>();

        // The school id must be read before initCurrentCircle, which copies it into the circle it
        // builds.
        mSchoolID = XLLoginHelper.getInstance().getSchoolId();
        mResourceType = RESOURCE_IMG;

        // A serializable circle passed in the intent takes precedence. Otherwise a default circle
        // is derived from the login role.
        if (getIntent().hasExtra("PARAM_CURRENT_CIRCLE")
                && getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE") != null) {
            mCurrentCircle = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");

        } else {
            initCurrentCircle();
        }

        mSelectedMap = new HashMap<>();
        M_Class classItem = new M_Class();

        // For ranges 2 and 3 the range number itself becomes the key. For example, range 2 gives
        // classid "2", which generatePost turns back into a school-wide circle. Any other range
        // uses the first circle id.
        if (mCurrentCircle.getRange() == 2 || mCurrentCircle.getRange() == 3) {
            classItem.setClassid(String.format("%s", mCurrentCircle.getRange()));
        } else if (!CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            classItem.setClassid(mCurrentCircle.getCircleIds().get(0));
        }
        classItem.setClassname(mCurrentCircle.circleName);
        mSelectedMap.put(classItem.getClassid(), classItem);
    }

    @Override
    protected void initViews() {
        // The activity-post icon is offered only to teachers.
        if (!XLLoginHelper.getInstance().isTeacher()) {
            ivCirclePostActivity.setVisibility(View.GONE);
        }
        // Starts disabled. Any text edit, media pick or range change calls changeState, which
        // enables it once canPost holds.
        postButton.setEnabled(false);

        adapter = new MediaSelectAdapter(this, postResources, true);
        adapter.setResourceSelectListener(new MediaSelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int pos) {
                resourceHelpers.remove(pos);
                changeState();
            }
        });
        // Picked images are shown in a three-column grid.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvCirclePostImage.setLayoutManager(manager);
        rvCirclePostImage.setAdapter(adapter);

        tvShareRange.setText(mCurrentCircle.circleName);

        // Shows the containers and checked icon for the current mode and sets the matching post
        // type.
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            layoutSelectVideo.setVisibility(View.VISIBLE);

            mPostType = "2";

        } else if (RESOURCE_IMG.equals(mResourceType)) {
            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);

            mPostType = "1";
        }

        // Re-evaluates the buttons after every edit, so typing non-blank text alone can enable
        // posting in image mode.
        etCirclePostText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeState();
            }
        });

    }

    @OnClick(R.id.title_left_image)
    void close() {
        finish();
    }

    @OnClick(R.id.tv_share_range)
    void showShareRangeDropDown() {
        // Parents cannot change the share range. For others, the popup is given the current
        // selection map.
        if (!XLLoginHelper.getInstance().isParent()) {
            ShareRangePopWindow.PopupWindowBuilder.getInstance(this).setCurrentCircle(mCurrentCircle)
                    .setOnSelectListen(this)
                    .setSelectMap(mSelectedMap)
                    .getPopupWindow().show(tvShareRange);
        }
    }

    @OnClick(R.id.iv_circle_post_record)
    void takeRecord() {
        // The recording screen's result arrives under RQ_RESOURCE_RECORD in onActivityResult.
        RecordAudioActivity.show(CirclePostActivity.this, RQ_RESOURCE_RECORD, false);
    }

    @OnClick(R.id.iv_record_delete)
    void deleteRecord() {
        // Drops the recording and stops any playing media. updateRecordView then brings back the
        // record button and re-runs changeState.
        mTapeFile = null;
        mTapeTime = 0;
        XLMediaPlayerHelper.getInstance().stopMedia();
        updateRecordView();
    }


    @OnClick(R.id.iv_circle_post_image)
    void toPostImage() {
        // Acts only when leaving video mode. changeState disables this icon while a video is
        // attached, so resourceHelpers is empty whenever the switch happens.
        if (RESOURCE_VIDEO.equals(mResourceType)) {//切换到图片
            mResourceType = RESOURCE_IMG;
            mPostType = "1";

            rvCirclePostImage.setVisibility(View.VISIBLE);
            layoutSelectVideo.setVisibility(View.GONE);
            layoutCirclePostVoice.setVisibility(View.VISIBLE);

            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_checked);
        }
        changeState();
    }

    @OnClick(R.id.iv_circle_post_video)
    void toPostVideo() {
        // Mirror of toPostImage. The video icon is disabled while images or a recording exist, so
        // nothing is carried over into video mode.
        if (RESOURCE_IMG.equals(mResourceType)) {//切换到视频

            mResourceType = RESOURCE_VIDEO;
            mPostType = "2";

            rvCirclePostImage.setVisibility(View.GONE);
            layoutSelectVideo.setVisibility(View.VISIBLE);
            layoutCirclePostVoice.setVisibility(View.GONE);

            ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_checked);
            ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
        }
        changeState();
    }


    @OnClick(R.id.iv_circle_post_vote)
    void toPostVote() {
        // Ends without posting and reports the vote choice to the caller through the result code
        // alone; the intent carries no extras.
        setResult(STATE_POST_VOTE, new Intent());
        finish();
    }

    @OnClick(R.id.iv_circle_post_activity)
    void toPostActivity() {
        setResult(STATE_POST_ACTIVITY, new Intent());
        finish();
    }

    @OnClick(R.id.title_right_image)
    void upload() {
        // Posting needs at least one circle id on the current circle, even if the user picked
        // other ranges in the popup.
        if (CommonUtil.isEmpty(mCurrentCircle.getCircleIds())) {
            ToastUtil.toastBottom(this, mNoRangeToast);
            return;
        }

        // Text-only post: nothing needs uploading, so the request goes out directly.
        if (resourceHelpers.isEmpty() && mTapeFile == null) {
            publishPostInfo();

        } else {
            // The recording goes in a separate list as a resource with filetype "5" and its
            // duration as a decimal string. Locale.ROOT keeps the digits ASCII, so mTapeTime 12
            // becomes "12" on every device.
            ArrayList<ResourceHelper> tapeHelpers = new ArrayList<>();
            if (mTapeFile != null) {
                M_Resource resource = new M_Resource();
                resource.setPath(mTapeFile);
                resource.setFilename(mTapeFile.getName());
                resource.setFiletype("5");
                ResourceHelper resourceHelper = new ResourceHelper();
                resourceHelper.setResource(resource);
                resourceHelper.setTotaltime(String.format(Locale.ROOT, "%d", mTapeTime));
                tapeHelpers.add(resourceHelper);
            }

            // The upload's outcome returns under RQ_BATCH_UPLOAD, where the post is actually
            // published.
            BlockUploadActivity.show(this, RQ_BATCH_UPLOAD, resourceHelpers, tapeHelpers);
        }
    }

    private void initCurrentCircle() {
        // Teachers and students default to range 2 with the school id as the only circle id.
        // Anyone else gets range 1 with the current child's class. If the child has no class, the
        // circle ids stay unset and a toast explains why. If getCurChild returns null, the circle
        // keeps its defaults.
        mCurrentCircle = new M_CircleInfo();

        //如果是老师或学生，则分享范围为全校
        if (XLLoginHelper.getInstance().isTeacher() || XLLoginHelper.getInstance().isStudent()) {
            mCurrentCircle.setRange(2);
            mCurrentCircle.setSchoolId(mSchoolID);

            List<String> list = new ArrayList<>();
            list.add(mSchoolID);
            mCurrentCircle.setCircleIds(list);
            mCurrentCircle.circleName = "学校圈";

        } else {
            M_Child child = XLLoginHelper.getInstance().getCurChild();
            if (child != null) {
                mCurrentCircle.setRange(1);
                mCurrentCircle.setSchoolId(mSchoolID);

                if (!TextUtils.isEmpty(child.getClassId())) {
                    List<String> list = new ArrayList<>(1);
                    list.add(child.getClassId());
                    mCurrentCircle.setCircleIds(list);
                    mCurrentCircle.circleName = child.getClassName();

                } else {
                    mNoRangeToast = "您当前孩子无班级";
                    ToastUtil.toastBottom(this, mNoRangeToast);
                }
            }

        }
    }

    @Override
    public void select() {

        mSelectedMap = ShareRangePopWindow.PopupWindowBuilder.getInstance(CirclePostActivity.this).getPopupWindow()
                .mCircleShareRangeAdapter.mSelectedMap;
        showRangeText();
    }


    /**
     * Shows the name of the first selected class in the popup's allClass order. For example, with
     * three selected it shows that name and "其它2个圈子". An empty selection clears the label.
     */
    void showRangeText() {
        List<M_Class> allClass = ShareRangePopWindow.PopupWindowBuilder.getInstance(CirclePostActivity.this).getPopupWindow().allClass;
        String circleName = "";
        for (M_Class classItem : allClass) {
            if (mSelectedMap.containsKey(classItem.getClassid())) {
                circleName = mSelectedMap.get(classItem.getClassid()).getClassname();
                break;
            }
        }
        if (mSelectedMap.size() == 1) {
            tvShareRange.setText(circleName);

        } else if (mSelectedMap.size() == 0) {
            tvShareRange.setText("");
        } else {
            tvShareRange.setText(String.format("%s,其它%s个圈子", circleName, mSelectedMap.size() - 1));
        }

        changeState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<ResourceHelper> tmpHelpers;

        switch (requestCode) {
            // A share-range selection screen started with request code 1 returns the whole new map
            // under "selectedMap".
            case 1://分享范围选择
                if (resultCode == RESULT_OK) {
                    mSelectedMap = (HashMap<String, M_Class>) data.getSerializableExtra("selectedMap");
                    showRangeText();
                }
                break;

            case RQ_RESOURCE_IMAGE:
                if (resultCode == RESULT_OK) {
                    processRes(data);
                    changeState();
                }
                break;

            case RQ_RESOURCE_RECORD:
                // RESULT_OK is -1, so this branch accepts only positive custom result codes, and
                // RESULT_CANCELED (0) is ignored. The same rule applies to RQ_BATCH_UPLOAD below.
                if (resultCode > 0) {
                    String tempAudio = data.getStringExtra("ARG_PATH");
                    File tmpFile = new File(tempAudio);

                    // Only an existing, non-empty file replaces the recording. Otherwise the
                    // previous recording and duration are kept.
                    if (tmpFile.exists() && tmpFile.length() > 0) {
                        mTapeFile = tmpFile;
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;

            case RQ_RESOURCE_VIDEO:
                if (resultCode == RESULT_OK) {
                    // Picked videos are appended, and the thumbnail always comes from the first
                    // helper.
                    tmpHelpers = ResourceSelectUtils.mResToResHelper(
                            ResourceSelectUtils.processResourceSelect(data, RESOURCE_VIDEO));
                    resourceHelpers.addAll(tmpHelpers);
                    if (resourceHelpers.size() > 0) {
                        UIUtils.bindLocalVideoThumb(ivVideoPreview, ResourceSelectUtils.getAvailablePath(resourceHelpers.get(0).toResource()));
                        layoutVideoPreview.setVisibility(View.VISIBLE);
                    }
                }
                // Runs even when the picker was cancelled, which simply re-applies the current
                // state.
                changeState();
                break;

            case RQ_BATCH_UPLOAD:
                if (resultCode > 0) {
                    ResourceIntentHelper helper = new ResourceIntentHelper(data);

                    postResources.clear();
                    // postResources is rebuilt from the upload result for the current resource
                    // type. If that gives nothing, a failure toast is shown and publishing is
                    // skipped.
                    postResources.addAll(helper.getResources(mResourceType));
                    if (postResources.size() == 0) {
                        showToast(R.string.alert_send_fail);
                        return;
                    }
                    publishPostInfo();

                }
                break;

        }
    }

    /**
     * Posting needs a non-empty range. In video mode it also needs a video. In image mode it needs
     * any one of images, non-blank trimmed text or a recording. Example: image mode with only
     * spaces typed returns false.
     */
    private boolean canPost() {
        boolean canPost = false;
        if (mSelectedMap.size() != 0) {
            if (RESOURCE_VIDEO.equals(mResourceType)) {
                canPost = resourceHelpers.size() != 0;
            } else {
                canPost = !(resourceHelpers.size() == 0 && TextUtils.isEmpty(etCirclePostText.getText().toString().trim()) && mTapeFile == null);
            }
        }
        return canPost;
    }

    /**
     * Switching is allowed only when nothing is attached in the current mode: no video in video
     * mode, and no images and no recording in image mode.
     */
    private boolean canSwitchToOther() {
        boolean canSwitch = true;
        if (RESOURCE_VIDEO.equals(mResourceType)) {
            canSwitch = resourceHelpers.size() == 0;
        } else {
            canSwitch = resourceHelpers.size() == 0 && mTapeFile == null;
        }
        return canSwitch;
    }

    /**
     * Central refresh called after every state change. It updates the post button, the vote and
     * activity icons, and the icon of the media type the user is not in.
     */
    private void changeState() {
        if (canPost()) {
            postButton.setEnabled(true);
        } else {
            postButton.setEnabled(false);
        }

        if (canSwitchToOther()) {
            ivCirclePostVote.setEnabled(true);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_normal);
            ivCirclePostActivity.setEnabled(true);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_normal);

            if (RESOURCE_VIDEO.equals(mResourceType)) {
                ivCirclePostImage.setEnabled(true);
                ivCirclePostImage.setImageResource(R.mipmap.ic_circle_image_normal);
            } else {
                ivCirclePostVideo.setEnabled(true);
                ivCirclePostVideo.setImageResource(R.mipmap.ic_circle_video_normal);
            }
        } else {
            ivCirclePostVote.setEnabled(false);
            ivCirclePostVote.setImageResource(R.mipmap.ic_circle_vote_disable);
            ivCirclePostActivity.setEnabled(false);
            ivCirclePostActivity.setImageResource(R.mipmap.ic_circle_activity_disable);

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
     * Turns mSelectedMap into circle entries. Key "2" becomes a range 2 circle and "3" a range 3
     * circle, each holding the school id. All other keys are grouped into one range 1 circle.
     * Example: keys {"2", c1, c2} give a range 2 circle plus a range 1 circle with c1 and c2.
     */
    private M_PostInfo generatePost() {//封装请求 bean
        M_PostInfo info = new M_PostInfo();
        info.setTextContent(etCirclePostText.getText().toString().trim());
        info.setAllowEvaluation("1");
        info.setVoteEndTime("");
        info.setResources(postResources);
        info.setPostType(mPostType);
        List<M_CircleInfo> circleInfos = new ArrayList<>();

        M_CircleInfo main = new M_CircleInfo();
        main.setRange(1);
        main.setSchoolId(mSchoolID);
        List<String> classIDs = new ArrayList<>();
        M_Class tmpClass;
        // HashMap iteration order decides the order of the school and parent entries and of the
        // class ids. The grouped class circle is always added last.
        for (String key : mSelectedMap.keySet()) {
            tmpClass = mSelectedMap.get(key);
            if ("2".equals(tmpClass.getClassid())) {
                M_CircleInfo schoolCircle = new M_CircleInfo();
                schoolCircle.setRange(2);
                schoolCircle.setSchoolId(mSchoolID);
                List<String> id = new ArrayList<>();
                id.add(mSchoolID);
                schoolCircle.setCircleIds(id);
                circleInfos.add(schoolCircle);

            } else if ("3".equals(tmpClass.getClassid())) {
                M_CircleInfo parentCircle = new M_CircleInfo();
                parentCircle.setRange(3);
                parentCircle.setSchoolId(mSchoolID);
                List<String> id = new ArrayList<>();
                id.add(mSchoolID);
                parentCircle.setCircleIds(id);
                circleInfos.add(parentCircle);

            } else {
                classIDs.add(tmpClass.getClassid());
            }
        }
        // The range 1 entry is sent only when at least one plain class was selected.
        if (classIDs.size() > 0) {
            main.setCircleIds(classIDs);
            circleInfos.add(main);
        }

        // For parents, the id returned for the role is sent as the student id.
        if (XLLoginHelper.getInstance().isParent()) {//如果是家长,放入当前孩子的id
            info.setStudentId(XLLoginHelper.getInstance().getIdByRole());
        }

        info.setCircleInfos(circleInfos);

        return info;
    }

    /**
     * The loading dialog stays up until the request succeeds or fails. Both callbacks dismiss it.
     */
    private void publishPostInfo() {
        displayLoadingDlg(R.string.notify_sending);
        Api.ready().publishPost(generatePost(), new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo successPostInfo) {
                MobclickAgent.onEvent(CirclePostActivity.this, "circleEvent");
                M_PostInfoList info = successPostInfo.getPostDetail();

                dismissLoadingDlg();
                showToast("发布成功");
                RedEnvelopeUtils.putRedEnvelope(CirclePostActivity.this, 17);
                Intent intent = new Intent();
                intent.putExtra("ARG_NEW_CIRCLE_POST", info);
                // The caller receives the new post's detail under "ARG_NEW_CIRCLE_POST" together
                // with RESULT_OK.
                setResult(RESULT_OK, intent);

                finish();
            }

            @Override
            public void onReqFailed(String errMsg) {
                // Shows the server's message, or a default when it is empty. The screen stays
                // open, and pressing post again goes back through upload, which uploads attached
                // media again.
                String tipText = TextUtils.isEmpty(errMsg) ? "发布失败" : errMsg;
                showToast(tipText);
                dismissLoadingDlg();
            }
        });
    }

    @OnClick(R.id.iv_delete_video)//删除视频
    void deleteVideo() {
        // Removes the video. changeState then re-enables switching back to image mode.
        resourceHelpers.clear();
        ivVideoPreview.setImageBitmap(null);
        layoutVideoPreview.setVisibility(View.GONE);
        changeState();
    }

    @OnClick(R.id.iv_video_preview)//预览视频
    void previewVideo() {
        // Plays the first helper's path, which is the only video selectVideo allows.
        if (resourceHelpers != null && resourceHelpers.size() > 0) {
            XLVideoActivity.configPlayer(this).play(resourceHelpers.get(0).getPath());
        }
    }

    @OnClick(R.id.layout_select_video)//选择视频
    void selectVideo() {
        // A new video can be picked only while none is attached.
        if (resourceHelpers.size() == 0) {
            ResourceSelectHelper.showVideoSelect(this, postButton, RQ_RESOURCE_VIDEO, 1);
        }
    }

    private void processRes(Intent data) {//处理选择完图片后添加的资源，更新相关的视图
        ArrayList<ResourceHelper> tmpHelpers = ResourceSelectUtils.mResToResHelper(
                ResourceSelectUtils.processResourceSelect(data, RESOURCE_IMG));
        // A null result from the picker adds nothing, but changeState still runs.
        if (tmpHelpers != null) {
            resourceHelpers.addAll(tmpHelpers);
            for (ResourceHelper helper : tmpHelpers) {
                adapter.add(helper.toResource());
            }
            adapter.notifyDataSetChanged();
        }

        changeState();
    }

    /**
     * Shows either the record button or the player with its delete icon, depending on whether a
     * recording exists. It then re-runs changeState, since a recording counts toward canPost and
     * blocks switching modes.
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

}
