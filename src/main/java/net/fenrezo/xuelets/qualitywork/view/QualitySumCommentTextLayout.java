/*
 * Vertical pair of title and subtitle text views, inflated once in init and filled by bindData.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.homework.R;

public class QualitySumCommentTextLayout extends LinearLayout {

    TextView mTvTitle;
    TextView mTvSubTitle;

    public QualitySumCommentTextLayout(Context context) {
        super(context);
        init(context);
    }

    public QualitySumCommentTextLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumCommentTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates into this layout itself, so the title and subtitle lookups below find the
        // children that were just attached.
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_comment_title_layout, this, true);
        mTvTitle = findViewById(R.id.tv_titleLayout_title);
        mTvSubTitle = findViewById(R.id.tv_titleLayout_subTitle);
    }

    /**
     * Both texts are set exactly as given, with no default, so callers must pass the final strings
     * to show.
     */
    public void bindData(final String title, final String subTitle) {
        mTvTitle.setText(title);
        mTvSubTitle.setText(subTitle);
    }

}
