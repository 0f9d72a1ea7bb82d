/*
 * Shows a solution card with a title, rich text content, and an optional cover video. bindData
 * decides the visibility of the whole card and of the video, then binds the content.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.play2.CoverVideoLayout;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;

public class ImproveBasicReviewSolutionView extends LinearLayout {

    private TextView mTvTitle;
    private MagicImageTextView mTvContent;
    private CoverVideoLayout mCoverVideoLayout;

    public ImproveBasicReviewSolutionView(Context context) {
        super(context);
        initView(context);
    }

    public ImproveBasicReviewSolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.lr_round_square_white_8);

        // Top padding is 15dp while the other three sides use 20dp.
        int topPadding = DisplayUtil.dip2px(15);
        int padding = DisplayUtil.dip2px(20);
        setPadding(padding, topPadding, padding, padding);

        LayoutInflater.from(context).inflate(R.layout.lr_view_improve_basic_review_solution, this);
        mTvTitle = findViewById(R.id.tv_solution_view_title);
        mTvContent = findViewById(R.id.mitv_solution_content);
        mCoverVideoLayout = findViewById(R.id.fl_solution_video);
    }

    /**
     * If both the content and the video URL are empty, the card is hidden and returns early,
     * leaving the title and children as they were. When only a video URL is present, the content
     * is still bound even though it is empty.
     */
    public void bindData(String title, String content, String videoUrl) {
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(videoUrl)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        mTvTitle.setText(title);
        if (TextUtils.isEmpty(videoUrl)) {
            mCoverVideoLayout.setVisibility(GONE);
        } else {
            mCoverVideoLayout.setVisibility(VISIBLE);
            mCoverVideoLayout.bindData(videoUrl);
        }
        mTvContent.bindData(content);
    }
}
