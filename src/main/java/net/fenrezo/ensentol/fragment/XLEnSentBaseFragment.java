/*
 * Shared base for the app's fragments: on creation it registers itself with its hosting activity
 * as a title-bar click listener and unregisters on destroy. It also gives subclasses a private
 * pool for background work, a guarded hop back to the UI thread, and small helpers for views,
 * toasts, dp conversion and formatted resource strings.
 */
package net.fenrezo.ensentol.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.ensentol.activity.XLEnSentActivity;

public abstract class XLEnSentBaseFragment extends Fragment implements XLEnSentActivity.TitleClickListener {

    /**
     * Ten-thread pool owned by this fragment instance; onDestroy shuts it down, after which
     * runOnWorkerThread can no longer hand it tasks.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(10);

    /**
     * Calls a public no-argument getText through reflection and checks its string form; a null
     * view, a class without getText, or any exception on the way (including a null text) all count
     * as empty.
     */
    protected static boolean isViewEmpty(Object view) {
        if (view != null) {
            try {
                Method method = view.getClass().getMethod("getText");
                if (method != null) {
                    return TextUtils.isEmpty(method.invoke(view).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public int dip2px(float dip) {
        return DisplayUtil.dip2px(dip);
    }

    protected <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @Nullable
    public XLEnSentActivity getXLEnSentActivity() {
        return (XLEnSentActivity) getActivity();
    }

    protected void hideSoftInput(View editText) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getXLEnSentActivity()!=null) {
            getXLEnSentActivity().addTitleClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        workerThread.shutdown();
        super.onDestroy();
        if(getXLEnSentActivity()!=null) {
            getXLEnSentActivity().removeTitleClickListener(this);
        }
    }

    /**
     * Drops the action without running it when the fragment has no activity, so callers need no
     * null check of their own.
     */
    public final void runOnUiThread(Runnable action) {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(action);
        }
    }

    public void runOnWorkerThread(Runnable runnable) {
        workerThread.execute(runnable);
    }

    public void showToast(int message) {
        ToastUtil.xToast(message);
    }

    /**
     * Fills the resource string with String.format, so a pattern such as "%d/%d" with 3 and 10
     * yields "3/10".
     */
    public String stringFormat(int rId, Object... objs) {
        return String.format(getResources().getString(rId), objs);
    }

    public void showToast(String message) {
        ToastUtil.xToast(message);
    }
}
