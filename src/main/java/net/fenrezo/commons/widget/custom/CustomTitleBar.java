/*
 * Builds a title bar from a left button, a title text, a right button and a bottom line. The
 * constructor inflates layout_title_bar into this RelativeLayout and applies the CustomTitleBar
 * XML attributes. The left button finishes the hosting Activity until setTitleClick replaces that
 * listener on both buttons. setDoubleClickListener puts a separate listener on the whole bar,
 * which uses the two time fields to detect two clicks less than 500 ms apart.
 */
package net.fenrezo.commons.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class CustomTitleBar extends RelativeLayout {

    private Button title_bar_left, title_bar_right;// 左边按钮,右边按钮

    private View title_bar_line; // 底部的线条

    private TextView title_bar_title;// 标题

    private static final int B_LEFT_TEXT_COLOR_DEFAULT = 0xFF282828;

    public CustomTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // With attachToRoot true, inflate returns this bar itself, so the white background below
        // is set on the bar, not on an inner child.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        title_bar_line = view.findViewById(R.id.title_bar_line);
        this.title_bar_left = (Button) view.findViewById(R.id.title_bar_left);
        this.title_bar_right = (Button) view.findViewById(R.id.title_bar_right);
        this.title_bar_title = (TextView) view.findViewById(R.id.title_bar_title);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        if (a != null) {

            // 是否显示右边按钮
            boolean canShow = a.getBoolean(R.styleable.CustomTitleBar_right_button_visible, true);
            if (canShow) {
                title_bar_right.setVisibility(VISIBLE);
            } else {
                title_bar_right.setVisibility(INVISIBLE);
            }

            // 右边按钮文字
            String title = a.getString(R.styleable.CustomTitleBar_right_button_text);
            if (!TextUtils.isEmpty(title)) {
                title_bar_right.setText(title);
            }

            // 右边按钮颜色
            int rightButton_color = a.getColor(R.styleable.CustomTitleBar_right_button_text_color, -1);
            // hasValue, not the -1 default, decides here, so an explicit color whose int value is
            // -1 is still applied.
            if (a.hasValue(R.styleable.CustomTitleBar_right_button_text_color)) {
                title_bar_right.setTextColor(rightButton_color);
            } else {
                title_bar_right.setTextColor(getResources().getColor(R.color.title_bar_textColor));
            }

            // 右边按钮图片
            int rightImg = a.getResourceId(R.styleable.CustomTitleBar_right_button_drawable, -1);
            // A background is set only when the attribute names a drawable; otherwise the layout's
            // own background stays.
            if (rightImg != -1) {
                title_bar_right.setBackgroundResource(rightImg);
            }

            // 左边按钮是否显示
            boolean canShowLeft = a.getBoolean(R.styleable.CustomTitleBar_left_button_visible, true);
            if (canShowLeft) {
                title_bar_left.setVisibility(VISIBLE);
            } else {
                title_bar_left.setVisibility(INVISIBLE);
            }

            // 左边按钮文字
            String title_left = a.getString(R.styleable.CustomTitleBar_left_button_text);
            // Text and drawable exclude each other: a non-empty left text skips the drawable, and
            // without text the back drawable topbar_back_unpress is used unless another is given.
            if (!TextUtils.isEmpty(title_left)) {
                title_bar_left.setText(title_left);
            } else {
                int leftImg = a.getResourceId(R.styleable.CustomTitleBar_left_button_drawable,
                        R.drawable.topbar_back_unpress);
                if (leftImg != -1) {
                    title_bar_left.setBackgroundResource(leftImg);
                }
            }
            // 左边按钮颜色
            int leftButton_color = a.getColor(R.styleable.CustomTitleBar_left_button_text_color, B_LEFT_TEXT_COLOR_DEFAULT);

            title_bar_left.setTextColor(leftButton_color);

            // 标题文字
            int titleBackGround = a.getResourceId(R.styleable.CustomTitleBar_title_text_background, -1);
            // A title background takes over the whole branch, so title_text and title_text_color
            // are then ignored.
            if (titleBackGround != -1) {
                title_bar_title.setBackgroundResource(titleBackGround);
            } else {
                String title_et = a.getString(R.styleable.CustomTitleBar_title_text);
                if (!TextUtils.isEmpty(title_et)) {
                    title_bar_title.setText(title_et);
                }
                int title_top_color = a.getColor(R.styleable.CustomTitleBar_title_text_color, -1);
                // Unlike the right button, -1 marks "unset" here, so a title color whose int value
                // is -1 also falls back to title_bar_textColor.
                if (title_top_color != -1) {
                    title_bar_title.setTextColor(title_top_color);
                } else {
                    title_bar_title.setTextColor(getResources().getColor(R.color.title_bar_textColor));
                }
            }
            a.recycle();
        }

        // The cast needs the bar to be created with an Activity context; any other context throws
        // ClassCastException on the first tap.
        title_bar_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    public Button getB_left() {
        return title_bar_left;
    }

    public Button getB_right() {
        return title_bar_right;
    }

    public TextView getEtv_title() {
        return title_bar_title;
    }

    public View getV_line() {
        return title_bar_line;
    }

    /**
     * Replaces only the stored field; later getB_left and setTitleClick act on the given button.
     */
    public void setB_left(Button b_left) {
        this.title_bar_left = b_left;
    }

    public void setB_right(Button b_right) {
        this.title_bar_right = b_right;
    }

    /**
     * Time of the previous click, shifted from mCurTime on each tap.
     */
    long mLastTime;

    /**
     * Time of the latest click; it starts at 0, so the first tap is never counted as a double
     * click.
     */
    long mCurTime;

    /**
     * A null listener leaves the bar's current click listener untouched.
     */
    public void setDoubleClickListener(final DoubleClickListener listener) {
        if (listener != null) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Example: taps at 1000 and 1300 ms give a gap of 300, under 500, so the
                    // listener fires; a third tap at 1600 ms fires again, since each tap is
                    // compared only with the one before.
                    mLastTime = mCurTime;

                    mCurTime = System.currentTimeMillis();

                    if (mCurTime - mLastTime < 500) {

                        listener.onDoubleClick();

                    }

                }

            });

        }

    }

    public void setEtv_title(TextView etv_top_title) {
        this.title_bar_title = etv_top_title;
    }

    /**
     * 给左边右边按钮添加监听
     *
     * @param listener
     */
    public void setTitleClick(OnClickListener listener) {
        // Replaces the default finish listener on the left button as well; a null listener leaves
        // both buttons as they were.
        if (listener != null) {
            title_bar_left.setOnClickListener(listener);
            title_bar_right.setOnClickListener(listener);
        }
    }

    public void setV_line(View v_line) {
        this.title_bar_line = v_line;
    }

    public interface DoubleClickListener {

        public void onDoubleClick();

    }

}
