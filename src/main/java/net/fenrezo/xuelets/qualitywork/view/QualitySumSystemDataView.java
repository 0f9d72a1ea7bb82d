/*
 * Shows a titled block of system data in one of two forms: a time plus a list of lines, or a
 * single dimmed content text with no time. init adds 30dp of top padding and inflates the children
 * into this RelativeLayout.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class QualitySumSystemDataView extends RelativeLayout {

    private TextView mTvTime;
    private TextView mTvTitle;
    private TextView mTvContent;

    public QualitySumSystemDataView(Context context) {
        super(context);
        init(context);
    }

    public QualitySumSystemDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumSystemDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int paddingTop = DisplayUtil.dip2px(30);
        setPadding(0, paddingTop, 0, 0);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_system_view, this, true);
        mTvTime = findViewById(R.id.tv_systemData_time);
        mTvTitle = findViewById(R.id.tv_systemData_title);
        mTvContent = findViewById(R.id.tv_systemData_content);
    }

    public void bindData(String title, String time, List<String> contentL) {
        mTvTitle.setText(title);
        mTvTime.setText(time);
        // Each entry is followed by a newline, so ["a", "b"] becomes "a\nb\n" with a trailing
        // break; an empty list gives empty text, and contentL must not be null.
        StringBuilder sb = new StringBuilder();
        for (String content : contentL) {
            sb.append(content);
            sb.append("\n");
        }
        mTvContent.setText(sb.toString());
    }

    public void bindData(String title, String content) {
        mTvTitle.setText(title);
        // This form hides the time view and dims the content text colour.
        mTvTime.setVisibility(GONE);
        mTvContent.setText(content);
        mTvContent.setTextColor(getResources().getColor(R.color.white30));
    }
}
