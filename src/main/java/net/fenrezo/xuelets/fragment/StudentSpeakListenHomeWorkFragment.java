/*
 * Displays a student homework item as rich text, plus either two audio icon views for homework
 * type 5 or an embedded MP3 player for type 4, both fed the same tape URL. Arguments are packed by
 * newInstance, read in onCreate and applied in bindData, which relies on initViews having bound
 * the text view and the container. The player, when one exists, is paused in onPause and released
 * in onStop.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.MagicImageTextView;
import net.fenrezo.xuelets.view.AudioImageIconView;
import net.fenrezo.xuelets.view.Mp3PlayerView;

/**
 * 朗读跟听录作业
 */
public class StudentSpeakListenHomeWorkFragment extends XLBaseFragment {
    /**
     * Argument keys shared by newInstance and onCreate, so both must use the same names.
     */
    private static final String ARGS_CONTENT = "ARGS_CONTENT";
    private static final String ARGS_TAPE_URL = "ARGS_TAPE_URL";
    private static final String ARGS_HOME_WORK_TYPE = "ARGS_HOME_WORK_TYPE";
    /**
     * Only bindSpeak creates it, so it stays null for other homework types, and the lifecycle
     * methods check for that.
     */
    Mp3PlayerView mp3PlayerView;
    private MagicImageTextView mTextView;
    private FrameLayout mAdditionalControl;
    private String mContentText;
    private String mTapeUrl;
    private int mHomeWorkType;


    @Override
    public void bindData() {

        // Empty or missing text leaves the text view at its layout's default visibility.
        if (!TextUtils.isEmpty(mContentText)) {
            mTextView.bindData(mContentText);
            mTextView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mTapeUrl)) {
            // Types other than 4 and 5 show no audio control, even when a URL is given.
            if (mHomeWorkType == 5) {
                bindListenAudio(mTapeUrl);
            } else if (mHomeWorkType == 4) {
                bindSpeak(mTapeUrl);
            }
        }
    }

    @Override
    public boolean doAction(String methodName, Object param) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_student_speak_listen_homework;
    }

    @Override
    protected void initViews() {
        mTextView = (MagicImageTextView) bindView(R.id.mMagicTxtContent);
        mAdditionalControl = (FrameLayout) bindView(R.id.mAdditionalControl);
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
    public void onPause() {
        if (mp3PlayerView != null) {
            mp3PlayerView.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (mp3PlayerView != null) {
            mp3PlayerView.release();
        }
        super.onStop();
    }

    private void bindSpeak(String tapeUrl) {

        if (tapeUrl != null && !TextUtils.isEmpty(tapeUrl)) {

            mAdditionalControl.setVisibility(View.VISIBLE);
            // Clearing first means a repeated bind replaces the previous control instead of
            // stacking a second one.
            mAdditionalControl.removeAllViews();
            mp3PlayerView = new Mp3PlayerView(getContext());
            // Full width, with a height of 50dp converted to pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50f));
            mAdditionalControl.addView(mp3PlayerView, layoutParams);
            mp3PlayerView.bindData(tapeUrl);
        }
    }

    private void bindListenAudio(String tapeUrl) {
        if (tapeUrl != null && !TextUtils.isEmpty(tapeUrl)) {
            mAdditionalControl.setVisibility(View.VISIBLE);
            mAdditionalControl.removeAllViews();
            // With attachToRoot true, inflate returns the container itself, so the lookups below
            // search its newly added children.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_audio_image_icon, mAdditionalControl, true);
            AudioImageIconView audioIconView1 = (AudioImageIconView) view.findViewById(R.id.mAudioImageIconView1);
            AudioImageIconView audioIconView2 = (AudioImageIconView) view.findViewById(R.id.mAudioImageIconView2);
            audioIconView1.bindData(tapeUrl);
            // The second icon gets the same URL plus a 0.8f argument.
            audioIconView2.bindData(tapeUrl, 0.8f);
        }
    }

    /**
     * The values survive fragment recreation because they are stored as arguments rather than only
     * in fields.
     */
    public static StudentSpeakListenHomeWorkFragment newInstance(String contentText, String tapeUrl, int homeWorkType) {
        StudentSpeakListenHomeWorkFragment fragment = new StudentSpeakListenHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CONTENT, contentText);
        bundle.putString(ARGS_TAPE_URL, tapeUrl);
        bundle.putInt(ARGS_HOME_WORK_TYPE, homeWorkType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
