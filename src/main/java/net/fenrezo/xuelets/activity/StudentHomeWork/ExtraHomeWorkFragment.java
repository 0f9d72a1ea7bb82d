/*
 * Shows one extra homework question to a student, lets them answer it with text, a recorded audio
 * clip and attached resources, and submits that answer. Arguments from newInstance are read in
 * initViews, and then loadData fetches the question detail and picks one of several layouts from
 * answer status, finish status and submit status. Submitting runs doSubmitAnswer, which may go
 * through BlockUploadActivity and come back in onActivityResult before submit posts the answer.
 * After a successful submit, the change events are posted and loadData runs again, so the screen
 * redraws in its submitted state. The resources list, audioFile, audioTime and startTime are the
 * state shared between the editing, upload and submit steps.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.commons.manager.XLMediaPlayerManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.NumberUtil;
import net.fenrezo.commons.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.assignhomework.activity.ResourcesActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_QusetionDetail;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.view.AnswerStateView;
import net.fenrezo.xuelets.view.HomeWorkTopActionView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as click listener for every view bound with bindViewWithClick, and as the adapter's
 * listener so that delete taps on grid items come back to onDeleteClick.
 */
public class ExtraHomeWorkFragment extends XLBaseFragment implements View.OnClickListener, XLResourceForViewAdapter.ResourceListener {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and initViews, which reads
     * them back.
     */
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_TEACHERID = "teacherId";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_GET_WORK = "getwork";
    private static final String PARAM_SUBSTATUS = "subStatus";
    /**
     * Request codes matched in onActivityResult; the recorder uses the literal code 23 from
     * onClick, which is distinct from both.
     */
    public static final int UPLOAD_RESOURCES = 4;
    public static final int SELECT_RESOURCES = 5;

    //record
    private File audioFile;
    /**
     * audioFile is set only by a valid recording result and cleared by the delete button.
     * audioTime first holds the recorder's "total_time" extra, then the measured duration in
     * milliseconds, and is sent as the audio's total time on upload.
     */
    long audioTime;

    /**
     * Attachments in the editable or displayed grid. Entries that already carry a disk id need no
     * upload; doSubmitAnswer hands only the others to BlockUploadActivity.
     */
    List<M_Resource> resources = new LinkedList<M_Resource>();
    XLResourceForViewAdapter resourceForViewAdapter;

    TextView mCheckAnswer;

    /**
     * Null until the first successful load; submit reads its question id and type, so submitting
     * depends on a completed load.
     */
    M_Question_work questionDetail;

    HomeWorkTopActionView homeWorkTopActionView;
    MagicImageTextView homeWorkImageTextView;
    EditText answerEditText;
    TextView resourceCountTv;
    View audioView;
    TapePlayView tapePlayView;
    View audioRecordView;
    View audioDeleteView;
    GridView scrollGridView;
    View addResourceView;
    View alreadyView;
    TextView alreadyTimeTv;
    View overDateView;
    MagicImageTextView overHomeWorkImageTv;
    View answerInfoView;

    /**
     * Filled from arguments in initViews. finishStatus and subStatus are compared only against "1"
     * and "0", and subStatus is switched to "1" locally after a successful submit.
     */
    String mWorkId;
    private String workType;
    private String teacherId;
    String finishStatus;
    boolean mIsGetWork = false;
    String subStatus;

    /**
     * Set once in getLayoutId and never reset, so the usage time sent by submit counts from
     * fragment setup, reloads included.
     */
    private long startTime;

    /**
     * Packs all six values into the argument bundle so that they survive fragment recreation;
     * nothing is read until initViews runs.
     */
    public static ExtraHomeWorkFragment newInstance(String workId, String workType, String teacherId, String finishStatus, boolean getWork, String submmitStatus) {
        ExtraHomeWorkFragment fragment = new ExtraHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WORKID, workId);
        bundle.putString(PARAM_WORKTYPE, workType);
        bundle.putString(PARAM_TEACHERID, teacherId);
        bundle.putString(PARAM_FINISHSTATUS, finishStatus);
        bundle.putBoolean(PARAM_GET_WORK, getWork);
        bundle.putString(PARAM_SUBSTATUS, submmitStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setResourceListener(this);
        resourceForViewAdapter.setIsTransparent(true);
        startTime = System.currentTimeMillis();
        return R.layout.lesson_study_video_fragment;
    }

    @Override
    protected void initViews() {
        // With no arguments, every id and status stays null and getWork stays false, so loadData
        // requests with null values.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWorkId = bundle.getString(PARAM_WORKID);
            workType = bundle.getString(PARAM_WORKTYPE);
            teacherId = bundle.getString(PARAM_TEACHERID);
            finishStatus = bundle.getString(PARAM_FINISHSTATUS);
            mIsGetWork = bundle.getBoolean(PARAM_GET_WORK);
            subStatus = bundle.getString(PARAM_SUBSTATUS);
        }

        homeWorkTopActionView = bindView(R.id.extra_homework_top_view);
        // Fixed progress and hint texts for the unanswered state; the action button below is the
        // only entry into doSubmitAnswer.
        homeWorkTopActionView.setData("0/1 完成", "交作业后老师可以批阅", "交作业后可参与作业交流");
        homeWorkTopActionView.setActionText("交作业");
        homeWorkTopActionView.setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmitAnswer();
            }
        });

        homeWorkImageTextView = bindView(R.id.iv_answer_res);
        resourceCountTv = bindView(R.id.tv_resourcecount);
        audioView = bindView(R.id.audio_rl);
        tapePlayView = bindView(R.id.tape_play_view);
        // Views bound with bindViewWithClick report taps to onClick below, which switches on their
        // ids.
        audioRecordView = bindViewWithClick(R.id.id_record_audio_bt);
        audioDeleteView = bindViewWithClick(R.id.audio_delete_bt);

        scrollGridView = bindView(R.id.noScrollgridview);
        scrollGridView.setAdapter(resourceForViewAdapter);

        addResourceView = bindViewWithClick(R.id.add_resource_bt);
        bindViewWithClick(R.id.view_answer_tv);

        alreadyView = bindView(R.id.ll_already_submit);
        overDateView = bindView(R.id.ll_overdate);
        overHomeWorkImageTv = bindView(R.id.iv_answer_res_overdate);
        alreadyTimeTv = bindView(R.id.already_time_tv);
        answerInfoView = bindView(R.id.answer_info_view);
        answerEditText = bindView(R.id.id_answer_edit);

        // Default correct count; the overdue branch in loadData overwrites this same view with
        // "0/1".
        TextView correctText = bindView(R.id.tv_finished_correct_count);
        correctText.setText("1/1");

        mCheckAnswer = bindViewWithClick(R.id.tv_answer_info);

    }

    @Override
    public void bindData() {
        loadData();
    }

    /**
     * Hides the whole root view while loading. Only the success callback makes it visible again; a
     * failure shows the error text, if any, as a toast.
     */
    final void loadData() {
        displayLoadingDlg("正在加载中");
        rootView.setVisibility(View.GONE);
        XLApiHelper.getInstance(getActivity()).getQuestionDetail(mWorkId, teacherId, workType, new ReqCallBack<RE_QusetionDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_QusetionDetail result) {
                dismissLoadingDlg();
                rootView.setVisibility(View.VISIBLE);
                questionDetail = result.getQuestion();
                // Three layouts follow. Answer status "1" is the answered question. Answer status
                // "0" with finish status "1" is the overdue question. Any other combination is the
                // open form for answering.
                if ("1".equals(questionDetail.getAnswerStatus())) {
                    View leftanswer_layout = bindView(R.id.leftanswer_layout);
                    View rightanswerlayout = bindView(R.id.rightanswerlayout);
                    // Submitted but not finished shows the student's own answer read-only. Text
                    // editing, deleting, adding and recording are all disabled, and the submit bar
                    // is hidden.
                    if ("1".equals(subStatus) && !"1".equals(finishStatus)) {
                        leftanswer_layout.setVisibility(View.GONE);
                        rightanswerlayout.setVisibility(View.VISIBLE);

                        String content = questionDetail.getSubjectiveContent();
                        if (!TextUtils.isEmpty(content)) {
                            answerEditText.setText(content);
                        }

                        answerEditText.setEnabled(false);
                        answerEditText.setBackgroundResource(0);
                        resourceForViewAdapter.setIsCanDelete(false);
                        addResourceView.setVisibility(View.GONE);

                        alreadyView.setVisibility(View.VISIBLE);
                        homeWorkTopActionView.setVisibility(View.GONE);
                        answerInfoView.setVisibility(View.GONE);
                        overDateView.setVisibility(View.GONE);


                        // Usage time arrives in milliseconds. For example, "4500" gives 4 seconds,
                        // and "800" gives 0, which is shown as 1 second so the text never reads
                        // zero.
                        int time = NumberUtil.strToInt(questionDetail.getUsageTime()) / 1000;
                        alreadyTimeTv.setText(String.format("共1题目,用时%d秒", time <= 0 ? 1 : time));

                        audioRecordView.setVisibility(View.GONE);

                        List<M_Resource> resourceList = questionDetail.getResources();
                        M_Resource audioResource = null;
                        if (resourceList != null && !resourceList.isEmpty()) {
                            // the first audio resource (file type "5") is shown in the tape player, not in the grid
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
                        // The count and the grid both reflect only the non-audio resources,
                        // because the audio entry was taken out of the list above.
                        if (resources != null && !resources.isEmpty()) {
                            resourceCountTv.setText(String.valueOf(resources.size()));
                            resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                            resourceForViewAdapter.removeAll();
                            resourceForViewAdapter.addCollection(resources);
                            // The adapter is set again after its contents are replaced, and the
                            // grid height is then recomputed from the new rows, because the grid
                            // is sized by setListViewHeightBasedOnChildren rather than by
                            // scrolling.
                            scrollGridView.setAdapter(resourceForViewAdapter);
                            scrollGridView.setVisibility(View.VISIBLE);
                            setListViewHeightBasedOnChildren(scrollGridView);
                        } else {
                            resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                            resourceCountTv.setText(String.valueOf(0));
                            scrollGridView.setVisibility(View.GONE);
                        }

                        String audioUrl = "";
                        if (audioResource != null) {
                            audioUrl = audioResource.getUrl();
                        }

                        // A saved audio answer is playable but cannot be deleted or re-recorded in
                        // this read-only view.
                        if (!TextUtils.isEmpty(audioUrl)) {
                            audioView.setVisibility(View.VISIBLE);
                            audioDeleteView.setVisibility(View.GONE);
                            audioRecordView.setVisibility(View.GONE);
                            tapePlayView.setUrl(audioUrl);
                            tapePlayView.setText("");
                            // Duration comes back in milliseconds. For example, 75000 gives minute
                            // 1 and second 15, shown as 1'15", while 9000 gives 9" because the
                            // minute part is dropped when it is zero.
                            XLMediaPlayerManager.getInstance().getAudioDuration(audioUrl, new XLMediaPlayerManager.AudioListener() {
                                @Override
                                public void updateAudioDuration(int audioDuration) {
                                    int minute = audioDuration / 1000 / 60;
                                    int second = audioDuration / 1000 % 60;
                                    String s = "";
                                    if (minute > 0) {
                                        s += minute + "'";
                                    }
                                    s += second + "\"";
                                    tapePlayView.setText(s);
                                }
                            });

                        }
                    } else {
                        // Reached when the answer is in and either submit status is not "1" or
                        // finish status is "1". The answer state view and a SubjectiveInfoFragment
                        // in the child container take over the display.
                        leftanswer_layout.setVisibility(View.VISIBLE);
                        rightanswerlayout.setVisibility(View.GONE);
                        AnswerStateView answerStateView = bindView(R.id.view_answer_state);
                        answerStateView.setVisibility(View.VISIBLE);
                        answerStateView.bindValue(mWorkId, questionDetail, mIsGetWork);

                        SubjectiveInfoFragment fragment = SubjectiveInfoFragment.newInstance(questionDetail, mWorkId);
                        pushToContainer(R.id.frame_content, fragment, "");
                    }
                    // Runs for both answered sub-cases, so the question text shows whether the
                    // answer view is read-only or handed to the child fragment.
                    homeWorkImageTextView.bindData(questionDetail.getQueContent());
                } else if ("0".equals(questionDetail.getAnswerStatus()) && "1".equals(finishStatus)) {
                    View leftanswer_layout = bindView(R.id.leftanswer_layout);
                    View rightanswerlayout = bindView(R.id.rightanswerlayout);
                    leftanswer_layout.setVisibility(View.GONE);
                    rightanswerlayout.setVisibility(View.VISIBLE);
                    overDateView.setVisibility(View.VISIBLE);

                    TextView correctTv = bindView(R.id.tv_finished_correct_count);
                    correctTv.setText("0/1");

                    TextView degreeTv = bindView(R.id.tv_finished_degree);
                    degreeTv.setText("");

                    overHomeWorkImageTv.setVisibility(View.VISIBLE);
                    overHomeWorkImageTv.bindData(questionDetail.getQueContent());

                    bindView(R.id.tv_answer_info).setVisibility(View.GONE);
                    bindView(R.id.ll_score_grill_parent).setVisibility(View.GONE);
                } else {
                    View leftanswer_layout = bindView(R.id.leftanswer_layout);
                    View rightanswerlayout = bindView(R.id.rightanswerlayout);
                    leftanswer_layout.setVisibility(View.GONE);
                    rightanswerlayout.setVisibility(View.VISIBLE);
                    homeWorkTopActionView.setVisibility(View.VISIBLE);
                    homeWorkTopActionView.getmView().setVisibility(View.VISIBLE);
                    alreadyView.setVisibility(View.GONE);

                    resourceCountTv.setText("还没上传附件");
                    answerEditText.setEnabled(true);
                    answerInfoView.setVisibility(View.VISIBLE);
                    homeWorkImageTextView.bindData(questionDetail.getQueContent());
                }
            }
        });

    }

    /**
     * Parents are blocked. Text is required even when attachments exist. With nothing to upload,
     * the answer is submitted directly. Otherwise BlockUploadActivity uploads first, and submit
     * runs from onActivityResult with UPLOAD_RESOURCES.
     */
    final void doSubmitAnswer() {
        if (XLLoginHelper.getInstance().isParent()) {
            showToast("家长不能答题");
            return;
        }
        if (TextUtils.isEmpty(answerEditText.getText().toString())) {
            showToast("回答内容不能为空");
        } else if (resources.isEmpty() && audioFile == null) {
            submit(null, null);
        } else {
            // Only attachments without a disk id are wrapped for upload; those that already have
            // one are added later, in the UPLOAD_RESOURCES result.
            ArrayList<ResourceHelper> resourceHelpers = new ArrayList<ResourceHelper>();
            for (M_Resource resource : resources) {
                if (TextUtils.isEmpty(resource.getDiskId())) {
                    ResourceHelper helper = new ResourceHelper();
                    helper.setResource(resource);
                    resourceHelpers.add(helper);
                }
            }
            ArrayList<ResourceHelper> audios = new ArrayList<ResourceHelper>();
            if (audioFile != null) {
                M_Resource audioResource = new M_Resource();
                audioResource.setPath(audioFile);
                audioResource.setFiletype("5");
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(audioResource);
                // The recorded duration is passed as a decimal string; after the duration callback
                // this is milliseconds.
                helper.setTotaltime(String.format("%d", audioTime));
                audios.add(helper);
            }
            if (resourceHelpers.isEmpty() && audios.isEmpty()) {
                // Every attachment already carries a disk id, so they go into the key array as is.
                JSONArray ja = new JSONArray();
                for (M_Resource resource : resources) {
                    ja.put(resource.toJson());
                }
                submit(null, ja);
            } else {
                // The upload result returns through onActivityResult with UPLOAD_RESOURCES, which
                // builds the key array and calls submit.
                BlockUploadActivity.show(this, UPLOAD_RESOURCES, resourceHelpers, audios);
            }
        }
    }

    /**
     * Replaces whatever is in the container inside the child fragment manager. The name serves as
     * both tag and back-stack entry. commitAllowingStateLoss lets the commit go through even if it
     * is called from a network callback after the host has saved its state.
     */
    final void pushToContainer(int containerId, Fragment fragment, String backStackName) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(containerId, fragment, backStackName);
        ft.addToBackStack(backStackName);
        ft.commitAllowingStateLoss();
    }

    private void checkAnswer() {
        // Shown from the answer-info link. Confirming only closes the dialog and hides that link;
        // it does not load anything.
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
     * ja carries at most one audio resource and resourceKeys carries the attachment entries; both
     * are null for a text-only answer.
     */
    private void submit(JSONObject ja, JSONArray resourceKeys) {
        String answerText = answerEditText.getText().toString();
        // Elapsed milliseconds since getLayoutId. For example, a start at 1,000,000 and a submit
        // at 1,065,000 sends "65000", which the read-only view later shows as 65 seconds.
        String usageTime = String.valueOf(System.currentTimeMillis() - startTime);
        XLApiHelper.getInstance(getActivity()).studentHomeworkSubAnswer(mWorkId, questionDetail.getQueId(), questionDetail.getQueType(), answerText, usageTime, ja, resourceKeys, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // Other screens are told about the commit and the new submit status "1" before
                // reloading. Setting subStatus first makes loadData pick the read-only layout when
                // the server reports the question as answered and finish status is not "1".
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, mWorkId));
                subStatus = "1";
                RxBusManager.getInstance().post(new SubmitStatusEvent("1"));
                loadData();
            }
        });
    }


    @Override
    public boolean doAction(String pActionName, Object pLoad) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each case acts only on a positive result code; any other result leaves the state
        // untouched.
        switch (requestCode) {
            // Matches the recorder request from onClick. The recording is kept only if the file
            // exists and is non-empty; otherwise the audio views stay as they were.
            case 23:
                if (resultCode > 0) {
                    String audioFilePath = data.getStringExtra("path");
                    final File file = new File(audioFilePath);
                    if (file.exists() && file.length() > 0) {
                        audioFile = file;
                        audioTime = data.getLongExtra("total_time", 0);
                        audioView.setVisibility(View.VISIBLE);
                        audioRecordView.setVisibility(View.GONE);
                        tapePlayView.setUrl(audioFilePath);
                        // Until the duration callback replaces it, the player shows the raw
                        // total_time value from the result.
                        tapePlayView.setText(audioTime + "");
                        XLMediaPlayerManager.getInstance().getAudioDuration(file, new XLMediaPlayerManager.AudioListener() {
                            @Override
                            public void updateAudioDuration(int audioDuration) {
                                // Replaces the recorder's value with the measured duration, in
                                // milliseconds, which doSubmitAnswer later sends with the audio.
                                audioTime = audioDuration;

                                int minute = audioDuration / 1000 / 60;
                                int second = audioDuration / 1000 % 60;
                                String s = "";
                                if (minute > 0) {
                                    s += minute + "'";
                                }
                                s += second + "\"";
                                tapePlayView.setText(s);

                            }
                        });

                    }
                }
                break;
            case UPLOAD_RESOURCES:
                if (resultCode > 0) {
                    // Helpers that came back with a filekey go into the key array, together with
                    // the attachments that already carry a disk id. Only the first audio entry is
                    // sent.
                    ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList<ResourceHelper> helpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    JSONArray ja = new JSONArray();
                    if (helpers != null) {
                        for (ResourceHelper helper : helpers) {
                            M_Resource resource = helper.toResource();
                            if (!TextUtils.isEmpty(resource.getFilekey())) {
                                ja.put(resource.toJson());
                            }
                        }
                    }
                    // Attachments with a disk id were never handed to the upload screen, so they
                    // are added here to the uploaded ones to form the full attachment set.
                    for (M_Resource resource : resources) {
                        if (!TextUtils.isEmpty(resource.getDiskId())) {
                            ja.put(resource.toJson());
                        }
                    }
                    // Stays null when the upload returned no audio list, so submit then sends no
                    // audio object.
                    JSONObject jsonObject = null;
                    if (audios != null && audios.size() > 0) {
                        jsonObject = audios.get(0).toResource().toJson();
                    }
                    submit(jsonObject, ja);
                }
                break;
            case SELECT_RESOURCES:
                if (resultCode > 0) {
                    // The picker's static hand-off list takes priority; the serialized helpers
                    // extra is used only when that list is null or empty.
                    List<M_Resource> mlist = ResourcesActivity.popLastSelected();
                    if (mlist == null || mlist.isEmpty()) {
                        List<ResourceHelper> list = (List<ResourceHelper>) data.getSerializableExtra("resourceHelpers");
                        if (list != null && !list.isEmpty()) {
                            mlist = new LinkedList<>();
                            for (ResourceHelper helper : list) {
                                mlist.add(helper.toResource());
                            }
                        }
                    }
                    // The selection replaces the current list rather than adding to it, since
                    // onClick passed the current list to the picker as its starting selection.
                    resources.clear();
                    if (mlist != null) resources.addAll(mlist);
                    resourceForViewAdapter.removeAll();
                    resourceForViewAdapter.addCollection(resources);
                    resourceForViewAdapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(scrollGridView);

                    if (!resources.isEmpty()) {
                        resourceCountTv.setTextColor(Color.parseColor("#3333FF"));
                        resourceCountTv.setText(String.valueOf(resources.size()));
                        scrollGridView.setVisibility(View.VISIBLE);
                        setListViewHeightBasedOnChildren(scrollGridView);
                    } else {
                        // Grey text and the no-attachment label mark the empty state, matching
                        // onDeleteClick's handling once the last item is removed.
                        resourceCountTv.setTextColor(Color.parseColor("#999999"));
                        resourceCountTv.setText("还没上传附件");
                        scrollGridView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_answer_info:
                checkAnswer();
                break;
            case R.id.id_record_audio_bt:
                RecordAudioActivity.show(ExtraHomeWorkFragment.this, 23, false);
                break;
            case R.id.add_resource_bt:
                Intent intent = new Intent();
                // Caps the picker at 9 resources; the current list is pushed first so that the
                // picker opens with it already selected.
                intent.putExtra("max", 9);
                ResourcesActivity.pushLastSelected(resources);
                ResourcesActivity.show(this, SELECT_RESOURCES, intent);
                break;
            case R.id.view_answer_tv:
                // Only posts an event; whatever switches the view listens on the bus.
                RxBusManager.getInstance().post(new ExChangeEvent());
                break;
            case R.id.audio_delete_bt:
                // Clearing audioFile is enough to drop the audio from the next submit, because
                // doSubmitAnswer checks only this field; the old audioTime is left as it is but
                // not used.
                audioFile = null;
                audioRecordView.setVisibility(View.VISIBLE);
                audioView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        resources.remove(holder.getResource());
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

    }

    @Override
    public void onPause() {
        super.onPause();
        if (tapePlayView != null) {
            tapePlayView.stopPlay();
        }
    }

    /**
     * Sizes the grid to show every row without scrolling. It measures the first item of each row
     * and adds row spacing. For example, 7 items in 3 columns measures items 0, 3 and 6, giving
     * three rows. Any exception is caught and ignored, so the height can stay at its previous
     * value.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        try {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                // pre-condition
                return;
            }
            int totalHeight = 0;
            int count = listView.getNumColumns();
            for (int i = 0; i < listAdapter.getCount(); i += count) {
                View listItem = listAdapter.getView(i, null, listView);
                // Zero specs are UNSPECIFIED, so each item reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                // Vertical spacing can only be read from JELLY_BEAN on; older versions add a fixed
                // 8 dp for this fragment's grid and 32 dp for any other grid.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    totalHeight += listView.getVerticalSpacing();
                } else {
                    if (listView == scrollGridView) {
                        totalHeight += DisplayUtil.dip2px(8);
                    } else {
                        totalHeight += DisplayUtil.dip2px(32);
                    }
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The summed height is applied through the existing layout params, so the grid's
            // parent must already have given it params.
            params.height = totalHeight;

            listView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

}
