/*
 * Edits a question made of text with an optional voice clip held by VoiceEditTextView, plus
 * resources chosen from a cloud picker and shown in a grid. The voice widget asks for recording or
 * deletion through doCommand, and picker, recorder and uploader results arrive in
 * onActivityResult. Voice and resources keep separate upload states (0 pending, 1 uploading, 2
 * done); isNeedToUploadResource sends whatever is pending in one BlockUploadActivity call, and
 * processUploadResource stores the returned resources and calls saveHomeWork. When editing, the
 * ids of the originally saved resources are kept, so that once the list changes, generateQuestion
 * sends them for deletion alongside the re-uploaded list.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.interfaces.IAction;
import net.fenrezo.xuelets.ui.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.ui.widget.custom.VoiceEditTextView;
import net.fenrezo.xuelets.utils.helper.ResUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class CreateHomeWorkSubjectiveFragment extends CreateHomeWorkFragment implements XLResourceForViewAdapter.ResourceListener, IAction {

    private static final int UPLOAD_RESOURCE = 0;
    private static final int RECORD_AUDIO = 1;
    private static final int REQUEST_CODE_SELECT_RESOURCE = 3;
    private VoiceEditTextView mVoiceEditTextView;
    private M_Resource mVoiceResource;
    /**
     * Created in onCreate and only changed in place with clear, addAll and remove, never
     * reassigned.
     */
    private ArrayList<M_Resource> mSelectedResourceList;// 需要保存的资源列表
    private XLResourceForViewAdapter mResourceAdapter;
    private GridView mResourceGridView;
    private View mTvCreateAddFiles;
    /**
     * Server ids of the resources loaded with an edited question; sent for deletion only if the
     * list was later modified.
     */
    private List<String> mDelResourceIdList;
    private int mVoiceUploadStatus;// 1 正在上传 2 上传结束
    private int mResUploadStatus;// 1 正在上传 2 上传结束
    /**
     * Set when resources are picked or a saved one is removed; it makes the whole list upload
     * again and the original ids go to deletion.
     */
    private boolean mIsResListModified;// 资源列表是否修改过

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_subjective;
    }

    @Override
    protected void initViews() {
        mVoiceEditTextView = (VoiceEditTextView) bindView(R.id.createSubjective_question);
        mTvCreateAddFiles = bindViewWithClick(R.id.createSubjective_addFiles);
        mResourceGridView = (GridView) bindView(R.id.createSubjective_resources);
        mResourceAdapter = new XLResourceForViewAdapter(getContext());
        mResourceAdapter.setResourceListener(this);
        mResourceAdapter.setList(mSelectedResourceList);
        mResourceGridView.setAdapter(mResourceAdapter);
        mVoiceEditTextView.setIActionView(this);
    }

    @Override
    public void doCommand(String command, Object args) {
        switch (command) {
            case "CMD_DELETE_AUDIO":
                mVoiceUploadStatus = 0;
                mVoiceResource = null;
                break;
            case "CMD_START_RECORD":
                RecordAudioActivity.show(CreateHomeWorkSubjectiveFragment.this, RECORD_AUDIO, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindDatas() {
        // A new question starts empty; an edited one loads its text and clip into the voice widget
        // and copies its resources into the list.
        if (!mIsNew && mQuestion != null) {
            mVoiceResource = mQuestion.getTapeFile();
            if (mVoiceResource != null) {
                // A stored clip, and likewise stored resources below, count as uploaded (status 2)
                // until changed.
                mVoiceUploadStatus = 2;
            }
            mVoiceEditTextView.bindData(mQuestion.getQueContent(), mVoiceResource);
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                mSelectedResourceList.clear();
                mSelectedResourceList.addAll(mQuestion.getResources());
                mResUploadStatus = 2;
                refreshGridView();
                initDeleteResources();
                setCreateViewStatus();
            }
        }
    }

    /**
     * Collects the server ids of the loaded resources, skipping any without one. Example: saved A
     * and B both have ids; the user removes B, so the list becomes modified, the remaining A is
     * passed to the uploader again, and generateQuestion sends both A's and B's ids for deletion.
     */
    void initDeleteResources() {
        mDelResourceIdList = new ArrayList<>(mQuestion.getResources().size());
        for (int i = 0; i < mSelectedResourceList.size(); i++) {
            String fileId = mSelectedResourceList.get(i).getFileId();
            if (TextUtils.isEmpty(fileId)) {
                continue;
            }
            mDelResourceIdList.add(fileId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.createSubjective_addFiles:
                // Remaining image and video slots are computed from what is already attached and
                // passed to the picker together with the question's lesson id.
                int imgCount = ResourceSelectHelper.getAvailableCount(mSelectedResourceList);
                int vCount = ResourceSelectHelper.getAvailableVideoCount(mSelectedResourceList);

                ResourceSelectHelper.showCloudSelect(this, mResourceGridView, REQUEST_CODE_SELECT_RESOURCE,
                        "0", mQuestion.getLessonId(), vCount, imgCount);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPLOAD_RESOURCE:
                // Success is any positive result code; on failure, only a state still at 1 is
                // reset, so a part already at 2 is not sent again.
                if (resultCode > 0) {
                    processUploadResource(data);
                } else {
                    if (mVoiceUploadStatus == 1) {
                        mVoiceUploadStatus = 0;
                    }
                    if (mResUploadStatus == 1) {
                        mResUploadStatus = 0;
                    }
                }
                break;
            case RECORD_AUDIO:
                if (resultCode > 0) {
                    mVoiceResource = ResUtils.processAudio(data);
                    // The clip is bound to the voice widget only when processAudio returns one.
                    if (mVoiceResource != null) {
                        mVoiceEditTextView.bindVoice(mVoiceResource);
                    }
                }
                break;
            case REQUEST_CODE_SELECT_RESOURCE:
                // Unlike the recorder and uploader, the picker reports success with
                // Activity.RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    doAfterSelectResource(data);
                }
                break;
            default:
                break;
        }
    }

    void processUploadResource(Intent data) {
        // The uploader returns the clip under "audio" and the resources under "ResourceHelpers",
        // matching the two lists passed to it in upload.
        final ArrayList<ResourceHelper> audioList = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
        final ArrayList<ResourceHelper> inputImagList = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
        if (!CommonUtil.isEmpty(audioList)) {
            mVoiceResource = audioList.get(0).toResource();
            mVoiceEditTextView.setVoiceResource(mVoiceResource);
            mVoiceUploadStatus = 2;
        }
        if (!CommonUtil.isEmpty(inputImagList)) {
            mResUploadStatus = 2;
            // The uploaded versions replace the whole list, which is why a modified list is always
            // uploaded in full.
            mSelectedResourceList.clear();
            for (int i = 0; i < inputImagList.size(); i++) {
                mSelectedResourceList.add(inputImagList.get(i).toResource());
            }
        }
        // Called whether or not either list came back.
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mVoiceEditTextView.getText());
        if (mVoiceResource != null) {// 已经上传的音频 。
            // A null clip leaves the question's earlier tape file in place; a removal is reported
            // only through the widget's delete id below.
            mQuestion.setTapeFile(mVoiceResource);
        }
        if (!mIsNew) { // 编辑的保存
            List<String> list = new ArrayList<>(9);
            // 如果删除了音频或者再次录制的音频需要添加音频删除 id 。
            if (!TextUtils.isEmpty(mVoiceEditTextView.getDeleteResId())) {
                list.add(mVoiceEditTextView.getDeleteResId());
            }
            // 添加 需要删除的图片id
            if (mIsResListModified && !CommonUtil.isEmpty(mDelResourceIdList)) {
                list.addAll(mDelResourceIdList);
            }
            // The delete list is set only when something was removed, so an edit without removals
            // leaves it as it was.
            if (!CommonUtil.isEmpty(list)) {
                mQuestion.setDelFile(list);
            }
        }
        // An empty list is not written, so removing every resource leaves the question's earlier
        // list, while the original ids still go into the delete list above.
        if (!CommonUtil.isEmpty(mSelectedResourceList)) {
            mQuestion.setResources(mSelectedResourceList);
        }
        return mQuestion;
    }

    @Override
    public boolean isFill() {
        if (TextUtils.isEmpty(mVoiceEditTextView.getText())) {
            UIUtils.focusEditText(mVoiceEditTextView.getEditText(), "请输入题目内容");
            return false;
        }
        return true;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean isNeedToUploadResource() {
        // voiceSkip is true when there is no clip or it is already uploaded, and resSkip likewise
        // for the resource list. Example: an edited question whose stored clip and resources are
        // untouched has both at status 2, so nothing is uploaded.
        boolean voiceSkip = !(mVoiceResource != null && mVoiceUploadStatus != 2);
        boolean resSkip = !(!CommonUtil.isEmpty(mSelectedResourceList) && mResUploadStatus != 2);
        if (voiceSkip && resSkip) {
            return false;
        }

        if (mVoiceUploadStatus == 1 // 在传时不起动
                || mResUploadStatus == 1) {
            return true;
        }

        M_Resource voiceUpload = null;
        ArrayList<M_Resource> resListUpLoad = null;

        // 需要上传录音
        if (mVoiceResource != null && !voiceSkip) {
            mVoiceUploadStatus = 1;
            voiceUpload = mVoiceResource;
        }
        // 需要上传图片
        if (mIsNew || mIsResListModified) {
            mResUploadStatus = 1;
            resListUpLoad = mSelectedResourceList;
        }
        // 发送上传请求
        if (voiceUpload == null && resListUpLoad == null) {
            return false;
        }
        upload(voiceUpload, resListUpLoad);
        return true;
    }

    /**
     * Wraps the clip, with its total time, and each resource in ResourceHelper lists; an absent
     * clip or an empty resource list is passed as null.
     */
    public void upload(M_Resource voiceResource, ArrayList<M_Resource> resourceList) {
        ArrayList<ResourceHelper> audioList;
        ArrayList<ResourceHelper> resList;
        if (voiceResource != null) {
            audioList = new ArrayList<>(1);
            ResourceHelper helper = new ResourceHelper();
            helper.setResource(voiceResource);
            helper.setTotaltime(voiceResource.getTotaltime());
            audioList.add(helper);
        } else {
            audioList = null;
        }
        if (!CommonUtil.isEmpty(resourceList)) {
            resList = new ArrayList<>(resourceList.size());
            for (M_Resource res : resourceList) {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(res);
                resList.add(helper);
            }
        } else {
            resList = null;
        }
        BlockUploadActivity.show(CreateHomeWorkSubjectiveFragment.this, UPLOAD_RESOURCE, resList, audioList);
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder resourceHolder) {
        // Removing a saved resource (one with a file id) marks the list modified and pending, so
        // the rest is uploaded again and the original ids are deleted; removing an unsaved one
        // only drops it from the list.
        final M_Resource resource = resourceHolder.getResource();
        if (!TextUtils.isEmpty(resource.getFileId())) {
            mIsResListModified = true;
            mResUploadStatus = 0;
        }
        mSelectedResourceList.remove(resource);
        setCreateViewStatus();
        mResourceAdapter.notifyDataSetChanged();
    }

    void refreshGridView() {
        // An empty list hides the grid without notifying the adapter.
        if (mSelectedResourceList.size() > 0) {
            mResourceAdapter.notifyDataSetChanged();
            mResourceGridView.setVisibility(View.VISIBLE);
        } else {
            mResourceGridView.setVisibility(View.GONE);
        }
    }

    void doAfterSelectResource(Intent data) {
        // Picked resources are appended rather than replacing the list, and mark it modified and
        // pending so they are uploaded on the next save.
        ArrayList<M_Resource> list = ResourceSelectUtils.processResourceSelect(data);
        if (!CommonUtil.isEmpty(list)) {
            mIsResListModified = true;
            mResUploadStatus = 0;
            mSelectedResourceList.addAll(list);
            setCreateViewStatus();
            refreshGridView();
        }
    }

    private void setCreateViewStatus() {
        // The add button disappears once nine resources are attached and returns after a deletion.
        mTvCreateAddFiles.setVisibility(mSelectedResourceList.size() < 9 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every other method here dereferences this list, so it is created when the fragment is
        // created; its capacity of nine matches the attachment limit in setCreateViewStatus.
        mSelectedResourceList = new ArrayList<>(9);
    }
}
