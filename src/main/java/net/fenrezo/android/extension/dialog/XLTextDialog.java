/*
 * A dialog that inflates the xl_text_dialog layout and holds a title string and a content string
 * passed at construction; onCreate looks up the title view after setting the layout.
 */
package net.fenrezo.android.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.extension.R;

public class XLTextDialog extends XLDialog {

    /**
     * Kept from the constructor until the dialog is created.
     */
    private String mTitle;
    private String mContent;

    public XLTextDialog(@NonNull Context context, String mTitle, String mContent) {
        super(context);
        this.mTitle = mTitle;
        this.mContent = mContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_text_dialog);

        TextView tv_textDialog_title = (TextView) findViewById(R.id.tv_textDialog_title);

    }


}
