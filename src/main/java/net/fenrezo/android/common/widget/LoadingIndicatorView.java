/*
 * Shows one of three panels (loading, empty, error) in place of a set of registered content views,
 * and switches them through a single state machine. initView reads styled attributes, falls back
 * to string resources for missing texts, inflates the panel layout into this view and leaves it
 * hidden. Callers register content views with readyForWork or addHookContentView, then call
 * loading, error, empty or success. Each of these goes through changeState, which records
 * mCurrentState and toggles both this view and the registered views. A click anywhere on this view
 * reaches the listener only while the state is error.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;

public class LoadingIndicatorView extends FrameLayout {

    /**
     * Selector values for replaceWithCustomView; any other value makes it return null.
     */
    private static final int CONTAINER_TYPE_LOADING = 0;
    private static final int CONTAINER_TYPE_EMPTY = 1;

    @IntDef({CONTAINER_TYPE_EMPTY, CONTAINER_TYPE_LOADING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContainerType {
    }

    //Listener
    private IListener miListener;
    private ImageView mErrorImage;

    //ControlContent
    private final SparseArray<View> mHookViewList = new SparseArray<>(2);
    /**
     * Looked up once in initView and reused for every state switch and for custom-view
     * replacement.
     */
    private ViewGroup mLoadingContainer;
    private ViewGroup mEmptyContainer;
    private View mErrorContainer;

    //加载中
    private TextView mLoadingTextView;
    private String mLoadingText;

    //加载失败
    private TextView mTextViewReload;
    private TextView mErrorTextView;
    private String mErrorText;

    //空
    private TextView mEmptyTextView;
    private String mEmptyText;
    /**
     * Set by setEmptyHtmlText and cleared by setEmptyText; setEmptyViewVisible reads it to decide
     * whether mEmptyText is parsed as HTML each time the empty panel is shown.
     */
    private boolean mEmptyTextIsHtml;

    //Empty Icon
    private ImageView mEmptyImage;

    //当前状态
    private IndicatorStateEnum mCurrentState = IndicatorStateEnum.loading;
    /**
     * Read only in initView, where it colors all three text views; the gray_dark resource is the
     * fallback when the attribute is absent.
     */
    private int mTextColor;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so initView runs exactly once per instance
     * whichever constructor is used.
     */
    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    void initView(Context context, AttributeSet attrs) {
        // Every attribute is read before recycle(), since the TypedArray must not be used after
        // it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        mLoadingText = typedArray.getString(R.styleable.LoadingIndicatorView_loadingText);
        mErrorText = typedArray.getString(R.styleable.LoadingIndicatorView_errorText);
        mEmptyText = typedArray.getString(R.styleable.LoadingIndicatorView_emptyText);
        int defaultColor = getResources().getColor(R.color.gray_dark);
        mTextColor = typedArray.getColor(R.styleable.LoadingIndicatorView_lv_textColor, defaultColor);
        int defaultVerticalPadding = getResources().getDimensionPixelSize(R.dimen.indicator_vertical_padding);
        // getDimension returns a float that the cast truncates toward zero, e.g. 12.7px becomes
        // 12; the same value pads the loading container at top and bottom.
        int verticalPadding = (int) typedArray.getDimension(R.styleable.LoadingIndicatorView_loadingContainerTopBottomPadding, defaultVerticalPadding);
        Drawable emptyIcon = typedArray.getDrawable(R.styleable.LoadingIndicatorView_emptyIcon);
        int emptyMarginTop = typedArray.getDimensionPixelSize(R.styleable.LoadingIndicatorView_emptyMarginTop, 0);
        typedArray.recycle();

        // TextUtils.isEmpty is true for both null and "", so a missing or blank attribute is
        // replaced by the string resource default.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.notify_Loading);
        }

        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = context.getString(R.string.notify_loading_empty);
        }

        if (TextUtils.isEmpty(mErrorText)) {
            mErrorText = context.getString(R.string.notify_loading_fail_retry);
        }

        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // returned root is this view; the lookups below search inside it.
        View rootLayout = LayoutInflater.from(context).inflate(R.layout.loading_indicator_view, this, true);
        mLoadingContainer = (ViewGroup) rootLayout.findViewById(R.id.loadingIndicator_loadingContainer);
        mEmptyContainer = (ViewGroup) rootLayout.findViewById(R.id.loadingIndicator_emptyContainer);
        mErrorContainer = rootLayout.findViewById(R.id.loadingIndicator_errorContainer);
        mTextViewReload = (TextView) rootLayout.findViewById(R.id.tv_loading_reload);
        mErrorImage = (ImageView) rootLayout.findViewById(R.id.iv_error);

        mEmptyImage = (ImageView) rootLayout.findViewById(R.id.loadingIndicator_icon);
        // A drawable from the emptyIcon attribute wins; without one the bundled ic_star_empty
        // image is used.
        if (emptyIcon != null) {
            mEmptyImage.setImageDrawable(emptyIcon);
        } else {
            mEmptyImage.setImageResource(R.mipmap.ic_star_empty);
        }

        mLoadingTextView = (TextView) rootLayout.findViewById(R.id.loadingIndicator_loading);
        mEmptyTextView = (TextView) rootLayout.findViewById(R.id.loadingIndicator_empty);
        mErrorTextView = (TextView) rootLayout.findViewById(R.id.loadingIndicator_error);

        mLoadingTextView.setText(mLoadingText);
        mEmptyTextView.setText(mEmptyText);
        mErrorTextView.setText(mErrorText);

        mLoadingContainer.setPadding(0, verticalPadding, 0, verticalPadding);

        // The top margin is applied only when positive; zero, the default, keeps the layout's own
        // params.
        if (emptyMarginTop > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEmptyContainer.getLayoutParams();
            layoutParams.setMargins(0, emptyMarginTop, 0, 0);
            mEmptyContainer.setLayoutParams(layoutParams);
        }

        mEmptyTextView.setTextColor(mTextColor);
        mErrorTextView.setTextColor(mTextColor);
        mLoadingTextView.setTextColor(mTextColor);

        // Starts hidden even though mCurrentState begins as loading. Nothing shows until a state
        // method runs, and because changeState never skips loading, the first loading() call still
        // takes effect.
        setVisibility(GONE);
    }


    //自定义loading
    public View setCustomLoadingView(@LayoutRes int loadingLayoutId) {
        return replaceWithCustomView(loadingLayoutId, CONTAINER_TYPE_LOADING);
    }

    public View setCustomEmptyView(@LayoutRes int emptyLayoutId) {
        return replaceWithCustomView(emptyLayoutId, CONTAINER_TYPE_EMPTY);
    }

    /**
     * Clears the chosen container and inflates the layout into it. With attachToRoot true,
     * LayoutInflater returns the container itself rather than the new layout's root, so callers
     * find their views through the returned ViewGroup.
     */
    private View replaceWithCustomView(@LayoutRes int layoutId, @ContainerType int containerType) {
        ViewGroup container = null;
        switch (containerType) {
            case CONTAINER_TYPE_EMPTY:
                container = mEmptyContainer;
                break;
            case CONTAINER_TYPE_LOADING:
                container = mLoadingContainer;
                break;
        }

        if (container == null) {
            return null;
        }

        container.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutId, container, true);
    }

    /**
     * error(String, String) calls this with its network check result, so a later error call
     * overrides any visibility set here by hand.
     */
    public void refreshErrorBtnVisible(boolean visible) {
        if (mTextViewReload == null) {
            return;
        }

        mTextViewReload.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //需要隐藏的View
    public void addHookContentView(View view) {
        // SparseArray.indexOfValue compares by reference, so registering the same view twice is
        // ignored.
        if (mHookViewList.indexOfValue(view) >= 0) {
            return;
        }
        int size = mHookViewList.size();
        // Keys continue from the last key: with keys 0 and 1 present the next view goes under 2,
        // keeping iteration order equal to registration order.
        int key = size == 0 ? 0 : mHookViewList.keyAt(size - 1) + 1;
        mHookViewList.put(key, view);
    }

    /**
     * Registers the given views, skipping nulls, then installs the listener; call it before the
     * first state change so loading() can hide those views.
     */
    public void readyForWork(IListener listener, View... hookContentViews) {
        for (int i = 0; i < hookContentViews.length; i++) {
            View hookView = hookContentViews[i];
            if (hookView != null) {
                addHookContentView(hookView);
            }
        }
        setErrorRefreshListener(listener);
    }


    public void setErrorRefreshListener(IListener iRefreshLayout) {
        miListener = iRefreshLayout;
        // Setting a click listener makes this view clickable, so clicks in any state are consumed
        // here; state and listener are checked at click time, and only the error state reaches
        // onErrorReLoadData.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error && miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
    }


    //============================切换成某种状态，包括文字============


    //=====================加载数据时的Loading界面======================================
    public void loading() {
        changeState(IndicatorStateEnum.loading);
    }

    //======================出错界面=================================================
    @Deprecated
    public void error() {
        // Passing nulls gives the default failure text and runs the network check with a null
        // status.
        error(null, null);
    }

    public void error(String errorText) {
        error(errorText, null);
    }

    //======================出错界面==================================================
    public void error(String errorText, String responseStatusError) {
        // A null or empty message falls back to a fixed "load failed" text.
        if (TextUtils.isEmpty(errorText)) {
            errorText = "加载失败";
        }
        // changeState runs first because setErrorViewVisible writes mErrorText into the error
        // view; setting the text afterwards makes the passed message win, even when the state was
        // already error and the switch was skipped.
        changeState(IndicatorStateEnum.error);
        boolean isNetworkError = CommonUtil.isNetworkError(responseStatusError);
        // When CommonUtil.isNetworkError accepts the status, a hint to check the network is
        // appended and the reload view is shown; otherwise the reload view is hidden.
        mErrorTextView.setText(isNetworkError ? errorText + "，请检查网络后重试" : errorText);
        refreshErrorBtnVisible(isNetworkError);
    }


    //======================空界面====================================================
    //数据为空
    public void empty() {
        changeState(IndicatorStateEnum.empty);
    }

    //======================成功展示=================================================
    public void success() {
        changeState(IndicatorStateEnum.success);
    }


    //============================切换成某种状态，包括文字============
    private void changeState(IndicatorStateEnum state) {
        // Repeated calls with the current state are ignored, except loading, which always
        // reapplies visibility; e.g. calling empty() twice runs the switch once.
        if (state != IndicatorStateEnum.loading && mCurrentState == state) {
            return;
        }
        mCurrentState = state;
        switch (state) {
            case loading:
                setHookViewVisible(false);
                setLoadingViewVisible(true);
                setEmptyViewVisible(false);
                setErrorViewVisible(false);
                break;
            case error:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(false);
                setErrorViewVisible(true);
                break;
            // Only hides this indicator and shows the registered views; the three panels keep
            // whatever visibility they had.
            case success:
                setHookViewVisible(true);
                break;
            case empty:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
                setErrorViewVisible(false);
                break;
        }
    }

    //隐藏/展示被Hook的View
    private void setHookViewVisible(boolean hideAll) {
        // Passing true hides this indicator and shows every registered view; false does the
        // reverse. The outer visibility is set before the empty-list check so the indicator
        // toggles even with no registered views.
        setVisibility(hideAll ? GONE : VISIBLE);

        int realSize = mHookViewList.size();
        if (realSize == 0) {
            return;
        }
        int visibility = hideAll ? VISIBLE : GONE;
        for (int i = 0; i < realSize; i++) {
            View view = mHookViewList.valueAt(i);
            if (view == null) {
                mHookViewList.removeAt(i);
                continue;
            }
            view.setVisibility(visibility);
        }
    }


    //设置
    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
        mEmptyTextIsHtml = false;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(emptyText);
        }
    }

    /**
     * Stores the raw markup and sets the flag, so each later showing of the empty panel parses it
     * again with Html.fromHtml.
     */
    public void setEmptyHtmlText(String txt) {
        mEmptyText = txt;
        mEmptyTextIsHtml = true;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(Html.fromHtml(txt));
        }
    }

    public void setEmptyIcon(@DrawableRes int emptyIcon) {
        if (mEmptyImage != null) {
            mEmptyImage.setImageResource(emptyIcon);
        }
    }


    /**
     * The text is rewritten on every call, shown or hidden, so the latest setEmptyText or
     * setEmptyHtmlText value is what appears.
     */
    private void setEmptyViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mEmptyContainer.setVisibility(visibility);
        mEmptyTextView.setText(mEmptyTextIsHtml ? Html.fromHtml(mEmptyText) : mEmptyText);
    }

    private void setLoadingViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mLoadingContainer.setVisibility(visibility);
        mLoadingTextView.setText(mLoadingText);
    }

    /**
     * Writes mErrorText, which holds the attribute or resource default unless setErrorText changed
     * it.
     */
    private void setErrorViewVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        mErrorContainer.setVisibility(visibility);
        mErrorTextView.setText(mErrorText);

    }

    public IndicatorStateEnum getCurrentState() {
        return mCurrentState;
    }

    /**
     * Returns the error TextView itself, not its string.
     */
    public TextView getErrorText() {
        return mErrorTextView;
    }

    public TextView getErrorButton() {
        return mTextViewReload;
    }

    /**
     * Updates both the stored text, which is reapplied each time the error panel is shown, and the
     * visible view now.
     */
    public void setErrorText(String text) {
        mErrorText = text;
        mErrorTextView.setText(text);
    }


    public void setErrorIcon(int iconId) {
        mErrorImage.setImageResource(iconId);

    }

    public void setLoadingText(String text) {
        mLoadingText = text;
        mLoadingTextView.setText(text);

    }


    /**
     * changeState handles loading, empty, error and success; its switch has no network_error case.
     */
    public enum IndicatorStateEnum {
        loading,        //加载中
        empty,          //空
        error,          //加载错误
        network_error,  //联网错误 该种状态暂未使用
        success         //加载成功，隐藏View
    }

    /**
     * Invoked from the click listener only while the current state is error.
     */
    public interface IListener {
        void onErrorReLoadData();
    }
}
