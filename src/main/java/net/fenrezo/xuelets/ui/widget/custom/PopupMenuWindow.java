/*
 * A full-width popup menu with an optional title, optional content and up to four buttons, all set
 * up in the constructor. Each button's background argument decides how it appears: 0 hides it, -1
 * keeps the layout's background, and any other value is used as a background resource. A button
 * tap reports 1 to 4 to the selector and then closes the popup. A tap on the rest of the content
 * view closes it and reports 0. showAtLocation moves the popup down by the status-bar height.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * 自定义的弹出菜单窗口
 */
public class PopupMenuWindow extends PopupWindow implements OnClickListener {
    private String button1Text;
    private int button1Background;
    private String button2Text;
    private int button2Background;
    private String button3Text;
    private int button3Background;
    private String button4Text;
    private int button4Background;
    private String titleText;
    private String contentText;
    /**
     * May be null; every callback checks for this before calling it.
     */
    private OnPopupMenuWindowSelectedCallbackListener mSelector;

    /**
     * 初始化PopupMenuWindow
     *
     * @param context             上下文
     * @param selector            点击回调
     * @param titleText           标题文字
     * @param contentText         内容文字
     * @param button1Text         按钮一文字
     * @param button1Background   按钮一背景（隐藏输入0，保持默认背景输入-1，其他为背景资源id）
     * @param button2Text         按钮二文字
     * @param button2Background   按钮二背景
     * @param button3Text         按钮三文字
     * @param button3Background   按钮三背景
     * @param button4Text         按钮四文字
     * @param button4Background   按钮四背景
     * @see OnPopupMenuWindowSelectedCallbackListener
     */
    public PopupMenuWindow(Context context, OnPopupMenuWindowSelectedCallbackListener selector, String titleText, String contentText, String button1Text, int button1Background, String button2Text, int button2Background, String button3Text, int button3Background, String button4Text, int button4Background) {
        mSelector = selector;
        this.titleText = titleText;
        this.contentText = contentText;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.button3Text = button3Text;
        this.button4Text = button4Text;
        this.button1Background = button1Background;
        this.button2Background = button2Background;
        this.button3Background = button3Background;
        this.button4Background = button4Background;
        // Inflates with the application context's inflater, so the views take the application
        // theme and not the caller's.
        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // There is no parent, so the root's size comes from the setWidth and setHeight calls
        // below.
        View view = inflater.inflate(R.layout.ac_popmenu, null);
        this.setContentView(view);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches enabled: once the background below is set, a tap outside
        // closes the popup without calling onSelected.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(true);
        this.update();
        // ColorDrawable takes ARGB, so alpha 0x7f gives roughly half-transparent black behind the
        // menu.
        this.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        Button btn1 = (Button) view.findViewById(R.id.pop_btn_1);
        Button btn2 = (Button) view.findViewById(R.id.pop_btn_2);
        Button btn3 = (Button) view.findViewById(R.id.pop_btn_3);
        Button btn4 = (Button) view.findViewById(R.id.pop_btn_4);
        TextView title = (TextView) view.findViewById(R.id.pop_title);
        TextView content = (TextView) view.findViewById(R.id.pop_content);
        // For example, 0 hides button one and ignores its text, -1 sets only the text, and a
        // drawable id sets the background and then the text.
        if (this.button1Background != 0) {//不隐藏
            if (this.button1Background != -1) {
                btn1.setBackgroundResource(button1Background);
            }
            btn1.setText(button1Text);
        } else {
            btn1.setVisibility(View.GONE);
        }
        if (this.button2Background != 0) {
            if (this.button2Background != -1) {
                btn2.setBackgroundResource(button2Background);
            }
            btn2.setText(button2Text);
        } else {
            btn2.setVisibility(View.GONE);
        }
        if (this.button3Background != 0) {
            if (this.button3Background != -1) {
                btn3.setBackgroundResource(button3Background);
            }
            btn3.setText(button3Text);
        } else {
            btn3.setVisibility(View.GONE);
        }
        if (this.button4Background != 0) {
            if (this.button4Background != -1) {
                btn4.setBackgroundResource(button4Background);
            }
            btn4.setText(button4Text);
        } else {
            btn4.setVisibility(View.GONE);
        }
        // titleText and contentText must not be null, or equals throws NullPointerException; an
        // empty string hides that view.
        if (titleText.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }
        if (contentText.equals("")) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentText);
        }
        // Taps on the root that no child handles land here. With a selector set, the popup closes
        // first and then 0 is reported; with no selector, the tap does nothing and the popup stays
        // open.
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != mSelector) {
                    dismiss();
                    mSelector.onSelected(0);
                }
            }
        });
        // All four buttons get this listener, but a GONE button cannot be tapped, so hidden
        // buttons never report.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }

    /**
     * Looks up the platform dimen "status_bar_height". If it is not found, the id is 0 and the
     * method returns 0 pixels.
     */
    public int getStatusBarHeight() {
        View rootView = this.getContentView();
        int result = 0;
        int resourceId = rootView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = rootView.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_btn_1:
                if (null != mSelector) {
                    mSelector.onSelected(1);
                }
                break;
            case R.id.pop_btn_2:
                if (null != mSelector) {
                    mSelector.onSelected(2);
                }
                break;
            case R.id.pop_btn_3:
                if (null != mSelector) {
                    mSelector.onSelected(3);
                }
                break;
            case R.id.pop_btn_4:
                if (null != mSelector) {
                    mSelector.onSelected(4);
                }
                break;
        }
        // Runs after the callback for every button tap, even when no selector is set.
        dismiss();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only y changes: with a 72 px status bar, y = 10 becomes 82, while x and gravity pass
        // through unchanged.
        super.showAtLocation(parent, gravity, x, this.getStatusBarHeight() + y);
    }

    /**
     * PopupMenuWindow点击回调实现方法
     */
    public interface OnPopupMenuWindowSelectedCallbackListener {
        /**
         * 选择按钮过后的回调方法
         *
         * @param id 选择的按钮的id 按钮一为1 按钮二为2 按钮三为3 按钮四为4 点击窗口其他区域为0
         */
        void onSelected(int id);
    }
}
