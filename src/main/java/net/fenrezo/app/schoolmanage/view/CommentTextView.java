/*
 * Comment entry view that inflates layout_comment_view into itself, shows a count beside it and
 * lets callers attach a click listener to its background view.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.schoolmanage.R;

/**
 * 评语入口   显示评语数量
 */
public class CommentTextView extends LinearLayout {
    private LinearLayout mLlContainer;
    private TextView mTvComment;

    public CommentTextView(Context context) {
        this(context, null);
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.layout_comment_view, this);
        mLlContainer = findViewById(R.id.ll_comment_container);
        mTvComment = findViewById(R.id.tv_comment_count);
        // The count stays hidden until bindData receives a value that is neither empty nor zero.
        mTvComment.setVisibility(INVISIBLE);
    }

    public void bindData(String comment) {
        mTvComment.setText(comment);
        // INVISIBLE rather than GONE keeps the count's space, so the layout does not shift when
        // the count appears. Empty text, or a value CommonUtil.isZero accepts, hides it; any other
        // value shows it.
        mTvComment.setVisibility(TextUtils.isEmpty(comment) || CommonUtil.isZero(comment) ? View.INVISIBLE : View.VISIBLE);
    }


    public void setClickListener(OnClickListener listener) {
        findViewById(R.id.tv_comment_bg).setOnClickListener(listener);
    }
}
