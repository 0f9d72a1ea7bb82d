/*
 * Shows a score-over-total line with a description under it, built as HTML in one TextView, or a
 * placeholder view when the total is the string "-1". The two children are swapped with INVISIBLE
 * rather than GONE, so both keep their space in the frame.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;

public class QualityFinishDesView extends FrameLayout {

    private View mEmpty;
    private TextView mTvText;

    public QualityFinishDesView(Context context) {
        super(context);
        init(context);
    }

    public QualityFinishDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualityFinishDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_quality_finish_des, this, true);
        mTvText = findViewById(R.id.tv_finishDes_text);
        mEmpty = findViewById(R.id.view_finishDes_empty);
    }

    /**
     * @param score       实际得分
     * @param total       总分
     * @param desc        描述
     * @param shouldColor 是否要显示高亮颜色
     */
    public void bindData(String score, String total, String desc, boolean shouldColor) {
        // A total of "-1" shows the placeholder and skips the formatting entirely.
        if (CommonUtil.equals("-1", total)) {
            mEmpty.setVisibility(VISIBLE);
            mTvText.setVisibility(INVISIBLE);
            return;
        }
        mEmpty.setVisibility(INVISIBLE);
        mTvText.setVisibility(VISIBLE);

        String scoreColor = "";
        String totalColor = "";
        // The score colour depends on an exact string match with total, so score "10" over "10"
        // gets one colour and "8" over "10" gets the other. Without shouldColor both attributes
        // stay empty and the font tags add no colour.
        if (shouldColor) {
            scoreColor = CommonUtil.equals(score, total) ? " color='#23c865' " : " color='#ff3030' ";
            totalColor = " color='#212121' ";
        }
        // Example: score "8", total "10" and desc "ok" give a large "8/10" line, a line break,
        // then "ok".
        mTvText.setText(Html.fromHtml(String.format("<big><font %s>%s</font><font %s>/%s</font></big><br/>%s",
                scoreColor,
                score,
                totalColor,
                total,
                desc)));
    }
}
