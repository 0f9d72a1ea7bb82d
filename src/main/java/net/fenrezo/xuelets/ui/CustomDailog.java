/*
 * Builds a dialog from the custom layout view_message_answer instead of AlertDialog's own views.
 * Builder setters record a title, a message or a custom content view, and up to two button labels
 * with listeners. create() inflates the layout and fills it from those fields. It hides any button
 * without a label, shows the dialog and returns it already visible. Button taps go through
 * ConfirmClickForwarder and CancelClickForwarder, which call the builder's DialogInterface
 * listeners with BUTTON_POSITIVE or BUTTON_NEGATIVE, so a listener gets the same codes as one on a
 * stock AlertDialog button.
 */
package net.fenrezo.xuelets.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * Protected, so instances come from Builder.create() in this package.
 */
public class CustomDailog extends AlertDialog {
    protected CustomDailog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with the R.style.Dialog theme.
     */
    protected CustomDailog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Each text field stays null until its setter runs; create() treats a null button label as
         * "hide this button" and a null message as "use contentView if one was set".
         */
        private Context             context;
        private String              message;
        private String              title;
        private String              confirm_btnText;
        private String              cancel_btnText;

        /**
         * Package-private so the forwarders can read them at click time rather than when create()
         * runs.
         */
        DialogInterface.OnClickListener confirm_btnClickListener;
        DialogInterface.OnClickListener cancel_btnClickListener;
        private View                    contentView;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The resource must be plain text: getText returns a CharSequence and the cast needs a
         * String; the other int overloads depend on this as well.
         */
        public Builder setMessage(int message) {
            this.message = ((String) this.context.getText(message));
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(int cancel_btnText,
                DialogInterface.OnClickListener listener) {
            this.cancel_btnText = ((String) this.context
                    .getText(cancel_btnText));
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText,
                DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int confirm_btnText,
                DialogInterface.OnClickListener listener) {
            this.confirm_btnText = ((String) this.context
                    .getText(confirm_btnText));
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText,
                DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = ((String) this.context.getText(title));
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each call inflates a fresh layout and builds a new dialog from the builder's current
         * fields.
         */
        public CustomDailog create() {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDailog dialog = new CustomDailog(this.context,
                    R.style.Dialog);

            // Inflated with no parent, so the layout params passed to addContentView decide the
            // size: full width, height wrapping the content.
            View layout = inflater.inflate(R.layout.view_message_answer, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // 　　　set the dialog title
            ((TextView) layout.findViewById(R.id.tv_msg_title)).setText(this.title);
            ((TextView) layout.findViewById(R.id.tv_msg_title)).getPaint().setFakeBoldText(true);
            // 　　　set the confirm button
            if (this.confirm_btnText != null) {
                ((Button) layout.findViewById(R.id.btn_confirm))
                        .setText(this.confirm_btnText);
                // A button with a label but no listener stays visible with no click handler, so
                // tapping it calls nothing and does not dismiss the dialog.
                if (this.confirm_btnClickListener != null) {
                    layout.findViewById(R.id.btn_confirm)
                            .setOnClickListener(new ConfirmClickForwarder(this, dialog));
                }
            } else {
                // 　　　if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_confirm).setVisibility(View.GONE);
            }
            // 　　　set the cancel button
            if (this.cancel_btnText != null) {
                ((Button) layout.findViewById(R.id.btn_cancel))
                        .setText(this.cancel_btnText);
                if (this.cancel_btnClickListener != null) {
                    layout.findViewById(R.id.btn_cancel)
                            .setOnClickListener(new CancelClickForwarder(this, dialog));
                }
            } else {
                // 　　　if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            }
            // 　　　set the content message
            if (this.message != null) {
                ((TextView) layout.findViewById(R.id.tv_msg)).setText(this.message);
            } else if (this.contentView != null) {
                // 　　　if no message set
                // 　　　add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.ll_msg)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.ll_msg))
                        .addView(this.contentView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // AlertDialog installs its own content while show() first creates it, so
            // setContentView is called afterwards to replace that with this layout.
            dialog.show();
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Adapts a View click into a DialogInterface callback, passing the dialog rather than the
         * tapped view.
         */
        static class ConfirmClickForwarder implements
                View.OnClickListener {
            final CustomDailog	dialog;
            final Builder	builder;

            ConfirmClickForwarder(Builder builder, CustomDailog paramDialog)
            {
                this.builder =builder;
                this.dialog = paramDialog;
            }

            @Override
            public void onClick(View paramView) {
                // The builder's field is read on every click, so calling setPositiveButton again
                // on the same builder changes what this button calls; nothing here dismisses the
                // dialog, so the listener must do that itself.
                builder.confirm_btnClickListener
                        .onClick(this.dialog,
                                DialogInterface.BUTTON_POSITIVE);
            }
        }

        static class CancelClickForwarder implements
                View.OnClickListener {
            final CustomDailog	dialog;
            final Builder	builder;

            CancelClickForwarder(Builder builder, CustomDailog paramDialog)
            {
                this.builder= builder;
                this.dialog = paramDialog;
            }

            @Override
            public void onClick(View paramView) {
                // Mirrors the confirm forwarder: the negative listener gets the dialog and
                // BUTTON_NEGATIVE, and must dismiss the dialog itself if needed.
                builder.cancel_btnClickListener
                        .onClick(this.dialog,
                                DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
