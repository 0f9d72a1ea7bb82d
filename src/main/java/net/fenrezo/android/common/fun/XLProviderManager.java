/*
 * Process-wide registry from a class key to one registered object: register stores or replaces the
 * entry for that class, and getProvider returns it, or null if none.
 */
package net.fenrezo.android.common.fun;

import java.util.HashMap;

public class XLProviderManager {
    private static final XLProviderManager instance = new XLProviderManager();

    private HashMap<Class, Object> mFunctionPool = new HashMap<>();

    public static XLProviderManager getInstance() {
        return instance;
    }

    public Object getProvider(Class type) {
        return mFunctionPool.get(type);
    }

    public void register(Class type, Object object) {
        mFunctionPool.put(type, object);
    }
}
