/*
 * An abstract RelativeLayout with the same helpers as BaseLinearLayout: typed child lookup, child
 * click wiring to the subclass's onClick, dp-to-px conversion, App access and image loading. Its
 * constructors only delegate to RelativeLayout, and subclasses inflate their own content.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.base.App;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener {

    public BaseRelativeLayout(Context context) {
        this(context, null);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * @param id 控件id
     * @param <T> 控件类型
     * @return 控件对象
     */
    protected <T> T bindView(int id) {
        // The cast is unchecked. A missing id returns null, and a mismatched T fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * @param id 控件id
     * @param <T> 控件类型
     * @return 控件对象
     */
    protected <T> T bindViewWithClick(int id) {
        // Wires the click only when the view exists. Otherwise it returns null and sets no
        // listener.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    /**
     * dip转为px
     */
    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel for positive input. For example, 10 dp at density 2.0 gives
        // 20.0, plus 0.5 gives 20.5, which casts to 20.
        return (int) (dipValue * scale + 0.5f);
    }

    public App getApp() {
        // The cast holds only when the application class is App.
        return (App) getContext().getApplicationContext();
    }

    protected void loadImage(String url, ImageView imageView, String urlKey) {
        // Hands imageView and urlKey to the shared ImageLoadManager.
        ImageLoadManager.getInstance(getContext()).loadImage(imageView, urlKey);
    }
}
