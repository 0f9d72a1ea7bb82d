/*
 * Renders one comment row with a circular avatar, a name line, the comment text in a
 * MoreOrLessLayout, a relative timestamp and an optional divider. Every constructor ends in the
 * three-argument one, which inflates the layout once and caches the child views, so bindData can
 * be called many times without inflating again.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrownCommentDTO;

public class GrownCommentView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextViewName;
    private TextView mTextViewTime;
    private MoreOrLessLayout mMoreOrLessLayout;
    private View mViewSplit;

    public GrownCommentView(Context context) {
        this(context, null);
    }

    public GrownCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.colorf9f9f9));
        // Inflates into this view itself, so every id looked up below must exist in
        // view_grown_comment or the matching field stays null and bindData fails.
        RelativeLayout.inflate(getContext(), R.layout.view_grown_comment, this);
        mImageView = (ImageView) findViewById(R.id.iv_grownComment_head);
        mTextViewName = (TextView) findViewById(R.id.tv_grownComment_name);
        mTextViewTime = (TextView) findViewById(R.id.tv_grownComment_time);
        mMoreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_grownComment_content);
        mViewSplit = findViewById(R.id.spilt_grownComment_content);
    }

    //显示分割线,控制最后一个view
    public void bindData(GrownCommentDTO commentDTO, boolean showSplitLine) {
        // INVISIBLE rather than GONE keeps the divider's space, so a row has the same height
        // whether or not the line is drawn.
        if (showSplitLine) {
            mViewSplit.setVisibility(VISIBLE);
        } else {
            mViewSplit.setVisibility(INVISIBLE);
        }
        ImageManager.bindImage(mImageView, commentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Relation and real name are joined by a hyphen, e.g. relation "A" and realName "B" give
        // "A-B".
        mTextViewName.setText(String.format("%s%s", commentDTO.relation + "-", commentDTO.realName));
        mMoreOrLessLayout.bindData(commentDTO.comment);
        // commentTime is read as epoch milliseconds by the Date constructor before it is turned
        // into friendly text.
        mTextViewTime.setText(DateTimeUtil.friendlyTime2(new Date(commentDTO.commentTime)));
    }
}
