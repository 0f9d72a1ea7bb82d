/*
 * Shows one homework question that takes a typed answer plus optional attachments and a recorded
 * audio clip, and lets a student submit it. loadData fetches the question detail and picks one of
 * three layouts from the answer status and the finishStatus and subStatus arguments: answered,
 * expired, or not yet done. While the question is open, picking attachments, recording audio,
 * deleting and typing each update the shared resources list or audioFile and recompute a global
 * SUBJECTIVE_DO_HOMEWORK flag. Submitting first sends files that have no disk id through
 * BlockUploadActivity. Its result comes back in onActivityResult, which calls submit; a successful
 * submit broadcasts events and reloads, which switches the screen to the read-only answered
 * layout.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.manager.XLMediaPlayer;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.re.RE_QusetionDetail;
import net.fenrezo.xuelets.ui.widget.custom.AnswerStateView;
import net.fenrezo.xuelets.ui.widget.custom.HomeWorkTopActionView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraHomeWorkFragment extends XLBaseFragment implements View.OnClickListener,
        XLResourceForViewAdapter.ResourceListener, LoadingIndicatorView.IListener {

    /**
     * Bundle keys that newInstance writes and initViews reads back; both sides must use the same
     * constants.
     */
    private static final String PARAM_WORKID = "workId";//作业ID
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_GET_WORK = "getwork";
    private static final String PARAM_SUBSTATUS = "subStatus";

    /**
     * In the answered layout, shows the time taken in seconds.
     */
    private TextView alreadyTimeTv;//已完成的用时
    /**
     * Shows the attachment count, the text "no attachments uploaded yet" when the list is empty,
     * or 0 in the answered layout.
     */
    private TextView resourceCountTv;//文件(左下角)的数量
    private MagicImageTextView homeWorkImageTextView;
    private MagicImageTextView overHomeWorkImageTv;//过期试卷和题目信息
    private View audioView;    //录音播放控件
    private TapePlayView tapePlayView;
    private View audioRecordView;   //录音控件
    private View audioDeleteView;    //删除音频控件
    /**
     * The recorded answer. It is set only when the recorder returns an existing, non-empty file
     * and is cleared by the delete button. Null means no audio, which is what doCheckFillAnswer
     * and doSubmitAnswer test.
     */
    private File audioFile;
    /**
     * Duration from the recorder's ARG_TIME extra, 0 when absent; doSubmitAnswer sends it as the
     * audio's totaltime.
     */
    private long audioTime;

    private EditText answerEditText;
    private View addResourceView;
    private View alreadyView;
    private View overDateView;

    private HomeWorkTopActionView homeWorkTopActionView;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Attachments of the answer. While answering, it holds picked items, some of which may already
     * carry a disk id. In the answered layout, it is replaced by the server's non-audio resources.
     */
    private List<M_Resource> resources = new LinkedList<>();
    private XLResourceForViewAdapter resourceForViewAdapter;
    private GridView scrollGridView;

    /**
     * Set once in getLayoutId; submit sends the milliseconds elapsed since then as the time the
     * student spent.
     */
    private long startTime;//开始做题的时间
    private View answerInfoView;
    private TextView mCheckAnswer;

    private String workType;
    private String mWorkId;
    private String finishStatus;
    private String subStatus;
    /**
     * Null until the first successful load. submit reads its queId and queType, so submitting
     * assumes a load has already succeeded.
     */
    private M_Question_work questionDetail;

    /**
     * Passed through to AnswerStateView.bindValue in the answered summary layout.
     */
    private boolean mIsGetWork = false;

    /**
     * Request codes matched in onActivityResult; the recorder uses the literal 23 instead of a
     * constant.
     */
    public static final int UPLOAD_RESOURCES = 4;
    public static final int SELECT_RESOURCES = 5;

    /**
     * Packs the arguments into the fragment's Bundle so that initViews can read them, including
     * after the fragment is recreated.
     */
    public static ExtraHomeWorkFragment newInstance(String mWorkId,String workType, String finishStatus, boolean getWork, String subStatus) {
        ExtraHomeWorkFragment fragment = new ExtraHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WORKID, mWorkId);
        bundle.putString(PARAM_WORKTYPE, workType);
        bundle.putString(PARAM_FINISHSTATUS, finishStatus);
        bundle.putBoolean(PARAM_GET_WORK, getWork);
        bundle.putString(PARAM_SUBSTATUS, subStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Besides returning the layout, creates the attachment adapter with this fragment as its
     * delete listener and records startTime. initViews attaches this adapter to the grid, so it
     * must already exist by then.
     */
    @Override
    protected int getLayoutId() {
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);
        resourceForViewAdapter.setIsTransparent(true);
        startTime = System.currentTimeMillis();
        return R.layout.fra_question_info;
    }

    /**
     * Accepts every action and does nothing with it.
     */
    @Override
    public boolean doAction(String action, Object object) {
        return true;
    }


    /**
     * Handles three flows: the attachment picker, the audio recorder (code 23), and the upload
     * screen that runs before submission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_RESOURCES: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's result is merged with the current list, which may include
                    // already-uploaded items, and it replaces resources entirely. The adapter is
                    // then emptied and refilled so the grid matches the list.
                    ArrayList<M_Resource> resourceArrayList = ResourceSelectUtils.processResourceSelectWithUploaded(
                            data, resources);

                    resources.clear();
                    resources.addAll(resourceArrayList);

                    resourceForViewAdapter.removeAll();
                    resourceForViewAdapter.addCollection(resources);
                    resourceForViewAdapter.notifyDataSetChanged();
                    // Resizes the grid to its new row count so that it shows every row.
                    setListViewHeightBasedOnChildren(scrollGridView);
                    // The count label, its color and the grid's visibility follow whether any
                    // attachments remain.
                    if (!resources.isEmpty()) {
                        resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                        resourceCountTv.setText(String.valueOf(resources.size()));
                        scrollGridView.setVisibility(View.VISIBLE);
                        setListViewHeightBasedOnChildren(scrollGridView);
                    } else {
                        resourceCountTv.setTextColor(Color.parseColor("#999999"));
                        resourceCountTv.setText("还没上传附件");
                        scrollGridView.setVisibility(View.GONE);
                    }
                    doCheckFillAnswer();
                }
                break;
            }
            // Matches RecordAudioActivity.show(this, 23, false) in onClick. Any positive result
            // code is treated as a recording.
            case 23: {
                if (resultCode > 0) {
                    String filePath = data.getStringExtra("ARG_PATH");
                    File audio = new File(filePath);//上传的语音
                    // A missing or zero-length file is ignored, and any earlier recording stays in
                    // place. An accepted file hides the record button and binds the player to the
                    // new path.
                    if (audio.exists() && audio.length() > 0) {
                        audioFile = audio;
                        audioTime = data.getLongExtra("ARG_TIME", 0L);
                        audioView.setVisibility(View.VISIBLE);
                        audioRecordView.setVisibility(View.GONE);
                        tapePlayView.bindData(audioTime, filePath);
                    }
                    // The answer flag is recomputed even when the returned file was rejected.
                    doCheckFillAnswer();
                }
                break;
            }
            case UPLOAD_RESOURCES: {
                if (resultCode > 0) {
                    // Entries that came back from the upload screen are sent together with the
                    // attachments that already carry a disk id. An uploaded resource with an empty
                    // filekey is dropped from the JSON, and only the first audio entry is used, or
                    // null when there is none.
                    ArrayList<ResourceHelper> auidoResource = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> resourceHelpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");

                    // Freshly uploaded entries go in first, then the existing ones that have a
                    // disk id. Example: if resources holds A with a disk id and B without one, and
                    // B comes back from upload with a filekey, the array is [B, A]. Entries
                    // without a disk id were the ones handed to the upload screen, so the second
                    // loop skips them.
                    JSONArray jsonResourceArrayList = new JSONArray();
                    if (resourceHelpers != null) {
                        for (ResourceHelper resourceHelper : resourceHelpers) {
                            M_Resource resource = resourceHelper.toResource();
                            if (!TextUtils.isEmpty(resource.getFilekey())) {
                                jsonResourceArrayList.put(resource.toJson());
                            }
                        }
                    }
                    for (M_Resource resource : resources) {
                        if (!TextUtils.isEmpty(resource.getDiskId())) {
                            jsonResourceArrayList.put(resource.toJson());
                        }
                    }

                    // The audio travels as a separate JSON object rather than inside the
                    // attachment array.
                    JSONObject audioObject = (auidoResource != null && auidoResource.size() > 0) ? auidoResource.get(0).toResource().toJson() : null;
                    submit(audioObject, jsonResourceArrayList);
                }
                break;
            }
        }
    }

    /**
     * 判断主观题是否回答
     */
    private void doCheckFillAnswer() {

        if (answerEditText.isEnabled() && (!TextUtils.isEmpty(answerEditText.getText().toString().trim())
                || !resources.isEmpty() || audioFile != null)) {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", true);
        } else {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", false);
        }
    }

    /**
     * 提交答案
     */
    private void doSubmitAnswer() {
        if (LoginManager.getInstance().isParent()) {
            showToast("家长不能答题");
            return;
        }
        String textString = answerEditText.getText().toString();
        if (TextUtils.isEmpty(textString)) {
            showToast("回答内容不能为空");
            return;
        }

        // With nothing to upload the answer is sent at once. Otherwise the files go
        // to BlockUploadActivity first, and submit runs later from onActivityResult with
        // UPLOAD_RESOURCES.
        if (resources.isEmpty() && audioFile == null) {
            submit(null, null);
        } else {
            // Only attachments without a disk id still need uploading; ones that already have a
            // disk id are kept back for the JSON built after upload.
            ArrayList<ResourceHelper> resourceHelpers = new ArrayList<>();
            for (M_Resource resource : resources) {
                if (TextUtils.isEmpty(resource.getDiskId())) {
                    ResourceHelper resourceHelper = new ResourceHelper();
                    resourceHelper.setResource(resource);
                    resourceHelpers.add(resourceHelper);
                }
            }
            // The recording is wrapped as an M_Resource of filetype "5". That is the type loadData
            // looks for when it picks the audio back out of the server's resources.
            ArrayList<ResourceHelper> auidoResource = new ArrayList<>();
            if (audioFile != null) {
                M_Resource resource = new M_Resource();
                resource.setPath(audioFile);
                resource.setFilename(audioFile.getName());
                resource.setFiletype("5");
                resource.setTotaltime(audioTime + "");
                ResourceHelper resourceHelper = new ResourceHelper();
                resourceHelper.setResource(resource);
                auidoResource.add(resourceHelper);
            }
            if (resourceHelpers.isEmpty() && auidoResource.isEmpty()) {
                // Every attachment already carries a disk id, so they are sent as they are.
                JSONArray jsonResourceArrayList = new JSONArray();
                for (M_Resource resource : resources) {
                    jsonResourceArrayList.put(resource.toJson());
                }
                submit(null, jsonResourceArrayList);
            } else {
                BlockUploadActivity.show(this, UPLOAD_RESOURCES, resourceHelpers, auidoResource);
            }
        }
    }

    /**
     * The answer text is read again at send time. userTime is the elapsed milliseconds as a
     * string; for example, submitting 90 seconds after startTime sends "90000".
     */
    private void submit(JSONObject audioAttachment, JSONArray jsonArray) {
        String answer = answerEditText.getText().toString();

        String userTime = String.valueOf(System.currentTimeMillis() - startTime);

        Api.ready().studentHomeworkSubAnswer(mWorkId, questionDetail.getQueId(), questionDetail.getQueType(), answer, userTime, audioAttachment,
                jsonArray, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // On success, listeners get a COMMIT change for this work and a submit
                        // status of "1".
                        RxBusManager.getInstance()
                                .post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, mWorkId));
                        // Setting subStatus to "1" before the reload lets loadData take the
                        // read-only answered layout, as long as the server reports answerStatus
                        // "1" and finishStatus is not "1".
                        subStatus = "1";
                        RxBusManager.getInstance().post(new SubmitStatusEvent("1"));
                        // A loading dialog covers the reload; loadData dismisses it whether the
                        // load succeeds or fails.
                        displayLoadingDlg("正在加载中");
                        loadData();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        // On failure only a non-empty message is shown; nothing is retried and the
                        // screen stays as it was.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            showToast(errorMessage);
                        }
                    }
                });

    }

    /**
     * Entry point for the first load and for retries after an error; it shows the inline loading
     * indicator before fetching.
     */
    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        loadData();
    }

    private void loadData() {
        // The content stays hidden until the load completes. On failure the loading indicator shows
        // the error, and onErrorReLoadData retries through bindData.
        rootView.setVisibility(View.GONE);
        // Requests the detail for this work and type, with an empty string as the second argument.
        Api.ready().getQuestionDetail(mWorkId, "", workType, new ReqCallBack<RE_QusetionDetail>() {
            @Override
            public void onReqSuccess(final RE_QusetionDetail result) {
                mLoadingIndicatorView.success();
                dismissLoadingDlg();
                rootView.setVisibility(View.VISIBLE);
                questionDetail = result.getQuestion();
                // answerStatus "1" selects the answered layouts. "0" together with finishStatus
                // "1" selects the expired layout. Every other combination, including unknown
                // statuses, falls through to the open, editable layout.
                if ("1".equals(questionDetail.getAnswerStatus())) {
                    //已完成
                    final View layout1 = bindView(R.id.layout_1);
                    final View layout2 = bindView(R.id.layout_2);
                    // The read-only view of the student's own answer is used only after a
                    // submission (subStatus "1") on work whose finishStatus is not "1". Otherwise
                    // the answered summary with AnswerStateView is shown.
                    if ("1".equals(subStatus)&& !"1".equals(finishStatus)) {
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        String answerContent = questionDetail.getSubjectiveContent();
                        answerEditText.setEnabled(false);
                        if (!TextUtils.isEmpty(answerContent)) {
                            answerEditText.setText(answerContent);
                        }
                        // Removing the background and disabling the editor turn the answer box
                        // into plain read-only text; disabling it also keeps the answer flag
                        // false.
                        answerEditText.setBackgroundResource(0);
                        resourceForViewAdapter.setIsCanDelete(false);//已经回答的无法删除附件
                        addResourceView.setVisibility(View.GONE);
                        alreadyView.setVisibility(View.VISIBLE);
                        homeWorkTopActionView.setVisibility(View.GONE);
                        answerInfoView.setVisibility(View.GONE);
                        overDateView.setVisibility(View.GONE);

                        // Usage time in milliseconds is turned into whole seconds, and at least 1
                        // is shown. Example: "450" gives 0 and is displayed as 1; "12500" gives
                        // 12.
                        int time = ConvertUtil.toInt(questionDetail.getUsageTime()) / 1000;
                        alreadyTimeTv.setText(String.format("共1题目,用时%d秒", time <= 0 ? 1 : time));
                        audioRecordView.setVisibility(View.GONE);

                        // The first resource of filetype "5" is taken as the recorded answer and
                        // removed from the server's list; the rest become the attachments. If the
                        // server sends no list, resources keeps whatever it already held.
                        M_Resource audioResource = null;
                        List<M_Resource> resourceList = questionDetail.getResources();
                        if (resourceList != null && !resourceList.isEmpty()) {
                            for (M_Resource resource : resourceList) {
                                if ("5".equals(resource.getFiletype())) {
                                    audioResource = resource;
                                    break;
                                }
                            }
                            if (audioResource != null) {
                                resourceList.remove(audioResource);
                            }

                            resources.clear();
                            resources.addAll(resourceList);
                        }

                        if (resources != null && !resources.isEmpty()) {
                            resourceCountTv.setText(String.valueOf(resources.size()));
                            resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                            resourceForViewAdapter.removeAll();
                            resourceForViewAdapter.addCollection(resources);
                            // The adapter is set on the grid again here before the grid is shown
                            // and sized.
                            scrollGridView.setAdapter(resourceForViewAdapter);
                            scrollGridView.setVisibility(View.VISIBLE);
                            setListViewHeightBasedOnChildren(scrollGridView);
                        } else {
                            resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                            resourceCountTv.setText(String.valueOf(0));
                            scrollGridView.setVisibility(View.GONE);
                        }
                        String answerUrl = audioResource != null ? audioResource.getUrl() : "";
                        // The player appears only when the audio has a non-empty URL. Its delete
                        // and record buttons are hidden, so the answer cannot be changed.
                        if (!TextUtils.isEmpty(answerUrl)) {
                            audioView.setVisibility(View.VISIBLE);
                            audioDeleteView.setVisibility(View.GONE);
                            audioRecordView.setVisibility(View.GONE);
                            String totalTime = audioResource == null ? "0" : audioResource.getTotaltime();
                            tapePlayView.bindData(ConvertUtil.toLong(totalTime), answerUrl);
                            // The label is replaced with the actual media duration once it is
                            // known. Example: 75000 ms gives minute 1 and second 15, shown as
                            // 1'15"; 9000 ms gives 9".
                            XLMediaPlayerHelper.getInstance().getAudioDuration(answerUrl, new XLMediaPlayer.AudioListener() {
                                @Override
                                public void updateAudioDuration(int duration) {
                                    int minute = duration / 1000 / 60;
                                    int second = duration / 1000 % 60;
                                    StringBuilder text = new StringBuilder();
                                    if (minute > 0) {
                                        text.append(minute).append("'");
                                    }
                                    text.append(second).append("\"");
                                    tapePlayView.setText(text.toString());
                                }
                            });
                        }
                    } else {
                        // The summary layout shows the answer state and pushes a
                        // SubjectiveInfoFragment into the top container.
                        layout1.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.GONE);
                        AnswerStateView answerStateView = bindView(R.id.answer_state_question_detail);
                        answerStateView.setVisibility(View.VISIBLE);
                        answerStateView.bindValue(mWorkId, questionDetail, mIsGetWork);
                        SubjectiveInfoFragment fra = SubjectiveInfoFragment.newInstance(questionDetail, mWorkId);
                        pushToContainer(R.id.topview_container, fra, "");
                    }
                    // Both answered layouts bind the question text to the same view.
                    homeWorkImageTextView.bindData(questionDetail.getQueContent());
                } else if ("0".equals(questionDetail.getAnswerStatus())
                        && "1".equals(finishStatus)) {
                    //过期
                    final View layout1 = bindView(R.id.layout_1);
                    final View layout2 = bindView(R.id.layout_2);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    overDateView.setVisibility(View.VISIBLE);
                    ((TextView) bindView(R.id.tv_count_over_date)).setText("0/1");
                    ((TextView) bindView(R.id.tv_time)).setText("");
                    overHomeWorkImageTv.setVisibility(View.VISIBLE);
                    overHomeWorkImageTv.bindData(questionDetail.getQueContent());
                    bindView(R.id.check_answer).setVisibility(View.GONE);
                    bindView(R.id.homework_view).setVisibility(View.GONE);

                } else {
                    //未做
                    final View layout1 = bindView(R.id.layout_1);
                    final View layout2 = bindView(R.id.layout_2);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    homeWorkTopActionView.setVisibility(View.VISIBLE);
                    homeWorkTopActionView.getmView().setVisibility(View.VISIBLE);
                    alreadyView.setVisibility(View.GONE);
                    resourceCountTv.setText("还没上传附件");
                    answerEditText.setEnabled(true);
                    answerInfoView.setVisibility(View.VISIBLE);
                    homeWorkImageTextView.bindData(questionDetail.getQueContent());
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // The indicator switches to its error state; from there a retry reaches
                // onErrorReLoadData.
                mLoadingIndicatorView.error();
                dismissLoadingDlg();
                rootView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(errorMessage)) {
                    showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Replaces the container's content in the child fragment manager and adds the change to the
     * back stack under the given tag; a null fragment is ignored.
     */
    private void pushToContainer(int layoutId, Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(layoutId, fragment, tag);
            ft.addToBackStack(tag);
            ft.commit();
        }
    }

    /**
     * Reads the arguments, binds the views and wires the submit action. Views bound with
     * bindViewWithClick are the ones whose ids onClick handles.
     */
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORKID);
            workType = bundle.getString(PARAM_WORKTYPE);
            finishStatus = bundle.getString(PARAM_FINISHSTATUS);
            mIsGetWork = bundle.getBoolean(PARAM_GET_WORK);
            subStatus = bundle.getString(PARAM_SUBSTATUS);
        }
        homeWorkTopActionView = bindView(R.id.top_view);
        // Texts of the top action view for an unsubmitted question; its action button runs
        // doSubmitAnswer.
        homeWorkTopActionView.setData("0/1 完成", "交作业后老师可以批阅", "交作业后可参与作业交流");
        homeWorkTopActionView.setActionText("交作业");
        homeWorkTopActionView.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmitAnswer();
            }
        });
        homeWorkImageTextView = bindView(R.id.tv_content);
        resourceCountTv = bindView(R.id.tv_answer_content2);
        audioView = bindView(R.id.rl_audio_container);
        tapePlayView = bindView(R.id.tapPlayView_subjective);
        audioRecordView = bindViewWithClick(R.id.bt_record);
        audioDeleteView = bindViewWithClick(R.id.bt_delete_view);

        scrollGridView = bindView(R.id.gv_photo_list);
        scrollGridView.setAdapter(resourceForViewAdapter);
        addResourceView = bindViewWithClick(R.id.bt_addphfix);
        bindViewWithClick(R.id.exchange_tv);

        alreadyView = bindView(R.id.already_homework_view);
        overDateView = bindView(R.id.over_homework_view);
        overHomeWorkImageTv = bindView(R.id.over_homework_content);
        alreadyTimeTv = bindView(R.id.already_tv_time);
        answerInfoView = bindView(R.id.tv_answer_tv);
        answerEditText = bindView(R.id.tv_answer_content);
        ((TextView) bindView(R.id.tv_count_over_date)).setText("1/1");
        // Only the after-change hook is used, so the answer flag is recomputed after every edit.
        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                doCheckFillAnswer();
            }
        });
        mLoadingIndicatorView = bindView(R.id.questionInfo_loadingIndicator);
        // Registers this fragment as the indicator's listener, which is how onErrorReLoadData gets
        // called, and passes layout_1 to the indicator.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.layout_1));
        mCheckAnswer = bindViewWithClick(R.id.check_answer);

    }

    /**
     * Dispatches the clicks of the views bound with bindViewWithClick in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_tv:
                RxBusManager.getInstance().post(new ExChangeEvent());
                break;
            case R.id.check_answer:
                checkAnswer();
                break;
            case R.id.bt_addphfix:
                // The picker gets the current list so that already-chosen and uploaded items are
                // carried into its result under SELECT_RESOURCES.
                ResourceSelectHelper.showImageAndVideoSelectWithUploaded(this, scrollGridView,
                        SELECT_RESOURCES, resources);
                break;
            case R.id.bt_record:
                // Opens the recorder; the result comes back under request code 23.
                RecordAudioActivity.show(this, 23, false);
                break;
            case R.id.bt_delete_view:
                // Only the reference is dropped, and the file itself is left in place. The record
                // button comes back so a new clip can be recorded.
                audioFile = null;
                audioRecordView.setVisibility(View.VISIBLE);
                audioView.setVisibility(View.GONE);
                doCheckFillAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a notice dialog; pressing its button closes the dialog and hides the check-answer
     * button for the rest of this view's life.
     */
    private void checkAnswer() {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setTitle("下次要记得及时交作业");
        dialog.setMessage("现在可以查看本次作业的答案(主观题无法查看)，并参与作业交流。");
        dialog.setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mCheckAnswer.setVisibility(View.GONE);
                    }
                }).show();
    }

    /**
     * Removes the clicked item from resources, rebuilds the adapter from the list, then updates
     * the label and grid with the same rules as the picker result.
     */
    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder resourceHolder) {
        resources.remove(resourceHolder.getResource());
        resourceForViewAdapter.removeAll();
        resourceForViewAdapter.addCollection(resources);
        resourceForViewAdapter.notifyDataSetChanged();
        if (!resources.isEmpty()) {
            resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
            resourceCountTv.setText(String.valueOf(resources.size()));
            scrollGridView.setVisibility(View.VISIBLE);
            setListViewHeightBasedOnChildren(scrollGridView);
        } else {
            resourceCountTv.setTextColor(Color.parseColor("#999999"));
            resourceCountTv.setText("还没上传附件");
            scrollGridView.setVisibility(View.GONE);
        }
        doCheckFillAnswer();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (tapePlayView != null) {
            tapePlayView.stopPlay();
        }
    }

    /**
     * Measures the first item of each row, adds one vertical spacing per row and sets that as the
     * grid's height, so every row is laid out at once. Example: 5 items in 3 columns visit i = 0
     * and 3; with items 100 px tall and 8 px spacing the height is 216. Any exception leaves the
     * height unchanged.
     */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        try {
            ListAdapter listAdapter = gridView.getAdapter();
            if (listAdapter == null) {
                return;
            }
            int numColumns = gridView.getNumColumns();
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i += numColumns) {
                // 获取每一行第一个item
                View listItem = listAdapter.getView(i, null, gridView);
                // Passing 0 for both specs means an unspecified size, so each item reports its
                // natural height.
                listItem.measure(0, 0);
                // 获取item的高度和
                totalHeight += listItem.getMeasuredHeight();

                // getVerticalSpacing exists only from Jelly Bean on; older devices add a fixed
                // spacing of 8 dp for this fragment's grid and 32 dp for any other grid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    totalHeight += gridView.getVerticalSpacing();
                } else {
                    totalHeight += DisplayUtil.dip2px(gridView == scrollGridView ? 8 : 32);
                }
            }

            // 获取gridView的布局参数
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            // 设置高度
            params.height = totalHeight;
            // 设置参数
            gridView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

}
