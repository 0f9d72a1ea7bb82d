/*
 * A frame layout that clears itself, inflates the main navigation add-button layout and sets the
 * square icon on its image; all three constructors run this same setup.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

/**
 * 主页导航栏添加按钮
 */
public class MainNavigationAddView extends FrameLayout {

    private void initView(Context context) {
        removeAllViews();
        // Passing this as the root attaches the inflated views, so rootView is this layout and the
        // lookup searches the new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.main_navigation_icon_layout, this);
        ImageView navigationAdd = rootView.findViewById(R.id.iv_navigation_add);
        navigationAdd.setImageResource(R.drawable.ui_img_main_navigation_square);
    }

    public MainNavigationAddView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MainNavigationAddView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainNavigationAddView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
