/*
 * Static Android UI helpers: building and showing dialogs and popups, mapping integer score codes
 * to icons, labels and colors, formatting text through HTML, and showing or hiding the soft
 * keyboard. The class keeps no state, so calls can come in any order. Most dialog helpers follow
 * one pattern: inflate or attach content, wire click listeners that forward the tap to a caller
 * callback (often with a true/false choice), then dismiss. Most score mappers switch on codes 6 to
 * 10 with a fallback for any other value. The homework drawable mapper uses other codes and throws
 * on unknown ones.
 */
package net.fenrezo.xuelets.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.InputCommentActivity;
import net.fenrezo.xuelets.ui.model.ScoreType;
import net.fenrezo.xuelets.ui.model.circle.M_CircleClassMemberParent;
import net.fenrezo.xuelets.ui.widget.custom.CircleTextRadioList;

/**
 * Holds no fields or instance state; every member is a static method or a nested callback
 * interface.
 */
public class UIUtils {


    /**
     * Appends a superscript plus to k and renders the result through Html.fromHtml, so any markup
     * inside k is parsed too; for example, k "99" shows as 99 with a raised plus.
     */
    public static void addPlus(TextView tv, String k) {
        String s = String.format("%s<sup>+<sup/>", k);
        tv.setText(Html.fromHtml(s));
    }

    /**
     * Shows a quick-check dialog made of a CircleTextRadioList bound from bean, with the caller's
     * view appended below it. Buttons and comments are wired only when both view and
     * onClickListener are non-null. Otherwise the dialog can still be closed by touching outside
     * it.
     */
    public static void alertQuickCheckView(final Context context, String bean, View view, CircleTextRadioList.RadioListListener radioListListener, final View.OnClickListener onClickListener, final List<String> comments) {
        final ViewGroup contentView = (ViewGroup) View.inflate(context, R.layout.dialog_quick_check, null);
        final CustomMaterialDialog dialog = new CustomMaterialDialog(context);
        final CircleTextRadioList radioList = (CircleTextRadioList) contentView.findViewById(R.id.ctr_quickCheck_option);
        radioList.bindData(4, bean);

        if (radioListListener != null) {
            radioList.setRadioListListener(radioListListener);
        }

        radioList.setRadioListListener(radioListListener);

        // When onClickListener is set, the caller's view must contain bt_dialog_done,
        // bt_dialog_cancel and tv_work_comment, plus lv_comment when comments are given, because
        // they are looked up by id and used without null checks.
        if (view != null) {
            contentView.addView(view);
            final TextView tvWorkComment = (TextView) view.findViewById(R.id.tv_work_comment);

            // Each click goes to the caller's listener first and only then is handled by id. The
            // caller therefore sees a done tap before the dialog decides whether to close.
            View.OnClickListener innerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }

                    int vId = v.getId();
                    switch (vId) {
                        // The selection is compared with the ordinal of SCORE_UNCORRECTED written
                        // as a decimal string. An empty or null selection also keeps the dialog
                        // open, because TextUtils.isEmpty is checked first.
                        case R.id.bt_dialog_done:
                            // 未批改之外的选项都是能够关闭的
                            if (!TextUtils.isEmpty(radioList.getSelectedValue()) && !radioList.getSelectedValue().equals("" + ScoreType.SCORE_UNCORRECTED.ordinal())) {
                                dialog.dismiss();
                            }
                            break;
                        case R.id.tv_work_comment:
                            // Only starts the comment input activity; nothing in this method reads
                            // a result back from it.
                            InputCommentActivity.show(context);
                            break;
                        case R.id.bt_dialog_cancel:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            };


            // Passing a null onClickListener leaves the buttons, the comment field and the comment
            // list without listeners or adapter.
            if (onClickListener != null) {
                view.findViewById(R.id.bt_dialog_done).setOnClickListener(innerListener);
                view.findViewById(R.id.bt_dialog_cancel).setOnClickListener(innerListener);
                tvWorkComment.setOnClickListener(innerListener);

                // An empty comments list, as judged by CommonUtil.isEmpty, leaves lv_comment
                // without an adapter.
                if (!CommonUtil.isEmpty(comments)) {
                    ListView lvComment = (ListView) view.findViewById(R.id.lv_comment);

                    lvComment.setAdapter(new CommonAdapter<String>(context, comments, R.layout.item_dialog_list_view) {
                        @Override
                        public void convert(ViewHolder holder, final String item) {
                            TextView tvComment = (TextView) holder.getView(R.id.tv_dialog_listview);
                            tvComment.setText(item);

                            // Tapping a preset comment forwards the tap, then copies that row's
                            // text into tv_work_comment. Because item is final, each row's
                            // listener keeps its own string.
                            holder.setOnClickListener(R.id.tv_dialog_listview, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (onClickListener != null) {
                                        onClickListener.onClick(v);
                                    }
                                    tvWorkComment.setText(item);
                                }
                            });
                        }
                    });
                }
            }
        }
        // Touching outside closes the dialog, which is the only way out when no buttons were
        // wired.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(contentView)
                .show();
    }

    /**
     * Wraps every occurrence of k in v with a font tag of the given color and sets the result as
     * HTML. For example, v "a b a", k "a" and color "#f00" give two colored a's around " b ". When
     * k does not occur, the TextView is left unchanged rather than set to v. Both strings must be
     * non-null, and markup already in v is interpreted as well.
     */
    public static void decorateTextColor(TextView contentTV, String k, String v, String color) {
        if (v.indexOf(k) >= 0) {
            // The builder holds only the replacement tag; the capacity argument is a sizing hint,
            // not a limit.
            StringBuilder sb = new StringBuilder(v.length())
                    .append("<font color='")
                    .append(color)
                    .append("'>")
                    .append(k)
                    .append("</font>");

            contentTV.setText(Html.fromHtml(v.replace(k, sb.toString())));
        }
    }

    /**
     * Shows the message, then focuses et before asking for the keyboard, so the input method has a
     * focused view to attach to.
     */
    public static void focusEditText(EditText et, String toastMsg) {
        ToastUtil.shortShow(et.getContext(), toastMsg);
        et.setFocusable(true);
        et.requestFocus();
        showInputMethod(et.getContext(), et);
    }

    /**
     * Builds a new six-element list each call, in a fixed order, so callers may index colors by
     * position and modify their copy freely.
     */
    public static List<Integer> generatePieColorList() {
        List<Integer> list = new ArrayList<>(6);
        list.add(Color.parseColor("#78c66e"));
        list.add(Color.parseColor("#fed071"));
        list.add(Color.parseColor("#ffa8a9"));
        list.add(Color.parseColor("#7fb7ff"));
        list.add(Color.parseColor("#4cebec"));
        list.add(Color.parseColor("#999999"));
        return list;
    }

    /**
     * Maps homework codes 1 to 4, 7 and 8 to status icons. Any other code, such as 5, reaches the
     * -1 branch and raises IllegalArgumentException instead of returning null.
     */
    public static Drawable getHomeWorkScoreDrawable(Context context, int scoreType) {
        int drawableResId;

        switch (scoreType) {
            case 1:
                drawableResId = R.mipmap.ic_work_status_a;
                break;
            case 2:
                drawableResId = R.mipmap.ic_work_status_b;
                break;
            case 3:
                drawableResId = R.mipmap.ic_work_status_c;
                break;
            case 4:
                drawableResId = R.mipmap.ic_work_status_d;
                break;
            case 7:
                drawableResId = R.mipmap.ic_work_status_uncheck;
                break;
            case 8:
                drawableResId = R.mipmap.ic_work_status_un_done;
                break;
            default:
                drawableResId = -1;
                break;
        }

        // -1 marks the default branch, so it is never passed to getDrawable.
        if (drawableResId == -1) {
            throw new IllegalArgumentException("找不到类型为 " + scoreType + "的分数类型");
        }

        return context.getResources().getDrawable(drawableResId);
    }

    /**
     * Creates a new ColorDrawable on every call, so callers never share one instance.
     */
    public static ColorDrawable getLoadingDrawable() {
        return new ColorDrawable(Color.parseColor("#e5e5e5"));
    }

    /**
     * Scores 6 to 10 each pick a distinct new icon, with the resource numbers running opposite to
     * the score: 6 gives score_3 and 8 gives score_1. Any other value, including 0 or a negative,
     * falls back to score_success.
     */
    public static Drawable getMagicWorkNewIcon(Context context, int score) {
        int drawableResId;
        switch (score) {
            case 6:
                drawableResId = R.mipmap.score_3_new;
                break;
            case 7:
                drawableResId = R.mipmap.score_2_new;
                break;
            case 8:
                drawableResId = R.mipmap.score_1_new;
                break;
            case 9:
                drawableResId = R.mipmap.score_important_new;
                break;
            case 10:
                drawableResId = R.mipmap.score_famous_new;
                break;
            default:
                drawableResId = R.mipmap.score_success;
                break;
        }
        return context.getResources().getDrawable(drawableResId);
    }

    /**
     * Uses the same keys as getMagicWorkNewIcon but picks grey variants. Its fallback is the
     * regular score_success icon, the same one the small variant of getMagicWorkScoreIcon uses.
     */
    public static Drawable getMagicWorkScoreGrayIcon(Context context, int score) {
        int drawableResId;
        switch (score) {
            case 6:
                drawableResId = R.mipmap.score_3_grey;
                break;
            case 7:
                drawableResId = R.mipmap.score_2_grey;
                break;
            case 8:
                drawableResId = R.mipmap.score_1_grey;
                break;
            case 9:
                drawableResId = R.mipmap.score_important_grey;
                break;
            case 10:
                drawableResId = R.mipmap.score_famous_grey;
                break;
            default:
                drawableResId = R.mipmap.score_success;
                break;
        }
        return context.getResources().getDrawable(drawableResId);
    }


    /**
     * Within each case, isBig chooses the big or the regular variant. For example, score 9 with
     * isBig true returns score_important_big, and score 3 with isBig true returns
     * score_success_big.
     */
    public static Drawable getMagicWorkScoreIcon(Context context, int score, boolean isBig) {
        int drawableResId;
        switch (score) {
            case 6:
                drawableResId = isBig ? R.mipmap.score_3_big : R.mipmap.score_3;
                break;
            case 7:
                drawableResId = isBig ? R.mipmap.score_2_big : R.mipmap.score_2;
                break;
            case 8:
                drawableResId = isBig ? R.mipmap.score_1_big : R.mipmap.score_1;
                break;
            case 9:
                drawableResId = isBig ? R.mipmap.score_important_big : R.mipmap.score_important;
                break;
            case 10:
                drawableResId = isBig ? R.mipmap.score_famous_big : R.mipmap.score_famous;
                break;
            default:
                drawableResId = isBig ? R.mipmap.score_success_big : R.mipmap.score_success;
                break;
        }
        return context.getResources().getDrawable(drawableResId);
    }


    /**
     * Converts score with ConvertUtil.toIntForServer and delegates to the int overload, so string
     * input follows that converter's rules.
     */
    public static Drawable getMagicWorkScoreIcon(Context context, String score, boolean isBig) {
        return getMagicWorkScoreIcon(context, ConvertUtil.toIntForServer(score), isBig);
    }

    /**
     * Returns a fixed label for each score from 6 to 10 and a default label for every other value.
     * The keys match the icon and color mappers, so one score gets a matching icon, color and
     * text.
     */
    public static String getMagicWorkScoreUniversity(int score) {
        String university;
        switch (score) {
            case 6:
                university = "三本大学";
                break;
            case 7:
                university = "二本大学";
                break;
            case 8:
                university = "一本大学";
                break;
            case 9:
                university = "重点大学";
                break;
            case 10:
                university = "清华北大";
                break;
            default:
                university = "挑战完成";
        }
        return university;
    }

    /**
     * Delegates after the same ConvertUtil.toIntForServer conversion the icon overload uses.
     */
    public static String getMagicWorkScoreUniversity(String score) {
        return getMagicWorkScoreUniversity(ConvertUtil.toIntForServer(score));
    }

    /**
     * Despite the name, returns the ARGB int produced by Color.parseColor, not a hex string.
     * Scores outside 6 to 10 get the fallback entry.
     */
    public static int getScoreColorHEX(int score) {
        String colorHex;

        switch (score) {
            case 6:
                colorHex = "#333fd5";
                break;
            case 7:
                colorHex = "#6eb400";
                break;
            case 8:
                colorHex = "#00ca8f";
                break;
            case 9:
                colorHex = "#e05a19";
                break;
            case 10:
                colorHex = "#ffab00";
                break;
            default:
                colorHex = "#c7c7c7";
                break;
        }

        return Color.parseColor(colorHex);
    }

    /**
     * Hides the keyboard for whichever view currently has focus. With no focused view or no window
     * token nothing happens, and any exception is printed and swallowed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the given view's window token instead of the current focus. Any exception, including
     * one from a null view, is printed and swallowed.
     */
    public static void hideSoftKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the longer of the two reported screen sides to 1800; for example, 1080 by 1920
     * counts as high.
     */
    public static boolean isHighDisplay() {
        return Math.max(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()) >= 1800;
    }

    /**
     * A longer side below 900 counts as low. A 720 by 1280 screen is neither high nor low, and
     * neither is anything whose longer side falls between 900 and 1799.
     */
    public static boolean isLowDisplay() {
        return Math.max(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()) < 900;
    }

    /**
     * Writes resId into TextView's private mCursorDrawableRes field by reflection. If the field is
     * absent on the running platform or access is refused, the exception is printed and the cursor
     * stays as it was.
     */
    public static void setCursorDrawable(EditText et, int resId) {
        try {
            Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorField.setAccessible(true);

            cursorField.set(et, resId);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a centered popup whose body is the resId layout inflated into a ViewStub. Its negative
     * and positive buttons hide the content, dismiss the popup and report false or true.
     * contentLoadListener is called without a null check, so it must be non-null.
     */
    public static void showClassSelect(Context context, View v, final int resId, final PopWindowUtils.IPopViewListener contentLoadListener, final PopWindowUtils.IDialogClickCallback iDialogClickCallback) {
        PopWindowUtils.showPopupWindow(context, v, R.layout.alert_select_class, Gravity.CENTER, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow pop) {


                ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.android_alert_content);

                // The layout must be set before inflate, and inflating replaces the stub in the
                // hierarchy, so this step can run only once per popup.
                viewStub.setLayoutResource(resId);
                viewStub.inflate();

                contentView.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        pop.dismiss();
                        // The popup is already dismissed when the callback runs, so the callback
                        // cannot keep it open.
                        if (iDialogClickCallback != null) {
                            iDialogClickCallback.onClick(contentView, false);
                        }
                    }
                });

                contentView.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        pop.dismiss();
                        if (iDialogClickCallback != null) {
                            iDialogClickCallback.onClick(contentView, true);
                        }
                    }
                });

                // Runs after the body is inflated and both buttons are wired, so the listener sees
                // the full content and can replace the button listeners set above.
                contentLoadListener.onLoad(contentView);
            }


        });
    }

    /**
     * A null iv is ignored; otherwise the view is made visible before its image is set.
     */
    public static void showImageView(ImageView iv, @DrawableRes int resId) {
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resId);
        }
    }

    /**
     * Passes no flags. If the system returns no input method manager, nothing happens.
     */
    public static void showInputMethod(Context context, View currentFocus) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(currentFocus, 0);
        }
    }

    /**
     * Shows the order prompt popup and reports the negative or positive choice through callback,
     * which must be non-null once either button is tapped.
     */
    public static void showMagicworkOrderPopup(Context context, View targetView, final PopWindowUtils.IDialogClickCallback callback) {
        PopWindowUtils.showPopupWindow(context, targetView, R.layout.alert_magicwork_need_order, new PopWindowUtils.IPopupCallback() {
            @Override
            public void onLoad(final View contentView, final PopupWindow popupWindow) {

                View.OnClickListener innerListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int vId = v.getId();
                        switch (vId) {
                            case R.id.tv_nagetive_magicwork_need_order:
                                callback.onClick(v, false);
                                break;
                            case R.id.tv_positive_magicwork_need_order:
                                callback.onClick(v, true);
                                break;
                            default:
                                break;
                        }
                        // Dismiss runs for every id after any callback, so each tap that reaches
                        // this listener closes the popup.
                        popupWindow.dismiss();
                    }
                };

                // The content root gets the same listener, so a tap on the popup background hits
                // the default branch and only dismisses, without a callback.
                contentView.setOnClickListener(innerListener);
                contentView.findViewById(R.id.tv_nagetive_magicwork_need_order).setOnClickListener(innerListener);
                contentView.findViewById(R.id.tv_positive_magicwork_need_order).setOnClickListener(innerListener);
            }
        });
    }

    /**
     * Shows an alert whose title is built from name through a fixed format and which lists each
     * parent's role, real name and icon. Only the positive button remains, relabeled. The negative
     * button is hidden, and the trailing null passes no click callback.
     */
    public static void showParentDialog(final Context context, View targetView, String name, final List<M_CircleClassMemberParent> parentList) {

        PopWindowUtils.alert(
                context,
                targetView,
                String.format(Locale.getDefault(), "%s的家长", name),
                R.layout.popup_circle_class_member_parent,
                new PopWindowUtils.IPopViewListener() {
                    @Override
                    public void onLoad(View contentView) {
                        ListView listView = (ListView) contentView.findViewById(R.id.lv_popup_circle_class_member_parent);
                        listView.setAdapter(new CommonAdapter<M_CircleClassMemberParent>(context, parentList, R.layout.item_popup_circle_class_member_parent) {
                            @Override
                            public void convert(ViewHolder holder, M_CircleClassMemberParent item) {
                                holder.setText(R.id.tv_role_popup_circle_class_member_parent, item.memberName);
                                holder.setText(R.id.tv_name_popup_circle_class_member_parent, item.memberRealName);

                                // The icon view is found through the row's convert view, and
                                // ImageManager.bindImage loads memberIcon into it.
                                ImageView iv = (ImageView) holder.getConvertView().findViewById(R.id.iv_icon_popup_circle_class_member_parent);
                                ImageManager.bindImage(iv, item.memberIcon);
                            }
                        });

                        TextView tvPositiveBtn = (TextView) contentView.findViewById(R.id.android_alert_positive_btn);
                        tvPositiveBtn.setText("完成");
                        TextView tvNagetive = (TextView) contentView.findViewById(R.id.android_alert_negative_btn);
                        tvNagetive.setVisibility(View.GONE);
                    }
                }, null);
    }

    /**
     * Shows a fixed-title alert with a forgot-password button and a retry button. A null or empty
     * hint falls back to the built-in wrong-password message.
     */
    public static void showPayPasswordErrorDialog(Activity activity, String hint, View targetView, PopWindowUtils.IDialogClickCallback callback) {
        PopWindowUtils.alert(
                activity,
                targetView,
                "提醒",
                TextUtils.isEmpty(hint) ? "支付密码错误，请重试！" : hint,
                "忘记密码",
                "重试",
                callback);
    }

    /**
     * tv is dereferenced to look up the string, so unlike the String overload it must be non-null,
     * and resId must name a string resource.
     */
    public static void showTextView(TextView tv, @StringRes int resId) {
        showTextView(tv, tv.getContext().getString(resId));
    }

    /**
     * A null tv or null content leaves the view untouched, hidden if it was hidden. An empty
     * string still makes the view visible.
     */
    public static void showTextView(TextView tv, String content) {
        if (tv != null && content != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(content);
        }
    }

    /**
     * Callback for checkable options identified by name: it reports state toggles, text edits in
     * an option's field, and a request to clear field focus.
     */
    public interface ICheckOptionListener {
        void onOptionStateChange(String optionName, boolean isChecked);

        void onEditTextChange(String optionName, String content);

        void clearEditTextFocus();
    }

    /**
     * Reports a new item amount as an int.
     */
    public interface IOptionAmountListener {
        void onItemAmountChange(int amount);
    }
}
