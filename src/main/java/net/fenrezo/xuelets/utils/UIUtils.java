/*
 * Static helpers for the app's pop-up dialogs, drop-down menus, toasts, soft keyboard, score icons
 * and a few drawing and display checks. Most dialog methods funnel into showPopupWindow, which
 * inflates a layout, shows it full-screen in a focusable PopupWindow and then hands the view and
 * window to an IPopupCallback. Each dialog wires its buttons inside that callback, so listeners
 * attach to a window that is already showing. Drop-down menus go through generatePopWindow
 * instead, which shows a wrap-height window below an anchor. No state is kept between calls;
 * resources come either from the passed Context or from the application instance through
 * getResources.
 */
package net.fenrezo.xuelets.utils;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.List;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.model.M_KeyValuePair;
import net.fenrezo.xuelets.view.CircleTextRadioList;

/**
 * Stateless holder of static methods; every dialog, window and toast is built fresh on each call.
 */
public class UIUtils {

    /**
     * Shows the generic pop_dialog with a title and a caller-supplied body layout placed into its
     * ViewStub. viewListener is called unconditionally after the buttons are wired, so it must not
     * be null; clickCallback may be null. It receives the whole dialog view and true for confirm
     * or false for cancel.
     */
    public static void alert(Context context, View anchorView, String title, final int contentLayoutId, final IPopViewListener viewListener, final IDialogClickCallback clickCallback) {
        showPopupWindow(context, anchorView, R.layout.pop_dialog, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow window) {
                TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialog_title);
                dialogTitle.setText(title);
                // The stub is replaced by the inflated body on inflate, which works here because
                // each call inflates a new pop_dialog.
                ViewStub vsPopContent = (ViewStub) contentView.findViewById(R.id.vs_pop_content);
                vsPopContent.setLayoutResource(contentLayoutId);
                vsPopContent.inflate();
                contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both buttons follow the same order: hide the content, dismiss the
                        // window, then report the choice, so the callback runs with the window
                        // already closed.
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, false);
                        }
                    }
                });
                contentView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, true);
                        }
                    }
                });
                // Runs last, so the caller can look up views of the inflated body and may replace
                // the listeners set above.
                viewListener.onLoad(contentView);
            }
        });
    }

    /**
     * Single-button variant of pop_dialog_ios: shows the text and closes on the confirm button,
     * with no callback.
     */
    public static void alertIos(Context context, View anchorView, final String text) {
        showPopupWindow(context, anchorView, R.layout.pop_dialog_ios, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow window) {
                ((TextView) contentView.findViewById(R.id.dialog_content)).setText(text);
                contentView.findViewById(R.id.dialog_ios_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Two-button variant with a title: reveals the hidden title, swaps the single confirm button
     * for the negative/positive pair and labels both. callback receives false for negative and
     * true for positive; it may be null.
     */
    public static void alertIos(Context context, View anchorView, final String title, final String text, final String negativeText, final String positiveText, final IIosDialogClick callback) {
        showPopupWindow(context, anchorView, R.layout.pop_dialog_ios, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow window) {
                ((TextView) contentView.findViewById(R.id.dialog_content)).setText(text);
                TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialog_ios_title);
                dialogTitle.setVisibility(View.VISIBLE);
                dialogTitle.setText(title);
                // The layout's default single confirm button is hidden so that only the pair is
                // offered.
                contentView.findViewById(R.id.dialog_ios_confirm).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_negative_positive_container).setVisibility(View.VISIBLE);
                TextView tvNegative = ((TextView) contentView.findViewById(R.id.tv_negative));
                tvNegative.setText(negativeText);
                tvNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (callback != null) {
                            callback.onClick(false);
                        }
                    }
                });
                TextView tvPositive = ((TextView) contentView.findViewById(R.id.tv_positive));
                tvPositive.setText(positiveText);
                tvPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (callback != null) {
                            callback.onClick(true);
                        }
                    }
                });
            }
        });

    }



    /**
     * Two-button variant without a title and without custom labels; the buttons keep whatever text
     * pop_dialog_ios gives them.
     */
    public static void alertIos(Context context, View anchorView, final String text, final IIosDialogClick callback) {
        showPopupWindow(context, anchorView, R.layout.pop_dialog_ios, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow window) {
                ((TextView) contentView.findViewById(R.id.dialog_content)).setText(text);
                contentView.findViewById(R.id.dialog_ios_confirm).setVisibility(View.GONE);
                contentView.findViewById(R.id.ll_negative_positive_container).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (callback != null) {
                            callback.onClick(false);
                        }
                    }
                });
                contentView.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (callback != null) {
                            callback.onClick(true);
                        }

                    }
                });
            }
        });
    }

    /**
     * Reuses pop_dialog with its title hidden and pop_quick_check as the body. Unlike alert, the
     * callback gets the radio list rather than the dialog view, so the caller can read the
     * selection on confirm or cancel.
     */
    public static void alertQuickCheckWindow(Context context, View anchorView, final String text, final IDialogClickCallback clickCallback) {
        showPopupWindow(context, anchorView, R.layout.pop_dialog, new IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow window) {
                contentView.findViewById(R.id.dialog_title).setVisibility(View.GONE);
                ViewStub vsPopContent = (ViewStub) contentView.findViewById(R.id.vs_pop_content);
                vsPopContent.setLayoutResource(R.layout.pop_quick_check);
                View inflatedView = vsPopContent.inflate();

                TextView dialogMessage = (TextView) inflatedView.findViewById(R.id.dialog_message);
                dialogMessage.setText(text);

                final CircleTextRadioList radioList = (CircleTextRadioList) inflatedView.findViewById(R.id.pop_quick_check_radio_list);
                // The list is filled with a fixed argument of 4 before any button can be pressed.
                radioList.bindData(4);
                contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(radioList, false);
                        }
                    }
                });
                contentView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(radioList, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 将 content 中出现的 key 以指定颜色显示
     */
    public static void decorateTextColor(TextView view, String key, String content, String color) {
        // Every occurrence of key is wrapped in a font tag and the result is parsed as HTML. When
        // key is absent, the view's text is left untouched rather than set to content.
        if (content.indexOf(key) >= 0) {
            view.setText(Html.fromHtml(content.replace(key, "<font color='" + color + "'>" + key + "</font>")));
        }
    }

    /**
     * The resource must define an ObjectAnimator, or the cast fails. ArgbEvaluator interpolates
     * each of the alpha, red, green and blue channels separately, so packed colour ints animate
     * through in-between colours instead of as plain integers.
     */
    public static ObjectAnimator generateColorAnimator(Context context, int resource, Object target) {
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, resource);
        animator.setTarget(target);
        animator.setEvaluator(new ArgbEvaluator());
        return animator;
    }

    /**
     * Builds a focusable window of the given width and content height, then shows it below
     * anchorView shifted by x and y before returning. Callers therefore get a window that is
     * already visible.
     */
    private static PopupWindow generatePopWindow(View anchorView, View contentView, int width, int x, int y) {
        PopupWindow window = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置动画样式
        window.setAnimationStyle(R.style.pop_anim);
        // 点击窗口外部时关闭
        window.setOutsideTouchable(true);
        // 设置背景必须要有
        window.setBackgroundDrawable(new ColorDrawable());
        window.showAsDropDown(anchorView, x, y);
        return window;
    }

    /**
     * Maps score codes 1 to 4, 7 and 8 to their icons. Any other code, including 5 and 6, throws
     * IllegalArgumentException rather than returning null.
     */
    public static Drawable getHomeWorkScoreDrawable(int scoreType) {
        int scoreDrawableRes = -1;
        switch (scoreType) {
            case 1:
                scoreDrawableRes = R.drawable.ic_practice_correct_56;
                break;
            case 2:
                scoreDrawableRes = R.drawable.ic_practice_xcellent_56;
                break;
            case 3:
                scoreDrawableRes = R.drawable.ic_practice_good_56;
                break;
            case 4:
                scoreDrawableRes = R.drawable.ic_practice_greatefforts_56;
                break;
            case 7:
                scoreDrawableRes = R.drawable.bg_magic_good;
                break;
            case 8:
                scoreDrawableRes = R.drawable.bg_magic_wrong;
                break;
            default:
                throw new IllegalArgumentException("找不到类型为 " + scoreType + "的分数类型");
        }
        return getResources().getDrawable(scoreDrawableRes);
    }

    /**
     * String overload; it converts the text with Convert.toInt and delegates to the int version,
     * so its default branch decides anything that does not match 5 to 10.
     */
    public static Drawable getMagicWorkScoreIcon(String type, boolean isAnswer) {
        return getMagicWorkScoreIcon(Convert.toInt(type), isAnswer);
    }

    /**
     * Codes 5 to 10 each have a plain icon and a completion icon, chosen by isAnswer. Every other
     * code falls to the default pair, so this method never throws. Codes 7 and 8 here map to
     * different drawables than in getHomeWorkScoreDrawable.
     */
    public static Drawable getMagicWorkScoreIcon(int scoreType, boolean isAnswer) {
        switch (scoreType) {
            case 5:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_magicfairy_completion : R.drawable.bg_magic_magicfairy);

            case 6:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_flickering_candlelight_completion : R.drawable.bg_magic_flickering_candlelight);

            case 7:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_aucklander_completion : R.drawable.bg_magic_aucklander);

            case 8:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_small_wand_completion : R.drawable.bg_magic_small_wand);

            case 9:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_coach_completion : R.drawable.bg_magic_coach);

            case 10:
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_golden_harp_completion : R.drawable.bg_magic_golden_harp);

            default: // 马里奥
                return getResources().getDrawable(isAnswer ? R.drawable.bg_magic_mario_completion : R.drawable.bg_magic_mario);

        }
    }

    /**
     * Resources come from the application instance rather than an Activity, which lets the static
     * icon helpers work without a Context argument.
     */
    public static Resources getResources() {
        return App.getInstance().getResources();
    }

    /**
     * Draws the source through a colour matrix with saturation 0, which replaces each pixel's
     * colour with its luminance-weighted grey. The source bitmap is not modified. The result is a
     * new ARGB_8888 bitmap of the same size, whatever the source config.
     */
    public static Bitmap grayBitmap(Bitmap bitmap) {
        Bitmap bitmapDest = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapDest);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0f);
        ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(cmcf);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapDest;
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftKeyboard(Activity attachActivity) {
        // If the activity has no focused view, getCurrentFocus returns null. The resulting
        // exception is caught and printed, and the keyboard stays as it is.
        try {
            InputMethodManager imm = (InputMethodManager) attachActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(attachActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法键盘
     */
    public static void hideSoftKeyboard(Context attachActivity, View focusView) {
        // Variant for callers that know which view holds the window token. A null focusView or a
        // failed service lookup is caught and printed the same way.
        try {
            InputMethodManager imm = (InputMethodManager) attachActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the longer side, so the result does not change with orientation: 1920 by 1080 gives
     * 1920, which reaches 1800, so this returns true.
     */
    public static boolean isHighDisplay() {
        int sreenWidth = DisplayUtil.getSreenWidth();
        int sreenHeight = DisplayUtil.getSreenHeight();
        return Math.max(sreenWidth, sreenHeight) >= 1800;
    }

    /**
     * Also uses the longer side. 854 by 480 gives 854, below 900, so this is true; 1280 by 720 is
     * neither low nor high.
     */
    public static boolean isLowDisplay() {
        int sreenWidth = DisplayUtil.getSreenWidth();
        int sreenHeight = DisplayUtil.getSreenHeight();
        return Math.max(sreenWidth, sreenHeight) < 900;
    }

    /**
     * Writes the private TextView field that holds the cursor drawable resource through
     * reflection. If the field does not exist or cannot be written, the exception is printed and
     * the cursor stays unchanged.
     */
    public static void setCursorDrawable(EditText mEditText, int drawableRes) {
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(mEditText, drawableRes);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates without a parent, so the root's layout params from XML are not applied; the width
     * passed here and the content height decide the size. listener is called unconditionally after
     * the window is shown.
     */
    public static void showDropDownWindow(Context context, View anchorView, int contentLayoutId, int width, int x, int y, IPopupCallback listener) {
        View contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        PopupWindow window = generatePopWindow(anchorView, contentView, width, x, y);
        listener.onLoad(contentView, window);
    }

    /**
     * Centres a popup of item_width over the anchor. With width 300 and anchor width 100, x =
     * -(300 - 100) / 2 = -100. An anchor not yet measured (width 0) falls back to x = -(int)(300 *
     * 0.2) = -60. Integer division drops odd halves.
     */
    public static void showDropDownWindowList(Context context, View anchorView, int contentLayoutId, IPopupCallback listener) {
        int width = context.getResources().getDimensionPixelSize(R.dimen.item_width);
        int x = anchorView.getWidth() > 0 ? -(width - anchorView.getWidth()) / 2 : -(int) (width * 0.2f);
        int y = DisplayUtil.dip2px(-20);
        showDropDownWindow(context, anchorView, contentLayoutId, width, x, y, listener);
    }


    /**
     * The window is shown before the rows are added; its wrap-content height lets it grow as each
     * option is appended. A row click reports the pair's key and value to the listener, then
     * dismisses the window. Rows appear in optionList order, and an empty list leaves an empty
     * menu showing.
     */
    public static void showDropDownWindowMenuOption(Context context, View anchorView, List<M_KeyValuePair> optionList, final IMenuOptionListener listener) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_drop_down_ll_menu, null);
        final int width = context.getResources().getDimensionPixelSize(R.dimen.menu_option_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.item_height);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final PopupWindow window = generatePopWindow(anchorView, contentView, width, 0, DisplayUtil.dip2px(-20));
        // Every row is given the same fixed width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int textColor = context.getResources().getColor(R.color.colorFont99);
        for (int i = 0; i < optionList.size(); i++) {
            final M_KeyValuePair pair = optionList.get(i);
            TextView tvMenuOption = new TextView(context);
            tvMenuOption.setGravity(Gravity.CENTER_VERTICAL);
            tvMenuOption.setBackgroundResource(R.drawable.selector_item_bg);
            // Only left padding is set, so the text is inset from the left edge and vertically
            // centred by the gravity above.
            tvMenuOption.setPadding(padding, 0, 0, 0);
            tvMenuOption.setText(pair.getValue());
            tvMenuOption.setTextColor(textColor);
            tvMenuOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(pair.getKey(), pair.getValue());
                    window.dismiss();
                }
            });
            contentView.addView(tvMenuOption, params);
        }
    }

    /**
     * Skips silently when the input service is unavailable; flag 0 requests the keyboard without
     * forcing it.
     */
    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * Inflating with attachToRoot true returns the container itself, not the layout's root. So the
     * fade from half to full opacity over 300 ms, the onLoad argument and the click listener all
     * apply to the whole container. A click anywhere in it hides the container, clears its
     * children and then reports the click. The next call makes the container visible again.
     */
    public static void showIntroWindow(Context context, final ViewGroup container, int layoutRes, final IIntroWindowCallback callback) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container.setVisibility(View.VISIBLE);
        final View view = inflater.inflate(layoutRes, container, true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
        if (callback != null) {
            callback.onLoad(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                container.removeAllViews();
                if (callback != null) {
                    callback.onClick(v);
                }
            }
        });

    }

    /**
     * Inflates without a parent and delegates, so sizing comes from the full-screen window rather
     * than the layout root's params.
     */
    public static void showPopupWindow(Context context, View anchorView, int contentLayoutId, int gravity, IPopupCallback listener) {
        View inflatedView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        showPopupWindow(anchorView, inflatedView, gravity, listener);
    }

    /**
     * Default overload: centres the window on the anchor's screen.
     */
    public static void showPopupWindow(Context context, View anchorView, int contentLayoutId, IPopupCallback listener) {
        showPopupWindow(context, anchorView, contentLayoutId, Gravity.CENTER, listener);
    }

    /**
     * The window fills the screen and is focusable. showAtLocation places it by gravity with zero
     * offsets in the anchor's window. callback is required: it is invoked after showing, so button
     * listeners attach to a live window.
     */
    public static void showPopupWindow(View anchorView, View contentView, int gravity, IPopupCallback callback) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.showAtLocation(anchorView, gravity, 0, 0);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Standard short toast; act may be any Context.
     */
    public static void showToast(Context act, String msg) {
        Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a custom-view toast that spans the full width at the bottom of the screen. It is
     * created with the application context, so it does not hold a reference to the caller's
     * Activity.
     */
    public static void showToastBottom(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_bottom, null);
        TextView tvToastMsg = (TextView) view.findViewById(R.id.tv_toast_msg_bottom);
        tvToastMsg.setText(msg);
        // The inflated root has no parent, so explicit params give it full width and content
        // height inside the toast.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Toast t = new Toast(context.getApplicationContext());
        t.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
        t.setDuration(Toast.LENGTH_SHORT);
        t.setView(view);
        t.show();
    }
}
