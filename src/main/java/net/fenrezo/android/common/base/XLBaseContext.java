/*
 * Common contract for UI hosts that lets shared code show and dismiss loading dialogs, start
 * activities, inflate layouts and reach the context, activity, root view and lifecycle owner
 * without knowing the concrete host. XLBaseActivity implements it by returning itself and handing
 * dialogs to its helper.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public interface XLBaseContext extends LifecycleOwner {


    /**
     * Generic hook keyed by an action string; false means the action was not handled.
     */
    boolean doAction(String action, Object param);

    @Nullable
    Context getMyContext();

    @Nullable
    Activity getMyActivity();

    @Nullable
    View getRootView();

    void displayLoadingDlg();

    void displayLoadingDlg(int resId);

    void displayLoadingDlg(String msg);

    void displayLoadingDlg(String msg, DialogInterface.OnDismissListener listener);

    void displayLoadingDlg(String msg, boolean isCancelable);

    void displayLoadingDlg(String msg, boolean isCancelable, DialogInterface.OnDismissListener listener);

    void dismissLoadingDlg();

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);

    @NonNull
    LayoutInflater getLayoutInflater();

    LifecycleOwner getMyLifeOwner();
}
