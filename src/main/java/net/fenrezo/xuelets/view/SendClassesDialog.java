/*
 * A themed dialog that lists the classes of a homework or task as text rows, with a cancel button
 * that dismisses it. onCreate sets the content and wires the button. setClasses then fills the
 * container, so it needs the content view in place.
 */
package net.fenrezo.xuelets.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.model.M_Class;

public class SendClassesDialog extends Dialog implements View.OnClickListener {
    private Context context;

    public SendClassesDialog(Context context) {
        this(context, R.style.BirthdayDialog);
    }

    public SendClassesDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initView() {
        findViewById(R.id.photo_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_cancel:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_classes);
        initView();
    }

    /**
     * Takes the class list from the homework when present, otherwise from the task item. A null or
     * empty list returns before clearing, so earlier rows stay. Otherwise the container is emptied
     * and one view_resource_text row is added per class, in list order.
     */
    public void setClasses(HomeworkView v) {

        List<M_Class> list = null;
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_container);

        if (v.getHomework() != null) {
            list = v.getHomework().getClasses();
        } else if (v.getTaskItem() != null) {
            list = v.getTaskItem().getClasses();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        container.removeAllViews();
        View child;
        TextView textView;
        for (M_Class mc : list) {
            child = LayoutInflater.from(context).inflate(R.layout.view_resource_text, null);
            textView = (TextView) child.findViewById(R.id.rtv);
            textView.setText(mc.getClassname());
            container.addView(child);
        }
    }
}
