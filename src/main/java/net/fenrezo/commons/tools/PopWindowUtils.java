/*
 * Builds and shows PopupWindow-based overlays: full-size centred dialogs, drop-down panels under
 * an anchor view, a text-only option menu, a window pinned to an anchor's bottom-right corner, and
 * an intro overlay inflated straight into a container. Most entry points inflate a layout with no
 * parent and wrap it in a focusable window through showPopupWindow or one of the generatePopWindow
 * overloads. The window is shown first, and only then are the content view and window handed to an
 * IPopupCallback so the caller can bind data and listeners. The dialog methods are such callbacks
 * themselves: they fill in title, text and buttons, and each button hides the content, dismisses
 * the window and reports which button was pressed. The class holds no state; each window is
 * reachable only through the callback and the click listeners made for it.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.DisplayUtil;

public class PopWindowUtils {

    /*****************************************************
     *
     *
     *                      Common Utils...
     *
     *
     *
     *****************************************************/

    public static void showPopupWindow(Context context, View backView, int resId, int gravity, IPopupCallback callback) {
        // Inflating with a null parent drops the layout root's own layout params, so the window
        // size chosen in the overload below decides the size instead.
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        showPopupWindow(backView, contentView, gravity, callback);
    }

    public static void showPopupWindow(Context context, View backView, int resId, IPopupCallback callback) {
        // Centred variant; same flow as above with Gravity.CENTER.
        showPopupWindow(context, backView, resId, Gravity.CENTER, callback);
    }


    /**
     * Shows contentView in a focusable window sized MATCH_PARENT both ways and placed by gravity
     * with zero offsets, then calls callback.onLoad. The callback must not be null, and it runs
     * after the window is already showing, so the views it binds are on screen.
     */
    public static void showPopupWindow(View backView, View contentView, int gravity, IPopupCallback callback) {
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        // An empty ColorDrawable is transparent; giving the window any background is what lets
        // outside touches and the back key dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // backView only supplies the window token; the position comes from gravity alone.
        popupWindow.showAtLocation(backView, gravity, 0, 0);
        callback.onLoad(contentView, popupWindow);
    }

    public static void showDropDownWindow(Context context, View anchorView, int resId, int contentWidth, int xOffset, int yOffset, IPopupCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        // Wrap-content height and the given width, placed below anchorView and moved by the
        // offsets.
        PopupWindow popupWindow = generatePopWindow(anchorView, contentView, contentWidth, xOffset, yOffset);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Shared drop-down builder: fixed width, a height that wraps the content, and the same focus,
     * animation and outside-touch setup as the full-size window. The window is shown below
     * anchorView at the given offsets before it is returned.
     */
    private static PopupWindow generatePopWindow(View anchorView, View contentView, int width, int xOffset, int yOffset) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
        return popupWindow;
    }

    /**
     * Same as the overload above, except that the height is fixed to the given value instead of
     * wrapping the content.
     */
    private static PopupWindow generatePopWindow(View anchorView, View contentView, int width, int height, int xOffset, int yOffset) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
        return popupWindow;
    }

    /**
     * Same as the resId variant, but takes a view the caller has already built, so that view can
     * carry state set up before showing.
     */
    public static void showDropDownWindow(Context context, View anchorView, View contentView, int contentWidth, int xOffset, int yOffset, IPopupCallback callback) {
        PopupWindow popupWindow = generatePopWindow(anchorView, contentView, contentWidth, xOffset, yOffset);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * contentMaxHeight is passed on as the window's fixed height, so content shorter than it still
     * gets a window that tall.
     */
    public static void showDropDownWindowAdapt(Context context, View anchorView, int resId, int contentWidth, int contentMaxHeight, int xOffset, int yOffset, IPopupCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        PopupWindow popupWindow = generatePopWindow(anchorView, contentView, contentWidth, contentMaxHeight, xOffset, yOffset);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Same steps as showDropDownWindowAdapt: the inflated layout goes into a window of fixed width
     * and height.
     */
    public static void showDropDownWindowList(Context context, View anchorView, int resId, int contentWidth, int contentMaxHeight, int xOffset, int yOffset, IPopupCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        PopupWindow popupWindow = generatePopWindow(anchorView, contentView, contentWidth, contentMaxHeight, xOffset, yOffset);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Centres the content under the anchor once the anchor has been laid out. For contentWidth 300
     * and anchor width 100 the offset is -(200)/2 = -100, so 100 px hang out on each side. An
     * anchor wider than the content gives a positive offset: content 100 against anchor 200 yields
     * 50.
     */
    public static void showDropDownWindowList(Context context, View anchorView, int resId, int contentWidth, int yOffset, IPopupCallback callback) {
        int xOffset;
        if (anchorView.getWidth() > 0) {
            xOffset = -(contentWidth - anchorView.getWidth()) / 2;
        } else {
            // A width of 0 means the anchor has not been measured yet, so the window is instead
            // shifted left by a fifth of its own width, e.g. -60 for 300.
            xOffset = (int) (-contentWidth * 0.2f);
        }
        showDropDownWindow(context, anchorView, resId, contentWidth, xOffset, yOffset, callback);
    }

    public static void showDropDownWindowList(Context context, View anchorView, int resId, int contentWidth, IPopupCallback callback) {
        int xOffset;
        if (anchorView.getWidth() > 0) {
            xOffset = -(contentWidth - anchorView.getWidth()) / 2;
        } else {
            xOffset = (int) (-contentWidth * 0.2f);
        }
        // Same centring as above, with a fixed y offset of -20 dp, so the window's top overlaps
        // the lower 20 dp of the anchor.
        showDropDownWindow(context, anchorView, resId, contentWidth, xOffset, DisplayUtil.dip2px(-20), callback);
    }

    public static void showDropDownWindowList(Context context, View anchorView, int resId, IPopupCallback callback) {
        // Default width of 200 dp converted to pixels; the offset logic below matches the
        // overloads above.
        int contentWidth = DisplayUtil.dip2px(200);
        int xOffset;
        if (anchorView.getWidth() > 0) {
            xOffset = -(contentWidth - anchorView.getWidth()) / 2;
        } else {
            xOffset = (int) (-contentWidth * 0.2f);
        }
        showDropDownWindow(context, anchorView, resId, contentWidth, xOffset, DisplayUtil.dip2px(-20), callback);
    }

    public static void showDropDownWindowListAdapt(Context context, View anchorView, int resId, int contentWidth, int contentMaxHeight, IPopupCallback callback) {
        // A positive height picks the fixed-height window, while zero or a negative value falls
        // back to a wrap-content one. Both branches skip centring and use x offset 0 with the 20
        // dp upward shift.
        if (contentMaxHeight > 0) {
            showDropDownWindowList(context, anchorView, resId, contentWidth, contentMaxHeight, 0, DisplayUtil.dip2px(-20), callback);
        } else {
            showDropDownWindow(context, anchorView, resId, contentWidth, 0, DisplayUtil.dip2px(-20), callback);
        }
    }

    /*****************************************************
     *
     *
     *                      Dialogs...
     *
     *
     *
     *****************************************************/

    public static void alert(final Context context, View view, String title, int resId, final IPopViewListener viewListener, final IDialogClickCallback clickCallback) {
        // Inflates resId into the dialog's ViewStub. viewListener is called last, after the title,
        // stub and buttons are set up, and must not be null; clickCallback may be null.
        PopWindowUtils.showPopupWindow(context, view, R.layout.alert_android_style, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {
                TextView titleView = (TextView) contentView.findViewById(R.id.android_alert_title);
                titleView.setText(title);
                ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.android_alert_content);
                viewStub.setLayoutResource(resId);
                viewStub.inflate();

                View negative = contentView.findViewById(R.id.android_alert_negative_btn);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The content is hidden before the dismiss, then the negative choice is
                        // reported as false; the positive button below mirrors this with true.
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, false);
                        }
                    }
                });
                View positive = contentView.findViewById(R.id.android_alert_positive_btn);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, true);
                        }
                    }
                });

                viewListener.onLoad(contentView);
            }
        });
    }

    public static void alert(final Context context, View backView, final String title, final CharSequence content, final String positiveText, final IDialogClickCallback callback) {
        // Passing null as negativeText makes the seven-argument overload hide the negative button,
        // which gives a one-button dialog.
        alert(context, backView, title, content, null, positiveText, callback);
    }

    public static void alert(final Context context, View view, final String title, final CharSequence content, final String negativeText, final String positiveText, final IDialogClickCallback callback) {

        // Optional parts are hidden when empty: null or empty content hides the message, and null
        // or empty negativeText hides the negative button. The title and the positive button are
        // always shown. callback may be null.
        PopWindowUtils.showPopupWindow(context, view, R.layout.alert_android_style_with_content, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {

                if (TextUtils.isEmpty(content)) {
                    contentView.findViewById(R.id.android_alert_text).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.android_alert_text).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) contentView.findViewById(R.id.android_alert_text);
                    textView.setText(content);
                }

                TextView titleView = (TextView) contentView.findViewById(R.id.android_alert_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);

                TextView negative = (TextView) contentView.findViewById(R.id.android_alert_negative_btn);
                if (TextUtils.isEmpty(negativeText)) {
                    negative.setVisibility(View.GONE);
                } else {
                    negative.setVisibility(View.VISIBLE);
                    negative.setText(negativeText);
                    // The listener is attached only when the button is shown.
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentView.setVisibility(View.GONE);
                            popupWindow.dismiss();
                            if (callback != null) {
                                callback.onClick(contentView, false);
                            }
                        }
                    });
                }

                TextView positive = (TextView) contentView.findViewById(R.id.android_alert_positive_btn);
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(contentView, true);
                        }
                    }
                });

            }
        });
    }

    public static void alert(final Context context, View view, @DrawableRes final int imgResId, final String title, final CharSequence text, final String negativeText, final String positiveText, final IDialogClickCallback callback) {

        // Unlike the text-only dialog, both buttons here are always shown and labelled, even when
        // their texts are null. Only the message line is hidden, and only when text is null or
        // empty.
        PopWindowUtils.showPopupWindow(context, view, R.layout.alert_android_style_with_image, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {

                if (TextUtils.isEmpty(text)) {
                    contentView.findViewById(R.id.android_alert_content).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.android_alert_content).setVisibility(View.VISIBLE);
                    TextView textView = (TextView) contentView.findViewById(R.id.android_alert_content);
                    textView.setText(text);
                }

                TextView titleView = (TextView) contentView.findViewById(R.id.android_alert_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);

                ImageView imageView = (ImageView) contentView.findViewById(R.id.android_alert_image);
                titleView.setVisibility(View.VISIBLE);
                // The image is loaded from imgResId through the context's resources; an id that
                // does not resolve throws Resources.NotFoundException.
                Drawable drawable = context.getResources().getDrawable(imgResId);
                imageView.setImageDrawable(drawable);

                TextView negative = (TextView) contentView.findViewById(R.id.android_alert_negative_btn);
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(contentView, false);
                        }
                    }
                });

                TextView positive = (TextView) contentView.findViewById(R.id.android_alert_positive_btn);
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(contentView, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * isOkClick is true for the positive button and false for the negative. contentView is the
     * dialog root and is already hidden when this runs.
     */
    public interface IDialogClickCallback {
        void onClick(View contentView, boolean isOkClick);
    }


    public static void alertIos(Context context, View backView, String text) {
        // Keeps the layout's default visibilities and only wires the single button, which closes
        // the dialog and calls nothing back.
        showPopupWindow(context, backView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(text);

                contentView.findViewById(R.id.alert_iosStyle_single_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }
                });
            }
        });
    }

    public static void alertIos(Context context, View backView, String text, final IIosDialogClick callback) {
        showPopupWindow(context, backView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(text);

                // Swaps the single button for the two-button row; the rest of the layout is used
                // as it is.
                contentView.findViewById(R.id.alert_iosStyle_single_btn).setVisibility(View.GONE);
                contentView.findViewById(R.id.alert_iosStyle_double_container).setVisibility(View.VISIBLE);

                contentView.findViewById(R.id.alert_iosStyle_double_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(false);
                        }
                    }
                });

                contentView.findViewById(R.id.alert_iosStyle_double_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(true);
                        }
                    }
                });
            }
        });
    }

    public static void alertIos(Context context, View backView, String title, String text, String negativeText, String positiveText, final IIosDialogClick callback) {
        // Same two-button form as above, with a visible title and custom button labels added.
        showPopupWindow(context, backView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(text);

                TextView titleView = (TextView) contentView.findViewById(R.id.alert_iosStyle_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);

                contentView.findViewById(R.id.alert_iosStyle_single_btn).setVisibility(View.GONE);
                contentView.findViewById(R.id.alert_iosStyle_double_container).setVisibility(View.VISIBLE);

                TextView negative = (TextView) contentView.findViewById(R.id.alert_iosStyle_double_negative);
                negative.setText(negativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(false);
                        }
                    }
                });

                TextView positive = (TextView) contentView.findViewById(R.id.alert_iosStyle_double_positive);
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        popupWindow.dismiss();
                        if (callback != null) {
                            callback.onClick(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示dropWindow,没有页面，只有菜单选项
     *
     * @param anchorView
     * @param optionList
     */

    public static void showDropDownWindowMenuOption(Context context, @NonNull final View anchorView, @NonNull final List<KeyValuePair> optionList, final IMenuOptionListener callback) {
        // Builds the menu in code: one TextView per option goes inside the inflated LinearLayout,
        // and all of them share one width.
        final LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_list_view_light_weight, null);
        Resources resources = context.getResources();

        final int padding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        TextView itemView = new TextView(context);
        Paint p = itemView.getPaint();
        // The width is the longest option text, measured with a default TextView's paint, plus
        // four paddings. A 120 px text with 16 px padding gives 184 px, and an empty list gives
        // four paddings with no items.
        int maxWidth = (int) (p.measureText(measureLength(optionList)) + padding * 4);
        // The window is shown before any item is added. The negative y offset of one title bar
        // height lifts it up over the anchor.
        final PopupWindow popupWindow = generatePopWindow(anchorView, contentView, maxWidth, 0, -(int) contentView.getResources().getDimension(R.dimen.md_title_bar_height));

        // One LayoutParams instance is shared by every item.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int color = context.getResources().getColor(R.color.Grey_900);
        for (int i = 0; i < optionList.size(); i++) {
            final KeyValuePair keyValuePair = optionList.get(i);
            // Item 0 reuses the TextView whose paint was measured; each later item gets a new one.
            if (i > 0) {
                itemView = new TextView(context);
            }
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            // Only the first item gets top padding, while every item gets bottom padding, so each
            // gap between items is one padding wide.
            itemView.setPadding(padding, i == 0 ? padding : 0, 0, padding);
            itemView.setBackgroundResource(R.drawable.transparent_gray_selector);
            itemView.setText(keyValuePair.getValue());
            itemView.setTextColor(color);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the chosen pair, then closes the menu; callback must not be null.
                    callback.onMenuClick(keyValuePair.getKey(), keyValuePair.getValue());
                    popupWindow.dismiss();
                }
            });
            contentView.addView(itemView, layoutParams);
        }
    }

    /**
     * 取出最长的选项文字
     *
     * @param optionMap
     */
    private static String measureLength(@NonNull List<KeyValuePair> optionMap) {
        // Returns the value with the most characters, not the one that is widest on screen. The
        // strict > keeps the first of several equal-length values, an empty list yields an empty
        // string, and values must not be null.
        int temp = 0;
        int position = 0;
        String where = "";
        while (position < optionMap.size()) {
            String s = optionMap.get(position).getValue();
            if (s.length() > temp) {
                where = s;
                temp = s.length();
            }
            position++;
        }
        return where;
    }

    /**************************************************
     *
     *
     *           自由显示的弹窗
     *
     *
     **************************************************/
    public static void showDropDownWindowRight(Context context, View anchorView, int resId, int contentWidth, int xOffset, int yOffset, int heightSpan, IPopupCallback callback) {
        // Places the window by screen coordinates instead of as a drop-down: its right edge lines
        // up with the anchor's right edge, and its top sits heightSpan pixels above the anchor's
        // bottom.
        View contentView = LayoutInflater.from(context).inflate(resId, null);
        PopupWindow popupWindow = new PopupWindow(contentView, contentWidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Example: an anchor at x 500 with width 100 and content width 300 gives x 300; an anchor
        // at y 200 with height 80 and heightSpan 20 gives y 260.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() - popupWindow.getWidth(), location[1] + anchorView.getHeight() - heightSpan);
        callback.onLoad(contentView, popupWindow);
    }

    /**********************************************
     *
     *               介绍页面
     *
     *********************************************/
    public static void showIntroWindow(Context context, final ViewGroup backView, int resId, IIntroWindowCallback callback) {
        // Draws an overlay inside backView rather than in a PopupWindow: backView is made visible
        // and the layout is attached to it.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backView.setVisibility(View.VISIBLE);
        // With attachToRoot true, inflate returns backView itself, so the fade and the click
        // listener below apply to the whole container.
        final View contentView = inflater.inflate(resId, backView, true);

        // Fades in from half to full opacity over 300 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
        alphaAnimation.setDuration(300);
        contentView.startAnimation(alphaAnimation);
        if (callback != null) {
            callback.onLoad(contentView);
        }

        // A tap on the container hides it and removes the inflated children so that the next call
        // starts empty. It then reports the clicked view; callback may be null.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.setVisibility(View.GONE);
                backView.removeAllViews();
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });

    }

    /**
     * onLoad runs once, right after the layout is attached; onClick runs after the overlay has
     * been cleared.
     */
    public interface IIntroWindowCallback {
        void onLoad(View contentView);

        void onClick(View clickedView);
    }


    /**
     * Receives the content view and its already-showing window; keeping the window lets the caller
     * dismiss it later.
     */
    public interface IPopupCallback {
        void onLoad(View contentView, PopupWindow popupWindow);
    }

    /**
     * Gets the dialog root after the custom layout has been inflated into it.
     */
    public interface IPopViewListener {
        void onLoad(View view);
    }

    /**
     * true for the positive button, false for the negative.
     */
    public interface IIosDialogClick {
        void onClick(boolean isOk);
    }

    /**
     * Receives both the key and the displayed value of the chosen option.
     */
    public interface IMenuOptionListener {
        void onMenuClick(String key, String value);
    }

}
