package net.fenrezo.android.common.receiver.register;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Actions that stay with the manifest and are left out of the filters registered at run time.
 */
public interface IWhiteList {
    Creator CREATE = new Creator();

    void addWhiteAction(String... actions);

    boolean isWhiteAction(String action);

    /**
     * Hands out the one white list of the process.
     */
    class Creator {
        private final IWhiteList mWhiteList = new IWhiteList() {
            private final Set<String> mActions = new HashSet<>();

            @Override
            public synchronized void addWhiteAction(String... actions) {
                if (actions != null) {
                    mActions.addAll(Arrays.asList(actions));
                }
            }

            @Override
            public synchronized boolean isWhiteAction(String action) {
                return mActions.contains(action);
            }
        };

        public IWhiteList create() {
            return mWhiteList;
        }
    }
}
