/*
 * Loading dialog with a spinner and up to two lines of tip text, built only through
 * Builder.create, whose tip TextView and text later calls reuse. displayLoadingDlg updates the
 * text and posts a delayed runnable that shows the dialog. dismissLoadingDlg sets a flag that the
 * runnable checks, so a dismiss before the delay ends keeps the dialog from appearing. Both paths
 * share mIsDlgDismissed and the one cached runnable.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.core.concurrent.XLExecutor;

public class XLLoadingDialog extends XLDialog {

    /**
     * Delay handed to XLExecutor.runOnUiThread before showing, so a load dismissed within it never
     * shows the dialog.
     */
    public static final long TIME_DELAY_SHOW_DLG = 120;

    private Runnable mDelayShowDlgRunnable = null;
    /**
     * Set by dismissLoadingDlg and cleared by each displayLoadingDlg; the delayed runnable skips
     * showing while it is set.
     */
    private boolean mIsDlgDismissed;

    private void initDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wmlp);
        }
    }

    public static class Builder {
        private XLBaseContext mContext;
        private CharSequence mTipWord;
        private boolean mCancelable;
        private TextView mTvTipView;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(XLBaseContext context) {
            mContext = context;
            mTipWord = context.getMyContext().getString(R.string.notify_Loading);
            mCancelable = true;
            mOnDismissListener = null;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public XLLoadingDialog create() {
            XLLoadingDialog loadingDialog = new XLLoadingDialog(mContext.getMyContext(), this);
            loadingDialog.setCancelable(mCancelable);
            loadingDialog.setContentView(R.layout.loading_dialog_layout);
            loadingDialog.setOnDismissListener(mOnDismissListener);

            // setContentView must come first so contentWrap can be found; the children use
            // LinearLayout params, so the spinner sits above the tip text with a 12dp gap.
            ViewGroup contentWrap = (ViewGroup) loadingDialog.findViewById(R.id.contentWrap);

            XLLoadingView loadingView = new XLLoadingView(mContext.getMyContext());
            loadingView.setColor(Color.WHITE);
            loadingView.setSize(DisplayUtil.dip2px(32));
            loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentWrap.addView(loadingView);

            // Kept on the builder so displayLoadingDlg can change the text after creation, which
            // means create must run before any displayLoadingDlg call.
            mTvTipView = new TextView(mContext.getMyContext());
            LinearLayout.LayoutParams lpTip = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpTip.topMargin = DisplayUtil.dip2px(12);
            mTvTipView.setLayoutParams(lpTip);
            mTvTipView.setEllipsize(TextUtils.TruncateAt.END);
            mTvTipView.setGravity(Gravity.CENTER);
            mTvTipView.setMaxLines(2);
            mTvTipView.setTextColor(Color.WHITE);
            mTvTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentWrap.addView(mTvTipView);

            mTvTipView.setText(mTipWord);

            return loadingDialog;
        }

        public Builder onDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

    }

    private Builder mBuilder;

    public void dismissLoadingDlg() {
        mIsDlgDismissed = true;

        try {
            if (isShowing()) {
                // No pending show is removed here; the flag set above makes the delayed runnable
                // return instead of showing.
                cancel();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void displayLoadingDlg(String tipWord) {
        // Writes into the shared builder, so the new text also applies to later calls made without
        // an argument.
        mBuilder.mTipWord = tipWord;
        displayLoadingDlg();
    }

    public void displayLoadingDlg() {
        mBuilder.mTvTipView.setText(mBuilder.mTipWord);

        // An open dialog only gets its tip text updated; no second show is queued.
        if (isShowing()) {
            return;
        }

        if (mDelayShowDlgRunnable == null) {
            mDelayShowDlgRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mIsDlgDismissed) {
                        return;
                    }
                    // Skips showing when ContextUtil.isAlive reports the owning context as gone.
                    if (!ContextUtil.isAlive(mBuilder.mContext.getMyContext())) {
                        return;
                    }
                    try {
                        show();
                    } catch (Exception e) {
                        return;
                    }
                }
            };
        }
        // Removing the earlier post restarts the delay, so repeated calls within it show the
        // dialog once, timed from the last call.
        XLExecutor.removeCallback(mDelayShowDlgRunnable);

        mIsDlgDismissed = false;
        XLExecutor.runOnUiThread(mDelayShowDlgRunnable, TIME_DELAY_SHOW_DLG, mBuilder.mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created, after the window exists, to stretch it to the
        // full screen width.
        initDialogWidth();
    }

    private XLLoadingDialog(Context context, int theme) {
        super(context, theme);
        // Touches outside never cancel; the builder's cancelable setting still governs the back
        // key.
        setCanceledOnTouchOutside(false);
    }

    private XLLoadingDialog(Context context, Builder builder) {
        this(context, R.style.loadingDialog);
        mBuilder = builder;
    }

}
