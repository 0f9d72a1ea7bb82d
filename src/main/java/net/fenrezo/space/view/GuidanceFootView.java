/*
 * Footer row for a guidance item showing the view count, comment count, collect state and count,
 * and a like control. bindData fills these from the resource, hands the like control to
 * GuidanceHelper.doLikeAction, and posts a GuidanceUpdateEvent on the event bus from that helper's
 * callback.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class GuidanceFootView extends RelativeLayout {

    /**
     * Display cap for the view count only; the other counts are not capped.
     */
    private static final int MAX_NUMBER = 10000;
    private TextView mTvGuidanceFootEye;
    private TextView mTvGuidanceFootComment;
    private TextView mTvGuidanceFootCollect;
    private LikeTextView mLtvGuidanceFootView;

    private Context mContext;

    public GuidanceFootView(Context context) {
        super(context);
        init(context);
    }

    public GuidanceFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GuidanceFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_guidance_foot, this);
        mTvGuidanceFootEye = findViewById(R.id.tv_guidanceFoot_eye);
        mTvGuidanceFootComment = findViewById(R.id.tv_guidanceFoot_comment);
        mLtvGuidanceFootView = findViewById(R.id.ltv_guidanceFoot_view);
        mTvGuidanceFootCollect = findViewById(R.id.tv_guidanceFoot_collect);
    }

    /**
     * Numbers above the cap print as "10000+", for example 12345, while exactly 10000 still prints
     * "10000".
     */
    private void setSpecialText(TextView textView, int number) {
        if (number > MAX_NUMBER) {
            textView.setText(MAX_NUMBER + "+");
        } else {
            textView.setText(number + "");
        }
    }

    public void bindData(final M_GuidanceResource item) {
        setSpecialText(mTvGuidanceFootEye, item.seeNumber);
        mTvGuidanceFootComment.setText(String.valueOf(item.commentNumber));

        // A collected item gets the red icon and orange text, any other state the gray icon and
        // gray text.
        if (CommonUtil.isOne(item.isCollect)) {
            mTvGuidanceFootCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sp_ic_collect_red, 0, 0, 0);
            mTvGuidanceFootCollect.setTextColor(Color.parseColor("#FF5722"));
        } else {
            mTvGuidanceFootCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sp_ic_collect_gray, 0, 0, 0);
            mTvGuidanceFootCollect.setTextColor(Color.parseColor("#757575"));
        }
        mTvGuidanceFootCollect.setText(String.valueOf(item.collectNumber));

        // The callback posts the item bound here, captured by the anonymous class, rather than its
        // resource argument.
        GuidanceHelper.doLikeAction(mContext, mLtvGuidanceFootView, item, new GuidanceHelper.ILikeCallBack() {
            @Override
            public void callBack(M_GuidanceResource resource) {
                EventBusManager.post(new GuidanceUpdateEvent(item));
            }
        });
    }
}
