/*
 * Switches an overlay between loading, empty and error panels, and shows or hides registered hook
 * views as the opposite of itself. changeState records the state, then sets the visibility of this
 * view, the hooks and the three containers; success only hides this view and shows the hooks. The
 * view starts GONE even though the state begins as loading, so a state method must be called
 * before anything appears. Taps on the whole view call the reload listener, in the states chosen
 * by whichever listener setter ran last.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.xuelets.R;

/**
 * 页面状态指示器
 * 初始状态为loading状态,根据不同状态显示不同的布局
 * <p>
 * 注意:
 * 成功状态需手动调用success方式来显示主要部分
 * 重试状态需添加监听事件进行重新加载数据的回调{@link #setErrorEmptyRefreshListener(IListener)}
 * 仅显示自定通知状态只需要调用{@link #empty()}
 * <p>
 * 如果有多个需要处理重新加载的子View时,需将其加入队列调用{@link #addHookContentView(View)}
 */

@SuppressWarnings("FieldCanBeLocal")
public class LoadingIndicatorView extends FrameLayout {

    /**
     * Reload callback fired by taps in error, and in empty when set through
     * setErrorEmptyRefreshListener.
     */
    public interface IListener {
        void onErrorReLoadData();
    }

    private ImageView mEmptyImage;

    private ViewGroup mLoadingContainer;
    private ViewGroup mEmptyContainer;
    private View mErrorContainer;

    private TextView mLoadingTextView;
    private TextView mEmptyTextView;
    private TextView mErrorTextView;

    private IListener miListener;

    /**
     * Hook views keyed by insertion order; their visibility is always the inverse of this view's.
     */
    private SparseArray<View> mHookViewList;
    private IndicatorStateEnum mCurrentState;
    private String mErrorText;
    private String mEmptyText;
    private String mLoadingText;


    /**
     * Source-only marker letting lint restrict replaceWithCustomView's int argument to the two
     * container constants.
     */
    @IntDef({CONTAINER_TYPE_LOADING, CONTAINER_TYPE_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContainerType {

    }

    private static final int CONTAINER_TYPE_LOADING = 0;
    private static final int CONTAINER_TYPE_EMPTY = 1;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHookViewList = new SparseArray<>(2);
        // The state starts as loading, but initView ends by hiding the view, so nothing shows
        // until a state method runs.
        mCurrentState = IndicatorStateEnum.loading;
        initView(context, attrs);
    }

    /**
     * 状态切换
     */
    private void changeState(IndicatorStateEnum indicatorState) {
        // network_error has no case, so it is recorded but changes no visibility.
        mCurrentState = indicatorState;
        switch (indicatorState) {
            case loading: {
                setHookViewVisible(false);
                setLoadingViewVisible(true);
                setEmptyViewVisible(false);
                setErrorViewVisible(false);
            }
            break;
            case success: {
                // Inner container visibilities are left as they were; with the whole indicator
                // GONE they are not seen.
                setHookViewVisible(true);
            }
            break;
            case error: {
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(false);
                setErrorViewVisible(true);
            }
            break;
            case empty: {
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
                setErrorViewVisible(false);
            }
            break;
            default:
                break;
        }
    }

    private View replaceWithCustomView(@LayoutRes int layoutID, @ContainerType int containerCode) {
        ViewGroup container = null;
        switch (containerCode) {
            case CONTAINER_TYPE_LOADING:
                container = mLoadingContainer;
                break;
            case CONTAINER_TYPE_EMPTY:
                container = mEmptyContainer;
                break;
        }
        // Codes other than the two constants leave container null, and null is returned.
        if (container == null) {
            return null;
        }
        container.removeAllViews();
        // With attachToRoot true, inflate returns the container itself, not the root of the
        // inflated layout.
        return LayoutInflater.from(getContext()).inflate(layoutID, container, true);
    }

    private void setEmptyViewVisible(boolean show) {
        int showVisibility = show ? VISIBLE : GONE;
        mEmptyContainer.setVisibility(showVisibility);
        // The stored text is reapplied on every state change, so text set straight on the view (as
        // error(String) does) is replaced at the next change.
        mEmptyTextView.setText(mEmptyText);
    }

    private void setErrorViewVisible(boolean show) {
        int showVisibility = show ? VISIBLE : GONE;
        mErrorContainer.setVisibility(showVisibility);
        mErrorTextView.setText(mErrorText);
    }

    private void setHookViewVisible(boolean show) {
        // The indicator and the hook views are always shown in opposite states.
        setVisibility(show ? GONE : VISIBLE);
        int hookViewCount = mHookViewList.size();
        if (hookViewCount == 0) {
            return;
        }
        for (int i = 0; i < hookViewCount; i++) {
            View hookView = mHookViewList.valueAt(i);
            if (hookView == null) {
                mHookViewList.removeAt(i);
                continue;
            }
            int hookViewVisibility = show ? VISIBLE : GONE;
            hookView.setVisibility(hookViewVisibility);
        }
    }

    private void setLoadingViewVisible(boolean show) {
        int showVisibility = show ? VISIBLE : GONE;
        mLoadingContainer.setVisibility(showVisibility);
        mLoadingTextView.setText(mLoadingText);
    }

    /**
     * 加入需要控制loading状态的View
     */
    public void addHookContentView(View view) {
        // Hook views are keyed by the order they were added, so views with the same id, or without
        // one, are all kept; a view added twice is kept once.
        if (mHookViewList.indexOfValue(view) >= 0) {
            return;
        }
        int size = mHookViewList.size();
        // Keys grow from the largest existing key; e.g. with keys 0 and 1 the next view gets key
        // 2.
        int key = size == 0 ? 0 : mHookViewList.keyAt(size - 1) + 1;
        mHookViewList.put(key, view);
    }

    public void empty() {
        changeState(IndicatorStateEnum.empty);
    }

    /**
     * 显示错误状态
     */
    public void error() {
        changeState(IndicatorStateEnum.error);
    }

    /**
     * 自定义错误提示信息
     */
    public void error(String text) {
        // The state change runs first because it resets the text to mErrorText; the custom text is
        // not stored, so a later error() shows the default again.
        error();
        mErrorTextView.setText(text);
    }

    void initView(Context context, AttributeSet attrs) {
        // The indices are positions in the R.styleable.LoadingIndicatorView array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        mLoadingText = typedArray.getString(0);
        mErrorText = typedArray.getString(1);
        mEmptyText = typedArray.getString(2);
        Drawable emptyDrawable = typedArray.getDrawable(3);
        int emptyMarginTop = typedArray.getDimensionPixelSize(4, 0);
        typedArray.recycle();
        // Any text left empty by the attributes falls back to a string resource.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.notify_Loading);
        }

        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = context.getString(R.string.notify_loading_empty);
        }

        if (TextUtils.isEmpty(mErrorText)) {
            mErrorText = context.getString(R.string.notify_loading_fail_retry);
        }
        View rootView = LayoutInflater.from(context).inflate(R.layout.loading_indicator_view, this, true);
        mLoadingContainer = (ViewGroup) rootView.findViewById(R.id.loadingIndicator_loadingContainer);
        mEmptyContainer = (ViewGroup) rootView.findViewById(R.id.loadingIndicator_emptyContainer);
        mErrorContainer = rootView.findViewById(R.id.loadingIndicator_errorContainer);

        mEmptyImage = (ImageView) rootView.findViewById(R.id.loadingIndicator_icon);
        if (emptyDrawable != null) {
            mEmptyImage.setImageDrawable(emptyDrawable);
        } else {
            mEmptyImage.setImageResource(R.mipmap.ic_danteng_1);
        }

        mLoadingTextView = (TextView) rootView.findViewById(R.id.loadingIndicator_loading);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.loadingIndicator_empty);
        mErrorTextView = (TextView) rootView.findViewById(R.id.loadingIndicator_error);

        mLoadingTextView.setText(mLoadingText);
        mEmptyTextView.setText(mEmptyText);
        mErrorTextView.setText(mErrorText);

        int vPad = getResources().getDimensionPixelSize(R.dimen.indicator_vertical_padding);
        mLoadingContainer.setPadding(0, vPad, 0, vPad);

        if (emptyMarginTop > 0) {
            // The cast holds only when the empty container sits directly in a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEmptyContainer.getLayoutParams();
            params.setMargins(0, emptyMarginTop, 0, 0);
            mEmptyContainer.setLayoutParams(params);
        }
        // Hidden until loading, empty or error is called.
        setVisibility(GONE);
    }

    /**
     * 显示loading状况
     */
    public void loading() {
        changeState(IndicatorStateEnum.loading);
    }

    /**
     * 准备就绪
     *
     * @param errorRefreshListener 错误状态下的刷新回调
     * @param hookViews            其他需要控制的view
     */
    public void readyForWork(IListener errorRefreshListener, View... hookViews) {
        // An empty hookViews array only installs the listener, which reacts in the error state
        // alone.
        for (int i = 0; i < hookViews.length; i++) {
            addHookContentView(hookViews[i]);
        }
        setErrorRefreshListener(errorRefreshListener);
    }

    /**
     * 使用自定义的layout填充空状态容器
     *
     * @param layoutID 自定义View资源ID
     */
    public View setCustomEmptyView(@LayoutRes int layoutID) {
        return replaceWithCustomView(layoutID, CONTAINER_TYPE_EMPTY);
    }

    /**
     * 设定空Layout并添加重试点击事件
     */
    public View setCustomEmptyViewWithReload(@LayoutRes int layoutID) {
        View emptyView = setCustomEmptyView(layoutID);
        // The listener sits on the empty container returned by setCustomEmptyView and fires on tap
        // whatever the current state.
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
        return emptyView;
    }

    /**
     * 自定义的加载layout,使用同定义空布局
     */
    public View setCustomLoadingView(@LayoutRes int layoutID) {
        return replaceWithCustomView(layoutID, CONTAINER_TYPE_LOADING);
    }

    public void setEmptyIcon(@DrawableRes int iconResID) {
        if (mEmptyImage != null) {
            mEmptyImage.setImageResource(iconResID);
        }
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(emptyText);
        }
    }

    /**
     * 添加错误或空状态下重新加载的监听
     */
    public void setErrorEmptyRefreshListener(IListener listener) {
        miListener = listener;
        // Replaces any earlier click listener on this view; taps reload in both error and empty
        // states.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mCurrentState == IndicatorStateEnum.error || mCurrentState == IndicatorStateEnum.empty) && miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
    }

    /**
     * 添加错误状态下重新加载的监听
     */
    public void setErrorRefreshListener(IListener listener) {
        miListener = listener;
        // Replaces any earlier click listener on this view; taps reload only in the error state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error) {
                    if (miListener != null) {
                        miListener.onErrorReLoadData();
                    }
                }
            }
        });
    }

    public void setErrorText(String errorText) {
        mErrorText = errorText;
        // The text is also stored, so later state changes keep it.
        mErrorTextView.setText(errorText);
    }

    public void setLoadingText(String loadingText) {
        mLoadingText = loadingText;
        mLoadingTextView.setText(loadingText);
    }

    public void success() {
        changeState(IndicatorStateEnum.success);
    }


    public static enum IndicatorStateEnum {
        /**
         * network_error is accepted by changeState but has no visibility case.
         */
        loading, empty, error, network_error, success
    }

}
