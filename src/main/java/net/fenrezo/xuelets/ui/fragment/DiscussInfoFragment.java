/*
 * Renders one subjective homework question and either collects the student's answer (text, at most
 * one voice recording and a set of attachments) or, in read-only mode, shows a submitted answer
 * with its attachments and a list of comments. The question and work id travel in the fragment
 * arguments; initViews unpacks them and wires the views and adapters, and reset builds either the
 * edit or the result layout depending on the host activity's state. Recordings and resource picks
 * come back through onActivityResult and update the shared tapeFile, tapeTime and selected fields.
 * Every edit, pick or delete calls doCheckFillAnswer to refresh a global "answer touched" flag,
 * and save hands the answer to the host activity for upload.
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
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.tools.media.XLAudioController;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.ui.adapters.ResourceAdapter;
import net.fenrezo.xuelets.ui.adapters.XLResourceForViewAdapter;
import net.fenrezo.xuelets.ui.model.M_CommentInfos;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.TapePlayView;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * Registered with the shared audio controller in onClick so onMediaStop can reset the play icon,
 * and with the editable attachment adapter so onDeleteClick receives delete taps.
 */
public class DiscussInfoFragment extends XLBaseFragment
        implements XLAudioController.IXLAudioListener, XLResourceForViewAdapter.ResourceListener {

    private static final String PARAM_QUESTION = "question";
    private static final String PARAM_WORKID = "workId";
    /**
     * Column limit for the question attachment grid: with fewer attachments than this, reset
     * narrows the span to the attachment count.
     */
    private final int MAX_COUNT_LINE = 3;
    private EditText contentEdit;
    private TextView amountTv;
    private MagicImageTextView contentTv;
    private MagicImageTextView contentMt;
    private ImageButton recordIb;
    private View recordView;
    private TextView recordTimeTv;
    private ImageButton recordDeleteBtn;
    private ImageView recordStatusIv;
    private GridView resourcesGridView;
    private GridView student_resources_grid_view;
    private TextView commentsLabelsLayout;
    private TextView studentLabelsLayout;
    private RecyclerView question_resource_grid_view;
    private View mLineView;
    private View llResultView;
    private View addResourceView;
    private View doView;
    private View resultView;
    private TextView answerTv;
    private LinearLayout commentsLayout;
    private TapePlayView record_view_result;


    private TapePlayView mtTapePlayView;
    private TapePlayView mtTapePlayViewSub;

    /**
     * Question received through the arguments; stays null when the fragment has no arguments, in
     * which case reset builds nothing.
     */
    private M_Question_work mQuestion;
    /**
     * Voice resource taken from the question's saved answer resources; it is separate from
     * tapeFile, which holds a recording made in this session.
     */
    private M_Resource tape;
    /**
     * Question attachments that are not tapes; reset rebuilds it and pushes its contents into
     * questionResourceViewAdapter.
     */
    private List<M_Resource> resources;
    private XLResourceForViewAdapter resourceForViewAdapter;
    private EfficientRecyclerAdapter questionResourceViewAdapter;
    private GridLayoutManager mGridLayoutManager;
    private String queId;
    private String workId;
    private File tapeFile;
    /**
     * Duration of tapeFile in milliseconds, as returned by the recording screen; updateViews
     * divides it by 1000 for display and save stores it as the total time.
     */
    private long tapeTime;

    private XLResourceForViewAdapter mAdapter;
    /**
     * Current answer attachments: shown in the editable grid, sent by save, and passed to the
     * resource picker so the pick can start from it. setResources replaces the list object rather
     * than editing it.
     */
    private ArrayList<M_Resource> selected = new ArrayList<M_Resource>();

    private HomeWorkQuestionActivity mActivity;
    /**
     * Set once any attachment is picked or deleted; it is never reset to false, so
     * doCheckFillAnswer keeps reporting a change for the rest of this fragment's life.
     */
    private boolean mChangeResource = false;

    public DiscussInfoFragment() {
    }


    /**
     * Writes the global temp flag "SUBJECTIVE_DO_HOMEWORK". The flag becomes true when the text
     * differs from the saved answer, or, with no saved answer, whenever any text is typed. For
     * example, a saved answer "abc" with "abcd" in the box sets true at once, while "abc" with no
     * new recording and no attachment change sets false.
     */
    private void doCheckFillAnswer() {
        if (mQuestion != null && !TextUtils.isEmpty(mQuestion.getSubjectiveContent())) {
            if (!mQuestion.getSubjectiveContent().equals(contentEdit.getText().toString())) {
                XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", true);
                return;
            }
        } else if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", true);
            return;
        }

        // With the text unchanged, the answer counts as untouched only if no attachment change
        // happened and no new local recording was made.
        if (!mChangeResource && tapeFile == null) {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", false);
        } else {
            XLGlobalManager.getInstance().putTempVariable("SUBJECTIVE_DO_HOMEWORK", true);
        }
    }

    /**
     * The question is stored serialized, so the fragment works on its own copy read back in
     * initViews.
     */
    public static DiscussInfoFragment newInstance(M_Question_work question, String workId) {
        DiscussInfoFragment discussInfoFragment = new DiscussInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question);
        args.putString(PARAM_WORKID, workId);
        discussInfoFragment.setArguments(args);
        return discussInfoFragment;
    }

    /**
     * Keeps both voice areas consistent with tape and tapeFile. The result player shows only the
     * saved tape, while the editable record row appears when either exists.
     */
    private void updateViews() {
        if (tape != null) {
            record_view_result.setVisibility(View.VISIBLE);
            record_view_result.bindData(ConvertUtil.toLong(tape.getTotaltime()), tape.getUrl());
        } else {
            record_view_result.setVisibility(View.GONE);
        }
        if (tapeFile == null && tape == null) {
            recordView.setVisibility(View.GONE);
        } else {
            recordView.setVisibility(View.VISIBLE);
            // A new local recording wins over the saved tape, and both are shown in whole seconds:
            // tapeTime 12500 gives 12".
            recordTimeTv.setText(String.format("%d\"",
                    tapeFile != null ? tapeTime / (1000L) : tape != null ? tape.getAudioTime() / (1000L) : 0L));
        }
    }

    /**
     * Rebuilding the screen is delegated entirely to reset.
     */
    @Override
    public void bindDatas() {
        reset();
    }

    /**
     * Ignores the action name and payload; the result is save's result, so false means the answer
     * was handed off for upload or the empty-answer toast was shown.
     */
    @Override
    public boolean doAction(String actionName, Object data) {

        return save();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fra_discuss_info;
    }

    /**
     * Must run before reset, which uses the views, adapters and mActivity set here. mActivity
     * stays null when the host is another activity type, and reset then treats the screen as
     * read-only.
     */
    @Override
    protected void initViews() {

        Bundle args = getArguments();
        if (args != null) {
            mQuestion = (M_Question_work) args.getSerializable(PARAM_QUESTION);
            workId = args.getString(PARAM_WORKID);
            queId = mQuestion.getQueId();
        }

        if (getActivity() instanceof HomeWorkQuestionActivity) {
            mActivity = (HomeWorkQuestionActivity) getActivity();
        }

        // Two adapters of one type: mAdapter backs the editable attachment grid and reports
        // deletes to this fragment, while resourceForViewAdapter backs the submitted-answer grid
        // with deleting turned off.
        mAdapter = new XLResourceForViewAdapter(getContext());
        mAdapter.setResourceListener(this);
        resourceForViewAdapter = new XLResourceForViewAdapter(getContext());
        resourceForViewAdapter.setIsCanDelete(false);
        resourceForViewAdapter.setIsTransparent(false);
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        // Built from the resources field, which is still unset at this point; reset later fills
        // the adapter through clear and addAll.
        questionResourceViewAdapter = new ResourceAdapter(resources);


        contentTv = bindView(R.id.dis_tv_content);
        contentMt = bindView(R.id.dis_tv_content_subed);
        contentEdit = bindView(R.id.dis_content);

        // Views bound with a click listener are handled in onClick; the record button, time label,
        // delete button, add-attachment view and root layout are wired this way.
        recordIb = bindViewWithClick(R.id.dis_record);
        recordView = bindView(R.id.dis_record_view);
        recordTimeTv = bindViewWithClick(R.id.dis_record_time);
        recordDeleteBtn = bindViewWithClick(R.id.dis_record_delete);
        recordStatusIv = bindView(R.id.dis_record_status);

        addResourceView = bindViewWithClick(R.id.dis_add_resource);
        amountTv = bindView(R.id.dis_amount);
        resourcesGridView = bindView(R.id.dis_resources);
        resourcesGridView.setAdapter(mAdapter);

        doView = bindView(R.id.dis_do_view);
        resultView = bindView(R.id.dis_result_view);
        answerTv = bindView(R.id.dis_answer);
        studentLabelsLayout = bindView(R.id.dis_label_student_resources);
        student_resources_grid_view = bindView(R.id.dis_student_resources_grid_view);
        question_resource_grid_view = bindView(R.id.dis_question_resource_grid_view);
        student_resources_grid_view.setAdapter(resourceForViewAdapter);
        question_resource_grid_view.setAdapter(questionResourceViewAdapter);

        commentsLayout = bindView(R.id.dis_comments);
        commentsLabelsLayout = bindView(R.id.dis_label_comments);
        record_view_result = bindView(R.id.dis_record_view_result);

        mtTapePlayView = bindView(R.id.dis_resource_tape);
        mtTapePlayViewSub = bindView(R.id.dis_resource_tape_subed);

        mLineView = bindView(R.id.dis_tv_line);
        llResultView = bindView(R.id.ll_result_view);
        bindViewWithClick(R.id.rl_discuss_info);


        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Disabled text boxes are skipped so that text set in read-only mode does not
                // touch the flag.
                if (contentEdit.isEnabled()) {
                    doCheckFillAnswer();
                }
            }
        });


        // Initial pass over the voice views: tape and tapeFile are both null on a fresh fragment,
        // so this hides both record areas until reset fills tape.
        if (mQuestion != null) {
            updateViews();
        }
    }

    /**
     * Request codes 23 and 70 match the ones passed when opening the recording screen and the
     * resource picker in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 23:
                // Accepts only a positive result code here, while the picker branch checks for
                // Activity.RESULT_OK.
                if (resultCode > 0 && data != null) {
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    tapeTime = data.getLongExtra("ARG_TIME", 0);
                    // tapeTime is updated even when the returned file is missing or empty; in that
                    // case any earlier tapeFile is kept.
                    if (file.exists() && file.length() > 0) {
                        tapeFile = file;
                    }
                    updateViews();
                    doCheckFillAnswer();
                }
                break;
            case 70:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Merges the picker's returned data with the current selection; the merged
                    // list becomes the new selected list through setResources.
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelectWithUploaded(data, selected);
                    setResources(resources);
                    mChangeResource = true;
                    doCheckFillAnswer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playback, recording and picking all run through this handler; the root layout click only
     * closes the soft keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_discuss_info:
                UIUtils.hideSoftKeyboard((Activity) getContext());
                break;
            case R.id.dis_record:
                RecordAudioActivity.show(this, 23, false);
                break;
            case R.id.dis_record_time:
                // Plays the local recording in preference to the saved tape's URL;
                // setSelected(true) marks the status icon as playing until onMediaStop clears it.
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
            // Clears both the saved tape and the local recording and stops media through
            // XLMediaPlayerHelper, then re-checks the flag. mChangeResource is not set here, so
            // with unchanged text the flag ends up false.
            case R.id.dis_record_delete:
                tape = null;
                tapeFile = null;
                updateViews();
                XLMediaPlayerHelper.getInstance().stopMedia();
                doCheckFillAnswer();
                break;
            case R.id.dis_add_resource:
                ResourceSelectHelper.showImageAndVideoSelectWithUploaded(this, doView, 70, selected);
                break;
            default:
                break;
        }
    }


    /**
     * Removes the tapped resource from selected and rebuilds the grid from it, mirroring
     * setResources' display rules: one left gives count "1", none hides the grid and only the hint
     * is set.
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
            if (selected != null && selected.size() > 0) {
                amountTv.setText(selected.size() + "");
            } else {
                amountTv.setHint("添加附件");
            }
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

    /**
     * Only the stop event is acted on: it clears the playing state that onClick set on the status
     * icon.
     */
    @Override
    public void onMediaStop() {
        if (recordStatusIv != null) {
            recordStatusIv.setSelected(false);
        }
    }

    @Override
    public void onMediaTimeUpdate(int position, int duration) {

    }

    /**
     * The same fragment object was registered as listener in onClick, so it is passed as the
     * trigger to release before stopping.
     */
    @Override
    public void onStop() {
        XLAudioController.getInstance().releaseByTrigger(this);
        super.onStop();
    }

    /**
     * Builds the whole screen from mQuestion. It shows the question text and attachments, then
     * chooses the edit layout or the submitted-answer layout from the saved answer text and the
     * read-only state.
     */
    public void reset() {
        // 0: answer can be edited; 1: read-only (no activity, submitted or check mode)
        int mStatuSY = 0;
        // Read-only when there is no host HomeWorkQuestionActivity, when it reports a submitted
        // state, or when it is in check mode.
        boolean mIsSub = (mActivity == null || mActivity.isSubStatus() || mActivity.getIsCheckMode());
        if (mIsSub) {
            mStatuSY = 1;
        }

        if (mQuestion != null) {

            contentTv.bindData(mQuestion.getQueContent());
            contentMt.bindData(mQuestion.getQueContent());
            if (mQuestion.getQueFile() != null) {
                // Question tapes are not added to the grid; each one is bound to both tape
                // players, so with several tapes the last one is shown.
                resources = new ArrayList<M_Resource>(mQuestion.getQueFile().size());
                for (int i = 0; i < mQuestion.getQueFile().size(); i++) {
                    M_Resource resource = mQuestion.getQueFile().get(i);
                    if (resource.isTape()) {
                        mtTapePlayView.setVisibility(View.VISIBLE);
                        mtTapePlayView.bindData(ConvertUtil.toLong(resource.getTotaltime()), resource.getUrl());

                        mtTapePlayViewSub.setVisibility(View.VISIBLE);
                        mtTapePlayViewSub.bindData(ConvertUtil.toLong(resource.getTotaltime()), resource.getUrl());
                    } else {
                        resources.add(resource);
                    }
                }


                // One or two attachments set the span to that count so they fill the row; three or
                // more keep three columns, and none hides the divider.
                if (resources.size() > 0 && resources.size() < MAX_COUNT_LINE) {
                    mGridLayoutManager.setSpanCount(resources.size());
                } else if (CommonUtil.isEmpty(resources)) {
                    mLineView.setVisibility(View.GONE);
                }
                question_resource_grid_view.setLayoutManager(mGridLayoutManager);
                questionResourceViewAdapter.clear();
                questionResourceViewAdapter.addAll(resources);

                question_resource_grid_view.setVisibility(CommonUtil.isEmpty(resources) ? View.GONE : View.VISIBLE);
                mLineView.setVisibility(CommonUtil.isEmpty(resources) ? View.GONE : View.VISIBLE);
            }

            // Edit layout when there is no saved answer text or the screen is editable; otherwise
            // the submitted-answer layout is used.
            String contentStr = mQuestion.getSubjectiveContent();
            if (TextUtils.isEmpty(contentStr) || mStatuSY == 0) {
                tape = null;
                List<M_Resource> resources = new ArrayList<M_Resource>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        // The && binds first: a resource becomes the tape if it is the first tape,
                        // or whenever its filetype is empty or "5", so a later such resource
                        // replaces an earlier one. All others go to the attachment list.
                        if (tape == null && resource.isTape() || TextUtils.isEmpty(resource.getFiletype()) || "5".equals(resource.getFiletype())) {
                            tape = resource;
                        } else {
                            resources.add(resource);
                        }
                    }
                }
                if (resources != null) {
                    ArrayList<M_Resource> list = new ArrayList<M_Resource>();
                    // A fresh list is passed so that later picks and deletes on selected leave the
                    // question's own resource list unchanged.
                    list.addAll(resources);
                    setResources(list);
                }
                contentEdit.setEnabled(mStatuSY == 0);
                // Setting the text fires afterTextChanged on an enabled box; the text then equals
                // the saved answer, and with no other change the flag is set false, so loading
                // alone does not count as answering.
                if (!TextUtils.isEmpty(contentStr)) {
                    contentEdit.setText(contentStr);
                }
                doView.setVisibility(View.VISIBLE);
                llResultView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                recordIb.setEnabled(mStatuSY == 0);
                addResourceView.setEnabled(mStatuSY == 0);
                recordDeleteBtn.setEnabled(mStatuSY == 0);
                updateViews();
            } else {
                doView.setVisibility(View.GONE);
                llResultView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                answerTv.setText(contentStr);
                tape = null;
                List<M_Resource> resources = new ArrayList<M_Resource>();
                if (mQuestion.getResources() != null) {
                    for (M_Resource resource : mQuestion.getResources()) {
                        if (tape == null && resource.isTape() && FileTypes.isFileAudio(resource.getFiletype())) {
                            tape = resource;
                        } else {
                            resources.add(resource);
                        }
                    }
                }
                if (tape != null) {
                    record_view_result.setVisibility(View.VISIBLE);
                    record_view_result.bindData(ConvertUtil.toLong(tape.getTotaltime()), tape.getUrl());
                } else {
                    record_view_result.setVisibility(View.GONE);
                }


                resourceForViewAdapter.removeAll();
                if (resources != null) {
                    resourceForViewAdapter.addCollection(resources);
                }


                if (resources.size() > 0) {
                    studentLabelsLayout.setVisibility(View.VISIBLE);
                    // The original label text is stored in the tag on first use so repeated resets
                    // append the count to it only once, e.g. tag text plus four spaces plus "3".
                    if (studentLabelsLayout.getTag() == null) {
                        studentLabelsLayout.setTag(studentLabelsLayout.getText());
                    }
                    studentLabelsLayout.setText(studentLabelsLayout.getTag() + "    " + resources.size());
                } else {
                    studentLabelsLayout.setVisibility(View.GONE);
                }
                commentsLayout.removeAllViews();
                // Comment rows are rebuilt from scratch on each reset after removeAllViews; a null
                // comment list hides the label and the container.
                if (mQuestion.getCommentInfos() != null) {
                    commentsLabelsLayout.setVisibility(View.VISIBLE);
                    commentsLayout.setVisibility(View.VISIBLE);
                    // Pixel sizes are converted once from dp for all rows: 16 for side margins and
                    // avatar half-size, 40 for the text offset, 24 for the content's top margin, 1
                    // for the divider height.
                    int margin16 = DisplayUtil.dip2px(16);
                    int margin8 = DisplayUtil.dip2px(8);
                    int margin40 = DisplayUtil.dip2px(40);
                    int margin2 = DisplayUtil.dip2px(2);
                    int margin24 = DisplayUtil.dip2px(24);
                    int height1 = DisplayUtil.dip2px(1);
                    // Each comment becomes a relative layout with a 32dp avatar at the left, the
                    // name at 40dp, the position label at 80dp, the time at the right and the
                    // content below at 40dp, followed by a 1dp divider.
                    for (M_CommentInfos commentInfo : mQuestion.getCommentInfos()) {
                        RelativeLayout relativeLayout = new RelativeLayout(getContext());
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        llp.setMargins(margin16, margin8, margin16, margin8);
                        relativeLayout.setLayoutParams(llp);
                        ImageView headIv = new ImageView(getContext());
                        ViewGroup.LayoutParams ivp = new ViewGroup.LayoutParams(margin16 * 2, margin16 * 2);
                        headIv.setLayoutParams(ivp);
                        relativeLayout.addView(headIv);
                        TextView nameTv = new TextView(getContext());
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, margin16);
                        rlp.setMargins(margin40, 0, 0, 0);
                        nameTv.setLayoutParams(rlp);
                        nameTv.setTextSize(12);
                        nameTv.setTextColor(0xff212121);
                        nameTv.setGravity(Gravity.CENTER_VERTICAL);
                        nameTv.setText(commentInfo.getUserName());
                        relativeLayout.addView(nameTv);
                        TextView identityTv = new TextView(getContext());
                        RelativeLayout.LayoutParams iplp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        iplp.setMargins(margin40 * 2, 0, 0, 0);
                        identityTv.setLayoutParams(iplp);
                        identityTv.setTextSize(10);
                        identityTv.setPadding(margin2, 0, margin2, 0);
                        // A user type of "1" adds a background drawable to the position label; the
                        // text color is the same in both cases.
                        if ("1".equals(commentInfo.getUserType())) {
                            identityTv.setTextColor(0xff757575);
                            identityTv.setBackgroundResource(R.drawable.round_orange_1);
                        } else {
                            identityTv.setTextColor(0xff757575);
                        }
                        identityTv.setText(commentInfo.getUserPosition());
                        relativeLayout.addView(identityTv);
                        TextView dateTv = new TextView(getContext());
                        RelativeLayout.LayoutParams drlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, margin16);
                        drlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        dateTv.setLayoutParams(drlp);
                        dateTv.setTextSize(12);
                        dateTv.setTextColor(0xff666666);
                        dateTv.setGravity(Gravity.CENTER_VERTICAL);
                        dateTv.setText(DateTimeUtil.friendlyTime2(commentInfo.getCommentTime()));
                        relativeLayout.addView(dateTv);
                        TextView contentTv = new TextView(getContext());
                        RelativeLayout.LayoutParams ctlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ctlp.setMargins(margin40, margin24, 0, 0);
                        contentTv.setLayoutParams(ctlp);
                        contentTv.setTextSize(12);
                        contentTv.setTextColor(0xff212121);
                        contentTv.setText(commentInfo.getCommentContent());
                        relativeLayout.addView(contentTv);
                        commentsLayout.addView(relativeLayout);
                        View lineView = new View(getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1);
                        layoutParams.setMargins(margin16, 0, margin16, 0);
                        lineView.setLayoutParams(layoutParams);
                        lineView.setBackgroundColor(0xffe0e0e0);
                        commentsLayout.addView(lineView);

                        // The avatar is loaded after its row is built and added.
                        ImageManager.bindImage(headIv, commentInfo.getUserHead());
                    }
                } else {
                    commentsLabelsLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns false when the answer was sent or the empty-answer toast was shown, and true when
     * there is no host activity or the text is empty with toasts turned off. Text is required: a
     * recording or attachments alone are not submitted.
     */
    public boolean save() {
        boolean result = true;
        if (mActivity != null) {
            if (!net.fenrezo.commons.tools.UIUtils.isTextViewEmpty(contentEdit)) {
                ArrayList<M_Resource> files = new ArrayList<M_Resource>();
                // A recording made in this session is wrapped as a local-path resource with
                // filetype "5", the same value reset accepts as a tape, and its millisecond
                // duration as total time.
                if (tapeFile != null) {
                    M_Resource resource = new M_Resource();
                    resource.setPath(tapeFile);
                    resource.setFilename(tapeFile.getName());
                    resource.setFiletype("5");
                    resource.setTotaltime(tapeTime + "");
                    files.add(resource);
                }

                // The upload itself is left to the host activity; the question id, work id, type,
                // text, recording list and current attachments are passed along.
                mActivity.subAnswerWithUpload(mQuestion.getQueId(), workId, mQuestion.getQueType(), null, contentEdit.getText().toString(), "", null, files, selected);
                result = false;

            } else if (mActivity.isShowToaste) {
                mActivity.showToast("请输入答案！");
                result = false;

            }
        }

        return result;
    }

    /**
     * Replaces selected with the given list and redraws the editable grid: a non-empty list shows
     * the grid and its size, e.g. three items show "3". A null or empty list hides the grid, and
     * null also skips the adapter refresh.
     */
    public void setResources(ArrayList<M_Resource> result) {
        this.selected = result;
        if (result != null && mAdapter != null) {
            mAdapter.removeAll();
            mAdapter.addCollection(result);
            mAdapter.notifyDataSetChanged();
        }

        if (resourcesGridView != null) {
            if (result != null && result.size() > 0) {
                resourcesGridView.setVisibility(View.VISIBLE);
            } else {
                resourcesGridView.setVisibility(View.GONE);
            }
        }
        if (amountTv != null) {
            if (result != null && result.size() > 0) {
                amountTv.setText(result.size() + "");
            } else {
                amountTv.setHint("添加附件");
            }
        }
    }

}
