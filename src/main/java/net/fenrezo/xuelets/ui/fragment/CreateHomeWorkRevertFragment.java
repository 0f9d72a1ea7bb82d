/*
 * Edits a flipped-classroom task question made of text, an optional voice recording and up to nine
 * attached resources. bindDatas loads a saved question and marks its voice and resources as
 * uploaded. Recording, picking or deleting items then resets the matching status flag to 0. On
 * save, isNeedToUploadResource sends anything pending to BlockUploadActivity and returns true.
 * processUploadResource then stores the returned items and calls saveHomeWork again, and
 * generateQuestion writes the text, voice, resources and the file IDs to delete into the shared
 * question.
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

public class CreateHomeWorkRevertFragment extends CreateHomeWorkFragment implements
        XLResourceForViewAdapter.ResourceListener, IAction {

    /**
     * Request codes for the recorder, the upload screen and the resource picker; onActivityResult
     * dispatches on them.
     */
    private static final int RECORD_AUDIO = 1;
    private static final int REQUEST_CODE_SELECT_RESOURCE = 3;
    private static final int UPLOAD_RESOURCE = 0;

    private VoiceEditTextView mVoiceEditTextView;
    private GridView mResourceGridView;
    private View mTvCreateAddFiles;

    /**
     * Receives mSelectedResourceList in initViews; later list changes are shown with
     * notifyDataSetChanged rather than by passing the list again.
     */
    private XLResourceForViewAdapter mResourceAdapter;
    //上传录音的资源
    private M_Resource mVoiceResource;
    //录音的上传状态 0，未上传；1，正在上传；2，已上传
    private int mVoiceUploadStatus;
    //资源列表上传状态0，未上传；1，正在上传；2，已上传
    private int mResUploadStatus;

    /**
     * Created in onCreate with capacity 9, before initViews hands it to the adapter. It holds
     * saved resources, which have file IDs, and new picks, which have none.
     */
    private ArrayList<M_Resource> mSelectedResourceList;

    //编辑时旧资源的文件ID集合
    private List<String> mDelResourceIdList;
    //资源列表是否有修改
    private boolean mIsResListModified;

    /**
     * Example: with 8 resources, picking 2 more gives 10, so the add-files view is hidden;
     * deleting back to 8 shows it again.
     */
    private void setCreateViewStatus() {
        // 满9个时隐藏添加文件的部分
        mTvCreateAddFiles.setVisibility(mSelectedResourceList.size() >= 9 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindDatas() {
        // A new question has nothing saved to show.
        if (mIsNew) {
            return;
        }

        if (mQuestion == null) {
            return;
        }

        //语音
        mVoiceResource = mQuestion.getTapeFile();
        if (mVoiceResource != null) {
            //标记为 已上传
            mVoiceUploadStatus = 2;
        }
        mVoiceEditTextView.bindData(mQuestion.getQueContent(), mVoiceResource);

        // 资源
        if (CommonUtil.isEmpty(mQuestion.getResources())) {
            // Returning here leaves mDelResourceIdList unset and the grid untouched.
            return;
        }
        mSelectedResourceList.clear();
        mSelectedResourceList.addAll(mQuestion.getResources());
        //标记为 已上传
        mResUploadStatus = 2;
        refreshGridView();
        // Must run after the list is filled, because it reads file IDs from mSelectedResourceList.
        initDeleteResources();
    }

    void doAfterSelectResource(Intent intent) {
        ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(intent);
        // An empty selection leaves the modified flag as it was. A non-empty one sets it to true,
        // which makes isNeedToUploadResource upload the whole list and generateQuestion delete the
        // old file IDs.
        if (CommonUtil.isEmpty(resources)) {
            return;
        }
        mIsResListModified = true;
        //新增的资源需要一起提交到服务器
        mResUploadStatus = 0;
        // New picks are appended, so earlier items stay in the list.
        mSelectedResourceList.addAll(resources);
        setCreateViewStatus();
        refreshGridView();
    }

    @Override
    public void doCommand(String command, Object data) {
        switch (command) {
            case "CMD_START_RECORD":
                //单文件录音
                RecordAudioActivity.show(this, RECORD_AUDIO, false);
                break;
            case "CMD_DELETE_AUDIO":
                //将录音改为 未上传
                mVoiceUploadStatus = 0;
                mVoiceResource = null;
                break;
            default:
        }
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mVoiceEditTextView.getText());

        // When editing, the tape file follows the current voice, so a deleted one is cleared.
        if (mVoiceResource != null || !mIsNew) {
            mQuestion.setTapeFile(mVoiceResource);
        }

        //新建的时候不用统计
        if (!mIsNew) {
            // Collects the file IDs the server should delete: the removed voice and, after any
            // list change, every saved resource ID gathered by initDeleteResources.
            List<String> idList = new ArrayList<>(9);
            //删除的录音的ID
            String voiceResId = mVoiceEditTextView.getDeleteResId();
            if (!TextUtils.isEmpty(voiceResId)) {
                // 如果有文件Id标记一下,把老的删除.
                idList.add(voiceResId);
            }
            //插入当删除修改 资源的时候,才删
            if (mIsResListModified && !CommonUtil.isEmpty(mDelResourceIdList)) {
                idList.addAll(mDelResourceIdList);
            }
            //删除录音和资源
            if (!CommonUtil.isEmpty(idList)) {
                mQuestion.setDelFile(idList);
            }
        }

        // Sent whenever the list was changed, even if empty, so deleting every resource while
        // editing submits an empty list.
        if (mIsResListModified || !CommonUtil.isEmpty(mSelectedResourceList)) {
            mQuestion.setResources(mSelectedResourceList);
        }
        return mQuestion;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_revert;
    }

    void initDeleteResources() {
        // Records each original resource that has a file ID; generateQuestion sends these for
        // deletion only if the list was modified.
        mDelResourceIdList = new ArrayList<>(mQuestion.getResources().size());
        String fileId;
        for (int i = 0; i < mSelectedResourceList.size(); i++) {
            fileId = mSelectedResourceList.get(i).getFileId();
            //没有ID的都是新传的
            if (!TextUtils.isEmpty(fileId)) {
                mDelResourceIdList.add(fileId);
            }
        }
    }

    @Override
    protected void initViews() {
        mVoiceEditTextView = bindView(R.id.createRevert_question);
        mTvCreateAddFiles = bindViewWithClick(R.id.createRevert_addFiles);
        mResourceGridView = bindView(R.id.createRevert_resources);

        mResourceAdapter = new XLResourceForViewAdapter(getContext());
        mResourceAdapter.setResourceListener(this);
        mResourceAdapter.setList(mSelectedResourceList);
        mResourceGridView.setAdapter(mResourceAdapter);
        mResourceAdapter.addCollection(java.util.Arrays.asList(new M_Resource[]{}));
        mVoiceEditTextView.setIActionView(this);

        bindViewWithClick(R.id.createRevert_addFiles);
    }

    @Override
    public boolean isFill() {
        // Only the text is required; the voice and the resources are optional.
        if (TextUtils.isEmpty(mVoiceEditTextView.getText())) {
            UIUtils.focusEditText(mVoiceEditTextView.getEditText(), "请输入翻转课堂任务内容");
            return false;
        }
        return true;
    }

    @Override
    public boolean isNeedToUploadResource() {
        // Each part counts as done when it is absent or its status is 2.
        boolean voiceHasUpload = mVoiceResource == null || mVoiceUploadStatus == 2;
        boolean hasResourceUpload = CommonUtil.isEmpty(mSelectedResourceList) || mResUploadStatus == 2;
        if (!voiceHasUpload || !hasResourceUpload) {
            //正在上传中
            if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
                return true;
            }
            M_Resource voiceResource = null;
            ArrayList<M_Resource> selectedList = null;
            if (mVoiceResource != null && !voiceHasUpload) {
                mVoiceUploadStatus = 1;
                voiceResource = mVoiceResource;

            }
            //新建加载过,或者是需要上传
            if (mIsNew || mIsResListModified) {
                mResUploadStatus = 1;
                selectedList = mSelectedResourceList;
            }
            //本身有上传内容,需要上传
            if (voiceResource != null || selectedList != null) {
                upload(voiceResource, selectedList);
                return true;
            }
        }
        // false means nothing is pending and the save can go ahead.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPLOAD_RESOURCE:
                //上传资源回执
                if (resultCode > 0) {
                    processUploadResource(data);
                } else {
                    // Putting in-progress parts back to 0 lets the next isNeedToUploadResource
                    // call start the upload again.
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
                    // processAudio's result replaces the current voice even when it is null; the
                    // view is rebound only for a non-null one.
                    mVoiceResource = ResUtils.processAudio(data);
                    if (mVoiceResource != null) {
                        //进行绑定,获取缓存的录音
                        mVoiceEditTextView.bindVoice(mVoiceResource);
                    }
                }
                break;
            case REQUEST_CODE_SELECT_RESOURCE:
                // Unlike the other two request codes, the picker result is checked against
                // RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    doAfterSelectResource(data);
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.createRevert_addFiles:
                // The remaining total and video slots are computed from the current list and
                // passed to the cloud picker.
                int availableCount = ResourceSelectHelper.getAvailableCount(mSelectedResourceList);
                int availableVideoCount = ResourceSelectHelper.getAvailableVideoCount(mSelectedResourceList);
                ResourceSelectHelper.showCloudSelect(this, mResourceGridView, REQUEST_CODE_SELECT_RESOURCE,
                        "0", mQuestion.getLessonId(), availableVideoCount, availableCount);
                break;
            default:

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedResourceList = new ArrayList<>(9);
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        M_Resource resource = holder.getResource();
        // Only a saved resource, one with a file ID, marks the list as modified; removing an
        // unsaved pick just shrinks the list.
        if (!TextUtils.isEmpty(resource.getFileId())) {
            // 当修改了数据时候标记一下
            mIsResListModified = true;
            // 有删除,要把状态变成 未上传
            mResUploadStatus = 0;
        }
        mSelectedResourceList.remove(resource);
        setCreateViewStatus();
        mResourceAdapter.notifyDataSetChanged();
    }

    void processUploadResource(Intent data) {
        // The upload screen returns the uploaded voice under "audio" and the other resources under
        // "ResourceHelpers", both as lists of ResourceHelper.
        ArrayList<ResourceHelper> audio = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
        ArrayList<ResourceHelper> resList = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
        //上传后的录音
        if (!CommonUtil.isEmpty(audio)) {
            // Only the first entry is used, which matches the single voice that upload sends.
            mVoiceResource = audio.get(0).toResource();
            mVoiceEditTextView.setVoiceResource(mVoiceResource);
            mVoiceUploadStatus = 2;
        }

        //上传后资源
        if (!CommonUtil.isEmpty(resList)) {
            mResUploadStatus = 2;
            // The uploaded copies replace the whole local list, in the order they were returned.
            mSelectedResourceList.clear();
            for (int i = 0; i < resList.size(); i++) {
                mSelectedResourceList.add(resList.get(i).toResource());
            }
        }
        // Resumes the save that isNeedToUploadResource paused by returning true.
        mICreateHomeWork.saveHomeWork();
    }

    void refreshGridView() {
        // An empty list hides the grid instead of showing an empty one.
        if (mSelectedResourceList.size() > 0) {
            mResourceAdapter.notifyDataSetChanged();
            mResourceGridView.setVisibility(View.VISIBLE);
        } else {
            mResourceGridView.setVisibility(View.GONE);
        }
    }

    public void upload(M_Resource voiceResource, ArrayList<M_Resource> resourceList) {
        ArrayList<ResourceHelper> audioList = null;
        ArrayList<ResourceHelper> resourceHelperList = null;
        // A null voice or an empty list leaves that helper list null, and null is what
        // BlockUploadActivity receives for that part.
        if (voiceResource != null) {
            audioList = new ArrayList<>(1);
            ResourceHelper resourceHelper = new ResourceHelper();
            resourceHelper.setResource(voiceResource);
            // 同步cloud时长
            resourceHelper.setTotaltime(voiceResource.getTotaltime());
            audioList.add(resourceHelper);
        }

        if (!CommonUtil.isEmpty(resourceList)) {
            resourceHelperList = new ArrayList<>(resourceList.size());
            for (M_Resource resource : resourceList) {
                ResourceHelper resourceHelper = new ResourceHelper();
                resourceHelper.setResource(resource);
                resourceHelperList.add(resourceHelper);
            }
        }
        BlockUploadActivity.show(this, UPLOAD_RESOURCE, resourceHelperList, audioList);
    }
}
