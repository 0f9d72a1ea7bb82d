/*
 * Plain View subclass that offers only the single-context constructor.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.view.View;

/**
 * 空白占位
 */
public class EmptyView extends View {
    public EmptyView(Context context) {
        super(context);
    }

}
