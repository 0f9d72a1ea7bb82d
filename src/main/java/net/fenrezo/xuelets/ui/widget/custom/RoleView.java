/*
 * Shows one user as a clickable row with a head image, duty name, related name and a selection
 * mark. create builds the view and binds the user in one call, and setData and setListener return
 * the view so calls can be chained. A click anywhere on the row goes to the single listener along
 * with the view, from which getUser returns the bound user.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class RoleView extends LinearLayout implements View.OnClickListener {

    private ImageView head;
    private TextView tvDuty;
    private TextView tvSchoolName;
    private ImageView select;
    private RoleViewListener listener;
    private M_User user;

    public RoleView(Context context) {
        this(context, null);
    }

    public RoleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Needs API 21 for the four-argument superclass constructor; every constructor ends in init,
     * so the child views exist before setData runs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static RoleView create(Context context, M_User user) {
        RoleView view = new RoleView(context);
        view.setData(user);
        return view;
    }

    private void init() {
        inflate(getContext(), R.layout.item_role, this);

        head = (ImageView) findViewById(R.id.head);
        tvDuty = (TextView) findViewById(R.id.tv_duty);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        select = (ImageView) findViewById(R.id.select);

        setOnClickListener(this);
    }


    public M_User getUser() {
        return user;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * The user must not be null, since its fields are read right away; the head image is loaded
     * through ImageManager.
     */
    public RoleView setData(M_User user) {
        this.user = user;
        tvDuty.setText(user.getDutyName());
        tvSchoolName.setText(user.getRelativename());
        ImageManager.bindImage(head, user.getUserhead());
        return this;
    }

    public RoleView setListener(RoleViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The superclass is not called, so only the mark image changes and the view's own selected
     * state is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            select.setImageResource(R.mipmap.ic_child_selected);
        } else {
            select.setImageResource(R.mipmap.ic_children_unselected);
        }
    }

    public interface RoleViewListener {
        void onClick(RoleView roleView);
    }
}
