/*
 * Runs the page where a student hands in homework: typed text plus, depending on the submit type,
 * one recorded audio file, a capped number of images and one video. show() packs the launch
 * extras, initParams reads them, and updateViews rebuilds panel visibility and the resource grid
 * from the shared fields audioFile, resources, video and max after every change. Submitting runs
 * in a fixed order: onClick validates, a confirmation dialog answers under request code 0x33, and
 * commit either sends local files to the upload screen (answer under code 26) or posts straight
 * away. Both paths end in commitCloudWork.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.commons.upload.activity.DialogActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.xuelets.ui.widget.custom.AudioPlayControl;
import net.fenrezo.xuelets.ui.widget.custom.MultiResourceView;
import net.fenrezo.xuelets.ui.widget.custom.ResourceView;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONArray;

public class SubmitHomeworkActivity extends XLBaseActivity implements ResourceView.ResourceViewListener {

    private String workId;// 作业id
    private String workType;// 模块类型
    private String score;// 作业总分
    private String challengeId;// 挑战主题id
    /**
     * updateViews and the submit checks also accept 4 to 7 and read the value as bits: 1 for
     * images (submitType % 2), 2 for audio (submitType % 4 / 2) and 4 for video (submitType / 4).
     * For example, 5 asks for images and a video.
     */
    private int submitType = 0;// 0 无限制 1 图片 2音频 3 图片音频
    private TextView title;// 头部
    private TextView title_left;
    private TextView title_right;
    private File audioFile = null; // 音频资料
    /**
     * Stays null until the first image pick, so every reader checks for null before using it.
     */
    private List<M_Resource> resources = null; // 图片资料
    private M_Resource video = null; // 视频资料
    private boolean submitnull; // 是否允许提交空内容

    private Button submit;// 提交按钮
    private EditText content; // 内容
    private ImageButton add_audio; // 录音
    private AudioPlayControl audio; // 音频播放控件
    private ImageButton del; // 音频删除按钮
    private MultiResourceView multiresource; // 多个资源
    private View audio_submit_view_line, other_submit_view_line;
    private View audio_submit_view, other_submit_view;
    private View resources_view;// 不限制时隐藏资源界面
    /**
     * Reset by updateViews for each submit type: 9 for images only, 8 when images share the page
     * with audio or video, 7 with both, and 0 when images are not allowed.
     */
    private int max = 7; // 最多选择图片数量

    private Intent intent;

    /**
     * Starts the upload when there are local files, otherwise submits without uploading. Upload results
     * come back under request code 26 and are submitted from there.
     */
    private void commit() {

        // Kept as two lists because the upload screen takes images and video apart from the audio.
        ArrayList<ResourceHelper> resourceHelpers = new ArrayList<ResourceHelper>();
        ArrayList<ResourceHelper> audioHelpers = new ArrayList<ResourceHelper>();

        if (resources != null) {
            for (M_Resource resource : resources) {
                // Only images without a disk id are uploaded; ones that already have a disk id go
                // straight into the JSON through appendDiskResources.
                if (TextUtils.isEmpty(resource.getDiskId())) {
                    ResourceHelper helper = new ResourceHelper();
                    helper.setResource(resource);
                    resourceHelpers.add(helper);
                }
            }
        }
        if (audioFile != null) {
            M_Resource helperResource = new M_Resource();
            helperResource.setPath(audioFile);
            // The recording is wrapped as a resource of type "5" so the upload screen can handle
            // it like any other file.
            helperResource.setFiletype("5");
            helperResource.setFilename(audioFile.getName());
            ResourceHelper measurementHelper = new ResourceHelper();
            measurementHelper.setResource(helperResource);
            audioHelpers.add(measurementHelper);
        }
        if (video != null) {
            ResourceHelper helper = new ResourceHelper();
            helper.setResource(video);
            resourceHelpers.add(helper);
        }

        // When anything is uploaded, the submission continues in onActivityResult case 26 once the
        // upload screen returns.
        if (resourceHelpers.size() > 0 || audioHelpers.size() > 0) {
            BlockUploadActivity.show(SubmitHomeworkActivity.this,
                    26, resourceHelpers, audioHelpers);
            return;
        } else {
            JSONArray resourceArray = new JSONArray();
            appendDiskResources(resourceArray);
            // With nothing to upload, an empty array is passed as null rather than as an empty
            // JSON array.
            commitCloudWork(workId, workType, content.getText().toString(), challengeId, score,
                    resourceArray.length() > 0 ? resourceArray : null);
        }
    }

    /**
     * Used on both submit paths, so stored images are sent whether or not other files were
     * uploaded first.
     */
    private void appendDiskResources(JSONArray array) {
        if (resources != null) {
            for (M_Resource resource : resources) {
                if (!TextUtils.isEmpty(resource.getDiskId())) {
                    array.put(resource.toJson());
                }
            }
        }
    }

    /**
     * Shows a loading dialog, posts the work, and on success returns result code 1 to the caller
     * and closes. On failure it only shows a toast, so the entered content stays on screen for
     * another try.
     */
    private void commitCloudWork(String workId, String workType, String data, String challengeId, String score,
                                 JSONArray resourceArray) {
        displayLoadingDlg("提交中...");
        Api.ready().commitCloudWork(workId, workType, data, challengeId, score, null, resourceArray,
                new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        showToast("提交成功");
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        showToast("提交失败");
                    }
                });
    }

    /**
     * The extra keys must match the ones initParams reads. The request code lets the caller see
     * the result 1 that is set after a successful submit.
     */
    public static void show(Activity activity, int requestCode, String workId, String workType, String challengeId,
                            String score, int submitType, boolean submitnull) {
        Intent intent = new Intent();
        intent.putExtra("workId", workId);
        intent.putExtra("workType", workType);
        intent.putExtra("challengeId", challengeId);
        intent.putExtra("score", score);
        intent.putExtra("submitType", submitType);
        intent.putExtra("submitnull", submitnull);
        show(activity, requestCode, intent, SubmitHomeworkActivity.class);
    }

    private void updateViews() {
        // Made visible first because only case 0 hides it again; without this the panel would stay
        // hidden after a switch away from type 0.
        resources_view.setVisibility(View.VISIBLE);
        switch (submitType) {
            case 0:// 不限制
                resources_view.setVisibility(View.GONE);
                audio_submit_view_line.setVisibility(View.GONE);
                audio_submit_view.setVisibility(View.GONE);
                other_submit_view.setVisibility(View.GONE);
                other_submit_view_line.setVisibility(View.GONE);
                max = 0;
                break;
            case 1:// 提交图片
                audio_submit_view_line.setVisibility(View.GONE);
                audio_submit_view.setVisibility(View.GONE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 9;
                break;
            case 2:// 提交音频
                audio_submit_view_line.setVisibility(View.VISIBLE);
                audio_submit_view.setVisibility(View.VISIBLE);
                other_submit_view.setVisibility(View.GONE);
                other_submit_view_line.setVisibility(View.GONE);
                max = 0;
                break;
            case 3:// 提交图片音频
                audio_submit_view_line.setVisibility(View.VISIBLE);
                audio_submit_view.setVisibility(View.VISIBLE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 8;
                break;
            case 4:// 提交视频
                audio_submit_view_line.setVisibility(View.GONE);
                audio_submit_view.setVisibility(View.GONE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 0;
                break;
            case 5:// 提交图片视频
                audio_submit_view_line.setVisibility(View.GONE);
                audio_submit_view.setVisibility(View.GONE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 8;
                break;
            case 6:// 提交音频视频
                audio_submit_view_line.setVisibility(View.VISIBLE);
                audio_submit_view.setVisibility(View.VISIBLE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 0;
                break;
            case 7:// 提交图片音频视频
                audio_submit_view_line.setVisibility(View.VISIBLE);
                audio_submit_view.setVisibility(View.VISIBLE);
                other_submit_view.setVisibility(View.VISIBLE);
                other_submit_view_line.setVisibility(View.VISIBLE);
                max = 7;
                break;
            // An unknown type leaves every panel as it was and keeps the previous max, which
            // starts at 7.
            default:
                break;
        }
        if (audioFile != null) {
            audio.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so the player sits where the
            // button was.
            add_audio.setVisibility(View.INVISIBLE);
            audio.setUrl(audioFile.getPath());
        } else {
            audio.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            add_audio.setVisibility(View.VISIBLE);
        }

        // Grid order is the video slot, then the add-image tile, then the chosen images.
        List<M_Resource> views = new LinkedList<>();

        if (video != null) {
            views.add(video);
        } else if (submitType / 4 == 1) {
            M_Resource resource = new M_Resource();
            resource.setFiletype(String.valueOf(4));
            views.add(resource);
        }

        // The add-image tile of type 6 appears only while under the cap. For example, with type 3
        // (max 8) and 8 images, no tile is added, and with max 0 it never shows.
        if ((resources == null || resources.size() < max) && max > 0) {
            M_Resource resource = new M_Resource();
            resource.setFiletype(String.valueOf(6));
            views.add(resource);
        }

        if (resources != null) {
            for (M_Resource resource : resources) {
                views.add(resource);
            }
        }

        multiresource.setResourcesWithType(M_Resource.toViewResources(views), 4);
    }

    @Override
    protected void initParams() {
        intent = getIntent();
        workId = intent.getStringExtra("workId");
        workType = intent.getStringExtra("workType");
        score = intent.getStringExtra("score");
        submitType = intent.getIntExtra("submitType", 0);
        challengeId = intent.getStringExtra("challengeId");
        submitnull = intent.getBooleanExtra("submitnull", false);
        // Allowing an empty submission opens every kind (type 7). onClick then skips the per-kind
        // checks and only requires that something is given.
        if (submitnull) {
            submitType = 7;
        }
    }

    @Override
    protected void initViews() {
        title = bindViewWithClick(R.id.title_text);
        title_left = bindViewWithClick(R.id.title_left_text);
        title_right = bindViewWithClick(R.id.title_right_text);
        title.setText("交作业");
        title_left.setText("取消");
        title_right.setText("提交");

        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);
        title_right.setVisibility(View.VISIBLE);

        content = bindView(R.id.content);
        // Routed to onTouch below so the text field can scroll inside the page.
        content.setOnTouchListener(this);
        add_audio = bindViewWithClick(R.id.add_audio);
        audio = bindView(R.id.audio);
        del = bindViewWithClick(R.id.del);
        multiresource = bindView(R.id.multiresource);
        submit = bindViewWithClick(R.id.submit);
        multiresource.setListener(this);

        audio_submit_view_line = bindView(R.id.audio_submit_view_line);
        audio_submit_view = bindView(R.id.audio_submit_view);
        other_submit_view_line = bindView(R.id.other_submit_view_line);
        other_submit_view = bindView(R.id.other_submit_view);
        resources_view = bindView(R.id.resources_view);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Image picker result. New picks are appended to the images already chosen, not put in
            // their place.
            case 18:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> rList = ResourceSelectUtils.processResourceSelect(data,
                            "6");
                    if (rList != null) {
                        if (resources == null) {
                            resources = new LinkedList<>();
                        }
                        for (M_Resource resource : rList) {
                            resources.add(resource);
                        }
                    }
                    updateViews();
                }
                break;
            case 24:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> rList = ResourceSelectUtils.processResourceSelect(data,
                            "4");
                    // Only the first selected video is kept, and it replaces any earlier one.
                    if (!CommonUtil.isEmpty(rList)) {
                        video = rList.get(0);
                    }
                    updateViews();
                }
                break;
            case 23:
                // The recording is kept only when the file exists and is not empty; otherwise the
                // earlier audioFile, if any, stays.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        audioFile = file;
                    }
                    updateViews();
                }
                break;
            case 26:
                if (resultCode > 0) {
                    // These locals shadow the fields: here audio and resources are the upload
                    // helpers that came back. appendDiskResources below still reads the image
                    // field.
                    ArrayList<ResourceHelper> audio = (ArrayList<ResourceHelper>) data
                            .getSerializableExtra("audio");
                    ArrayList<ResourceHelper> resources = (ArrayList<ResourceHelper>) data
                            .getSerializableExtra("ResourceHelpers");
                    JSONArray resourcesJa = new JSONArray();
                    if (audio != null && audio.size() > 0) {
                        // If any uploaded file came back without a file key, the method returns
                        // without posting, so nothing is submitted and no loading dialog was
                        // shown.
                        if (TextUtils.isEmpty(audio.get(0).getFilekey())) {
                            return;
                        }
                        // Only the first audio helper is sent, matching the single recording
                        // commit() passes in.
                        resourcesJa.put(audio.get(0).toResource().toJson());
                    }
                    if (resources != null) {
                        for (ResourceHelper helper : resources) {
                            if (TextUtils.isEmpty(helper.getFilekey())) {
                                return;
                            }
                            resourcesJa.put(helper.toResource().toJson());
                        }
                    }
                    appendDiskResources(resourcesJa);
                    commitCloudWork(workId, workType, content.getText().toString(), challengeId, score, resourcesJa);
                }
                break;
            case 0x33:
                // Only result code 2 from the confirmation dialog starts the submission; any other
                // answer leaves the page as it is.
                if (resultCode == 2) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(ResourceView view, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
            case R.id.title_right_text:// 提交
                // Checks run in the order video, audio, images, text, so only the first missing
                // kind is reported. For example, type 6 with neither file asks for the video
                // first.
                if (video == null && (submitType / 4 == 1 && !submitnull)) {
                    showToast("请添加视频");
                    break;
                }
                if (audioFile == null && (submitType % 4 / 2 == 1 && !submitnull)) {
                    showToast("请添加音频");
                    break;
                }
                if ((resources == null || resources.size() == 0) && (submitType % 2 == 1) && !submitnull) {
                    showToast("请添加图片");
                    break;
                }
                // Text is required only when no file kind is allowed (type 0).
                if (UIUtils.isTextViewEmpty(content) && !submitnull && submitType == 0) {
                    showToast("请输入内容");
                    break;
                }
                // With empty submission allowed, the one rule left is that at least one of text,
                // audio, images or video is present.
                if (submitnull && UIUtils.isTextViewEmpty(content) && audioFile == null
                        && (resources == null || resources.size() == 0) && video == null) {
                    showToast("请至少添加一种提交内容");
                    break;
                }
                DialogActivity.show(SubmitHomeworkActivity.this, 0x33, "确认把作业交给老师？", "请认真确认交给老师的作业，", "交作业后将无法再修改！",
                        "取消", -1, "确定", -1);
                break;
            case R.id.add_audio:
                // The recording returns under request code 23 and is handled in onActivityResult.
                RecordAudioActivity.show(SubmitHomeworkActivity.this, 23, false);
                break;
            case R.id.del:
                // Playback is stopped before the file reference is dropped, so the player does not
                // keep playing a removed recording.
                XLMediaPlayerHelper.getInstance().stopMedia();
                audioFile = null;
                updateViews();
                break;
            case R.id.title_left_text:// 不提交，直接关闭界面
                // The caller sees no submission.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClick(ResourceView v) {
        // Reacts only to tiles whose type converts to 6 or 4; other tiles are ignored on click.
        switch (ConvertUtil.toIntForServer(v.getResource().getFileType())) {
            case 6:
                int number = 0;
                if (resources != null) {
                    number += resources.size();
                }
                // Asks the picker for only the remaining room. For example, with max 8 and 3
                // images the picker allows up to 5 more.
                if (number < max) {
                    ResourceSelectHelper.showImageSelect(SubmitHomeworkActivity.this, v, 18,
                            max - number);
                }
                break;
            case 4:
                // The picker is limited to one video, since the page holds a single video.
                ResourceSelectHelper.showVideoSelect(SubmitHomeworkActivity.this, v, 24, 1);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_submit_homework);
        // Built once the layout is set, so the panels and grid match the submit type read in
        // initParams.
        updateViews();
    }

    @Override
    public void onDelete(ResourceView v) {
        String fileType = v.getResource().getFileType();
        if ("4".equals(fileType)) {
            // Clearing the video makes updateViews show the empty video tile again when the type
            // asks for one.
            video = null;
        } else if ("6".equals(fileType)) {
            // The view shows a copy in the current model: the chosen image is found by its path or url.
            for (M_Resource resource : resources) {
                if (resource.getAvailablePathOrUrl().equals(v.getResource().getAvailablePathOrUrl())) {
                    resources.remove(resource);
                    // The break is needed because removing from the list while the for-each loop
                    // keeps going would throw a ConcurrentModificationException.
                    break;
                }
            }
        }
        // Rebuilding the grid also brings back the add-image tile once the count drops below max.
        updateViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (v == content) {
            // Stops the scrolling parent from taking the gesture while the finger is in the text
            // field, so the field itself can scroll; it is released on ACTION_UP.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Returns false so the EditText still gets the event for its own cursor and scrolling.
        return false;
    }
}
