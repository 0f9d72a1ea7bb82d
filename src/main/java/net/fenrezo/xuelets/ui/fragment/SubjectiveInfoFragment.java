/*
 * Shows one subjective homework question and lets the student answer it with text, a voice
 * recording and picked images or videos. It can instead show a submitted answer with teacher
 * comments. bindDatas calls reset, which fills the question area and then picks a layout: the
 * read-only result layout when a saved answer exists and there is no host activity or it reports
 * submitted or check mode, otherwise the do layout. Typing, recording, picking and deleting each
 * call doCheckFillAnswer, which records in a global temp variable whether the answer differs from
 * what was loaded. save passes the text, a new recording and the shared selected list to the host
 * activity for upload.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.ResourceViewAdapter;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.model.M_CommentInfos;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;

/**
 * Listens to the shared audio controller so a playback stop resets both play icons, and to the
 * editable resource grid so a delete tap removes that item from selected.
 */
public class SubjectiveInfoFragment extends XLBaseFragment implements XLAudioController.IXLAudioListener, XLResourceForViewAdapter.ResourceListener {
    /**
     * Argument keys written by newInstance and read back in initViews.
     */
    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    private MagicImageTextView contentTv;
    private TextView amountTv;
    private EditText contentEdit;
    private ImageButton recordDeleteBtn;

    private M_Question_work mQuestion;
    private String workId;

    /**
     * Null when the fragment sits in any other activity; reset then treats the page as read-only
     * and save does nothing.
     */
    private HomeWorkQuestionActivity mActivity;

    private XLResourceForViewAdapter mAdapter;
    private View recordView;
    private ImageButton recordIb;
    private TextView recordTimeTv;
    private ImageView recordStatusIv;
    private TapePlayView mTapePlayView;
    /**
     * Length of the new recording in milliseconds as returned by the recorder; shown divided by
     * 1000 and saved as the resource's total time.
     */
    private long tapeTime;
    /**
     * New local recording that is not uploaded yet; for playback and the time label it takes
     * priority over tape.
     */
    private File tapeFile;

    //答案区域
    private View doView;
    /**
     * Shown instead of doView when reset picks the read-only result layout.
     */
    private View resultView;
    private TextView answerTv;
    private GridView resourcesGridView;
    private View addResourceView;
    private List<M_Resource> resources;

    //老师批语
    private LinearLayout commentsLayout;

    private View record_view_result;
    private TextView record_time_result;
    private ImageView record_status_result;

    //结果区域 学生上传资源的 grid
    private GridView student_resources_grid_view;
    private RecyclerView question_resource_grid_view;
    private TextView commentsLabelsLayout;
    private TextView studentLabelsLayout;
    private XLResourceForViewAdapter resourceForViewAdapter;
    private GridLayoutManager mGridLayoutManager;
    private EfficientRecyclerAdapter questionResourceViewAdapter;

    public SubjectiveInfoFragment() {

    }

    /**
     * Sets the temp variable to true as soon as one difference is found, and to false only when
     * none is found. Text is checked against the loaded answer first; if it matches, or nothing
     * was loaded and the box is empty, the check moves on to resources and recordings.
     */
    private void doCheckFillAnswer() {
        String s = contentEdit.getText().toString();

        // With a loaded answer "abc", typing "abd" sets true and returns; retyping "abc" falls
        // through to the resource check.
        if (mQuestion != null && !TextUtils.isEmpty(mQuestion.getSubjectiveContent())) {
            if (!mQuestion.getSubjectiveContent().equals(s)) {
                XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK",true);
                return;
            }
        } else if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK",true);
            return;
        }

        // A resource pick or delete, or a new recording made while no uploaded tape is loaded,
        // counts as a change. With no text change, no resource change, tape null and tapeFile set,
        // the value stored is true.
        if (mChangeResource || (tape==null && tapeFile!=null)) {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK",true);
        }else {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK",false);
        }
    }

    /**
     * The question is stored as a Serializable, so initViews gets it back through getSerializable
     * and a cast.
     */
    public static SubjectiveInfoFragment newInstance(M_Question_work question,
                                                     String workId) {
        SubjectiveInfoFragment fragment = new SubjectiveInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_QUESTION, question);
        bundle.putString(PARAM_WORKID, workId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the recording row and the result recording row when either a local or an uploaded
     * recording exists, and hides the record button in that case. This allows at most one
     * recording at a time.
     */
    private void updateViews() {
        if (tapeFile != null || this.tape != null) {
            recordView.setVisibility(View.VISIBLE);
            record_view_result.setVisibility(View.VISIBLE);
            recordIb.setVisibility(View.INVISIBLE);
        } else {
            record_view_result.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
            recordIb.setVisibility(View.VISIBLE);
        }

        // The local file wins over the uploaded tape. For example, tapeTime 12500 gives 12500 /
        // 1000 = 12 and the label 12". With neither recording present the label is 0".
        recordTimeTv.setText(String.format("%d\"", tapeFile != null ? tapeTime / 1000 : this.tape != null ? this.tape.getAudioTime() / 1000L : 0L));
        // The result row only ever reflects the uploaded tape, never a local recording.
        record_time_result.setText(String.format("%d\"", tape != null ? tape.getAudioTime() / 1000L : 0L));
    }

    @Override
    public void bindDatas() {
        // Every bind rebuilds the whole view from mQuestion.
        reset();

    }

    @Override
    public boolean doAction(String actionName, Object data) {
        // Saves for any action name and returns save's result, so false means a submission started
        // or a prompt was shown.
        return save();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_subjective_info;
    }

    @Override
    protected void initViews() {

        // Arguments come from newInstance; queId is read from the question, so arguments without a
        // question are not expected here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQuestion = (M_Question_work) bundle.getSerializable(PARAM_QUESTION);
            workId = bundle.getString(PARAM_WORKID);
            queId = mQuestion.getQueId();
        }

        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mActivity = (HomeWorkQuestionActivity) getActivity();
        }

        // Editable grid of selected resources; the listener routes delete taps to onDeleteClick.
        mAdapter = new XLResourceForViewAdapter(getContext());
        mAdapter.setResourceListener(this);
        //初始化学生答案的 gridView
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        // Grid of the student's submitted resources in the result layout, with deleting turned
        // off.
        resourceForViewAdapter.setIsCanDelete(false);
        resourceForViewAdapter.setIsTransparent(false);
        //初始化题目资源的gridView
        mGridLayoutManager = new GridLayoutManager(getContext(), MAX_COUNT_LINE);
        // resources is still null at this point; reset later fills this adapter through clear and
        // addAll.
        questionResourceViewAdapter = new ResourceViewAdapter(resources);

        contentTv = bindView(R.id.tv_content);
        contentEdit = bindView(R.id.content);
        recordIb = bindViewWithClick(R.id.record);
        recordView = bindView(R.id.record_view);
        recordTimeTv = bindViewWithClick(R.id.record_time);
        recordDeleteBtn = bindViewWithClick(R.id.record_delete);
        recordStatusIv = bindView(R.id.record_status);
        addResourceView = bindViewWithClick(R.id.add_resource);

        amountTv = bindView(R.id.amount);
        resourcesGridView = bindView(R.id.resources);
        resourcesGridView.setAdapter(mAdapter);
        doView = bindView(R.id.do_view);
        resultView = bindView(R.id.result_view);

        answerTv = bindView(R.id.answer);
        studentLabelsLayout = bindView(R.id.label_student_resources);
        student_resources_grid_view = bindView(R.id.student_resources_grid_view);
        question_resource_grid_view = bindView(R.id.question_resource_grid_view);
        student_resources_grid_view.setAdapter(resourceForViewAdapter);
        question_resource_grid_view.setAdapter(questionResourceViewAdapter);

        commentsLayout = bindView(R.id.comments);
        commentsLabelsLayout = bindView(R.id.label_comments);
        record_view_result = bindView(R.id.record_view_result);
        record_time_result = bindViewWithClick(R.id.record_time_result);
        record_status_result = bindView(R.id.record_status_result);
        mTapePlayView = bindView(R.id.ll_subject_questionTape);
        // Only afterTextChanged does work, so each finished edit re-runs the change check.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // reset disables the box in read-only mode before it calls setText, so filling in
                // a saved answer there never marks the answer as changed.
                if(contentEdit.isEnabled()){
                    doCheckFillAnswer();
                }
            }
        });

        // Without a question there is no recording state to show, so the rows keep their layout
        // defaults.
        if (mQuestion != null) {
            updateViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 23 is the recorder started from onClick.
        switch (requestCode) {
            case 23: {
                // Only a positive result code with data counts as a finished recording.
                if (resultCode > 0 && data != null) {
                    String path = data
                            .getStringExtra("ARG_PATH");
                    File file = new File(path);
                    // A missing or zero-length file is ignored and any earlier tapeFile and
                    // tapeTime are kept.
                    if (file.exists() && file.length() > 0) {
                        tapeFile = file;
                        tapeTime = data.getLongExtra("ARG_TIME",
                                0);
                    }
                    // Runs even when the file was ignored, so the rows and the change flag match
                    // whatever recording is now kept.
                    updateViews();
                    doCheckFillAnswer();
                }
                break;
            }

        }
        // A separate switch for request 70, the resource picker; each switch only matches its own
        // code.
        switch (requestCode) {
            case 70: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned list replaces selected through setResources, which also
                    // refreshes the grid and the count.
                    setResources(ResourceSelectUtils
                            .processResourceSelectWithUploaded(data, selected));
                    mChangeResource = true;
                    doCheckFillAnswer();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record:
                // Request code 23 must match the case handled in onActivityResult.
                RecordAudioActivity.show(this, 23, false);
                break;
            case R.id.record_delete:
                // Clears both the uploaded and the local recording, so the record button reappears
                // and a new recording can be made.
                tape = null;
                tapeFile = null;
                updateViews();
                // Stops both players, because either one may be playing the recording that was
                // just removed.
                XLMediaPlayerHelper.getInstance().stopMedia();
                XLAudioController.getInstance().stop();
                doCheckFillAnswer();
                break;
            case R.id.record_time:
                // A local recording takes priority over the uploaded tape. The play icon stays
                // selected until onMediaStop clears it.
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
            case R.id.add_resource: {
                // Passes the current selected list so the picker starts from it; the result comes
                // back as request 70.
                ResourceSelectHelper.showImageAndVideoSelectWithUploaded(this, doView,
                        70, selected);
                break;
            }
            case R.id.record_time_result:
                // Plays only the submitted tape shown in the result layout.
                if (tape != null) {
                    record_status_result.setSelected(true);
                    XLAudioController.getInstance().setListener(this);
                    XLAudioController.getInstance().play(tape.getUrl());
                }
                break;
        }
    }

    @Override
    public void onDeleteClick(XLResourceForViewAdapter.ResourceHolder holder) {

        selected.remove(holder.getResource());
        mAdapter.removeAll();
        mAdapter.addCollection(selected);
        mAdapter.notifyDataSetChanged();
        if (resourcesGridView != null) {
            resourcesGridView.setVisibility(selected != null && selected.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (amountTv != null) {
            amountTv.setText(selected != null && selected.size() > 0 ? selected.size() + "" : "");
        }

        mChangeResource = true;
        doCheckFillAnswer();
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaStart() {

    }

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
    public void onMediaTimeUpdate(int position, int duration) {

    }

    @Override
    public void onPause() {
        if(mTapePlayView!=null && mTapePlayView.isPlaying()){
            XLAudioController.getInstance().release();
        }else {
            XLAudioController.getInstance().releaseByTrigger(this);
        }
        super.onPause();
    }

    /**
     * Fills the question text, then splits the question files into one tape and grid resources. It
     * then builds either the read-only result layout or the do layout from the saved answer and
     * resources.
     */
    public void reset() {
        // Read-only when there is no host activity, or the activity reports submitted status or
        // check mode; isDo true disables every edit control below.
        boolean isDo = mActivity == null || mActivity.isSubStatus() || mActivity.getIsCheckMode();

        if (mQuestion != null) {
            contentTv.bindData(mQuestion.getQueContent(), ConstantHelper.transAnswer(mQuestion.getAnswers()), 15);
            if (mQuestion.getQueFile() != null) {
                // Rebuilt on each call, so files from an earlier bind are not kept.
                resources = new ArrayList<>(mQuestion.getQueFile().size());
                M_Resource questionTape = null;
                for (int i = 0; i < mQuestion.getQueFile().size(); i++) {
                    M_Resource resource = (M_Resource) mQuestion.getQueFile().get(i);
                    // An audio file flagged as tape goes to the tape player instead of the grid;
                    // if several match, the last one wins.
                    if (resource.isTape() && FileTypes.isFileAudio(resource.getFiletype())) {
                        questionTape = resource;
                    } else {
                        resources.add(resource);
                    }
                }
                // One or two grid resources use 2 columns, otherwise MAX_COUNT_LINE (3). For
                // example, 1 file gives 2 columns and 4 files give 3.
                if (resources.size() > 0 && resources.size() < MAX_COUNT_LINE) {
                    mGridLayoutManager.setSpanCount(2);
                }
                if (questionTape != null) {
                    mTapePlayView.bindData(questionTape.getAudioTime(), questionTape.getUrl());
                    mTapePlayView.setVisibility(View.VISIBLE);
                }
                question_resource_grid_view.setLayoutManager(mGridLayoutManager);
                questionResourceViewAdapter.clear();
                questionResourceViewAdapter.addAll(resources);
                question_resource_grid_view.setVisibility(View.VISIBLE);
            }

            String answer = mQuestion.getSubjectiveContent();
            // The result layout needs both a saved answer and read-only mode; any other case falls
            // to the do layout.
            if (!TextUtils.isEmpty(answer) && isDo) {
                doView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);

                answerTv.setText(answer);

                // Cleared first so the loop below picks the tape from this question's resources
                // only.
                this.tape = null;
                List<M_Resource> mResources = new ArrayList<>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        // The first tape-flagged resource becomes the tape. Any later resource
                        // with an empty file type or type "5" (the type save gives a new
                        // recording) replaces it. For example, [A tape, B type "5", C image] ends
                        // with tape B, grid [C], and A in neither.
                        if ((this.tape == null && resource.isTape()) || TextUtils.isEmpty(resource.getFiletype()) || "5".equals(resource.getFiletype())) {
                            this.tape = resource;
                        } else {
                            mResources.add(resource);
                        }
                    }
                }


                if (tape != null) {
                    record_view_result.setVisibility(View.VISIBLE);
                    record_time_result.setText(String.format("%d\"", tape != null ? tape.getAudioTime() / 1000L : 0L));
                } else {
                    record_view_result.setVisibility(View.GONE);
                }
                // Emptied before filling so a repeated reset does not stack resources.
                resourceForViewAdapter.removeAll();
                if (mResources != null) {
                    resourceForViewAdapter.addCollection(mResources);
                }
                if (mResources.size() > 0) {
                    studentLabelsLayout.setVisibility(View.VISIBLE);
                } else {
                    studentLabelsLayout.setVisibility(View.GONE);
                }

                // Comment rows are added by code, so old rows are removed first to avoid
                // duplicates on a repeated reset.
                commentsLayout.removeAllViews();
                final List<M_CommentInfos> commentInfos = mQuestion.getCommentInfos();
                if (commentInfos != null) {
                    commentsLabelsLayout.setVisibility(View.VISIBLE);
                    commentsLayout.setVisibility(View.VISIBLE);
                    // Converted once, outside the loop, and reused for every comment row.
                    final int dip16 = DisplayUtil.dip2px(16);
                    final int dip8 = DisplayUtil.dip2px(8);
                    final int dip40 = DisplayUtil.dip2px(40);
                    final int dip2 = DisplayUtil.dip2px(2);
                    final int dip24 = DisplayUtil.dip2px(24);
                    final int dip1 = DisplayUtil.dip2px(1);
                    for (M_CommentInfos commentInfo : commentInfos) {
                        // Each row is a RelativeLayout: a 32dp head image, the name 40dp from the
                        // left, the position 80dp from the left, the time at the right edge, and
                        // the comment text 24dp below the top.
                        RelativeLayout commentContent = new RelativeLayout(getContext());

                        LinearLayout.LayoutParams linearlp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearlp.setMargins(dip16, dip8, dip16, dip8);
                        commentContent.setLayoutParams(linearlp);

                        ImageView headView = new ImageView(getContext());
                        headView.setLayoutParams(new ViewGroup.LayoutParams(dip16 * 2, dip16 * 2));
                        commentContent.addView(headView);

                        TextView name = new TextView(getContext());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, dip16);
                        lp.setMargins(dip40, 0, 0, 0);
                        name.setLayoutParams(lp);
                        name.setTextSize(12);
                        name.setTextColor(0xff212121);
                        name.setGravity(Gravity.CENTER_VERTICAL);
                        name.setText(commentInfo.getUserName());
                        commentContent.addView(name);

                        TextView frame = new TextView(getContext());
                        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp2.setMargins(dip40 * 2, 0, 0, 0);
                        frame.setLayoutParams(lp2);
                        frame.setTextSize(10);
                        frame.setPadding(dip2, 0, dip2, 0);
                        // User type "1" gets the orange rounded background; both branches use the
                        // same text color.
                        if ("1".equals(commentInfo.getUserType())) {
                            frame.setTextColor(0xff757575);
                            frame.setBackgroundResource(R.drawable.round_orange_1);
                        } else {
                            frame.setTextColor(0xff757575);
                        }
                        frame.setText(commentInfo.getUserPosition());
                        commentContent.addView(frame);

                        TextView time = new TextView(getContext());
                        lp = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, dip16);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        time.setLayoutParams(lp);
                        time.setTextSize(12);
                        time.setTextColor(0xff666666);
                        time.setGravity(Gravity.CENTER_VERTICAL);
                        time.setText(DateTimeUtil.friendlyTime2(commentInfo.getCommentTime()));
                        commentContent.addView(time);


                        TextView content = new TextView(getContext());
                        lp2 = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp2.setMargins(dip40, dip24, 0, 0);
                        content.setLayoutParams(lp2);
                        content.setTextSize(12);
                        content.setTextColor(0xff212121);
                        content.setText(commentInfo.getCommentContent());
                        commentContent.addView(content);

                        commentsLayout.addView(commentContent);

                        // A 1dp divider follows every row, the last row included.
                        View v = new View(getContext());
                        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, dip1);
                        lp3.setMargins(dip16, 0, dip16, 0);
                        v.setLayoutParams(lp3);
                        v.setBackgroundColor(0xffe0e0e0);
                        commentsLayout.addView(v);

                        // The head image is loaded only after its view has been added to the row.
                        ImageManager.bindImage(headView, commentInfo.getUserHead());
                    }
                } else {
                    commentsLabelsLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.GONE);
                }
            } else {
                // Same tape-picking rule as in the result branch: a later resource with an empty
                // or "5" type replaces the first tape-flagged one.
                this.tape = null;
                //答案区
                List<M_Resource> mResources = new ArrayList<>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        if ((this.tape == null && resource.isTape()) || TextUtils.isEmpty(resource.getFiletype()) || "5".equals(resource.getFiletype())) {
                            this.tape = resource;
                        } else {
                            mResources.add(resource);
                        }
                    }
                }

                if (mResources != null) {
                    // Copied into a new list so later picks and deletions on selected do not
                    // change the question's own resource list.
                    ArrayList<M_Resource> mData = new ArrayList<>();
                    mData.addAll(mResources);
                    setResources(mData);
                }

                // Must run before setText so the TextWatcher knows whether a programmatic fill may
                // trigger the change check. In edit mode the filled text equals the saved answer,
                // so only resource and recording state decide the flag.
                contentEdit.setEnabled(!isDo);

                if (!TextUtils.isEmpty(answer)) {
                    contentEdit.setText(answer);
                }

                doView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                // Every edit control follows the same read-only rule as the text box.
                recordIb.setEnabled(!isDo);
                addResourceView.setEnabled(!isDo);
                recordDeleteBtn.setEnabled(!isDo);
                updateViews();
            }
        }
    }

    /**
     * Returns true when nothing was done: no host activity, or empty text while the activity's
     * toast flag is off. Returns false when an upload was started or a prompt asking for an answer
     * was shown.
     */
    public boolean save() {
        boolean isSave=true;
        if (mActivity != null) {

            if (!UIUtils.isTextViewEmpty(contentEdit)) {
                ArrayList<M_Resource> mResources = new ArrayList<>();
                // Only a new local recording is wrapped as a resource, with type "5" and the total
                // time as a millisecond string. For example, tapeTime 12500 becomes "12500".
                if (tapeFile != null) {
                    M_Resource resource = new M_Resource();
                    resource.setPath(tapeFile);
                    resource.setFilename(tapeFile.getName());
                    resource.setFiletype("5");
                    resource.setTotaltime("" + tapeTime);
                    mResources.add(resource);
                }
                mActivity.subAnswerWithUpload(mQuestion.getQueId(),
                        workId,
                        mQuestion.getQueType(),
                        null,
                        contentEdit.getText().toString(),
                        "",
                        null,
                        mResources,
                        selected);
                // false tells doAction's caller that a submission is in progress.
                isSave=false;
            } else if (mActivity.isShowToaste) {
                mActivity.showToast("请输入答案！");
                isSave=false;
            }
        }
        return isSave;
    }

    private static final int MAX_COUNT_LINE = 3;
    /**
     * Resources the student has picked for the answer. It is shared by setResources,
     * onDeleteClick, the picker request and save, and setResources replaces it with the list it
     * receives.
     */
    private ArrayList<M_Resource> selected = new ArrayList<>();
    /**
     * Uploaded recording taken from the question's resources during reset.
     */
    private M_Resource tape;
    private String queId;
    /**
     * Set to true on every pick or delete; the shown code never sets it back to false, so once
     * true it keeps doCheckFillAnswer reporting a change.
     */
    private boolean mChangeResource=false;

    /**
     * Keeps the given list itself as selected and refreshes the editable grid only when both the
     * list and the adapter exist. A null list hides the grid and clears the count.
     */
    public void setResources(ArrayList<M_Resource> resources) {
        this.selected = resources;
        if (resources != null && mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.addCollection(resources);
            mAdapter.notifyDataSetChanged();
        }

        if (resourcesGridView != null) {
            // With 3 resources the grid is shown and the count reads "3"; with 0 or null the grid
            // is hidden and the count is empty.
            resourcesGridView.setVisibility(resources != null && resources.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (amountTv != null) {
            amountTv.setText(resources != null && resources.size() > 0 ? resources.size() + "" : "");
        }

    }
}
