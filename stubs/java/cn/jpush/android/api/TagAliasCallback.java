// Stand-in for JPush's cn.jpush.android.api.TagAliasCallback.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * The setAlias stub calls this at once, always with code 0.
     */
    void gotResult(int responseCode, String alias, Set<String> tags);
}
