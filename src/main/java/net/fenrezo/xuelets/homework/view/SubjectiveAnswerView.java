/*
 * Answer area for a subjective question: a text box, an optional recorded audio clip with a delete
 * button, and a three-column grid of attached resources. The host fills it with bindData, then
 * responds through Listener when the user asks to add attachments, deletes a grid item or deletes
 * the audio. Chosen resources come back in through addResources. mAudioUrl is the shared state
 * that decides whether tapping the attachment label offers upload choices or goes straight to
 * resource selection. Parent accounts get a read-only view, and the view is hidden when there is
 * no answer at all.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.xuelets.homework.R;

/**
 * 主观题做题区
 */
public class SubjectiveAnswerView extends RelativeLayout {
    private EditText mEtAnswer;
    private RecyclerView mRecyclerView;
    private ResourceNotifySelectAdapter mAdapter;
    private TextView mTvAttachment;
    private TapePlayView mTapePlayView;
    private ImageButton mImageButton;

    private Listener mListener;
    /**
     * Current audio address. Empty or null means no recording; bindAudio then changes the label
     * text and hides the player and the delete button.
     */
    private String mAudioUrl;

    public interface Listener {
        void onSelectClicked(int canSelectImageCount, int canSelectVideoCount, int canSelectCount);

        void onDeleteClicked(int position);

        void onDeleteAudio();

        void onShowUpload(View view);
    }

    public SubjectiveAnswerView(Context context) {
        this(context, null);
    }

    public SubjectiveAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_homework_subjective_answer, this);
        mEtAnswer = ((EditText) findViewById(R.id.et_answer_subjective_answer));
        mTvAttachment = ((TextView) findViewById(R.id.tv_attachment_subjective_answer));
        mRecyclerView = ((RecyclerView) findViewById(R.id.rv_resource_subjective_answer));
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_audio_subjective_answer);
        mImageButton = (ImageButton) findViewById(R.id.ib_audio_delete);
        // Deleting the audio resets the view before telling the listener, so the listener already
        // sees an empty mAudioUrl.
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioUrl = "";
                bindAudio(mAudioUrl, "");
                if (mListener != null) {
                    mListener.onDeleteAudio();
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list, and its last flag is true for any account that is
        // not a parent. The cast means the view must be created with an Activity context; any
        // other context throws ClassCastException here.
        mAdapter = new ResourceNotifySelectAdapter(((Activity) getContext()), new ArrayList<>(), false, !LoginManager.getInstance().isParent());
        mRecyclerView.setAdapter(mAdapter);

        setBackgroundColor(Color.WHITE);

        setPadding(0, 0, 0, DisplayUtil.dip2px(20));
    }

    private void initListener() {
        mTvAttachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before any selection UI opens. Without audio, the
                // listener gets onShowUpload so it can offer recording as well as files. With
                // audio already present, selectResource computes the remaining quotas directly.
                // Without a listener, nothing happens.
                SoftKeyboardUtil.hideSoftKeyboard(UIUtils.getActivityOrContext(v), mEtAnswer);
                if (mListener != null) {
                    if (TextUtils.isEmpty(mAudioUrl)) {
                        mListener.onShowUpload(v);
                    } else {
                        selectResource();
                    }
                }
            }
        });

        mAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                mAdapter.removeAt(position);

                if (mListener != null) {
                    mListener.onDeleteClicked(position);
                }
            }
        });

        // A tap on the view outside its clickable children brings up the keyboard for the answer
        // box.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtil.showKeyboard(getContext(), mEtAnswer);
            }
        });
    }

    public void bindData(String answer, String audio, String audioDuration, List<M_Resource> resources) {
        // A parent viewing an empty answer (no text, no audio and a null or empty resource list)
        // gets the whole view hidden, and nothing else is bound.
        if (LoginManager.getInstance().isParent() && TextUtils.isEmpty(answer) && TextUtils.isEmpty(audio) && CommonUtil.isEmpty(resources)) {
            setVisibility(GONE);
            return;
        }
        mAdapter.setDisablePopMenu(LoginManager.getInstance().isStudent());
        mEtAnswer.setText(answer);
        bindAudio(audio, audioDuration);
        bindResources(resources);

        // For parents the answer is read-only: the text box is disabled, and the attachment label
        // and the audio delete button are hidden. Hiding the button here overrides the visibility
        // that bindAudio has just set.
        if (LoginManager.getInstance().isParent()) {
            mEtAnswer.setEnabled(false);
            mTvAttachment.setVisibility(GONE);
            mImageButton.setVisibility(GONE);
        }
    }

    private void bindResources(List<M_Resource> resources) {
        // The grid is cleared first, so binding replaces the list instead of adding to it. The
        // grid is hidden when the new list is null or empty.
        mAdapter.clear();
        if (!CommonUtil.isEmpty(resources)) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.addAll(resources);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Example: bindAudio("", "") shows the label 上传附件或录音 and hides the player and delete button. A
     * non-empty URL shows 上传附件 and hands the player the duration after ConvertUtil.toLong
     * conversion.
     */
    public void bindAudio(String audioUrl, String audioDuration) {
        mAudioUrl = audioUrl;
        if (TextUtils.isEmpty(audioUrl)) {
            mTvAttachment.setText("上传附件或录音");
            mTapePlayView.setVisibility(GONE);
            mImageButton.setVisibility(GONE);
        } else {
            mTvAttachment.setText("上传附件");
            mTapePlayView.setVisibility(VISIBLE);
            mTapePlayView.bindData(ConvertUtil.toLong(audioDuration), audioUrl);
            mImageButton.setVisibility(VISIBLE);
        }


    }

    public void addTextWatcher(TextWatcher comment) {
        mEtAnswer.addTextChangedListener(comment);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Items are appended without clearing. Visibility is then recomputed from the adapter's full
     * list, so adding an empty list to an empty grid leaves the grid hidden.
     */
    public void addResources(List<M_Resource> selectedResource) {
        mAdapter.addAll(selectedResource);

        mRecyclerView.setVisibility(getSelectedResources().size() == 0 ? GONE : VISIBLE);
    }

    /**
     * All three remaining counts are computed from the resources already in the grid, so the
     * picker's limits shrink as attachments are added. Nothing happens without a listener.
     */
    public void selectResource() {
        if (mListener != null) {
            int canSelectImageCount = ResourceSelectHelper.getAvailableImageCount(getSelectedResources());
            int canSelectVideoCount = ResourceSelectHelper.getAvailableVideoCount(getSelectedResources());
            int canSelectCount = ResourceSelectHelper.getAvailableCount(getSelectedResources());
            mListener.onSelectClicked(canSelectImageCount, canSelectVideoCount, canSelectCount);
        }
    }

    /**
     * Returns the adapter's list as getObjects gives it. selectResource and addResources read it
     * as the current set of attachments.
     */
    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    public String getUserAnswerText() {
        return mEtAnswer.getText().toString();
    }

    public void setDisablePreview(boolean b) {
        mAdapter.setDisablePreview(b);
    }
}
