/*
 * A row for one contact group: its name, an icon that marks selection, and three separator lines
 * whose visibility the caller chooses. create only inflates the layout; setData binds the children
 * and sets the name. So the line and selection setters need a prior setData with a group. Setters
 * return this for chaining, and a tap hands the row to the listener.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.model.ContactGroup;

public class ContactGroupView extends BaseLinearLayout {
    protected ContactGroup contactGroup;
    protected TextView tv;
    protected ImageView iv;
    protected View line_top;
    protected View line_bottom;
    protected View line_bottom_last;
    protected ContactGroupViewListener listener;

    public ContactGroupView(Context context) {
        super(context);
    }

    public ContactGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContactGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static ContactGroupView create(Context context) {
        ContactGroupView view = (ContactGroupView) LayoutInflater.from(context).inflate(R.layout.item_contact_group, null);
        return view;
    }

    protected void init() {
        tv = (TextView) bindView(R.id.tv);
        iv = (ImageView) bindView(R.id.iv);
        line_top = (View) bindView(R.id.line_top);
        line_bottom = (View) bindView(R.id.line_bottom);
        line_bottom_last = (View) bindView(R.id.line_bottom_last);

        // The row itself is the click target, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored.
        if (listener != null) {
            listener.onClick(this);
        }
    }

    public ContactGroup getContactGroup() {
        return contactGroup;
    }

    public ContactGroupView setData(ContactGroup contactGroup) {
        // Compared by reference: passing the same group object again skips rebinding and does not
        // refresh the name. On a fresh view a null group matches the initial null and is skipped.
        if (this.contactGroup != contactGroup) {
            init();
            this.contactGroup = contactGroup;
            tv.setText(contactGroup.getGroupName());
        }
        return this;
    }

    public ContactGroupView setLineTopVisibility(int v) {
        line_top.setVisibility(v);
        return this;
    }

    public ContactGroupView setLineBottomVisibility(int v) {
        line_bottom.setVisibility(v);
        return this;
    }

    public ContactGroupView setLineBottomLastVisibility(int v) {
        line_bottom_last.setVisibility(v);
        return this;
    }

    public ContactGroupView setListener(ContactGroupViewListener listener) {
        this.listener = listener;
        return this;
    }

    public ContactGroupView setGroupSelected(boolean selected) {
        // GONE rather than INVISIBLE, so an unselected row gives back the icon's space.
        iv.setVisibility(selected ? VISIBLE : GONE);
        return this;
    }

    public interface ContactGroupViewListener {
        public void onClick(ContactGroupView item);
    }
}
