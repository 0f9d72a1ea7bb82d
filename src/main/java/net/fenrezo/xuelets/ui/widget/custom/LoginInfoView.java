/*
 * One clickable row showing a saved login's user id and avatar, with a separate delete icon. init
 * inflates the row and wires clicks, setData binds an XLLogin, and onClick forwards a tap on the
 * row or on the icon to the single LoginInfoViewListener, passing the view so the caller can read
 * getLogin.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.login.model.XLLogin;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.magicwork.view.BaseLinearLayout;

public class LoginInfoView extends BaseLinearLayout {
    protected ImageView head;
    protected TextView tv;
    protected ImageView iv;

    protected XLLogin login;
    protected LoginInfoViewListener listener;

    public LoginInfoView(Context context) {
        this(context, null);
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Also runs init, so every construction path inflates the same children.
     */
    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Returns a row with no data; setData must be called before it shows anything or getLogin
     * returns non-null.
     */
    public static LoginInfoView create(Context context) {
        return new LoginInfoView(context);
    }

    private void init() {
        inflate(getContext(), R.layout.item_logininfo, this);

        head = (ImageView) bindView(R.id.head);
        tv = (TextView) bindView(R.id.tv);
        iv = (ImageView) bindViewWithClick(R.id.iv);

        // Makes the whole row report taps to onClick as this view.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tells the sources apart by identity: the row itself means open, the iv icon means
        // delete; both are dropped while no listener is set.
        if (v == this) {
            if (listener != null) {
                listener.onClick(this);
            }
        } else if (v == iv) {
            if (listener != null) {
                listener.onDeleteClick(this);
            }
        }
    }

    /**
     * login must not be null, since its id is read at once; returning this lets
     * create(context).setData(login) be chained.
     */
    public LoginInfoView setData(XLLogin login) {
        this.login = login;
        tv.setText(login.getLoginUserId());
        ImageManager.bindImage(head, login.getUserIcon());
        return this;
    }

    public XLLogin getLogin() {
        return login;
    }

    public interface LoginInfoViewListener {
        void onClick(LoginInfoView view);

        void onDeleteClick(LoginInfoView view);
    }

    public void setListener(LoginInfoViewListener listener) {
        this.listener = listener;
    }
}
