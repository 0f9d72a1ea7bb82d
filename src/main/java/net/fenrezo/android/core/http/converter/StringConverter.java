/*
 * Turns any object into a string. Strings pass through unchanged, and every other value, including
 * null, goes to JsonUtil for JSON serialisation.
 */
package net.fenrezo.android.core.http.converter;

import net.fenrezo.android.core.common.JsonUtil;

public class StringConverter implements Converter<Object, String> {

    @Override
    public String convert(Object from) {
        if (from instanceof String) {
            return (String) from;
        } else {
            return JsonUtil.objectToJson(from);
        }

    }

}
