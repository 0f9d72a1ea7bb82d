/*
 * Coordinates a formula input toolbar with MagicImageEditText fields inside a fragment. Each bound
 * field gets this helper as its focus listener, and any earlier listener is kept in a FocusHolder
 * and still called. Keyboard changes and focus changes both recompute toolbar visibility from
 * whichever field currently has focus. Toolbar clicks either open the handwriting route for a
 * result or hide the soft keyboard. The owner must forward onActivityResult here so the returned
 * image and formula reach the focused field, and release destroys the keyboard listener.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;

public class XLLatexEditUIHelper implements View.OnClickListener, KeyboardChangeListener.KeyBoardListener, View.OnFocusChangeListener {
    public static final int LATEX_CODE_CONTENT = 110;
    private final Activity mContext;
    private final Fragment mFragment;
    private final LatexInputToolBar mFlToolBar;
    private final KeyboardChangeListener mKeyboardChangeListener;
    private final int requestCode = LATEX_CODE_CONTENT;

    private boolean isShow;
    private final List<FocusHolder> mFocusHolders = new ArrayList<>();
    private final List<MagicImageEditText> mShowChooseImgEdittexts;
    private final List<MagicImageEditText> editTexts;

    public XLLatexEditUIHelper(LatexInputToolBar flToolBar, final Activity context, Fragment fragment) {
        this.mFlToolBar = flToolBar;
        this.mContext = context;
        this.mFragment = fragment;
        mFlToolBar.setOperationClickListener(this);
        mShowChooseImgEdittexts = new ArrayList<>();
        editTexts = new ArrayList<>();

        mKeyboardChangeListener = new KeyboardChangeListener(mContext);
        mKeyboardChangeListener.setKeyBoardListener(this);
        mFlToolBar.setVisibility(View.GONE);
    }

    public void bindEditText(MagicImageEditText editText) {
        bindEditTextAdd(editText, false);
    }


    public void bindEditTextAdd(MagicImageEditText editText, boolean showChooseImage) {
        editTexts.add(editText);
        // The earlier listener is saved so onFocusChange can keep calling it; the check against
        // this stops a second bind of the same field from wrapping the helper in itself.
        if (editText.getOnFocusChangeListener() != null && editText.getOnFocusChangeListener() != this) {
            mFocusHolders.add(new FocusHolder(editText, editText.getOnFocusChangeListener()));
        }
        editText.setOnFocusChangeListener(this);

        if (showChooseImage) {
            mShowChooseImgEdittexts.add(editText);
        }
    }

    public void bindEditTextRemove(MagicImageEditText editText) {
        // Only the two lists change here; the field's focus listener and any FocusHolder stay as
        // they are.
        editTexts.remove(editText);
        mShowChooseImgEdittexts.remove(editText);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 110 is handled. The LATEX_IMG and
        // LATEX_FORMULA extras go to whichever field has focus now and are dropped when no
        // MagicImageEditText is focused.
        if ((resultCode == Activity.RESULT_OK) && requestCode == this.requestCode) {
            String result = data.getStringExtra("LATEX_IMG");
            String latexFormula = data.getStringExtra("LATEX_FORMULA");
            MagicImageEditText forceView = getForceView();
            if (forceView != null) {
                forceView.inputLatex(result, latexFormula);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The route is started by the fragment with request code 110, so its result must be passed
        // on to onActivityResult here.
        if (view == mFlToolBar.mTvInputLatex) {
            XLRouteHelper.want("handWrite/handWrite")
                    .by(mFragment)
                    .requestCode(requestCode)
                    .go();
        } else if (view == mFlToolBar.mHideKeyboard) {
            SoftKeyboardUtil.hideSoftKeyboard(mContext);
        }

    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        this.isShow = isShow;
        changeToolBarState();
    }

    private void changeToolBarState() {
        MagicImageEditText forceView = getForceView();
        // The toolbar shows only for fields bound with showChooseImage true, and then with the
        // formula button off and the image chooser on; when no field is focused, it is hidden.
        boolean needChooseImage = mShowChooseImgEdittexts.contains(forceView);
        if (needChooseImage) {
            mFlToolBar.setVisibility(View.VISIBLE);
            mFlToolBar.setNeedLatex(false);
            mFlToolBar.setNeedChooseImage(needChooseImage);
        } else {
            mFlToolBar.setVisibility(View.GONE);
        }
    }

    private MagicImageEditText getForceView() {
        // Focus is searched under the fragment's root view, giving null before that view exists or
        // when focus is on anything other than a MagicImageEditText.
        View view = mFragment.getView();
        if (view == null) {
            return null;
        }
        View focusView = view.findFocus();
        if (focusView instanceof MagicImageEditText) {
            return ((MagicImageEditText) focusView);
        }
        return null;
    }


    public void release() {
        mKeyboardChangeListener.destroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The toolbar is updated first; after that, the saved listener of the field that changed
        // focus is called.
        changeToolBarState();
        for (FocusHolder focusHolder : mFocusHolders) {
            if (focusHolder.mEditText == v) {
                focusHolder.mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    private class FocusHolder {
        MagicImageEditText mEditText;
        View.OnFocusChangeListener mOnFocusChangeListener;

        FocusHolder(MagicImageEditText editText, View.OnFocusChangeListener onFocusChangeListener) {
            mEditText = editText;
            mOnFocusChangeListener = onFocusChangeListener;
        }
    }

}
