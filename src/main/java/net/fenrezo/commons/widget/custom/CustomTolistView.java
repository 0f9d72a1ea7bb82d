/*
 * Shows a left image with top and bottom info lines by inflating custom_todolistview into this
 * RelativeLayout. The lines and image are filled from CustomTodolistView XML attributes. Both
 * constructors end in the attribute constructor, and the getters and setters expose or swap the
 * three stored child references.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class CustomTolistView extends RelativeLayout {

    private ImageView leftIV;

    private TextView topInfoTV;

    private TextView bottomInfoTV;

    /**
     * Inflates the same layout as the attribute constructor, with no attributes given.
     */
    public CustomTolistView(Context context) {
        this(context, null);

    }

    public CustomTolistView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attached to this layout, so findViewById on this reaches the inflated children right
        // away.
        LayoutInflater.from(context).inflate(R.layout.custom_todolistview, this, true);

        leftIV = (ImageView) findViewById(R.id.layout_mine_custom_image_left);

        topInfoTV = (TextView) findViewById(R.id.custom_todolsit_top_info);

        bottomInfoTV = (TextView) findViewById(R.id.custom_todolsit_bottom_info);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTodolistView);

        if (a != null) {

            String topinfo = a.getString(R.styleable.CustomTodolistView_top_info);

            // Set even when the attribute is missing; the null string then leaves the view empty
            // and overrides any text from the layout.
            topInfoTV.setText(topinfo);

            String bottominfo = a.getString(R.styleable.CustomTodolistView_bottom_info);

            bottomInfoTV.setText(bottominfo);

            // hasValue guards the image, so an absent attribute keeps the layout's own image and
            // -1 never reaches setImageResource.
            if (a.hasValue(R.styleable.CustomTodolistView_left_image)) {

                int resourceId = a.getResourceId(R.styleable.CustomTodolistView_left_image, -1);

                leftIV.setImageResource(resourceId);
            }

            a.recycle();
        }

    }

    public TextView getBottomInfoTV() {
        return bottomInfoTV;
    }

    public ImageView getLeftIV() {
        return leftIV;
    }

    public TextView getTopInfoTV() {
        return topInfoTV;
    }

    public void setBottomInfoTV(TextView bottomInfoTV) {
        this.bottomInfoTV = bottomInfoTV;
    }

    public void setLeftIV(ImageView leftIV) {
        this.leftIV = leftIV;
    }

    public void setTopInfoTV(TextView topInfoTV) {
        this.topInfoTV = topInfoTV;
    }

}
