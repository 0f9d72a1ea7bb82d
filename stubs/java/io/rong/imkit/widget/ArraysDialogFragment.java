// Stand-in for RongCloud's io.rong.imkit.widget.ArraysDialogFragment: a titled list of choices.
package io.rong.imkit.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ArraysDialogFragment extends DialogFragment {
    public interface OnArraysDialogItemListener {
        void OnArraysDialogItemClick(DialogInterface dialog, int which);
    }

    private OnArraysDialogItemListener listener;

    public static ArraysDialogFragment newInstance(String title, String[] arrays) {
        ArraysDialogFragment f = new ArraysDialogFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArray("arrays", arrays);
        f.setArguments(b);
        return f;
    }

    public ArraysDialogFragment setArraysDialogItemListener(OnArraysDialogItemListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(getArguments().getStringArray("arrays"), (dialog, which) -> {
                    if (listener != null) listener.OnArraysDialogItemClick(dialog, which);
                }).create();
    }

    public void show(FragmentManager manager) {
        show(manager, "ArraysDialogFragment");
    }
}
