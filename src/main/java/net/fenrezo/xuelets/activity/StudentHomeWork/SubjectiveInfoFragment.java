/*
 * Collects a student's written answer, an optional voice recording and attached resources for one
 * subjective homework question, or shows the submitted answer with teacher comments in read-only
 * mode. initViews reads the question and work id from the arguments, binds both layouts and calls
 * reset, which picks the editable or result layout. Recording and resource picking run as
 * sub-activities whose results come back through onActivityResult and refresh the shared fields
 * tape, tapeFile, tapeTime and selected. save, reached through doAction, hands the text, the
 * recorded file and the selected resources to the host HomeWorkQuestionActivity for upload.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.XLAudioController;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.assignhomework.activity.ResourcesActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceForViewAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.xuelets.model.M_CommentInfos;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.utils.ConstantHelper;

public class SubjectiveInfoFragment extends XLBaseFragment implements XLResourceForViewAdapter.ResourceListener, XLAudioController.IXLAudioListener {
    private HomeWorkQuestionActivity mActivity;
    private EditText contentEdit;
    private ImageButton recordIb;
    private TextView recordTimeTv;
    private ImageView recordStatusIv;
    private ImageButton recordDeleteBtn;
    private View recordView;
    private GridView resourcesGridView;
    private XLResourceForViewAdapter mAdapter;
    private View addResourceView;
    private TextView amountTv;
    private MagicImageTextView contentTv;
    private M_Question_work mQuestion;
    private String workId;
    private String queId;
    /**
     * Resources the student has attached and that save() uploads; setResources replaces the whole
     * list (possibly with null), while onDeleteClick edits it in place.
     */
    private ArrayList<M_Resource> selected = new ArrayList<>();
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_QUESTION_INDEX = "questionIndex";
    private static final String PARAM_QUESTION_QUETYPE = "queType";
    private static final String PARAM_QUESTION_QUEID = "queId";
    /**
     * tape is a recording already stored with the question and played by URL; tapeFile and
     * tapeTime hold a new local recording and its length in milliseconds, and only tapeFile is
     * ever uploaded.
     */
    private M_Resource tape;
    private File tapeFile;
    private long tapeTime;

    private View resultView;
    private TextView myAnswerTv;
    private GridView student_resources_grid_view;
    private XLResourceForViewAdapter resourceForViewAdapter;

    private TextView studentLabelsLayout;
    private LinearLayout commentsLayout;
    private TextView commentsLabelsLayout;
    private View record_view_result;
    private TextView record_time_result;
    private ImageView record_status_result;
    private View doView;

    /**
     * Question and work id travel as fragment arguments so initViews can read them again when the
     * system recreates the fragment.
     */
    public static SubjectiveInfoFragment newInstance(M_Question_work question, String workId) {
        SubjectiveInfoFragment answerFragment = new SubjectiveInfoFragment();
        Bundle param = new Bundle();
        param.putSerializable(PARAM_QUESTION, question);
        param.putString(PARAM_WORKID,workId);
        answerFragment.setArguments(param);
        return answerFragment;
    }

    /**
     * Any action from the host triggers a save; the return value is save()'s, so true means
     * nothing was submitted and false means an upload was started.
     */
    @Override
    public boolean doAction(String action, Object msg) {
        return save();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ft_student_question_subjective;
    }

    /**
     * Order matters: the arguments and both adapters must exist before the views are bound, and
     * updateViews/reset run last because they touch nearly every bound view.
     */
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
            queId = mQuestion.getQueId();
        }
        // The per-question timer starts only inside HomeWorkQuestionActivity; under any other host
        // mActivity stays null, which makes reset read-only and save a no-op.
        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mActivity = (HomeWorkQuestionActivity) getActivity();
            mActivity.startCountQuestionTime(queId);
        }
        mAdapter = new XLResourceForViewAdapter(getContext());
        mAdapter.setResourceListener(this);
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setIsCanDelete(false);
        resourceForViewAdapter.setIsTransparent(false);


        contentTv = bindView(R.id.id_issue);
        contentEdit = bindView(R.id.activity_edit);
        recordIb = bindViewWithClick(R.id.recorder_btn);
        recordView = bindView(R.id.RelativeLayout1);
        recordTimeTv = bindViewWithClick(R.id.id_record_time);
        recordDeleteBtn = bindViewWithClick(R.id.btnDel);
        recordStatusIv = bindView(R.id.img_record_status);
        //资源
        addResourceView = bindViewWithClick(R.id.btn_chapter_add_resource);
        amountTv = bindView(R.id.id_chapter_calculation);
        resourcesGridView = bindView(R.id.id_chapter_block);
        resourcesGridView.setAdapter(mAdapter);


        doView = bindView(R.id.layout_do);
        resultView = bindView(R.id.layout_result);

        //我的答案
        myAnswerTv=bindView(R.id.id_my_answer);
        studentLabelsLayout = bindView(R.id.id_lablels_student_resources);
        student_resources_grid_view = bindView(R.id.student_resources_grid_view);
        student_resources_grid_view.setAdapter(resourceForViewAdapter);

        //评论
        commentsLayout = bindView(R.id.id_layout_comments);
        commentsLabelsLayout = bindView(R.id.id_lablels_comments);

        record_view_result = bindView(R.id.RelativeLayout1_result);
        record_time_result = bindViewWithClick(R.id.id_record_time_result);
        record_status_result=bindView(R.id.img_record_status_result);


        // Without a question, neither layout is filled and the recording views keep their layout
        // defaults.
        if (mQuestion != null) {
            updateViews();
            reset();
        }
    }

    @Override
    public void bindData() {

    }

    /**
     * Request code 23 is the recorder started from recorder_btn and 70 is the resource picker
     * started from btn_chapter_add_resource; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 23:
                if (resultCode > 0 && data != null) {
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    // A missing or zero-length file is not adopted, but the view is still
                    // refreshed, so an earlier recording stays on screen.
                    if (file.exists() && file.length() > 0) {
                        tapeFile = file;
                        tapeTime = data.getLongExtra("time", 0);
                    }
                    updateViews();
                }

                break;
            // A result without helpers yields null, which setResources turns into a hidden grid
            // and a blank count while leaving the adapter's old items in place.
            case 70:
                if (resultCode > 0 && data != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ResourceHelper> helpers = (ArrayList<ResourceHelper>) data.getSerializableExtra("resourceHelpers");
                    ArrayList<M_Resource> resources = null;
                    if (helpers != null) {
                        resources = new ArrayList<>();
                        for (ResourceHelper resourceHelper : helpers) {
                            resources.add(resourceHelper.toResource());
                        }
                    }
                    setResources(resources);
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorder_btn:
                RecordAudioActivity.show(SubjectiveInfoFragment.this,
                        23, false);
                break;
            case R.id.id_record_time:
                // A new local recording takes priority over the stored one; registering this
                // fragment as listener lets onMediaStop reset the playing icon.
                if (tapeFile != null) {
                    recordStatusIv.setSelected(true);
                    XLAudioController.getInstance().setListener(this);
                    XLAudioController.getInstance().play(tapeFile.getPath());
                } else if (tape != null) {
                    recordStatusIv.setSelected(true);
                    XLAudioController.getInstance().setListener(this);
                    XLAudioController.getInstance().play(tape.getUrl());
                }
                break;
            // Clearing both sources before updateViews brings back the record button; both players
            // are stopped so nothing keeps playing the removed audio.
            case R.id.btnDel:
                tape = null;
                tapeFile = null;
                updateViews();
                XLMediaPlayerHelper.getInstance(getContext()).stopMedia();
                XLAudioController.getInstance().stop();
                break;
            // The current selection is handed to ResourcesActivity.pushLastSelected before launch,
            // and the picker is capped at 9 items through the "max" extra.
            case R.id.btn_chapter_add_resource:
                Intent intent = new Intent();
                intent.putExtra("max", 9);
                ResourcesActivity.pushLastSelected(selected);
                ResourcesActivity.show(this, 70, intent);

                break;
            // The result layout can play only the stored recording, since a local file exists only
            // while the answer is still being edited.
            case R.id.id_record_time_result:
                if (tape != null) {
                    record_status_result.setSelected(true);
                    XLAudioController.getInstance().setListener(this);
                    XLAudioController.getInstance().play(tape.getUrl());

                }
        }
    }

    /**
     * Shows the recording row in both layouts whenever either recording exists, and otherwise
     * shows only the record button.
     */
    private void updateViews() {
        if (tapeFile == null && tape == null) {
            record_view_result.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            recordIb.setVisibility(View.VISIBLE);
        } else {
            recordView.setVisibility(View.VISIBLE);
            record_view_result.setVisibility(View.VISIBLE);
            recordIb.setVisibility(View.INVISIBLE);
        }
        // Durations are shown in whole seconds by integer division: a tapeTime of 12500 ms is
        // shown as 12", and with no recording at all it shows 0".
        recordTimeTv.setText(String.format("%d\"", (tapeFile != null ? tapeTime / 1000 : (tape != null ? tape.getAudioTime() / 1000 : 0))));
        record_time_result.setText(String.format("%d\"", tape != null ? tape.getAudioTime() / 1000 : 0));
    }

    public void reset() {
        // With no host activity the view is always read-only; otherwise the host's isSubStatus
        // decides.
        boolean readOnly = mActivity == null ? true : mActivity.isSubStatus();
        if (mQuestion != null) {
            contentTv.bindData(mQuestion.getQueContent(), ConstantHelper.transAnswer(mQuestion.getAnswers()), 15);
            String answer = mQuestion.getSubjectiveContent();

            // The result layout needs both a stored answer and read-only mode; an answer under an
            // editable host, or a read-only question with no answer, falls through to the edit
            // layout.
            if (!TextUtils.isEmpty(answer) && readOnly) {//作业已提交时显示结果页面
                doView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                myAnswerTv.setText(answer);

                //资源信息
                tape = null;
                List<M_Resource> resources = new ArrayList<>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        // Because && binds tighter than ||, a resource becomes the tape if it is
                        // the first isTape() match, or whenever its filetype is empty or "5" (the
                        // type save() gives recordings); later matches replace earlier ones, and
                        // everything else goes to the grid.
                        if (tape == null && resource.isTape() || TextUtils.isEmpty(resource.getFiletype()) || "5".equals(resource.getFiletype())) {
                            tape = resource;
                        } else {
                            resources.add(resource);
                        }
                    }
                }


                //用户添加的资源信息
                if (tape != null) {
                    record_view_result.setVisibility(View.VISIBLE);
                    record_time_result.setText(String.format("%d\"", tape != null ? tape.getAudioTime() / 1000 : 0));
                } else {
                    record_view_result.setVisibility(View.GONE);
                }
                // The adapter is cleared first so that calling reset again does not duplicate
                // items.
                resourceForViewAdapter.removeAll();
                if (resources!=null) {
                    resourceForViewAdapter.addCollection(resources);
                }
                if (resources.size()> 0) {
                    studentLabelsLayout.setVisibility(View.VISIBLE);
                } else {
                    studentLabelsLayout.setVisibility(View.GONE);
                }

                //评论
                commentsLayout.removeAllViews();
                // Old comment rows are removed above so the list is rebuilt from scratch; a null
                // comment list hides the heading and the container.
                if (mQuestion.getCommentInfos() != null) {
                    commentsLabelsLayout.setVisibility(View.VISIBLE);
                    commentsLayout.setVisibility(View.VISIBLE);
                    int mg16 = DisplayUtil.dip2px(16);
                    int mg8 = DisplayUtil.dip2px(8);
                    int mg40 = DisplayUtil.dip2px(40);
                    int padding2 = DisplayUtil.dip2px(2);
                    int mg24 = DisplayUtil.dip2px(24);
                    int height1 = DisplayUtil.dip2px(1);
                    // Each comment becomes a RelativeLayout with avatar, name, position, time and
                    // text, followed by a 1 dp divider; the offsets keep text clear of the 32 dp
                    // avatar (name at 40 dp, position at 80 dp, body 24 dp down).
                    for (M_CommentInfos commentInfos : mQuestion.getCommentInfos()) {
                        RelativeLayout layout = new RelativeLayout(getContext());
                        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(LinearLayout
                                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        baseParams.setMargins(mg16, mg8, mg16, mg8);
                        layout.setLayoutParams(baseParams);

                        ImageView headIv = new ImageView(getContext());
                        headIv.setLayoutParams(new ViewGroup.LayoutParams(mg16 * 2, mg16 * 2));
                        layout.addView(headIv);

                        TextView nameTv = new TextView(getContext());
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mg16);
                        params.setMargins(mg40, 0, 0, 0);
                        nameTv.setLayoutParams(params);
                        nameTv.setTextSize(12);
                        nameTv.setTextColor(0xff212121);
                        nameTv.setGravity(Gravity.CENTER_VERTICAL);
                        nameTv.setText(commentInfos.getUserName());
                        layout.addView(nameTv);

                        TextView userPositionTv = new TextView(getContext());
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(mg40 * 2, 0, 0, 0);
                        userPositionTv.setLayoutParams(params);
                        userPositionTv.setTextSize(10);
                        userPositionTv.setPadding(padding2, 0, padding2, 0);
                        // Only userType "1" gets the bordered background; the text color is the
                        // same in both branches.
                        if ("1".equals(commentInfos.getUserType())) {
                            userPositionTv.setTextColor(0xff757575);
                            userPositionTv.setBackgroundResource(R.drawable.assessment_edit_text_circle_boder);
                        } else {
                            userPositionTv.setTextColor(0xff757575);
                        }
                        userPositionTv.setText(commentInfos.getUserPosition());
                        layout.addView(userPositionTv);

                        TextView timeTv = new TextView(getContext());
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mg16);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        timeTv.setLayoutParams(params);
                        timeTv.setTextSize(12);
                        timeTv.setTextColor(0xff666666);
                        timeTv.setGravity(Gravity.CENTER_VERTICAL);
                        timeTv.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transLong2String(commentInfos.getCommentTime())));
                        layout.addView(timeTv);

                        TextView contentTv = new TextView(getContext());
                        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(mg40, mg24, 0, 0);
                        contentTv.setLayoutParams(params);
                        contentTv.setTextSize(12);
                        contentTv.setTextColor(0xff212121);
                        contentTv.setText(commentInfos.getCommentContent());
                        layout.addView(contentTv);

                        commentsLayout.addView(layout);

                        View lineV = new View(getContext());
                        baseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height1);
                        baseParams.setMargins(mg16, 0, mg16, 0);
                        lineV.setLayoutParams(baseParams);
                        lineV.setBackgroundColor(0xffe0e0e0);
                        commentsLayout.addView(lineV);

                        // The avatar is loaded after the row is attached, so a slow image load
                        // does not delay building the list.
                        ImageLoadManager.getInstance(getContext()).loadImage(headIv, commentInfos.getUserHead());
                    }
                } else {
                    commentsLabelsLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.GONE);
                }


            } else {
                tape = null;
                List<M_Resource> resources = new ArrayList<>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        // The same split as in the result branch is used here, so a stored
                        // recording shows in the recording row and not in the resource grid.
                        if (tape == null && resource.isTape() || TextUtils.isEmpty(resource.getFiletype()) || "5".equals(resource.getFiletype())) {
                            tape = resource;
                        } else {
                            resources.add(resource);
                        }
                    }
                }

                // The split list is copied into an ArrayList because setResources needs one and
                // keeps it as selected.
                if (resources != null) {
                    ArrayList<M_Resource> target = new ArrayList<>();
                    target.addAll(resources);
                    setResources(target);
                }


                // An empty stored answer leaves whatever the edit box already holds.
                if (!TextUtils.isEmpty(answer)) {
                    contentEdit.setText(answer);
                }


                doView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);


                // In read-only mode the edit layout is still shown, but typing, recording, adding
                // and deleting are disabled, while stored audio can still be played.
                contentEdit.setEnabled(!readOnly);
                recordIb.setEnabled(!readOnly);
                addResourceView.setEnabled(!readOnly);
                recordDeleteBtn.setEnabled(!readOnly);
                updateViews();
            }
        }
    }

    /**
     * Returns true when nothing is submitted: no host activity, or isViewEmpty reports the edit
     * box empty, so a recording or resources alone are never sent.
     */
    public boolean save() {
        if (mActivity != null) {
            if (isViewEmpty(contentEdit)) {
                return true;
            }

            List<M_Resource> audio = new ArrayList<>();
            // Only a fresh local recording is wrapped as a type "5" resource with its millisecond
            // length as text; a stored tape is not sent again.
            if (tapeFile != null) {
                M_Resource tp = new M_Resource();
                tp.setPath(tapeFile);
                tp.setFiletype("5");
                tp.setTotaltime(tapeTime + "");
                audio.add(tp);
            }

            // The upload runs asynchronously through the host, so false here means it was started,
            // not that it finished.
            mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, contentEdit.getText().toString(), "", null, audio, selected);
            return false;
        }
        return true;
    }

    /**
     * Playback is tied to visibility, so leaving the screen stops any recording started from this
     * fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        XLAudioController.getInstance().stop();
    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPrepared() {

    }

    /**
     * Both status icons are reset because either the edit or the result row may have started
     * playback, and the null checks cover calls before the views are bound.
     */
    @Override
    public void onMediaStop() {
        if (recordStatusIv != null) {
            recordStatusIv.setSelected(false);
        }
        if (record_status_result != null) {
            record_status_result.setSelected(false);
        }
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaTimeUpdate(int second, int totalTime) {

    }

    @Override
    public void onMediaPreparing() {

    }

    /**
     * The adapter is rebuilt from selected, not edited item by item, so the grid always matches
     * the list save() uploads; for example, deleting one of 3 items shows "2", and deleting the
     * last hides the grid and blanks the count.
     */
    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {
        selected.remove(holder.getResource());
        mAdapter.removeAll();
        mAdapter.addCollection(selected);
        mAdapter.notifyDataSetChanged();
        if (resourcesGridView != null) {
            if (selected.size() > 0) {
                resourcesGridView.setVisibility(View.VISIBLE);
            } else {
                resourcesGridView.setVisibility(View.GONE);
            }
        }
        if (amountTv != null) {
            amountTv.setText((selected != null && selected.size() > 0 ? ("" + selected.size()) : ""));
        }
    }


    /**
     * Called with the picker result and from reset; the list is kept by reference, and null clears
     * the selection while the adapter keeps its old items.
     */
    public void setResources(ArrayList<M_Resource> resources) {
        selected = resources;
        if (resources != null && mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.addCollection(resources);
            mAdapter.notifyDataSetChanged();
        }
        if (resourcesGridView != null) {
            resourcesGridView.setVisibility(resources != null && resources.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (amountTv != null) {
            amountTv.setText((resources != null && resources.size() > 0 ? ("" + resources.size()) : ""));
        }
    }


}
