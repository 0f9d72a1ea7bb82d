/*
 * Submits one question's answer and builds no views of its own, since initViews is empty. onCreate
 * reads the answer parts from the intent and, on first creation only, either uploads the
 * attachments through BlockUploadActivity (request 1000) or posts straight away. When the upload
 * returns, onActivityResult turns the returned helpers into resources and calls subAnswer.
 * subAnswer posts through Api; on success it broadcasts a HomeWorkSyscEvent on RxBusManager and
 * finishes with result 1, and on a failed request or a cancelled upload it finishes with
 * RESULT_CANCELED.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.upload.activity.BlockUploadActivity;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.utils.Api;

import org.json.JSONObject;

public class SyncSubmitAnswerActivity extends XLBaseActivity
{
    Intent intent;
    String queId;
    String workId;
    String queType;
    ArrayList<String> objectiveAnswers;
    String subjectiveContent;
    String listenContent;
    ArrayList <Integer> scores;
    List <M_Resource> audio;
    List <M_Resource> resources;
    /**
     * Sent to the server as a decimal string; defaults to 0 when the extra is missing.
     */
    long time;


    /**
     * audio and resources are stored as Serializable and cast back to ArrayList in onCreate, so
     * callers must pass ArrayLists or null.
     */
    public static void show(Activity activity, int requestCode, String queId, String workId, String queType,
                            ArrayList <String> objectiveAnswers,
                            String subjectiveContent, String listenContent, ArrayList <Integer> scores,
                            List <M_Resource> audio, List <M_Resource> resources,long time)
    {
        Intent intent = new Intent();
        intent.putExtra("queId", queId);
        intent.putExtra("workId", workId);
        intent.putExtra("queType", queType);
        intent.putStringArrayListExtra("objectiveAnswers", objectiveAnswers);
        intent.putExtra("subjectiveContent", subjectiveContent);
        intent.putExtra("listenContent",listenContent);
        intent.putIntegerArrayListExtra("scores",scores);
        intent.putExtra("audio", (Serializable) audio);
        intent.putExtra("resources", (Serializable) resources);
        intent.putExtra("time", time);
        show(activity, requestCode, intent, SyncSubmitAnswerActivity.class);
    }
    /**
     * Extras are read in onCreate instead, so this stays empty.
     */
    @Override
    protected void initParams()
    {
    }

    @Override
    protected void initViews()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        queId = intent.getStringExtra("queId");
        workId = intent.getStringExtra("workId");
        queType = intent.getStringExtra("queType");
        objectiveAnswers = intent.getStringArrayListExtra("objectiveAnswers");
        subjectiveContent = intent.getStringExtra("subjectiveContent");
        listenContent = intent.getStringExtra("listenContent");
        scores = intent.getIntegerArrayListExtra("scores");
        audio = (ArrayList <M_Resource>) intent.getSerializableExtra("audio");
        resources = (ArrayList <M_Resource>) intent.getSerializableExtra("resources");
        // On recreation the fields are read again but the submission is not restarted; an upload
        // in progress keeps reporting back to onActivityResult.
        time = intent.getLongExtra("time",0);
        // Submission begins as soon as the activity is first created, not when it is recreated.
        if (savedInstanceState == null)
        {
            subAnswerWithUpload(queId, workId, queType, objectiveAnswers, subjectiveContent,
                    listenContent, scores, audio, resources);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // Returned by the upload started in uploadFiles; a positive result code means the
            // uploaded helpers are in data.
            case 1000:
                if (resultCode > 0)
                {
                    ArrayList <ResourceHelper> audios = (ArrayList <ResourceHelper>) data.getSerializableExtra("audio");
                    ArrayList <ResourceHelper> helpers = (ArrayList <ResourceHelper>) data.getSerializableExtra("ResourceHelpers");
                    ArrayList <M_Resource> reschange = new ArrayList <>();
                    if (helpers != null)
                    {
                        for (ResourceHelper helper : helpers)
                        {
                            reschange.add(helper.toResource());
                        }
                    }
                    // Only the first uploaded audio is sent, as its resource JSON, or null when
                    // there is none.
                    subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent,
                            listenContent, scores, (audios != null && audios.size() > 0) ? audios.get
                                    (0).toResource().toJson() : null, reschange,time);
                } else
                {
                    // A cancelled or failed upload ends the activity without submitting anything.
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Posts the answer; time is sent as text, so 90000 becomes "90000". The parameters are
     * captured by the callback for the broadcast event.
     */
    public void subAnswer(final String queId, String workId, final String queType,
                          List <String> objectiveAnswers, String subjectiveContent,
                          String listenContent,
                          List <Integer> scores, JSONObject audio, List <M_Resource> resources,long time)
    {
        Api.ready().subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent,
                String
                        .valueOf(time),
                listenContent, scores,
              audio, resources, new ReqCallBack <RE_Result>()
        {
            @Override
            public void onReqFailed(String errMsg)
            {
                showToast("\u63d0\u4ea4\u7b54\u6848\u5931\u8d25");
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onReqSuccess(RE_Result result)
            {
                // Carries the work id, question id, type and objective answers so that subscribers
                // to RxBusManager can reflect the submitted answer.
                HomeWorkSyscEvent homeWorkSyscEvent = new HomeWorkSyscEvent();
                homeWorkSyscEvent.setWorkId(workId);
                homeWorkSyscEvent.setQueId(queId);
                homeWorkSyscEvent.setQueType(queType);
                homeWorkSyscEvent.setAnswer(objectiveAnswers);
                RxBusManager.getInstance().post(homeWorkSyscEvent);
                showToast("\u7b54\u6848\u5df2\u63d0\u4ea4");
                // Result code 1 tells the launching screen the answer was accepted.
                setResult(1);
                finish();
            }
        });
    }

    /**
     * Submits the answer, uploading the attachments first when there are any.
     */
    public void subAnswerWithUpload(String queId, String workId, String queType, List <String>
            objectiveAnswers, String subjectiveContent, String listenContent,
                                    List <Integer> scores, List <M_Resource> audio, List <M_Resource> resources)
    {
        // Either list being non-empty sends both lists to upload.
        if ((resources != null && resources.size() > 0) || (audio != null && audio.size() > 0))
        {
            uploadFiles(resources, audio);
        } else
        {
            // With no attachments, the audio and resources are sent as null.
            subAnswer(queId, workId, queType, objectiveAnswers, subjectiveContent, listenContent,
                    scores, null, null, time);
        }
    }

    public void uploadFiles(List <M_Resource> resources, List <M_Resource> audio)
    {
        // Each M_Resource is wrapped in a ResourceHelper; a null or empty list gives an empty
        // helper list.
        ArrayList <ResourceHelper> rechange = new ArrayList <>();
        if (resources != null && resources.size() > 0)
        {
            for (M_Resource resource : resources)
            {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(resource);
                rechange.add(helper);
            }
        }

        ArrayList <ResourceHelper> arechange = new ArrayList <>();
        if (audio != null && audio.size() > 0)
        {
            for (M_Resource resource : audio)
            {
                ResourceHelper helper = new ResourceHelper();
                helper.setResource(resource);
                arechange.add(helper);
            }
        }

        // Upload results come back to onActivityResult under request code 1000.
        BlockUploadActivity.show(this, 1000, rechange, arechange);
        return;
    }

}
