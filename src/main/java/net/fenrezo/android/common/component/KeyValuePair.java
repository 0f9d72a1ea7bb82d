package net.fenrezo.android.common.component;

import java.io.Serializable;

/**
 * A menu or filter option: a key for the code, a value to show, and whether a red point marks it.
 * With one string the key and the value are the same. Its text is the value (PopWindowTextHelper shows an option
 * by toString).
 */
public class KeyValuePair implements Serializable {
    private String key;
    private String value;
    private boolean showPoint;

    public KeyValuePair() {
    }

    public KeyValuePair(String keyAndValue) {
        this(keyAndValue, keyAndValue);
    }

    public KeyValuePair(String key, String value) {
        this(key, value, false);
    }

    public KeyValuePair(String key, String value, boolean showPoint) {
        this.key = key;
        this.value = value;
        this.showPoint = showPoint;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowPoint() {
        return showPoint;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
