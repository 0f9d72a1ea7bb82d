package net.fenrezo.android.core.http.converter;

import java.lang.reflect.Type;

import net.fenrezo.android.core.common.JsonUtil;

/**
 * Reads a response text into the call's type with fastjson; String types get the text itself.
 * Null when the text is empty or does not parse.
 */
public class ResponseConverter<T> implements Converter<String, T> {

    private final Type type;

    public ResponseConverter(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(String from) {
        if (type == String.class || type == Object.class) {
            return (T) from;
        }
        return JsonUtil.jsonToObject(from, type);
    }
}
