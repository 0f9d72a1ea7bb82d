/*
 * Shows a homework post's body below the header from its base class. initView adds lookups for a
 * content text and an audio player, and bindData shows each one only when its string is present.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownWorkView extends BaseWorkHeadView {

    private TextView mTextViewContent;
    private TapePlayView mTapePlayView;

    public GrownWorkView(Context context) {
        super(context);
    }

    public GrownWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        // Base binding runs first. A null contentDTO then leaves this view's text and audio as a
        // previous bind set them.
        super.bindData(growRecordDTO);

        GrownContentDTO growRecordDTOContentDTO = growRecordDTO.contentDTO;
        if (growRecordDTOContentDTO == null) {
            return;
        }

        if (TextUtils.isEmpty(growRecordDTOContentDTO.content)) {
            mTextViewContent.setVisibility(GONE);
        } else {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.setText(growRecordDTOContentDTO.content);
        }

        if (!TextUtils.isEmpty(growRecordDTOContentDTO.workClaimAudio)) {
            mTapePlayView.setVisibility(VISIBLE);
            // The duration is multiplied by 1000 before it is passed, so 30 becomes 30000.
            mTapePlayView.bindData(growRecordDTOContentDTO.workClaimAudioDuration * 1000, growRecordDTOContentDTO.workClaimAudio);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
    }

    @Override
    public View initChildView() {
        // Returned detached, because the inflate call is given no parent.
        View childView = LinearLayout.inflate(getContext(), R.layout.view_grown_work_info, null);
        return childView;
    }

    @Override
    public void initView() {
        // bindData relies on these two lookups, so it must not run before this method.
        super.initView();

        mTextViewContent = (TextView) findViewById(R.id.tv_grownWork_content);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_grownWork_audio);
    }
}
