/*
 * Shows one activity entry as a picture above a title and reports taps on the whole view to a
 * HuodongViewListener. create inflates the item layout, setData binds the child views through init
 * once and then fills them, and onClick forwards clicks on the view itself. The picture is sized
 * once to the screen width less 10dp on each side, with its height kept to the
 * Configs.huodongImgSize ratio.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.common.Configs;
import net.fenrezo.xuelets.ui.model.M_Active;

public class HuodongView extends BaseLinearLayout{
    protected boolean isinited = false;
    protected TextView tv;
    protected ImageView iv;
    protected M_Active active;
    protected HuodongViewListener listener;

    public HuodongView(Context context) {
        super(context);
    }

    public HuodongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuodongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HuodongView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The root of item_huodong must be a HuodongView, or the cast throws ClassCastException; the
     * result shows nothing until setData is called.
     */
    public static HuodongView create(Context context){
        return (HuodongView)LayoutInflater.from(context).inflate(R.layout.item_huodong,null);
    }

    protected void init(){
        if(!isinited){
            iv = (ImageView) bindView(R.id.iv);
            tv = (TextView) bindView(R.id.tv);
            int w = App.screenWidth-dip2px(10)*2;
            // Multiplying before dividing keeps integer precision: on a screen 1080 pixels wide
            // where 10dp is 30 pixels, w is 1020, and a 16 by 9 ratio gives h = 9*1020/16 = 573.
            int h = Configs.huodongImgSize.y*w/Configs.huodongImgSize.x;
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            if(params == null) params = new ViewGroup.LayoutParams(w,h);
            else{
                params.width = w;
                params.height = h;
            }
            iv.setLayoutParams(params);
            isinited = true;
            setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            if(v == this){
                listener.onClick(this);
            }
        }
    }

    public M_Active getActive() {
        return active;
    }

    public HuodongView setData(M_Active active){
        init();
        // Compares by reference, so passing the same object again skips the reload, while an equal
        // but distinct object is reloaded.
        if(this.active != active){
            this.active = active;
            // The blank placeholder replaces any earlier item's picture before the new image is
            // requested.
            iv.setImageResource(R.mipmap.ic_huodong_blank);
            loadImage("img",iv,active.getImg());
            tv.setText(active.getTitle());
        }
        return this;
    }

    public void setListener(HuodongViewListener listener) {
        this.listener = listener;
    }

    public interface HuodongViewListener{
        void onClick(HuodongView view);
    }
}
