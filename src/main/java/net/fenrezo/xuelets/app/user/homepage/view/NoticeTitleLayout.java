/*
 * Shows a notice title with a level label in the same frame, and indents the title with HTML
 * non-breaking spaces so its text starts after the label. The label is set first because the
 * indent length is taken from the label's text.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;

public class NoticeTitleLayout extends FrameLayout {
    private TextView mTvLevel;
    private TextView mTvTitle;

    public NoticeTitleLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NoticeTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NoticeTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.notice_title_layout, this);
        mTvLevel = (TextView) findViewById(R.id.tv_notice_level);
        mTvTitle = (TextView) findViewById(R.id.tv_notice_title);
    }

    public void bindData(int noticeLevel, String title) {
        // This must run before the loop, which reads the label text set here to size the indent.
        HomePageUtil.setNoticeLevel(mTvLevel, noticeLevel);
        // indent the title so it starts after the level label
        StringBuilder preFix = new StringBuilder();
        // Four non-breaking spaces are added per label character, plus one more. For example, a
        // two-character label gives nine spaces. The title is parsed by Html.fromHtml along with
        // the prefix, so any markup or entities in it are interpreted rather than shown literally.
        for (int i = 0; i < mTvLevel.getText().length(); i++) {
            preFix.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        preFix.append("&nbsp;");
        mTvTitle.setText(Html.fromHtml(preFix + title));
    }
}
