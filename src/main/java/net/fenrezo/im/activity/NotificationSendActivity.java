/*
 * Composes and publishes a notification made of text, at most one recorded audio clip and up to
 * nine attachments. Recipient selection and the target-specific request fields are delegated to a
 * Contract.Presenter chosen from the type string. initParams reads the type, and in the intent
 * path any Notification being edited; initViews then inflates the presenter's target layout and
 * preloads the edit data. Text, audio, attachment and target changes call onDataChanged to enable
 * or disable the publish button. On publish, anything not yet uploaded goes through
 * SimpleUploadActivity first, and its result comes back through onActivityResult, which then calls
 * sendNotification.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import route.compiler.annotation.Route;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationResourceSelectAdapter;
import net.fenrezo.im.event.NotificationEvent;
import net.fenrezo.im.event.NotificationTargetSelectChangedEvent;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.send.Contract;
import net.fenrezo.im.util.notification.send.NotificationSendColleaguePresenter;
import net.fenrezo.im.util.notification.send.NotificationSendParam;
import net.fenrezo.im.util.notification.send.NotificationSendSchoolPresenter;
import net.fenrezo.im.util.notification.send.NotificationSendStudentParentPresenter;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route("im/sendNotify")
public class NotificationSendActivity extends XLBaseNotifyActivity implements Contract.View {

    /**
     * Extra key for the Notification passed by edit() and read back in initParams.
     */
    private static final String PARAM_NOTIFICATION = "PARAM_NOTIFICATION";
    /**
     * Cap on the combined count of remote and local attachments, enforced in onAddAttachmentClick.
     */
    private static final int MAX_RESOURCE = 9;
    /**
     * Request codes that onActivityResult uses to tell the recorder, picker and uploader results
     * apart.
     */
    private static final int RC_OPEN_SELECT_RESOURCE = 0x05;
    private static final int RC_OPEN_UPLOAD = 0x1a;
    private static final int RC_RECORD_AUDIO = 0x6e;
    /**
     * Maximum recording length handed to RecordAudioActivity; 3 * 60 gives 180.
     */
    private static final int MAX_RECORD_TIME = 3 * 60;

    private EditText mEtContent;
    private View mIbRecord;
    private View mLayoutRecordContent;
    private TapePlayView mTapePlayView;
    private RecyclerView mRvResources;

    private ResourceList mResourceList;
    private NotificationResourceSelectAdapter mAdapter;
    /**
     * Current audio clip, or null for none. Its presence alone counts as content when deciding
     * whether publishing is allowed.
     */
    private TapeFile mTapRecordFile;
    private TextView mViewPublish;
    private Contract.Presenter mPresenter;
    /**
     * Sent as the request type and used to pick the presenter. The default is overwritten in
     * initParams before any use.
     */
    private String mType = "0";

    private Notification mNotification;
    /**
     * Set from edit data, and recomputed from mTapRecordFile on every publish. createAudioParam
     * reads it, and so does the upload result handling after SimpleUploadActivity returns.
     */
    private boolean mHasAudioResource;
    /**
     * Recomputed on every publish from whether the local attachment list is non-empty.
     */
    private boolean mHasPostResource;
    /**
     * Uploaded audio descriptors, taken either from the edited notification or from the uploader's
     * second list. Only the first element is sent.
     */
    private List<M_Resource> mTapAudioRes;
    /**
     * Only set on the notification launch path; the value "1" makes a successful send return
     * RESULT_OK instead of opening the management screen.
     */
    private String mFromType;
    /**
     * Set by the text watcher only, so it gates the discard prompt in finish() on typed text.
     */
    private boolean mIsContentChanged = false;

    /**
     * Runs in initParams before createPresenter, so the remapped value both picks the presenter
     * and is sent. For example "4" becomes "7" only for an education login, and any other value is
     * left unchanged.
     */
    private void colleagueTypeDivided() {
        if (CommonUtil.equals(mType, String.valueOf(4)) && LoginManager.getInstance().isEducation()) {
            //教育用户,动态修改type
            mType = String.valueOf(7);
        }
    }

    /**
     * Exposes two backing lists as one list, remote items first and local items after. Index i
     * addresses remote when i is below the remote size, and otherwise addresses local at i minus
     * that size. For example, with 2 remote and 3 local items, index 3 maps to local[1]. The
     * adapter holds this object, so changes to either backing list appear after
     * notifyDataSetChanged.
     */
    private static class ResourceList extends AbstractList<M_Resource> {
        private final List<M_Resource> mRemote = new ArrayList<>(0);
        private final List<M_Resource> mLocal = new ArrayList<>(0);

        /**
         * Only meaningful for indices at or past the remote boundary.
         */
        private int offsetIndex(int index) {
            return index - mRemote.size();
        }

        /**
         * Appends to the remote side; a null list is ignored.
         */
        public void addRemote(List<M_Resource> resources) {
            if (resources != null) {
                mRemote.addAll(resources);
            }
        }

        @Override
        public void clear() {
            mRemote.clear();
            mLocal.clear();
        }

        /**
         * Replaces only the local side and keeps remote items, because the picker and the uploader
         * both return the complete local selection.
         */
        public void setLocal(List<M_Resource> resources) {
            mLocal.clear();
            if (resources != null) {
                mLocal.addAll(resources);
            }
        }

        @Override
        public int size() {
            return mRemote.size() + mLocal.size();
        }

        /**
         * Counts videos on both sides; onAddAttachmentClick uses the count to limit further video
         * picks.
         */
        public int videoCount() {
            int count = 0;
            for (M_Resource resource : mRemote) {
                if (ResourceUtils.isVideo(resource)) {
                    count++;
                }
            }
            for (M_Resource m_resource : mLocal) {
                if (ResourceUtils.isVideo(m_resource)) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public M_Resource get(int index) {
            if (index < mRemote.size()) {
                return mRemote.get(index);
            } else {
                return mLocal.get(offsetIndex(index));
            }
        }

        @Override
        public M_Resource remove(int index) {
            if (index < mRemote.size()) {
                return mRemote.remove(index);
            } else {
                return mLocal.remove(offsetIndex(index));
            }
        }

        @Override
        public M_Resource set(int index, M_Resource element) {
            if (index < mRemote.size()) {
                return mRemote.set(index, element);
            } else {
                return mLocal.set(offsetIndex(index), element);
            }
        }

        /**
         * Appending always goes to the local side, whereas add(int, ...) inserts into remote when
         * the index lies before the boundary. An index equal to the remote size inserts at local
         * position 0.
         */
        @Override
        public boolean add(M_Resource resource) {
            return mLocal.add(resource);
        }

        @Override
        public void add(int index, M_Resource resource) {
            if (index < mRemote.size()) {
                mRemote.add(index, resource);
            } else {
                mLocal.add(offsetIndex(index), resource);
            }
        }
    }

    /**
     * Wraps the single audio clip, either as a freshly recorded local file, which starts out not
     * uploaded, or as an existing resource from the edited notification.
     */
    private static class TapeFile {
        final boolean isFile;
        final File tapeFile;
        final long timeLength;
        final M_Resource resource;
        private boolean isUploaded;

        private TapeFile(boolean isFile, File tapeFile, long timeLength, M_Resource resource, boolean upload) {
            this.isFile = isFile;
            this.tapeFile = tapeFile;
            this.timeLength = timeLength;
            this.resource = resource;
            isUploaded = upload;
        }

        static TapeFile fromFile(@NonNull File file, long timeLength) {
            return new TapeFile(true, file, timeLength, null, false);
        }

        static TapeFile fromResource(@NonNull M_Resource res, boolean upload) {
            // The clip length comes from the resource's total time, converted with
            // ConvertUtil.toLong.
            return new TapeFile(false, null, ConvertUtil.toLong(res.getTotalTime()), res, upload);
        }

        /**
         * Returns the file path for a recording or the resource URL otherwise; the result is
         * handed to TapePlayView for playback.
         */
        public String getPath() {
            if (isFile) {
                return tapeFile.getPath();
            }
            return resource.getUrl();
        }

        public boolean isUploaded() {
            return isUploaded;
        }

        public void setUploaded(boolean uploaded) {
            isUploaded = uploaded;
        }

        /**
         * For a recording this builds a new M_Resource. For an existing resource it tags and
         * returns the same instance. Both branches set file type "5". onPublishClick passes the
         * result as the uploader's second list.
         */
        @NonNull
        public M_Resource toResource() {
            if (isFile) {
                //本地
                M_Resource audio = new M_Resource();
                audio.setPath(tapeFile);
                audio.setFileName(tapeFile.getName());
                audio.setFileType("5");
                audio.setTotalTime(String.valueOf(timeLength));
                return audio;
            }
            resource.setFileType("5");
            return resource;
        }
    }

    @NonNull
    private static Contract.Presenter createPresenter(String type) {
        // Concatenating with "" turns a null type into "null", which falls through to the default
        // presenter instead of throwing.
        switch ("" + type) {
            case "1":
            case "2":
            case "3":
                return new NotificationSendStudentParentPresenter(type);
            case "5":
                return new NotificationSendSchoolPresenter(type);
            case "7":
                return new NotificationSendColleaguePresenter(type);
            case "4":
            default:
                return new NotificationSendColleaguePresenter(type);
        }
    }

    /**
     * Opens an empty composer for the given type.
     */
    public static void show(Activity activity, String type) {
        Intent intent = new Intent(activity, NotificationSendActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        activity.startActivity(intent);
    }

    /**
     * Opens the composer prefilled from an existing notification.
     */
    public static void edit(Activity activity, String type, Notification notification) {
        Intent intent = new Intent(activity, NotificationSendActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        intent.putExtra(PARAM_NOTIFICATION, notification);
        activity.startActivity(intent);
    }

    /**
     * Only asks for confirmation when the text was edited and is non-blank, so audio or
     * attachments alone never trigger the prompt. A positive click goes through finishActual,
     * which avoids re-entering this check.
     */
    @Override
    public void finish() {
        if (mIsContentChanged && !TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            XLAlertPopup alertPopup = new XLAlertPopup.Builder(this, mViewPublish)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveClick) {
                            if (isPositiveClick) {
                                finishActual();
                            }
                        }
                    }).build();

            alertPopup.show();
            return;
        }
        finishActual();
    }

    /**
     * Parameters come from two launch paths: router notification params, or intent extras. Only
     * the intent path can carry a notification to edit. TargetRepository is initialised here and
     * destroyed in onDestroy.
     */
    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mType = getNotifyParam("PARAM_TYPE");
            mFromType = getNotifyParam("KEY_FROM_TYPE");
        } else {
            mType = getIntent().getStringExtra("PARAM_TYPE");
            mNotification = (Notification) getIntent().getSerializableExtra(PARAM_NOTIFICATION);
        }
        colleagueTypeDivided();
        TargetRepository.getInstance().init(this, true);
    }

    /**
     * Order matters here. The presenter needs the final mType, the stub's layout must be set
     * before inflate(), and onTargetSelectChanged runs once so the presenter state exists before
     * onDataChanged asks canSend().
     */
    @Override
    protected void initViews() {
        mEtContent = bindView(R.id.et_notify_content);
        mLayoutRecordContent = bindView(R.id.ll_record_content);
        mTapePlayView = bindView(R.id.tape_record);
        bindViewWithClick(R.id.ib_record_delete);
        mIbRecord = bindViewWithClick(R.id.ib_record);
        mRvResources = bindView(R.id.xrc_notify_resource);
        mViewPublish = bindView(R.id.title_right_text);
        NotificationUtil.stylePublishConfirmView(mViewPublish);
        // Publish stays disabled until onDataChanged finds content and a valid target.
        mViewPublish.setEnabled(false);

        mAdapter = new NotificationResourceSelectAdapter(true);
        mResourceList = new ResourceList();
        mAdapter.setNewData(mResourceList);
        mRvResources.setAdapter(mAdapter);
        // Attachments are shown in a three-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRvResources.setLayoutManager(layoutManager);

        UIUtils.trySetRippleBg(mIbRecord, bindViewWithClick(R.id.tv_add_attachment));

        mPresenter = createPresenter(mType);
        mPresenter.setView(this);

        ViewStub targetTypeStub = bindView(R.id.vs_target_and_type);
        targetTypeStub.setLayoutResource(mPresenter.getTargetLayout());
        View targetTypeLayout = targetTypeStub.inflate();
        mPresenter.initTargetView(targetTypeLayout);
        mPresenter.onTargetSelectChanged();

        // Runs before the TextWatcher is registered, so prefilled text does not set
        // mIsContentChanged or trigger the discard prompt.
        setDataFromEdit();

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIsContentChanged = true;
                onDataChanged();
            }
        });
    }

    /**
     * Does nothing when not editing. The existing audio is marked uploaded and mTapAudioRes is
     * filled, so publishing skips re-uploading it. Existing attachments go to the remote side,
     * which onPublishClick never uploads.
     */
    private void setDataFromEdit() {
        if (mNotification == null) {
            return;
        }
        mEtContent.setText(mNotification.getMessageContent());
        if (!CommonUtil.isEmpty(mNotification.getVoices())) {
            mHasAudioResource = true;
            mTapAudioRes = mNotification.getVoices();
            mTapRecordFile = TapeFile.fromResource(mNotification.getVoices().get(0), true);
            updateRecordView();
        }
        if (!CommonUtil.isEmpty(mNotification.getResources())) {
            mResourceList.addRemote(mNotification.getResources());
            mAdapter.notifyDataSetChanged();
            onDataChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
            finish();
        } else if (vId == R.id.title_right_text) {
            onPublishClick();
        } else if (vId == R.id.ib_record_delete) {
            deleteRecord();
        } else if (vId == R.id.ib_record) {
            RecordAudioActivity.show(this, RC_RECORD_AUDIO, false, MAX_RECORD_TIME);
        } else if (vId == R.id.tv_add_attachment) {
            onAddAttachmentClick(v);
        }
    }

    /**
     * Publishing requires non-blank text or an audio clip, plus the presenter's approval. For
     * example, attachments alone with empty text and no clip leave the button disabled.
     */
    private void onDataChanged() {
        boolean hasContent = !TextUtils.isEmpty(mEtContent.getText().toString().trim()) || mTapRecordFile != null;
        boolean canSend = hasContent && mPresenter.canSend();
        mViewPublish.setEnabled(canSend);
    }

    /**
     * Only local attachments are checked for upload, because remote ones come from the edited
     * notification. With nothing to upload it sends at once. Otherwise it opens
     * SimpleUploadActivity with the local list first and the audio second, and the RC_OPEN_UPLOAD
     * result resumes the send.
     */
    private void onPublishClick() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        TapeFile tapeFile = mTapRecordFile;
        List<M_Resource> resources = mResourceList.mLocal;
        mHasAudioResource = tapeFile != null;
        mHasPostResource = !CommonUtil.isEmpty(resources);

        // tapeFile is non-null here whenever the flag is true, so the short-circuit guards the
        // call.
        boolean needUpAudio = mHasAudioResource && !tapeFile.isUploaded();
        boolean needUpResource = mHasPostResource && !ResourceUtils.isAllResUpload(resources);
        if (!needUpResource && !needUpAudio) {
            sendNotification();
            return;
        }

        SimpleUploadActivity.SimpleActivityCreator creator = SimpleUploadActivity.from(this);
        if (needUpResource) {
            creator.firstList(resources);
        }
        if (needUpAudio) {
            creator.secondList(mTapRecordFile.toResource());
        }
        creator.requestCode(RC_OPEN_UPLOAD).go();
    }

    /**
     * The presenter fills the receiver fields and can veto the send by returning false. On success
     * it posts a refresh event and either sets RESULT_OK or routes to the management screen, then
     * closes through finishActual so the discard prompt is skipped. On failure the screen stays
     * open with the error toasted.
     */
    private void sendNotification() {
        NotificationSendParam param = new NotificationSendParam();
        param.mType = mType;

        if (mPresenter != null) {
            boolean validParam = mPresenter.buildRequestParam(param);
            if (!validParam) {
                return;
            }
        }
        displayLoadingDlg("正在提交中...");

        Api.ready.sendNotification2(
                mEtContent.getText().toString(),
                param.mType,
                createResourceParam(),
                param.createClassIdsParam(),
                param.createUserIdsParam(),
                createAudioParam(),
                param.createSchoolReceiveTypesParam(),
                param.createGradesParam(),
                param.createSubjectsParam()
        ).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("发布成功");
                RedEnvelopeUtils.putRedEnvelope(NotificationSendActivity.this, 15);
                EventBusManager.post(NotificationEvent.refreshPublish());

                if (CommonUtil.equals("1", mFromType)) {
                    NotificationSendActivity.this.setResult(RESULT_OK);
                } else {
                    XLRouteHelper.want("im/notificationManage")
                            .param("FROM_TYPE", "已发通知")
                            .go(NotificationSendActivity.this);
                }

                finishActual();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Iterates the combined list, so both edited and newly uploaded attachments are sent. An item
     * whose put throws is left out of the array. The array stays null when the list is empty and
     * is passed as is to JsonUtil.jsonArrayToArrayList.
     */
    @Nullable
    private ArrayList createResourceParam() {
        JSONArray array = null;
        if (!CommonUtil.isEmpty(mResourceList)) {
            array = new JSONArray();
            for (M_Resource item : mResourceList) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("fileKey", item.getFileKey());
                    obj.put("fileExtension", item.getFileExtension());
                    obj.put("fileName", item.getDecodedFileName());
                    obj.put("fileType", item.getFileType());
                    obj.put("fileSize", item.getFileSize());
                    obj.put("totalTime", item.getTotalTime());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return JsonUtil.jsonArrayToArrayList(array);
    }

    /**
     * Sends only the first uploaded audio descriptor. The array stays null when there is no audio.
     */
    @Nullable
    private ArrayList createAudioParam() {
        JSONArray array = null;
        if (!mHasAudioResource) {
            //no audio
        } else if (!CommonUtil.isEmpty(mTapAudioRes)) {
            M_Resource res = mTapAudioRes.get(0);
            array = new JSONArray();
            JSONObject audio = new JSONObject();
            try {
                audio.put("fileExtension", res.getFileExtension());
                audio.put("fileKey", res.getFileKey());
                audio.put("fileName", res.getFileName());
                audio.put("fileSize", res.getFileSize());
                audio.put("totalTime", res.getTotalTime());
                array.put(audio);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when the audio flag is set but no uploaded descriptor is available.
            LogManager.e(NotificationSendActivity.class.getName(), "has audio resource but the list empty! somewhere error");
        }

        return JsonUtil.jsonArrayToArrayList(array);
    }

    /**
     * The total count against MAX_RESOURCE decides whether picking is allowed at all. The picker
     * receives the current local list and replaces it wholesale, so its limit is the room left
     * after remote items. For example, 2 remote items and 1 video give onlyRes 7 and videoLeft 0.
     * Teachers get the cloud picker, and other users get the image and video picker.
     */
    private void onAddAttachmentClick(View anchor) {
        int size = mAdapter.getDataSize();
        if (MAX_RESOURCE - size <= 0) {
            ToastUtil.xToast(String.format("最多%s个资源", MAX_RESOURCE));
            return;
        }
        int onlyRes = MAX_RESOURCE - mResourceList.mRemote.size();
        int videoLeft = Math.max(0, 1 - mResourceList.videoCount());

        if (LoginManager.getInstance().isTeacher()) {
            ResourceSelectHelper.showCloudSelect(this, anchor, RC_OPEN_SELECT_RESOURCE, "0", "", videoLeft, onlyRes, mResourceList.mLocal);
        } else {
            ResourceSelectHelper.showImageAndVideoSelect(this, anchor, RC_OPEN_SELECT_RESOURCE, videoLeft, onlyRes, mResourceList.mLocal);
        }
    }

    /**
     * A recording is accepted only if the file exists and is non-empty, and its length defaults to
     * 0 when ARG_TIME is absent. A picker result replaces the local attachments. An upload result
     * swaps in the uploaded lists and marks the audio uploaded, then sends or aborts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_RECORD_AUDIO && resultCode > 0) {
            String path = data.getStringExtra("ARG_PATH");
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                mTapRecordFile = TapeFile.fromFile(file, data.getLongExtra("ARG_TIME", 0L));
                updateRecordView();
            }
        } else if (requestCode == RC_OPEN_SELECT_RESOURCE && resultCode == RESULT_OK) {
            mResourceList.setLocal(ResourceSelectUtils.processResourceSelect(data));
            mAdapter.notifyDataSetChanged();
            onDataChanged();
        } else if (requestCode == RC_OPEN_UPLOAD && resultCode == RESULT_OK) {
            if (mHasPostResource && !ResourceUtils.isAllResUpload(mResourceList.mLocal)) {
                mResourceList.setLocal(SimpleUploadActivity.getFirstList(data));
                mAdapter.notifyDataSetChanged();
            }
            if (mHasAudioResource && mTapRecordFile != null && !mTapRecordFile.isUploaded()) {
                mTapAudioRes = SimpleUploadActivity.getSecondList(data);
                mTapRecordFile.setUploaded(true);
            }

            // If a part that needed sending came back empty from the uploader, the send is
            // abandoned with a failure toast.
            if ((mHasPostResource && CommonUtil.isEmpty(mResourceList)) ||
                    (mHasAudioResource && CommonUtil.isEmpty(mTapAudioRes))) {
                ToastUtil.xToast(R.string.alert_send_fail);
                return;
            }
            sendNotification();
        }
        // Every result, including the ones handled above, is offered to the presenter, and only
        // unconsumed ones reach the base class.
        if (mPresenter != null && mPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows either the player or the record button, never both. The clip length is narrowed to int
     * for TapePlayView.
     */
    private void updateRecordView() {
        if (mTapRecordFile == null) {
            mLayoutRecordContent.setVisibility(View.GONE);
            mIbRecord.setVisibility(View.VISIBLE);
        } else {
            mLayoutRecordContent.setVisibility(View.VISIBLE);
            mIbRecord.setVisibility(View.GONE);
            mTapePlayView.bindData((int) mTapRecordFile.timeLength, mTapRecordFile.getPath(), false);
        }
        onDataChanged();
    }

    /**
     * Stops playback before dropping the clip. A stale mTapAudioRes is not sent, because the next
     * publish resets the audio flag from mTapRecordFile.
     */
    private void deleteRecord() {
        stopMedia();
        mTapRecordFile = null;
        updateRecordView();
    }

    /**
     * Registering with the event bus lets onTargetSelectChangedEvent receive target changes.
     * onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send);
        setStatusBarColor();

        EventBusManager.register(this);
    }

    /**
     * Also tears down the TargetRepository set up in initParams.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
        TargetRepository.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMedia();
    }

    private void stopMedia() {
        if (mTapePlayView != null && mTapePlayView.isPlaying()) {
            mTapePlayView.stopPlay();
        }
    }

    /**
     * Closes without the discard confirmation from finish().
     */
    private void finishActual() {
        super.finish();
    }

    @Subscribe
    public void onTargetSelectChangedEvent(NotificationTargetSelectChangedEvent event) {
        if (mPresenter != null) {
            mPresenter.onTargetSelectChanged();
        }
        onDataChanged();
    }

    @Override
    public void notifyDataChanged() {
        onDataChanged();
    }
}
