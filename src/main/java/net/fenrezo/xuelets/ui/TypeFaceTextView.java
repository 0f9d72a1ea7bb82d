/*
 * A TextView whose three constructors each end by calling init, which is empty, so it behaves as a
 * plain TextView.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TypeFaceTextView extends TextView {

	public TypeFaceTextView(Context context) {
		super(context);
		init();
	}

	public TypeFaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TypeFaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}

}
