package net.fenrezo.xuelets.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a cancel-button click to the builder's cancel listener with this dialog and
 * BUTTON_NEGATIVE.
 */
class CustomDailog$Builder$2 implements
		View.OnClickListener {
	final CustomDailog	dialog;
	final CustomDailog$Builder	builder;

	CustomDailog$Builder$2(CustomDailog$Builder builder, CustomDailog paramDialog)
	{
		this.builder= builder;
		this.dialog = paramDialog;
	}

	@Override
	public void onClick(View paramView) {
		builder.cancel_btnClickListener
				.onClick(this.dialog,
						DialogInterface.BUTTON_NEGATIVE);
	}
}
