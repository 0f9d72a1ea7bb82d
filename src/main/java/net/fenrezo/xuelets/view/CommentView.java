/*
 * Shows one comment: the author's avatar, name and optional position, the comment text, and a
 * formatted time, with a divider whose color can be set. Every constructor inflates the layout and
 * caches the children, and setData then fills them from an M_Comment. A tap on the whole view is
 * passed to an optional listener.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Comment;

public class CommentView extends BaseLinearLayout implements View.OnClickListener {
    private ImageView head;
    private TextView name;
    private TextView line1;
    private TextView duty;
    private TextView content;
    private TextView time;

    private View line;
    private CommentViewListener listener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static CommentView create(Context context) {
        return new CommentView(context);
    }

    /**
     * Each constructor runs this after super. The view registers itself as its own click listener,
     * so taps go through onClick below.
     */
    private void init() {
        inflate(getContext(), R.layout.view_comment, this);
        head = (ImageView) findViewById(R.id.viewRole_ivHead);
        name = (TextView) findViewById(R.id.viewRole_tvName);
        line1 = (TextView) findViewById(R.id.viewRole_tvLine1);
        duty = (TextView) findViewById(R.id.viewRole_tvDuty);
        content = (TextView) findViewById(R.id.tvTitle);
        time = (TextView) findViewById(R.id.tvTime);
        line = findViewById(R.id.line);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks whose source is this view reach the listener.
        if (v == this) {
            if (listener != null) {
                listener.onClick(this);
            }
        }
    }

    /**
     * mComment must not be null, since each field is read from it without a check.
     */
    public void setData(M_Comment mComment) {
        // Loading the avatar into the head image is handed to the shared image loader.
        ImageLoadManager.getInstance(getContext()).loadAvatarImage(head, mComment.getUserHeadUrl());
        String userName = mComment.getUserName();
        // An empty name clears whatever text the view showed before, so a view filled again
        // shows no stale name.
        if (!TextUtils.isEmpty(userName)) {
            name.setText(userName);
        } else {
            name.setText("");
        }
        /**
         * 没有职位信息时不显示职位
         */
        if (TextUtils.isEmpty(mComment.getUserPosition())) {
            // line1 and the position text are hidden and shown together, so neither appears
            // without the other.
            line1.setVisibility(GONE);
            duty.setVisibility(GONE);
        } else {
            line1.setVisibility(VISIBLE);
            duty.setVisibility(VISIBLE);
            duty.setText(mComment.getUserPosition());
        }

        content.setText(mComment.getCommentContent());

        // commentTime must be a decimal long string, because Long.parseLong throws
        // NumberFormatException for null or other text. The value is formatted as yyyy-MM-dd HH:mm
        // and then passed through transferDateTimeForDSB for display.
        String date = DatetimeUtils.transferDateTimeForDSB(
                DatetimeUtils.transferLongToDate(
                        "yyyy-MM-dd HH:mm",
                        Long.parseLong(mComment.getCommentTime())
                )
        );
        time.setText(date);
    }

    /**
     * Sets the background color of the divider view.
     */
    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }

    public interface CommentViewListener {
         void onClick(CommentView v);
    }

}
