// Stand-in for kk PlayerBase's IReceiverGroup, kept for its nested group-value listener type.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {

    GroupValue getGroupValue();

    interface OnGroupValueUpdateListener {
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }
}
