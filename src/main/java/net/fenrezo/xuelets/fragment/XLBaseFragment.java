/*
 * Serves as the base fragment. It keeps one inflated root view for the fragment's lifetime and
 * re-adds it whenever the view is recreated. Subclasses supply the layout, initViews and bindData.
 * The base calls initViews while the view is being set up and bindData in onActivityCreated, so
 * bindData can use views found in initViews. isNeedReset decides whether initViews runs once at
 * first inflation or on every view creation. The class also offers view lookup, toasts, a progress
 * dialog, activity launching and a private ten-thread worker pool that onDestroy shuts down.
 */
package net.fenrezo.xuelets.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.xuelets.R;

public abstract class XLBaseFragment extends Fragment implements View.OnClickListener {

    private ProgressDialog progressDlg;
    public View rootView;

    /**
     * Each fragment instance creates its own pool of up to ten threads.
     */
    private ExecutorService workerThread = Executors.newFixedThreadPool(10);

    private boolean isCreateView = false;
    /**
     * Must be set through setIsNeedReset before onCreateView to take effect.
     */
    private boolean isNeedReset = false;

    /**
     * 判断对象的 getText() 结果是否为空<br>
     * 对象为 null、没有 getText() 或调用失败时也返回true
     *
     * @param v
     * @return
     */
    protected static boolean isViewEmpty(Object v) {
        // For example, a TextView holding "" gives true, and an object with no public getText
        // makes getMethod throw, which is caught, so it also gives true.
        if (v != null) {
            try {
                Method method = v.getClass().getMethod("getText");
                if (method != null) {
                    // If getText returns null, toString throws, and the catch turns that into
                    // true.
                    return TextUtils.isEmpty(method.invoke(v).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract void bindData();

    public abstract boolean doAction(String action, Object result);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The root is inflated only once. On later view creations the cached root is returned,
        // which works because onDestroyView detached it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            isCreateView = true;
            if (isNeedReset) {
                initViews();
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When isNeedReset is false, initViews runs on every view creation, including ones that
        // reuse the cached root.
        if (!isNeedReset) {
            rootView = view;
            initViews();
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is set up, so subclasses can rely on the fields set in initViews.
        bindData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, runOnWorkerThread throws RejectedExecutionException, because a shut-down
        // executor refuses new tasks.
        workerThread.shutdown();
    }

    @SuppressWarnings("unchecked")
    public <T> T bindView(int id) {
        // rootView must already be set, so call this only from initViews or later. A wrong target
        // type fails with ClassCastException where the result is assigned.
        final View view = rootView.findViewById(id);
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    protected <T> T bindViewWithClick(int id) {
        final View view = rootView.findViewById(id);
        if (view != null) {
            // Clicks on views bound this way go to this fragment's onClick, which subclasses
            // override.
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(View root, int id) {
        return (T) root.findViewById(id);
    }

    public final void runOnUiThread(Runnable action) {
        // When the fragment is detached, getActivity is null and the action is dropped without
        // running.
        if (getActivity() != null) getActivity().runOnUiThread(action);
    }

    public void runOnWorkerThread(Runnable action) {
        workerThread.execute(action);
    }

    /**
     * Goes through runOnUiThread, so it can be called from worker threads, but nothing shows while
     * the fragment is detached.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void dismissLoadingDlg() {
        if (progressDlg != null && progressDlg.isShowing()) progressDlg.cancel();

    }

    protected void displayLoadingDlg(int resId) {
        displayLoadingDlg(getString(resId));
    }

    public void displayLoadingDlg(String msg) {
        displayLoadingDlg(msg, true, true);
    }

    protected void displayLoadingDlg(String msg, boolean cancelable, boolean indeterminate) {
        // While a dialog is showing, only its message changes, and the cancelable and
        // indeterminate arguments are ignored.
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.setMessage(msg);
        } else {
            progressDlg = new ProgressDialog(getActivity());
            progressDlg.setMessage(msg);
            progressDlg.setIndeterminate(indeterminate);
            progressDlg.setCancelable(cancelable);
            progressDlg.show();
        }
    }

    public void hideSoftInput(View token) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(token.getWindowToken(), 0);
    }

    /**
     * Builds the toast but does not show it, so the caller must call show(). The layout must
     * contain a TextView with id android.R.id.message.
     */
    protected Toast toast_ios(String msg) {
        Toast toast = new Toast(getActivity());
        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.message, null);
        toast.setView(view);
        ((TextView) view.findViewById(android.R.id.message)).setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    protected void turnToActivity(Class<?> instance) {
        Intent intent = new Intent(getActivity(), instance);
        intent
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void turnToActivity(Class<?> instance, Bundle bundle) {
        Intent intent = new Intent(getActivity(), instance);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void turnToActivityForResult(Class<?> instance, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), instance);
        startActivityForResult(intent, requestCode);
    }

    protected void turnToActivityForResult(Class<?> instance, int requestCode, Intent bundle) {
        // Changes the caller's Intent in place, and bundle must not be null.
        bundle.setClass(getActivity(), instance);
        startActivityForResult(bundle, requestCode);
    }

    public void setIsNeedReset(boolean isNeedReset) {
        this.isNeedReset = isNeedReset;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (rootView != null) {
            // Detaching the cached root here lets onCreateView return it again without Android
            // rejecting a view that already has a parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }
}
