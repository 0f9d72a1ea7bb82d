/*
 * Shows one question's content with its answers and lets a student attach one audio recording and
 * resources picked from another screen. initViews reads the question from the arguments and binds
 * the views. bindData wires the grid adapter only when a question is present. The record and add
 * buttons start activities for a result, and onActivityResult stores the returned audio file or
 * appends the returned resources. resourceHelpers and the adapter are kept in the same index order
 * so that one grid position deletes the same item from both.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.SelectResourceActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.adapters.MediaGridViewAdapter;
import net.fenrezo.xuelets.adapters.PhotoGridViewSubjectAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.ui.MagicImageTextView;
import net.fenrezo.xuelets.ui.NoScrollGridView;
import net.fenrezo.xuelets.ui.TapePlayView;
import net.fenrezo.xuelets.utils.ConstantHelper;

public class DoSubjectInfoFragment extends XLBaseFragment {

    private MagicImageTextView mTv_content;
    private RelativeLayout mRl_resourece_container;
    private TextView mTv_resouce_count;
    private TapePlayView mTapePlayView;
    private ImageButton mBt_add;
    private ImageButton mBt_delete;
    private ImageButton mBt_record;
    /**
     * Holds the host activity's own intent, which is retargeted and reused for each launch.
     */
    private Intent intent;
    /**
     * Null means no recording; updateViews switches the layout on this.
     */
    private File audioFile;
    MediaGridViewAdapter mAdapter;
    private NoScrollGridView mNoScrollGridView;

    public DoSubjectInfoFragment() {
    }

    private M_Question_work mQuestion;
    /**
     * The capacity handed to the grid adapter.
     */
    private static final int maxCount = 9;
    private static final String PARAM_QUESTION = "question";

    public static DoSubjectInfoFragment newInstance(M_Question_work question_work) {
        DoSubjectInfoFragment fragment = new DoSubjectInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_QUESTION, question_work);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created fresh in each bindData and null before it; parallel to the adapter's entries.
     */
    ArrayList<ResourceHelper> resourceHelpers;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_dosubjectinfo;
    }

    @Override
    protected void initViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mQuestion = (M_Question_work) arguments.getSerializable(PARAM_QUESTION);
        }

        mNoScrollGridView = (NoScrollGridView) bindView(R.id.gv_images);
        mBt_record = (ImageButton) bindViewWithClick(R.id.btn_record);
        mBt_add = (ImageButton) bindViewWithClick(R.id.btn_add);
        mTapePlayView = (TapePlayView) bindView(R.id.tplv_tape_play);
        mBt_delete = (ImageButton) bindViewWithClick(R.id.ibtn_delete);
        mRl_resourece_container = (RelativeLayout) bindView(R.id.rl_resouce_container);
        mTv_resouce_count = (TextView) bindView(R.id.tv_resouce_count);
        mTv_content = (MagicImageTextView) bindView(R.id.tv_content);
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return true;
    }

    @Override
    public void bindData() {
        resourceHelpers = new ArrayList<>();
        if (mQuestion != null) {
            // Shows the question text together with its answers as converted by ConstantHelper.
            mTv_content.bindData(mQuestion.getQueContent(), ConstantHelper.transAnswer(mQuestion.getAnswers()), 15);
            mAdapter = new PhotoGridViewSubjectAdapter(maxCount, getActivity());
            mBt_record.setOnClickListener(this);
            mBt_add.setOnClickListener(this);
            mNoScrollGridView.setAdapter(mAdapter);
            mAdapter.setOnDeleteCheckListener(new MediaGridViewAdapter.OnDeleteCheckListener() {
                @Override
                public void onDeleteCheck(int position) {
                    // An empty list returns early. Otherwise the same position is removed from
                    // both lists so they stay aligned.
                    if (resourceHelpers.isEmpty())
                        return;
                    resourceHelpers.remove(position);
                    mAdapter.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void updateViews() {

        // With a recording, the player gets the file path and the record button turns INVISIBLE,
        // keeping its space. Without one, the player container is GONE and recording is offered
        // again.
        if (audioFile != null) {
            mRl_resourece_container.setVisibility(View.VISIBLE);
            mBt_record.setVisibility(View.INVISIBLE);
            mTapePlayView.setUrl(audioFile.getPath());

        } else {
            mRl_resourece_container.setVisibility(View.GONE);
            mBt_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These codes tell onActivityResult which of the two launched screens is answering.
     */
    private static final int REQUESTCODE_AUDIO = 0x17;
    private static final int REQUESTCODE_RESOURCE = 0x46;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_AUDIO:
                // Only a positive result code is accepted. RESULT_CANCELED (0) and RESULT_OK (-1)
                // are both ignored.
                if (resultCode > 0) {
                    String audioPath = data.getStringExtra("path");
                    File audio = new File(audioPath);
                    // A missing or empty file keeps the previous recording, but the views are
                    // still refreshed.
                    if (audio.exists() && audio.length() > 0) {
                        audioFile = audio;
                    }
                    updateViews();
                }
                break;

            case REQUESTCODE_RESOURCE://选择资源
                if (resultCode > 0) {
                    // Each returned resource is appended to resourceHelpers and, converted, to the
                    // adapter, in the same order.
                    ArrayList<ResourceHelper> list = (ArrayList<ResourceHelper>) data.getSerializableExtra("resources");
                    if (list != null) {
                        resourceHelpers.addAll(list);
                        for (ResourceHelper s : list) {
                            mAdapter.add(s.toResource());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the fragment leaves the foreground.
        if (mTapePlayView != null) {
            mTapePlayView.stopPlay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_delete:
                // Only the reference is dropped; the file stays on disk.
                audioFile = null;
                updateViews();
                break;
            case R.id.btn_record:
                // Because the host intent itself is reused, "canselect" stays set on it afterwards
                // and also travels with a later resource-picker launch.
                intent = getActivity().getIntent();
                intent.putExtra("canselect", true);
                intent.setClass(getActivity(), RecordAudioActivity.class);
                startActivityForResult(intent, REQUESTCODE_AUDIO);
                break;
            case R.id.btn_add:
                intent = getActivity().getIntent();
                intent.setClass(getActivity(), SelectResourceActivity.class);
                startActivityForResult(intent, REQUESTCODE_RESOURCE);
                break;
        }
    }

}
