/*
 * Base screen for the image editor, on the app's base activity. initViews binds the image view,
 * loading view, colour row, operation bar and trash views. onClick turns the doodle, text, undo,
 * done and cancel taps into abstract calls, and colour picks go to onColorChanged. The text button
 * opens one text-editing dialog that reports back to this activity. The activity is registered
 * with the event bus from onCreate until onDestroy, so subclasses can subscribe to editor events.
 */
package net.fenrezo.android.media.image.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.view.IMGColorGroup;
import net.fenrezo.android.media.image.edit.view.IMGView;

/**
 * The image editor's screen: the image view, the bar with doodle, text and undo, the pen colours, done and
 * cancel, and the trash area shown while a text sticker is dragged. What each button does is the subclass's.
 */
public abstract class IMGEditBaseActivity extends XLBaseActivity implements IMGTextEditDialog.Callback,
        RadioGroup.OnCheckedChangeListener {

    protected IMGView mImgView;
    protected LoadingIndicatorView mLoadingView;
    protected IMGColorGroup mColorGroup;
    protected View mOpSwitcher;
    protected View mFlTextTrash;
    protected View mFlTextTrashDelete;
    protected View mTvTrash;
    private View mTvDoodle;
    private IMGTextEditDialog mTextDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_img_edit_activity);
        // Paired with the unregister in onDestroy; registering here lets subclass subscriber
        // methods receive events for the activity's whole lifetime.
        EventBusManager.register(this);
    }

    @Override
    protected void initViews() {
        mImgView = bindView(R.id.iv_imgEdit_image);
        mLoadingView = bindView(R.id.lv_imgEdit_loading);
        mColorGroup = bindView(R.id.cg_imgEdit_colors);
        // Every pick in the colour row reaches onCheckedChanged below, which hands the colour to
        // the subclass.
        mColorGroup.setOnCheckedChangeListener(this);
        mOpSwitcher = bindView(R.id.ll_imgEdit_operate);
        mFlTextTrash = bindView(R.id.fl_imgEdit_textTrash);
        mFlTextTrashDelete = bindView(R.id.fl_imgEdit_textTrashDelete);
        mTvTrash = bindView(R.id.tv_imgEdit_trash);
        mTvDoodle = bindViewWithClick(R.id.tv_imgEdit_doodle);
        bindViewWithClick(R.id.tv_imgEdit_text);
        bindViewWithClick(R.id.tv_imgEdit_undo);
        bindViewWithClick(R.id.tv_imgEdit_done);
        // Only the five views bound with bindViewWithClick are matched in onClick; the trash and
        // operate views get no click handling here.
        bindViewWithClick(R.id.tv_imgEdit_cancel);
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first, then the id is matched against this screen's
        // buttons; an id that matches none is ignored.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_imgEdit_doodle) {
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.tv_imgEdit_text) {
            onTextModeClick();
        } else if (id == R.id.tv_imgEdit_undo) {
            onUndoClick();
        } else if (id == R.id.tv_imgEdit_done) {
            onDoneClick();
        } else if (id == R.id.tv_imgEdit_cancel) {
            onCancelClick();
        }
    }

    /**
     * Shows the current mode: the doodle button marked and the pen colours shown only while doodling.
     */
    protected void updateModeUI() {
        // Reads the mode from the image view, so call this after the mode there has changed, or
        // the UI shows the old mode.
        boolean doodle = mImgView.getMode() == IMGMode.DOODLE;
        mTvDoodle.setSelected(doodle);
        mColorGroup.setVisibility(doodle ? View.VISIBLE : View.GONE);
    }

    protected void onTextModeClick() {
        // The dialog is built on the first text tap and kept, so later taps show the same
        // instance; this activity is both its context and its callback.
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(this, this);
        }
        mTextDialog.show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's checkedId is not used; the colour comes from the checked dot's tag, which is
        // white when nothing is checked.
        onColorChanged(mColorGroup.getCheckColor());
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches a destroyed screen.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    public abstract void onColorChanged(int checkColor);

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onDoneClick();

    public abstract void onCancelClick();
}
