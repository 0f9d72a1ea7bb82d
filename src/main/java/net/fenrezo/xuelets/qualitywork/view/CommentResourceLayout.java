/*
 * Renders one evaluation entry: sender, time and text, an optional audio clip in a tape-style
 * player, and the other attachments in a circle resource grid. init sets a white background,
 * vertical orientation and 10dp padding, then sizes the attachment grid to the screen width minus
 * that padding. bindData takes the audio resource, either already stored on the entry or found
 * among its resources, and removes it from the resource list. The grid then receives what is left,
 * so the audio is not shown again as an attachment.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

/**
 * 描述： 评价
 */
public class CommentResourceLayout extends LinearLayout {
    private TextView mTvCommentUserName;
    private TextView mTvCommentTime;
    private TextView mTvContent;
    private CircleResourceViewLayout mResourceViewLayout;
    private TapePlayView mTapePlayView;

    public CommentResourceLayout(Context context) {
        super(context);
        init(context);
    }

    public CommentResourceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentResourceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        // This 10dp-in-pixels value is reused for the grid width below, so the grid fits inside
        // the left and right padding.
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);

        // Starts from no children, so the inflated layout is this view's only content before the
        // lookups below.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.comment_resource_layout, this, true);
        mTvCommentUserName = findViewById(R.id.tv_commentResource_sender);
        mTvCommentTime = findViewById(R.id.tv_commentResource_time);
        mTvContent = findViewById(R.id.tv_commentResource_content);
        mResourceViewLayout = findViewById(R.id.fl_commentResource_attach);
        mTapePlayView = findViewById(R.id.ll_commentResource_recordTime);

        // Example: on a 1080px-wide screen where 10dp comes to 30px, the grid gets 1080 - 60 =
        // 1020px.
        mResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - padding * 2);
        mResourceViewLayout.setFixedSize(true);
        mResourceViewLayout.setITEM_SPACE(DisplayUtil.dip2px(4));
    }

    public void bindData(RE_EvalItem.EvalRefer evalRefer) {
        mTvCommentUserName.setText(evalRefer.name);
        mTvCommentTime.setText(evalRefer.time);
        mTvContent.setText(evalRefer.result);

        // The found audio is stored on the entry itself, so a later bind of the same entry reuses
        // it instead of searching again.
        if (evalRefer.audio == null) {
            evalRefer.audio = QualityWorkUtils.findAudioRes(evalRefer.resources);
        }

        M_Resource audioRes = evalRefer.audio;
        if (audioRes != null) {
            // This changes the entry's own resource list, so the caller's model loses the audio
            // item. From here on, the grid receives only the remaining resources.
            evalRefer.resources.remove(audioRes);
            mTapePlayView.setVisibility(VISIBLE);
            mTapePlayView.bindData((int) evalRefer.audio.getAudioTime(), evalRefer.audio.getAvailablePathOrUrl(), false);
        } else {
            // GONE hides the player and also frees its space when the entry has no audio.
            mTapePlayView.setVisibility(GONE);
        }


        mResourceViewLayout.bindData(evalRefer.resources);
    }
}
