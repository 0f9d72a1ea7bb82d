/*
 * Shows a text-only evaluation entry, with sender name, result text and time, on a white
 * RelativeLayout padded by 10dp. Every constructor goes through init, which inflates the layout
 * into this view and caches the three text views. bindData copies the entry's name, time and
 * result into them, with no visibility changes or empty-value handling.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;

/**
 * 描述： 评价
 */
public class CommentTextLayout extends RelativeLayout {
    private TextView mTvUserName;
    private TextView mTvResult;
    private TextView mTvTime;

    public CommentTextLayout(Context context) {
        super(context);

        init(context);
    }

    public CommentTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Padding is 10dp on every side.
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);

        // Drops any existing children, so the inflated layout is the only content before the
        // lookups below.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.comment_text_layout, this, true);
        mTvUserName = findViewById(R.id.tv_commentText_sender);
        mTvResult = findViewById(R.id.tv_commentText_result);
        mTvTime = findViewById(R.id.tv_commentText_time);
    }

    /**
     * Each call sets all three text views, so a reused view keeps no text from an earlier entry.
     */
    public void bindData(RE_EvalItem.EvalRefer bean) {
        mTvUserName.setText(bean.name);
        mTvTime.setText(bean.time);
        mTvResult.setText(bean.result);
    }
}
