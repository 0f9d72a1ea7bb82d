/*
 * Shows a loading, error or empty panel in place of one or more registered content ("hook") views,
 * and on success hides itself and reveals those views. A caller registers content views and an
 * error listener through readyForWork, then drives the display with loading, error, empty and
 * success, each of which goes through changeState. The indicator is GONE after initView; every
 * state but success makes it visible and hides the hook views. Clicks on the whole indicator reach
 * the listener only in the error state, while a custom empty view made by
 * setCustomEmptyViewWithReload calls it on any click.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class LoadingIndicatorView extends FrameLayout {
    /**
     * 读取各个标志集合
     */
    public static enum IndicatorStateEnum {
        loading, empty, error, success
    }

    /**
     * 重载接口
     */
    public static interface IListener {
        void onErrorReLoadData();
    }

    /**
     * Read at click time to decide whether a tap on the indicator triggers a reload.
     */
    IndicatorStateEnum mCurrentState = IndicatorStateEnum.loading;
    IListener miListener;
    /**
     * 加载中
     */
    private String mLoadingText;
    private String mErrorText;
    private ProgressBar mProgressBar;
    private View mLoadingContainer;
    private TextView mLoadingTextView;
    /**
     * 空信息空面板
     */
    private ImageView mEmptyImage;
    private TextView mEmptyTextView;
    private View mEmptyContainer;
    /**
     * 自定义视图
     */
    private View mCustomEmptyView;
    /**
     * 钩子VIEW
     */
    private SparseArray<View> mHookViewList = new SparseArray<View>(2);

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);

    }

    /**
     * Loading and error share the loading container and differ only in progress bar visibility and
     * message, while empty swaps that container for the empty panel. Success only changes the
     * visibility of the indicator and the hook views, so the inner panels keep whatever state they
     * last had.
     */
    private void changeState(IndicatorStateEnum state) {

        mCurrentState = state;
        switch (state) {
            case loading: {
                setHookViewVisible(false);
                setContentViewVisible(false);
                mProgressBar.setVisibility(VISIBLE);
                mLoadingTextView.setText(R.string.ld_loading_text);
            }
            break;
            case success: {
                //隐藏自身，显示钩子视图
                setHookViewVisible(true);
            }
            break;
            case error: {
                setHookViewVisible(false);
                setContentViewVisible(false);
                mProgressBar.setVisibility(GONE);
                mLoadingTextView.setText(R.string.ld_error_text);
            }
            break;
            case empty: {
                setHookViewVisible(false);
                setContentViewVisible(true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Toggles the custom empty view when one exists, otherwise the built-in empty container; the
     * loading container always takes the opposite visibility.
     */
    private void setContentViewVisible(boolean show) {
        int targetVisibility = show ? VISIBLE : GONE;
        if (mCustomEmptyView != null) {
            mCustomEmptyView.setVisibility(targetVisibility);
        } else {
            mEmptyContainer.setVisibility(targetVisibility);
        }
        mLoadingContainer.setVisibility(show ? GONE : VISIBLE);
    }

    private void setHookViewVisible(boolean visible) {
        // The indicator and the hook views are always set to opposite visibility: true hides the
        // indicator and shows the content.
        setVisibility(visible ? GONE : VISIBLE);
        int count = mHookViewList.size();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View value = mHookViewList.valueAt(i);
            if (value == null) {
                mHookViewList.removeAt(i);
            } else {
                value.setVisibility(visible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * 空状态
     */
    public void empty() {
        changeState(IndicatorStateEnum.empty);
    }

    /**
     * 错误状态
     */
    public void error() {
        changeState(IndicatorStateEnum.error);
    }

    void initView(Context context, AttributeSet attrs) {
        //读取属性信息
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        // Styleable indices 0 to 4 give loading text, error text, empty text, empty image and top
        // margin in pixels; the margin defaults to 0 and empty texts fall back to string resources
        // below.
        mLoadingText = typedArray.getString(0);
        mErrorText = typedArray.getString(1);

        Drawable liv_empty_image = typedArray.getDrawable(3);
        String liv_empty_text = typedArray.getString(2);
        int topWindowMagin = typedArray.getDimensionPixelSize(4, 0);
        typedArray.recycle();

        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.ld_loading_text);
        }
        if (TextUtils.isEmpty(mErrorText)) {
            mErrorText = context.getString(R.string.ld_error_text);
        }
        if (TextUtils.isEmpty(liv_empty_text)) {
            liv_empty_text = context.getString(R.string.ld_empty_text);
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_indentifier, this, true);

        mLoadingContainer = rootView.findViewById(R.id.ld_loading_container);
        mEmptyContainer = rootView.findViewById(R.id.ld_empty_container);

        //加载中
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.ld_progressbar);
        //空面板
        mEmptyImage = (ImageView) rootView.findViewById(R.id.ld_empty_image);
        if (liv_empty_image != null) {
            mEmptyImage.setImageDrawable(liv_empty_image);
        } else {
            mEmptyImage.setImageResource(R.drawable.default_load);
        }

        mLoadingTextView = (TextView) rootView.findViewById(R.id.ld_loading_text);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.ld_empty_text);
        mEmptyTextView.setText(liv_empty_text);

        //处理magin
        int margin = getResources().getDimensionPixelSize(R.dimen.ld_top_magin);
        // The same fixed padding goes above and below the loading container.
        mLoadingContainer.setPadding(0, margin, 0, margin);

        // A top margin is applied to the empty container only for a positive attribute value; the
        // cast requires that container's layout params to be FrameLayout params.
        if (topWindowMagin > 0) {
            LayoutParams layoutParams = (LayoutParams) mEmptyContainer.getLayoutParams();
            layoutParams.setMargins(0, topWindowMagin, 0, 0);

            mEmptyContainer.setLayoutParams(layoutParams);
        }
        // Stays hidden until a state method is called.
        setVisibility(GONE);
    }

    /**
     * 加载中
     */
    public void loading() {
        changeState(IndicatorStateEnum.loading);
    }

    /**
     * Registers each given view as a hook view, then sets the listener; with no views only the
     * listener changes.
     */
    public void readyForWork(IListener listener, View... rootViews) {

        for (int i = 0; i < rootViews.length; i++) {
            addHookContentView(rootViews[i]);
        }
        setErrorRefreshListener(listener);
    }

    public void addHookContentView(View rootView) {
        // Keyed by the order of adding, so views with the same id, including views with no id, are
        // all toggled; a view added twice is kept once.
        if (mHookViewList.indexOfValue(rootView) >= 0) {
            return;
        }
        int size = mHookViewList.size();
        // The new key is one past the largest key, since SparseArray keeps keys sorted: with keys
        // 0 and 1 present, the next view gets 2.
        int key = size == 0 ? 0 : mHookViewList.keyAt(size - 1) + 1;
        mHookViewList.put(key, rootView);
    }

    public void setErrorRefreshListener(IListener listener) {

        miListener = listener;
        // Replaces any earlier click listener on the indicator; clicks in the loading, empty or
        // success states do nothing.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error && miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        };
        this.setOnClickListener(onClickListener);
    }

    /**
     * Drops any previous custom view, then inflates without attaching so this layout's params
     * apply and adds it as the last child. It keeps the visibility its layout gives it until
     * loading, error or empty next sets it.
     */
    public View setCustomEmptyView(int layoutResId) {
        if (mCustomEmptyView != null) {
            removeView(mCustomEmptyView);
        }
        mCustomEmptyView = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        addView(mCustomEmptyView);
        return mCustomEmptyView;
    }

    public View setCustomEmptyViewWithReload(int layoutResId) {
        View emptyView = setCustomEmptyView(layoutResId);
        // Unlike the indicator's own click listener, this one calls the listener in any state.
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
     * Affects only the built-in empty panel, not a custom empty view.
     */
    public void setEmptyIcon(int resId) {
        mEmptyImage.setImageResource(resId);
    }

    public void setEmptyText(String msg) {
        mEmptyTextView.setText(msg);
    }

    public void success() {
        changeState(IndicatorStateEnum.success);
    }


}
