/*
 * Shows one comment card with an avatar, a commenter name, a comment body and a date. Each
 * constructor runs init, which inflates the card layout into this view and caches the four child
 * views. bindData then fills them. When the comment text is empty, it hands over to renderEmpty,
 * so the card shows a placeholder label and a no-evaluation-yet message instead of a blank body.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.homework.R;

public class CommentCardView extends LinearLayout {

    private ImageView mIvAvatar;
    private TextView mTvCommentName;//姓名
    private TextView mTvContent;//评论内容
    private TextView mTvTime;//创建日期

    public CommentCardView(Context context) {
        super(context);
        init(context);
    }

    public CommentCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this card, which the
     * findViewById lookups that follow depend on.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_comment_card, this, true);
        mIvAvatar = (ImageView) findViewById(R.id.iv_overallVal_avator);
        mTvCommentName = (TextView) findViewById(R.id.tv_overallVal_commentName);
        mTvContent = (TextView) findViewById(R.id.tv_overallVal_content);
        mTvTime = (TextView) findViewById(R.id.tv_overallVal_time);
    }

    /**
     * The avatar is bound before the empty check, so an empty comment still shows the commenter's
     * picture. renderEmpty, however, replaces the name set just below.
     */
    public void bindData(String avatar, String commentName, String content, long time) {
        ImageManager.bindImage(mIvAvatar, avatar, ImageManager.getCommonProvider().getOrangeAvatarOption());

        mTvCommentName.setText(commentName);
        if (TextUtils.isEmpty(content)) {
            renderEmpty();
        } else {
            mTvContent.setText(content);
            // Visibility is restored here because renderEmpty may have hidden the date during an
            // earlier bind of a reused card.
            mTvTime.setVisibility(VISIBLE);
            mTvTime.setText(DateTimeUtil.chineseYearMonthDay(time));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the date's space, so the card's layout does not change size
     * between the empty and filled states.
     */
    public void renderEmpty() {
        mTvCommentName.setText("评语");
        mTvContent.setText("老师暂未评价");
        mTvTime.setVisibility(INVISIBLE);
    }
}
