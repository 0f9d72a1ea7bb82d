/*
 * Adds a GrownHeadView as the head of a BaseGrownView row with no body, and binds the same record
 * to both the date column and the head.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.fenrezo.app.growup.model.GrowRecordDTO;

public class BaseGrownWithHeadView extends BaseGrownView {
    protected GrownHeadView mGrownHeadView;


    public BaseGrownWithHeadView(Context context) {
        super(context);
    }

    public BaseGrownWithHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGrownWithHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildHeadView() {
        // Runs while the base constructor is running, so mGrownHeadView is set before bindData can
        // be called.
        mGrownHeadView = new GrownHeadView(getContext());
        return mGrownHeadView;
    }

    @Override
    public View initChildView() {
        return null;
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        mGrownHeadView.bindData(dto);
    }
}
