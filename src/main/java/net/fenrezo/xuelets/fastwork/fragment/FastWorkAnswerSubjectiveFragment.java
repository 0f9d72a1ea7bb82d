/*
 * Extends the fill-in-text answer screen with one recorded audio clip and a three-column grid of
 * attached images or videos, and submits only after local files are uploaded. Each attachment or
 * audio edit is mirrored into mQuestion (answer file list, audio url, key and duration) and sets
 * isNeedUploadSubmit, so isNeedSubmit reports it. The attachment button opens the resource picker
 * directly when audio already exists; otherwise it offers a menu to record or attach. Picker,
 * recorder and upload results all come back through onActivityResult. submitAnswer either submits
 * right away or launches the upload screen, whose REQUEST_UPLOAD result writes the returned urls
 * and keys into mQuestion and calls submitAnswer again.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.util.ResUtils;

/**
 * 主观题 在 填空 的基础上 增加了 音频和附件
 */
public class FastWorkAnswerSubjectiveFragment extends FastWorkAnswerFillTextFragment {
    /**
     * The three request codes must stay distinct, because onActivityResult dispatches on them.
     */
    protected static final int REQUEST_OPEN_RECORD_AUDIO = 1000;

    protected static final int REQUEST_OPEN_SELECT = 1001;

    protected static final int REQUEST_UPLOAD = 1002;


    private TextView mTvAttachment;
    private RecyclerView mRvResource;
    private TapePlayView mTapePlayView;
    private ResourceNotifySelectAdapter mAdapter;
    private ImageButton mIbTapeDelete;
    /**
     * Path or url of the current audio, empty when there is none; showUpload and submitAnswer
     * branch on whether it is empty.
     */
    private String mAudioUrl;

    /**
     * Set by every attachment or audio change, and cleared only after submitAnswer takes the
     * direct-submit branch.
     */
    private boolean isNeedUploadSubmit = false;

    @Override
    protected void initAnswerUI(ViewGroup parent) {
        // The views and adapter are created here, before super.initAnswerUI, because the
        // bindUserAnswer override uses mTvAttachment, mTapePlayView, mIbTapeDelete and mAdapter.
        UIUtils.trySetRippleBg(
                mTvAttachment = bindViewWithClick(R.id.tv_fastWork_subjective_answer)
        );
        // Starts visible; bindAudio changes only its text, not its visibility.
        mTvAttachment.setVisibility(View.VISIBLE);

        mTapePlayView = bindView(R.id.tpv_audio_subjective_answer);
        mIbTapeDelete = bindViewWithClick(R.id.ib_audio_delete);

        mRvResource = bindView(R.id.rv_resource_subjective_answer);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRvResource.setLayoutManager(layoutManager);
        mRvResource.setNestedScrollingEnabled(false);
        mRvResource.setHasFixedSize(true);
        // The cast assumes the fragment's context is an Activity.
        mAdapter = new ResourceNotifySelectAdapter((Activity) getContext()
                , new ArrayList<>(), false, !LoginManager.getInstance().isParent());
        mRvResource.setAdapter(mAdapter);
        mAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // The adapter and the question's file list are trimmed at the same index, which
                // relies on both lists being in the same order; bindResources and the
                // REQUEST_OPEN_SELECT branch keep them that way.
                mAdapter.removeAt(position);
                mQuestion.getAnswerFileList().remove(position);
                isNeedUploadSubmit = true;
            }
        });

        // Called last so that any binding it triggers finds the views and adapter ready.
        super.initAnswerUI(parent);
    }

    private List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    @Override
    protected void bindUserAnswer() {
        // Stored files and audio are shown before the text part is bound by super.
        bindResources(HomeWorkHelper.toM_Resource(mQuestion.getAnswerFileList()));
        bindAudio(mQuestion.getAnswertAudioUrl(), mQuestion.getAnswertAudioDuration());
        super.bindUserAnswer();
    }

    private void bindResources(List<M_Resource> selectedResList) {
        if (!CommonUtil.isEmpty(selectedResList)) {
            mRvResource.setVisibility(View.VISIBLE);
            // Replaces the grid's contents, whereas addResources appends to them.
            mAdapter.clear();
            mAdapter.addAll(selectedResList);
        } else {
            mRvResource.setVisibility(View.GONE);
        }
        // Notifies in both branches, so a hidden grid is also refreshed.
        mAdapter.notifyDataSetChanged();
    }

    public void addResources(List<M_Resource> selectedResList) {
        mAdapter.addAll(selectedResList);
        // Visibility follows the total after appending, so appending an empty list to an empty
        // grid keeps it hidden.
        mRvResource.setVisibility(getSelectedResources().size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_fastWork_subjective_answer) {
            SoftKeyboardUtil.hideSoftKeyboard(getMyContext(), v);
            // The keyboard is hidden first, but parents get no upload options.
            if (LoginManager.getInstance().isParent()) return;
            showUpload();
        } else if (id == R.id.ib_audio_delete) {
            // Clears the shown audio and all three audio fields on the question, so the next
            // submission carries no audio.
            mAudioUrl = "";
            bindAudio("", "");
            isNeedUploadSubmit = true;
            mQuestion.setAnswertAudioUrl("");
            mQuestion.setAnswertAudioKey("");
            mQuestion.setAnswertAudioDuration("");
        }
    }

    private void selectResource() {
        // Both limits come from the resources already selected; when availableCount is 0, only a
        // toast is shown.
        int availableVideoCount = ResourceSelectHelper.getAvailableVideoCount(getSelectedResources());
        int availableCount = ResourceSelectHelper.getAvailableCount(getSelectedResources());
        if (availableCount > 0) {
            // An extra-school limit of 1 restricts the picker to images; any other value also
            // allows videos, up to availableVideoCount.
            if (XLInfoSyncManager.getInstance().getExtraSchoolLimit() == 1) {
                ResourceSelectHelper.showImageSelect(this, mRvResource, REQUEST_OPEN_SELECT, availableCount);
            } else {
                ResourceSelectHelper.showImageAndVideoSelect(this, mRvResource, REQUEST_OPEN_SELECT, availableVideoCount, availableCount);
            }
        } else {
            ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
        }


    }

    /**
     * 选择答案附件
     */

    private void showUpload() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // With audio already present, only the attachment picker is offered, so there is at most
        // one recording.
        if (!TextUtils.isEmpty(mAudioUrl)) {
            selectResource();
        } else {
            BottomMenuDialog.from(getContext())
                    .addOption("录音", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            // Re-checked because the fragment may have lost its activity by the
                            // time the menu item is tapped.
                            if (getActivity() == null) {
                                return;
                            }
                            RecordAudioActivity.show(FastWorkAnswerSubjectiveFragment.this
                                    , REQUEST_OPEN_RECORD_AUDIO, false);
                        }
                    })
                    .addOption("上传附件", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            selectResource();
                        }
                    })
                    .build()
                    .show();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_RECORD_AUDIO:
                // The recorder reports success as 1, not Activity.RESULT_OK; a null processed
                // resource changes nothing.
                if (resultCode == 1) {
                    M_Resource audioResource = ResUtils.processAudio(data);
                    if (audioResource != null) {
                        bindAudio(audioResource.getPath(), audioResource.getTotalTime());
                        mQuestion.setAnswertAudioUrl(audioResource.getPath());
                        mQuestion.setAnswertAudioKey(audioResource.getFileKey());
                        mQuestion.setAnswertAudioDuration(audioResource.getTotalTime());
                        isNeedUploadSubmit = true;
                    }
                }

                break;
            case REQUEST_OPEN_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    // Picked items are appended to the grid, and then the whole answer file list
                    // is rebuilt from the adapter, which keeps both lists in the same order.
                    ArrayList<M_Resource> selectedResList = ResourceSelectUtils.processResourceSelect(data);
                    if (!CommonUtil.isEmpty(selectedResList)) {
                        addResources(selectedResList);
                        mQuestion.setAnswerFileList(HomeWorkHelper.toFileResourceList(getSelectedResources()));
                        isNeedUploadSubmit = true;
                    }
                }
                break;

            case REQUEST_UPLOAD: {
                //有文件需要上传,上传完成后提交回答
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> filesToCommit = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(filesToCommit)) {
                        int uploadSize = filesToCommit.size();
                        // Uploaded files are paired with answer files by index, up to the shorter
                        // list; for example, 3 uploads and 2 answer files update only the first 2.
                        // The order comes from the resourceList that submitAnswer sent.
                        int questionSize = mQuestion != null ? CommonUtil.getSize(mQuestion.getAnswerFileList()) : 0;
                        int addSize = Math.min(uploadSize, questionSize);
                        for (int i = 0; i < addSize; i++) {
                            M_Resource loadedFile = filesToCommit.get(i);
                            FileReSourceDTO dto = mQuestion.getAnswerFileList().get(i);
                            dto.fileUrl = loadedFile.getAvailablePathOrUrl();
                            dto.fileKey = loadedFile.getFileKey();
                        }
                    }
                    List<M_Resource> audioList = SimpleUploadActivity.getSecondList(data);
                    // The audio key is replaced only when the upload returned a non-empty key that
                    // differs from the stored one.
                    if (!CommonUtil.isEmpty(audioList) && !TextUtils.isEmpty(audioList.get(0).getFileKey()) && !TextUtils.equals(audioList.get(0).getFileKey(), mQuestion.getAnswertAudioKey())) {
                        mQuestion.setAnswertAudioKey(audioList.get(0).getFileKey());
                    }

                    // submitAnswer checks again, and either submits now or launches another
                    // upload.
                    submitAnswer();
                }
            }
            break;

        }
    }

    public void bindAudio(String url, String duration) {
        // Stored even when empty, so an empty url marks that there is no audio.
        mAudioUrl = url;
        if (!TextUtils.isEmpty(url)) {
            mTvAttachment.setText("上传附件");
            mTapePlayView.setVisibility(View.VISIBLE);
            // The duration string is converted to a long for the player.
            mTapePlayView.bindData(ConvertUtil.toLong(duration), url);
            mIbTapeDelete.setVisibility(View.VISIBLE);
        } else {
            mTvAttachment.setText("上传附件或录音");
            mTapePlayView.setVisibility(View.GONE);
            mIbTapeDelete.setVisibility(View.GONE);
        }
    }

    public static FastWorkAnswerSubjectiveFragment newInstance(Bundle bundle) {
        FastWorkAnswerSubjectiveFragment fragment = new FastWorkAnswerSubjectiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isNeedSubmit() {
        // True when the text part reports changes or when any attachment or audio was edited.
        return super.isNeedSubmit()
                || isNeedUploadSubmit;
    }

    @Override
    public boolean submitAnswer() {
        List<M_Resource> resourceList = HomeWorkHelper.toM_Resource(mQuestion.getAnswerFileList());
        // Submits directly when ResourceUtils.isAllResUpload accepts the files and the audio
        // either already has a key or does not exist.
        if (ResourceUtils.isAllResUpload(resourceList)
                && (!TextUtils.isEmpty(mQuestion.getAnswertAudioKey()) || TextUtils.isEmpty(mAudioUrl))) {
            super.submitAnswer();
            isNeedUploadSubmit = false;
            return false;
        } else {
            // An audio resource is built from the local path and the stored duration, and sent as
            // the upload screen's second list next to the files.
            M_Resource audio = new M_Resource();
            audio.setPath(mAudioUrl);
            audio.setTotalTime(mQuestion.getAnswertAudioDuration());
            SimpleUploadActivity.from(this)
                    .firstList(resourceList)
                    .secondList(audio)
                    .requestCode(REQUEST_UPLOAD)
                    .go();
        }
        // Both branches return false.
        return false;
    }

}
