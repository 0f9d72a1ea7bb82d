/*
 * A process-wide store of temporary objects by string key, reached through one eagerly created
 * instance.
 */
package net.fenrezo.android.common.base;

import java.util.HashMap;

public class XLGlobalManager {

    private volatile static XLGlobalManager mInstance = new XLGlobalManager();
    /**
     * A plain public HashMap with no synchronization. Callers can also change it directly.
     */
    public HashMap<String, Object> mTempVariable = new HashMap<>();

    public static XLGlobalManager getInstance() {
        return mInstance;
    }

    public void clearVariable() {
        mTempVariable.clear();
    }

    public boolean containsKey(String key) {
        return mTempVariable.containsKey(key);
    }

    /**
     * Returns null both for a missing key and for a key stored with null. The cast is unchecked,
     * so a wrong T fails at the caller.
     */
    public <T> T getTempVariable(String keyString) {
        if (mTempVariable.containsKey(keyString)) {
            return (T) mTempVariable.get(keyString);
        }
        return null;
    }

    public void putTempVariable(String key, Object value) {
        mTempVariable.put(key, value);
    }

    public boolean removeVariable(String key) {
        if (mTempVariable.containsKey(key)) {
            mTempVariable.remove(key);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like getTempVariable, but it also removes the entry, so a second call returns null.
     */
    public <T> T takeTempVariable(String keyString) {
        if (mTempVariable.containsKey(keyString)) {
            return (T) mTempVariable.remove(keyString);
        }
        return null;
    }


}
