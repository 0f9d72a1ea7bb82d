/*
 * Shows one saved login as a row with an avatar and user id, and forwards taps on the row and on
 * its small delete icon to a listener. Every constructor calls init, which inflates the layout
 * into this view and binds the children. setData then fills them from an M_Login, and the listener
 * receives this view so the caller can read the bound login through getLogin.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Login;

public class LoginInfoView extends BaseLinearLayout {
    protected LoginInfoViewListener listener;
    protected ImageView head;
    protected TextView tv;
    protected ImageView iv;//删除小图标

    protected M_Login login;

    public interface LoginInfoViewListener {
        void onClick(LoginInfoView lv);

        void onDeleteClick(LoginInfoView lv);
    }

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 创建
     *
     * @param context
     */
    public static LoginInfoView create(Context context) {
        return new LoginInfoView(context);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_login_info, this);
        head = (ImageView) bindView(R.id.head);
        tv = (TextView) bindView(R.id.tv);
        iv = (ImageView) bindViewWithClick(R.id.iv);

        // The row uses this view as its click handler, and onClick tells a tap on the row from one
        // on the icon by comparing the clicked view.
        setOnClickListener(this);
    }


    public M_Login getLogin() {
        return login;
    }

    @Override
    public void onClick(View v) {//条目
        if (v == this) {
            if (listener != null)
                listener.onClick(this);
        } else if (v == iv) {
            if (listener != null)
                listener.onDeleteClick(this);
        }
    }

    /**
     * x must not be null; returning this allows chaining after create.
     */
    public LoginInfoView setData(M_Login x) {
        this.login = x;

        tv.setText(x.getUserId());
        loadImage(head, x.getHead());
        return this;
    }

    public void setListener(LoginInfoViewListener listener) {
        this.listener = listener;
    }
}
