/*
 * Same shape as BaseGrownWithHeadView, but with a GrownWorkHeadView as the head; subclasses supply
 * a body by overriding initChildView.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseWorkHeadView extends BaseGrownView {
    private GrownWorkHeadView mGrownWorkHeadView;

    public BaseWorkHeadView(Context context) {
        super(context);
    }

    public BaseWorkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWorkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildHeadView() {
        // Created while the base constructor runs; bindData relies on it being non-null and fills
        // it after the date column.
        mGrownWorkHeadView = new GrownWorkHeadView(getContext());
        return mGrownWorkHeadView;
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        mGrownWorkHeadView.bindData(dto);
    }

    @Override
    public View initChildView() {
        return null;
    }
}
