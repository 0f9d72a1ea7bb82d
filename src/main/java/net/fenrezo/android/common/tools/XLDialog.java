/*
 * Dialog base that drops the title bar, lays content out behind the status bar, and dismisses
 * itself when the hosting Context's lifecycle is destroyed. The lifecycle is captured once at
 * construction, and only when the Context is a LifecycleOwner. show adds this dialog as an
 * observer and dismiss removes it, with a flag keeping repeated calls to one add and one remove.
 * Exceptions from the platform show and dismiss are swallowed.
 */
package net.fenrezo.android.common.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.core.concurrent.XLExecutor;

//TODO 暂时只改善关闭时机（加入lifecycle），需要时再加显示时机
public class XLDialog extends Dialog implements LifecycleObserver {

    /**
     * Null when the Context is not a LifecycleOwner; the register and unregister steps then do
     * nothing.
     */
    private Lifecycle mLifecycleOwner;
    private boolean mRegisterLifecycle;

    public XLDialog(@NonNull Context context) {
        super(context);
        initDialog(context);
    }

    public XLDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initDialog(context);
    }

    /**
     * 70% of DisplayUtil.getScreenHeight(), truncated by the cast; a value of 2000 gives 1400.
     */
    public static int getSuggestMaxHeight() {
        return (int) (DisplayUtil.getScreenHeight() * 0.7);
    }

    private void initDialog(Context context) {
        // Must run before any content is set, because the platform rejects window features
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (context instanceof LifecycleOwner) {
            mLifecycleOwner = ((LifecycleOwner) context).getLifecycle();
        }
    }

    private void registerLifecycle() {
        if (mLifecycleOwner != null && !mRegisterLifecycle) {
            mRegisterLifecycle = true;
            mLifecycleOwner.addObserver(this);
        }
    }

    private void unregisterLifecycle() {
        if (mLifecycleOwner != null && mRegisterLifecycle) {
            mRegisterLifecycle = false;
            // Lifecycle observers are removed on the main thread, so a dismiss from another thread
            // hands the removal to XLExecutor.runOnUiThread.
            if (XLExecutor.isMainThread()) {
                mLifecycleOwner.removeObserver(this);
            } else {
                XLExecutor.runOnUiThread(() -> mLifecycleOwner.removeObserver(XLDialog.this));
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignore
        }
        unregisterLifecycle();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            // ignore
        }
        registerLifecycle();
    }
}
