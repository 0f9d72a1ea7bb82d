/*
 * Builds one horizontal title/content row in code: a constructor inflates the item layout into
 * this view, sets a white background and padding, looks up the two text views, then fills them.
 * Empty content is replaced by a placeholder in a muted color, and a flag can draw real content in
 * that same color.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.im.R;

public class UserDetailReadItemView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvContent;

    /**
     * Read by initView, so it must be set before initView runs, as the four-argument constructor
     * does.
     */
    private boolean mIsContentTextGray = false;

    /**
     * Leaves the row empty: no layout is inflated and both text fields stay null.
     */
    public UserDetailReadItemView(Context context) {
        super(context);
    }

    public UserDetailReadItemView(Context context, String titleStr, String contentStr) {
        super(context);
        initView(context, titleStr, contentStr);
    }

    public UserDetailReadItemView(Context context, String titleStr, String contentStr, boolean isContentTextGray) {
        super(context);
        this.mIsContentTextGray = isContentTextGray;
        initView(context, titleStr, contentStr);
    }

    private void initView(Context context, String titleStr, String contentStr) {
        inflate(context, R.layout.im_view_user_detail_read_item, this);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(20f);
        setPadding(padding, 0, padding, DisplayUtil.dip2px(18f));
        // The lookups must follow inflate, because the two text views only exist once the layout
        // has been added as children.
        initView();
        mTvTitle.setText(titleStr);
        // TextUtils.isEmpty counts both null and "" as empty, so either one shows the placeholder
        // in the muted color, whatever the gray flag says.
        if (TextUtils.isEmpty(contentStr)) {
            mTvContent.setTextColor(0xffb5b7bc);
            mTvContent.setText("暂未填写");
        } else {
            mTvContent.setTextColor(mIsContentTextGray ? 0xffb5b7bc : 0xff3c4351);
            mTvContent.setText(contentStr);
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_item_read_title);
        mTvContent = (TextView) findViewById(R.id.tv_item_read_content);
    }

}
