/*
 * Submits one homework answer from a screen with no views of its own, uploading files first when
 * there are any. onCreate reads the answer from the intent extras and, only on first creation,
 * calls subAnswerWithUpload. With no resources and no audio it calls subAnswer at once; otherwise
 * uploadFiles starts BlockUploadActivity with request code 1000, and onActivityResult submits the
 * uploaded results. subAnswer ends the activity either way, returning 1 and posting a
 * HomeWorkSyscEvent on success, or RESULT_CANCELED on failure.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;

import org.json.JSONObject;

public class SyncSubmitAnswerActivity extends BaseActivity {
    Intent intent;
    String queId;
    String queType;
    ArrayList<String> objectiveAnswers;
    String subjectiveContent;
    ArrayList<Integer> scores;
    String workId;
    String listenContent;
    List<M_Resource> audio;
    List<M_Resource> resources;
    //添加答题时间
    long time;

    /**
     * Every part of the answer travels as an intent extra; the lists are cast to Serializable, so
     * the list objects passed in must be serializable.
     */
    public static void show(Activity activity, int requestCode, String queId, String workId, String queType, ArrayList<String> objectiveAnswers,
                            String subjectiveContent, String listenContent, ArrayList<Integer> scores, List<M_Resource> audio, List<M_Resource> resources,long time) {
        Intent intent = new Intent();
        intent.putExtra("queId", queId);
        intent.putExtra("workId", workId);
        intent.putExtra("queType", queType);
        intent.putStringArrayListExtra("objectiveAnswers", objectiveAnswers);
        intent.putExtra("subjectiveContent", subjectiveContent);
        intent.putExtra("listenContent", listenContent);
        intent.putIntegerArrayListExtra("scores", scores);
        intent.putExtra("audio",(Serializable)audio);
        intent.putExtra("resources",(Serializable)resources);
        intent.putExtra("time",time);
        show(activity, requestCode, intent, SyncSubmitAnswerActivity.class);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Only a positive result code counts as a finished upload; RESULT_OK is -1 and would take the
     * cancel branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                if (resultCode > 0) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ResourceHelper> audio = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
                    @SuppressWarnings("unchecked")
                    ArrayList<ResourceHelper> all = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    List<M_Resource> resources = new ArrayList<>();
                    if (all != null) {
                        for (ResourceHelper resourceHelper : all) {
                            resources.add(resourceHelper.toResource());
                        }
                    }
                    // Only the first uploaded audio item is sent, as JSON, and the resources are
                    // the converted upload results, not the lists from the intent.
                    subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, listenContent, scores,
                            audio != null && audio.size() > 0 ? audio.get(0).toResource().toJson() : null, resources,time);

                } else {
                    // The activity closes without submitting.
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        queId = intent.getStringExtra("queId");
        workId = intent.getStringExtra("workId");
        queType = intent.getStringExtra("queType");
        objectiveAnswers = intent.getStringArrayListExtra("objectiveAnswers");
        subjectiveContent = intent.getStringExtra("subjectiveContent");
        listenContent = intent.getStringExtra("listenContent");
        scores = intent.getIntegerArrayListExtra("scores");
        audio = (ArrayList<M_Resource>) intent.getSerializableExtra("audio");
        resources = (ArrayList<M_Resource>) intent.getSerializableExtra("resources");
        //添加答题时间
        time = intent.getLongExtra("time",0L);

        // Submission begins as soon as the activity is first created, not when it is recreated.
        if (savedInstanceState == null) {
            // The check on savedInstanceState keeps a recreated activity from submitting the same
            // answer a second time.
            subAnswerWithUpload(queId, workId, queType, objectiveAnswers, subjectiveContent, listenContent, scores, audio, resources);
        }
    }

    /**
     * The time parameter is sent as its decimal text, so a time of 45 becomes "45"; callers pass
     * the field read from the "time" extra.
     */
    public void subAnswer(String queId, String workId, String queType, List<String> objectiveAnswers, String subjectiveContent,
                          String listenContent, List<Integer> scores,  JSONObject audio, List<M_Resource> resources ,long time) {
        XLApiHelper.getInstance(this).subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, String.valueOf(time), listenContent, scores,
                audio, resources, new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        HomeWorkSyscEvent homeWorkSyscEvent = new HomeWorkSyscEvent();
                        homeWorkSyscEvent.setWorkId(workId);
                        homeWorkSyscEvent.setQueId(queId);
                        homeWorkSyscEvent.setQueType(queType);
                        homeWorkSyscEvent.setAnswer(objectiveAnswers);
                        RxBusManager.getInstance().post(homeWorkSyscEvent);
                        showToast("答案已提交");
                        // The result code 1 is positive, so callers that check resultCode > 0
                        // treat it as success.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        showToast("提交答案失败");
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Null and empty lists are handled alike, and any file forces an upload; the last two branches
     * both pass resources, with audio set to null when there is none.
     */
    public void subAnswerWithUpload(String queId, String workId, String queType, List<String> objectiveAnswers, String subjectiveContent,
                                    String listenContent, List<Integer> scores, List<M_Resource> audio, List<M_Resource> resources) {
        if (resources == null || resources.size() <= 0) {
            if (audio == null || audio.size() <= 0) {
                subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, listenContent, scores, null, null,time);
            } else {
                uploadFiles(null, audio);
            }
        } else {
            if (audio == null || audio.size() <= 0) {
                uploadFiles(resources, null);
            } else {
                uploadFiles(resources, audio);
            }
        }
    }

    /**
     * Wraps each resource in a ResourceHelper; a null list becomes an empty helper list, so
     * BlockUploadActivity always gets two non-null lists.
     */
    public void uploadFiles(List<M_Resource> resources, List<M_Resource> audio) {
        ArrayList<ResourceHelper> resourceHelpers = new ArrayList<>();
        if (resources != null && resources.size() > 0) {
            for (M_Resource resource : resources) {
                ResourceHelper resourceHelper = new ResourceHelper();
                resourceHelper.setResource(resource);
                resourceHelpers.add(resourceHelper);
            }

        }
        ArrayList<ResourceHelper> audioHelper = new ArrayList<>();
        if (audio != null && audio.size() > 0) {
            for (M_Resource resource : audio) {
                ResourceHelper resourceHelper = new ResourceHelper();
                resourceHelper.setResource(resource);
                audioHelper.add(resourceHelper);
            }
        }
        // The upload result comes back through onActivityResult with request code 1000.
        BlockUploadActivity.show(this, 1000, resourceHelpers, audioHelper);
    }
}
