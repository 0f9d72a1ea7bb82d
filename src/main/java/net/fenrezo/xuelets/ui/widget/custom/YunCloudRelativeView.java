/*
 * Vertical LinearLayout that shows one task's reward as a cloud icon with a count, a task name and
 * a check-mark image. The constructor sets the orientation and inflates rl_yun_cloud into this
 * view, keeping references to its four children. bindDate then configures those children from the
 * task's finish status.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.app.user.cloudflower.UserIntegralInfo;

public class YunCloudRelativeView extends LinearLayout {

    private TextView mTextViewCount;
    private TextView mTextViewName;
    private ImageView mImageViewCloud;
    private ImageView mImageViewHook;

    public YunCloudRelativeView(Context context) {
        this(context,null);
    }

    public YunCloudRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public YunCloudRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so findViewById searches the
        // newly added children.
        View parent = LayoutInflater.from(context).inflate(R.layout.rl_yun_cloud, this, true);
        mTextViewCount = (TextView) parent.findViewById(R.id.tv_count);
        mTextViewName = (TextView) parent.findViewById(R.id.tv_name);
        mImageViewCloud = (ImageView) parent.findViewById(R.id.iv_cloud);
        mImageViewHook = (ImageView) parent.findViewById(R.id.iv_hook);
    }

    public void bindDate(UserIntegralInfo item) {
        // Status 0 shows the integral on a gray cloud in one blue, status 1 shows it on a white
        // and blue cloud, and status 2 clears the count and shows the hook. Any other status
        // leaves the count, cloud and hook as the previous bind or the layout left them.
        switch (item.getFinishStatus()) {
            case 0:
                // Appending an empty string converts the value to a String, so the CharSequence
                // form of setText is used.
                mTextViewCount.setText(item.getTaskIntegral() + "");
                mImageViewCloud.setImageResource(R.mipmap.gray_cloud);
                mImageViewHook.setVisibility(GONE);
                mTextViewCount.setTextColor(getResources().getColor(R.color.color_1d77be));
                break;
            case 1:
                mTextViewCount.setText(item.getTaskIntegral() + "");
                mImageViewCloud.setImageResource(R.mipmap.white_blue_cloud);
                mImageViewHook.setVisibility(GONE);
                // No colour is set in this case, so the count keeps the colour from the layout or
                // from the previous bind.
                break;
            case 2:
                mTextViewCount.setText("");
                mImageViewCloud.setImageResource(R.mipmap.gray_cloud);
                mImageViewHook.setVisibility(View.VISIBLE);
                mTextViewCount.setTextColor(getResources().getColor(R.color.color_0083eb));
                break;
        }
        // The name is set for every status, including unmatched ones.
        mTextViewName.setText(item.getTaskName());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


}
