package net.fenrezo.android.core.http;

/**
 * One request parameter. Values are Strings, except File and byte[] (sent as multipart parts and
 * never signed) and the lists of ParamList.
 */
public class Parameter {

    private final String key;
    private final Object value;

    public Parameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    public <V> V getValue() {
        return (V) value;
    }

    public boolean isNeedSign() {
        return ParamSignUtils.isParamNeedSign(value);
    }

    @Override
    public String toString() {
        return key + "=" + (value instanceof byte[] ? "byte[" + ((byte[]) value).length + "]" : value);
    }
}
