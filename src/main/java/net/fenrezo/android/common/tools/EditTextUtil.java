/*
 * Helpers for groups of EditText fields. One joins their trimmed contents into a single string.
 * The other chains their keyboard actions so the action key moves focus from field to field and
 * finishes on the last. The map overload of refreshImeOption copies the values in the map's
 * insertion order and passes them to the list overload, which does the work. Both overloads return
 * early below API 17 or on an empty collection.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditTextUtil {
    public static String appendEditText(EditText... editTexts) {
        return appendEditText(" ", editTexts);
    }

    public static String appendEditText(String splitStr, EditText... editTexts) {
        if (editTexts == null || editTexts.length == 0) {
            return "";
        }
        int length = editTexts.length;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            EditText item = editTexts[i];
            if (item == null) {
                continue;
            }
            String itemText = editTexts[i].getText().toString().trim();
            if (!TextUtils.isEmpty(itemText)) {
                // Each kept text is prefixed with the separator, and the leading separator is cut
                // off at the end; e.g. separator ", " with texts "a", "" and " b" builds ", a, b"
                // and returns "a, b". Null fields and blank texts are skipped.
                builder.append(splitStr);
                builder.append(itemText);
            }
        }
        if (builder.length() < splitStr.length()) {
            return "";
        }
        String finalLog = builder.substring(splitStr.length(), builder.length());
        return finalLog;
    }

    public static <T extends EditText> void refreshImeOption(LinkedHashMap<String, T> traceSet) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (CommonUtil.isEmpty(traceSet)) {
            return;
        }
        List<T> temp = new ArrayList<>();
        for (T item : traceSet.values()) {
            temp.add(item);
        }
        refreshImeOption(temp);
    }

    public static <T extends EditText> void refreshImeOption(List<T> traceSet) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (CommonUtil.isEmpty(traceSet)) {
            return;
        }
        int length = traceSet.size() - 1;
        int nextId = 0;
        // Walking backwards lets each earlier field point its forward focus at the id just
        // generated for the field after it. Every field's existing id is replaced.
        // View.generateViewId needs API 17, which the version check guards.
        for (int i = length; i >= 0; i--) {
            T item = traceSet.get(i);
            if (i == length) {
                item.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                item.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                item.setNextFocusForwardId(nextId);
            }
            nextId = View.generateViewId();
            item.setId(nextId);
        }
    }


}
