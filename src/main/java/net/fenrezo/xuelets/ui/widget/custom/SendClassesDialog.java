/*
 * A dialog that lists class names, one inflated row per class, inside the fm_classes layout, with
 * a close button that dismisses it. setClasses finds its container in the layout that onCreate
 * sets, so call it once the dialog has been created.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.R;

public class SendClassesDialog extends XLDialog implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_classes);
        initView();
    }

    private void initView() {
        findViewById(R.id.classes_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.classes_close) {
            dismiss();
        }
    }

    public void setClasses(List<M_Class> classes) {
        LinearLayout container = (LinearLayout) findViewById(R.id.classes_items);
        // A null or empty list leaves any rows already shown in place. A non-empty list replaces
        // them.
        if (classes != null && !classes.isEmpty()) {
            container.removeAllViews();
            for (M_Class classe : classes) {
                // Uses the context stored by the constructor to inflate each row.
                View view = LayoutInflater.from(context).inflate(R.layout.item_tv_, null);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(classe.getDecorateClassName());
                container.addView(view);
            }
        }
    }

    private Context context;

    public SendClassesDialog(Context context, int defStyleRes) {
        super(context, defStyleRes);
        this.context = context;
    }

    public SendClassesDialog(Context context) {
        // Defaults to the CustomCheckDialog theme.
        this(context, R.style.CustomCheckDialog);
    }
}
