/*
 * LinearLayout base for timeline rows; bindData is an empty hook that subclasses override to fill
 * their views from a GrowRecordDTO.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseView extends LinearLayout {
    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(GrowRecordDTO dto) {

    }

}
