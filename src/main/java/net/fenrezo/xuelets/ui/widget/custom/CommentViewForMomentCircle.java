/*
 * A compact comment row for the moments circle, inflated from item_comment_for_circle. It shows
 * the avatar, a combined name and description line, an optional position, the content and a
 * formatted creation time from an M_Evaluation. setData sets every field on each call, so rows can
 * be rebound. Taps on the whole row go to a CommentViewListener unless an owner replaces the row's
 * click listener.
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
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;

public class CommentViewForMomentCircle extends BaseLinearLayout implements View.OnClickListener {

    private ImageView head;
    private TextView name;
    private TextView duty;
    private TextView content;
    private TextView mTv_time_evlation;
    private CommentViewListener listener;
    private TextView line1;



    public static interface CommentViewListener {
        void onClick(CommentViewForMomentCircle view);
    }



    public CommentViewForMomentCircle(Context context) {
        this(context, null);
    }

    public CommentViewForMomentCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CommentViewForMomentCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentViewForMomentCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static CommentViewForMomentCircle create(Context context) {
        return new CommentViewForMomentCircle(context);
    }

    private void init() {
        inflate(getContext(), R.layout.item_comment_for_circle, this);
        head = (ImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        line1 = (TextView) findViewById(R.id.line1);
        duty = (TextView) findViewById(R.id.duty);
        content = (TextView) findViewById(R.id.content);
        mTv_time_evlation = (TextView) findViewById(R.id.tv_time_evlation);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Forwards only clicks on the row itself, and only once a listener is set.
        if (v == CommentViewForMomentCircle.this && listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * evaluation must not be null, since its getters are called without a check.
     */
    public void setData(M_Evaluation evaluation) {
        ImageManager.bindImage(head, evaluation.getUserHead());

        String userName = evaluation.getUserName();
        String userDesc = evaluation.getUserDesc();
        // The hyphen is added only after a non-empty name: "abc" and "xyz" give "abc-xyz", an
        // empty name gives "xyz", and an empty description gives "abc-".
        String userNameDesc = String.format("%s%s", TextUtils.isEmpty(userName) ? "" : userName + "-", TextUtils.isEmpty(userDesc) ? "" : userDesc);
        name.setText(userNameDesc);

        String pos = evaluation.getUserPosition();

        // The position text and line1 are hidden or shown together, and each branch sets both, so
        // rebinding leaves no stale state.
        if (TextUtils.isEmpty(pos)) {
            line1.setVisibility(GONE);
            duty.setVisibility(GONE);
        } else {
            line1.setVisibility(VISIBLE);
            duty.setVisibility(VISIBLE);
            duty.setText(pos);
        }

        content.setText(evaluation.getContent());

        // Uses friendlyTime2 rather than the friendlyTime3 used by CommentView, so the two rows
        // can format the same time differently.
        mTv_time_evlation.setText(DateTimeUtil.friendlyTime2(evaluation.getCreateTime()));
    }

    public void setListener(CommentViewListener listener) {
        this.listener = listener;
    }
}
