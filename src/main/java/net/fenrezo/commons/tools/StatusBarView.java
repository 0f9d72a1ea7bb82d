/*
 * A plain View subclass with no behaviour of its own; its constructors let it be built in code or
 * inflated from XML.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

@SuppressWarnings("unused")
public class StatusBarView extends View {
    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
