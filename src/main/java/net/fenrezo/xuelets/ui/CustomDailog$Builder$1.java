package net.fenrezo.xuelets.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a confirm-button click to the builder's confirm listener with this dialog and
 * BUTTON_POSITIVE.
 */
class CustomDailog$Builder$1 implements
			View.OnClickListener {
		final CustomDailog	dialog;
final CustomDailog$Builder	builder;

CustomDailog$Builder$1(CustomDailog$Builder builder, CustomDailog paramDialog)
		{
	this.builder =builder;
	this.dialog = paramDialog;
}

@Override
public void onClick(View paramView) {
	builder.confirm_btnClickListener
			.onClick(this.dialog,
					DialogInterface.BUTTON_POSITIVE);
}
}
