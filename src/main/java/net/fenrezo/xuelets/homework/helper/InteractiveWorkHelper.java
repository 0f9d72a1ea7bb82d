/*
 * Helpers for a class picker. They map class-type codes to icons and show a class name in a
 * TextView, with an optional small white school suffix, a type icon and a trailing arrow. They
 * also build a synthetic all-classes entry and start the interactive-groups request through Api
 * with a lifecycle owner and callback.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.util.Api;

public class InteractiveWorkHelper {

    /**
     * Class-type codes shared by getClassIconByType, setClass and getAllClassBean; INVALID marks a
     * label without a type icon.
     */
    public static final int CLASS_TYPE_ALL = 4;
    public static final int CLASS_TYPE_TEACHING = 1;
    public static final int CLASS_TYPE_INTERACTION = 2;
    public static final int CLASS_TYPE_LIVE = 3;
    public static final int INVALID = 0;

    public static int getClassIconByType(int classType) {
        // CLASS_TYPE_TEACHING and every unlisted code, INVALID included, fall back to the teaching
        // icon.
        switch (classType) {
            case CLASS_TYPE_ALL:
                return R.mipmap.hw_ic_pink_all;
            case CLASS_TYPE_INTERACTION:
                return R.mipmap.hw_ic_green_interactive;
            case CLASS_TYPE_LIVE:
                return R.mipmap.hw_ic_green_live;
            case CLASS_TYPE_TEACHING:
            default:
                return R.mipmap.hw_ic_orange_teaching;
        }
    }

    public static void setClass(TextView textView, int classType, String className, String schoolName, boolean invisible) {
        // The HTML form is built even when schoolName is empty; in that case the plain className
        // is shown, so no empty brackets appear.
        CharSequence spanned = HtmlUtil.fromHtml(String.format("%s <small><font color='#ffffff'>(%s)</font></small>", className, schoolName));
        textView.setText(TextUtils.isEmpty(schoolName) ? className : spanned);

        Context context = textView.getContext();

        // INVALID gets no left icon and, unless invisible is set, only the down triangle on the
        // right. Padding is not set in this branch, so any earlier padding stays.
        if (classType == INVALID) {
            if (invisible) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.mipmap.triangle_white_down), null);
            }
        } else {
            // Typed labels get 9dp between icon and text, the type icon on the left, and the
            // triangle on the right unless invisible is set.
            textView.setCompoundDrawablePadding(DisplayUtil.dip2px(9));
            if (invisible) {
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(getClassIconByType(classType)), null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(getClassIconByType(classType)), null, context.getResources().getDrawable(R.mipmap.triangle_white_down), null);
            }
        }
    }

    public static void getInteractiveGroupsApi(LifecycleOwner owner, ReqCallBackV2 callBack) {
        Api.ready.getInteractiveGroups().requestV2(owner, callBack);
    }


    public static RE_ClassList.ClassBean getAllClassBean(int classType, int mClassType) {
        RE_ClassList.ClassBean bean = new RE_ClassList.ClassBean();
        bean.classId = "";
        bean.className = "全部班级";
        // The first argument is printed as the count in the label and the type becomes 4,
        // CLASS_TYPE_ALL; e.g. getAllClassBean(5, 2) gives "共5个班级". When mClassType is INVALID,
        // the suffix is empty and the type is 0.
        if (mClassType != INVALID) {
            bean.classSchoolName = String.format("共%d个班级", classType);
            bean.classType = 4;
        } else {
            bean.classSchoolName = "";
            bean.classType = 0;
        }
        return bean;
    }
}
