/*
 * Shows a full-width popup with an optional title, an optional message and up to four buttons, and
 * reports the user's choice to a callback as an index. The constructor inflates the layout, hides
 * each button whose background argument is 0 and each text view whose text is empty, and wires the
 * clicks. The buttons report 1 to 4 and then close the popup; a tap on the content root outside
 * them closes it and reports 0. showAtLocation moves the popup down by the status bar height.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class PopupMenuWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the chosen index: 0 for a tap on the popup's root view, and 1 to 4 for the buttons
     * in order.
     */
    public interface OnPopupMenuWindowSelectedCallbackListener {
        void onSelected(int index);
    }

    OnPopupMenuWindowSelectedCallbackListener mSelector;
    private String title, content;
    private String text1, text2, text3, text4;
    private int background1, background2, background3, background4;

    /**
     * A button background of 0 hides that button, -1 shows it with the layout's own background,
     * and any other value is used as its background resource. Title and content are hidden when
     * empty and are compared with equals, so they must not be null.
     */
    public PopupMenuWindow(Context context, OnPopupMenuWindowSelectedCallbackListener selector, String titleText, String contentText
            , String buttonText1, int buttonBackground1, String buttonText2, int buttonBackground2
            , String buttonText3, int buttonBackground3, String buttonText4, int buttonBackground4) {
        mSelector = selector;
        title = titleText;
        content = contentText;
        text1 = buttonText1;
        text2 = buttonText2;
        text3 = buttonText3;
        text4 = buttonText4;
        background1 = buttonBackground1;
        background2 = buttonBackground2;
        background3 = buttonBackground3;
        background4 = buttonBackground4;
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_choose_window, null);

        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable and outside-touchable, so the popup takes key input and a touch outside it
        // dismisses it.
        setOutsideTouchable(true);

        setClippingEnabled(true);
        update();
        // Half-transparent black fill behind the content.
        setBackgroundDrawable(new ColorDrawable(0x7F000000));

        Button button1 = (Button) contentView.findViewById(R.id.account_choose_window_button1);
        Button button2 = (Button) contentView.findViewById(R.id.account_choose_window_button2);
        Button button3 = (Button) contentView.findViewById(R.id.account_choose_window_button3);
        Button button4 = (Button) contentView.findViewById(R.id.account_choose_window_button4);
        TextView titleView = (TextView) contentView.findViewById(R.id.account_choose_window_title);
        TextView contentView2 = (TextView) contentView.findViewById(R.id.account_choose_window_content);

        // The -1 check sits inside the nonzero branch, so -1 still shows the button and sets its
        // text.
        if (buttonBackground1 != 0) {
            if (buttonBackground1 != -1) button1.setBackgroundResource(buttonBackground1);
            button1.setText(text1);
        } else
            button1.setVisibility(View.GONE);
        if (buttonBackground2 != 0) {
            if (buttonBackground2 != -1) button2.setBackgroundResource(buttonBackground2);
            button2.setText(text2);
        } else
            button2.setVisibility(View.GONE);
        if (buttonBackground3 != 0) {
            if (buttonBackground3 != -1) button3.setBackgroundResource(buttonBackground3);
            button3.setText(text3);
        } else
            button3.setVisibility(View.GONE);
        if (buttonBackground4 != 0) {
            if (buttonBackground4 != -1) button4.setBackgroundResource(buttonBackground4);
            button4.setText(text4);
        } else
            button4.setVisibility(View.GONE);

        if (title.equals(""))
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(title);
        if (content.equals(""))
            contentView2.setVisibility(View.GONE);
        else
            contentView2.setText(content);

        // Here the popup closes before the callback runs, and only when a callback is set; with no
        // callback, a tap on the root leaves it open.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSelector != null) {
                    dismiss();
                    mSelector.onSelected(0);
                }
            }
        });
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status bar height dimension by name; when it is not found the id
        // is 0 and the height stays 0.
        int resourceId = getContentView().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getContentView().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Shared handler for the four buttons; the callback runs before dismiss, and dismiss runs for
     * every click routed here, even without a callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_choose_window_button1:
                if (mSelector != null) {
                    mSelector.onSelected(1);
                }
                break;
            case R.id.account_choose_window_button2:
                if (mSelector != null) {
                    mSelector.onSelected(2);
                }
                break;
            case R.id.account_choose_window_button3:
                if (mSelector != null) {
                    mSelector.onSelected(3);
                }
                break;
            case R.id.account_choose_window_button4:
                if (mSelector != null) {
                    mSelector.onSelected(4);
                }
                break;
        }
        dismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y + getStatusBarHeight());//居上的布局，需要加上屏幕的最上面的statue高度
    }
}
