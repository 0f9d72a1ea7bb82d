/*
 * A row showing one circle evaluation: avatar, a combined name-and-description label, an optional
 * position with its divider, the text and a formatted creation time. create inflates the circle
 * comment layout and records the context used for avatar loading. setData binds the children
 * through init and fills them. init is public so containers can call it directly, and the second
 * call from setData just binds the same views again.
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
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class CommentViewForMomentCircle extends BaseLinearLayout implements View.OnClickListener {
    protected ImageView head;
    protected TextView name;
    protected TextView line1;
    protected TextView duty;
    protected TextView content;
    protected TextView mTv_time_evlation;
    protected CommentViewListener listener;
    /**
     * Context for ImageLoadManager, replaced in create by the caller's context.
     */
    private Context context;

    public CommentViewForMomentCircle(Context context) {
        super(context);
        this.context = context;
    }

    public CommentViewForMomentCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentViewForMomentCircle(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentViewForMomentCircle(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public static CommentViewForMomentCircle create(Context context) {
        CommentViewForMomentCircle view = (CommentViewForMomentCircle) LayoutInflater.from(context).inflate(R.layout.item_comment_for_circle, null);
        view.context = context;
        return view;
    }

    public void init() {
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        line1 = (TextView) findViewById(R.id.line1);
        duty = (TextView) findViewById(R.id.duty);
        content = (TextView) findViewById(R.id.content);
        mTv_time_evlation = (TextView) findViewById(R.id.tv_time_evlation);
        // A later setOnClickListener on this row replaces this handler, as CommentViewForCircle
        // does after setData, and the listener is then never called.
        setOnClickListener(this);
    }

    public void setData(M_Evaluation evluation) {
        init();
        ImageLoadManager.getInstance(context).loadAvatarImage(head, evluation.getUserHead());
        String userName = evluation.getUserName();
        String userDesc = evluation.getUserDesc();
        // Joins name and description with a dash: "Ann" and "Math" give "Ann-Math", a name alone
        // gives "Ann-", a description alone gives "Math", and both empty give an empty label.
        name.setText(String.format("%s%s",
                TextUtils.isEmpty(userName) ? "" : userName + "-",
                TextUtils.isEmpty(userDesc) ? "" : userDesc
        ));
        // The divider and the position are hidden or shown together.
        if (TextUtils.isEmpty(evluation.getUserPosition())) {
            line1.setVisibility(GONE);
            duty.setVisibility(GONE);
        } else {
            line1.setVisibility(VISIBLE);
            duty.setVisibility(VISIBLE);
            duty.setText(evluation.getUserPosition());
        }
        content.setText(evluation.getContent());

        // createTime must be a long written in decimal, or parseLong throws NumberFormatException.
        // The formatted yyyy-MM-dd HH:mm string is then handed to transferDateTimeForSB.
        mTv_time_evlation.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", Long.valueOf(Long.parseLong(evluation
                .getCreateTime())))));
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == this && listener != null) {
            listener.onClick(this);
        }
    }

    public interface CommentViewListener {
        public void onClick(CommentViewForMomentCircle item);
    }
}
