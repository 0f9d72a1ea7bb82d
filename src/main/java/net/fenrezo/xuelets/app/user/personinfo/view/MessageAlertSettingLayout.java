/*
 * A LinearLayout subclass that adds no behavior; its three constructors pass straight to
 * LinearLayout, so it can be created in code or inflated from XML with attributes and a default
 * style.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class MessageAlertSettingLayout extends LinearLayout {
    public MessageAlertSettingLayout(Context context) {
        super(context);
    }

    public MessageAlertSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageAlertSettingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
