/*
 * A rounded white card that loads hot-news titles and scrolls them vertically, two titles per
 * page, through a VerticalAutoAnimLayout. Tapping anywhere on the card opens the headlines web
 * page. bindData hides the card when the user-limit check for one code is set. Otherwise it
 * registers the card as a lifecycle observer and requests articles. A failed request or an empty
 * wrapper hides the card and shows an error toast. On success the titles are stored and three
 * pages are bound, and render fills each page. Resume and pause start and stop the animation,
 * while attach and detach add and remove the observer.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.VerticalAutoAnimLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.RE_GetArticles;
import net.fenrezo.xuelets.app.user.util.Api;

/**
 * 看爆点新闻控件
 */

public class HotNewsVerticalAnimLayout extends LinearLayout implements VerticalAutoAnimLayout.IVerticalAutoAnimCallBack, LifecycleObserver, View.OnClickListener {

    private VerticalAutoAnimLayout mLlTitleAnimLayout;

    /**
     * Flat list of titles read in pairs: page n shows entries 2n and 2n+1.
     */
    private List<String> mHotNewsList;

    /**
     * Set only when bindData passes the limit check. While it is null, attach and detach leave the
     * lifecycle untouched.
     */
    private LifecycleOwner mLifecycleOwner;

    public HotNewsVerticalAnimLayout(Context context) {
        super(context);
        initViews(context);
    }

    public HotNewsVerticalAnimLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HotNewsVerticalAnimLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.hot_news_vertical_anim_layout, this);
        mLlTitleAnimLayout = (VerticalAutoAnimLayout) findViewById(R.id.ll_hotNews_animTextLayout);
        setBackgroundDrawable(XLRoundDrawable
                .backGroundColor(0xFFFFFFFF)
                .setAllRoundDp(5.0F)
                .build());

        setOnClickListener(this);
    }


    public void bindData(LifecycleOwner lifecycleOwner) {
        // When this limit applies, the card is hidden before the owner is stored, so no observer
        // or request is ever set up and the animation never starts.
        if (UserLimitManager.getInstance().isUserLimit("700001")) {
            setVisibility(GONE);
            return;
        }
        mLifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
        Api.ready.getArticles()
                .requestV2(lifecycleOwner,
                        new ReqCallBackV2<RE_GetArticles>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                HotNewsVerticalAnimLayout.this.setVisibility(GONE);
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }

                            @Override
                            public void onReqSuccess(RE_GetArticles re_getArticles) {
                                // An empty wrapper is handled as a failure. The card hides and the
                                // toast receives an empty code and message.
                                if (CommonUtil.isEmpty(re_getArticles.wrapper)) {
                                    onReqFailed("", "");
                                    return;
                                }
                                mHotNewsList = re_getArticles.transTitle();
                                // The page count is fixed at three whatever the title count. With
                                // four titles, page 2 asks for indices 4 and 5, and render shows
                                // empty strings for them.
                                mLlTitleAnimLayout.bindData(3, HotNewsVerticalAnimLayout.this);
                            }
                        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adds the observer when the view returns to a window after a detach, so resume and
        // pause again control the animation.
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onClick(View v) {
        String url = HtmlUrlProvider.getInstance().getHeadlines();
        CommonWebViewActivity.from(getContext())
                .url(url)
                .hideTitle(true)
                .isLimitShare(UserLimitManager.getInstance().isUserLimit("420020"))
                .switchCache(false).
                go();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the observer here stops pause and resume from driving the animation of a view
        // that is off screen.
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopAnim();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        startAnim();
    }

    @Override
    public void render(View view, int position) {
        // Before titles have loaded, pages are left as they are.
        if (CommonUtil.isEmpty(mHotNewsList)) {
            return;
        }
        TextView tvFirst = (TextView) view.findViewById(R.id.tv_twoText_first);
        // Position 1 maps to titles 2 and 3. safeGet returns "" for an index past the end instead
        // of throwing.
        int pos = position * 2;
        tvFirst.setText(CollectionUtil.safeGet(mHotNewsList, pos, ""));

        TextView tvSecond = (TextView) view.findViewById(R.id.tv_twoText_second);
        tvSecond.setText(CollectionUtil.safeGet(mHotNewsList, pos + 1, ""));
    }

    public void startAnim() {
        mLlTitleAnimLayout.startAnim();
    }

    public void stopAnim() {
        mLlTitleAnimLayout.stopAnim();
    }
}
