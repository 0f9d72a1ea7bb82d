/*
 * Shows one homework item: its text and, for two homework types, an audio control beneath it.
 * Content, tape URL and type travel in the bundle that newInstance builds and onCreate reads.
 * initViews finds the text view and the extra container before bindDatas fills them. With a tape
 * URL, type 5 gets two inflated AudioImageIconViews and type 4 gets an Mp3PlayerView added in
 * code. The player, if one exists, is paused in onPause and released in onStop.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.AudioImageIconView;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.ui.widget.custom.Mp3PlayerView;

/**
 * 听读 说文作业
 */

public class StudentSpeakListenHomeWorkFragment extends XLBaseFragment {

    private static final String ARGS_CONTENT = "ARGS_CONTENT";
    private static final String ARGS_TAPE_URL = "ARGS_TAPE_URL";
    private static final String ARGS_HOME_WORK_TYPE = "ARGS_HOME_WORK_TYPE";

    private MagicImageTextView mTextView;
    private String mContentText;
    private String mTapeUrl;
    private int mHomeWorkType;
    private FrameLayout mAdditionalControl;
    /**
     * Stays null unless bindSpeak has run, which the lifecycle methods below check.
     */
    Mp3PlayerView mp3PlayerView;

    public static StudentSpeakListenHomeWorkFragment newInstance(String content, String tapeUrl, int homeWorkType) {
        StudentSpeakListenHomeWorkFragment studentDetailFragment = new StudentSpeakListenHomeWorkFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_CONTENT, content);
        args.putString(ARGS_TAPE_URL, tapeUrl);
        args.putInt(ARGS_HOME_WORK_TYPE, homeWorkType);
        studentDetailFragment.setArguments(args);
        return studentDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mContentText = getArguments().getString(ARGS_CONTENT);
            mTapeUrl = getArguments().getString(ARGS_TAPE_URL);
            mHomeWorkType = getArguments().getInt(ARGS_HOME_WORK_TYPE);
        }
    }

    @Override
    public void bindDatas() {
        // Empty content leaves the text view's visibility as the layout defines it.
        if (!TextUtils.isEmpty(mContentText)) {
            mTextView.bindData(mContentText);
            mTextView.setVisibility(View.VISIBLE);
        }

        // Without a tape URL no audio control is added; types other than 4 and 5 get none either
        // way.
        if (!TextUtils.isEmpty(mTapeUrl)) {
            // 5: 听力作业, 4: 说文作业
            if (mHomeWorkType == 5) {
                bindListenAudio(mTapeUrl);
            } else if (mHomeWorkType == 4) {
                bindSpeak(mTapeUrl);
            }
        }

    }

    @Override
    public boolean doAction(String eventType, Object t) {
        // Always returns true.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_speak_home_work_fragment;
    }

    @Override
    protected void initViews() {
        mTextView = (MagicImageTextView) bindView(R.id.studentDetail_content);
        mAdditionalControl = (FrameLayout) bindView(R.id.studentDetail_additionalContainer);
    }

    private void bindListenAudio(String tapeUrl) {
        mAdditionalControl.setVisibility(View.VISIBLE);
        // Clearing first keeps a second bind from stacking controls in the container.
        mAdditionalControl.removeAllViews();
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search mAdditionalControl.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_work_audio_view, mAdditionalControl, true);
        if (!TextUtils.isEmpty(tapeUrl)) {
            AudioImageIconView imageIconViewNormal = (AudioImageIconView) view.findViewById(R.id.listenAudio_normal);
            AudioImageIconView imageIconViewSlow = (AudioImageIconView) view.findViewById(R.id.listenAudio_slow);
            imageIconViewNormal.bindData(tapeUrl);
            // The second icon uses the same URL with the extra 0.8F argument.
            imageIconViewSlow.bindData(tapeUrl, 0.8F);
        }
    }

    private void bindSpeak(String tapeUrl) {
        mAdditionalControl.setVisibility(View.VISIBLE);
        mAdditionalControl.removeAllViews();
        // A new player is created on each call and replaces the field, so the lifecycle methods
        // act on the latest one.
        mp3PlayerView = new Mp3PlayerView(getContext());
        // Full width and 50 dp high, converted to pixels with DisplayUtil.dip2px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50.0F));
        mAdditionalControl.addView(mp3PlayerView, params);

        if (!TextUtils.isEmpty(tapeUrl)) {
            mp3PlayerView.bindData(tapeUrl);
        }
    }

    @Override
    public void onStop() {
        if (mp3PlayerView != null) {
            // Released before super.onStop, while the fragment is still stopping.
            mp3PlayerView.release();
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        if (mp3PlayerView != null) {
            // Paused before super.onPause.
            mp3PlayerView.pause();
        }
        super.onPause();
    }
}
