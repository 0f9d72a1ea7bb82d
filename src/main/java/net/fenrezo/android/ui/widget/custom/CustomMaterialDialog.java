/*
 * Builds a title-less dialog in code on a transparent window. Its content is either a single view
 * or, once a button has been added, a white vertical column holding that view first and the
 * buttons below it. setView and setMessage set the content, and setPositiveButton and
 * setNegativeButton both append a button in call order. Content may be set before or after
 * buttons, and both paths keep it at the top of the column.
 */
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
    private LinearLayout mButtonLayout;

    public CustomMaterialDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomMaterialDialog setView(View view) {
        if (mButtonLayout == null) {
            setContentView(view);
        } else {
            // When a column already exists, the old content is removed and the new one is inserted
            // at index 0, above the buttons already there.
            if (mContentView != null) {
                mButtonLayout.removeView(mContentView);
            }
            mButtonLayout.addView(view, 0);
        }
        mContentView = view;
        // With a transparent window background, only the views' own white backgrounds show.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    /** Shows the message as the content view. */
    public CustomMaterialDialog setMessage(CharSequence message) {
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        return setView(text);
    }

    /** Puts a button with the text under the content view; a click calls the listener. */
    public CustomMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    /** Puts another button with the text under the content view; a click calls the listener. */
    public CustomMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return addButton(text, listener);
    }

    private CustomMaterialDialog addButton(String text, View.OnClickListener listener) {
        if (mButtonLayout == null) {
            mButtonLayout = new LinearLayout(getContext());
            mButtonLayout.setOrientation(LinearLayout.VERTICAL);
            mButtonLayout.setBackgroundColor(Color.WHITE);
            if (mContentView != null) {
                // A view can have only one parent, so content already placed by setContentView is
                // taken out of its parent before it moves into the column.
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                mButtonLayout.addView(mContentView);
            }
            setContentView(mButtonLayout);
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.END);
        // 16dp is turned into pixels by the screen density; at density 3 that is 48px on the sides
        // and 24px at top and bottom.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(listener);
        mButtonLayout.addView(button);
        return this;
    }
}
