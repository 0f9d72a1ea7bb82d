/*
 * A comment row inflated from item_comment that shows the commenter's avatar, name, optional
 * position, the comment text and a formatted time, with a divider whose color can be changed.
 * setData fills every field from an M_Comment and sets each one on both branches, so a row can be
 * rebound to another comment. Taps on the whole row go to a CommentViewListener, which receives
 * the row itself.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Comment;

public class CommentView extends BaseLinearLayout implements View.OnClickListener{

    private ImageView head;
    private TextView name;
    private TextView duty;
    private TextView content;
    private TextView time;
    private View line;

    private CommentViewListener listener;
    private TextView line1;



    public static interface CommentViewListener{
        void onClick(CommentView view);
    }



    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both full constructors run init, and the shorter ones delegate here, so the child views are
     * looked up once per instance, before setData.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static CommentView create(Context context){
        return new CommentView(context);
    }

    private void init(){
        inflate(getContext(), R.layout.item_comment, this);
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        line1 = (TextView) findViewById(R.id.line1);
        duty = (TextView) findViewById(R.id.duty);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);
        line = findViewById(R.id.line);

        setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Only clicks on the row itself are forwarded; with no listener set, a tap is ignored.
        if (v == CommentView.this && listener != null){
            listener.onClick(this);
        }
    }

    /**
     * comment must not be null, since its getters are called without a check.
     */
    public void setData(M_Comment comment){
        ImageManager.bindImage(head, comment.getUserHeadUrl());

            String um = comment.getUserName();
            // An empty name clears the name view, so a reused row shows no earlier name.
            if (!TextUtils.isEmpty(um)) {
                name.setText(um);
            } else {
                name.setText("");
            }

        String pos= comment.getUserPosition();

        // An empty or null position hides both the duty text and line1, and a non-empty one shows
        // them again, so rebinding never leaves a stale position visible.
        if (TextUtils.isEmpty(pos)) {
            line1.setVisibility(GONE);
            duty.setVisibility(GONE);
        } else {
            line1.setVisibility(VISIBLE);
            duty.setVisibility(VISIBLE);
            duty.setText(pos);
        }

        content.setText(comment.getCommentContent());

        time.setText(DateTimeUtil.friendlyTime3(comment.getCommentTime()));
    }

    public void setLineColor(int color){
        line.setBackgroundColor(color);
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }
}
