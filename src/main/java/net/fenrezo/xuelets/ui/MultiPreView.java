/*
 * Fills a fixed grid of up to three rows of three KeyImageView cells that the layout declares
 * under the multi_y and multi_x ids. setBitmap shows the row and cell for an index and gives its
 * image a URL and key; setCount hides the view for zero items or switches to a single-image look
 * for one. Image taps go to the listener set with setOnClick.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.R;

public class MultiPreView extends LinearLayout {

    private OnClickListener onClickListener = null;

    public MultiPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MultiPreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public MultiPreView(Context context) {
        this(context, null);
    }

    public void setBitmap(int index,String url,String key){
        // Index maps row by row: 5 gives column 2 and row 1, so cell multi_x_3 of row multi_y_2;
        // indexes of 9 and above match no row and change nothing.
        int x = index % 3;
        int y = index / 3;
        LinearLayout line = null;
        if(y==0){
            line = (LinearLayout) findViewById(R.id.multi_y_1);
        }else if(y==1){
            line = (LinearLayout) findViewById(R.id.multi_y_2);
        }else if(y==2){
            line = (LinearLayout) findViewById(R.id.multi_y_3);
        }
        if(line!=null){
            line.setVisibility(VISIBLE);
            RelativeLayout lie = null;
            if(x==0){
                lie = (RelativeLayout) line.findViewById(R.id.multi_x_1);
            }else if(x==1){
                lie = (RelativeLayout) line.findViewById(R.id.multi_x_2);
            }else if(x==2){
                lie = (RelativeLayout) line.findViewById(R.id.multi_x_3);
            }
            if(lie!=null){
                lie.setVisibility(VISIBLE);
                // An empty url keeps whatever URL the image already had, while the key is always
                // replaced.
                if (!TextUtils.isEmpty(url)) {
                    ((KeyImageView)lie.findViewById(R.id.imageView)).setUrl(url);
                }
                ((KeyImageView)lie.findViewById(R.id.imageView)).setKey(key);
                lie.findViewById(R.id.imageView).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickItem(view);
                    }
                });
            }
        }
    }

    /**
     * Starts the single image at its top-left and hides the other two cells of the first row; rows
     * two and three are left as they are.
     */
    public void setOnlyOne(){
        ((KeyImageView)findViewById(R.id.multi_y_1).findViewById(R.id.multi_x_1).findViewById(R.id.imageView)).setScaleType(ImageView.ScaleType.FIT_START);
        findViewById(R.id.multi_y_1).findViewById(R.id.multi_x_2).setVisibility(GONE);
        findViewById(R.id.multi_y_1).findViewById(R.id.multi_x_3).setVisibility(GONE);
    }

    public void setCount(int count){
        // Counts other than 0 and 1 leave the view unchanged.
        switch(count){
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                setOnlyOne();
                break;
        }
    }

    private void clickItem(View view){
        // The listener receives the tapped image view, not this MultiPreView.
        if(onClickListener!=null){
            onClickListener.onClick(view);
        }
    }

    public void setOnClick(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
