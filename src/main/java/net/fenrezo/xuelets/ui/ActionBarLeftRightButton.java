/*
 * Builds an action bar row from a fixed layout with left and right slots, each shown as text or an
 * image, plus a middle title, all driven by styleable attributes read by index. When the hosting
 * Context implements OnClickListener, it becomes the click handler for every view made visible
 * here. setTitle, getView and setOnClickListener let callers change the bar after inflation.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class ActionBarLeftRightButton extends RelativeLayout {

    public ActionBarLeftRightButton(Context context) {
        this(context, null);
    }

    public ActionBarLeftRightButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarLeftRightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned, and an id not in this layout gives null.
     */
    public <T> T getView(int id) {
        return (T) findViewById(id);
    }

    void initView(Context context, AttributeSet attrs) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_xl_actionbar_left_right_btn, this, true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Index meanings follow from use below: 0 and 3 are the left and right text, 1 and 4 the
        // left and right drawables, 2 the title. With null attrs every read returns its default,
        // so nothing is shown.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLeftRightButton);
        OnClickListener clickListener;
        if (context instanceof OnClickListener) {
            clickListener = (OnClickListener) context;
        } else {
            clickListener = null;
        }
        bindNavigateAction(contentView, true, array, clickListener);
        bindNavigateAction(contentView, false, array, clickListener);

        // 标题
        String titleTxt = array.getString(2);
        if (!TextUtils.isEmpty(titleTxt)) {
            bindTextView((TextView) contentView.findViewById(R.id.bar_tv_middle), titleTxt, clickListener);
        }

        // Recycled only after every bind call has read from the array.
        array.recycle();
    }

    /**
     * 绑定左右按钮
     */
    void bindNavigateAction(View contentView, boolean isLeft, TypedArray array, OnClickListener clickListener) {
        // Text takes priority: the drawable is checked only when the slot's text is empty, and a
        // slot with neither is left untouched.
        String txt = array.getString(isLeft ? 0 : 3);
        if (!TextUtils.isEmpty(txt)) {
            bindTextView(contentView, txt, isLeft, clickListener);
        } else {
            Drawable drawable = array.getDrawable(isLeft ? 1 : 4);
            if (drawable != null) {
                bindImageView(contentView, drawable, isLeft, clickListener);
            }
        }
    }

    /**
     * TextView 显示
     */
    void bindTextView(View container, String txt, boolean isLeft, OnClickListener clickListener) {
        bindTextView((TextView) container.findViewById(
                isLeft ? R.id.bar_tv_left : R.id.bar_tv_right),
                txt, clickListener);
    }

    /**
     * ImageView 显示
     */
    void bindImageView(View container, Drawable drawable, boolean isLeft, OnClickListener clickListener) {
        ImageView imageView = (ImageView) container.findViewById(isLeft ?
                R.id.bar_iv_left : R.id.bar_iv_right);
        imageView.setVisibility(VISIBLE);
        imageView.setImageDrawable(drawable);
        if (clickListener != null) {
            imageView.setOnClickListener(clickListener);
        }
    }

    void bindTextView(TextView textView, String txt, OnClickListener clickListener) {
        textView.setVisibility(VISIBLE);
        textView.setText(txt);
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
    }

    /**
     * The id must name a view inside this bar, because the lookup result is used without a null
     * check.
     */
    public void setOnClickListener(int id, OnClickListener clickListener) {
        ((View) getView(id)).setOnClickListener(clickListener);
    }

    private TextView mTitleTextView;

    /**
     * The title view is looked up and made visible on the first call only; later calls just
     * replace the text.
     */
    public void setTitle(String title) {
        if (mTitleTextView == null) {
            mTitleTextView = getView(R.id.bar_tv_middle);
            mTitleTextView.setVisibility(VISIBLE);
        }
        mTitleTextView.setText(title);
    }
}
