package net.fenrezo.android.ui.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog that shows one content view on a transparent window.
 */
public class CustomMaterialDialog extends Dialog {

    private View mContentView;

    public CustomMaterialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomMaterialDialog setView(View view) {
        mContentView = view;
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /** Puts a button with the text under the content view; a click calls the listener. */
    public CustomMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        if (mContentView != null) {
            if (mContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            }
            layout.addView(mContentView);
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.END);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(listener);
        layout.addView(button);
        setContentView(layout);
        return this;
    }
}
