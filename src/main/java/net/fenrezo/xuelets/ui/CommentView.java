/*
 * A list row for one comment: avatar, user name, an optional position with its divider, the text
 * and a formatted time. create inflates the comment layout and stores the context used for avatar
 * loading. setData then binds the children and fills them, so setLineColor needs setData to have
 * run. A tap on the row goes to the listener as the CommentView itself.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_Comment;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class CommentView extends BaseLinearLayout implements View.OnClickListener {
    protected ImageView head;
    protected TextView name;
    protected TextView line1;
    protected TextView duty;
    protected TextView content;
    protected TextView time;
    protected View line;


    protected CommentViewListener listener;
    /**
     * Used for ImageLoadManager; create overwrites the context supplied during inflation with the
     * one the caller passed.
     */
    private Context context;

    public CommentView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentView(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr,
                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public static CommentView create(Context context) {
        CommentView view = (CommentView) LayoutInflater.from(context).inflate(R.layout.item_comment, null);
        view.context = context;
        return view;
    }

    protected void init() {
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        line1 = (TextView) findViewById(R.id.line1);
        duty = (TextView) findViewById(R.id.duty);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);
        line = findViewById(R.id.line);

        setOnClickListener(this);
    }

    public void setData(M_Comment comment) {
        init();
        ImageLoadManager.getInstance(context)
                .loadAvatarImage(head, comment.getUserHeadUrl());
        String userName = comment.getUserName();
        // An empty name leaves the previous name text in place.
        if (!TextUtils.isEmpty(userName)) {
            name.setText(userName);
        }
        // The divider and the position are shown or hidden together, so no divider is left beside
        // a missing position.
        if (TextUtils.isEmpty(comment.getUserPosition())) {
            line1.setVisibility(GONE);
            duty.setVisibility(GONE);
        } else {
            line1.setVisibility(VISIBLE);
            duty.setVisibility(VISIBLE);
            duty.setText(comment.getUserPosition());
        }
        content.setText(comment.getCommentContent());
        // The comment time must be a long written in decimal; a null or non-numeric value makes
        // parseLong throw NumberFormatException. It is first formatted as yyyy-MM-dd HH:mm, and
        // that string is passed to transferDateTimeForDSB.
        time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(comment
                .getCommentTime())))));
    }

    /**
     * Takes a colour int, not a resource id.
     */
    public void setLineColor(int color) {
        line.setBackgroundColor(color);
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only clicks reported for the row itself reach the listener.
        if (v == this && listener != null) {
            listener.onClick(this);
        }
    }

    public interface CommentViewListener {
        public void onClick(CommentView item);
    }
}
