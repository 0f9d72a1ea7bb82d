/*
 * Edits a subjective question made of LaTeX-capable text, up to 9 attached resources in a
 * three-column grid, and one optional recorded clip. Resources arrive from the cloud picker under
 * request code 2 and recordings under 23. A single SimpleUploadActivity call under 26, started by
 * isNeedToUploadResource, uploads both, and processUploadResource swaps in the uploaded entries
 * and saves through mICreateHomeWork. The click handlers, the upload check and updateRecordView
 * share mArrayList, mAudio and the two upload statuses, and updateRecordView keeps the record,
 * player and add-file controls in step. generateQuestion copies text, clip, resources and delete
 * list into mQuestion.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;

public class CreateHomeWorkSubjectiveFragment extends CreateHomeWorkFragment implements IAction {

    private static final int RECORD_AUDIO = 1;

    private MagicImageEditText mVoiceEditTextView;
    private ImageView mIvCreateAddFiles;
    private RecyclerView mRecyclerView;
    private ResourceNotifySelectAdapter mResourceAdapter;
    /**
     * Attached resources; mResourceAdapter holds this same list object, so every change needs
     * notifyDataSetChanged.
     */
    private List<M_Resource> mArrayList;
    private ImageView mImageViewAudio;
    private TapePlayView mTapePlayView;
    private ImageButton mImageButton;
    private XLLatexEditUIHelper mXLLatexEditUIHelper;
    private boolean mIsResListModified;
    /**
     * Same codes as mVoiceUploadStatus: 0 means pending, 2 means mArrayList is already on the
     * server.
     */
    private int mResUploadStatus;//1 正在上传 2 上传完成
    private int mVoiceUploadStatus;//1 正在上传 2 上传完成
    private M_Resource mAudio;

    /**
     * File ids taken from the edited question plus those of removed clips; generateQuestion hands
     * it to the question as the delete-file list.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArrayList = new ArrayList<>(9);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_subjective;
    }

    @Override
    protected void initViews() {
        mVoiceEditTextView = (MagicImageEditText) bindView(R.id.createSelect_Question);
        mIvCreateAddFiles = (ImageView) bindViewWithClick(R.id.iv_add_files);
        mRecyclerView = (RecyclerView) bindView(R.id.rv_subjective_add_file);

        mImageViewAudio = (ImageView) bindViewWithClick(R.id.iv_record);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_subjective_record_time);
        mImageButton = (ImageButton) bindViewWithClick(R.id.ib_record_delete);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mResourceAdapter = new ResourceNotifySelectAdapter(getActivity(), mArrayList, false, true);
        mResourceAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removing an entry may bring the count below 9, so updateRecordView shows the
                // add-file button again; the upload status is left as it is.
                mArrayList.remove(position);
                updateRecordView();
                mResourceAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mResourceAdapter);

        // The helper wires the LaTeX toolbar to the question editor and receives this fragment as
        // its IAction; it also sees activity results and is released in onDestroy.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper((LatexInputToolBar) bindView(R.id.homework_latex_tool_bar), getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mVoiceEditTextView);
    }

    @Override
    public void bindDatas() {
        if (!mIsNew) {
            if (mQuestion == null) {
                return;
            }
            mVoiceEditTextView.bindData(mQuestion.getQueContent());
            M_Resource tapeResource = mQuestion.getTapeFile();
            // A stored clip is marked uploaded and its id is kept for the delete list.
            if (tapeResource != null) {
                mVoiceUploadStatus = 2;
                mAudio = tapeResource;
                mDelResourceIdList.add(mAudio.getFileId());
            }

            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }

            List<M_Resource> resources = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resources)) {
                mArrayList.addAll(resources);
            }

            // After the add and the clear-and-add, mArrayList holds the question's resources
            // exactly once; status 2 marks them uploaded, and initDeleteResources skips the ids
            // already collected above.
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                mArrayList.clear();
                mArrayList.addAll(mQuestion.getResources());
                mResUploadStatus = 2;
                refreshGridView();
                initDeleteResources();
            }
        }
        // Runs for new questions too, setting the initial visibility of the record and add-file
        // controls.
        updateRecordView();
    }

    @Override
    public void doCommand(String actionName, Object actionData) {
        switch (actionName) {
            case "CMD_START_RECORD":
                RecordAudioActivity.show(this, 23, false);
                break;
            case "CMD_DELETE_AUDIO":
                // Clears the clip without refreshing the views; the change shows on the next
                // updateRecordView call.
                mVoiceUploadStatus = 0;
                mAudio = null;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFill() {
        if (TextUtils.isEmpty(mVoiceEditTextView.getText().toString())) {
            UIUtils.focusEditText(mVoiceEditTextView, "请输入题目内容");
            return false;
        }
        return true;
    }

    @Override
    public boolean isNeedToUploadResource() {

        boolean hasUploadComplete;
        boolean hasResComplete;

        // Each part counts as complete when it is absent or already uploaded (status 2).
        hasUploadComplete = mAudio == null || mVoiceUploadStatus == 2;
        hasResComplete = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;

        if (hasUploadComplete && hasResComplete) {
            return false;
        }

        // An upload in flight makes the caller wait without starting another.
        if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
            return true;
        }

        List<M_Resource> needToUploadList = null;
        M_Resource needToUploadAudio = null;
        // Example: editing a question whose resources are stored (status 2) and recording a new
        // clip makes the clip pending, so its status becomes 1; the resource list is not pending,
        // yet the call below still sends the full mArrayList along with the clip.
        if (mAudio != null && !hasUploadComplete) {
            mVoiceUploadStatus = 1;
            needToUploadAudio = mAudio;
        }

        // New questions, and resources added since the last upload (status 0), need the list
        // uploaded.
        if (mIsNew || mResUploadStatus == 0) {
            needToUploadList = mArrayList;
        }

        if (needToUploadAudio == null && needToUploadList == null) {
            return false;
        }

        SimpleUploadActivity.from(this)
                .firstList(mArrayList)
                .secondList(mAudio)
                .requestCode(26)
                .go();

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the LaTeX helper before the switch, whatever its request code.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Picked resources are appended and the status drops to 0, so the whole list is
                // uploaded again on the next save.
                ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data);
                mArrayList.addAll(resources);
                mResUploadStatus = 0;
                mResourceAdapter.notifyDataSetChanged();
                updateRecordView();
                break;

            case 23:
                // Only positive result codes count as a finished recording; RESULT_OK (-1) and
                // RESULT_CANCELED (0) are ignored.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    updateRecordView();
                }
                break;

            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                } else {
                    // On failure both statuses reset to 0, which also clears the 1 set for the
                    // clip, so the next save retries.
                    mResUploadStatus = 0;
                    mVoiceUploadStatus = 0;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mXLLatexEditUIHelper.release();
    }

    void refreshGridView() {
        // The grid is hidden when there is nothing to show, and the adapter is notified only when
        // it is shown.
        if (mArrayList.size() > 0) {
            mResourceAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_add_files) {
            // The host activity must be CreateHomeWorkQuestionActivity, since its lesson id is
            // read through a cast. The last two arguments are the videos still allowed and the
            // free slots: with 7 resources, one of them a video, 0 more videos and 2 more files
            // may be picked.
            ResourceSelectHelper.showCloudSelect(this,
                    v,
                    2,
                    "0",
                    ((CreateHomeWorkQuestionActivity) getActivity()).mLessonId,
                    1 - getVideoCount(),
                    9 - mArrayList.size()
            );
        } else if (id == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        } else if (id == R.id.ib_record_delete) {
            // updateRecordView runs here and again inside deleteVoice after the clip is cleared,
            // and playback through the shared XLAudioController stops as well.
            updateRecordView();
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
        }
    }

    private int getVideoCount() {
        int count = 0;
        for (M_Resource resource : mArrayList) {
            if ("4".equals(resource.getFileType())) {
                count++;
            }
        }

        // Entries with file type "4" are counted, capped at 1, so the allowance 1 - count passed
        // to the picker stays 0 or 1.
        return count > 1 ? 1 : count;
    }

    void processUploadResource(Intent data) {
        // The uploaded entries replace the local ones, and they carry the uploaded file data.
        List<M_Resource> uploaded = SimpleUploadActivity.getFirstList(data);
        mArrayList.clear();
        if (uploaded != null) {
            mArrayList.addAll(uploaded);
        }
        mResourceAdapter.notifyDataSetChanged();
        List<M_Resource> resources = SimpleUploadActivity.getSecondList(data);
        // The resource status becomes 2 only when entries came back; an empty reply leaves it as
        // it was.
        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }

        if (!CommonUtil.isEmpty(resources)) {
            mAudio = resources.get(0);
            mVoiceUploadStatus = 2;
        } else {
            mAudio = null;
        }
        mICreateHomeWork.saveHomeWork();
    }

    private void deleteVoice() {
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            // The removed clip's file id joins the delete list sent with the question.
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    private void updateRecordView() {
        mImageViewAudio.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        mImageButton.setVisibility(mAudio != null ? View.VISIBLE : View.GONE);
        // The add-file button disappears once 9 resources are attached.
        mIvCreateAddFiles.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        if (mAudio == null) {
            return;
        }
        mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getAvailablePathOrUrl(), true);
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        mQuestion.setQueContent(mVoiceEditTextView.getData());
        mQuestion.setTapeFile(mAudio);

        // Only edited questions get a delete list: mDelResourceIdList itself is set first, then
        // replaced by the copy in delList when that copy is non-empty, which needs
        // mIsResListModified to be true.
        if (!mIsNew) {
            List<String> delList = new ArrayList<>(9);
            if (mIsResListModified) {
                if (!CommonUtil.isEmpty(mDelResourceIdList)) {
                    delList.addAll(mDelResourceIdList);
                }
            }

            if (mDelResourceIdList != null) {
                mQuestion.setDelFile(mDelResourceIdList);
            }

            if (!CommonUtil.isEmpty(delList)) {
                mQuestion.setDelFile(delList);
            }
        }
        // mArrayList itself is handed over, not a copy.
        mQuestion.setResources(mArrayList);

        return mQuestion;
    }

    void initDeleteResources() {
        // Adds each non-empty resource file id to the delete list once, skipping ids already
        // present.
        for (int i = 0; i < mArrayList.size(); i++) {
            String fileId = mArrayList.get(i).getFileId();
            if (TextUtils.isEmpty(fileId) || mDelResourceIdList.contains(fileId)) {
                continue;
            }

            mDelResourceIdList.add(fileId);
        }
    }
}
