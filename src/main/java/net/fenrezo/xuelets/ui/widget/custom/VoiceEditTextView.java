/*
 * Combines a text field with one optional voice clip. bindVoice and deleteVoice switch between a
 * record button and a player for the bound clip. A clip comes in through bindVoice, either as an
 * M_Resource or as a URL with a duration, and plays from its url or, failing that, its path. This
 * view does no recording or deleting itself. It sends "CMD_START_RECORD" and "CMD_DELETE_AUDIO" to
 * an IAction set by the caller. On delete it keeps the removed clip's file id for getDeleteResId.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.IAction;

public class VoiceEditTextView extends LinearLayout implements View.OnClickListener {

    private View mVoiceContainer, mStartRecordView;
    private MagicImageEditText mEditText;
    private TapePlayView mVoicePlayView;

    private M_Resource mVoiceResource;
    private IAction mIActionView;

    private String mDeleteVoiceResId;

    public VoiceEditTextView(Context context) {
        this(context, null, 0);
    }

    public VoiceEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void deleteVoice() {
        // Only a clip with a non-empty file id is noted. Each later deletion overwrites the
        // earlier id, so at most one id is kept.
        if (mVoiceResource != null && !TextUtils.isEmpty(mVoiceResource.getFileId())) {
            mDeleteVoiceResId = mVoiceResource.getFileId();
        }
        // The view switches back to the record button even when no IAction is set.
        mVoiceResource = null;
        mStartRecordView.setVisibility(VISIBLE);
        mVoiceContainer.setVisibility(GONE);
        if (mIActionView != null) {
            mIActionView.doCommand("CMD_DELETE_AUDIO", null);
        }

    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // attrs is null for views created in code, so the hint is null and the layout's own hint
        // stays.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceEditTextView);
        String hint = typedArray.getString(0);
        typedArray.recycle();

        View rootView = LayoutInflater.from(context).inflate(R.layout.voice_edit_text_view, this, true);
        mVoiceContainer = rootView.findViewById(R.id.voiceEditText_voiceContainer);
        mEditText = (MagicImageEditText) rootView.findViewById(R.id.voiceEditText_text);
        mVoicePlayView = (TapePlayView) rootView.findViewById(R.id.voiceEditText_voice);
        mStartRecordView = rootView.findViewById(R.id.voiceEditText_record);

        // Both clickable children go to onClick below, which tells them apart by id.
        findViewById(R.id.voiceEditText_voiceClose).setOnClickListener(this);
        findViewById(R.id.voiceEditText_record).setOnClickListener(this);

        if (!TextUtils.isEmpty(hint)) {
            mEditText.setHint(hint);
        }
    }

    public void bindData(String text, M_Resource voiceResource) {
        mEditText.bindData(text);
        bindVoice(voiceResource);
    }

    public void bindVoice(String audioUrl, int seconds) {
        M_Resource voiceResource = new M_Resource();
        voiceResource.setPath(audioUrl);
        // The URL serves as both path and file name. The seconds are stored as text, so 12 becomes
        // "12", and bindVoice reads it back through ConvertUtil.
        voiceResource.setFilename(audioUrl);
        voiceResource.setTotaltime(String.valueOf(seconds));
        voiceResource.setFiletype("5");
        bindVoice(voiceResource);

    }

    /**
     * 录音和下载的音频结构需要一致
     */
    public void bindVoice(M_Resource voiceResource) {
        // The resource is stored even when it has no playable path, so a later deleteVoice can
        // still note its file id.
        setVoiceResource(voiceResource);
        String path = null;
        if (voiceResource != null) {
            path = voiceResource.getUrl();
            if (TextUtils.isEmpty(path)) {
                path = voiceResource.getPath();
            }
        }
        // A null resource, or one with neither url nor path, shows the record button instead of a
        // player.
        if (voiceResource == null || TextUtils.isEmpty(path)) {
            mVoiceContainer.setVisibility(GONE);
            mStartRecordView.setVisibility(VISIBLE);
        } else {
            mStartRecordView.setVisibility(GONE);
            mVoiceContainer.setVisibility(VISIBLE);
            // The duration string is turned into an int by ConvertUtil.toIntForServer before it
            // goes to the player with the chosen path.
            mVoicePlayView.bindData(ConvertUtil.toIntForServer(voiceResource.getTotaltime()), path, true);
        }
    }

    /**
     * Null until a clip with a file id has been deleted.
     */
    public String getDeleteResId() {
        return mDeleteVoiceResId;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Reads the text through MagicImageEditText.getData rather than the plain EditText text.
     */
    public String getText() {
        return mEditText.getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voiceEditText_voiceClose:
                deleteVoice();
                break;
            case R.id.voiceEditText_record:
                if (mIActionView != null) {
                    mIActionView.doCommand("CMD_START_RECORD", null);
                }
                break;
        }
    }

    public void setIActionView(IAction IActionView) {
        mIActionView = IActionView;
    }

    /**
     * Only stores the resource; unlike bindVoice, it leaves the player and the record button
     * unchanged.
     */
    public void setVoiceResource(M_Resource voiceResource) {
        this.mVoiceResource = voiceResource;
    }
}
