/*
 * Row of task item views, each a third of the screen wide, with an empty state as fallback.
 * bindData(list) adds one CloudFlowerTaskItemView per entry, or falls back to emptyView. In its
 * error variant, emptyView makes the whole layout a retry button. The retry fetches through
 * Api.ready.getUserTaskPoint, tells the IFlowerTaskCallBack and rebinds. The lifecycle owner used
 * by that request is stored only by emptyView.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;

public class CloudFlowerTaskLayout extends LinearLayout {

    /**
     * Number of items that share the screen width.
     */
    private int DEFAULT_COUNT = 3;
    private int mItemWidth;

    private IFlowerTaskCallBack mTaskCallBack;
    private LinearLayout.LayoutParams mCloudTaskItemLayoutParam;
    private LifecycleOwner mLifecycleOwner;


    public CloudFlowerTaskLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CloudFlowerTaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CloudFlowerTaskLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Integer division: a width of 1080 gives 360 per item and 1000 gives 333, with the
        // remainder dropped.
        mItemWidth = DisplayUtil.getScreenWidth() / DEFAULT_COUNT;
        // One LayoutParams instance with the fixed item width and wrapped height is shared by
        // every added item.
        mCloudTaskItemLayoutParam = new LinearLayout.LayoutParams(mItemWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Stores lifecycleOwner for later retries. It then clears all children and any earlier retry
     * listener before inflating the empty layout.
     */
    public void emptyView(LifecycleOwner lifecycleOwner, boolean hasError) {
        mLifecycleOwner = lifecycleOwner;
        this.removeAllViews();
        this.setOnClickListener(null);
        // With attachToRoot true, inflate returns the root, so emptyView is this layout itself.
        // The retry listener below therefore lands on the whole layout, which is why both bind
        // paths first reset it to null.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.cloud_flower_task_empty_view, this, true);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Only the error variant replaces the notice text and becomes clickable; a plain empty
        // state has no retry.
        if (hasError) {
            ((TextView) emptyView.findViewById(R.id.tv_cloudEmpty_notify))
                    .setText(getResources().getString(R.string.loading_fail_retry));
            emptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    bindData();
                }
            });
        }
    }


    public void setTaskCallBack(IFlowerTaskCallBack taskCallBack) {
        this.mTaskCallBack = taskCallBack;
    }

    /**
     * Requests with the stored mLifecycleOwner, so it depends on emptyView having been called
     * first. A null result is routed to onReqFailed with empty strings.
     */
    private void bindData() {
        Api.ready.getUserTaskPoint().requestV2(mLifecycleOwner, new ReqCallBackV2<RE_GetUserIntegral>() {
            @Override
            public void onReqSuccess(RE_GetUserIntegral result) {
                if (result == null) {
                    onReqFailed("", "");
                    return;
                }
                // The callback receives the full result before the items are rebuilt, and only if
                // one was set.
                if (mTaskCallBack != null) {
                    mTaskCallBack.onItemGet(result);
                }

                bindData(result.getIntegralTasks());
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Whether the empty view offers a retry is decided by CommonUtil.isNetworkError on
                // the message.
                emptyView(mLifecycleOwner, CommonUtil.isNetworkError(errorMessage));
            }


        });
    }


    /**
     * Rebuilds the row from scratch on each call. A null or empty list shows the empty state
     * without retry, using the last stored lifecycle owner.
     */
    public void bindData(List<UserIntegralInfo> userIntegralDinfoList) {
        this.removeAllViews();
        this.setOnClickListener(null);

        if (CommonUtil.isEmpty(userIntegralDinfoList)) {
            emptyView(mLifecycleOwner, false);
            return;
        }

        // Replaces the centred gravity left behind by an earlier empty state.
        setGravity(Gravity.LEFT);
        for (UserIntegralInfo userIntegralDinfo : userIntegralDinfoList) {
            CloudFlowerTaskItemView flowerTaskItemView = new CloudFlowerTaskItemView(getContext());
            flowerTaskItemView.bindData(userIntegralDinfo);
            addView(flowerTaskItemView, mCloudTaskItemLayoutParam);
        }
    }

    /**
     * Receives the raw result of each successful retry fetch.
     */
    public interface IFlowerTaskCallBack {
        void onItemGet(RE_GetUserIntegral result);
    }

}
