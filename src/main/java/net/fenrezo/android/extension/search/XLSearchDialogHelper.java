/*
 * Presents the search input and its results inside a full-width dialog and exposes them through
 * the ISearchContent interface. The helper forwards show, hide and keyword calls to the dialog and
 * runs afterShowOrHide as a hook after each show or dismiss. The nested dialog builds its layout
 * once in its constructor, links the input view to the content view, and gives the input view its
 * own ISearchContent whose hide dismisses the dialog. Showing schedules the soft keyboard half a
 * second later. Dismissing cancels that pending call before hiding the keyboard and content.
 */
package net.fenrezo.android.extension.search;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.R;

public class XLSearchDialogHelper implements ISearchContent {

    @NonNull
    private XLSearchDialog mXLSearchDialog;

    public XLSearchDialogHelper(@NonNull Context context) {
        // The dialog comes from an overridable factory called inside this constructor, so an
        // override runs before any subclass fields are initialised.
        mXLSearchDialog = createSearchDialog(context);
    }

    @NonNull
    protected XLSearchDialog createSearchDialog(@NonNull Context context) {
        return new XLSearchDialog(context);
    }

    @Override
    public void hide() {
        mXLSearchDialog.dismiss();
        afterShowOrHide();
    }

    @Override
    public void hideImmediate() {
        // Same as hide here: both dismiss the dialog and then run the hook.
        mXLSearchDialog.dismiss();
        afterShowOrHide();
    }

    /**
     * Empty hook for subclasses, run after show, hide and hideImmediate.
     */
    protected void afterShowOrHide() {
    }

    @Override
    public void searchKey(@Nullable Editable editable, boolean immediate) {
        mXLSearchDialog.mSearchContentView.searchKey(editable, immediate);
    }

    public void setSearchListener(SearchListener listener) {
        mXLSearchDialog.mSearchContentView.initSearchListener(listener);
    }

    @Override
    @Nullable
    public View getContentView() {
        // Returns null, because the content lives inside the dialog and is not exposed as a view.
        return null;
    }

    @Override
    public void show() {
        mXLSearchDialog.show();
        afterShowOrHide();
    }

    public static class XLSearchDialog extends XLDialog {
        private SearchContentView mSearchContentView;
        private SearchInputView mSearchInputView;

        /**
         * Kept in a field so dismiss can remove exactly the callback that show posted.
         */
        private Runnable mShowSoftInputRunnable = new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(mSearchInputView.getEtSearchText());
            }
        };

        public XLSearchDialog(@NonNull Context context) {
            this(context, R.style.XLSearchDialog);
        }

        public XLSearchDialog(@NonNull Context context, int theme) {
            super(context, theme);
            initView();
        }

        private void changeSize() {
            if (getWindow() == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Stretches the window to the full screen width and the full height of its parent.
            layoutParams.width = DisplayUtil.getScreenWidth();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }

        private void initView() {
            setContentView(R.layout.ext_search_dialog);
            mSearchInputView = (SearchInputView) findViewById(R.id.ext_search_entry_input);
            mSearchInputView.setAnimEnabled(false);
            mSearchInputView.getViewSearchCancel().setBackgroundDrawable(null);

            mSearchContentView = (SearchContentView) findViewById(R.id.search_content_view);
            mSearchContentView.setSearchInput(mSearchInputView);
            mSearchContentView.setOnClickListener(null);

            mSearchInputView.setSearchContent(new ISearchContent() {
                @Override
                public void hide() {
                    // Hiding from the input view goes through the dialog's dismiss, which also
                    // cancels the keyboard and hides the content.
                    dismiss();
                }

                @Override
                public void hideImmediate() {
                    // Unlike hide, this only hides the content view and leaves the dialog open.
                    mSearchContentView.hideImmediate();
                }

                @Override
                public void searchKey(@Nullable Editable editable, boolean immediate) {
                    mSearchContentView.searchKey(editable, immediate);
                }

                @Override
                public void show() {
                    XLSearchDialog.this.show();
                }

                @Nullable
                @Override
                public View getContentView() {
                    return null;
                }
            });
            // Sizing is applied once, at construction; changeSize returns early if the dialog has
            // no window.
            changeSize();
        }

        @Override
        public void dismiss() {
            // Cancels a keyboard request still pending from show, so the keyboard does not open
            // after the dialog has closed.
            XLExecutor.removeCallback(mShowSoftInputRunnable);
            SoftKeyboardUtil.hideSoftKeyboard(mSearchInputView);
            mSearchContentView.hide();
            super.dismiss();
        }

        @Override
        public void show() {
            super.show();
            mSearchContentView.show();
            // Keyboard opens 500 ms after show instead of at once; dismiss removes the request if
            // it has not run yet.
            XLExecutor.runOnUiThread(mShowSoftInputRunnable, 500L);
        }
    }
}
