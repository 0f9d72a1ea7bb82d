/*
 * Shows one user as a row: an avatar loaded through ImageLoadManager, three text lines for the
 * user's name, duty name and relative name, a selection mark, and a divider line. create builds
 * the row and fills it in one step. Chained setters then adjust the mark and the line. A click
 * anywhere on the row is passed to the RoleViewListener with the row itself, and getUser on that
 * row returns the user.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.model.M_User;

public class RoleView extends LinearLayout implements View.OnClickListener {
    private ImageView head;
    private TextView tv1, tv2, tv3;
    private ImageView select;
    private View line;
    private M_User user;
    private RoleView.RoleViewListener listener;

    public static RoleView create(Context context, M_User user) {
        RoleView view = new RoleView(context);
        view.setData(user);
        return view;
    }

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoleView(Context context, AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates role and caches its children. Every constructor calls this, so the setters can use
     * the children at once.
     */
    private void init() {
        View.inflate(getContext(), R.layout.role, this);
        head = (ImageView) findViewById(R.id.rhead);
        tv1 = (TextView) findViewById(R.id.rtv1);
        tv2 = (TextView) findViewById(R.id.rtv2);
        tv3 = (TextView) findViewById(R.id.rtv3);
        select = (ImageView) findViewById(R.id.iv_select);
        line = findViewById(R.id.v_line);
        this.setOnClickListener(this);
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
     * Replaces the stored user and refreshes all three texts and the avatar. The user must not be
     * null, since each field is read from it.
     */
    public RoleView setData(M_User user) {
        this.user = user;
        tv1.setText(user.getUsername());
        tv2.setText(user.getDutyname());
        tv3.setText(user.getRelativename());
        ImageLoadManager.getInstance(getContext())
                .loadAvatarImage(head, user.getUserhead());
        return this;
    }

    /**
     * Both visibility setters take a View visibility constant such as View.GONE and return this
     * for chaining.
     */
    public RoleView setLineVisibility(int show) {
        line.setVisibility(show);
        return this;
    }

    public RoleView setListener(RoleView.RoleViewListener listener) {
        this.listener = listener;
        return this;
    }

    public RoleView setSelectVisibility(int show) {
        select.setVisibility(show);
        return this;
    }

    public interface RoleViewListener {
        void onClick(RoleView view);
    }
}
