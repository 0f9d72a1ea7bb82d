/*
 * Shows a saved login as an avatar and user id, with a separate delete icon. Clicks on the row go
 * to the listener's onClick and clicks on the icon go to onDeleteClick. create only inflates
 * item_logininfo; setData must be called to bind the children and fill them.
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
import net.fenrezo.xuelets.ui.model.M_Login;

public class LoginInfoView extends BaseLinearLayout{

    protected M_Login login;
    protected ImageView head;
    protected TextView tv;
    protected ImageView iv;
    protected LoginInfoViewListener listener;

    public LoginInfoView(Context context) {
        super(context);
    }

    public LoginInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static LoginInfoView create(Context context){
        LoginInfoView v = (LoginInfoView) LayoutInflater.from(context).inflate(R.layout.item_logininfo, null);
        return v;
    }

    @Override
    public void onClick(View v) {
        // This view handles clicks for both the row and the icon, so the clicked view decides
        // which callback runs; any other view is ignored, as are all clicks while no listener is
        // set.
        if(v == this){
            if(listener != null){
                listener.onClick(this);
            }
        }else if(v == iv){
            if(listener != null){
                listener.onDeleteClick(this);
            }
        }
    }

    protected void init(){
        head = (ImageView) bindView(R.id.head);
        tv = (TextView) bindView(R.id.tv);
        // The icon is bound with bindViewWithClick rather than bindView; the second branch of
        // onClick handles clicks whose view is this icon.
        iv = (ImageView) bindViewWithClick(R.id.iv);
        setOnClickListener(this);
    }

    public M_Login getLogin() {
        return login;
    }

    public LoginInfoView setData(M_Login login){
        init();
        this.login = login;
        // login must not be null, since its user id and head are read directly.
        tv.setText(login.getUserId());
        loadImage("head",head,login.getHead());
        return this;
    }

    public void setListener(LoginInfoViewListener listener) {
        this.listener = listener;
    }

    public interface LoginInfoViewListener{
        void onClick(LoginInfoView view);
        void onDeleteClick(LoginInfoView view);
    }
}
