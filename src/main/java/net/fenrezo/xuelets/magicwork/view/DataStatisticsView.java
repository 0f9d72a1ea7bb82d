/*
 * Shows one statistic as an icon, a title and a content line. The three-argument constructor,
 * which the other two chain to, inflates the layout and then caches the child views. bindData sets
 * all three at once, setContent changes only the content line, and the getters expose the children
 * so callers can adjust them directly.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class DataStatisticsView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTvTitle;
    private TextView mTvContent;

    public DataStatisticsView(Context context) {
        this(context, null);
    }

    public DataStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before initView, because the lookups there need the children
        // to already exist.
        inflate(context, R.layout.rl_data_statistics_view, this);
        initView();
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.iv_data_statistics);
        mTvTitle = (TextView) findViewById(R.id.tv_data_statistics_title);
        mTvContent = (TextView) findViewById(R.id.tv_data_statistics);
    }

    public void bindData(int imageResId, String title, String content) {
        // The image is set as the view's background rather than its source, so the drawable is
        // drawn across the view's full bounds.
        mImageView.setBackgroundResource(imageResId);
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    public ImageView getImageView(){
        return mImageView;
    }
    public TextView getTvContent() {
        return mTvContent;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }
}
