/*
 * Provides a comment input overlay that combines a text window with emoji, photo and video sub
 * panels. Keyboard and panel switching are handled by the KPSwitch utilities. Construction
 * inflates the layout, connects the emoji panel to the edit text, and wires both resource panels
 * so their counts update badges, triggers and the send button. prepare(Activity) must be called to
 * attach the keyboard and switch listeners; until then the keyboard is always treated as hidden.
 * The view's height is MATCH_PARENT while the keyboard or a panel is shown and WRAP_CONTENT once
 * hidden. The host passes picker results in through processResourceSelect.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.emojicon.EmojiPageView;
import net.fenrezo.android.ui.emojicon.emoji.AllEmoji;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

public class CircleCommentPanelView extends LinearLayout {

    private SingleCommentWindowView mSingleCommentWindowView;
    private EmojiPageView mEmojiPanel;
    private KPSwitchPanelLinearLayout mRootPanel;

    private CircleCommentResourcePanelView mPhotoPanel;
    private CircleCommentResourcePanelView mVideoPanel;

    private View mIvShowEmoji, mIvShowPhoto, mIvShowVideo;

    private TextView mTvPhotoCount, mTvVideoCount;

    /**
     * Written by both listeners in prepare, and read by isShowing and onPanelSwitched to tell a
     * keyboard-up state from a panel-up state.
     */
    private boolean mKeyboardShowing;
    /**
     * Starts true. While it is false, photo count changes no longer touch the video trigger, so
     * that trigger stays hidden.
     */
    private boolean mVideoEnable = true;

    public CircleCommentPanelView(Context context) {
        super(context);
        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With a half-black background and bottom gravity, the content sits at the bottom and the
        // rest of this view shows the dimmed area.
        setBackgroundColor(getResources().getColor(R.color.half_black));
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.view_circle_comment_panel, this);
        mSingleCommentWindowView = findViewById(R.id.rl_circle_comment);
        mRootPanel = findViewById(R.id.comment_panel_root);
        mEmojiPanel = findViewById(R.id.emoji_sub_panel);

        mPhotoPanel = findViewById(R.id.photo_sub_panel);
        mVideoPanel = findViewById(R.id.video_sub_panel);


        mIvShowEmoji = findViewById(R.id.iv_show_emoji);
        mIvShowPhoto = findViewById(R.id.iv_show_photo);
        mIvShowVideo = findViewById(R.id.iv_show_video);

        mTvPhotoCount = findViewById(R.id.tv_photo_count);
        mTvVideoCount = findViewById(R.id.tv_video_count);

        // Taps that reach this view itself, such as taps on the dimmed area, close the keyboard
        // and the panels.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        initPanel();
    }

    private void initPanel() {
        // Emoji picked in the panel are inserted into the comment edit text.
        mEmojiPanel.setEmojiList(Arrays.asList(AllEmoji.DATA));
        mEmojiPanel.bindEditText(mSingleCommentWindowView.getEditText());

        mPhotoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int count) {
                // Example: a count of 2 shows a badge reading "2" and hides the video trigger, so
                // photos and video are never mixed; a count of 0 hides the badge and shows the
                // video trigger again, but only while video is enabled.
                mTvPhotoCount.setText(String.valueOf(count));
                mTvPhotoCount.setVisibility(count > 0 ? VISIBLE : GONE);
                if (mVideoEnable) {
                    mIvShowVideo.setVisibility(count > 0 ? GONE : VISIBLE);
                }
                // The send state is recomputed from both panels rather than from this count alone,
                // so it stays enabled while either panel holds a resource.
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });

        // Rebuilds the second panel's adapter in video mode, which allows at most one item.
        mVideoPanel.setSelectType(false);
        mVideoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int count) {
                mTvVideoCount.setText(String.valueOf(count));
                mTvVideoCount.setVisibility(count > 0 ? VISIBLE : GONE);
                // Any selected video hides the photo trigger, whatever the mVideoEnable setting.
                mIvShowPhoto.setVisibility(count > 0 ? GONE : VISIBLE);
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });

        // Sets the initial send state from the current selections, because the listeners only run
        // on later changes.
        mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
    }

    /**
     * Runs after the switch listener has set mKeyboardShowing. A trigger is marked selected only
     * when its panel, not the keyboard, is showing. Example: tapping the photo trigger opens its
     * panel, so mKeyboardShowing becomes false, focus is cleared, and the photo trigger is
     * selected.
     */
    private void onPanelSwitched(View targetView) {
        // Keep focus on the edit text while the keyboard is up or the emoji panel is chosen
        if (!mKeyboardShowing && targetView != mIvShowEmoji) {
            mSingleCommentWindowView.getEditText().clearFocus();
        } else {
            mSingleCommentWindowView.getEditText().requestFocus();
        }
        unSelectAllPanel();
        if (!mKeyboardShowing) {
            targetView.setSelected(true);
        }
        // 键盘显示时也要全屏
        resizeLayout(true);
    }

    /**
     * MATCH_PARENT while anything is shown and WRAP_CONTENT otherwise; the height is changed only
     * when layout params already exist.
     */
    private void resizeLayout(boolean showPanel) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = showPanel ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(layoutParams);
    }

    private void unSelectAllPanel() {
        mIvShowEmoji.setSelected(false);
        mIvShowPhoto.setSelected(false);
        mIvShowVideo.setSelected(false);
    }

    /**
     * Clearing each panel fires its change listener with the new count, which also restores the
     * photo and video triggers and updates the send state.
     */
    public void clearTextAndResources() {
        mSingleCommentWindowView.clearText();
        mSingleCommentWindowView.setHint("写下你的想法......");
        mPhotoPanel.clearSelectedResources();
        mVideoPanel.clearSelectedResources();

        mTvPhotoCount.setVisibility(GONE);
        mTvVideoCount.setVisibility(GONE);
    }

    /**
     * Builds a new list on each call, with photos first and then videos; when both panels are
     * empty the list is empty.
     */
    public List<M_Resource> getCommentResources() {
        List<M_Resource> resourceList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mPhotoPanel.getSelectedResources())) {
            resourceList.addAll(mPhotoPanel.getSelectedResources());
        }
        if (!CommonUtil.isEmpty(mVideoPanel.getSelectedResources())) {
            resourceList.addAll(mVideoPanel.getSelectedResources());
        }
        return resourceList;
    }

    public SingleCommentWindowView getSingleCommentWindowView() {
        return mSingleCommentWindowView;
    }

    /**
     * Does nothing unless the keyboard or a panel is showing; otherwise it deselects the triggers,
     * hides both, and shrinks the view back to wrap its content.
     */
    public void hide() {
        if (isShowing()) {
            unSelectAllPanel();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mRootPanel);
            resizeLayout(false);
        }
    }

    /**
     * The keyboard flag comes from the listeners in prepare, and the panel state from the root
     * panel's visibility.
     */
    public boolean isShowing() {
        return mKeyboardShowing || mRootPanel.getVisibility() == VISIBLE;
    }

    /**
     * Attaches the keyboard and panel listeners to the given activity. When the keyboard appears,
     * every trigger is deselected. Example: if the keyboard hides while no panel is visible,
     * isShowing() is false and the view shrinks to wrap its content.
     */
    public void prepare(Activity context) {
        // 键盘监听
        KeyboardUtil.attach(context, mRootPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                mKeyboardShowing = isShowing;
                if (mKeyboardShowing) {
                    unSelectAllPanel();
                }
                resizeLayout(CircleCommentPanelView.this.isShowing());
            }
        });
        // panel监听
        KPSwitchConflictUtil.attach(mRootPanel,
                mSingleCommentWindowView.getEditText(), new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(View v, boolean isShowing) {
                        // isShowing reports whether the panel is visible after the switch, so the
                        // keyboard is taken to be in the opposite state.
                        mKeyboardShowing = !isShowing;
                        onPanelSwitched(v);
                    }
                },
                new KPSwitchConflictUtil.SubPanelAndTrigger(mEmojiPanel, mIvShowEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mPhotoPanel, mIvShowPhoto),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mVideoPanel, mIvShowVideo)
        );
    }

    /**
     * Request code 18 goes to the photo panel and 24 to the video panel; any other code is
     * ignored.
     */
    public void processResourceSelect(int requestCode, Intent data) {
        switch (requestCode) {
            case 18:
                mPhotoPanel.processResourceSelect(data);
                break;
            case 24:
                mVideoPanel.processResourceSelect(data);
                break;
        }
    }

    /**
     * Does nothing when the value is unchanged; otherwise it only shows or hides the video
     * trigger.
     */
    public void setVideoEnable(boolean videoEnable) {
        if (videoEnable != mVideoEnable) {
            mVideoEnable = videoEnable;
            if (videoEnable) {
                mIvShowVideo.setVisibility(VISIBLE);
            } else {
                mIvShowVideo.setVisibility(GONE);
            }
        }
    }
}
