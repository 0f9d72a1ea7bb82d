/*
 * Shows a header row with two tappable labels that open CircleCollectActivity, passing 2 for the
 * comment label and 3 for the praise label. It sets its own padding, background and full-width
 * layout params, so it can be added as a header as is.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleCollectActivity;

public class CollectHeadView extends LinearLayout implements View.OnClickListener {

    TextView mComment;
    TextView mPraise;

    public CollectHeadView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_head_collect, this);

        mComment = (TextView) findViewById(R.id.tv_circle_collect_comment);
        mPraise = (TextView) findViewById(R.id.tv_circle_collect_praise);

        mComment.setOnClickListener(this);
        mPraise.setOnClickListener(this);

        // Adds 15dp of vertical padding, converted to pixels by DisplayUtil. The colour is opaque
        // ARGB, with an alpha of FF.
        setPadding(0, DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(15));

        setBackgroundColor(0xFFF6F6F6);
        // Full width and content height; a parent that adds this view with its own params replaces
        // these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // 2: comment collection, 3: praise collection
        if (v == mComment) {
            CircleCollectActivity.start(getContext(), 2);
        } else if (v == mPraise) {
            CircleCollectActivity.start(getContext(), 3);
        }
    }
}
